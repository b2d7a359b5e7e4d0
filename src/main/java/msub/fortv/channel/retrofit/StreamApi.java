package msub.fortv.channel.retrofit;

// Retrofit interface: GET api/stream of the app's server.

import msub.fortv.channel.Item.MoviesItem;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StreamApi {
    @GET("api/stream")
    Call<MoviesItem> getStream(@Query("id") String id);
}
