/*
 * Robolectric tests for shared helpers: the AdShow click counter that triggers an interstitial,
 * Util.formatFileSize unit steps, the two MyDialog button actions, and MovieAllFragment cards. The
 * tests set the static fields MainFragment.mInterstitialAd and MainFragment.list directly, and
 * SettingsActivity serves only as a host activity.
 */
package msub.fortv.channel.helper;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import msub.fortv.channel.Item.MoviesItem;
import msub.fortv.channel.MainFragment;
import msub.fortv.channel.Ui.MovieAllFragment;
import msub.fortv.channel.Ui.SettingsActivity;
import msub.fortv.channel.Util.Util;
import msub.fortv.channel.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void everyFourthCallLoadsTheInterstitialAndTheCountStartsAgain() {
        final StringBuilder loads = new StringBuilder();
        MainFragment.mInterstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication());
        // Each load attempt is recorded through the failure callback, which appends "load".
        MainFragment.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loads.append("load");
            }
        });
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("threeclick", 0);
        // Traced over eight calls: the counter reads 1, 2, 3, then the fourth call loads the ad
        // and resets it to 0, and the cycle repeats, giving "123load0123load0".
        for (int i = 0; i < 8; i++) {
            AdShow.InterstitialThreeClick(prefs, prefs.edit(), null);
            loads.append(prefs.getInt("threeclick", -1));
        }
        assertEquals("123load0123load0", loads.toString());
    }

    @Test
    public void formatFileSizeStepsUpOnlyAboveEach1024() {
        double k = 1024;
        // A unit is taken only for values strictly above 1024: exactly 1024 stays "1024.00" with
        // no unit, and 1024 × 1024 is "1024.00 kb/s", not "1.00 mb/s".
        assertEquals(Arrays.asList("1024.00", "1.50 kb/s", "1024.00 kb/s", "1.50 mb/s", "1.50 gb/s", "1.50 tb/s"),
                Arrays.asList(Util.formatFileSize(k), Util.formatFileSize(1.5 * k), Util.formatFileSize(k * k),
                        Util.formatFileSize(1.5 * k * k), Util.formatFileSize(1.5 * k * k * k), Util.formatFileSize(1.5 * k * k * k * k)));
    }

    @Test
    public void dialogButtonsDoWhatTheySay() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        MyDialog.NotLogin(a, "Need Login !", "Please Login First . . .");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the button's posted work run; the positive button of NotLogin
        // starts LoginActivity, and the negative button of ForceClose finishes the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("msub.fortv.channel.Ui.LoginActivity", Host.nextStarted().getComponent().getClassName());
        MyDialog.ForceClose(a, "Internet Error!", "Please Try Again . . .");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void movieAllShowsEachLoadedMovieAsACard() {
        List<MoviesItem> list = new ArrayList<>();
        for (String title : new String[]{"Alpha", "Beta"}) {
            MoviesItem m = new MoviesItem();
            m.setTitle(title);
            m.setYear("2021");
            list.add(m);
        }
        // The fragment takes its movies from this static list, so it must be set before the
        // fragment is added; each card shows "title (year)".
        MainFragment.list = list;
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        MovieAllFragment f = new MovieAllFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        Host.run(200);
        assertEquals(2, f.getAdapter().size());
        List<String> texts = Host.texts(a);
        assertTrue(texts.toString(), texts.contains("Alpha (2021)") && texts.contains("Beta (2021)"));
    }
}
