/*
 * The five device fields are sent form-encoded in one POST; the answer comes back as an undecoded
 * ResponseBody for the caller to read.
 */
package msub.fortv.channel.retrofit;

// Retrofit interface: POST api/device of the app's server.

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SendDeviceApi {
    @FormUrlEncoded
    @POST("api/device")
    Call<ResponseBody> sendDevice(@Field("androidid") String androidid, @Field("type") String type,
            @Field("name") String name, @Field("model") String model,
            @Field("userid") String userid);
}
