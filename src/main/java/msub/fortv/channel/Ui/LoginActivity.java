/*
 * Runs the sign-in screen. The user signs in with Facebook or Google, and the app asks the server
 * through RetrofitClient whether that account is a VIP user and which device the account is bound
 * to. Both providers follow the same chain: show the profile, call getVipUser, compare the
 * returned userid, then call getDevices with the device type. A reply of "dummy" binds this device
 * through saveDevice, a reply equal to this ANDROID_ID grants VIP, and any other id signs the user
 * out. The outcome is left in the static isVip flag, and btnLetGo opens MainActivity.
 */
package msub.fortv.channel.Ui;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.DeviceLoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jaredrummler.android.device.DeviceName;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ornach.nobobutton.NoboButton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import msub.fortv.channel.Item.AdsItem;
import msub.fortv.channel.Item.DevicesItem;
import msub.fortv.channel.Item.VipUserItem;
import msub.fortv.channel.MainActivity;
import msub.fortv.channel.R;
import msub.fortv.channel.helper.MyApplication;
import msub.fortv.channel.helper.MyDialog;
import msub.fortv.channel.helper.NetWorkCheck;
import msub.fortv.channel.retrofit.RetrofitClient;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.mindrot.jbcrypt.BCrypt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends FragmentActivity {


    private NoboButton btnLetGo,btnFacebook,btnGoogle;
    private CircleImageView ImgProfile;
    DeviceLoginButton loginButton;
    CallbackManager callbackManager;
    /**
     * Request code that onActivityResult checks to pick out the Google sign-in result from the
     * Facebook results it also receives.
     */
    private static final int RC_SIGN_IN = 1;
    GoogleSignInClient mGoogleSignInClient;
    private SignInButton signInButton;
    private TextView txtUserName,txtExpire,txtVip,txtUserID,txtAppName,txtLogin,txtFreeServer;
    /**
     * androidID, type, deviceName and deviceModel are filled once in onCreate and later sent to
     * the server by getDevices and saveDevice.
     */
    private String strUserID,androidID,type,deviceName,deviceModel;

    private String[] typeAll;
    private Typeface notosans,ubuntu;
    /**
     * Public statics outlive this screen, so other classes can read the last values written here;
     * every sign-out path resets isVip to false.
     */
    public static String urlMovie;
    public static String urlSeries;
    public static boolean isVip;
    Picasso picasso;
    private KProgressHUD progressHUD;
    private AccessTokenTracker tokenTracker;
    /**
     * The latest server replies. vipUserItems is assigned before the devices request is enqueued,
     * so the nested devices callback can read its plan and end date.
     */
    DevicesItem devicesItems;
    VipUserItem vipUserItems;
    AdsItem adsItems;

    /**
     * Collects device facts, sets up both providers, and restores an existing Facebook session
     * when the device is online. It must run before any callback, because those callbacks use
     * type, androidID, progressHUD and mGoogleSignInClient.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login_activity);

        // DeviceName is initialised with a context before its getters are called.
        DeviceName.init(LoginActivity.this);
        deviceName = DeviceName.getDeviceName();

        deviceModel = DeviceName.getDeviceInfo(this).model;

        // This per-device id is what the server's bound androidid is compared against in GetData
        // and CheckGoogleData.
        androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Order decides the label. TV mode wins first, then screen size, and everything else is
        // "Phone", so a TV-mode device with a large screen still reports "TV".
        UiModeManager uiModeManager = (UiModeManager)getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION){
            type = "TV";
        }
        else if (checkIsTablet()) {
            type = "Tablet";
        }
        else{
            type = "Phone";
        }

        // The HUD is only built here. It is shown when a server lookup starts and dismissed in the
        // VIP callbacks or when no Google account is found.
        progressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Checking Server !")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // gensalt gives a fresh random salt on each call, so a and b differ even though both hash
        // the same input.
        String a = BCrypt.hashpw(MyApplication.Hash,BCrypt.gensalt());
        String b = BCrypt.hashpw(MyApplication.Hash,BCrypt.gensalt());

        // bcrypt strings can contain "/", which is swapped for "sla". For example, a segment
        // "ab/cd" becomes "abslacd".
        urlMovie = a.replace("/","sla");
        urlSeries = b.replace("/","sla");

        loginButton = findViewById(R.id.login_button);
        txtAppName = findViewById(R.id.txtAppName);
        txtLogin = findViewById(R.id.txtLogin);
        ImgProfile = findViewById(R.id.profile_image);
        txtExpire = findViewById(R.id.txtExpire);
        txtUserName = findViewById(R.id.txtUserName);
        txtVip = findViewById(R.id.txtVip);
        btnLetGo = findViewById(R.id.btnLetGo);
        txtUserID = findViewById(R.id.txtUserID);
        txtFreeServer = findViewById(R.id.txtFreeServer);

        btnFacebook = findViewById(R.id.btnFacebook);
        btnGoogle = findViewById(R.id.btnGoogle);
        signInButton = findViewById(R.id.sign_in_button);

        ubuntu = TypeFaceProvider.getTypeFace(LoginActivity.this, "ubuntu.regular");
        notosans = TypeFaceProvider.getTypeFace(LoginActivity.this, "NotoSans");

        txtAppName.setTypeface(ubuntu);
        txtLogin.setTypeface(ubuntu);
        txtVip.setTypeface(ubuntu);
        txtUserName.setTypeface(ubuntu);
        txtExpire.setTypeface(ubuntu);
        txtUserID.setTypeface(ubuntu);
        txtFreeServer.setTypeface(notosans);

        // The one Google client that signIn, signOut and revokeAccess all use.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // The button toggles by its label. Any text containing "Sign", as signOut sets it, starts
        // sign-in. The "Log Out" label set by CheckGoogleData makes the next click sign out.
        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnGoogle.getText().contains("Sign")){
                    signIn();
                }
                else {
                    signOut();
                }
            }
        });

        // Without a network, none of the Facebook setup runs and a force-close dialog is shown
        // instead.
        if(NetWorkCheck.isInternetAvailable(this.getApplicationContext())) {

            // Despite its name, this is true when there is no current Facebook token, so the
            // branch below runs only for an existing session.
            boolean isLoggedInFB = AccessToken.getCurrentAccessToken() == null;
            picasso = Picasso.get();
                if (!isLoggedInFB) {

                    progressHUD.show();
                    // Reuses the cached Facebook profile's name and id to run the same VIP lookup
                    // as a fresh login.
                    GetData(Profile.getCurrentProfile().getName(), Profile.getCurrentProfile().getId());
                } else {
                    // With no Facebook session the profile area stays hidden and the user counts
                    // as non-VIP.
                    ImgProfile.setVisibility(View.GONE);
                    txtUserName.setVisibility(View.GONE);
                    txtExpire.setVisibility(View.GONE);
                    txtVip.setVisibility(View.GONE);
                    txtUserID.setVisibility(View.GONE);
                    isVip=false;
                }



            loginButton.setPermissions(Arrays.asList("email", "public_profile"));
            // Receives the Facebook login result, which reaches it only because onActivityResult
            // forwards every result here.
            callbackManager = CallbackManager.Factory.create();

            loginButton.registerCallback(callbackManager,new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    // After login, the Graph "me" request fetches id, name and email, and its
                    // callback hands name and id to GetData.
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(
                                        JSONObject object,
                                        GraphResponse response) {
                                    Log.v("LoginActivity", response.toString());

                                    try {
                                        String proFileName = object.getString("name");
                                        String userid = object.getString("id");
                                        GetData(proFileName,userid);
                                        // The picture lookup comes after GetData, so an exception
                                        // thrown here is caught without undoing the VIP lookup
                                        // already started.
                                        String link = object.getJSONObject("picture").getJSONObject("data").getString("url");

                                        URL profilePic = new URL(link);

                                    } catch (JSONException | MalformedURLException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                // Cancel and error leave the screen unchanged.
                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException exception) {
                }
            });

            // Fires when the Facebook token changes. A null new token, for example after the
            // logout in GetData, hides the profile and brings back both provider buttons. It is
            // stopped in onDestroy.
            tokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    if (currentAccessToken == null){

                        ImgProfile.setVisibility(View.GONE);
                        txtUserName.setVisibility(View.GONE);
                        txtExpire.setVisibility(View.GONE);
                        txtVip.setVisibility(View.GONE);
                        isVip = false;

                        btnFacebook.setVisibility(View.VISIBLE);
                        btnGoogle.setVisibility(View.VISIBLE);
                        loginButton.setVisibility(View.GONE);

                        txtUserID.setVisibility(View.GONE);

                    }

                }
            };

        }
        else{

            MyDialog.ForceClose(LoginActivity.this,"Internet Connection Error !","Please Try Again . . .");
        }


        // Opens MainActivity whatever isVip holds; isVip is left in the static field for other
        // classes to read.
        btnLetGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);

            }
        });
    }


    /**
     * Starts Google's sign-in screen. The result comes back through onActivityResult, then
     * handleSignInResult, then updateUI.
     */
    private void signIn() {

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }




    /**
     * Once Google sign-out completes, resets every profile view and restores a label containing
     * "Sign" so btnGoogle signs in next time. It then revokes access. It is reached from btnGoogle
     * and from a device mismatch in CheckGoogleData.
     */
    private void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        ImgProfile.setVisibility(View.GONE);
                        txtUserName.setVisibility(View.GONE);
                        txtExpire.setVisibility(View.GONE);
                        txtVip.setVisibility(View.GONE);
                        isVip = false;

                        btnFacebook.setVisibility(View.VISIBLE);
                        btnGoogle.setVisibility(View.VISIBLE);
                        btnGoogle.setText("Sign in With Google");
                        loginButton.setVisibility(View.GONE);

                        txtUserID.setVisibility(View.GONE);

                        txtUserID.setText("");
                        txtUserName.setText("");
                        txtExpire.setText("");
                        txtVip.setText("");
                        ImgProfile.setImageResource(R.mipmap.ic_launcher);

                        revokeAccess();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to Facebook's callbackManager first; only RC_SIGN_IN results are also
        // handled as Google sign-in.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);

        }


        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * getResult throws ApiException when sign-in failed, and that case goes to updateUI(null).
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            updateUI(account);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            updateUI(null);
        }
    }

    /**
     * The account argument is not used. The method re-reads the last signed-in account, so a
     * failed attempt still shows an earlier cached account if one exists. With none, it resets the
     * views and closes the HUD.
     */
    private void updateUI(GoogleSignInAccount account) {

        GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(this);
        progressHUD.show();
        if (acc == null) {

            ImgProfile.setVisibility(View.GONE);
            txtUserName.setVisibility(View.GONE);
            txtExpire.setVisibility(View.GONE);
            txtVip.setVisibility(View.GONE);
            isVip = false;

            btnFacebook.setVisibility(View.VISIBLE);
            btnGoogle.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);

            progressHUD.dismiss();
        }
        else {
            CheckGoogleData(acc);
        }
    }

    /**
     * Facebook path. It loads the profile picture from the Graph URL built from userid, using the
     * launcher icon while loading, on error and on a null source. It then runs the VIP and device
     * checks.
     */
    private void GetData(String proFileName, String userid) {

        Glide.with(this)
                .load("https://graph.facebook.com/" + userid + "/picture?type=large")
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .fallback(R.mipmap.ic_launcher)
                .into(ImgProfile);
        RetrofitClient.getInstance().getVipUserApi().getVipUser(userid)
                .enqueue(new Callback<VipUserItem>() {
                    @Override
                    public void onResponse(Call<VipUserItem> call, Response<VipUserItem> response) {

                        // Only a successful HTTP reply closes the HUD and changes the screen.
                        if (response.isSuccessful()){

                            progressHUD.dismiss();

                            vipUserItems = response.body();

                            ImgProfile.setVisibility(View.VISIBLE);
                            txtUserName.setVisibility(View.VISIBLE);
                            txtExpire.setVisibility(View.VISIBLE);
                            txtVip.setVisibility(View.VISIBLE);
                            txtUserID.setVisibility(View.VISIBLE);
                            btnFacebook.setVisibility(View.GONE);
                            btnGoogle.setVisibility(View.GONE);
                            loginButton.setVisibility(View.VISIBLE);

                            txtUserName.setText(proFileName);
                            txtUserID.setText("User ID : " + userid + " ");

                            // A returned userid equal to the requested one means the account is on
                            // the VIP list and goes on to the device check. Any other id marks the
                            // user as "Normal Member".
                            if (response.body().getUserid().equals(userid)){
                                // The device type is sent along with the user id, and the reply
                                // says which androidid the account is bound to.
                                RetrofitClient.getInstance().getDevices().getDevices(userid,type)
                                        .enqueue(new Callback<DevicesItem>() {
                                            @Override
                                            public void onResponse(Call<DevicesItem> call, Response<DevicesItem> response) {
                                                if (response.isSuccessful()){
                                                    devicesItems = response.body();

                                                    // "dummy" grants VIP and then binds this device
                                                    // through saveDevice.
                                                    if (devicesItems.androidid.equals("dummy")){

                                                        isVip = true;

                                                        txtExpire.setVisibility(View.VISIBLE);
                                                        // Plan "1" shows "Vip Pro Member"; any other plan
                                                        // value shows "Vip Member".
                                                        if (vipUserItems.getPlan().equals("1")){
                                                            txtVip.setText("Vip Pro Member");
                                                        }
                                                        else{
                                                            txtVip.setText("Vip Member");
                                                        }
                                                        txtExpire.setText("Exp. " + vipUserItems.getEnd_date());

                                                        saveDevice(userid);
                                                    }

                                                    else if (devicesItems.androidid.equals(androidID)) {
                                                        isVip = true;

                                                        txtExpire.setVisibility(View.VISIBLE);
                                                        if (vipUserItems.getPlan().equals("1")){
                                                            txtVip.setText("Vip Pro Member");
                                                        }
                                                        else{
                                                            txtVip.setText("Vip Member");
                                                        }
                                                        txtExpire.setText("Exp. " + vipUserItems.getEnd_date());
                                                    }
                                                    else{
                                                        // The account is bound to another device. Logging
                                                        // out of Facebook also triggers tokenTracker, which
                                                        // hides the same views again.
                                                        LoginManager.getInstance().logOut();
                                                        ImgProfile.setVisibility(View.GONE);
                                                        txtUserName.setVisibility(View.GONE);
                                                        txtExpire.setVisibility(View.GONE);
                                                        txtVip.setVisibility(View.GONE);
                                                        isVip = false;

                                                        btnFacebook.setVisibility(View.VISIBLE);
                                                        btnGoogle.setVisibility(View.VISIBLE);
                                                        loginButton.setVisibility(View.GONE);

                                                        txtUserID.setVisibility(View.GONE);

                                                        MyDialog.showInfo(LoginActivity.this,"Sorry!","Your account has been logged in on another device . . .");
                                                    }
                                                }
                                            }

                                            // A network failure only shows the error, and isVip
                                            // keeps its previous value.
                                            @Override
                                            public void onFailure(Call<DevicesItem> call, Throwable t) {
                                                MyDialog.showInfo(LoginActivity.this,"Error!",t.getMessage());
                                            }
                                        });
                            }

                            else{

                                isVip = false;
                                txtExpire.setVisibility(View.GONE);
                                txtVip.setText("Normal Member");
                            }


                        }

                    }

                    @Override
                    public void onFailure(Call<VipUserItem> call, Throwable t) {
                        progressHUD.dismiss();
                        MyDialog.showInfo(LoginActivity.this,"Error!",t.getMessage());

                    }
                });

    }

    /**
     * Google path, the same as GetData but keyed by the Google account id and photo URL. On a
     * device mismatch it calls signOut instead of the Facebook logout.
     */
    private void CheckGoogleData(GoogleSignInAccount account) {
        RetrofitClient.getInstance().getVipUserApi().getVipUser(account.getId())
                .enqueue(new Callback<VipUserItem>() {
                    @Override
                    public void onResponse(Call<VipUserItem> call, Response<VipUserItem> response) {

                        if (response.isSuccessful()){

                            progressHUD.dismiss();

                            vipUserItems = response.body();

                            Glide.with(LoginActivity.this)
                                    .load(account.getPhotoUrl())
                                    .centerCrop()
                                    .placeholder(R.mipmap.ic_launcher)
                                    .error(R.mipmap.ic_launcher)
                                    .fallback(R.mipmap.ic_launcher)
                                    .into(ImgProfile);

                            // Switches the toggle in btnGoogle's listener so the next click signs
                            // out.
                            btnGoogle.setText("Log Out");
                            signInButton.setVisibility(View.GONE);
                            ImgProfile.setVisibility(View.VISIBLE);
                            txtUserName.setVisibility(View.VISIBLE);
                            txtExpire.setVisibility(View.VISIBLE);
                            txtVip.setVisibility(View.VISIBLE);
                            txtUserID.setVisibility(View.VISIBLE);
                            btnFacebook.setVisibility(View.GONE);
                            btnGoogle.setVisibility(View.VISIBLE);
                            loginButton.setVisibility(View.GONE);

                            txtUserName.setText(account.getDisplayName());
                            txtUserID.setText("User ID : " + account.getId() + " ");

                            if (response.body().getUserid().equals(account.getId())){
                                RetrofitClient.getInstance().getDevices().getDevices(account.getId(),type)
                                        .enqueue(new Callback<DevicesItem>() {
                                            @Override
                                            public void onResponse(Call<DevicesItem> call, Response<DevicesItem> response) {
                                                if (response.isSuccessful()){
                                                    devicesItems = response.body();

                                                    if (devicesItems.androidid.equals("dummy")){

                                                        isVip = true;

                                                        txtExpire.setVisibility(View.VISIBLE);
                                                        if (vipUserItems.getPlan().equals("1")){
                                                            txtVip.setText("Vip Pro Member");
                                                        }
                                                        else{
                                                            txtVip.setText("Vip Member");
                                                        }
                                                        txtExpire.setText("Exp. " + vipUserItems.getEnd_date());

                                                        // Binds this device under the Google account id, as
                                                        // the Facebook path does with its userid.
                                                        saveDevice(account.getId());
                                                    }

                                                    else if (devicesItems.androidid.equals(androidID)) {
                                                        isVip = true;

                                                        txtExpire.setVisibility(View.VISIBLE);
                                                        if (vipUserItems.getPlan().equals("1")){
                                                            txtVip.setText("Vip Pro Member");
                                                        }
                                                        else{
                                                            txtVip.setText("Vip Member");
                                                        }
                                                        txtExpire.setText("Exp. " + vipUserItems.getEnd_date());
                                                    }
                                                    else{
                                                        MyDialog.showInfo(LoginActivity.this,"Sorry!","Your account has been logged in on another device . . .");
                                                        // Signing out also revokes access and resets the
                                                        // label back to a sign-in label.
                                                        signOut();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<DevicesItem> call, Throwable t) {
                                                // A network failure only shows the error, and isVip
                                                // keeps its previous value.
                                                MyDialog.showInfo(LoginActivity.this,"Error!",t.getMessage());
                                            }
                                        });
                            }

                            else{

                                isVip = false;
                                txtExpire.setVisibility(View.GONE);
                                txtVip.setText("Normal Member");
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<VipUserItem> call, Throwable t) {
                        progressHUD.dismiss();
                        MyDialog.showInfo(LoginActivity.this,"Error!",t.getMessage());
                    }
                });
    }


    /**
     * Nothing beyond the default; a cached session is re-checked in onStart instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tokenTracker is null when onCreate found no network, hence the check.
        if (tokenTracker != null) tokenTracker.stopTracking();
    }

    /**
     * Forwards a tap on the styled btnFacebook to the DeviceLoginButton, so the registered
     * Facebook callback runs as if that button were pressed.
     */
    public void onClickButton(View view) {


        if (view == btnFacebook) {
            loginButton.performClick();
        }
    }

    /**
     * Runs on every start, so returning to this screen re-checks a cached Google account against
     * the server.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null){
            updateUI(account);
        }
    }


    /**
     * Disconnects the app from the Google account after sign-out; the completion result is
     * ignored.
     */
    private void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    /**
     * Decides by physical diagonal, not pixels. For example, 1200x1920 px at 240 dpi gives 5 by 8
     * inches, about 9.4 inches, so it is a tablet. 1080x1920 px at 440 dpi gives about 5.0 inches,
     * so it is a phone.
     */
    private boolean checkIsTablet() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);


        // heightPixels is an int divided by the float ydpi, so this is float division and
        // fractions of an inch are kept.
        float yinch = metrics.heightPixels/metrics.ydpi;
        float xinch = metrics.widthPixels/metrics.xdpi;
        double diagonalinch =Math.sqrt(Math.pow(xinch, 2) + Math.pow(yinch, 2));
        return diagonalinch >= 6.5;

    }

    /**
     * Sends this device's id, type, name and model under userid. Success shows a toast naming the
     * device; a non-success HTTP reply shows its status message.
     */
    private void saveDevice(String userid) {
        RetrofitClient.getInstance().sendDevice().sendDevice(androidID,type,deviceName,deviceModel,userid)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful())
                            Toast.makeText(LoginActivity.this, "Binding Device - " + deviceName +" (" + deviceModel + ")", Toast.LENGTH_LONG).show();
                        else MyDialog.showInfo(LoginActivity.this,"Error",response.message());
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        MyDialog.showInfo(LoginActivity.this,"Error",t.getMessage());
                    }
                });
    }




}
