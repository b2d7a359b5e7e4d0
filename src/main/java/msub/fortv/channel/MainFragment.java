/*
 * Builds the leanback home screen for the app's catalogue. On creation it starts a worker thread
 * that reads recent movies and series from Room and prunes old entries. If the device is online it
 * sets up ads, the background and the listeners, then fetches the whole catalogue with one
 * Retrofit call. The callback sorts movies and series into category lists, waits for the worker
 * thread, and turns each list into a ListRow of cards, ending with a Settings tile. Selecting a
 * card restarts a short timer that swaps the background to its photo, and clicking a card opens
 * the matching screen.
 */
package msub.fortv.channel;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.thunder413.datetimeutils.DateTimeUnits;
import com.github.thunder413.datetimeutils.DateTimeUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixtavia.android.validatetor.ValidateTor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import msub.fortv.channel.Item.Allitems;
import msub.fortv.channel.Item.FootBallItem;
import msub.fortv.channel.Item.MoviesItem;
import msub.fortv.channel.Item.SerieItem;
import msub.fortv.channel.Ui.FootballQualityActivity;
import msub.fortv.channel.Ui.IconHeaderItemPresenter;
import msub.fortv.channel.Ui.LoginActivity;
import msub.fortv.channel.Ui.MyCardView;
import msub.fortv.channel.Ui.MySeriesCardView;
import msub.fortv.channel.Ui.SearchActivity;
import msub.fortv.channel.Ui.SeriesDetailActivity;
import msub.fortv.channel.Ui.SettingsActivity;
import msub.fortv.channel.Util.AesEncryptDecrypt;
import msub.fortv.channel.helper.MyDialog;
import msub.fortv.channel.helper.NetWorkCheck;
import msub.fortv.channel.retrofit.RetrofitClient;
import msub.fortv.channel.room.RecentDatabaseClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Main class to show BrowseFragment with header and rows of videos
 */
public class MainFragment extends BrowseSupportFragment {
    /**
     * Log tag, used only for the timer message written in onDestroy.
     */
    private static final String TAG = "MainFragment";

    /**
     * Delay in milliseconds passed to Timer.schedule between selecting a card and loading its
     * background; a new selection within this window cancels the pending load.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 300;
    /**
     * Pixel size of the Settings tile, which GridItemPresenter passes as LayoutParams together
     * with GRID_ITEM_HEIGHT.
     */
    private static final int GRID_ITEM_WIDTH = 200;
    private static final int GRID_ITEM_HEIGHT = 100;
    /**
     * Base for the row loop in loadRows: NUM_ROWS + 9 gives 15 passes, i = 0 to 14, and the value
     * i holds after the loop, 15, becomes the Settings header id.
     */
    private static final int NUM_ROWS = 6;

    private static final long HEADER_ID_1 = 1;
    private static final String HEADER_NAME_1 = "Page Fragment";
    private static final long HEADER_ID_2 = 2;
    private static final String HEADER_NAME_2 = "Rows Fragment";
    private static final long HEADER_ID_3 = 3;
    private static final String HEADER_NAME_3 = "Settings Fragment";
    private static final long HEADER_ID_4 = 4;
    private static final String HEADER_NAME_4 = "User agreement Fragment";

    /**
     * Created with no looper argument on the thread that builds the fragment, the main thread, so
     * UpdateBackgroundTask uses it to move background loading from the Timer thread onto the UI
     * thread.
     */
    private final Handler mHandler = new Handler();
    ArrayObjectAdapter mRowsAdapter;
    /**
     * Drawable passed to Glide's error() in updateBackground.
     */
    private Drawable mDefaultBackground;
    /**
     * Screen size read in prepareBackgroundManager; updateBackground sizes its Glide target to
     * widthPixels by heightPixels, so selection must not be handled before that method has run.
     */
    private DisplayMetrics mMetrics;
    /**
     * One-shot timer for the pending background change; replaced on each selection and cancelled
     * in onDestroy, so no scheduled change fires after the fragment is destroyed.
     */
    private Timer mBackgroundTimer;
    /**
     * Photo URL of the latest selected card, written by the selection listener and read when the
     * timer fires, so only the last selection within the delay is loaded.
     */
    private String mBackgroundUri;
    private BackgroundManager mBackgroundManager;
    private KProgressHUD progressHUD;
    /**
     * Full movie catalogue from the latest load, static so getSearchMoviesResults can read it; it
     * is null until loadRows first runs and is replaced by a new list on each load.
     */
    public static List<MoviesItem> list;
    /**
     * Full series catalogue, set and used the same way as list, for getSearchSeriesResults.
     */
    public static List<SerieItem> serieItems;
    /**
     * Filled by the RecentShow worker thread, so it must be a new list before that thread starts;
     * loadRows' callback reads it only after joining the thread.
     */
    List<MoviesItem> DataRecentItem;
    List<SerieItem> DataRecentSeriesItem;
    /**
     * Joining this thread in loadRows' callback also makes the thread's writes to both recent
     * lists visible on the callback thread.
     */
    private Thread recentThread;

