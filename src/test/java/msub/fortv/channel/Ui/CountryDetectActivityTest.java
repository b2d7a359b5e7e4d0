/*
 * Types a code into the country gate's otp_view field and checks the toast, the isMyanmar
 * preference and which activity follows. setUp points the app at the test server and providers
 * before the activity is built, so its setup runs against them.
 */
package msub.fortv.channel.Ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import msub.fortv.channel.R;
import msub.fortv.channel.host.Host;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CountryDetectActivityTest {

    private SharedPreferences prefs;
    private Activity gate;

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.providers();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        gate = Robolectric.buildActivity(CountryDetectActivity.class).setup().get();
    }

    @Test
    public void code1948WelcomesStoresTheFlagAndGoesBackThroughTheSplash() throws Exception {
        ((EditText) gate.findViewById(R.id.otp_view)).setText("1948");
        // Setting the text alone is enough, with no button pressed, so validation runs as soon as
        // the text changes.
        assertEquals("Welcome Myanmar !", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("isMyanmar", false));
        // Host.follow is given waits of 500 ms and then 2500 ms, so an accepted code returns to
        // SplashScreenActivity, which then moves on to OnBoardActivity.
        Activity splash = Host.follow(gate, 500);
        assertTrue(splash instanceof SplashScreenActivity);
        assertTrue(Host.follow(splash, 2500) instanceof OnBoardActivity);
    }

    @Test
    public void anotherCodeShowsTheErrorAndStoresNothing() throws Exception {
        ((EditText) gate.findViewById(R.id.otp_view)).setText("1949");
        assertEquals("Validate Error !", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("isMyanmar", false));
        // A rejected code starts no activity at all, and isMyanmar keeps its false default.
        assertNull(Host.nextStarted());
    }
}
