package msub.fortv.channel.retrofit;

// Retrofit interface: GET api/all of the app's server.

import msub.fortv.channel.Item.Allitems;
import retrofit2.Call;
import retrofit2.http.GET;

public interface AllApi {
    @GET("api/all")
    Call<Allitems> getAll();
}