    /**
     * Movie category lists filled in loadRows' callback; an item may land in several, for example
     * a 2021 Action movie goes into both movies2021 and action.
     */
    List<MoviesItem> movies2021;
    List<MoviesItem> movies2020;
    List<MoviesItem> movies2019;
    List<MoviesItem> action;
    List<MoviesItem> comedy;
    List<MoviesItem> horror;
    List<MoviesItem> animation;
    List<MoviesItem> asia;
    List<MoviesItem> korea;
    List<MoviesItem> japan;
    List<MoviesItem> india;
    List<MoviesItem> china;
    List<MoviesItem> superHero;
    /**
     * Series category lists, filled from the same response by season, language and genre.
     */
    List<SerieItem> newseason;
    List<SerieItem> koreaseries;
    List<SerieItem> englishSeries;
    List<SerieItem> newEpisodes;
    List<SerieItem> anime;
    /**
     * Football items, copied from the response in server order.
     */
    List<FootBallItem> football;

    /**
     * Created and loaded in initSetUpUi only for non-VIP users; being public and static it is
     * reachable from other classes, and it keeps whatever value it already had when the user is
     * VIP.
     */
    public static InterstitialAd mInterstitialAd;
    private com.facebook.ads.InterstitialAd fInterstitialAd;

    /**
     * Reference time, taken once before the worker thread starts, for the age checks on recent
     * items.
     */
    private Date today;


    /**
     * The spinner is built first because loadRows shows it. Both recent lists are allocated before
     * RecentShow's thread writes into them, and today is set before that thread compares dates.
     * Reordering these steps would hand the thread null lists or a null date.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cancellable, so the user can close the spinner before the catalogue arrives; the
        // callback still dismisses it on success, on an error status and on failure.
        progressHUD = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Checking Server !")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        DataRecentItem=new ArrayList<>();
        DataRecentSeriesItem=new ArrayList<>();
        today = new Date();
        // Starts the Room read in parallel with the network request that initSetUpUi issues next.
        RecentShow();

        initSetUpUi();
    }

    /**
     * Runs the setup only when NetWorkCheck reports a connection; otherwise it shows a retry
     * dialog whose button calls this method again, repeating until the device is online. The
     * background manager and metrics are prepared before the listeners are attached, and because
     * loadRows is asynchronous the listeners are in place before any row arrives.
     */
    private void initSetUpUi() {

        if (NetWorkCheck.isInternetAvailable(getContext())) {

            //////  Ad's views with google ad
            if (!LoginActivity.isVip) {
                // Skipped when LoginActivity.isVip is set. The completion callback is empty, so
                // loading the ad below does not wait for initialization to finish.
                MobileAds.initialize(this.getContext(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });


                // A new ad object is made on every run of this method, so a retry replaces the
                // static reference; the unit id comes from the InterstitialAd string resource.
                mInterstitialAd = new InterstitialAd(getActivity());
                mInterstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }

            prepareBackgroundManager();  // for background when item selected

            setupUIElements();  // title and color

            // Returns at once; the rows appear only when the Retrofit callback calls setAdapter.
            loadRows();  // load our json data

            setupEventListeners(); // click and select listener

        } else {
            // The retry listener is a field initialized when the fragment is constructed, so it is
            // already set when this branch runs.
            MyDialog.Refresh(getContext(), "Internet Connection Error !", "Please Try Again . . .", onClickListener);

        }
    }

