/*
 * getInstance works out the base URL on each call and rebuilds the client when it or
 * MyApplication.certificatePinner differs from what the cached instance was built with. Each get
 * method then creates a fresh proxy of one interface from that shared Retrofit. A caller that
 * keeps an instance or proxy keeps its old base URL and pinner.
 */
package msub.fortv.channel.retrofit;

// The app's one Retrofit client of its server (Gson; callbacks on the main thread).
// Base URL: the system property api.base.url when set (a server on this machine), else the app's host.

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import msub.fortv.channel.helper.MyApplication;
import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static final String BASE_URL = "https://api.videoservice.example/";

    private static RetrofitClient mInstance;

    private final Retrofit retrofit;
    private final String baseUrl;
    /**
     * Compared by identity with MyApplication.certificatePinner in getInstance; null means no
     * pinner was installed.
     */
    private final CertificatePinner pinner;

    private RetrofitClient(String baseUrl, CertificatePinner pinner) {
        this.baseUrl = baseUrl;
        this.pinner = pinner;
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // A null pinner leaves OkHttp's client without certificate pinning.
        if (pinner != null) {
            client.certificatePinner(pinner);
        }
        // Every enqueue callback is posted to the main looper through this executor, which is what
        // lets RetroCounter update the UI inside its callbacks.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }

    /** Built again when the base URL setting or the app's pinner (set in its onCreate) has changed. */
    public static synchronized RetrofitClient getInstance() {
        String baseUrl = System.getProperty("api.base.url", BASE_URL);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // The pinner is compared by reference, not by content: a new pinner object forces a
        // rebuild even when its pins are the same.
        if (mInstance == null || !mInstance.baseUrl.equals(baseUrl)
                || mInstance.pinner != MyApplication.certificatePinner) {
            mInstance = new RetrofitClient(baseUrl, MyApplication.certificatePinner);
        }
        return mInstance;
    }

    /**
     * Each call runs retrofit.create again, so a proxy held by a caller stays bound to the
     * Retrofit it came from after getInstance has rebuilt.
     */
    public AllApi getAllApi() {
        return retrofit.create(AllApi.class);
    }

    public ForceUpdateApi getForceUpdateApi() {
        return retrofit.create(ForceUpdateApi.class);
    }

    public CountryApi getCountryApi() {
        return retrofit.create(CountryApi.class);
    }

    public VipUserApi getVipUserApi() {
        return retrofit.create(VipUserApi.class);
    }

    public DevicesApi getDevices() {
        return retrofit.create(DevicesApi.class);
    }

    public SendDeviceApi sendDevice() {
        return retrofit.create(SendDeviceApi.class);
    }

    public StreamApi getStream() {
        return retrofit.create(StreamApi.class);
    }

    public RelatedMovieApi getRelatedMovieApi() {
        return retrofit.create(RelatedMovieApi.class);
    }

    public EpisodesApi getEpisodesApi() {
        return retrofit.create(EpisodesApi.class);
    }

    public SeasonApi getSeasonApi() {
        return retrofit.create(SeasonApi.class);
    }

    public CounterApi getCounterApi() {
        return retrofit.create(CounterApi.class);
    }

    public EpisodeCounterApi getEpisodeCounterApi() {
        return retrofit.create(EpisodeCounterApi.class);
    }
}
