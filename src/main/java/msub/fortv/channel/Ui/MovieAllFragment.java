/*
 * Shows the items in MainFragment.list as CardPresenter cards in a four-column Leanback grid with
 * an entrance animation. The selection and click listeners are registered but do nothing.
 */
package msub.fortv.channel.Ui;

import android.os.Bundle;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;

import msub.fortv.channel.CardPresenter;
import msub.fortv.channel.MainFragment;

public class MovieAllFragment extends VerticalGridSupportFragment
        implements OnItemViewSelectedListener,
        OnItemViewClickedListener {
    private static final int COLUMNS = 4;
    /**
     * Passed to VerticalGridPresenter as the focus zoom level for the highlighted card.
     */
    private static final int ZOOM_FACTOR = 2;

    private ArrayObjectAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Test");

        setupRowAdapter();
    }

    private void setupRowAdapter() {
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(ZOOM_FACTOR);
        gridPresenter.setNumberOfColumns(COLUMNS);
        setOnItemViewSelectedListener(this);
        setOnItemViewClickedListener(this);

        setGridPresenter(gridPresenter);

        mAdapter = new ArrayObjectAdapter(new CardPresenter());
        // The adapter copies the list's items at creation time, so later changes to
        // MainFragment.list do not show up in this grid.
        mAdapter.addAll(0, MainFragment.list);
        setAdapter(mAdapter);
        // prepareEntranceTransition must come before startEntranceTransition for the grid's
        // entrance animation to run.
        prepareEntranceTransition();
        startEntranceTransition();
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                               RowPresenter.ViewHolder rowViewHolder, Row row) {
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                              RowPresenter.ViewHolder rowViewHolder, Row row) {
    }
}
