// Movie playback: hosts PlaybackVideoFragment (extras "Movie", "Vip", "Stream").
package msub.fortv.channel;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class PlaybackActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
    }
}
