package msub.fortv.channel.retrofit;

// Retrofit interface: GET api/episodes of the app's server.

import java.util.ArrayList;

import msub.fortv.channel.Item.EpisodeItem;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EpisodesApi {
    @GET("api/episodes")
    Call<ArrayList<EpisodeItem>> getEpisodes(@Query("seriesid") String seriesid);
}
