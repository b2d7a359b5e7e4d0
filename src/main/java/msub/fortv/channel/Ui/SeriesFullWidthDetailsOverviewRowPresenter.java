/*
 * Variant of the full-width details presenter that hides the actions background strip in every row
 * view it creates; INVISIBLE keeps the strip's space in the layout.
 */
package msub.fortv.channel.Ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import msub.fortv.channel.R;

public class SeriesFullWidthDetailsOverviewRowPresenter extends FullWidthDetailsOverviewRowPresenter {

    public SeriesFullWidthDetailsOverviewRowPresenter(Presenter detailsPresenter) {
        super(detailsPresenter);
    }
    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        final RowPresenter.ViewHolder vh = super.createRowViewHolder(parent);
        // Looked up by its Leanback id after super has built the default row view.
        View actionsRoot = vh.view.findViewById(R.id.details_overview_actions_background);
        actionsRoot.setVisibility(View.INVISIBLE);
        return vh;
    }
}
