/*
 * Follows one football match from its card, through its stream choices, into playback, all served
 * by the test server whose base URL Host.server returns. The second match of the getAll response
 * is bound to a FootballCardPresenter and then launched in FootballQualityActivity, whose guided
 * step lists the match's streams. Clicking one starts the player with that stream, and that intent
 * is then launched and run.
 */
package msub.fortv.channel.Ui;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.Presenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import msub.fortv.channel.FootballCardPresenter;
import msub.fortv.channel.Item.FootBallItem;
import msub.fortv.channel.host.Host;
import msub.fortv.channel.retrofit.RetrofitClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FootballTest {

    @Test
    public void choicesOfTheSetStreamsPlayTheChosenOne() throws Exception {
        String base = Host.server();
        FootBallItem match = RetrofitClient.getInstance().getAllApi().getAll().execute().body().footballs.get(1);
        FootballCardPresenter card = new FootballCardPresenter();
        Presenter.ViewHolder vh = card.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        card.onBindViewHolder(vh, match);
        // The card shows teams, time, date and competition, then the first quality followed by a "
        // | " separator.
        assertEquals(Arrays.asList("River City vs Hill Town", "18:30", "2021-06-27", "Valley Cup", "360p SD | "),
                Host.texts(vh.view, new ArrayList<String>()));

        FragmentActivity a = (FragmentActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(),
                FootballQualityActivity.class).putExtra("Movie", match));
        assertTrue(Host.texts(a).containsAll(Arrays.asList("River City vs Hill Town", "18:30", "2021-06-27")));
        GuidedStepSupportFragment step = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(a.getSupportFragmentManager());
        List<String> choices = new ArrayList<>();
        for (GuidedAction action : step.getActions()) choices.add(action.getDescription().toString());
        // Each action's description is the quality followed by its server in brackets, in the same
        // order as the match lists them.
        assertEquals(Arrays.asList("360p SD (Server 1)", "360p SD (Server 2)", "720 HD (Server 2)"), choices);

        step.onGuidedActionClicked(step.getActions().get(2));
        Intent play = Host.nextStarted();
        // The third choice maps to the f2hd2 playlist under the server's media path, so the Stream
        // extra is an absolute URL built on the base.
        assertEquals(base + "media/f2hd2.m3u8", play.getStringExtra("Stream"));
        // The player's position follows Robolectric's clock. Unpaused, each frame of a running
        // animation moves that clock 15 ms on at once, so during launch it can run seconds ahead
        // of the playback thread and carry the position past the end. Paused, only Host.run moves it.
        ShadowChoreographer.setPaused(true);
        FragmentActivity player = (FragmentActivity) Host.launch(play);
        Host.run(1500);
        // With the clock moved only by Host.run, 1.5 s of playback shows position and duration
        // both at 0:01.
        assertEquals(Arrays.asList("0:01", "/", "0:01"), Host.texts(player));
    }
}
