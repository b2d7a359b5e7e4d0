/*
 * Splash screen that sets the layout as is, with no window flags, then routes the user through a
 * country check and an update check before opening the next screen. A stored "isMyanmar" flag
 * decides whether the country request runs at all. A listed country sets that flag and continues
 * to checkForceUpdate, and any other country opens CountryDetectActivity. checkForceUpdate stores
 * the server's update records in the static ForceUpdateItem list and compares the first record's
 * version with "2.0". It then shows an optional or forced update dialog, or delays 1500 ms before
 * opening onboarding or login. Every network path that fails ends in MyDialog.ForceClose.
 */
package msub.fortv.channel.Ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nonzeroapps.whatisnewdialog.NewItemDialog;
import com.nonzeroapps.whatisnewdialog.object.NewFeatureItem;

import java.util.ArrayList;

import msub.fortv.channel.Item.CountryItem;
import msub.fortv.channel.Item.ForceUpdateItem;
import msub.fortv.channel.R;
import msub.fortv.channel.helper.MyDialog;
import msub.fortv.channel.helper.NetWorkCheck;
import msub.fortv.channel.retrofit.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenTVActivity extends AppCompatActivity {

    /**
     * Shared static list assigned by the update callback; AppUpdate and the dialog builders read
     * element 0, so they depend on that assignment having happened.
     */
    public static ArrayList<ForceUpdateItem> ForceUpdateItem;
    SharedPreferences prefs;
    /**
     * isValidate holds the stored country flag at start; isSecondTime picks OnBoardActivity or
     * LoginActivity in TimerGotoMain.
     */
    Boolean isSecondTime, isValidate;
    private CountryItem countryItem;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // Read by the flag lookups just below and written later from the country callback, so it
        // must be set first.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        TextView txtVersion = findViewById(R.id.txtVersion);
        // Fixed label; the version check in checkForceUpdate uses the same "2.0" text.
        txtVersion.setText("Version 2.0");

        isValidate = prefs.getBoolean("isMyanmar", false);
        // Defaults to false when the key is absent; this class never writes it.
        isSecondTime = prefs.getBoolean("isSecondTime", false);

        // A stored flag skips the country request and goes straight to the update check.
        if (isValidate) {
            checkForceUpdate();
        } else {
            CountryCheck();
        }
    }

    /**
     * The request is queued only when NetWorkCheck reports a connection. The response arrives on a
     * callback, so everything after it, including navigation, happens asynchronously.
     */
    private void checkForceUpdate() {
        if (NetWorkCheck.isInternetAvailable(this))
            RetrofitClient.getInstance().getForceUpdateApi().getForceUpdate().enqueue(new Callback<ArrayList<ForceUpdateItem>>() {
                @Override
                public void onResponse(Call<ArrayList<ForceUpdateItem>> call, Response<ArrayList<ForceUpdateItem>> response) {
                    if (response.isSuccessful()) {

                        // Overwrites the static list on each successful response; only element 0
                        // is used afterwards.
                        ForceUpdateItem = response.body();

                        Log.d("TestMe", ForceUpdateItem.get(0).version + " Version");

                        // Example: a server version of "2.0" goes straight to the next screen.
                        // "2.0.1" or "1.0" differ as strings and reach the show check.
                        if (!ForceUpdateItem.get(0).version.equals("2.0")) {
                            // A show value of "0" suppresses the dialog even when the versions
                            // differ.
                            if (!ForceUpdateItem.get(0).show.equals("0")) {
                                AppUpdate();

                            } else
                                TimerGotoMain(1500);
                        } else {
                            TimerGotoMain(1500);
                        }
                    } else MyDialog.ForceClose(SplashScreenTVActivity.this, "Internet Error!",
                            "Please Try Again . . ");
                }

                @Override
                public void onFailure(Call<ArrayList<ForceUpdateItem>> call, Throwable t) {
                    MyDialog.ForceClose(SplashScreenTVActivity.this, "Internet Error!",
                            "Please Try Again . . ");
                }
            });
        else MyDialog.ForceClose(this, "Internet Error!",
                "Please Try Again . . ");
    }

    /**
     * Builds one feature entry from the first record's status and shows a non-cancelable dialog
     * whose later choice lets the user continue.
     */
    private void UpdateNotForceDialog() {

        ArrayList<NewFeatureItem> newFeatureItems = new ArrayList<>();
        NewFeatureItem newFeatureItem = new NewFeatureItem();
        newFeatureItem.setFeatureDesc(ForceUpdateItem.get(0).status);

        newFeatureItem.setFeatureTitle("What's new ");
        newFeatureItem.setImageResource("https://cdn.example/files/update.gif");
        newFeatureItems.add(newFeatureItem);

        NewItemDialog.init(this)
                .setVersionName(ForceUpdateItem.get(0).version)
                .setDialogTitle("New Features of " + ForceUpdateItem.get(0).version + " Version !")
                .setPositiveButtonTitle("Install")
                .setNeutralButtonTitle("Show Me Later")
                .setCancelable(false)
                .setItems(newFeatureItems)
                .setUsePaletteForDescBackground(false)
                .setUsePaletteForImageBackground(false)
                .setCancelButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Store links open this package's store page through GoGooglePlaystore;
                        // anything else is handed to ACTION_VIEW unchanged.
                        if (ForceUpdateItem.get(0).downloadlink.contains("play.google.com")) {
                            GoGooglePlaystore();

                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ForceUpdateItem.get(0).downloadlink));
                            startActivity(intent);
                        }
                    }
                })
                .setShowLaterButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continues with the usual 1500 ms delay, just as when no update is
                        // needed.
                        TimerGotoMain(1500);
                    }
                })

                .showDialog(this);

    }

    /**
     * Tries the store app's market: address first; ActivityNotFoundException means no app handles
     * it, so the https page with the same package id is opened instead.
     */
    private void GoGooglePlaystore() {
        final String appPackageName = getPackageName();
        try {
            startActivities(new Intent[]{new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName))});
        } catch (ActivityNotFoundException anfe) {
            startActivities(new Intent[]{new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName))});
        }
    }

    private void AppUpdate() {
        // Example: force "0" shows the dialog with a later option, while "1" or any other value
        // shows the one whose only other choice closes the screen.
        if (SplashScreenTVActivity.ForceUpdateItem.get(0).force.equals("0")) {
            UpdateNotForceDialog();
        } else {
            UpdateForceDialog();
        }
    }

    /**
     * Same feature entry and title as the optional dialog; the difference is that the second
     * button is labelled Exit and finishes the activity.
     */
    private void UpdateForceDialog() {
        ArrayList<NewFeatureItem> newFeatureItems = new ArrayList<>();
        NewFeatureItem newFeatureItem = new NewFeatureItem();
        newFeatureItem.setFeatureDesc(SplashScreenTVActivity.ForceUpdateItem.get(0).status);

        newFeatureItem.setFeatureTitle("What's new ");
        newFeatureItem.setImageResource("https://cdn.example/files/update.gif");
        newFeatureItems.add(newFeatureItem);

        NewItemDialog.init(this)
                .setVersionName(SplashScreenTVActivity.ForceUpdateItem.get(0).version)
                .setDialogTitle("New Features of " + SplashScreenTVActivity.ForceUpdateItem.get(0).version + " Version !")
                .setPositiveButtonTitle("Install")
                .setNeutralButtonTitle("Exit")
                .setCancelable(false)
                .setItems(newFeatureItems)
                .setUsePaletteForDescBackground(false)
                .setUsePaletteForImageBackground(false)
                .setCancelButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (SplashScreenTVActivity.ForceUpdateItem.get(0).downloadlink.contains("play.google.com")) {
                            GoGooglePlaystore();

                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SplashScreenTVActivity.ForceUpdateItem.get(0).downloadlink));
                            startActivity(intent);
                        }
                    }
                })
                .setShowLaterButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends this activity without navigating, so the user does not pass the
                        // splash screen.
                        finish();
                    }
                })

                .showDialog(this);
    }

    /**
     * The delay runs on its own thread; time is milliseconds, and all callers here pass 1500.
     */
    private void TimerGotoMain(final int time) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(time); // delay before leaving the splash screen
                } catch (InterruptedException e) {
                    e.printStackTrace();

                } finally {
                    // The finally block makes navigation happen whether the sleep completes or is
                    // interrupted.
                    if (!isSecondTime) {
                        Intent intent = new Intent(getApplicationContext(), OnBoardActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }

                }
            }
        };
        thread.start();
    }

    /**
     * Reached only when the stored flag is false; a successful match persists it so this request
     * is not repeated on later launches.
     */
    private void CountryCheck() {
        if (NetWorkCheck.isInternetAvailable(this)) {
            RetrofitClient.getInstance().getCountryApi().getCountry().enqueue(new Callback<CountryItem>() {
                @Override
                public void onResponse(Call<CountryItem> call, Response<CountryItem> response) {
                    if (response.isSuccessful()) {
                        countryItem = response.body();

                        // Case-sensitive equality against six country names; a name such as
                        // "Vietnam" or "japan" falls through to CountryDetectActivity.
                        if (countryItem.countryname.equals("Myanmar") || countryItem.countryname
                                .equals("Japan") || countryItem.countryname.equals("Thailand")
                                || countryItem.countryname.equals("Malaysia") ||
                                countryItem.countryname.equals("Laos") ||
                                countryItem.countryname.equals("Cambodia")) {
                            // isValidate receives commit's success result, true when the flag was
                            // written.
                            isValidate = prefs.edit().putBoolean("isMyanmar", true).commit();
                            checkForceUpdate();
                        } else {

                            // The update check is not run for unlisted countries;
                            // CountryDetectActivity handles them instead.
                            Intent intent = new Intent(getApplicationContext(), CountryDetectActivity.class);
                            startActivity(intent);
                        }

                    } else MyDialog.ForceClose(SplashScreenTVActivity.this, "Internet Error!",
                            "Please Try Again . . ");
                }

                @Override
                public void onFailure(Call<CountryItem> call, Throwable t) {
                    MyDialog.ForceClose(SplashScreenTVActivity.this, "Internet Error!",
                            "Please Try Again . . ");
                }
            });
        } else {
            MyDialog.ForceClose(this, "Internet Error!",
                    "Please Try Again . . ");
        }
    }
}
