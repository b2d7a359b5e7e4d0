package msub.fortv.channel.retrofit;

// Counts an episode play at the server, then opens the episode player with the extras
// EpisodePlaybackVideoFragment reads.

import android.content.Context;
import android.content.Intent;

import com.kaopiz.kprogresshud.KProgressHUD;

import msub.fortv.channel.Item.EpisodeItem;
import msub.fortv.channel.Ui.EpisodePlaybackActivity;
import msub.fortv.channel.helper.MyDialog;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetroEpisodeCounter {
    public static void insert(final Context context, String id, final String title, final String season,
                              final EpisodeItem episode, final KProgressHUD progressHUD,
                              final boolean isVip, final String stream) {
        RetrofitClient.getInstance().getEpisodeCounterApi().count(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressHUD.dismiss();
                if (response.isSuccessful()) {
                    Intent intent = new Intent(context, EpisodePlaybackActivity.class);
                    intent.putExtra("Movie", episode);
                    intent.putExtra("title", title);
                    intent.putExtra("season", season);
                    intent.putExtra("Vip", isVip);
                    intent.putExtra("Stream", stream);
                    context.startActivity(intent);
                } else {
                    MyDialog.showInfo(context, "Error!", response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressHUD.dismiss();
                MyDialog.showInfo(context, "Error!", t.getMessage());
            }
        });
    }
}
