/*
 * Builds and fills the focusable movie cards a Leanback row shows. onCreateViewHolder loads the
 * two background colors into static fields, then makes a card whose setSelected override recolors
 * it through updateCardBackgroundColor. onBindViewHolder fills that card from a MoviesItem, and
 * onUnbindViewHolder clears its images when the view is recycled. The static colors are shared by
 * every instance and hold 0 until a view holder has been created.
 */
package msub.fortv.channel;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.eqot.fontawesome.FontAwesome;

import msub.fortv.channel.Item.MoviesItem;
import msub.fortv.channel.Ui.MyCardView;
import msub.fortv.channel.Util.AesEncryptDecrypt;

/*
 * A CardPresenter is used to generate Views and bind Objects to them on demand.
 * It contains an Image CardView
 */
public class CardPresenter extends Presenter {
    private static final String TAG = "CardPresenter";

    private static final int CARD_WIDTH = 350;
    private static final int CARD_HEIGHT = 390;
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    private  Drawable mDefaultCardImage;

    /**
     * Paints the card and its info_field child the same color, so the text area follows the
     * selection state too.
     */
    private static void updateCardBackgroundColor(MyCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        sDefaultBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.default_background);
        sSelectedBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.selected_background);
        mDefaultCardImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.placeholder);

        MyCardView cardView = new MyCardView(parent.getContext()) {
            @Override
            public void setSelected( boolean selected) {
                // Selection changes from the row arrive here, so moving focus onto or off a card
                // recolors it.
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        MoviesItem movie = (MoviesItem) item;
        MyCardView cardView = (MyCardView) viewHolder.view;
        FontAwesome.applyToAllViews(viewHolder.view.getContext(), viewHolder.view);
        Log.d(TAG, "onBindViewHolder");
        // The title passes through AesEncryptDecrypt.getDecryptedString before the year is
        // appended in parentheses, e.g. a title decoding to "Up" with year "2009" shows "Up
        // (2009)".
        cardView.setTitleText(AesEncryptDecrypt.getDecryptedString(movie.getTitle())+" ("+movie.getYear()+")");
        cardView.setContentText(movie.getYear());
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        if (movie.getImdb()!=null)
        {
            // The rating string is parsed and halved for the bar, e.g. "7.4" gives 3.7; a string
            // that is not a number throws NumberFormatException here.
            cardView.setImdbBar( Float.parseFloat(movie.getImdb())/2);
            cardView.getTxtImdb().setText(movie.getImdb());
            cardView.getImdbBar().setVisibility(View.VISIBLE);
            cardView.getTxtImdb().setVisibility(View.VISIBLE);
            cardView.getTxtImdbMax().setVisibility(View.VISIBLE);
        }
        else
        {
            // Cards are recycled, so the rating views are hidden explicitly here; otherwise a card
            // could keep showing the rating of an earlier item.
            cardView.getImdbBar().setVisibility(View.GONE);
            cardView.getTxtImdb().setVisibility(View.GONE);
            cardView.getTxtImdbMax().setVisibility(View.GONE);
        }
        // Glide loads the poster asynchronously into the card's image view, showing mplace while
        // loading and when the load fails.
        Glide.with(viewHolder.view.getContext())
                .load(movie.getPhoto()).fitCenter()
                .placeholder(R.drawable.mplace).error(R.drawable.mplace)

                .into(cardView.getMainImageView());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder");
        MyCardView cardView = (MyCardView) viewHolder.view;
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }


}
