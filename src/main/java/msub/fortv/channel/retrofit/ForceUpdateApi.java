package msub.fortv.channel.retrofit;

// Retrofit interface: GET api/forceupdate of the app's server.

import java.util.ArrayList;

import msub.fortv.channel.Item.ForceUpdateItem;
import retrofit2.Call;
import retrofit2.http.GET;

public interface ForceUpdateApi {
    @GET("api/forceupdate")
    Call<ArrayList<ForceUpdateItem>> getForceUpdate();
}
