package msub.fortv.channel.retrofit;

// Retrofit interface: GET api/related of the app's server.

import java.util.ArrayList;

import msub.fortv.channel.Item.MoviesItem;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RelatedMovieApi {
    @GET("api/related")
    Call<ArrayList<MoviesItem>> getRelatedMovies(@Query("genre") String genre);
}
