/*
 * Robolectric tests of the main browse screen. Each test starts MainActivity against either the
 * Host.server() URL or a MockWebServer, chosen through the api.base.url property that
 * RetrofitClient reads on every getInstance. It then waits for the fragment's rows or an error
 * dialog, and reads rows, cards, click intents and dialogs back. The helpers share the a and f
 * fields, so browse has to run before rows, card, click or background. tearDown puts api.base.url
 * back so that the next test starts from the Host.server() URL.
 */
package msub.fortv.channel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import msub.fortv.channel.Item.FootBallItem;
import msub.fortv.channel.Item.MoviesItem;
import msub.fortv.channel.Item.SerieItem;
import msub.fortv.channel.Ui.IconHeaderItemPresenter;
import msub.fortv.channel.Ui.LoginActivity;
import msub.fortv.channel.Ui.MyCardView;
import msub.fortv.channel.Util.AesEncryptDecrypt;
import msub.fortv.channel.host.Host;
import msub.fortv.channel.host.SlowDatabase;
import msub.fortv.channel.room.RecentDatabaseClient;
import msub.fortv.channel.stubserver.StubServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private MainActivity a;
    private MainFragment f;
    private final MockWebServer mock = new MockWebServer();
    private String stub;

    @Before
    public void setUp() throws Exception {
        // The URL is kept so that tearDown and the no-network case can point api.base.url back at
        // it.
        stub = Host.server();
        Host.providers();
        // isVip is static, so it is reset here so that a value set in one test does not carry into
        // the next.
        LoginActivity.isVip = false;
    }

    @After
    public void tearDown() throws Exception {
        // A test that switched to the MockWebServer would otherwise leave the property pointing at
        // a server that is shut down next.
        System.setProperty("api.base.url", stub);
        mock.shutdown();
    }

    private void browse() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        f = (MainFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        // The latest dialog before start is remembered, so that a dialog opened by this browse can
        // be told apart from an older one.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Up to 100 steps of Host.run(100), stopping once the fragment has an adapter or a new
        // dialog has appeared, so an error answer ends the wait early.
        for (int t = 0; t < 100 && f.getAdapter() == null && ShadowAlertDialog.getLatestAlertDialog() == d; t++) Host.run(100);
    }

    private ListRow row(int r) {
        return (ListRow) f.getAdapter().get(r);
    }

    private List<String> rows(boolean items) {
        List<String> out = new ArrayList<>();
        for (int r = 0; r < f.getAdapter().size(); r++) {
            // Header name, with a colon only when items are listed, e.g. Latest  (4): Alpha Beta
            // Gamma Delta.
            StringBuilder s = new StringBuilder(row(r).getHeaderItem().getName()).append(items ? ":" : "");
            for (int k = 0; items && k < row(r).getAdapter().size(); k++) {
                Object o = row(r).getAdapter().get(k);
                // Movie and series titles are decrypted because the catalogue sends them
                // encrypted; football cards contribute their id and any other item its toString,
                // such as Settings.
                s.append(" ").append(o instanceof MoviesItem ? AesEncryptDecrypt.getDecryptedString(((MoviesItem) o).getTitle())
                        : o instanceof SerieItem ? AesEncryptDecrypt.getDecryptedString(((SerieItem) o).getTitle())
                        : o instanceof FootBallItem ? ((FootBallItem) o).getId() : o);
            }
            out.add(s.toString());
        }
        return out;
    }

    /**
     * Binds a fresh view holder inside a throwaway FrameLayout through the row's own presenter, so
     * the text checks see what that presenter renders.
     */
    private Presenter.ViewHolder card(int r, int k) {
        Object item = row(r).getAdapter().get(k);
        Presenter p = row(r).getAdapter().getPresenter(item);
        Presenter.ViewHolder vh = p.onCreateViewHolder(new FrameLayout(a));
        p.onBindViewHolder(vh, item);
        return vh;
    }

    private Intent click(int r, int k) {
        // Calls the fragment's click listener directly with the bound card and its row, then
        // returns the intent that the click started.
        f.getOnItemViewClickedListener().onItemClicked(card(r, k), row(r).getAdapter().get(k), null, row(r));
        return Host.nextStarted();
    }

    private Object background(boolean wait) {
        // With wait, polls up to 50 times at 100 ms for a background drawable; without it, reads
        // the current drawable once.
        for (int t = 0; wait && t < 50 && BackgroundManager.getInstance(a).getDrawable() == null; t++) Host.run(100);
        return BackgroundManager.getInstance(a).getDrawable();
    }

    private static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(d).getTitle() + " " + shadowOf(d).getMessage();
    }

    /**
     * Runs r on a new thread and joins it, because Room refuses queries on the main thread.
     */
    private static void off(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        t.join();
    }

    private static String text(Presenter.ViewHolder vh, int id) {
        TextView t = vh.view.findViewById(id);
        // A hidden TextView reads as -, so a card without an IMDb score compares as Night Market
        // (2021) -.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-";
    }

    @Test
    public void browsesTheCatalogueAndOpensEachKindOfCard() throws Exception {
        browse();
        // The 21 rows of the Host.server() catalogue in order; Latest and the movie-count headers
        // have two spaces before the count, series headers one.
        assertEquals(Arrays.asList("Latest  (8)", "Series (6)", "Football", "New Episodes", "2021 Movies  (3)", "2020 Movies  (2)",
                "2019 Movies  (3)", "Korea Movies  (2)", "China Movies  (1)", "Bollywood  (2)", "Japan Movies  (2)", "Action & Adventure",
                "Comedy & Family", "Horror & Thriller", "Animation", "Super Hero", "New Season", "Korea Series (2)",
                "English Series (2)", "Anime (1)", "Settings"), rows(false));
        assertNotNull(MainFragment.mInterstitialAd);
        // Card 0,0 shows IMDb 7.4 and a rating bar at 3.7, half the IMDb score.
        assertEquals(Arrays.asList("Iron Tide (2021)", "7.4", "3.7"), Arrays.asList(text(card(0, 0), R.id.card_title),
                text(card(0, 0), R.id.card_imdb), "" + ((MyCardView) card(0, 0).view).getImdbBar().getRating()));
        assertEquals("Night Market (2021) -", text(card(0, 2), R.id.card_title) + " " + text(card(0, 2), R.id.card_imdb));
        Presenter.ViewHolder reused = card(0, 2);
        // Rebinding the holder that hid its rating with a rated movie has to show the score and
        // the bar again, so binding sets visibility each time instead of keeping the recycled
        // view's hidden state.
        row(0).getAdapter().getPresenter(null).onBindViewHolder(reused, row(0).getAdapter().get(0));
        assertEquals("7.4", text(reused, R.id.card_imdb));
        assertEquals(View.VISIBLE, ((MyCardView) reused.view).getImdbBar().getVisibility());
        // Series cards show their content line: Season 1 for the first, Complete and OnGoing for
        // the third and fourth.
        assertEquals("Season 1 Complete OnGoing", text(card(1, 0), R.id.card_content) + " " + text(card(1, 2), R.id.card_content)
                + " " + text(card(1, 3), R.id.card_content));
        // Movie, series and football cards each start a screen with the item under the extra
        // Movie; row 20, Settings, opens SettingsActivity.
        assertEquals("m1", ((MoviesItem) click(0, 0).getSerializableExtra("Movie")).getId());
        assertEquals("s3", ((SerieItem) click(1, 2).getSerializableExtra("Movie")).getId());
        assertEquals("f2", ((FootBallItem) click(2, 1).getSerializableExtra("Movie")).getId());
        assertEquals("msub.fortv.channel.Ui.SettingsActivity", click(20, 0).getComponent().getClassName());
        f.getTitleViewAdapter().getSearchAffordanceView().performClick();
        assertEquals("msub.fortv.channel.Ui.SearchActivity", Host.nextStarted().getComponent().getClassName());
        background(true);
        BackgroundManager.getInstance(a).clearDrawable();
        // After the background is cleared, selecting a series card sets no drawable within 100 ms,
        // but one appears with longer waiting, so the background load is delayed.
        f.getOnItemViewSelectedListener().onItemSelected(null, row(1).getAdapter().get(0), null, row(1));
        Host.run(100);
        assertNull(background(false));
        assertNotNull(background(true));
    }

    private static String enc(String s) throws Exception {
        // StubServer.encrypt is private; reflection lets the test encrypt its titles with the same
        // method.
        Method m = StubServer.class.getDeclaredMethod("encrypt", String.class);
        m.setAccessible(true);
        return (String) m.invoke(null, s);
    }

    /**
     * The title also serves as the id, and season is always written as a JSON string, which is the
     * text null when no season is passed.
     */
    private static String item(String title, String year, String genres, String language, String season) throws Exception {
        return "{\"id\":\"" + title + "\",\"title\":\"" + enc(title) + "\",\"year\":\"" + year + "\",\"genres\":\"" + genres
                + "\",\"language\":\"" + language + "\",\"season\":\"" + season + "\"}";
    }

    @Test
    public void catalogueAnswerBecomesRowsByTheMembershipRules() throws Exception {
        // Items chosen to test the row rules: language in mixed case (korea, Korea), genres as
        // comma lists, a 2018 movie, series seasons 0, 99 and 3, and empty new-episode and
        // football lists.
        mock.enqueue(new MockResponse().setBody("{\"movies\":[" + item("Alpha", "2021", "Sci-Fi, Action", "korea", null) + ","
                + item("Beta", "2020", "Family", "Korea", null) + "," + item("Gamma", "2018", "Animation, Super Hero", "japan", null) + ","
                + item("Delta", "2019", "Thriller", "india", null) + "],\"series\":[" + item("Kaze", "2020", "Anime", "japan", "0") + ","
                + item("Mori", "2021", "Anime, Action", "korea", "99") + "," + item("Umi", "2021", "Drama", "english", "3")
                + "],\"newepisodes\":[],\"football\":[]}"));
        mock.start();
        System.setProperty("api.base.url", mock.url("/").toString());
        browse();
        // Only one request, to /api/all, is taken here to check that the catalogue comes from a
        // single call.
        assertEquals("/api/all", mock.takeRequest().getPath());
        // Beta's capitalised Korea keeps it out of Korea Movies while Alpha's korea gets in; Gamma
        // from 2018 lands in no year row; of seasons 0, 99 and 3, only Umi's 3 reaches New Season;
        // the empty football list removes the Football row, while the empty New Episodes row
        // stays; Settings stays last.
        assertEquals(Arrays.asList("Latest  (4): Alpha Beta Gamma Delta", "Series (3): Kaze Mori Umi", "New Episodes:",
                "2021 Movies  (1): Alpha", "2020 Movies  (1): Beta", "2019 Movies  (1): Delta", "Korea Movies  (1): Alpha",
                "China Movies  (0):", "Bollywood  (1): Delta", "Japan Movies  (1): Gamma", "Action & Adventure: Alpha",
                "Comedy & Family: Beta", "Horror & Thriller: Delta", "Animation: Gamma", "Super Hero: Gamma", "New Season: Umi",
                "Korea Series (1): Mori", "English Series (1): Umi", "Anime (1): Kaze", "Settings: Settings"), rows(true));
        // The first text on screen is the first Latest card's title with its year appended.
        assertEquals("Alpha (2021)", Host.texts(a).get(0));
    }

    @Test
    public void answerErrorAndNoNetworkShowTheirDialogs() throws Exception {
        // Two queued answers, one for each browse: a 500 status, then a JSON array where an object
        // is expected.
        mock.enqueue(new MockResponse().setResponseCode(500));
        mock.enqueue(new MockResponse().setBody("[]"));
        mock.start();
        System.setProperty("api.base.url", mock.url("/").toString());
        browse();
        // The 500 appears with MockWebServer's status message, Server Error.
        assertEquals("Error! Server Error", dialog());
        browse();
        // Gson's parse failure names the BEGIN_OBJECT it expected, so the dialog carries the
        // converter's exception text.
        assertTrue(dialog(), dialog().matches("Error! .*BEGIN_OBJECT.*"));
        System.setProperty("api.base.url", stub);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        browse();
        assertEquals("Internet Connection Error ! Please Try Again . . .", dialog());
        shadowOf(cm).setActiveNetworkInfo(net);
        // With the network back, the dialog's positive button retries, and the Host.server()
        // catalogue then fills all 21 rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int t = 0; t < 100 && f.getAdapter() == null; t++) Host.run(100);
        assertEquals(21, f.getAdapter().size());
    }

    private static String ago(int days) {
        // 86400000 ms is one day; the L suffix makes days times it a long, so the product cannot
        // overflow int.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    @Test
    public void recentRowsKeepNewestFirstAndDropExpiredEntries() throws Exception {
        final RecentDatabaseClient db = RecentDatabaseClient.getInstance(RuntimeEnvironment.getApplication());
        off(new Runnable() {
            @Override
            public void run() {
                // Movies shown 4, 3 and 1 days ago, then series shown 6, 5 and 0 days ago.
                for (int days : new int[]{4, 3, 1}) {
                    MoviesItem m = new MoviesItem();
                    m.setId("m" + days);
                    m.setTitle("M" + days);
                    m.setShowdate(ago(days));
                    db.getAppDatabase().recentRoomDao().insert(m);
                }
                for (int days : new int[]{6, 5, 0}) {
                    SerieItem s = new SerieItem();
                    s.setId("s" + days);
                    s.setTitle("S" + days);
                    s.setSeason("1");
                    s.setShowdate(ago(days));
                    db.getSeriesAppDatabase().recentRoomDao().insertSeries(s);
                }
            }
        });
        // A slow database: the recent lookup waits a second for the client, after the catalogue has answered.
        SlowDatabase.hold(1000);
        browse();
        // Rows 7 and 8 are the recent rows, newest first; the four-day-old movie and the
        // six-day-old series are gone, while the three-day-old movie and five-day-old series
        // remain.
        assertEquals(Arrays.asList("Recent Movie (2): M1 M3", "Recent Series (2): S0 S5"), rows(true).subList(7, 9));
        final List<String> left = new ArrayList<>();
        off(new Runnable() {
            @Override
            public void run() {
                for (MoviesItem m : db.getAppDatabase().recentRoomDao().getAll()) left.add(m.getTitle());
                for (SerieItem s : db.getSeriesAppDatabase().recentRoomDao().getSeriesAll()) left.add(s.getTitle());
            }
        });
        // The expired rows were deleted from the databases, not only left off the screen; what
        // remains comes back oldest first.
        assertEquals(Arrays.asList("M3", "M1", "S5", "S0"), left);
    }

    @Test
    public void headerIconsFollowTheCategories() {
        // Built without setup, since only the activity's resources and context are needed.
        a = Robolectric.buildActivity(MainActivity.class).get();
        IconHeaderItemPresenter p = new IconHeaderItemPresenter();
        // Similar labels such as Series, Recent Series, Korea Series and English Series must each
        // get a different icon, counts included in the label.
        String[] labels = {"Latest  (8)", "Recent Series (1)", "Korea Series (2)", "English Series (2)", "Series (6)",
                "Korea Movies  (2)", "Anime (1)", "New Season", "Settings"};
        int[] icons = {R.drawable.hdr_latest, R.drawable.hdr_recent_series, R.drawable.hdr_korea_series, R.drawable.hdr_english_series,
                R.drawable.hdr_series, R.drawable.hdr_korea_movies, R.drawable.hdr_anime, R.drawable.hdr_new_season, R.drawable.setting};
        for (int i = 0; i < labels.length; i++) {
            Presenter.ViewHolder vh = p.onCreateViewHolder(new FrameLayout(a));
            p.onBindViewHolder(vh, new ListRow(new HeaderItem(0, labels[i]), new ArrayObjectAdapter()));
            ImageView icon = vh.view.findViewById(R.id.header_icon);
            // Constant states are compared because each getDrawable call returns a new object; the
            // label serves as the failure message.
            assertEquals(labels[i], a.getResources().getDrawable(icons[i], null).getConstantState(), icon.getDrawable().getConstantState());
        }
    }
}
