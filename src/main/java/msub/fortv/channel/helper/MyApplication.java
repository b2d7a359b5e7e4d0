/*
 * Application subclass that does process-wide setup once at startup and publishes the results in
 * static fields for the rest of the app. onCreate starts crash reporting, the P2P streaming engine
 * and the Mobile Ads SDK. It also fills the static strings from the native library, updates the
 * security provider and builds an OkHttp certificate pinner. Code that reads context, the native
 * strings or certificatePinner depends on onCreate having run first; before then those fields are
 * null.
 */
package msub.fortv.channel.helper;

import android.app.Application;
import android.content.Context;

import com.bugsnag.android.Bugsnag;
import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.utils.LogLevel;
import com.galvilor.sdk.P2pEngine;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import okhttp3.CertificatePinner;

public class MyApplication extends Application {

    public static final String CHANNEL_ID = "TestMe";
    public static final String LOG_Text = "M-Sub Movie";

    public static Context context;
    private static MyApplication mInstance;

    public  static CertificatePinner certificatePinner;

    // Used to load the 'native-lib' library on application startup.
    static {
        // This runs when the class is initialized, before onCreate, so every native method below
        // is bound by the time onCreate calls it; if the library is missing, class initialization
        // fails.
        System.loadLibrary("native-lib");
    }

    public static String apikey;
    public static String ZatCar;
    public static String Series;
    public static String Key;
    public static String Hash;
    public static String HashVstream;
    public static String BabyE;


    @Override
    public void onCreate() {
        super.onCreate();
        Bugsnag.start(this);

        P2pEngine.init(this, "YOUR_P2P_TOKEN", new P2pConfig.Builder()
                .logEnabled(false)  // Whether to display block-related logs
                .logLevel(LogLevel.INFO)
                .p2pEnabled(true)
                .httpHeadersForMp4(null)
                .build());

        mInstance = this;
        this.context = getApplicationContext();
        // Each value comes from the native library and is kept for the life of the process, and
        // nothing here checks it for null.
        apikey = stringFromJNI();
        ZatCar = stringFromZatCar();
        Series = stringFromSeries();
        Key = stringFromKey();
        Hash = stringFromHash();
        HashVstream = stringFromVStream();
        BabyE = stringFromEncrypt();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Asks Google Play services to update the security provider; if that or creating the TLS
        // 1.2 context fails, the error is only printed and startup continues.
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // OkHttp accepts a connection to the pinned host when any certificate in its chain matches
        // either pin, so two pins let one stand in for the other. Clients must attach this pinner
        // for it to have any effect.
        certificatePinner = new CertificatePinner.Builder()
                .add("api.videoservice.example", "sha256/KpacB5xRzeQA6iU2qx5Q5dv077qFUhX3y31wvAbrI88=")
                .add("api.videoservice.example", "sha256/4a6cPehI7OG6cuDZka5NDZ7FR8a60d3auda+sKfg4Ng=")
                .build();
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String stringFromJNI();

    public native String stringFromZatCar();

    public native String stringFromSeries();

    public native String stringFromKey();

    public native String stringFromHash();

    public native String stringFromVStream();

    public native String stringFromEncrypt();
}
