/*
 * Checks that SettingsActivity shows a PreferenceSwitch as each of children 1 to 3 of its root
 * layout, each showing a stored boolean, and that clicking one writes the inverted value back to
 * the default SharedPreferences.
 */
package msub.fortv.channel.Ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void switchesShowAndWriteTheThreeSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // p2p is stored as true before launch, so its switch must start checked.
        prefs.edit().putBoolean("p2p", true).commit();
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder shown = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            PreferenceSwitch s = (PreferenceSwitch) layout.getChildAt(i);
            shown.append(s.isChecked()).append(" ");
            s.performClick();
        }
        // Before the clicks the switches read true, true, false; after one click each, the keys
        // hold the inverse. This ties child 1 to p2p, child 2 to fastforward and child 3 to
        // errorlog.
        assertEquals("true true false ", shown.toString());
        assertEquals("false false true", prefs.getBoolean("p2p", true) + " " + prefs.getBoolean("fastforward", true)
                + " " + prefs.getBoolean("errorlog", false));
    }
}