    /**
     * Retry action for the offline dialog: whichever button is pressed (which is ignored), it
     * reruns the connection check and the full setup.
     */
    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            initSetUpUi();
        }
    };

    /**
     * The null check covers a fragment on which no card was ever selected, since the timer is
     * created only on selection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBackgroundTimer != null) {
            Log.d(TAG, "onDestroy: " + mBackgroundTimer.toString());
            mBackgroundTimer.cancel();
        }
    }

    /**
     * Shows the spinner, allocates fresh lists, then fetches everything in one asynchronous
     * Retrofit call. All sorting and row building happen in the callback, which sets a new adapter
     * on the fragment. On an unsuccessful status or a failure it dismisses the spinner and shows
     * the message in a dialog instead.
     */
    private void loadRows() {
        progressHUD.show();
        newEpisodes = new ArrayList<>();
        football = new ArrayList<>();
        // Replacing the static list here means search sees an empty list until the callback fills
        // it, and then only the newest load.
        list = new ArrayList<>();
        movies2021 = new ArrayList<>();
        movies2020 = new ArrayList<>();
        movies2019 = new ArrayList<>();
        action = new ArrayList<>();

        comedy = new ArrayList<>();
        horror = new ArrayList<>();
        animation = new ArrayList<>();

        asia = new ArrayList<>();
        korea = new ArrayList<>();
        japan = new ArrayList<>();
        india = new ArrayList<>();
        china = new ArrayList<>();
        serieItems = new ArrayList<>();
        newseason = new ArrayList<>();
        koreaseries = new ArrayList<>();
        superHero = new ArrayList<>();


        englishSeries = new ArrayList<>();
        anime = new ArrayList<>();


        // enqueue runs the request off the main thread, and on Android Retrofit delivers
        // onResponse and onFailure on the main thread, where the adapter is changed.
        RetrofitClient.getInstance().getAllApi().getAll().enqueue(new Callback<Allitems>() {
            @Override
            public void onResponse(@NonNull Call<Allitems> call, @NonNull Response<Allitems> response) {
                // body() and its movies, series, newepisodes and footballs lists are read without
                // null checks, so a successful response must carry all four.
                if (response.isSuccessful()) {
                    progressHUD.dismiss();

                    // Each movie is added to list and then tested against every category
                    // independently, with no else, so one movie can join several rows.
                    for (int i = 0; i < response.body().movies.size(); i++) {
                        list.add(response.body().movies.get(i));

                        //Year Casting
                        if (response.body().movies.get(i).getYear().equals("2021")) {
                            // The year is matched as an exact string, so only a value equal to
                            // "2021" lands here.
                            movies2021.add(response.body().movies.get(i));
                        }

                        if (response.body().movies.get(i).getYear().equals("2020")) {
                            movies2020.add(response.body().movies.get(i));
                        }
                        if (response.body().movies.get(i).getYear().equals("2019")) {
                            movies2019.add(response.body().movies.get(i));
                        }
                        // Genre tests use contains with either of two names, so one match is
                        // enough for the combined row; a movie with both Comedy and Horror goes
                        // into comedy and horror.
                        if (response.body().movies.get(i).getGenres().contains("Action") || response.body().movies.get(i).getGenres().contains("Adventure")) {
                            action.add(response.body().movies.get(i));
                        }
                        if (response.body().movies.get(i).getGenres().contains("Comedy") || response.body().movies.get(i).getGenres().contains("Family")) {
                            comedy.add(response.body().movies.get(i));
                        }

                        if (response.body().movies.get(i).getGenres().contains("Horror") || response.body().movies.get(i).getGenres().contains("Thriller")) {
                            horror.add(response.body().movies.get(i));
                        }
                        if (response.body().movies.get(i).getGenres().contains("Animation")) {
                            animation.add(response.body().movies.get(i));
                        }


                        // Language matches are exact and case-sensitive: "korea" matches, "Korea"
                        // does not.
                        if (response.body().movies.get(i).getLanguage().equals("korea")) {
                            korea.add(response.body().movies.get(i));
                        }
                        if (response.body().movies.get(i).getLanguage().equals("china")) {
                            china.add(response.body().movies.get(i));
                        }
                        if (response.body().movies.get(i).getLanguage().equals("india")) {
                            india.add(response.body().movies.get(i));
                        }
                        if (response.body().movies.get(i).getLanguage().equals("japan")) {
                            japan.add(response.body().movies.get(i));
                        }

                        // The Super Hero row is not shuffled later, so it keeps server order.
                        if (response.body().movies.get(i).getGenres().contains("Super Hero")) {
                            superHero.add(response.body().movies.get(i));
                        }


                    }


                    // Same pattern for series: each goes into serieItems and then into any
                    // category it matches.
                    for (int i = 0; i < response.body().series.size(); i++) {
                        serieItems.add(response.body().series.get(i));

                        //New Season Casting
                        if (!response.body().series.get(i).getSeason().equals("0") && !response.body().series.get(i).getSeason().equals("99")) {
                            // Reached only when the season string is neither "0" nor "99"; for
                            // example season "3" is listed under New Season and "0" is not.
                            newseason.add(response.body().series.get(i));
                        }

                        if (response.body().series.get(i).getLanguage().equals("korea")) {
                            koreaseries.add(response.body().series.get(i));
                        }


                        if (response.body().series.get(i).getLanguage().equals("english")) {
                            englishSeries.add(response.body().series.get(i));
                        }

                        // Uses equals rather than contains, so only an item whose genres value is
                        // exactly "Anime" is added.
                        if (response.body().series.get(i).getGenres().equals("Anime")) {
                            anime.add(response.body().series.get(i));
                        }
                    }

                    // New episodes and football arrive as separate arrays and are copied as they
                    // are, with no filtering or shuffling.
                    for (int i = 0; i < response.body().newepisodes.size(); i++) {
                        newEpisodes.add(response.body().newepisodes.get(i));
                    }

                    for (int i = 0; i < response.body().footballs.size(); i++) {
                        football.add(response.body().footballs.get(i));
                    }


                    // One presenter per card type is shared by every row of that type: movie rows
                    // use CardPresenter, series rows SeriesCardPresenter and the football row
                    // FootballCardPresenter.
                    ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
                    CardPresenter cardPresenter = new CardPresenter();
                    SeriesCardPresenter seriescardPresenter = new SeriesCardPresenter();
                    FootballCardPresenter footballCardPresenter = new FootballCardPresenter();


                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter RecentAdapter = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter RecentSeriesAdapter = new ArrayObjectAdapter(seriescardPresenter);
                    ArrayObjectAdapter Adapter2021 = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter Adapter2020 = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter Adapter2019 = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter ActionAdventureRow = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter ComedyFamilyRow = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter horrorThrillerRow = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter AnimationRow = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter AsiaMovie = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter KoreaMovie = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter JapanMovie = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter IndiaMovie = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter ChinaMovie = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter SeriesRow = new ArrayObjectAdapter(seriescardPresenter);
                    ArrayObjectAdapter NewSeasonRow = new ArrayObjectAdapter(seriescardPresenter);
                    ArrayObjectAdapter KoreaSeriesRow = new ArrayObjectAdapter(seriescardPresenter);
                    ArrayObjectAdapter englishSeriesRow = new ArrayObjectAdapter(seriescardPresenter);
                    ArrayObjectAdapter newEpisodesRow = new ArrayObjectAdapter(seriescardPresenter);
                    ArrayObjectAdapter SuperHeroMoviesRow = new ArrayObjectAdapter(cardPresenter);
                    ArrayObjectAdapter AnimeRow = new ArrayObjectAdapter(seriescardPresenter);
                    ArrayObjectAdapter FootballRow = new ArrayObjectAdapter(footballCardPresenter);


                    // All headers except Settings use id 0. Several titles embed a list size,
                    // taken here; shuffling later does not change sizes, so 40 movies give "Latest
                    // (40)".
                    HeaderItem MovieHeaderItem = new HeaderItem(0, "Latest  (" + list.size() + ")");
                    HeaderItem SerieHeaderItem = new HeaderItem(0, "Series (" + serieItems.size() + ")");
                    HeaderItem newEpisodesHeaderItem = new HeaderItem(0, "New Episodes");
                    HeaderItem FootBallHeaderItem = new HeaderItem(0, "Football");
                    // Blocks the callback until RecentShow's thread ends, so the counts below and
                    // the recent rows see its final lists. If the thread has already finished, as
                    // on a retry, join returns at once; an interrupt is swallowed and the code
                    // carries on with the lists as they are.
                    try { recentThread.join(); } catch (InterruptedException ignored) { }
                    HeaderItem RecentHeaderData = new HeaderItem(0, "Recent Movie (" +DataRecentItem.size()+ ")");
                    HeaderItem RecentSeriesHeaderData = new HeaderItem(0, "Recent Series (" +DataRecentSeriesItem.size()+ ")");
                    HeaderItem Header2021 = new HeaderItem(0, "2021 Movies  (" + movies2021.size() + ")");
                    HeaderItem Header2020 = new HeaderItem(0, "2020 Movies  (" + movies2020.size() + ")");
                    HeaderItem Header2019 = new HeaderItem(0, "2019 Movies  (" + movies2019.size() + ")");
                    HeaderItem ActionRowItem = new HeaderItem(0, "Action & Adventure");
                    HeaderItem ComedyRowItem = new HeaderItem(0, "Comedy & Family");
                    HeaderItem thrillerRowItem = new HeaderItem(0, "Horror & Thriller");
                    HeaderItem AnimationRowItem = new HeaderItem(0, "Animation");
                    HeaderItem AsiaMovieItem = new HeaderItem(0, "Asia Movies");
                    HeaderItem SuperHeroMoviesRowItem = new HeaderItem(0, "Super Hero");
                    HeaderItem KoreaMovieItem = new HeaderItem(0, "Korea Movies  (" + korea.size() + ")");
                    HeaderItem ChinaMovieItem = new HeaderItem(0, "China Movies  (" + china.size() + ")");
                    HeaderItem BollywoodItem = new HeaderItem(0, "Bollywood  (" + india.size() + ")");
                    HeaderItem JapanItem = new HeaderItem(0, "Japan Movies  (" + japan.size() + ")");
                    HeaderItem NewSeasonItem = new HeaderItem(0, "New Season");
                    HeaderItem KoreaSeriesItem = new HeaderItem(0, "Korea Series (" + koreaseries.size() + ")");
                    HeaderItem EnglishSeriesItem = new HeaderItem(0, "English Series (" + englishSeries.size() + ")");
                    HeaderItem AnimeSeriesItem = new HeaderItem(0, "Anime (" + anime.size() + ")");


                    // Only these category lists are shuffled, so their order changes on every
                    // load; list, serieItems, newseason, superHero, anime, newEpisodes and
                    // football keep server order.
                    Collections.shuffle(movies2021);
                    Collections.shuffle(movies2020);
                    Collections.shuffle(movies2019);
                    Collections.shuffle(action);
                    Collections.shuffle(comedy);
                    Collections.shuffle(horror);
                    Collections.shuffle(animation);
                    Collections.shuffle(koreaseries);
                    Collections.shuffle(englishSeries);
                    Collections.shuffle(korea);
                    Collections.shuffle(china);
                    Collections.shuffle(india);
                    Collections.shuffle(japan);

                    // Declared outside the loop because its final value, 15, is reused as the
                    // Settings header id.
                    int i;
                    // Each pass adds the rows for one index, so the index, not the declaration
                    // order, fixes the screen order. Index 1 also adds Football after Series when
                    // that list is non-empty. Index 5 adds the two recent rows and the four
                    // language rows after 2019, and index 14 adds English Series, then Anime.
                    for (i = 0; i < NUM_ROWS + 9; ++i) {
                        if (i == 0) {
                            for (int j = 0; j < list.size(); j++) {
                                listRowAdapter.add(list.get(j));
                            }
                            rowsAdapter.add(new ListRow(MovieHeaderItem, listRowAdapter));
                        } else if (i == 1) {
                            for (int j = 0; j < serieItems.size(); j++) {
                                SeriesRow.add(serieItems.get(j));
                            }
                            rowsAdapter.add(new ListRow(SerieHeaderItem, SeriesRow));

                            if (football.size() != 0) {
                                for (int j = 0; j < football.size(); j++) {
                                    FootballRow.add(football.get(j));
                                }
                                rowsAdapter.add(new ListRow(FootBallHeaderItem, FootballRow));
                            }

                        } else if (i == 2) {
                            for (int j = 0; j < newEpisodes.size(); j++) {
                                newEpisodesRow.add(newEpisodes.get(j));
                            }
                            rowsAdapter.add(new ListRow(newEpisodesHeaderItem, newEpisodesRow));
                        } else if (i == 3) {
                            for (int j = 0; j < movies2021.size(); j++) {
                                Adapter2021.add(movies2021.get(j));
                            }
                            // Category rows are added even when empty, so a year with no matches
                            // still gets a "(0)" header and no cards; only Football and the two
                            // recent rows are dropped when empty.
                            rowsAdapter.add(new ListRow(Header2021, Adapter2021));
                        } else if (i == 4) {
                            for (int j = 0; j < movies2020.size(); j++) {
                                Adapter2020.add(movies2020.get(j));
                            }
                            rowsAdapter.add(new ListRow(Header2020, Adapter2020));
                        } else if (i == 5) {
                            for (int j = 0; j < movies2019.size(); j++) {
                                Adapter2019.add(movies2019.get(j));
                            }
                            rowsAdapter.add(new ListRow(Header2019, Adapter2019));

                            if (DataRecentItem.size()!= 0) {
                                // Reverses the DAO's order in place before the cards are added;
                                // the row is left out entirely when no recent movie remains after
                                // pruning.
                                Collections.reverse(DataRecentItem);
                                for (int j = 0; j <DataRecentItem.size(); j++) {
                                    RecentAdapter.add(DataRecentItem.get(j));
                                }
                                rowsAdapter.add(new ListRow(RecentHeaderData, RecentAdapter));
                            }

                            if (DataRecentSeriesItem.size()!= 0) {
                                // Same as the movie row, using the recent series list and series
                                // cards.
                                Collections.reverse(DataRecentSeriesItem);
                                for (int j = 0; j < DataRecentSeriesItem.size(); j++) {
                                    RecentSeriesAdapter.add(DataRecentSeriesItem.get(j));
                                }
                                rowsAdapter.add(new ListRow(RecentSeriesHeaderData, RecentSeriesAdapter));
                            }

                            // The language rows follow the recent rows at this index, so they
                            // appear after them whether or not the recent rows exist.
                            for (int j = 0; j < korea.size(); j++) {
                                KoreaMovie.add(korea.get(j));
                            }
                            rowsAdapter.add(new ListRow(KoreaMovieItem, KoreaMovie));
                            for (int j = 0; j < china.size(); j++) {
                                ChinaMovie.add(china.get(j));
                            }

                            rowsAdapter.add(new ListRow(ChinaMovieItem, ChinaMovie));

                            for (int j = 0; j < india.size(); j++) {
                                IndiaMovie.add(india.get(j));
                            }

                            rowsAdapter.add(new ListRow(BollywoodItem, IndiaMovie));


                            for (int j = 0; j < japan.size(); j++) {
                                JapanMovie.add(japan.get(j));
                            }

                            rowsAdapter.add(new ListRow(JapanItem, JapanMovie));
                        } else if (i == 6) {
                            for (int j = 0; j < action.size(); j++) {
                                ActionAdventureRow.add(action.get(j));
                            }
                            rowsAdapter.add(new ListRow(ActionRowItem, ActionAdventureRow));
                        } else if (i == 7) {
                            for (int j = 0; j < comedy.size(); j++) {
                                ComedyFamilyRow.add(comedy.get(j));
                            }
                            rowsAdapter.add(new ListRow(ComedyRowItem, ComedyFamilyRow));
                        } else if (i == 8) {
                            for (int j = 0; j < horror.size(); j++) {
                                horrorThrillerRow.add(horror.get(j));
                            }
                            rowsAdapter.add(new ListRow(thrillerRowItem, horrorThrillerRow));
                        } else if (i == 9) {
                            for (int j = 0; j < animation.size(); j++) {
                                AnimationRow.add(animation.get(j));
                            }
                            rowsAdapter.add(new ListRow(AnimationRowItem, AnimationRow));
                        } else if (i == 10) {
                            // the Asia movies row is not shown
                        } else if (i == 11) {
                            for (int j = 0; j < superHero.size(); j++) {
                                SuperHeroMoviesRow.add(superHero.get(j));
                            }
                            rowsAdapter.add(new ListRow(SuperHeroMoviesRowItem, SuperHeroMoviesRow));
                        } else if (i == 12) {
                            for (int j = 0; j < newseason.size(); j++) {
                                NewSeasonRow.add(newseason.get(j));
                            }
                            rowsAdapter.add(new ListRow(NewSeasonItem, NewSeasonRow));
                        } else if (i == 13) {
                            for (int j = 0; j < koreaseries.size(); j++) {
                                KoreaSeriesRow.add(koreaseries.get(j));
                            }
                            rowsAdapter.add(new ListRow(KoreaSeriesItem, KoreaSeriesRow));
                        } else if (i == 14) {

                            // Both series lists are filled first, and their two rows are then
                            // appended together, English Series before Anime.
                            for (int j = 0; j < englishSeries.size(); j++) {
                                englishSeriesRow.add(englishSeries.get(j));
                            }

                            for (int j = 0; j < anime.size(); j++) {
                                AnimeRow.add(anime.get(j));
                            }

                            rowsAdapter.add(new ListRow(EnglishSeriesItem, englishSeriesRow));
                            rowsAdapter.add(new ListRow(AnimeSeriesItem, AnimeRow));

                        }
                    }

                    // i now equals 15, the value that ended the loop, so the Settings header is
                    // the only one with a non-zero id.
                    HeaderItem gridHeader = new HeaderItem(i, "Settings");

                    // The grid row holds the single string "Settings", which
                    // ItemViewClickedListener routes to SettingsActivity unless it contains the
                    // error_fragment string.
                    ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(new GridItemPresenter());
                    gridRowAdapter.add("Settings");

                    rowsAdapter.add(new ListRow(gridHeader, gridRowAdapter));

                    // Replaces any earlier adapter, so a repeated load rebuilds every row instead
                    // of appending to the old ones.
                    setAdapter(rowsAdapter);


                } else {
                    // Unsuccessful status: the reason text from response.message() is shown in an
                    // info dialog.
                    progressHUD.dismiss();
                    MyDialog.showInfo(getContext(), "Error!", response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Allitems> call, @NonNull Throwable t) {
                // Retrofit calls this for network and conversion errors; the throwable's message
                // goes into the same kind of dialog.
                progressHUD.dismiss();
                MyDialog.showInfo(getContext(), "Error!", t.getMessage());
            }
        });
    }

    /**
     * Besides the background, installs a header presenter selector that returns a new
     * IconHeaderItemPresenter for every header. updateBackground later relies on BackgroundManager
     * being attached to the activity window and on the display metrics read here.
     */
    private void prepareBackgroundManager() {

        setHeaderPresenterSelector(new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object o) {
                return new IconHeaderItemPresenter();
            }
        });
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());

        mDefaultBackground = ContextCompat.getDrawable(getActivity(), R.drawable.default_background);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    private void setupUIElements() {
        setTitle(getString(R.string.browse_title)); // Badge, when set, takes precedent
        setHeadersState(HEADERS_ENABLED);

        // With this on, Back from the rows returns focus to the header list.
        setHeadersTransitionOnBackEnabled(true);

        // set fastLane (or headers) background color
        setBrandColor(ContextCompat.getColor(getActivity(), R.color.fastlane_background));
        // set search icon color
        setSearchAffordanceColor(ContextCompat.getColor(getActivity(), R.color.search_opaque));
    }

    /**
     * Connects the search icon to SearchActivity and item clicks and selection to the inner
     * listener classes; these see items only after loadRows' callback sets the adapter.
     */
    private void setupEventListeners() {
        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });

        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Loads the photo with Glide, center-cropped to the full screen size in pixels from mMetrics;
     * only onResourceReady hands a drawable to BackgroundManager. The timer is cancelled
     * afterwards because its single task has already run, which lets its thread end.
     */
    private void updateBackground(String uri) {
        int width = mMetrics.widthPixels;
        int height = mMetrics.heightPixels;
        Glide.with(getActivity())
                .load(uri)
                .centerCrop()

                .error(mDefaultBackground)
                .into(new CustomTarget<Drawable>(width, height) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mBackgroundManager.setDrawable(resource);
                    }

                    // Left empty, so clearing the Glide request does not reset the background.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        mBackgroundTimer.cancel();
    }

    /**
     * Restarts the delay on each selection, because cancelling the previous timer drops its
     * pending task. Selecting card A at 0 ms and card B at 100 ms cancels A's load, and only B's
     * photo loads, at 400 ms.
     */
    private void startBackgroundTimer() {
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);
    }

    /**
     * Runs on the Timer's own thread, so it only posts the load to mHandler; Glide's into()
     * requires the main thread.
     */
    private class UpdateBackgroundTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateBackground(mBackgroundUri);
                }
            });
        }
    }

    /**
     * Builds the fixed-size Settings tile as a plain TextView. Binding is empty, so the tile shows
     * no text, and the settings_main drawable, set last, becomes its background.
     */
    private class GridItemPresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(GRID_ITEM_WIDTH, GRID_ITEM_HEIGHT));
            // Focusable, including in touch mode, so the D-pad can land on the tile and click it.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setBackgroundColor(
                    ContextCompat.getColor(getActivity(), R.color.lb_default_brand_color_dark));
            view.setTextColor(Color.WHITE);
            view.setBackgroundResource(R.drawable.settings_main);
            view.setGravity(Gravity.CENTER);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }

    }

    /**
     * Scans the static list in order, decrypting each stored title with AesEncryptDecrypt before
     * the substring test, so each query costs one decryption per movie. list must already be set
     * by loadRows, and results keep catalogue order.
     */
    public static List<MoviesItem> getSearchMoviesResults(String searchQuery) {
        List<MoviesItem> results = new ArrayList<>();
        ValidateTor validateTor = new ValidateTor();
        for (int i = 0; i < list.size(); i++) {
            if (validateTor.containsSubstring(AesEncryptDecrypt.getDecryptedString(list.get(i).getTitle()), searchQuery)) {
                results.add(list.get(i));
            }
        }
        return results;
    }

    /**
     * Same scan over serieItems, which loadRows must also have set first.
     */
    public static List<SerieItem> getSearchSeriesResults(String searchQuery) {
        List<SerieItem> results = new ArrayList<>();
        ValidateTor validateTor = new ValidateTor();
        for (int i = 0; i < serieItems.size(); i++) {
            if (validateTor.containsSubstring(AesEncryptDecrypt.getDecryptedString(serieItems.get(i).getTitle()), searchQuery)) {
                results.add(serieItems.get(i));


            }
        }
        return results;
    }

    /**
     * Dispatches on the clicked object's type. Movies and series open their detail screens under
     * the same extra key "Movie", with a shared-element transition named "hero" from the card's
     * image; football opens FootballQualityActivity without a transition. The casts assume movie
     * cards are MyCardView and series cards MySeriesCardView.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {
            if (item instanceof MoviesItem) {
                MoviesItem movie = (MoviesItem) item;
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("Movie", movie);

                Bundle bundle =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                                getActivity(),
                                ((MyCardView) itemViewHolder.view).getMainImageView(),
                                "hero").toBundle();
                getActivity().startActivity(intent, bundle);
            } else if (item instanceof String) {
                // The only string item is "Settings", so this opens SettingsActivity unless that
                // text contains the error_fragment string.
                if (((String) item).contains(getString(R.string.error_fragment))) {
                    Intent intent = new Intent(getActivity(), BrowseErrorActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    startActivity(intent);
                }
            } else if (item instanceof SerieItem) {
                SerieItem serieItem = (SerieItem) item;
                Intent intent = new Intent(getActivity(), SeriesDetailActivity.class);
                intent.putExtra("Movie", serieItem);

                Bundle bundle =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                                getActivity(),
                                ((MySeriesCardView) itemViewHolder.view).getMainImageView(),
                                "hero").toBundle();
                getActivity().startActivity(intent, bundle);

            } else if (item instanceof FootBallItem) {
                FootBallItem footBallItem = (FootBallItem) item;
                Intent intent = new Intent(getActivity(), FootballQualityActivity.class);
                intent.putExtra("Movie", footBallItem);
                getActivity().startActivity(intent);
            }


        }
    }

    /**
     * Reads recent movies from one Room database and recent series from another, copies them into
     * the fields, and removes entries past their age limit from both the database and the
     * in-memory list: 3 days for movies, 5 for series.
     */
    private void RecentShow()
    {
        // The Room queries run on this worker thread because Room rejects database access on the
        // main thread by default. The thread appends to DataRecentItem and DataRecentSeriesItem,
        // so both lists must exist before RecentShow is called; the catalogue callback waits for it
        // before reading them.
        recentThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<MoviesItem> recentList= RecentDatabaseClient.getInstance(getActivity()).getAppDatabase().recentRoomDao().getAll();

                for (int i = 0; i < recentList.size(); i++) {
                    DataRecentItem.add(recentList.get(i));
                }

                if(DataRecentItem!=null)
                {
                    for(int i=0;i<DataRecentItem.size();i++)
                    {
                        // An entry expires when DateTimeUtils reports more than 3 days between
                        // today and its show date: a difference of 4 deletes it, 3 keeps it.
                        if( DateTimeUtils.getDateDiff(today,DataRecentItem.get(i).getShowdate(), DateTimeUnits.DAYS)>3)
                        {
                            RecentDatabaseClient.getInstance(getActivity()).getAppDatabase().recentRoomDao().deleteByTitle(DataRecentItem.get(i).getTitle());
                            DataRecentItem.remove(i);
                            // After remove(i), stepping i back makes the next pass recheck index
                            // i, which now holds the following item; for [A, B, C] with B expired,
                            // C moves to index 1 and is still checked.
                            i--;
                        }

                    }
                }


                List<SerieItem> recentSeriesList= RecentDatabaseClient.getInstance(getActivity()).getSeriesAppDatabase().recentRoomDao().getSeriesAll();

                for (int i = 0; i < recentSeriesList.size(); i++) {
                    DataRecentSeriesItem.add(recentSeriesList.get(i));
                }

                if(DataRecentSeriesItem!=null)
                {
                    for(int i=0;i<DataRecentSeriesItem.size();i++)
                    {
                        // Series use a 5-day limit, so 6 deletes and 5 keeps, followed by the same
                        // remove-and-step-back pattern.
                        if( DateTimeUtils.getDateDiff(today,DataRecentSeriesItem.get(i).getShowdate(), DateTimeUnits.DAYS)>5)
                        {
                            RecentDatabaseClient.getInstance(getActivity()).getSeriesAppDatabase().recentRoomDao().deleteSeriesByTitle(DataRecentSeriesItem.get(i).getTitle());
                            DataRecentSeriesItem.remove(i);
                            i--;
                        }

                    }
                }
            }
        });
        recentThread.start();
    }

    /**
     * Only movie and series cards change the background; selecting the football card or the
     * Settings tile leaves the current background and any pending timer untouched.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {
            if (item instanceof MoviesItem) {
                mBackgroundUri = ((MoviesItem) item).getPhoto();
                startBackgroundTimer();
            }

            if (item instanceof SerieItem) {
                mBackgroundUri = ((SerieItem) item).getPhoto();
                startBackgroundTimer();
            }
        }
    }
}
