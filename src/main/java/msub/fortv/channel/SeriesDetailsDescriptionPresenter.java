/*
 * Fills the series details panel from a SerieItem: the decrypted title with its year, the review
 * in the NotoSans face, quality, genres, the capitalised language, a season and episode line, and
 * a poster. The poster comes from the static SeriesDetailsFragment.EpisodePhoto rather than from
 * the item, so that field must be set before binding. The read-more toggle is attached last
 * because it works on the body text already set.
 */
package msub.fortv.channel;

import android.graphics.Color;
import android.graphics.Typeface;

import com.bumptech.glide.Glide;
import com.devs.readmoreoption.ReadMoreOption;
import com.eqot.fontawesome.FontAwesome;

import msub.fortv.channel.Item.SerieItem;
import msub.fortv.channel.Ui.SeriesAbstractDetailsDescriptionPresenter;
import msub.fortv.channel.Ui.SeriesDetailsFragment;
import msub.fortv.channel.Ui.TypeFaceProvider;
import msub.fortv.channel.Util.AesEncryptDecrypt;

public class SeriesDetailsDescriptionPresenter extends SeriesAbstractDetailsDescriptionPresenter {
  @Override
  protected void onBindDescription(ViewHolder viewHolder, Object item) {
    SerieItem series = (SerieItem) item;
    FontAwesome.applyToAllViews(viewHolder.view.getContext(), viewHolder.view);
    
    final Typeface typeFace = TypeFaceProvider.getTypeFace(viewHolder.view.getContext(),"NotoSans");  // font for the description
  
    // A new builder runs on every bind; textLength 800 sets how much of the review shows before
    // the red READ MORE label.
    final ReadMoreOption readMoreOption = new ReadMoreOption.Builder(viewHolder.view.getContext())
    .textLength(800)
    .moreLabel("READ MORE")
    .lessLabel("LESS")
    .moreLabelColor(Color.parseColor("#ff1744"))
    .lessLabelColor(Color.parseColor("#ff1744"))
    .labelUnderLine(false)
    .build();
  
  // A null item skips all binding, so the views keep whatever they showed before.
  if (series != null) {
    	viewHolder.getTitle().setText(AesEncryptDecrypt.getDecryptedString(series.getTitle())+" ("+series.getYear()+")");
    	viewHolder.getBody().setText(series.getReview());
	    viewHolder.getBody().setTypeface(typeFace);
	    
	    viewHolder.getmQuality().setText(series.getQuality());
	    viewHolder.getTxtGenre().setText(series.getGenres());
	    // Only the first letter is capitalised, e.g. "eNGLISH" becomes "English"; the language
	    // must be at least one character long.
	    viewHolder.getTxtLanguage().setText(series.getLanguage().substring(0,1).toUpperCase()+series.getLanguage().substring(1).toLowerCase());
	    
	    
    
   	Glide.with(viewHolder.view.getContext())
    .load(SeriesDetailsFragment.EpisodePhoto)
	.fitCenter()
	.placeholder(R.drawable.mplace)
	.error(R.drawable.mplace)
    .into(viewHolder.getImgPoster());
      
	    // Uses the same season codes as the card and adds the episode: "0" gives "Complete
	    // (Episode 5)", "99" gives "OnGoing (Episode 5)", and "2" gives "Season 2 (Episode 5)".
	    if (series.getSeason().equals("0")) viewHolder.getTxtEpComplete().setText("Complete (Episode "+series.getEpisode()+")");
	    else if (series.getSeason().equals("99")) viewHolder.getTxtEpComplete().setText("OnGoing (Episode "+series.getEpisode()+")");
	    else viewHolder.getTxtEpComplete().setText("Season "+series.getSeason()+" (Episode "+series.getEpisode()+")");
	    
	    // The body text is read back after setText and a newline is appended before the toggle is
	    // applied to it.
	    readMoreOption.addReadMoreTo(viewHolder.getBody(), viewHolder.getBody().getText().toString()+"\n");	    
      }
    }
}
