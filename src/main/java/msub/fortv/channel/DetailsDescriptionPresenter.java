/*
 * Fills the detail screen's description area from a MoviesItem: it sets the decrypted title with
 * the year, the review body in the NotoSans face, quality, counters, genre, language and poster.
 * It then wraps the body with an expandable read-more label and either shows the IMDb rating or
 * hides all rating views.
 */
package msub.fortv.channel;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.bumptech.glide.Glide;
import com.devs.readmoreoption.ReadMoreOption;
import com.eqot.fontawesome.FontAwesome;

import msub.fortv.channel.Item.MoviesItem;
import msub.fortv.channel.Ui.AbstractDetailsDescriptionPresenter;
import msub.fortv.channel.Ui.TypeFaceProvider;
import msub.fortv.channel.Util.AesEncryptDecrypt;

public class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {

    @Override
    protected void onBindDescription(ViewHolder vh, Object item) {

        MoviesItem movie = (MoviesItem) item;
        FontAwesome.applyToAllViews(vh.view.getContext(), vh.view);
        Typeface typeface = TypeFaceProvider.getTypeFace(vh.view.getContext(), "NotoSans");

        // Bodies longer than 800 characters are cut behind a "READ MORE" label that switches to
        // "LESS", with both labels drawn in the same red and without underline.
        ReadMoreOption readMoreOption = new ReadMoreOption.Builder(vh.view.getContext())
                .textLength(800)
                .moreLabel("READ MORE")
                .lessLabel("LESS")
                .moreLabelColor(Color.parseColor("#ff1744"))
                .lessLabelColor(Color.parseColor("#ff1744"))
                .labelUnderLine(false)
                .build();

        if (item != null) {
            // Capitalizes only the first letter, e.g. "eNGLISH" becomes "English"; an empty
            // language string makes substring throw here.
            String language = movie.getLanguage().substring(0,1).toUpperCase()+movie.getLanguage().substring(1).toLowerCase();
            vh.getTitle().setText(AesEncryptDecrypt.getDecryptedString(movie.getTitle())+" ("+movie.getYear()+")");
            vh.getBody().setText(movie.getReview());
            vh.getBody().setTypeface(typeface);
            vh.getmQuality().setText(movie.getQuality());
            vh.getTxtDownloadCount().setText(movie.getCount());
            vh.getTxtViewCount().setText(movie.getGetview());
            vh.getTxtGenre().setText(movie.getGenres());
            vh.getTxtLanguage().setText(language);
            Glide.with(vh.view.getContext())
                    .load(movie.getPhoto()).fitCenter()
                    .placeholder(R.drawable.mplace).error(R.drawable.mplace)
                    .into(vh.getImgPoster());
            // Must run after the body text is set, because it reads that text back from the view;
            // a newline is appended before wrapping.
            readMoreOption.addReadMoreTo(vh.getBody(),vh.getBody().getText().toString()+"\n");
            if (movie.getImdb()!=null)
            {
                // The rating is halved for the bar, e.g. "8.0" sets 4.0, and shown as text with a
                // leading space.
                vh.getMaterialRatingBar().setRating(Float.parseFloat(movie.getImdb())/2);
                vh.getTxtimdb().setText(" "+movie.getImdb());
            }
            else
            {
                vh.getMaterialRatingBar().setVisibility(View.GONE);
                vh.getTxtimdbRating().setVisibility(View.GONE);
                vh.getTxtimdb().setVisibility(View.GONE);
                vh.getTxtimdbMax().setVisibility(View.GONE);
                vh.getTxtimdbMax().setVisibility(View.GONE);
            }

        }
    }
}
