/*
 * Opens search the way a user would, from the main browse screen's search affordance once its rows
 * have loaded, and checks the results shown by MySearchFragment. results flattens the results
 * adapter into one string of row names and decrypted titles. click binds a result card, sends it
 * through the rows fragment's click listener and returns the intent that was started.
 */
package msub.fortv.channel.Ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import msub.fortv.channel.Item.MoviesItem;
import msub.fortv.channel.Item.SerieItem;
import msub.fortv.channel.MainActivity;
import msub.fortv.channel.MainFragment;
import msub.fortv.channel.R;
import msub.fortv.channel.Util.AesEncryptDecrypt;
import msub.fortv.channel.host.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity a;
    private MySearchFragment f;

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.providers();
        LoginActivity.isVip = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment browse = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        // Waits for the browse adapter for up to 100 rounds of 100 ms, ten seconds in all,
        // stopping as soon as it is set.
        for (int t = 0; t < 100 && browse.getAdapter() == null; t++) Host.run(100);
        browse.getTitleViewAdapter().getSearchAffordanceView().performClick();
        // The affordance click starts SearchActivity, which is then launched from that intent.
        a = (SearchActivity) Host.launch(Host.nextStarted());
        f = (MySearchFragment) a.getSupportFragmentManager().findFragmentById(R.id.search_fragment);
    }

    private String results() {
        StringBuilder s = new StringBuilder();
        ObjectAdapter rows = f.getResultsAdapter();
        for (int r = 0; r < rows.size(); r++) {
            ListRow row = (ListRow) rows.get(r);
            s.append(row.getHeaderItem().getName()).append(":");
            for (int k = 0; k < row.getAdapter().size(); k++) {
                Object o = row.getAdapter().get(k);
                // Titles are stored encrypted, so each one is decrypted first. Any item that is
                // not a MoviesItem is read as a SerieItem.
                s.append(" ").append(AesEncryptDecrypt.getDecryptedString(o instanceof MoviesItem
                        ? ((MoviesItem) o).getTitle() : ((SerieItem) o).getTitle()));
            }
        }
        return s.toString();
    }

    private Intent click(int k) {
        // Only the first row is used; in this data it holds every result.
        ListRow row = (ListRow) f.getResultsAdapter().get(0);
        Object item = row.getAdapter().get(k);
        Presenter p = row.getAdapter().getPresenter(item);
        Presenter.ViewHolder vh = p.onCreateViewHolder(new FrameLayout(a));
        p.onBindViewHolder(vh, item);
        // The bound card holder goes to the listener as a real click would send it; the row holder
        // is passed as null.
        f.getRowsSupportFragment().getOnItemViewClickedListener().onItemClicked(vh, item, null, row);
        return Host.nextStarted();
    }

    @Test
    public void searchesDecryptedTitlesAfter300msAndOpensResults() {
        // Opening search has stored 1 under threeclick.
        assertEquals(1, a.getSharedPreferences("threeclick", 0).getInt("threeclick", 0));
        // Unpaused, each frame request moves the clock 15 ms on at once, so an animation still
        // running (started by a load that other threads finish late) carries idleFor(299) past
        // 300 ms. Paused, only idleFor moves it.
        ShadowChoreographer.setPaused(true);
        f.setSearchQuery("bLADE", false);
        // At 299 ms the search has not run yet, and one more millisecond reaches the 300 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals("", results());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // Matching ignores case: bLADE finds two series titled Sky Blades and the movie Blade of
        // Kyoto.
        assertEquals("Search Results 'bLADE': Sky Blades Sky Blades Blade of Kyoto", results());
        // A series result is started with its SerieItem in the Movie extra.
        assertEquals("s5", ((SerieItem) click(0).getSerializableExtra("Movie")).getId());
        Intent details = click(2);
        // A movie result opens DetailsActivity with its MoviesItem.
        assertEquals("msub.fortv.channel.DetailsActivity", details.getComponent().getClassName());
        assertEquals("m5", ((MoviesItem) details.getSerializableExtra("Movie")).getId());
        // An empty query clears the results once the delay has passed.
        f.setSearchQuery("", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("", results());
    }
}
