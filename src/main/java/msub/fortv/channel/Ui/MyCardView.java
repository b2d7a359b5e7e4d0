// Movie card: the series card's poster, title and content, with the IMDb rating below.
package msub.fortv.channel.Ui;

import android.content.Context;
import android.widget.TextView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import msub.fortv.channel.R;

public class MyCardView extends MySeriesCardView {
    private final MaterialRatingBar mImdbBar;
    private final TextView mTxtImdb;
    private final TextView mTxtImdbMax;

    public MyCardView(Context context) {
        super(context, R.layout.my_card_view);
        mImdbBar = findViewById(R.id.card_imdb_bar);
        mTxtImdb = findViewById(R.id.card_imdb);
        mTxtImdbMax = findViewById(R.id.card_imdb_max);
    }

    public void setImdbBar(float rating) {
        mImdbBar.setRating(rating);
    }

    public MaterialRatingBar getImdbBar() {
        return mImdbBar;
    }

    public TextView getTxtImdb() {
        return mTxtImdb;
    }

    public TextView getTxtImdbMax() {
        return mTxtImdbMax;
    }
}
