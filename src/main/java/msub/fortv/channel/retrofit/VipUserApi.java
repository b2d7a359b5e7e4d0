package msub.fortv.channel.retrofit;

// Retrofit interface: GET api/vipuser of the app's server.

import msub.fortv.channel.Item.VipUserItem;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VipUserApi {
    @GET("api/vipuser")
    Call<VipUserItem> getVipUser(@Query("userid") String userid);
}
