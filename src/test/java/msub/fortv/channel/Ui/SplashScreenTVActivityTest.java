/*
 * Robolectric tests for the two splash activities, covering the country lookup and the update
 * check. Each test either uses the shared server from Host.server() or points the api.base.url
 * system property at a MockWebServer built by serve. It then launches a splash activity, waits
 * with Host.run and inspects the started Intent, the stored isMyanmar flag, the update dialog and
 * the requests the mock recorded. tearDown shuts any mock down and restores api.base.url to the
 * saved url, so the next test starts against the shared server.
 */
package msub.fortv.channel.Ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import msub.fortv.channel.R;
import msub.fortv.channel.host.Host;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTVActivityTest {

    /**
     * Most tests loop over both splash classes so each one is held to the same behaviour.
     */
    private static final Class<?>[] SPLASHES = {SplashScreenTVActivity.class, SplashScreenActivity.class};
    private String url;
    private SharedPreferences prefs;
    private MockWebServer mock;

    @Before
    public void setUp() throws Exception {
        url = Host.server();
        Host.providers();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        if (mock != null) mock.shutdown();
        System.setProperty("api.base.url", url);
    }

    /** Answers api/country with the country and api/forceupdate with the update record. */
    private void serve(final String country, String version, String show, String force, String link) throws Exception {
        // The record is built by plain concatenation with nothing escaped, so the arguments must
        // not contain quotes.
        final String update = "[{\"version\":\"" + version + "\",\"show\":\"" + show + "\",\"force\":\"" + force
                + "\",\"status\":\"Bug fixes\",\"downloadlink\":\"" + link + "\"}]";
        mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Every path that does not start with /api/country, including /api/forceupdate,
                // gets the update record.
                return new MockResponse().setBody(r.getPath().startsWith("/api/country")
                        ? "{\"countryname\":\"" + country + "\",\"countrycode\":\"XX\"}" : update);
            }
        });
        mock.start();
        // Activities launched after this call send their API requests to the mock.
        System.setProperty("api.base.url", mock.url("/").toString());
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Class<?> c) {
        return Robolectric.buildActivity((Class<? extends Activity>) c).setup().get();
    }

    /**
     * Fails at once with an assertion when nothing was started, instead of a null pointer in the
     * caller.
     */
    private Intent started() {
        Intent i = Host.nextStarted();
        assertNotNull(i);
        return i;
    }

    private AlertDialog dialog(String message) {
        AlertDialog d;
        // Polls up to 50 times at 100 ms, about five seconds, until the latest dialog exists and
        // is showing, then checks its message text.
        for (int t = 0; ((d = ShadowAlertDialog.getLatestAlertDialog()) == null || !d.isShowing()) && t < 50; t++) Host.run(100);
        assertTrue(d.isShowing());
        assertEquals(message, shadowOf(d).getMessage().toString());
        return d;
    }

    private void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Idling the main looper runs the work the button handler posted, such as starting an
        // activity or finishing, before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchStoresTheCountryAndOpensOnboardingAfterTheDelay() throws Exception {
        Activity splash = launch(SplashScreenTVActivity.class);
        assertEquals("Version 2.0", ((TextView) splash.findViewById(R.id.txtVersion)).getText().toString());
        // After one second the country is stored but nothing has started; the onboarding screen
        // only follows within the next two seconds.
        Host.run(1000);
        assertTrue(prefs.getBoolean("isMyanmar", false));
        assertNull(Host.nextStarted());
        assertTrue(Host.follow(splash, 2000) instanceof OnBoardActivity);
    }

    @Test
    public void storedFlagSkipsTheCountryAndShowZeroOpensLoginOnceOnboarded() throws Exception {
        // The update record has show "0", so no dialog appears; with both flags stored, each
        // launch goes straight to LoginActivity.
        serve("France", "1.9", "0", "1", "x");
        prefs.edit().putBoolean("isMyanmar", true).putBoolean("isSecondTime", true).commit();
        for (Class<?> c : SPLASHES) {
            Activity splash = launch(c);
            Host.run(2500);
            assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
            // Only SplashScreenActivity sets the layout-fullscreen UI flag.
            assertEquals(c == SplashScreenActivity.class, (splash.getWindow().getDecorView().getSystemUiVisibility()
                    & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
            // With the country flag stored, the country lookup is skipped, so each launch makes
            // one request; two launches make two.
            assertEquals("/api/forceupdate", mock.takeRequest().getPath());
        }
        assertEquals(2, mock.getRequestCount());
    }

    @Test
    public void unlistedCountryOpensTheGateAndStoresNothing() throws Exception {
        // A country outside the accepted ones sends the user to CountryDetectActivity, leaves the
        // flag false and makes only the country request.
        serve("France", "2.0", "0", "0", "x");
        launch(SplashScreenTVActivity.class);
        Host.run(1000);
        assertEquals(CountryDetectActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(prefs.getBoolean("isMyanmar", false));
        assertEquals(1, mock.getRequestCount());
    }

    @Test
    public void optionalUpdateInstallsTheLinkOrGoesOnLater() throws Exception {
        serve("Japan", "2.1", "1", "0", "https://cdn.example/app.apk");
        for (Class<?> c : SPLASHES) {
            launch(c);
            // show "1" with force "0" gives an optional dialog: Install opens the record's
            // download link, and the dialog stays open so Show Me Later can be pressed next.
            AlertDialog d = dialog("What's new \nBug fixes");
            assertEquals("Install", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            click(d, AlertDialog.BUTTON_POSITIVE);
            assertEquals(Uri.parse("https://cdn.example/app.apk"), started().getData());
            assertEquals("Show Me Later", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
            click(d, AlertDialog.BUTTON_NEUTRAL);
            Host.run(2000);
            assertEquals(OnBoardActivity.class.getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void forcedUpdateOpensTheStoreOrItsPageAndExitFinishes() throws Exception {
        // With force "1", the dialog cannot be cancelled and the record's download link is not
        // used; Install targets the app's own store entry.
        serve("Laos", "1.0", "1", "1", "https://play.google.com/store/apps/details?id=other");
        prefs.edit().putBoolean("isMyanmar", true).commit();
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=msub.fortv.channel"));
        for (Class<?> c : SPLASHES) {
            Activity splash = launch(c);
            AlertDialog d = dialog("What's new \nBug fixes");
            assertFalse(shadowOf(d).isCancelable());
            click(d, AlertDialog.BUTTON_POSITIVE);
            assertEquals(Uri.parse("market://details?id=msub.fortv.channel"), started().getData());
            // With activity checking on, the market intent resolves to nothing, and only the web
            // page intent is registered, so the second Install click must reach the store web
            // page. Checking is switched off again before the next loop pass.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
            click(d, AlertDialog.BUTTON_POSITIVE);
            assertEquals(page.getData(), started().getData());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
            assertEquals("Exit", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
            click(d, AlertDialog.BUTTON_NEUTRAL);
            // Exit finishes the splash, and nothing is started even after the usual delay.
            assertTrue(splash.isFinishing());
            Host.run(2000);
            assertNull(Host.nextStarted());
        }
    }

    @Test
    public void noNetworkAFailedCallOrAnErrorStatusShowsInternetError() throws Exception {
        // Three failure modes in turn: no active network, a server that is shut down, and a server
        // that answers 500. Each must end in the Internet Error dialog whose negative button
        // closes the splash.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo on = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        for (boolean flag : new boolean[]{false, true}) {
            prefs.edit().putBoolean("isMyanmar", flag).commit();
            Activity splash = launch(SplashScreenTVActivity.class);
            AlertDialog d = dialog("Please Try Again . . ");
            assertEquals("Internet Error!", shadowOf(d).getTitle().toString());
            click(d, AlertDialog.BUTTON_NEGATIVE);
            assertTrue(splash.isFinishing());
        }
        shadowOf(cm).setActiveNetworkInfo(on);
        serve("Myanmar", "2.0", "0", "0", "x");
        // Shutting the mock down leaves api.base.url pointing at a closed port, so the call fails
        // instead of being skipped for lack of network.
        mock.shutdown();
        // isMyanmar is still true from the loop above, so this launch fails on the update check;
        // the flag is then cleared so the next two fail on the country call.
        launch(SplashScreenActivity.class);
        click(dialog("Please Try Again . . "), AlertDialog.BUTTON_NEGATIVE);
        prefs.edit().putBoolean("isMyanmar", false).commit();
        for (Class<?> c : SPLASHES) {
            launch(c);
            click(dialog("Please Try Again . . "), AlertDialog.BUTTON_NEGATIVE);
        }
        mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return new MockResponse().setResponseCode(500);
            }
        });
        mock.start();
        System.setProperty("api.base.url", mock.url("/").toString());
        for (boolean flag : new boolean[]{false, true}) {
            prefs.edit().putBoolean("isMyanmar", flag).commit();
            launch(SplashScreenTVActivity.class);
            click(dialog("Please Try Again . . "), AlertDialog.BUTTON_NEGATIVE);
        }
        // One request per launch: an error status stops the flow after the first call, whether
        // that is the country call or the update check.
        assertEquals(2, mock.getRequestCount());
        assertNull(Host.nextStarted());
    }
}
