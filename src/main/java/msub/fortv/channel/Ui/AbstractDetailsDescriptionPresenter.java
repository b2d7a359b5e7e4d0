// Description presenter of a movie (details overview and playback controls): inflates
// details_description and leaves the binding to onBindDescription.
package msub.fortv.channel.Ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import msub.fortv.channel.R;

public abstract class AbstractDetailsDescriptionPresenter extends Presenter {

    public static class ViewHolder extends Presenter.ViewHolder {
        private final TextView mTitle;
        private final TextView mBody;
        private final TextView mQuality;
        private final TextView mTxtDownloadCount;
        private final TextView mTxtViewCount;
        private final TextView mTxtGenre;
        private final TextView mTxtLanguage;
        private final ImageView mImgPoster;
        private final MaterialRatingBar mMaterialRatingBar;
        private final TextView mTxtimdb;
        private final TextView mTxtimdbRating;
        private final TextView mTxtimdbMax;

        public ViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.details_title);
            mBody = view.findViewById(R.id.details_body);
            mQuality = view.findViewById(R.id.details_quality);
            mTxtDownloadCount = view.findViewById(R.id.details_download_count);
            mTxtViewCount = view.findViewById(R.id.details_view_count);
            mTxtGenre = view.findViewById(R.id.details_genre);
            mTxtLanguage = view.findViewById(R.id.details_language);
            mImgPoster = view.findViewById(R.id.details_poster);
            mMaterialRatingBar = view.findViewById(R.id.details_rating_bar);
            mTxtimdb = view.findViewById(R.id.details_imdb);
            mTxtimdbRating = view.findViewById(R.id.details_imdb_rating);
            mTxtimdbMax = view.findViewById(R.id.details_imdb_max);
        }

        public TextView getTitle() {
            return mTitle;
        }

        public TextView getBody() {
            return mBody;
        }

        public TextView getmQuality() {
            return mQuality;
        }

        public TextView getTxtDownloadCount() {
            return mTxtDownloadCount;
        }

        public TextView getTxtViewCount() {
            return mTxtViewCount;
        }

        public TextView getTxtGenre() {
            return mTxtGenre;
        }

        public TextView getTxtLanguage() {
            return mTxtLanguage;
        }

        public ImageView getImgPoster() {
            return mImgPoster;
        }

        public MaterialRatingBar getMaterialRatingBar() {
            return mMaterialRatingBar;
        }

        public TextView getTxtimdb() {
            return mTxtimdb;
        }

        public TextView getTxtimdbRating() {
            return mTxtimdbRating;
        }

        public TextView getTxtimdbMax() {
            return mTxtimdbMax;
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.details_description, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        onBindDescription((ViewHolder) viewHolder, item);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    protected abstract void onBindDescription(ViewHolder vh, Object item);
}
