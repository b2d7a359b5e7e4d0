/*
 * insert builds the player intent before any network call and passes it with the count call to
 * countThenPlay, which RetroEpisodeCounter also uses. The HUD passed in is dismissed on every
 * outcome, and the intent is started only after a 2xx answer, so a failed count never opens the
 * player.
 */
package msub.fortv.channel.retrofit;

// Counts a movie play at the server, then opens the movie player with the extras PlaybackVideoFragment reads.

import android.content.Context;
import android.content.Intent;

import com.kaopiz.kprogresshud.KProgressHUD;

import msub.fortv.channel.Item.MoviesItem;
import msub.fortv.channel.PlaybackActivity;
import msub.fortv.channel.helper.MyDialog;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetroCounter {
    /**
     * Only id is sent, as the form field id; the movie, VIP flag and stream URL go only into the
     * intent and are not part of the count request.
     */
    public static void insert(final Context context, String id, final KProgressHUD progressHUD,
                              final MoviesItem movie, final boolean isVip, final String stream) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.putExtra("Movie", movie);
        intent.putExtra("Vip", isVip);
        intent.putExtra("Stream", stream);
        countThenPlay(context, RetrofitClient.getInstance().getCounterApi().count(id), progressHUD, intent);
    }

    /** Sends the count; on its answer dismisses the HUD and opens the player, or shows the error. */
    static void countThenPlay(final Context context, Call<ResponseBody> count, final KProgressHUD progressHUD,
                              final Intent playerIntent) {
        // enqueue runs the request off the calling thread, and RetrofitClient's callback executor
        // posts both callbacks to the main looper, so the HUD, dialogs and startActivity are
        // touched on the main thread.
        count.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressHUD.dismiss();
                // A non-2xx status shows the HTTP status message in a dialog and drops the intent.
                if (response.isSuccessful()) {
                    context.startActivity(playerIntent);
                } else {
                    MyDialog.showInfo(context, "Error!", response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as no connection or a timeout arrive here instead of
                // onResponse; t.getMessage() can be null and is passed to the dialog as it is.
                progressHUD.dismiss();
                MyDialog.showInfo(context, "Error!", t.getMessage());
            }
        });
    }
}
