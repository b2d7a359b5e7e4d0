/*
 * Static helpers that load interstitial ads from Google or Facebook, either at once or only on
 * every fourth call. The counting variants keep a running total under the "threeclick" key in the
 * caller's SharedPreferences and reset it to zero when it reaches four. The Google and Facebook
 * variants share that key, so calls to either advance the same count. The Google paths only
 * request an ad, while the Facebook path shows its ad as soon as loading succeeds.
 */
package msub.fortv.channel.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import msub.fortv.channel.MainFragment;

public class AdShow {

    public static void Interstitial(Context ctx, InterstitialAd mInterstitialAdOnFly){
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAdOnFly.loadAd(adRequest);
    }
    public static void InterstitialThreeClick(SharedPreferences prefs, SharedPreferences.Editor editor, InterstitialAd mInterstitialAdOnFly){
            //Interstitial Ad
            editor.putInt("threeclick",prefs.getInt("threeclick",0)+1).commit();
            // The value just written is read back, so starting from zero the counts run 1, 2, 3,
            // and the fourth call triggers the load and the reset.
            int clicks = prefs.getInt("threeclick",0);
            if(clicks==4){
                AdRequest adRequest = new AdRequest.Builder().build();
                // This loads the ad held statically by MainFragment rather than the parameter, and
                // nothing here calls show().
                MainFragment.mInterstitialAd.loadAd(adRequest);
                editor.putInt("threeclick",0).commit();
            }
            Log.d("TestMe","Test "+clicks);
    }

    private InterstitialAd mInterstitialAd;

    public static void FacebookInterstitialShow (com.facebook.ads.InterstitialAd facebookInterstitialAd){
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("ControlsProviderService", "Interstitial ad displayed.");
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("ControlsProviderService", "Interstitial ad dismissed.");
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("ControlsProviderService", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }
            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("ControlsProviderService", "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                facebookInterstitialAd.show();
            }
            @Override
            public void onAdClicked(Ad ad) {
                Log.d("ControlsProviderService", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("ControlsProviderService", "Interstitial ad impression logged!");
            }
        };
        // The listener is attached through the load config before loading because the ad is shown
        // from onAdLoaded; a load error only logs through onError, and nothing is displayed.
        facebookInterstitialAd.loadAd(
                facebookInterstitialAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
    }
    public static void FacebookInterstitialThreeClick(SharedPreferences prefs, SharedPreferences.Editor editor, com.facebook.ads.InterstitialAd facebookInterstitialAd){
        //Interstitial Ad
        editor.putInt("threeclick",prefs.getInt("threeclick",0)+1).commit();
        int clicks = prefs.getInt("threeclick",0);
        // This uses the same every-fourth-call count and key as the Google variant, but here the
        // fourth call loads a Facebook ad and shows it once it arrives.
        if(clicks==4){
                FacebookInterstitialShow(facebookInterstitialAd);
            editor.putInt("threeclick",0).commit();
        }
        Log.d("TestMe","Test "+clicks);
    }


}
