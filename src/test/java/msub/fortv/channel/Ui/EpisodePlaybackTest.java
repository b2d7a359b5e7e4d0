package msub.fortv.channel.Ui;

import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import msub.fortv.channel.Item.EpisodeItem;
import msub.fortv.channel.Item.ResumeEpisodePlayerItem;
import msub.fortv.channel.R;
import msub.fortv.channel.Util.AesEncryptDecrypt;
import msub.fortv.channel.host.Host;
import msub.fortv.channel.retrofit.RetrofitClient;
import msub.fortv.channel.room.RecentDatabaseClient;
import msub.fortv.channel.room.ResumeEpisodesRoomDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EpisodePlaybackTest {
    private List<EpisodeItem> episodes;
    private ResumeEpisodesRoomDao dao;

    @Before
    public void setUp() throws Exception {
        Host.server();
        episodes = RetrofitClient.getInstance().getEpisodesApi().getEpisodes("s1").execute().body();
        dao = RecentDatabaseClient.getInstance(RuntimeEnvironment.getApplication())
                .getResumeEpisodesAppDatabase().resumeEpisodesRoomDao();
        SeriesDetailsFragment.SeriesID = "s1";
    }

    private ActivityController<EpisodePlaybackActivity> play(int episode, String season) {
        EpisodeItem e = episodes.get(episode);
        return Robolectric.buildActivity(EpisodePlaybackActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EpisodePlaybackActivity.class).putExtra("Movie", e).putExtra("title", "Seoul Nights (2020)")
                .putExtra("season", season).putExtra("Vip", false)
                .putExtra("Stream", AesEncryptDecrypt.getDecryptedString(e.getStream()))).create();
    }

    private long position(ActivityController<EpisodePlaybackActivity> c) throws Exception {
        Field player = EpisodePlaybackVideoFragment.class.getDeclaredField("player");
        player.setAccessible(true);
        return ((SimpleExoPlayer) player.get(c.get().getSupportFragmentManager()
                .findFragmentById(R.id.episode_playback_fragment))).getCurrentPosition();
    }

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
        assertEquals(Arrays.asList("Seoul Nights (2020)", "Season 1 (Episode 2)", "0:01", "/", "0:01"), Host.texts(a));
        for (String season : new String[]{"0", "99"}) {
            a = play(1, season).start().resume().visible().get();
            Host.run(300);
            assertEquals("Episode 2", Host.texts(a).get(1));
        }
    }

    @Test
    public void resumesEachEpisodeAtItsOwnPosition() throws Exception {
        inDb(() -> {
            ResumeEpisodePlayerItem r = new ResumeEpisodePlayerItem();
            r.setId("s1e2");
            r.setSeries_id("s1");
            r.setPosition(700);
            dao.insert(r);
        });
        ActivityController<EpisodePlaybackActivity> first = play(0, "1");
        assertEquals(0, position(first));
        first.start().resume().pause().stop().destroy();
        Host.run(500);
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (RecentDatabaseClient.class) {
                held.countDown();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
            }
        }).start();
        held.await();
        assertEquals(700, position(play(1, "1"))); // a lookup slower than onCreate is still waited for
        final ResumeEpisodePlayerItem[] saved = new ResumeEpisodePlayerItem[2];
        inDb(() -> {
            saved[0] = dao.getID("s1e1");
            saved[1] = dao.getID("s1e2");
        });
        assertEquals("s1", saved[0].getSeries_id());
        assertEquals(700, saved[1].getPosition());
    }
}
