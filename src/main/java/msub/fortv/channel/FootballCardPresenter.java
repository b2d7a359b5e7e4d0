/*
 * Builds and fills wide Leanback cards for football matches. onCreateViewHolder stores the
 * background colors in static fields and makes a card whose setSelected override recolors it
 * through updateCardBackgroundColor. onBindViewHolder sets the match name, time, date, league, a
 * quality summary built with CheckNull, a typeface for each text view, and two flag images loaded
 * by Glide. Both static colors come from the same resource, so selection does not change the
 * card's color.
 */
package msub.fortv.channel;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.eqot.fontawesome.FontAwesome;

import msub.fortv.channel.Item.FootBallItem;
import msub.fortv.channel.Ui.MyFootballCardView;
import msub.fortv.channel.Ui.TypeFaceProvider;

public class FootballCardPresenter extends Presenter {
    private static final String TAG = "CardPresenter";

    private static final int CARD_WIDTH = 600;
    private static final int CARD_HEIGHT = 200;
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    private Drawable mDefaultCardImage;

    /**
     * Sets the card and its info_field child to the selected or default color; both values are
     * filled in onCreateViewHolder, so a call before that paints color 0.
     */
    private  static void updateCardBackgroundColor(MyFootballCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor
                : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        sDefaultBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.yalla);
        sSelectedBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.yalla);
        mDefaultCardImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.placeholder);

        MyFootballCardView cardView = new MyFootballCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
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
        FootBallItem match = (FootBallItem) item;
        MyFootballCardView cardView = (MyFootballCardView) viewHolder.view;
        FontAwesome.applyToAllViews(viewHolder.view.getContext(), viewHolder.view);
        Log.d(TAG, "onBindViewHolder");


        // Each bind replaces the resource color with a fixed dark color, which lasts until the
        // next setSelected call recolors the card.
        cardView.setBackgroundColor(Color.parseColor("#19232d"));

        cardView.getTitle().setText(match.getMatchname());
        cardView.getTime().setText(match.getTime());
        cardView.getDate().setText(match.getDate());

        cardView.getLeague().setText(match.getLeague());
        // Joins one label for each stream that is present, e.g. SD and FHD present with HD null
        // gives "360p SD | 1080p HD | "; with none present the result is empty and "Not Yet !" is
        // shown instead.
        String quality = CheckNull(match.getSd(),"360p SD")+ CheckNull(match.getHd(),"720p HD")+ CheckNull(match.getFhd(),"1080p HD");
        if (!(quality).equals(""))
        {
            cardView.getTxtQuality().setText(CheckNull(match.getSd(),"360p SD")+ CheckNull(match.getHd(),"720p HD")+ CheckNull(match.getFhd(),"1080p HD"));
        }
        else
        {
            cardView.getTxtQuality().setText("Not Yet !");
        }

        cardView.getTitle().setTypeface(TypeFaceProvider.getTypeFace(viewHolder.view.getContext(), "Ubuntu-Bold"));
        cardView.getTime().setTypeface(TypeFaceProvider.getTypeFace(viewHolder.view.getContext(), "Ubuntu-Bold"));
        cardView.getDate().setTypeface(TypeFaceProvider.getTypeFace(viewHolder.view.getContext(), "Ubuntu-Bold"));
        cardView.getLeague().setTypeface(TypeFaceProvider.getTypeFace(viewHolder.view.getContext(), "times"));
        cardView.getTxtQuality().setTypeface(TypeFaceProvider.getTypeFace(viewHolder.view.getContext(), "Ubuntu-Bold"));
        // Each flag loads on its own, showing footplace while loading or when its URL fails.
        Glide.with(viewHolder.view.getContext()).load(match.getFlag()).fitCenter()
                .placeholder(R.drawable.footplace)
                .error(R.drawable.footplace).into(cardView.getImgFlag());
        Glide.with(viewHolder.view.getContext()).load(match.getFlag2()).fitCenter()
                .placeholder(R.drawable.footplace)
                .error(R.drawable.footplace)
                .into(cardView.getImgFlag2());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

        Log.d(TAG, "onUnbindViewHolder");
        MyFootballCardView cardView = (MyFootballCardView) viewHolder.view;
        // Only the badge is cleared here; the flag images are replaced on the next bind.
        cardView.setBadgeImage(null);

    }


    /**
     * Returns text followed by " | " when source is non-null, otherwise an empty string, so only
     * the stream's presence is shown and never its value.
     */
    public String CheckNull(String source ,String text)
    {
        if (source!=null)
        {
            return text+" | ";
        }
        else
            return "";

    }


}
