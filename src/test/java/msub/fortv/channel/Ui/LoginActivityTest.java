/*
 * Checks how the login screen reacts to Facebook and Google sign-in state, VIP lookups, device
 * binding and network failures, all against the test server. Sign-in is faked before launch:
 * facebook sets the SDK's current token and profile, and google stores an account as the real
 * sign-in activity would. launch tears down the previous screen, builds a fresh one and runs 1.5 s
 * so its lookups finish. setUp resets both providers, the Android ID and the static
 * LoginActivity.isVip flag, which tests set to true before launches so that a later false can only
 * come from the activity.
 */
package msub.fortv.channel.Ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.auth.api.signin.internal.zzp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import msub.fortv.channel.MainActivity;
import msub.fortv.channel.R;
import msub.fortv.channel.host.Host;
import msub.fortv.channel.host.VipServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * These are the views shown only while signed in; txtExpire stays hidden for a normal member.
     */
    private static final int[] MEMBER_VIEWS = {R.id.profile_image, R.id.txtUserName, R.id.txtUserID, R.id.txtVip, R.id.txtExpire};
    private Application app;
    private ActivityController<LoginActivity> shown;

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.providers();
        app = RuntimeEnvironment.getApplication();
        // Binding is tied to the Android ID (switching to device-b below is refused), so every
        // test starts on device-a.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        // This clears the same zzp.zzd(app) store that google writes to, so no Google account
        // survives from an earlier test.
        zzp.zzd(app).clear();
        LoginActivity.isVip = true;
    }

    private static void facebook(String id) {
        // The token is fake, with source TEST_USER. Only the user id and the profile names reach
        // the screen, shown as Ann Lee.
        AccessToken.setCurrentAccessToken(new AccessToken("token", FacebookSdk.getApplicationId(), id,
                null, null, null, AccessTokenSource.TEST_USER, null, null, null));
        Profile.setCurrentProfile(new Profile(id, "Ann", null, "Lee", "Ann Lee", null));
    }

    // What Google's sign-in activity does on success: stores the account and hands it back.
    private Intent google(String id) throws Exception {
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"displayName\":\"Gil Ray\","
                + "\"expirationTime\":\"9999999999\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"" + id + "\"}");
        zzp.zzd(app).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        return new Intent().putExtra("googleSignInAccount", account);
    }

    private LoginActivity launch() {
        // Destroying the previous screen first leaves a single LoginActivity alive, so any dialogs
        // and results come from the new one.
        if (shown != null) shown.pause().stop().destroy();
        shown = Robolectric.buildActivity(LoginActivity.class).setup();
        Host.run(1500);
        return shown.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertSignedOut(Activity a) {
        for (int id : MEMBER_VIEWS) assertEquals(View.GONE, a.findViewById(id).getVisibility());
        assertFalse(LoginActivity.isVip);
    }

    private static List<String> dialogTitles() {
        List<String> titles = new ArrayList<>();
        // This collects the title of every AlertDialog shown since the last reset, so callers can
        // look for one title among several.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) titles.add(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
        }
        return titles;
    }

    // This device has no Google Play services: Google's sign-out, and the revoke after it, each show their
    // dialog and complete once it is dismissed.
    private static void dismissPlayServicesDialogs() {
        // There are two rounds, one for the sign-out dialog and one for the revoke dialog. Each
        // dialog needs time to appear before it can be cancelled, and the final run lets sign-out
        // complete.
        for (int i = 0; i < 2; i++) {
            Host.run(500);
            ShadowAlertDialog.getLatestAlertDialog().cancel();
        }
        Host.run(500);
    }

    private static void assertNormalMember(Activity a, String name, String userId) {
        for (int id : MEMBER_VIEWS) {
            assertEquals(id == R.id.txtExpire ? View.GONE : View.VISIBLE, a.findViewById(id).getVisibility());
        }
        assertEquals(name, text(a, R.id.txtUserName));
        // The ID line ends with a trailing space after the id.
        assertEquals("User ID : " + userId + " ", text(a, R.id.txtUserID));
        assertEquals("Normal Member", text(a, R.id.txtVip));
        assertFalse(LoginActivity.isVip);
    }

    private static void assertVip(Activity a, String member) {
        assertEquals(member, text(a, R.id.txtVip));
        // Both VIP kinds show the same expiry line.
        assertEquals("Exp. 2030-01-31", text(a, R.id.txtExpire));
        assertTrue(LoginActivity.isVip);
    }

    @Test
    public void facebookSignInShowsNormalMemberAndLetsGoOpensMain() throws Exception {
        LoginActivity out = launch();
        assertSignedOut(out);
        out.findViewById(R.id.btnFacebook).performClick();
        // The Facebook button only opens the SDK's FacebookActivity; the signed-in state is faked
        // afterwards by facebook().
        assertEquals(FacebookActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        facebook("fb-normal");
        // isVip is set back to true so that the normal-member check below proves the activity
        // reset it to false.
        LoginActivity.isVip = true;
        LoginActivity a = launch();
        assertNormalMember(a, "Ann Lee", "fb-normal");
        a.findViewById(R.id.btnLetGo).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void googleButtonSignsInAndOut() throws Exception {
        LoginActivity a = launch();
        assertEquals("Sign in With Google", text(a, R.id.btnGoogle));
        LoginActivity.isVip = true;
        a.findViewById(R.id.btnGoogle).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), asked.intent.getComponent().getClassName());
        // This hands the activity the result that Google's sign-in activity would return.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, google("g-normal"));
        Host.run(1500);
        assertEquals("Log Out", text(a, R.id.btnGoogle));
        assertNormalMember(a, "Gil Ray", "g-normal");
        LoginActivity.isVip = true;

        a.findViewById(R.id.btnGoogle).performClick();
        Host.run(500);
        dismissPlayServicesDialogs();
        assertSignedOut(a);
        assertEquals("Sign in With Google", text(a, R.id.btnGoogle));
        assertNull(GoogleSignIn.getLastSignedInAccount(a));
    }

    @Test
    public void subscriberBindsThisDeviceIsKnownOnItAndRefusedOnAnother() throws Exception {
        // The same binding steps run once through Facebook and once through Google.
        for (String how : new String[]{"facebook", "google"}) {
            if (how.equals("facebook")) facebook("fb-vip"); else google("g-vip");
            ShadowDialog.reset();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
            LoginActivity.isVip = false;
            // With "1" the lookup gives Vip Pro Member and binds this device, which announces
            // itself in a toast. Try-with-resources closes the server before the next step.
            try (VipServer vip = new VipServer("1")) {
                assertVip(launch(), "Vip Pro Member");
                assertEquals("Binding Device - robolectric (robolectric)", ShadowToast.getTextOfLatestToast());
            }
            ShadowToast.reset();
            LoginActivity.isVip = false;
            try (VipServer vip = new VipServer("0")) {
                assertVip(launch(), "Vip Member");
                // With "0" the member shows as Vip Member, and no binding toast appears.
                assertEquals(0, ShadowToast.shownToastCount());

                // A different Android ID makes the same account look as if it is on another
                // device. That is refused with Sorry!, and both providers end up signed out.
                Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-b");
                LoginActivity a = launch();
                assertTrue(how, dialogTitles().contains("Sorry!"));
                if (how.equals("google")) dismissPlayServicesDialogs();
                assertSignedOut(a);
                assertNull(AccessToken.getCurrentAccessToken());
                assertNull(GoogleSignIn.getLastSignedInAccount(a));
            }
        }
    }

    @Test
    public void noNetworkForceClosesAndFailedLookupShowsError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, launch shows the connection error dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertTrue(dialogTitles().contains("Internet Connection Error !"));

        shadowOf(cm).setActiveNetworkInfo(online);
        facebook("fb-error");
        // Nothing listens on port 1 of the loopback address, so the lookup fails to connect. The
        // finally block restores the server URL for the tests that follow.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        try {
            launch();
        } finally {
            System.setProperty("api.base.url", Host.server());
        }
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error!", shadowOf(error).getTitle().toString());
        // The dialog message carries the connect failure text, naming the address and port.
        assertEquals("Failed to connect to /127.0.0.1:1", shadowOf(error).getMessage().toString());
    }
}
