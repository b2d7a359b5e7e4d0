// Series and episode card: poster on top, info field below with title and season text.
package msub.fortv.channel.Ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;

import msub.fortv.channel.R;

public class MySeriesCardView extends BaseCardView {
    private final ImageView mImage;
    private final ImageView mBadge;
    private final TextView mTitle;
    private final TextView mContent;

    public MySeriesCardView(Context context) {
        this(context, R.layout.my_series_card_view);
    }

    /** Inflates the given card layout, which holds card_image, card_badge, card_title and card_content. */
    protected MySeriesCardView(Context context, int layout) {
        super(context);
        setCardType(CARD_TYPE_INFO_UNDER);
        setInfoVisibility(CARD_REGION_VISIBLE_ALWAYS);
        LayoutInflater.from(context).inflate(layout, this);
        mImage = findViewById(R.id.card_image);
        mBadge = findViewById(R.id.card_badge);
        mTitle = findViewById(R.id.card_title);
        mContent = findViewById(R.id.card_content);
    }

    public ImageView getMainImageView() {
        return mImage;
    }

    public void setMainImage(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }

    public void setMainImageDimensions(int width, int height) {
        ViewGroup.LayoutParams lp = mImage.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mImage.setLayoutParams(lp);
    }

    public void setBadgeImage(Drawable drawable) {
        mBadge.setImageDrawable(drawable);
        mBadge.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(CharSequence text) {
        mTitle.setText(text);
    }

    public void setContentText(CharSequence text) {
        mContent.setText(text);
    }
}
