// Episode playback: hosts EpisodePlaybackVideoFragment
// (extras "Movie", "Vip", "title", "season", "Stream").
package msub.fortv.channel.Ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import msub.fortv.channel.R;

public class EpisodePlaybackActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode_playback);
    }
}
