/*
 * Builds focusable card views for series rows and fills them from SerieItem data.
 * onCreateViewHolder loads the two background colours into static fields, which each card's
 * overridden setSelected then applies through updateCardBackgroundColor. onBindViewHolder decrypts
 * the title, turns the season code into a label, fixes the image size and starts the poster load.
 * onUnbindViewHolder clears the card's images when it is recycled.
 */
package msub.fortv.channel;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.eqot.fontawesome.FontAwesome;

import msub.fortv.channel.Item.SerieItem;
import msub.fortv.channel.Ui.MySeriesCardView;
import msub.fortv.channel.Util.AesEncryptDecrypt;

/**
 * A CardPresenter is used to generate Views and bind Objects to them on demand. 
 * It contains an Card Image
 */
public class SeriesCardPresenter extends Presenter {
  private static final String TAG = "CardPresenter";

  //DIMENSION OF POSTER
  private static final int CARD_WIDTH = 350;
  private static final int CARD_HEIGHT = 390;

  /**
   * Static, so every presenter instance shares these two colours; each onCreateViewHolder call
   * reloads both from the parent's resources.
   */
  private static int sSelectedBackgroundColor;
  private static int sDefaultBackgroundColor;
  private Drawable mDefaultCardImage;

  private static void updateCardBackgroundColor(MySeriesCardView view, boolean selected) {
	    int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;
	      
	    // Both background colors should be set because the view's background is temporarily visible
	    // during animations.
	    view.setBackgroundColor(color);
	    view.findViewById(R.id.info_field).setBackgroundColor(color);
	}

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent) {
    Log.d(TAG, "onCreateViewHolder");
    
    sDefaultBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.default_background);
    sSelectedBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.selected_background);
    mDefaultCardImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.placeholder);
    
    MySeriesCardView cardView = new MySeriesCardView(parent.getContext()) {
		@Override
		public void setSelected(boolean selected) {
			// Recolours the card before handing off to the superclass, so the background and the
			// selection state change together.
			updateCardBackgroundColor(this, selected);
			super.setSelected(selected);
		}
    };
	cardView.setFocusable(true);
	cardView.setFocusableInTouchMode(true);
	// A new card has not been through setSelected yet, so it is given the unselected colour here.
	updateCardBackgroundColor(cardView, false);
    
    return new ViewHolder(cardView);
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, Object item) {
	SerieItem serieItem = (SerieItem) item;
	MySeriesCardView cardView = (MySeriesCardView) viewHolder.view;
	FontAwesome.applyToAllViews(viewHolder.view.getContext(), viewHolder.view);
	  
    Log.d(TAG, "onBindViewHolder");
      
    // The title is decrypted on every bind and the year is appended unchanged in parentheses, e.g.
    // "Title (2019)".
    cardView.setTitleText(AesEncryptDecrypt.getDecryptedString(serieItem.getTitle())+" ("+serieItem.getYear()+")");
    
    // Season is a string code: "0" shows Complete, "99" shows OnGoing, and anything else, e.g.
    // "3", shows "Season 3"; a null season would throw here.
    if (serieItem.getSeason().equals("0")) cardView.setContentText("Complete");
    else if (serieItem.getSeason().equals("99")) cardView.setContentText("OnGoing");
    else cardView.setContentText("Season "+serieItem.getSeason());
    
    // The image size is set before the load starts so the poster is fitted into a fixed 350 by 390
    // area.
    cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
    
    	// The same mplace drawable is used while loading and on error, so a missing or failing
    	// photo URL still leaves a placeholder in the card.
    	Glide.with(viewHolder.view.getContext())
        .load(serieItem.getPhoto())
        .fitCenter()
		.placeholder(R.drawable.mplace)
		.error(R.drawable.mplace)
        .into(cardView.getMainImageView());
    
  }
  
  @Override
  public void onUnbindViewHolder(ViewHolder viewHolder) {
    Log.d(TAG, "onUnbindViewHolder");
    MySeriesCardView cardView = (MySeriesCardView) viewHolder.view;
    // Remove references to images so that the garbage collector can free up memory
    cardView.setBadgeImage(null);
    cardView.setMainImage(null);
  }
}
