/*
 * Provides the Leanback search screen. Each query change or submit clears the results and
 * schedules a SearchRunnable 300 ms later, which rebuilds a single row from MainFragment's movie
 * and series matches. The row's adapter picks a card presenter by item type. Clicking a card opens
 * the movie or series details screen, with a shared-element transition on the card image. For
 * non-VIP users, onCreate also shows MainFragment's interstitial if it has loaded, then prepares
 * this fragment's own interstitial and hands it, with the "threeclick" preferences, to AdShow.
 */
package msub.fortv.channel.Ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;
import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import msub.fortv.channel.CardPresenter;
import msub.fortv.channel.DetailsActivity;
import msub.fortv.channel.Item.MoviesItem;
import msub.fortv.channel.Item.SerieItem;
import msub.fortv.channel.MainFragment;
import msub.fortv.channel.R;
import msub.fortv.channel.SeriesCardPresenter;
import msub.fortv.channel.helper.AdShow;

public class MySearchFragment extends SearchSupportFragment implements SearchSupportFragment.SearchResultProvider {

    /**
     * Top-level rows handed to the search framework through getResultsAdapter. Because each run
     * clears it first, it holds at most one ListRow at a time.
     */
    private ArrayObjectAdapter rowsAdapter;
    /**
     * Debounce delay. Typing "abc" quickly posts and cancels the search twice, so only the search
     * for "abc" runs, 300 ms after the last key.
     */
    private static final int SEARCH_DELAY_MS = 300;
    /**
     * Bound to the looper of the thread that constructs the fragment, so posted searches run on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * One reusable runnable. Its query is overwritten before each post, so a pending search always
     * runs the newest query.
     */
    private SearchRunnable delayedLoad;

    public InterstitialAd mInterstitialAd;
    private com.facebook.ads.InterstitialAd fInterstitialAd;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        // Registering itself makes the framework call onQueryTextChange and onQueryTextSubmit, and
        // read getResultsAdapter.
        setSearchResultProvider(this);
        setOnItemViewClickedListener(getDefaultItemClickedListener());
        delayedLoad = new SearchRunnable();

        fInterstitialAd = new com.facebook.ads.InterstitialAd(getActivity(),  getString(R.string.FInterstitialAd));

        // The private "threeclick" preferences and one editor over them are both passed to AdShow
        // below.
        sharedPreferences =getActivity().getSharedPreferences("threeclick", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The static VIP flag on LoginActivity is read only here, at creation, so a later change
        // does not affect this instance.
        if(!LoginActivity.isVip ) {

            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // The static MainFragment.mInterstitialAd must already exist here, and it is shown
            // only once loaded.
            if (MainFragment.mInterstitialAd.isLoaded()) {
                MainFragment.mInterstitialAd.show();
            }
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            // After each close a fresh ad is requested, so this instance is ready for its next
            // showing.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });

            AdShow.InterstitialThreeClick(sharedPreferences, editor, mInterstitialAd);
        }

    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return rowsAdapter;
    }

    private class SearchRunnable implements Runnable {

        private String mQuery;

        void setSearchQuery(String query) {
            this.mQuery = query;
        }

        @Override
        public void run() {
            // Clearing first makes a repeated run replace the row instead of stacking a second
            // one.
            rowsAdapter.clear();

            ArrayObjectAdapter listRowAdapter =
                    new ArrayObjectAdapter(new SearchPresenterSelector());
            // Both lists are inserted at index 0, so series land before movies. For example, 2
            // movie matches and 3 series matches give 3 series cards followed by 2 movie cards.
            listRowAdapter.addAll(0, MainFragment.getSearchMoviesResults(mQuery));
            listRowAdapter.addAll(0, MainFragment.getSearchSeriesResults(mQuery));


            // Header id 0, with a title that echoes the raw query text.
            HeaderItem headerItem = new HeaderItem(0, "Search Results '" + mQuery + "'");

            rowsAdapter.add(new ListRow(headerItem, listRowAdapter));
        }
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {

        // Results and the pending search clear at once on every change; an empty query schedules
        // no new search.
        rowsAdapter.clear();
        handler.removeCallbacks(delayedLoad);
        if (!TextUtils.isEmpty(newQuery)) {
            delayedLoad.setSearchQuery(newQuery);
            handler.postDelayed(delayedLoad, SEARCH_DELAY_MS);
        }

        // Returning true tells the framework the change was handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        rowsAdapter.clear();
        if (!TextUtils.isEmpty(query)) {
            delayedLoad.setSearchQuery(query);
            // Unlike onQueryTextChange, a pending search is cancelled only for a non-empty query.
            // An empty submit clears the rows but leaves any pending search in place.
            handler.removeCallbacks(delayedLoad);
            handler.postDelayed(delayedLoad, SEARCH_DELAY_MS);
        }

        return true;
    }

    private static final class SearchPresenterSelector extends PresenterSelector {

        /**
         * One presenter of each kind is shared by every card in the row.
         */
        private final CardPresenter mCardPresenter = new CardPresenter();
        private final SeriesCardPresenter mSeriesCardPresenter = new SeriesCardPresenter();

        @Override
        public Presenter getPresenter(Object item) {
            // Movies get CardPresenter and series get SeriesCardPresenter. Any other item type
            // gets null.
            if (item instanceof MoviesItem) {
                return mCardPresenter;
            }else if (item instanceof SerieItem) {
                return mSeriesCardPresenter;
            }
            return null;
        }
    }

    private OnItemViewClickedListener getDefaultItemClickedListener() {
        return new OnItemViewClickedListener() {

                @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

                // Any item that is not a MoviesItem goes to the else branch and is cast to
                // SerieItem.
                if( item instanceof MoviesItem) {
                    MoviesItem movie = (MoviesItem) item;
                    Intent intent = new Intent(getActivity(), DetailsActivity.class);
                    intent.putExtra("Movie", movie);

                    // Casts the card view to MyCardView and shares its main image under the name
                    // "hero" for the transition.
                    Bundle bundle =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(
                                    getActivity(),
                                    ((MyCardView) itemViewHolder.view).getMainImageView(),
                                    "hero")
                                    .toBundle();
                    getActivity().startActivity(intent, bundle);
                }
                else
                {
                    SerieItem serieItem = (SerieItem) item;
                    Intent intent = new Intent(getActivity(), SeriesDetailActivity.class);
                    // Series travel under the same "Movie" extra key as movies, but go to
                    // SeriesDetailActivity.
                    intent.putExtra("Movie", serieItem);

                    // The series card view is cast to MySeriesCardView, and its image is shared
                    // under the same "hero" name.
                    Bundle bundle =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(
                                    getActivity(),
                                    ((MySeriesCardView) itemViewHolder.view).getMainImageView(),
                                    "hero")
                                    .toBundle();
                    getActivity().startActivity(intent, bundle);
                }

            }
        };
    }



}
