package msub.fortv.channel.retrofit;

// Retrofit interface: POST api/episodecount of the app's server.

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EpisodeCounterApi {
    @FormUrlEncoded
    @POST("api/episodecount")
    Call<ResponseBody> count(@Field("id") String id);
}
