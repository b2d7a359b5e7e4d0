/*
 * Walks the four onboarding pages by clicking the page indicator, checking each page's title,
 * description, image and whether the start button shows. Clicking the start button on the last
 * page writes the first-run preferences and starts LoginActivity.
 */
package msub.fortv.channel.Ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import msub.fortv.channel.R;
import msub.fortv.channel.host.Host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnBoardActivityTest {

    /**
     * Titles and descriptions are checked as prefixes with startsWith, and index i belongs to page
     * i.
     */
    private static final String[] TITLES = {"Channel M-Sub For Android TV", "Remote \u1016", "Movies , Series", "Free Server & Vip"};
    private static final String[] DESCRIPTIONS = {"Android TV , Android Box", "Remote \u1000", "\u1019\u102d\u1019\u102d", "\u1015\u102d\u102f"};
    private static final int[] IMAGES = {R.drawable.tvm, R.drawable.remote, R.drawable.tvsearch, R.drawable.low};

    @Test
    public void fourPagesThenReadyWritesTheDefaultsAndOpensLogin() throws Exception {
        Activity a = Robolectric.buildActivity(OnBoardActivity.class).setup().get();
        View start = a.findViewById(R.id.button_start);
        // Page 0 is shown on launch, and each later page needs one click on the indicator.
        for (int i = 0; i < 4; i++) {
            if (i > 0) a.findViewById(R.id.page_indicator).performClick();
            // Two seconds of idling lets the page change settle before its views are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(((TextView) a.findViewById(R.id.title)).getText().toString().startsWith(TITLES[i]));
            assertTrue(((TextView) a.findViewById(R.id.description)).getText().toString().startsWith(DESCRIPTIONS[i]));
            ImageView image = (ImageView) ((ViewGroup) a.findViewById(R.id.content_container)).getChildAt(0);
            assertEquals(IMAGES[i], shadowOf(image.getDrawable()).getCreatedFromResId());
            // Only the last page, index 3, shows the start button.
            assertEquals(i == 3, start.getVisibility() == View.VISIBLE);
        }
        assertEquals("Ready", ((TextView) start).getText().toString());
        start.performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getBoolean("isSecondTime", false));
        // Each getBoolean default is the opposite of the expected value, so a pass proves the
        // value was actually written: isSecondTime on, p2p off, fastforward on, errorlog off.
        assertFalse(prefs.getBoolean("p2p", true));
        assertTrue(prefs.getBoolean("fastforward", false));
        assertFalse(prefs.getBoolean("errorlog", true));
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
