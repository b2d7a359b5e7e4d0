package msub.fortv.channel.retrofit;

// Retrofit interface: GET api/country of the app's server.

import msub.fortv.channel.Item.CountryItem;
import retrofit2.Call;
import retrofit2.http.GET;

public interface CountryApi {
    @GET("api/country")
    Call<CountryItem> getCountry();
}
