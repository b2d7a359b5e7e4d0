// Description presenter of a series or episode (details overview and playback controls):
// inflates series_details_description and leaves the binding to onBindDescription.
package msub.fortv.channel.Ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import msub.fortv.channel.R;

public abstract class SeriesAbstractDetailsDescriptionPresenter extends Presenter {

    public static class ViewHolder extends Presenter.ViewHolder {
        private final TextView mTitle;
        private final TextView mSubtitle;
        private final TextView mBody;
        private final TextView mQuality;
        private final TextView mTxtGenre;
        private final TextView mTxtLanguage;
        private final TextView mTxtEpComplete;
        private final ImageView mImgPoster;

        public ViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.details_title);
            mSubtitle = view.findViewById(R.id.details_subtitle);
            mBody = view.findViewById(R.id.details_body);
            mQuality = view.findViewById(R.id.details_quality);
            mTxtGenre = view.findViewById(R.id.details_genre);
            mTxtLanguage = view.findViewById(R.id.details_language);
            mTxtEpComplete = view.findViewById(R.id.details_ep_complete);
            mImgPoster = view.findViewById(R.id.details_poster);
        }

        public TextView getTitle() {
            return mTitle;
        }

        public TextView getSubtitle() {
            return mSubtitle;
        }

        public TextView getBody() {
            return mBody;
        }

        public TextView getmQuality() {
            return mQuality;
        }

        public TextView getTxtGenre() {
            return mTxtGenre;
        }

        public TextView getTxtLanguage() {
            return mTxtLanguage;
        }

        public TextView getTxtEpComplete() {
            return mTxtEpComplete;
        }

        public ImageView getImgPoster() {
            return mImgPoster;
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.series_details_description, parent, false);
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
