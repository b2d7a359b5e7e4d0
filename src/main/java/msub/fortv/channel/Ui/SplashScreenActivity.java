/*
 * Shows the splash layout and decides where the app goes next through a chain of asynchronous
 * network calls. Until the stored "isMyanmar" flag is true, CountryCheck first asks the server for
 * the device's country. On a listed country it stores the flag and moves on to checkForceUpdate;
 * otherwise it opens CountryDetectActivity. checkForceUpdate loads update records into the static
 * ForceUpdateItem list and compares the first record with the built-in "2.0". It then either shows
 * an update dialog through AppUpdate or calls TimerGotoMain, which waits and then opens onboarding
 * or login. The dialog builders read that static list, so they work only after a successful
 * response has filled it.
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
import android.view.View;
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

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Filled by the update response and read by AppUpdate and both dialog builders. Because it is
     * public and static, it outlives this activity instance and other classes can read it.
     */
    public static ArrayList<ForceUpdateItem> ForceUpdateItem;
    SharedPreferences prefs;
    /**
     * isSecondTime selects the screen TimerGotoMain opens; isValidate starts as the stored country
     * flag and decides whether the country request is skipped.
     */
    Boolean isSecondTime, isValidate;
    private CountryItem countryItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // Full Screen layout behind the Navigation bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );


        // Must be assigned before the flag reads below and before CountryCheck, whose callback
        // writes through it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        TextView txtVersion = findViewById(R.id.txtVersion);
        // The label is fixed text, and the update check compares against the same "2.0" string, so
        // both must change together when the app version changes.
        txtVersion.setText("Version 2.0");

        isValidate = prefs.getBoolean("isMyanmar", false);
        // Only read here; nothing in this class writes "isSecondTime".
        isSecondTime = prefs.getBoolean("isSecondTime", false);

        // With the flag already stored, the country request is skipped and only the update check
        // runs.
        if (isValidate) {
            checkForceUpdate();
        } else {
            CountryCheck();
        }

    }

    /**
     * Connectivity is checked before the request is queued. With no connection, an unsuccessful
     * response or a failed call, MyDialog.ForceClose is shown and navigation stops there.
     */
    private void checkForceUpdate() {
        if (NetWorkCheck.isInternetAvailable(this))
            RetrofitClient.getInstance().getForceUpdateApi().getForceUpdate().enqueue(new Callback<ArrayList<ForceUpdateItem>>() {
                @Override
                public void onResponse(Call<ArrayList<ForceUpdateItem>> call, Response<ArrayList<ForceUpdateItem>> response) {
                    if (response.isSuccessful()) {

                        // Only the first element is read below, so the body must hold at least one
                        // record.
                        ForceUpdateItem = response.body();

                        Log.d("TestMe", ForceUpdateItem.get(0).version + " Version");

                        // Plain string equality, not a numeric comparison: a server version of
                        // "1.9" or "2.1" both count as different from "2.0" and go on to the show
                        // check.
                        if (!ForceUpdateItem.get(0).version.equals("2.0")) {
                            // Example: version "2.1" with show "0" skips the dialog and opens the
                            // next screen after 1500 ms. With show "1", or any value other than
                            // "0", AppUpdate picks a dialog.
                            if (!ForceUpdateItem.get(0).show.equals("0")) {
                                AppUpdate();

                            } else
                                TimerGotoMain(1500);
                        } else {
                            TimerGotoMain(1500);
                        }
                    } else MyDialog.ForceClose(SplashScreenActivity.this, "Internet Error!",
                            "Please Try Again . . ");
                }

                @Override
                public void onFailure(Call<ArrayList<ForceUpdateItem>> call, Throwable t) {
                    MyDialog.ForceClose(SplashScreenActivity.this, "Internet Error!",
                            "Please Try Again . . ");
                }
            });
        else MyDialog.ForceClose(this, "Internet Error!",
                "Please Try Again . . ");
    }

    /**
     * Optional-update dialog, built non-cancelable so that its buttons decide what happens next;
     * its text and version come from the first record of the static list.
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

                        // Links containing the store host go through GoGooglePlaystore for this
                        // app's own package rather than the given URL; any other link is opened
                        // as-is with ACTION_VIEW.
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
                        // Choosing later continues to the normal next screen after the same 1500
                        // ms delay.
                        TimerGotoMain(1500);
                    }
                })

                .showDialog(this);

    }

    /**
     * The market: scheme is handled by an installed store app. When no activity handles it,
     * ActivityNotFoundException is thrown, and the same details page is opened through the https
     * web address instead.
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
        // Only force equal to "0" gives the optional dialog; any other value, for example "1",
        // gives the forced one.
        if (ForceUpdateItem.get(0).force.equals("0")) {
            UpdateNotForceDialog();
        } else {
            UpdateForceDialog();
        }
    }

    /**
     * Forced-update dialog with the same content as the optional one, but its second button is
     * labelled Exit and ends this screen instead of continuing.
     */
    private void UpdateForceDialog() {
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
                .setNeutralButtonTitle("Exit")
                .setCancelable(false)
                .setItems(newFeatureItems)
                .setUsePaletteForDescBackground(false)
                .setUsePaletteForImageBackground(false)
                .setCancelButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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
                        // Closes this activity without opening another screen.
                        finish();
                    }
                })

                .showDialog(this);
    }

    /**
     * Runs the wait on a new thread so the main thread is not blocked; time is in milliseconds,
     * and every caller here passes 1500.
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
                    // Inside finally, so the next screen opens even if the sleep is interrupted.
                    // False, the default when the preference is absent, opens OnBoardActivity;
                    // otherwise LoginActivity opens.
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
     * Runs only while the stored country flag is false; a match stores the flag so later launches
     * skip this request.
     */
    private void CountryCheck() {
        if (NetWorkCheck.isInternetAvailable(this)) {
            RetrofitClient.getInstance().getCountryApi().getCountry().enqueue(new Callback<CountryItem>() {
                @Override
                public void onResponse(Call<CountryItem> call, Response<CountryItem> response) {
                    if (response.isSuccessful()) {
                        countryItem = response.body();

                        // Exact, case-sensitive match against six names: for example "Myanmar"
                        // passes, while "myanmar" or any unlisted country goes to
                        // CountryDetectActivity.
                        if (countryItem.countryname.equals("Myanmar") || countryItem.countryname
                                .equals("Japan") || countryItem.countryname.equals("Thailand")
                                || countryItem.countryname.equals("Malaysia") ||
                                countryItem.countryname.equals("Laos") ||
                                countryItem.countryname.equals("Cambodia")) {
                            // commit writes synchronously and returns whether the write succeeded,
                            // so isValidate holds that result rather than a fresh read of the
                            // preference.
                            isValidate = prefs.edit().putBoolean("isMyanmar", true).commit();
                            checkForceUpdate();
                        } else {

                            // No update check runs on this branch; CountryDetectActivity takes
                            // over.
                            Intent intent = new Intent(getApplicationContext(), CountryDetectActivity.class);
                            startActivity(intent);
                        }

                    } else MyDialog.ForceClose(SplashScreenActivity.this, "Internet Error!",
                            "Please Try Again . . ");
                }

                @Override
                public void onFailure(Call<CountryItem> call, Throwable t) {
                    MyDialog.ForceClose(SplashScreenActivity.this, "Internet Error!",
                            "Please Try Again . . ");
                }
            });
        } else {
            MyDialog.ForceClose(this, "Internet Error!",
                    "Please Try Again . . ");
        }
    }

}
