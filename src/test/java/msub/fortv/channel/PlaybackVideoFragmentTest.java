/*
 * Robolectric tests of the movie player. Each test plays m1, the first movie of the Host.server()
 * catalogue, through a MockWebServer that records the player's requests and relays them to that
 * server. They check request headers, seek actions and keys, saved positions and error dialogs.
 * play builds a new PlaybackActivity on each call and keeps every controller so that tearDown can
 * destroy those still alive, while fragment and player refer to the latest one. Player errors are
 * raised by sending events straight to the inner player's listener set, which is reached by
 * reflection.
 */
package msub.fortv.channel;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ObjectAdapter;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.ListenerSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import msub.fortv.channel.Item.MoviesItem;
import msub.fortv.channel.helper.MyGlue;
import msub.fortv.channel.host.Host;
import msub.fortv.channel.host.SlowDatabase;
import msub.fortv.channel.retrofit.RetrofitClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static org.junit.Assert.*;
import static msub.fortv.channel.host.Reflection.field;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackVideoFragmentTest {

    private final MockWebServer media = new MockWebServer();
    private MoviesItem m1;
    private ActivityController<PlaybackActivity> controller;
    private final List<ActivityController<PlaybackActivity>> played = new ArrayList<>();
    private PlaybackVideoFragment fragment;
    private SimpleExoPlayer player;

    @Before
    public void setUp() throws Exception {
        final String replacement = Host.server();
        Host.providers();
        // The catalogue is fetched with a blocking execute, so m1 is ready before any play.
        m1 = RetrofitClient.getInstance().getAllApi().getAll().execute().body().movies.get(0);
        // Records the player's requests and passes them on to the server replacement; "/hang" never answers.
        media.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // NO_RESPONSE keeps the connection open with no answer, so a player on /hang never
                // loads and stays wherever the test seeks it.
                if (r.getPath().startsWith("/hang")) return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
                // substring(1) drops the path's leading slash before the path is appended to the
                // Host.server() URL.
                try (Response a = new OkHttpClient().newCall(new Request.Builder().url(replacement + r.getPath().substring(1)).build()).execute()) {
                    // Only the status and body are relayed; the server's headers are not copied.
                    return new MockResponse().setResponseCode(a.code()).setBody(new Buffer().write(a.body().bytes()));
                } catch (IOException e) {
                    // A relay failure reaches the player as a 500.
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        media.start();
    }

    @After
    public void tearDown() throws IOException {
        for (ActivityController<PlaybackActivity> c : played) {
            // Only activities not yet destroyed are torn down, since a test may already have
            // destroyed its own controller.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        media.shutdown();
    }

    private void play(MoviesItem movie, String path) throws Exception {
        controller = Robolectric.buildActivity(PlaybackActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class)
                .putExtra("Movie", movie).putExtra("Stream", media.url(path).toString())).setup();
        played.add(controller);
        fragment = (PlaybackVideoFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.playback_fragment);
        // field reads the fragment's private player by reflection.
        player = field(fragment, "player");
    }

    private void setting(String key, boolean on) {
        // commit returns after the write, so the setting is in place before the next play or glue
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, on).commit();
    }

    private void fail(final ExoPlaybackException e) throws Exception {
        // Two reflection steps reach the inner player's listener set; sendEvent calls
        // onPlayerError on each registered listener.
        ListenerSet<Player.EventListener> listeners = field(field(player, "player"), "listeners");
        listeners.sendEvent(Player.EVENT_PLAYER_ERROR, l -> l.onPlayerError(e));
    }

    private String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // null when no dialog has been shown, so a run without errors can assert null.
        return d == null ? null : shadowOf(d).getTitle() + " " + shadowOf(d).getMessage();
    }

    @Test
    public void playsHlsAndProgressiveLinksWithTheRefererAndShowsTheMovie() throws Exception {
        play(m1, "/media/m1.m3u8");
        // Gives the player time to load the playlist and its segment.
        Host.run(2500);
        // The HLS playlist is requested first, then its segment; both carry the app id as Referer
        // and a User-Agent starting with the app id and 2.0.
        for (String path : new String[]{"/media/m1.m3u8", "/media/segment.mp3"}) {
            RecordedRequest r = media.takeRequest(1, TimeUnit.SECONDS);
            assertEquals(path, r.getPath());
            assertEquals("msub.fortv.channel", r.getHeader("Referer"));
            assertTrue(r.getHeader("User-Agent").startsWith("msub.fortv.channel 2.0"));
        }
        assertTrue(Host.texts(controller.get()).contains("Iron Tide (2021)"));
        assertTrue(Host.texts(controller.get()).contains("0:01"));

        // With p2p on, the progressive .mp3 link still reaches the MockWebServer with the same
        // Referer.
        setting("p2p", true);
        play(m1, "/media/m2.mp3");
        Host.run(2500);
        RecordedRequest r = media.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/media/m2.mp3", r.getPath());
        assertEquals("msub.fortv.channel", r.getHeader("Referer"));
        // Three requests in all, two from the HLS run and one here; the short file plays to
        // STATE_ENDED with no dialog.
        assertEquals(3, media.getRequestCount());
        assertEquals(Player.STATE_ENDED, player.getPlaybackState());
        assertNull(dialog());
    }

    @Test
    public void glueActionsMoveTenSecondsAndKeysFiveWhenAllowed() throws Exception {
        play(m1, "/hang.mp3");
        MyGlue glue = field(fragment, "mTransportControlGlue");
        ObjectAdapter actions = glue.getControlsRow().getSecondaryActionsAdapter();
        // The /hang stream never loads, so the position changes only through seeks.
        player.seekTo(65000);
        // Secondary actions: index 2 forwards 10 s (65000 to 75000) and index 0 rewinds 10 s back
        // to 65000.
        glue.onActionClicked((Action) actions.get(2));
        assertEquals(75000, player.getCurrentPosition());
        glue.onActionClicked((Action) actions.get(0));
        assertEquals(65000, player.getCurrentPosition());
        KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        KeyEvent left = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        // A full key press, down then up, moves 5 s: 65000 to 70000 with DPAD_RIGHT, then back to
        // 65000 with DPAD_LEFT.
        glue.onKey(null, KeyEvent.KEYCODE_DPAD_RIGHT, right);
        glue.onKey(null, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.changeAction(right, KeyEvent.ACTION_UP));
        assertEquals(70000, player.getCurrentPosition());
        glue.onKey(null, KeyEvent.KEYCODE_DPAD_LEFT, left);
        glue.onKey(null, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.changeAction(left, KeyEvent.ACTION_UP));
        assertEquals(65000, player.getCurrentPosition());

        // A glue built after fastforward is turned off leaves the position at 65000 on DPAD_RIGHT.
        setting("fastforward", false);
        new MyGlue(controller.get(), (PlayerAdapter) field(fragment, "playerAdapter"), player)
                .onKey(null, KeyEvent.KEYCODE_DPAD_RIGHT, right);
        assertEquals(65000, player.getCurrentPosition());

        player.setPlayWhenReady(false);
        // Index 1 restarts at 0 and turns playWhenReady back on.
        glue.onActionClicked((Action) actions.get(1));
        assertEquals(0, player.getCurrentPosition());
        assertTrue(player.getPlayWhenReady());
        assertFalse(controller.get().isFinishing());
        // A long press of DPAD_LEFT finishes the activity.
        glue.onKey(null, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.changeFlags(left, KeyEvent.FLAG_LONG_PRESS));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void thePositionIsSavedOnStopAndRestoredForTheSameMovie() throws Exception {
        // Two rounds save 42000 and then 50000 on stop; the second save replaces the first, and
        // the next play of m1 starts at 50000 even though the stream never loads.
        for (long position : new long[]{42000, 50000}) {
            play(m1, "/hang.mp3");
            player.seekTo(position);
            controller.pause().stop().destroy();
            // Lets the save on stop finish before the next round.
            Host.run(500);
        }
        // A slow database: the lookup waits half a second for the client.
        SlowDatabase.hold(500);
        play(m1, "/hang.mp3");
        assertEquals(50000, player.getCurrentPosition());
    }

    @Test
    public void sourceErrorsShowTheirDialogsAndOthersOnlyWithTheErrorLog() throws Exception {
        setting("errorlog", false);
        // With the error log off, the missing file's load error still shows File Not Found.
        play(m1, "/missing.mp3");
        Host.run(6000);
        assertTrue(dialog(), dialog().startsWith("File Not Found !"));
        // Source errors are matched on the exception message: Response code: 403 gives the
        // bandwidth dialog, a null message a bare Error :, Unable to connect the VIP or free
        // server dialog, and any other text is shown after Error :.
        String[][] cases = {{"Response code: 403", "Tv Free Server Bandwidth Full !"}, {null, "Error :  "},
                {"Unable to connect", "Error :  Vip Server Change or Free Server Down !"},
                {"Response code: 500", "Error :  Response code: 500"}};
        for (String[] c : cases) {
            fail(ExoPlaybackException.createForSource(new IOException(c[0])));
            assertTrue(dialog(), dialog().startsWith(c[1]));
        }
        fail(ExoPlaybackException.createForRenderer(new IllegalStateException("decoder")));
        // With errorlog off, a renderer error opens no new dialog, so the 500 dialog is still the
        // latest.
        assertTrue(dialog().startsWith(cases[3][1]));

        setting("errorlog", true);
        play(m1, "/hang.mp3");
        fail(ExoPlaybackException.createForRenderer(new IllegalStateException("decoder")));
        // With errorlog on, renderer and unexpected errors show their type and message.
        assertEquals("Error RENDERER :  decoder", dialog());
        fail(ExoPlaybackException.createForUnexpected(new RuntimeException("crash")));
        assertEquals("Error UNEXPECTED :  crash", dialog());
    }
}
