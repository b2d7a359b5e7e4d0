/*
 * Builds the details screen for a series received as the activity's "Movie" extra: an overview row
 * first, then episode rows and a related-seasons row added from network callbacks. The season
 * request runs first, and the episode request follows it whichever way it ends. VIP status is
 * requested in onCreate using the Facebook profile id or, without a Facebook token, the last
 * Google account, and is kept in isVip for later clicks. Clicking an episode decrypts its streams,
 * records the series once in the recent database and passes the chosen stream to
 * RetroEpisodeCounter. Clicking a season opens a new details activity for it.
 */
package msub.fortv.channel.Ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.app.DetailsSupportFragmentBackgroundController;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.github.thunder413.datetimeutils.DateTimeUtils;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import msub.fortv.channel.Item.EpisodeItem;
import msub.fortv.channel.Item.SerieItem;
import msub.fortv.channel.Item.VipUserItem;
import msub.fortv.channel.MainActivity;
import msub.fortv.channel.R;
import msub.fortv.channel.SeriesCardPresenter;
import msub.fortv.channel.SeriesDetailsDescriptionPresenter;
import msub.fortv.channel.Util.AesEncryptDecrypt;
import msub.fortv.channel.helper.MyDialog;
import msub.fortv.channel.retrofit.RetroEpisodeCounter;
import msub.fortv.channel.retrofit.RetrofitClient;
import msub.fortv.channel.room.RecentDatabaseClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeriesDetailsFragment extends DetailsSupportFragment {
    private static final String TAG = "SeriesDetailsFragment";
    private static final int ACTION_Free_Server = 1;
    private static final int ACTION_Vip_Server = 2;

    private static final int NUM_COLS = 10;
    /**
     * Target size in dp for the overview image, converted by convertDpToPixel; 1 dp at density 2.0
     * becomes a 2 by 2 pixel target.
     */
    private static final int DETAIL_THUMB_WIDTH = 1;
    private static final int DETAIL_THUMB_HEIGHT = 1;
    /**
     * Static so other classes can read the id and photo of the series last opened here; each
     * onCreate that receives a series overwrites them.
     */
    public static String SeriesID, EpisodePhoto;
    private KProgressHUD progressHUD,EpisodeProgressHUD;
    List<SerieItem> RelatedSeason;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    List<VipUserItem> vipUserItems;
    /**
     * Starts false and is set only by CheckVip's response, so a VIP row click before that response
     * arrives is treated as non-VIP.
     */
    public boolean isVip = false;
    /**
     * True once this series is known to be in the recent database, either from CheckRecentDB or
     * after a click has queued saveRecent; every saveRecent call is guarded by it.
     */
    private boolean RecentOn;
    private SerieItem mSelectedMovie;

    private DetailsSupportFragmentBackgroundController mDetailsBackground;
    private ArrayObjectAdapter mAdapter;
    private ClassPresenterSelector mPresenterSelector;
    private View mRootView;
    private List<EpisodeItem> episodeItems;
    /**
     * Decrypted free and VIP stream strings of the most recently clicked episode, overwritten on
     * each episode click.
     */
    private String EnCString,EnCVipStream;
    public static InterstitialAd mInterstitialAd;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate DetailsFragment");
        super.onCreate(savedInstanceState);

        mDetailsBackground = new DetailsSupportFragmentBackgroundController(this);
        episodeItems = new ArrayList<>();
        RelatedSeason = new ArrayList<>();
        vipUserItems=new ArrayList<>();
        // progressHUD covers the season and episode loading, while EpisodeProgressHUD is handed to
        // RetroEpisodeCounter.insert on episode clicks.
        progressHUD = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Checking Server !")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        EpisodeProgressHUD = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Checking Server !")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        sharedPreferences=getActivity().getSharedPreferences("threeclick", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // isLoggedIn is true when no Facebook access token exists. With a token, the Facebook
        // profile id goes to CheckVip; otherwise the last Google account is used, and with neither
        // no VIP check runs.
        boolean isLoggedIn = AccessToken.getCurrentAccessToken() == null;
        if (!isLoggedIn){
            CheckVip(Profile.getCurrentProfile().getId());
        }else {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContext());
            if(account!=null){
                CheckVip(account.getId());
            }
        }

        mSelectedMovie = (SerieItem) getActivity().getIntent().getSerializableExtra("Movie");

        // The adapter and selector must exist before the setup calls, because
        // setupDetailsOverviewRow adds to mAdapter and setupDetailsOverviewRowPresenter registers
        // into mPresenterSelector; episode and season rows are appended later from network
        // callbacks.
        if (mSelectedMovie!=null){
            mPresenterSelector = new ClassPresenterSelector();
            mAdapter = new ArrayObjectAdapter(mPresenterSelector);
            SeriesID=mSelectedMovie.getId();
            EpisodePhoto=mSelectedMovie.getPhoto();

            setupDetailsOverviewRow();
            setupDetailsOverviewRowPresenter();
            setupEpisodeAndSeasonListRows();



            setAdapter(mAdapter);
            initializeBackground(mSelectedMovie);
            setOnItemViewClickedListener(new ItemViewClickedListener());
        }else {
            // Without a series the fragment starts MainActivity but is not finished, and no
            // adapter is set.
            startActivity(new Intent(getActivity(), MainActivity.class));
        }

        // Runs in both branches; with no series CheckRecentDB returns before touching the
        // database.
        CheckRecentDB();


    }



    /**
     * Loads the cover as a bitmap into the parallax background; once it arrives every row is
     * notified as changed so the details view redraws over it.
     */
    private void initializeBackground(SerieItem data) {
        mDetailsBackground.enableParallax();
        Glide.with(getActivity())
                .asBitmap()
                .load(data.getCover())
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        mDetailsBackground.setCoverBitmap(bitmap);
                        mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    /**
     * Adds the overview row as row 0 of mAdapter with an empty actions adapter, so no action
     * buttons appear. Its image is the local mplace drawable, fitted to the 1 dp target and set
     * asynchronously, followed by a full-range change notification.
     */
    private void setupDetailsOverviewRow() {
        Log.d(TAG, "doInBackground: " + mSelectedMovie.toString());
        final DetailsOverviewRow row = new DetailsOverviewRow(mSelectedMovie);
        int width = convertDpToPixel(getActivity().getApplicationContext(), DETAIL_THUMB_WIDTH);
        int height = convertDpToPixel(getActivity().getApplicationContext(), DETAIL_THUMB_HEIGHT);
        Glide.with(getActivity())
                .load(R.drawable.mplace)
                .fitCenter()
                .error(R.drawable.default_background)
                .into(new CustomTarget<Drawable>(width, height) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                @Nullable Transition<? super Drawable> transition) {
                        Log.d(TAG, "details overview card image url ready: " + resource);
                        row.setImageDrawable(resource);
                        mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        // Add action buttons row
        ArrayObjectAdapter actionAdapter = new ArrayObjectAdapter();

        row.setActionsAdapter(actionAdapter);
        mAdapter.add(row);

    }

    /**
     * Registers the full-width presenter for DetailsOverviewRow with the series description
     * presenter. The shared element name "hero" matches the name this class uses when a season
     * click starts SeriesDetailActivity.
     */
    private void setupDetailsOverviewRowPresenter() {
        FullWidthDetailsOverviewRowPresenter detailsPresenter =
                new FullWidthDetailsOverviewRowPresenter(new SeriesDetailsDescriptionPresenter());
        detailsPresenter.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.selected_background));
        FullWidthDetailsOverviewSharedElementHelper sharedElementHelper = new FullWidthDetailsOverviewSharedElementHelper();
        sharedElementHelper.setSharedElementEnterTransition(getActivity(), "hero");
        detailsPresenter.setListener(sharedElementHelper);
        detailsPresenter.setParticipatingEntranceTransition(true);
        detailsPresenter.setActionsBackgroundColor(Color.TRANSPARENT);
        mPresenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
    }

    /**
     * Shows progressHUD and chains the two requests: seasons are fetched first and the episode
     * call is enqueued from both season callbacks, so RelatedSeason is complete by the time the
     * episode callback builds the rows.
     */
    private void setupEpisodeAndSeasonListRows() {

        progressHUD.show();
        Call<ArrayList<EpisodeItem>> episodeItemsApi = RetrofitClient.getInstance().getEpisodesApi().getEpisodes(mSelectedMovie.getId());
        Call<ArrayList<SerieItem>> seasonItemsApi=RetrofitClient.getInstance().getSeasonApi().getSeason(mSelectedMovie.getId());

        Callback<ArrayList<EpisodeItem>> episodesCallback = new Callback<ArrayList<EpisodeItem>>() {
            @Override
            public void onResponse(Call<ArrayList<EpisodeItem>> call, Response<ArrayList<EpisodeItem>> response) {
                // An unsuccessful response adds nothing, yet the rows below are still built,
                // leaving the two episode rows empty.
                if (response.isSuccessful()){
                    for (int i=0;i<response.body().size();i++){
                        episodeItems.add(response.body().get(i));
                    }
                }
                Presenter cardPresenter = new EpisodeCardPresenter();

                // One adapter backs both server rows, so they show the same episode cards; only
                // the header text differs, and onItemClicked compares these exact strings to pick
                // the stream, so both places must change together.
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);

                for (int j = 0; j < episodeItems.size(); j++) {
                    listRowAdapter.add(episodeItems.get(j));
                }
                HeaderItem header1 = new HeaderItem(0, "Watch Stream Free Server");
                HeaderItem header2 = new HeaderItem(0, "Watch Stream Vip Server");
                mAdapter.add(new ListRow(header1, listRowAdapter));
                mAdapter.add(new ListRow(header2, listRowAdapter));

                // The related-seasons row is added only when the season request returned at least
                // one item.
                if (RelatedSeason.size()!=0){
                    Presenter cardPresenter1=new SeriesCardPresenter();
                    ArrayObjectAdapter listRowAdapter1=new ArrayObjectAdapter(cardPresenter1);
                    for (int c=0;c<RelatedSeason.size();c++){
                        listRowAdapter1.add(RelatedSeason.get(c));

                    }
                    HeaderItem header3 = new HeaderItem(0, "Related Seasons");
                    mAdapter.add(new ListRow(header3, listRowAdapter1));
                }
                mPresenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());

                progressHUD.dismiss();


            }

            @Override
            public void onFailure(Call<ArrayList<EpisodeItem>> call, Throwable t) {
                // On episode failure only the HUD is dismissed, so the screen keeps just the
                // overview row.
                progressHUD.dismiss();
            }
        };

        seasonItemsApi.enqueue(new Callback<ArrayList<SerieItem>>() {
            @Override
            public void onResponse(Call<ArrayList<SerieItem>> call, Response<ArrayList<SerieItem>> response) {
                if (response.isSuccessful()){
                    for (int i=0;i<response.body().size();i++){
                        RelatedSeason.add(response.body().get(i));
                    }
                }
                // Enqueued here and in onFailure, so the episode request follows the season
                // request whether it succeeds or fails.
                episodeItemsApi.enqueue(episodesCallback);
            }

            @Override
            public void onFailure(Call<ArrayList<SerieItem>> call, Throwable t) {
                episodeItemsApi.enqueue(episodesCallback);
            }
        });
    }

    /**
     * Rounds dp times screen density to whole pixels; for example 1 dp at density 2.625 gives
     * round(2.625) = 3.
     */
    private int convertDpToPixel(Context ctx, int dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Dispatches clicks by item type: EpisodeItem cards play through the server named by their row
     * header, SerieItem cards open that season's details.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof EpisodeItem) {
                EpisodeItem episode = (EpisodeItem) item;
                // Both streams are decrypted on every episode click, whichever row was clicked.
                EnCString= AesEncryptDecrypt.getDecryptedString(episode.getStream());
                EnCVipStream=AesEncryptDecrypt.getDecryptedString(episode.getVstream());

                // Same meaning as in onCreate: true when there is no Facebook access token.
                boolean isLoggedIn = AccessToken.getCurrentAccessToken() == null;
                // The free row needs no VIP status. It queues a recent save once, then calls
                // insert with false and the free stream, passing the title as the decrypted title
                // followed by the year in parentheses.
                if(row.getHeaderItem().getName().equals("Watch Stream Free Server")) {
                    if (!RecentOn){
                        saveRecent();
                        RecentOn=true;
                    }
                    RetroEpisodeCounter.insert(getContext(), episode.getId(),
                            AesEncryptDecrypt.getDecryptedString(mSelectedMovie.getTitle())+" ("+mSelectedMovie.getYear()+")"
                            ,mSelectedMovie.getSeason(), episode, EpisodeProgressHUD,false,
                            EnCString);
                    //Free Server is Click
                }else if (row.getHeaderItem().getName().equals("Watch Stream Vip Server")) {
                    //Vip Server is Click

                    if (!isLoggedIn){
                        // With a Facebook token the VIP row requires isVip; the HUD is shown
                        // before insert receives it along with the VIP stream.
                        if (isVip){
                            if (!RecentOn){
                                saveRecent();
                                RecentOn=true;
                            }
                            EpisodeProgressHUD.show();
                            RetroEpisodeCounter.insert(getContext(), episode.getId(),
                                    AesEncryptDecrypt.getDecryptedString(mSelectedMovie.getTitle())+" ("+mSelectedMovie.getYear()+")"
                                    ,mSelectedMovie.getSeason(), episode, EpisodeProgressHUD,isVip,
                                    EnCVipStream);
                        }else {
                            MyDialog.NotVip(getContext(),"Vip Member Only !","Please Subscribe . . .");
                        }
                    }else {
                        // Without a Facebook token the VIP row needs a Google account and isVip;
                        // no account shows the login dialog, and an account without VIP shows the
                        // subscribe dialog.
                        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContext());
                        if(account!=null){
                            if (isVip){
                                if (!RecentOn){
                                    saveRecent();
                                    RecentOn=true;
                                }
                                EpisodeProgressHUD.show();
                                RetroEpisodeCounter.insert(getContext(), episode.getId(),
                                        AesEncryptDecrypt.getDecryptedString(mSelectedMovie.getTitle())+" ("+mSelectedMovie.getYear()+")"
                                        ,mSelectedMovie.getSeason(), episode, EpisodeProgressHUD,isVip,
                                        EnCVipStream);
                            }else {

                                MyDialog.NotVip(getContext(),"Vip Member Only !","Please Subscribe . . .");
                            }

                        }else{
                            MyDialog.NotLogin(getContext(),"Need Login !","Please Login First . . .");
                        }
                    }
                }

            } else if (item instanceof SerieItem) {


                SerieItem season = (SerieItem) item;
                Log.d(TAG, "Item: " + item.toString());
                // The season is sent under the same "Movie" key that onCreate reads, so the new
                // screen shows that season. The card's main image becomes the shared element
                // "hero", and the cast assumes the card view is a MySeriesCardView.
                Intent intent = new Intent(getActivity(), SeriesDetailActivity.class);
                intent.putExtra("Movie", season);

                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        ((MySeriesCardView) itemViewHolder.view).getMainImageView(),
                        "hero")
                        .toBundle();

                getActivity().startActivity(intent, bundle);
            }
        }
    }

    /**
     * Looks up this series in the recent database on a worker thread, since Room rejects
     * main-thread queries by default, then joins it so RecentOn is settled before onCreate
     * returns; an interrupt skips the wait.
     */
    public void CheckRecentDB(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mSelectedMovie == null) {
                    return;
                }

                // A non-null result from getID means the series is already recorded.
                if(RecentDatabaseClient.getInstance(getActivity()).getSeriesAppDatabase()
                        .recentRoomDao().getID(mSelectedMovie.getId())!=null){
                    RecentOn=true;
                }else {
                    RecentOn=false;
                }


            }
        });
        thread.start();
        try { thread.join(); } catch (InterruptedException ignored) { }
    }

    @SuppressLint("StaticFieldLeak")
    private void saveRecent() {
        class SaveRecent extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... voids) {
                Date d = new Date();
                SerieItem recent =new SerieItem();
                recent.setId(mSelectedMovie.getId());
                recent.setTitle(mSelectedMovie.getTitle());
                recent.setCover(mSelectedMovie.getCover());
                recent.setQuality(mSelectedMovie.getQuality());
                recent.setYear(mSelectedMovie.getYear());
                recent.setEpisode(mSelectedMovie.getEpisode());
                recent.setSeason(mSelectedMovie.getSeason());
                recent.setGenres(mSelectedMovie.getGenres());
                recent.setReview(mSelectedMovie.getReview());
                recent.setLanguage(mSelectedMovie.getLanguage());
                recent.setPhoto(mSelectedMovie.getPhoto());
                // The show date is the current time as yyyy-MM-dd HH:mm:ss text; every other field
                // is copied one by one from mSelectedMovie.
                recent.setShowdate(DateTimeUtils.formatWithPattern(d, "yyyy-MM-dd HH:mm:ss"));

                RecentDatabaseClient.getInstance(getActivity()).getSeriesAppDatabase()
                        .recentRoomDao().insertSeries(recent);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }
        new SaveRecent().execute();
    }
    /**
     * Asks the VIP user endpoint about userid. isVip becomes true only when the returned userid
     * equals the one sent, and an unsuccessful response leaves it unchanged. A network failure
     * shows an error dialog with the exception message.
     */
    private void CheckVip(String userid) {
        Call<VipUserItem> vipUserApi = RetrofitClient.getInstance().getVipUserApi().getVipUser(userid);

        vipUserApi.enqueue(new Callback<VipUserItem>() {
            @Override
            public void onResponse(Call<VipUserItem> call, Response<VipUserItem> response) {
                if (response.isSuccessful()) {


                    if (response.body().getUserid().equals(userid)) {
                        isVip = true;
                    }else {
                        isVip = false;
                    }


                }

            }

            @Override
            public void onFailure(Call<VipUserItem> call, Throwable t) {


                 MyDialog.showInfo(getContext(),"Error!",t.getMessage());






            }
        });
    }
}
