/*
 * Fills the episode description area by applying the icon font to all its views, then hiding the
 * title, body, quality, genre, language and poster views.
 */
package msub.fortv.channel.Ui;

import android.view.View;

import com.eqot.fontawesome.FontAwesome;

import msub.fortv.channel.Item.EpisodeItem;

public class EpisodeDetailsDescriptionPresenter extends SeriesAbstractDetailsDescriptionPresenter {

    @Override
    protected void onBindDescription(SeriesAbstractDetailsDescriptionPresenter.ViewHolder vh,
            Object itemData) {

        EpisodeItem eps = (EpisodeItem) itemData;

        FontAwesome.applyToAllViews(vh.view.getContext(), vh.view);

        // A null item skips the hiding, so those six views keep the visibility they already had.
        if (eps != null) {
            vh.getTitle().setVisibility(View.GONE);
            vh.getBody().setVisibility(View.GONE);
            vh.getmQuality().setVisibility(View.GONE);
            vh.getTxtGenre().setVisibility(View.GONE);
            vh.getTxtLanguage().setVisibility(View.GONE);
            vh.getImgPoster().setVisibility(View.GONE);
        }
    }
}
