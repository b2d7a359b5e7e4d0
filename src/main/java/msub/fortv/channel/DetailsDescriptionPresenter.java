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

        MoviesItem movies = (MoviesItem) item;
        FontAwesome.applyToAllViews(vh.view.getContext(), vh.view);
        Typeface typeface = TypeFaceProvider.getTypeFace(vh.view.getContext(), "NotoSans");

        // Bodies longer than 800 characters are cut off, with a READ MORE label that expands the
        // text and a LESS label that collapses it.
        ReadMoreOption readMoreOption = new ReadMoreOption.Builder(vh.view.getContext())
                .textLength(800)
                .moreLabel("READ MORE")
                .lessLabel("LESS")
                .moreLabelColor(Color.parseColor("#ff1744"))
                .lessLabelColor(Color.parseColor("#ff1744"))
                .labelUnderLine(false)
                .build();

        if (item != null) {
            // Capitalise only the first letter: "ENGLISH" becomes "English". An empty language
            // string throws StringIndexOutOfBoundsException.
            String lan = movies.getLanguage().substring(0,1).toUpperCase()+movies.getLanguage().substring(1).toLowerCase();
            vh.getTitle().setText(AesEncryptDecrypt.getDecryptedString(movies.getTitle())+" ("+movies.getYear()+")");
            vh.getBody().setText(movies.getReview());
            vh.getBody().setTypeface(typeface);
            vh.getmQuality().setText(movies.getQuality());
            vh.getTxtDownloadCount().setText(movies.getCount());
            vh.getTxtViewCount().setText(movies.getGetview());
            vh.getTxtGenre().setText(movies.getGenres());
            vh.getTxtLanguage().setText(lan);
            Glide.with(vh.view.getContext())
                    .load(movies.getPhoto()).fitCenter()
                    .placeholder(R.drawable.mplace).error(R.drawable.mplace)
                    .into(vh.getImgPoster());
            // This wraps the body text set above, so it must run after setText; a newline is
            // appended before wrapping.
            readMoreOption.addReadMoreTo(vh.getBody(),vh.getBody().getText().toString()+"\n");
            if (movies.getImdb()!=null)
            {
                // The rating bar gets half the IMDb score, e.g. 8.0 fills 4 stars. A non-numeric
                // score throws here.
                vh.getMaterialRatingBar().setRating(Float.parseFloat(movies.getImdb())/2);
                vh.getTxtimdb().setText(" "+movies.getImdb());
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
