/*
 * Builds the episode player intent, adding the series title and season to the episode, VIP flag
 * and stream, and reuses RetroCounter.countThenPlay with the episode count call, so HUD dismissal,
 * the 2xx check and error dialogs behave as on the movie path.
 */
package msub.fortv.channel.retrofit;

// Counts an episode play at the server, then opens the episode player with the extras
// EpisodePlaybackVideoFragment reads.

import android.content.Context;
import android.content.Intent;

import com.kaopiz.kprogresshud.KProgressHUD;

import msub.fortv.channel.Item.EpisodeItem;
import msub.fortv.channel.Ui.EpisodePlaybackActivity;

public class RetroEpisodeCounter {
    public static void insert(final Context context, String id, final String title, final String season,
                              final EpisodeItem episode, final KProgressHUD progressHUD,
                              final boolean isVip, final String stream) {
        Intent intent = new Intent(context, EpisodePlaybackActivity.class);
        // The episode goes under the key Movie, the same key the movie intent uses.
        intent.putExtra("Movie", episode);
        intent.putExtra("title", title);
        intent.putExtra("season", season);
        intent.putExtra("Vip", isVip);
        intent.putExtra("Stream", stream);
        RetroCounter.countThenPlay(context, RetrofitClient.getInstance().getEpisodeCounterApi().count(id),
                progressHUD, intent);
    }
}
