/*
 * Shows a TV details screen for the single movie passed in the launching intent, built on
 * Leanback's details fragment. onCreate prepares two progress dialogs and calls initSetUpUi. That
 * method checks connectivity, starts a VIP lookup for whichever account is signed in, and
 * assembles the adapter: an overview row with two play actions, the presenter that handles those
 * actions, and a related-movies row added when its network call returns. Stream URLs are decrypted
 * either straight from the intent's movie or, for entries saved as recently watched, from a fresh
 * fetch by id. Clicking an action records the movie in the local recent database at most once,
 * then hands the decrypted URL to RetroCounter. The VIP action also needs a login and a positive
 * CheckVip result.
 */
package msub.fortv.channel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.app.DetailsSupportFragmentBackgroundController;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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

import msub.fortv.channel.Item.MoviesItem;
import msub.fortv.channel.Item.VipUserItem;
import msub.fortv.channel.Ui.MyCardView;
import msub.fortv.channel.Util.AesEncryptDecrypt;
import msub.fortv.channel.helper.MyDialog;
import msub.fortv.channel.helper.NetWorkCheck;
import msub.fortv.channel.retrofit.RetroCounter;
import msub.fortv.channel.retrofit.RetrofitClient;
import msub.fortv.channel.room.RecentDatabaseClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoDetailsFragment extends DetailsSupportFragment {
    private static final String TAG = "VideoDetailsFragment";
    /**
     * Ids given to the overview row's actions and matched in onActionClicked to choose the free or
     * the VIP stream.
     */
    private static final int ACTION_Free_Server = 1;
    private static final int ACTION_Vip_Server = 2;
    private static final int ACTION_Vip_Server_Speed = 3;
    public static InterstitialAd mInterstitialAd;
    double d;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Card image size in dp; convertDpToPixel turns it into pixels for Glide's CustomTarget, so 1
     * dp at density 2.0 becomes a 2 px target.
     */
    private static final int DETAIL_THUMB_WIDTH = 1;
    private static final int DETAIL_THUMB_HEIGHT = 1;
    private View mRootView;
    private MoviesItem mSelectedMovie;
    private DetailsSupportFragmentBackgroundController mDetailsBackground;
    private ClassPresenterSelector mPresenterSelector;
    private ArrayObjectAdapter mAdapter;
    private static final int NUM_COLS = 10;
    private com.facebook.ads.InterstitialAd fInterstitialAd;
    private List<MoviesItem> youmayalso;
    private KProgressHUD progressHUD, progressHUD2;
    /**
     * True once the movie is known to be in the recent database, set by CheckRecentDB or right
     * after saveRecent, so each click path inserts the movie at most once per fragment.
     */
    private boolean RecentOn;
    List<VipUserItem> vipUserItems;
    /**
     * Written only by CheckVip's callback; it stays false until that response arrives, so a VIP
     * click before then gets the not-VIP dialog.
     */
    public boolean isVip = false;
    /**
     * Hold the decrypted free and VIP URLs; they stay null until decryption runs, which for recent
     * entries waits on a network response.
     */
    private String EnCString, EnCVipStream;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate DetailsFragment");
        super.onCreate(savedInstanceState);

        mDetailsBackground = new DetailsSupportFragmentBackgroundController(this);
        youmayalso = new ArrayList<>();
        vipUserItems = new ArrayList<>();

        // progressHUD is shown on action clicks and passed into RetroCounter.insert; progressHUD2
        // covers only the recent-stream fetch and is dismissed in both of its callbacks.
        progressHUD = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Checking Server !")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        progressHUD2 = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Checking Server !")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        sharedPreferences = getActivity().getSharedPreferences("threeclick", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // initSetUpUi must run first because it sets mSelectedMovie; otherwise the lookup thread
        // in CheckRecentDB returns early and RecentOn stays false.
        initSetUpUi();
        CheckRecentDB();
    }

    private void initSetUpUi() {
        // Without connectivity nothing is built; the retry dialog's listener calls this method
        // again.
        if (NetWorkCheck.isInternetAvailable(getActivity())) {
            // A Facebook token takes precedence and the Google account is used only without one;
            // with neither, no VIP check runs and isVip stays false.
            if (AccessToken.getCurrentAccessToken() == null) {
                if (GoogleSignIn.getLastSignedInAccount(getContext()) != null) {
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContext());
                    CheckVip(account.getId());
                }
            } else {
                CheckVip(Profile.getCurrentProfile().getId());
            }
            Intent intent = getActivity().getIntent();
            // The key here is the literal "Movie", while ItemViewClickedListener stores its extra
            // under the R.string.movie resource, so the two must match for related-movie clicks to
            // load.
            mSelectedMovie = (MoviesItem) intent.getSerializableExtra("Movie");
            if (mSelectedMovie != null) {
                // Selector and adapter must exist before the setup calls, since the overview row
                // is added to mAdapter and each presenter is registered in mPresenterSelector.
                mPresenterSelector = new ClassPresenterSelector();
                mAdapter = new ArrayObjectAdapter(mPresenterSelector);
                setupDetailsOverviewRow();
                setupDetailsOverviewRowPresenter();
                setupRelatedMovieListRow();
                setAdapter(mAdapter);
                initializeBackground(mSelectedMovie);
                setOnItemViewClickedListener(new ItemViewClickedListener());
            } else {
                // With no movie extra the user is sent to MainActivity; this fragment's activity
                // is not finished here.
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        } else {
            MyDialog.Refresh(getContext(), "Internet Connection Error !", "Please Try Again . . .", onClickListener);
        }
    }

    private void initializeBackground(MoviesItem data) {
        // Parallax is enabled at once, while the cover bitmap arrives asynchronously;
        // onLoadCleared is left empty, so a bitmap that was already set stays in place.
        mDetailsBackground.enableParallax();
        Glide.with(getActivity())
                .asBitmap()
                .load(data.getCover())
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap,
                                                Transition<? super Bitmap> transition) {
                        mDetailsBackground.setCoverBitmap(bitmap);
                        // Notifying the whole range makes every row rebind over the new
                        // background.
                        mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

    }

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
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        Log.d(TAG, "details overview card image url ready: " + resource);
                        row.setImageDrawable(resource);
                        mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

        ArrayObjectAdapter adapter = new ArrayObjectAdapter();
        // Each Action takes an id, a label and a second line of text.
        adapter.add(new Action(ACTION_Free_Server, "Watch Stream", "Free Server"));
        adapter.add(new Action(ACTION_Vip_Server, "Watch Vip Stream", "Fast Server"));
        row.setActionsAdapter(adapter);

        // Added first so the overview row sits at index 0, above the related row that arrives
        // later.
        mAdapter.add(row);
    }

    private void setupDetailsOverviewRowPresenter() {
        // Set detail background.
        FullWidthDetailsOverviewRowPresenter detailsPresenter =
                new FullWidthDetailsOverviewRowPresenter(new DetailsDescriptionPresenter());
        detailsPresenter.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.selected_background));

        // Hook up transition element.
        FullWidthDetailsOverviewSharedElementHelper sharedElementHelper = new FullWidthDetailsOverviewSharedElementHelper();
        sharedElementHelper.setSharedElementEnterTransition(getActivity(), "hero");
        detailsPresenter.setListener(sharedElementHelper);
        detailsPresenter.setParticipatingEntranceTransition(true);
        // saveRecent stores "recent" in place of the real stream fields, so a movie opened from
        // the recent list must have its real URLs fetched again by id.
        if (mSelectedMovie.getStream().equals("recent")) {
            progressHUD2.show();
            RetrofitClient.getInstance().getStream().getStream(mSelectedMovie.getId()).enqueue(new Callback<MoviesItem>() {
                @Override
                public void onResponse(Call<MoviesItem> call, Response<MoviesItem> response) {
                    progressHUD2.dismiss();
                    if (response.isSuccessful()) {
                        // Only this successful branch fills the URLs; on an error or failure they
                        // stay null while the actions remain clickable.
                        EnCString = AesEncryptDecrypt.getDecryptedString(response.body().getStream());
                        EnCVipStream = AesEncryptDecrypt.getDecryptedString(response.body().getVstream());
                    } else {
                        MyDialog.showInfo(getContext(), "Error", response.message());
                    }
                }

                @Override
                public void onFailure(Call<MoviesItem> call, Throwable t) {
                    progressHUD2.dismiss();
                    MyDialog.showInfo(getContext(), "Error", t.getMessage());
                }
            });
        } else {
            // Movies from the catalogue carry their encrypted streams directly and are decrypted
            // without a network call.
            EnCString = AesEncryptDecrypt.getDecryptedString(mSelectedMovie.getStream());
            EnCVipStream = AesEncryptDecrypt.getDecryptedString(mSelectedMovie.getVstream());
        }

        detailsPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // Free path: the recent entry is saved if needed, then the free URL is passed with
                // the VIP flag false.
                if (action.getId() == ACTION_Free_Server) {
                    if (!RecentOn) {
                        saveRecent();
                        RecentOn = true;
                    }
                    progressHUD.show();
                    RetroCounter.insert(getContext(), mSelectedMovie.getId(), progressHUD, mSelectedMovie, false, EnCString);

                } else if (action.getId() == ACTION_Vip_Server) {
                    // VIP path uses the same login precedence as initSetUpUi; a Google-only user
                    // still needs isVip, and a user with no login gets the NotLogin dialog.
                    if (AccessToken.getCurrentAccessToken() == null) {
                        if (GoogleSignIn.getLastSignedInAccount(getContext()) != null) {
                            if (isVip) {
                                progressHUD.show();
                                if (!RecentOn) {
                                    saveRecent();
                                    RecentOn = true;
                                }
                                RetroCounter.insert(getContext(), mSelectedMovie.getId(), progressHUD, mSelectedMovie, true, EnCVipStream);
                            } else {
                                MyDialog.NotVip(getContext(), "Vip Member Only !", "Please Subscribe . . .");
                            }

                        } else {
                            MyDialog.NotLogin(getContext(), "Need Login !", "Please Login First . . .");
                        }
                    } else {
                        // Facebook-logged-in user: only the isVip result decides between playing
                        // and the subscribe dialog.
                        if (isVip) {
                            progressHUD.show();
                            if (!RecentOn) {
                                saveRecent();
                                RecentOn = true;
                            }
                            RetroCounter.insert(getContext(), mSelectedMovie.getId(), progressHUD, mSelectedMovie, true, EnCVipStream);
                        } else {
                            MyDialog.NotVip(getContext(), "Vip Member Only !", "Please Subscribe . . .");
                        }
                    }
                }
            }

        });
        // Maps DetailsOverviewRow to this presenter; the ListRow presenter is registered
        // separately once related movies arrive.
        mPresenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
    }


    private void setupRelatedMovieListRow() {
        final String genre = mSelectedMovie.getGenres();
        final String subgenre;
        // Builds the query prefix: a genre longer than four characters uses its first four, so
        // "Action, Drama" becomes "Acti"; a shorter one uses up to two, so "War" becomes "Wa" and
        // an empty genre stays empty.
        if (genre.length() > 4) {
            subgenre = genre.substring(0, 4);
        } else {
            subgenre = genre.substring(0, Math.min(2, genre.length()));
        }
        RetrofitClient.getInstance().getRelatedMovieApi().getRelatedMovies(subgenre).enqueue(new Callback<ArrayList<MoviesItem>>() {
            @Override
            public void onResponse(Call<ArrayList<MoviesItem>> call, Response<ArrayList<MoviesItem>> response) {
                if (response.isSuccessful()) {
                    // Results are appended to the youmayalso field and then copied into the row
                    // adapter, so a second successful call would add to the earlier items.
                    for (int i = 0; i < response.body().size(); i++) {
                        youmayalso.add(response.body().get(i));
                    }
                    CardPresenter cardPresenter = new CardPresenter();
                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                    for (int i = 0; i < youmayalso.size(); i++) {
                        listRowAdapter.add(youmayalso.get(i));
                    }
                    HeaderItem header = new HeaderItem(0, "You May Also Like This");
                    // The related row is appended after the overview row; on failure or a
                    // non-success response no related row is ever shown.
                    mAdapter.add(new ListRow(header, listRowAdapter));
                    mPresenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MoviesItem>> call, Throwable t) {
            }
        });
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            // Only MoviesItem clicks navigate; the cast below expects the card view created for
            // related-movie items to be a MyCardView.
            if (item instanceof MoviesItem) {
                MoviesItem movie = (MoviesItem) item;
                Log.d(TAG, "Item: " + item.toString());
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                // Opens another details screen; the "hero" shared-element name matches the one set
                // in setupDetailsOverviewRowPresenter, so the poster animates across.
                intent.putExtra(getResources().getString(R.string.movie), movie);

                Bundle bundle =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                                getActivity(),
                                ((MyCardView) itemViewHolder.view).getMainImageView(),
                                "hero")
                                .toBundle();
                getActivity().startActivity(intent, bundle);
            }
        }
    }

    /**
     * Rounds to the nearest pixel, so 1 dp at density 1.5 gives Math.round(1.5) = 2.
     */
    private int convertDpToPixel(Context ctx, int dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Runs the Room lookup on a worker thread but joins it, so onCreate waits for RecentOn before
     * returning while the query stays off the main thread.
     */
    public void CheckRecentDB() {

        class GetSaveTasks extends Thread {
            @Override
            public void run() {
                if (mSelectedMovie == null) {
                    return;
                }
                MoviesItem moviesItem = RecentDatabaseClient
                        .getInstance(getActivity())
                        .getAppDatabase()
                        .recentRoomDao()
                        .getID(mSelectedMovie.getId());
                // Any stored entry with this id counts as already saved.
                if (moviesItem != null) {
                    RecentOn = true;
                } else {
                    RecentOn = false;
                }
            }
        }

        GetSaveTasks gt = new GetSaveTasks();
        gt.start();
        // If the wait is interrupted, RecentOn keeps whatever value the thread had written so far,
        // or false.
        try { gt.join(); } catch (InterruptedException ignored) { }
    }

    /**
     * Copies the movie into a new record with both stream fields set to "recent" and a save
     * timestamp; reopening that record takes the refetch branch in
     * setupDetailsOverviewRowPresenter.
     */
    private void saveRecent() {

        class SaveRecent extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... voids) {

                Date date = new Date();
                MoviesItem movies = new MoviesItem();
                movies.setId(mSelectedMovie.getId());
                movies.setTitle(mSelectedMovie.getTitle());
                movies.setCount(mSelectedMovie.getCount());
                movies.setCover(mSelectedMovie.getCover());
                movies.setQuality(mSelectedMovie.getQuality());
                movies.setYear(mSelectedMovie.getYear());
                movies.setGenres(mSelectedMovie.getGenres());
                movies.setReview(mSelectedMovie.getReview());
                movies.setGetview(mSelectedMovie.getGetview());
                movies.setStream("recent");
                movies.setLanguage(mSelectedMovie.getLanguage());
                movies.setPhoto(mSelectedMovie.getPhoto());
                movies.setImdb(mSelectedMovie.getImdb());
                // The pattern gives year-month-day followed by 24-hour time, so saved entries sort
                // correctly as text.
                movies.setShowdate(DateTimeUtils.formatWithPattern(date, "yyyy-MM-dd HH:mm:ss"));
                movies.setVstream("recent");

                RecentDatabaseClient.getInstance(getActivity()).getAppDatabase()
                        .recentRoomDao()
                        .insert(movies);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }

        // Execution is asynchronous; RecentOn is set by the caller immediately, before the insert
        // finishes.
        new SaveRecent().execute();
    }

    /**
     * isVip becomes true only when the returned user id equals the requested one; a non-success
     * response leaves isVip unchanged, and a failure shows an error dialog.
     */
    private void CheckVip(final String userid) {
        RetrofitClient.getInstance().getVipUserApi().getVipUser(userid).enqueue(new Callback<VipUserItem>() {
            @Override
            public void onResponse(Call<VipUserItem> call, Response<VipUserItem> response) {
                if (response.isSuccessful()) {
                    if (response.body().getUserid().equals(userid)) {
                        isVip = true;
                    } else {
                        isVip = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<VipUserItem> call, Throwable t) {
                MyDialog.showInfo(getContext(), "Error!", t.getMessage());
            }
        });
    }

    /**
     * The retry listener reruns the full setup, including the connectivity check, whenever the
     * refresh dialog's button is pressed.
     */
    DialogInterface.OnClickListener onClickListener =
            (dialog, which) -> initSetUpUi();
}
