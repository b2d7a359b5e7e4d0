/*
 * Robolectric tests for the movie details screen. setUp loads the movie list from the API for
 * every test, and details() launches DetailsActivity with a movie as the "Movie" extra and keeps
 * its DetailsSupportFragment. Interaction goes through the real view tree: view() searches depth
 * first for a view of a given type whose text starts with a prefix, and click() presses the
 * matched action and returns the next started Intent. Checks cover the rendered texts, the related
 * row, the background cover, dialogs, the API view counter and the recent-movie Room entry.
 */
package msub.fortv.channel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.app.DetailsSupportFragmentBackgroundController;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import msub.fortv.channel.Item.MoviesItem;
import msub.fortv.channel.Ui.LoginActivity;
import msub.fortv.channel.host.Host;
import msub.fortv.channel.host.VipServer;
import msub.fortv.channel.retrofit.RetrofitClient;
import msub.fortv.channel.room.RecentDatabaseClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsFragmentTest {

    private String server;
    private List<MoviesItem> movies;
    private FragmentActivity activity;
    private DetailsSupportFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.providers();
        signOut();
        // Tests pick movies by position (0, 2 and 4), so the order of the fixture list matters.
        movies = RetrofitClient.getInstance().getAllApi().getAll().execute().body().movies;
    }

    @After
    public void signOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void details(MoviesItem m) throws Exception {
        activity = (FragmentActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("Movie", m));
        fragment = (DetailsSupportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.details_fragment);
        // The wait lets the asynchronous loads fill the details and related rows before any check.
        Host.run(1500);
    }

    /**
     * Returns the first match in depth-first child order, or null. When text is non-null the match
     * is cast to TextView, so only TextView types may be paired with a text prefix.
     */
    private View view(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().startsWith(text))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = view(((ViewGroup) v).getChildAt(i), type, text);
            if (r != null) return r;
        }
        return null;
    }

    /**
     * Returns null when the click starts nothing, as with the VIP dialogs below.
     */
    private Intent click(String action) {
        view(activity.getWindow().getDecorView(), TextView.class, action).performClick();
        Host.run(1000);
        return Host.nextStarted();
    }

    private ObjectAdapter related() {
        // The header is asserted on every call, so a change in row order fails here rather than
        // later.
        ListRow row = (ListRow) fragment.getAdapter().get(1);
        assertEquals("You May Also Like This", row.getHeaderItem().getName());
        return row.getAdapter();
    }

    private static String title(Object m) {
        return ((MoviesItem) m).getTitle();
    }

    @Test
    public void showsTheMovieItsRelatedRowAndOpensARelatedMovie() throws Exception {
        MoviesItem m1 = movies.get(0);
        details(m1);
        List<String> texts = Host.texts(activity);
        // The leading space in " 7.4" and the review's trailing newline are part of the exact
        // rendered texts.
        for (String t : new String[]{"Iron Tide (2021)", "HD", m1.getCount(), m1.getGetview(), "Action, Super Hero", "English", " 7.4",
                "A harbour city wakes up to a tide that will not go out.\n"}) {
            assertTrue(t, texts.contains(t));
        }
        // 3.7 is half of the 7.4 IMDb score shown above.
        assertEquals(3.7f, ((MaterialRatingBar) view(activity.getWindow().getDecorView(), MaterialRatingBar.class, null)).getRating(), 0.01);
        // The background controller is a private field, so reflection is used to confirm that a
        // cover bitmap was loaded.
        Field bg = VideoDetailsFragment.class.getDeclaredField("mDetailsBackground");
        bg.setAccessible(true);
        assertNotNull(((DetailsSupportFragmentBackgroundController) bg.get(fragment)).getCoverBitmap());
        ObjectAdapter row = related();
        // Two related movies; the second is the fifth movie of the list.
        assertEquals(2, row.size());
        assertEquals(title(movies.get(4)), title(row.get(1)));

        // Selecting row 1 without animation renders its cards, so a MyCardView exists to click;
        // the first card opens details for related item 0.
        fragment.setSelectedPosition(1, false);
        Host.run(300);
        view(activity.getWindow().getDecorView(), msub.fortv.channel.Ui.MyCardView.class, null).performClick();
        Intent next = Host.nextStarted();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title(row.get(0)), title(next.getSerializableExtra("Movie")));
    }

    @Test
    public void hidesTheRatingWithoutImdbCutsALongReviewAndUsesTwoLettersOfShortGenres() throws Exception {
        MoviesItem m3 = movies.get(2);
        m3.setGenres("Hor");
        // A new char[900] is all NUL characters, which replace turns into 900 'x' characters.
        m3.setReview(new String(new char[900]).replace('\0', 'x'));
        details(m3);
        assertEquals(View.GONE, view(activity.getWindow().getDecorView(), MaterialRatingBar.class, null).getVisibility());
        assertFalse(Host.texts(activity).contains("IMDb"));
        String body = ((TextView) view(activity.getWindow().getDecorView(), TextView.class, "xxx")).getText().toString();
        // The review is cut to under 820 characters and ends with READ MORE.
        assertTrue(body, body.length() < 820 && body.endsWith("READ MORE"));
        // With the three-letter genre "Hor", the related row still lists this same movie first.
        assertEquals(title(m3), title(related().get(0)));
        m3.setGenres("A");
        details(m3);
        // A one-letter genre must still load a screen whose related row has the expected header.
        related();
    }

    @Test
    public void noNetworkShowsTheRetryDialogAndNoLookupFailsBehindIt() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo on = cm.getActiveNetworkInfo();
        final AtomicReference<Throwable> thrown = new AtomicReference<>();
        // Any exception thrown on any thread while loading is captured instead of lost; the
        // finally block restores the handler and the network even when details() throws.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        shadowOf(cm).setActiveNetworkInfo(null);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.set(e));
        try {
            details(movies.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            shadowOf(cm).setActiveNetworkInfo(on);
        }
        assertEquals("Internet Connection Error !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The retry dialog is shown and nothing failed behind it.
        assertNull(thrown.get());
    }

    @Test
    public void watchStreamSavesTheRecentEntryCountsAndPlaysAndTheEntryFetchesItsLinks() throws Exception {
        // View count read before playing, so exactly one increment can be checked afterwards.
        String views = RetrofitClient.getInstance().getStream().getStream("m1").execute().body().getGetview();
        details(movies.get(0));
        Intent play = click("Watch Stream");
        assertEquals(PlaybackActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server + "media/m1.m3u8", play.getStringExtra("Stream"));
        // The default of true means this passes only when the Vip extra was set to false.
        assertFalse(play.getBooleanExtra("Vip", true));
        assertEquals(Integer.parseInt(views) + 1,
                Integer.parseInt(RetrofitClient.getInstance().getStream().getStream("m1").execute().body().getGetview()));

        final AtomicReference<MoviesItem> recent = new AtomicReference<>();
        // The DAO query runs on a separate thread; the AtomicReference carries the result out of
        // the lambda and join waits for it.
        Thread t = new Thread(() -> recent.set(RecentDatabaseClient.getInstance(activity).getAppDatabase().recentRoomDao().getID("m1")));
        t.start();
        t.join();
        // The saved entry keeps "recent" in place of both stream links and records today's date.
        assertEquals("recent", recent.get().getStream());
        assertEquals("recent", recent.get().getVstream());
        assertTrue(recent.get().getShowdate().startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date())));

        details(recent.get());
        // Opening the recent entry still plays the real m1 link, so the links are fetched by id
        // rather than taken from the entry.
        assertEquals(server + "media/m1.m3u8", click("Watch Stream").getStringExtra("Stream"));
        // An id the server does not know leads to the Not Found dialog.
        recent.get().setId("gone");
        details(recent.get());
        assertEquals("Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void vipStreamNeedsLoginThenASubscription() throws Exception {
        details(movies.get(0));
        // Signed out, no activity starts; the login dialog's positive button then opens
        // LoginActivity.
        assertNull(click("Watch Vip Stream"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Login !", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // The token uses the SDK's application id and no expiry date.
        AccessToken.setCurrentAccessToken(new AccessToken("token", FacebookSdk.getApplicationId(), "u1",
                null, null, null, null, null, null, null));
        Profile.setCurrentProfile(new Profile("u1", "Ann", null, "Lee", "Ann Lee", null));
        details(movies.get(0));
        // Signed in without a subscription, the member-only dialog appears instead of playback.
        assertNull(click("Watch Vip Stream"));
        assertEquals("Vip Member Only !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // While the VipServer is open, the VIP action plays the m1v link with the Vip extra set.
        try (VipServer vip = new VipServer("1")) {
            details(movies.get(0));
            Intent play = click("Watch Vip Stream");
            assertTrue(play.getBooleanExtra("Vip", false));
            assertEquals(server + "media/m1v.mp3", play.getStringExtra("Stream"));
        }
    }
}
