/*
 * Checks under Robolectric that RetroCounter.insert, when its play-count request fails, shows an
 * error dialog, hides the progress HUD and starts no activity. It covers two failures in turn: an
 * HTTP 500 answer from a MockWebServer, then a refused connection once that server is shut down.
 * The app finds its server through the api.base.url system property, so the test points that
 * property at the mock server and tearDown puts it back.
 */
package msub.fortv.channel.retrofit;

import android.app.Activity;
import android.app.AlertDialog;

import com.kaopiz.kprogresshud.KProgressHUD;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import msub.fortv.channel.Item.MoviesItem;
import msub.fortv.channel.host.Host;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RetroCounterTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Read when the test instance is built, before the test overwrites it, so tearDown can restore
     * it. Null means it was unset, which needs clearProperty because System.setProperty throws on
     * a null value.
     */
    private final String base = System.getProperty("api.base.url");

    @After
    public void tearDown() {
        if (base == null) System.clearProperty("api.base.url");
        else System.setProperty("api.base.url", base);
    }

    @Test
    public void aFailedPlayCountShowsTheErrorDialogAndPlaysNothing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        System.setProperty("api.base.url", server.url("/").toString());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KProgressHUD hud = KProgressHUD.create(activity).show();
        RetroCounter.insert(activity, "m1", hud, new MoviesItem(), false, "http://x/m.mp3");
        // Real-time looper steps give the OkHttp thread time to answer and its callback time to
        // reach the main thread before the checks.
        Host.run(1000);
        // The body holds nothing but the id, so a change to the posted fields breaks this
        // equality.
        assertEquals("id=m1", server.takeRequest().getBody().readUtf8());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error!", shadowOf(dialog).getTitle());
        assertEquals("Server Error", shadowOf(dialog).getMessage());
        assertFalse(hud.isShowing());
        assertNull(Host.nextStarted());

        // With the server shut down, the same URL refuses connections, so the second insert fails
        // with a connect error instead of an HTTP status.
        server.shutdown();
        // show() returns the same HUD, so it is visible again before the second insert has to hide
        // it.
        RetroCounter.insert(activity, "m1", hud.show(), new MoviesItem(), false, "http://x/m.mp3");
        Host.run(1000);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Failed to connect"));
        assertFalse(hud.isShowing());
        assertNull(Host.nextStarted());
    }
}
