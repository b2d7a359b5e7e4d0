/*
 * Exercises the episode player against episodes fetched in setUp from the test server through
 * Retrofit, with SeriesDetailsFragment.SeriesID set to s1. play builds the activity with the
 * intent extras it reads, position reads the ExoPlayer held by the playback fragment through
 * reflection, and inDb runs Room DAO calls on a separate thread and waits for it. The tests cover
 * the on-screen title rows, resume positions kept per episode in the DAO, and key seeking followed
 * by the source error dialog.
 */
package msub.fortv.channel.Ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.ListenerSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import msub.fortv.channel.Item.EpisodeItem;
import msub.fortv.channel.Item.ResumeEpisodePlayerItem;
import msub.fortv.channel.R;
import msub.fortv.channel.Util.AesEncryptDecrypt;
import msub.fortv.channel.helper.MySeriesGlue;
import msub.fortv.channel.host.Host;
import msub.fortv.channel.host.SlowDatabase;
import msub.fortv.channel.retrofit.RetrofitClient;
import msub.fortv.channel.room.RecentDatabaseClient;
import msub.fortv.channel.room.ResumeEpisodesRoomDao;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static msub.fortv.channel.host.Reflection.field;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EpisodePlaybackTest {
    private List<EpisodeItem> episodes;
    private ResumeEpisodesRoomDao dao;

    @Before
    public void setUp() throws Exception {
        Host.server();
        // execute() runs the call synchronously, so the list is filled before any test; index 0 is
        // episode 1 and index 1 is episode 2.
        episodes = RetrofitClient.getInstance().getEpisodesApi().getEpisodes("s1").execute().body();
        dao = RecentDatabaseClient.getInstance(RuntimeEnvironment.getApplication())
                .getResumeEpisodesAppDatabase().resumeEpisodesRoomDao();
        SeriesDetailsFragment.SeriesID = "s1";
    }

    private ActivityController<EpisodePlaybackActivity> play(int episode, String season) {
        // The Stream extra is the decrypted stream of the chosen episode, so playback reaches the
        // test server's media.
        return play(episode, season, AesEncryptDecrypt.getDecryptedString(episodes.get(episode).getStream()));
    }

    private ActivityController<EpisodePlaybackActivity> play(int episode, String season, String stream) {
        // Only create() runs here, so each caller decides how far the lifecycle goes; the resume
        // test reads the position straight after onCreate.
        return Robolectric.buildActivity(EpisodePlaybackActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EpisodePlaybackActivity.class).putExtra("Movie", episodes.get(episode)).putExtra("title", "Seoul Nights (2020)")
                .putExtra("season", season).putExtra("Vip", false).putExtra("Stream", stream)).create();
    }

    private long position(ActivityController<EpisodePlaybackActivity> c) throws Exception {
        // The player is a private field of the fragment, so it is read by reflection.
        return ((SimpleExoPlayer) field(c.get().getSupportFragmentManager().findFragmentById(R.id.episode_playback_fragment),
                "player")).getCurrentPosition();
    }

    /**
     * Joining the thread makes sure the DAO work has finished, and its results are visible to the
     * caller, before inDb returns.
     */
    private void inDb(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        t.join();
    }

    @Test
    public void playsTheEpisodeUnderTheSeriesRow() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("p2p", true).commit();
        FragmentActivity a = play(1, "1").start().resume().visible().get();
        Host.run(1500);
        // With season 1, the second row reads Season 1 (Episode 2): index 1 plus one gives the
        // episode number. Position, separator and duration follow it.
        assertEquals(Arrays.asList("Seoul Nights (2020)", "Season 1 (Episode 2)", "0:01", "/", "0:01"), Host.texts(a));
        // Seasons 0 and 99 both drop the season part and leave only Episode 2 in that row.
        for (String season : new String[]{"0", "99"}) {
            a = play(1, season).start().resume().visible().get();
            Host.run(300);
            assertEquals("Episode 2", Host.texts(a).get(1));
        }
    }

    @Test
    public void resumesEachEpisodeAtItsOwnPosition() throws Exception {
        // The row id joins the series id with the episode number: series s1, episode 2 gives s1e2,
        // saved here at position 700.
        inDb(() -> {
            ResumeEpisodePlayerItem r = new ResumeEpisodePlayerItem();
            r.setId("s1e2");
            r.setSeries_id("s1");
            r.setPosition(700);
            dao.insert(r);
        });
        ActivityController<EpisodePlaybackActivity> first = play(0, "1");
        // Episode 1 has no saved row, so its player starts at 0.
        assertEquals(0, position(first));
        // Taking the first activity through to destroy is what leaves a row under s1e1, which the
        // lookup below finds with series s1.
        first.start().resume().pause().stop().destroy();
        Host.run(500);
        SlowDatabase.hold(300);
        assertEquals(700, position(play(1, "1"))); // a lookup slower than onCreate is still waited for
        final ResumeEpisodePlayerItem[] saved = new ResumeEpisodePlayerItem[2];
        inDb(() -> {
            saved[0] = dao.getID("s1e1");
            saved[1] = dao.getID("s1e2");
        });
        assertEquals("s1", saved[0].getSeries_id());
        // The second activity was only created and never paused, and s1e2 still holds 700.
        assertEquals(700, saved[1].getPosition());
    }

    @Test
    public void keysSeekOnKeyDownOnlyAndASourceErrorWithoutMessageShowsItsDialog() throws Exception {
        // NO_RESPONSE accepts the connection but never answers, so the source never loads and the
        // position stays where seekTo puts it.
        MockWebServer hang = new MockWebServer();
        hang.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        hang.start();
        try {
            Object fragment = play(0, "1", hang.url("/hang.mp3").toString()).start().resume().get()
                    .getSupportFragmentManager().findFragmentById(R.id.episode_playback_fragment);
            SimpleExoPlayer player = field(fragment, "player");
            MySeriesGlue glue = field(fragment, "mTransportControlGlue");
            // Starting from 65 s, one right-key press moves to 70 s, a 5 s step. The matching key
            // up adds nothing, which is why the result is 70000 and not 75000.
            player.seekTo(65000);
            KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
            glue.onKey(null, KeyEvent.KEYCODE_DPAD_RIGHT, right);
            glue.onKey(null, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.changeAction(right, KeyEvent.ACTION_UP));
            assertEquals(70000, player.getCurrentPosition());

            // The SimpleExoPlayer wraps an inner player whose listeners field holds the listener
            // set. Sending an error event through it reaches the fragment's listener as if the
            // source had failed.
            Object impl = field(player, "player");
            ListenerSet<Player.EventListener> listeners = field(impl, "listeners");
            // The IOException carries no message, so the title ends after "Error : " and the
            // dialog message is empty.
            listeners.sendEvent(Player.EVENT_PLAYER_ERROR, l -> l.onPlayerError(ExoPlaybackException.createForSource(new IOException())));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Error : ", shadowOf(d).getTitle().toString());
            assertEquals("", shadowOf(d).getMessage().toString());
        } finally {
            hang.shutdown();
        }
    }
}
