package msub.fortv.channel.retrofit;

// Retrofit interface: GET api/seasons of the app's server.

import java.util.ArrayList;

import msub.fortv.channel.Item.SerieItem;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SeasonApi {
    @GET("api/seasons")
    Call<ArrayList<SerieItem>> getSeason(@Query("seriesid") String seriesid);
}
