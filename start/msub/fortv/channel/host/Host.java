package msub.fortv.channel.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import msub.fortv.channel.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a device's part for the app under Robolectric: the providers that the manifest declares,
 * the server replacement on this machine, the main looper's time, and the activity manager that
 * launches the activities the app starts. Used by the start command and the tests.
 */
public final class Host {

    private static StubServer server;

    /** Starts the server replacement on 127.0.0.1 once per JVM, points the app's one setting at it, and returns its URL. */
    public static synchronized String server() throws java.io.IOException {
        if (server == null) server = StubServer.start(0);
        String url = "http://127.0.0.1:" + server.getPort() + "/";
        System.setProperty("api.base.url", url);
        return url;
    }

    /** Creates the manifest's providers and gives the device its id, as a device does before the app runs. */
    public static void providers() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "msub.fortv.channel.FacebookInitProvider");
        Robolectric.setupContentProvider(PicassoProvider.class, "msub.fortv.channel.com.squareup.picasso");
    }

    /** Runs the main looper for about ms, in real time, so that network and timer threads answer meanwhile. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The next activity that the app asked for, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launches the activity that the intent names, with the intent, through its whole start. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Runs the app for ms, launching each activity it starts as it starts it; returns the last one. */
    public static Activity follow(Activity current, long ms) throws ClassNotFoundException {
        for (long t = 0; t < ms; t += 500) {
            run(500);
            Intent next;
            while ((next = nextStarted()) != null) {
                if (next.getComponent() != null) current = launch(next);
            }
        }
        return current;
    }

    /** The texts that the shown views hold, in layout order. */
    public static List<String> texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView(), new ArrayList<String>());
    }
}
