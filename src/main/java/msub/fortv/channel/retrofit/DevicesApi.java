package msub.fortv.channel.retrofit;

// Retrofit interface: GET api/devices of the app's server.

import msub.fortv.channel.Item.DevicesItem;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DevicesApi {
    @GET("api/devices")
    Call<DevicesItem> getDevices(@Query("userid") String userid, @Query("type") String type);
}
