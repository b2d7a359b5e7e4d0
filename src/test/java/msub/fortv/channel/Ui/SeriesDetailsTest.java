/*
 * Robolectric tests for the series details screen: each test fetches a series from the catalogue
 * API, launches SeriesDetailActivity with it under the "Movie" extra, and drives
 * SeriesDetailsFragment by calling its item click listener directly. Results are read back from
 * the next started Intent, the latest AlertDialog, the view count the episodes API reports and the
 * recent-series Room table. setUp keeps the server base URL and clears any Facebook session, and
 * signOut runs again after each test so a token set by one test is gone before the next.
 */
package msub.fortv.channel.Ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import msub.fortv.channel.Item.EpisodeItem;
import msub.fortv.channel.Item.SerieItem;
import msub.fortv.channel.R;
import msub.fortv.channel.SeriesDetailsDescriptionPresenter;
import msub.fortv.channel.host.Host;
import msub.fortv.channel.host.VipServer;
import msub.fortv.channel.retrofit.RetrofitClient;
import msub.fortv.channel.room.RecentDatabaseClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeriesDetailsTest {
    /**
     * Base URL from Host.server(); expected stream links are this value followed by "media/...".
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = Host.server();
        Host.providers();
        signOut();
    }

    @After
    public void signOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * Scans the series list of the full catalogue for the id and throws an AssertionError naming
     * it when absent, so a missing fixture fails here instead of putting null into the launch
     * extra.
     */
    static SerieItem series(String id) throws Exception {
        for (SerieItem s : RetrofitClient.getInstance().getAllApi().getAll().execute().body().series) {
            if (s.getId().equals(id)) return s;
        }
        throw new AssertionError(id);
    }

    /**
     * The 1500 ms wait lets the screen's loading settle before the fragment is looked up by its
     * layout id.
     */
    private SeriesDetailsFragment open(String id) throws Exception {
        FragmentActivity a = (FragmentActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(),
                SeriesDetailActivity.class).putExtra("Movie", series(id)));
        Host.run(1500);
        return (SeriesDetailsFragment) a.getSupportFragmentManager().findFragmentById(R.id.series_details_fragment);
    }

    /**
     * Fakes a leanback click without focus or key events: takes item index of the ListRow at
     * position row, builds a view holder from that item's own presenter on a throwaway
     * FrameLayout, and passes both to the fragment's listener. As the first test asserts, rows 1,
     * 2 and 3 are the free server, VIP server and related seasons rows.
     */
    private void click(SeriesDetailsFragment f, int row, int index) {
        ListRow r = (ListRow) ((ArrayObjectAdapter) f.getAdapter()).get(row);
        Object item = r.getAdapter().get(index);
        Presenter.ViewHolder vh = r.getAdapter().getPresenter(item).onCreateViewHolder(new FrameLayout(f.getActivity()));
        f.getOnItemViewClickedListener().onItemClicked(vh, item, null, r);
        Host.run(1000);
    }

    private String dialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown yet.
        return d == null ? null : shadowOf(d).getTitle().toString();
    }

    /**
     * Re-reads the episodes of s1 from the API on every call, so a before and after comparison
     * sees the server's counter; the count arrives as a string and is parsed.
     */
    private int views(String episode) throws Exception {
        for (EpisodeItem e : RetrofitClient.getInstance().getEpisodesApi().getEpisodes("s1").execute().body()) {
            if (e.getId().equals(episode)) return Integer.parseInt(e.getview());
        }
        throw new AssertionError(episode);
    }

    @Test
    public void showsSeriesRowsRelatedSeasonAndPlaysAFreeEpisode() throws Exception {
        SeriesDetailsFragment f = open("s1");
        assertTrue(Host.texts(f.getActivity()).containsAll(Arrays.asList("Seoul Nights (2020)",
                "Season 1 (Episode 2)", "HD", "Drama, Romance", "Korea")));
        List<String> headers = new ArrayList<>();
        ArrayObjectAdapter rows = (ArrayObjectAdapter) f.getAdapter();
        // Position 0 is left out; the three ListRows with headers start at 1.
        for (int i = 1; i < rows.size(); i++) headers.add(((ListRow) rows.get(i)).getHeaderItem().getName());
        assertEquals(Arrays.asList("Watch Stream Free Server", "Watch Stream Vip Server", "Related Seasons"), headers);
        // Selecting the free server row renders its episode cards, which is what puts the episode
        // titles and the size text into the view tree.
        f.setSelectedPosition(1);
        Host.run(300);
        assertTrue(Host.texts(f.getActivity()).containsAll(Arrays.asList("Episode 1", "350 MB", "Episode 2")));

        // Row 3, item 0 is a related season; clicking it opens another details screen carrying
        // series s2.
        click(f, 3, 0);
        Intent related = Host.nextStarted();
        assertEquals(SeriesDetailActivity.class.getName(), related.getComponent().getClassName());
        assertEquals("s2", ((SerieItem) related.getSerializableExtra("Movie")).getId());

        // Count taken before playing, so the later check shows exactly one increment for one play.
        int before = views("s1e1");
        click(f, 1, 0);
        Intent play = Host.nextStarted();
        assertEquals(EpisodePlaybackActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(base + "media/s1e1.m3u8", play.getStringExtra("Stream"));
        assertEquals("Seoul Nights (2020)", play.getStringExtra("title"));
        assertEquals("1", play.getStringExtra("season"));
        assertEquals(before + 1, views("s1e1"));
        // The one-element array carries the DAO result out of the lambda, and join makes the
        // assertion wait for the query.
        final SerieItem[] recent = new SerieItem[1];
        Thread t = new Thread(() -> recent[0] = RecentDatabaseClient.getInstance(RuntimeEnvironment.getApplication())
                .getSeriesAppDatabase().recentRoomDao().getID("s1"));
        t.start();
        t.join();
        assertNotNull(recent[0]);
    }

    @Test
    public void seasonTextsAndReadMore() throws Exception {
        SeriesDetailsDescriptionPresenter p = new SeriesDetailsDescriptionPresenter();
        List<String> shown = new ArrayList<>();
        for (String id : new String[]{"s3", "s4"}) {
            SerieItem s = series(id);
            // Ninety copies of "long story" give a 900-character review, long enough for the
            // presenter to cut it and append READ MORE.
            s.setReview(String.join("", Collections.nCopies(90, "long story")));
            Presenter.ViewHolder vh = p.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
            p.onBindViewHolder(vh, s);
            Host.texts(vh.view, shown);
        }
        // The two series differ in season status, so one card reads Complete and the other
        // OnGoing.
        assertTrue(shown.containsAll(Arrays.asList("Complete (Episode 2)", "OnGoing (Episode 1)")));
        // The last text collected belongs to the s4 review, which must end with the cut marker.
        assertTrue(shown.get(shown.size() - 1).endsWith("READ MORE"));
    }

    @Test
    public void vipRowNeedsLoginThenSubscription() throws Exception {
        // Signed out, a click on the VIP row shows the login dialog rather than playing.
        click(open("s1"), 2, 0);
        assertEquals("Need Login !", dialogTitle());

        // Expiry at Long.MAX_VALUE / 2 milliseconds puts it far in the future, so the token counts
        // as current; the profile uses the same user id u1.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "app", "u1", null, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(Long.MAX_VALUE / 2), null, null));
        Profile.setCurrentProfile(new Profile("u1", "A", null, "B", "A B", null));
        // Signed in but without a VIP subscription: the member-only dialog appears and no activity
        // starts.
        click(open("s1"), 2, 0);
        assertEquals("Vip Member Only !", dialogTitle());
        assertEquals(null, Host.nextStarted());

        // VipServer is closed by try-with-resources when the block ends; inside it, item 1 of the
        // VIP row plays the s1e2v link flagged as Vip.
        try (VipServer vip = new VipServer("1")) {
            click(open("s1"), 2, 1);
            Intent play = Host.nextStarted();
            assertTrue(play.getBooleanExtra("Vip", false));
            assertEquals(base + "media/s1e2v.m3u8", play.getStringExtra("Stream"));
        }
    }
}
