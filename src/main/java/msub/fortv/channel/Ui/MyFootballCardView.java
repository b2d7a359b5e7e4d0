// Football match card: the two flags around match name, time and date; league and qualities in
// the info field.
package msub.fortv.channel.Ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;

import msub.fortv.channel.R;

public class MyFootballCardView extends BaseCardView {
    private final ImageView mImgFlag;
    private final ImageView mImgFlag2;
    private final ImageView mBadge;
    private final TextView mTitle;
    private final TextView mTime;
    private final TextView mDate;
    private final TextView mLeague;
    private final TextView mTxtQuality;

    public MyFootballCardView(Context context) {
        super(context);
        setCardType(CARD_TYPE_INFO_UNDER);
        setInfoVisibility(CARD_REGION_VISIBLE_ALWAYS);
        LayoutInflater.from(context).inflate(R.layout.my_football_card_view, this);
        mImgFlag = findViewById(R.id.football_flag);
        mImgFlag2 = findViewById(R.id.football_flag2);
        mBadge = findViewById(R.id.card_badge);
        mTitle = findViewById(R.id.football_title);
        mTime = findViewById(R.id.football_time);
        mDate = findViewById(R.id.football_date);
        mLeague = findViewById(R.id.football_league);
        mTxtQuality = findViewById(R.id.football_quality);
    }

    public ImageView getImgFlag() {
        return mImgFlag;
    }

    public ImageView getImgFlag2() {
        return mImgFlag2;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public TextView getTime() {
        return mTime;
    }

    public TextView getDate() {
        return mDate;
    }

    public TextView getLeague() {
        return mLeague;
    }

    public TextView getTxtQuality() {
        return mTxtQuality;
    }

    public void setBadgeImage(Drawable drawable) {
        mBadge.setImageDrawable(drawable);
        mBadge.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }
}
