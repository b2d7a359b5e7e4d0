/*
 * Leanback presenter that builds and fills focusable cards for episodes. onCreateViewHolder loads
 * two background colours and a placeholder from resources, then creates a card whose setSelected
 * override recolours it. onBindViewHolder writes the episode name and file size and loads the
 * single image SeriesDetailsFragment.EpisodePhoto, so every episode card shows the same picture.
 * onUnbindViewHolder clears the images so recycled views release them.
 */
package msub.fortv.channel.Ui;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.eqot.fontawesome.FontAwesome;

import msub.fortv.channel.Item.EpisodeItem;
import msub.fortv.channel.R;

public class EpisodeCardPresenter extends Presenter {
    private static final String TAG = "CardPresenter";

    private static final int CARD_WIDTH = 300;
    private static final int CARD_HEIGHT = 350;
    /**
     * Static, so all instances share these colours; they are rewritten each time any presenter
     * creates a view holder.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    private Drawable mDefaultCardImage;


    /**
     * Paints both the card and its info_field child, so the text area changes colour together with
     * the card.
     */
    private static void updateCardBackgroundColor(MySeriesCardView view, boolean selected) {
        int color = sDefaultBackgroundColor;

        if (selected) {
            color = sSelectedBackgroundColor;
        }
        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        sDefaultBackgroundColor =
                ContextCompat.getColor(parent.getContext(), R.color.default_background);
        sSelectedBackgroundColor =
                ContextCompat.getColor(parent.getContext(), R.color.selected_background);
        mDefaultCardImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.placeholder);

        // Anonymous subclass so that each focus-driven selection change recolours the card before
        // the base class handles it.
        MySeriesCardView cardView = new MySeriesCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Start in the unselected colour until focus selects the card.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        EpisodeItem episode = (EpisodeItem) item;
        MySeriesCardView cardView = (MySeriesCardView) viewHolder.view;
        FontAwesome.applyToAllViews(viewHolder.view.getContext(), viewHolder.view);
        Log.d(TAG, "onBindViewHolder");
        cardView.setTitleText(episode.getEpsname());
        cardView.setContentText(episode.getFilesize());
        // Every card is fixed at 300 by 350, set again on each bind.
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

        // Glide shows mplace while loading and on failure, and scales the loaded image to fit
        // inside the card.
        Glide.with(viewHolder.view.getContext())
                .load(SeriesDetailsFragment.EpisodePhoto)
                .fitCenter()
                .placeholder(R.drawable.mplace)
                .error(R.drawable.mplace)
                .into(cardView.getMainImageView());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder");
        MySeriesCardView cardView = (MySeriesCardView) viewHolder.view;

        // Nulling both images keeps a recycled card from holding the previous episode's bitmap.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

}
