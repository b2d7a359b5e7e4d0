/*
 * Shows a code-entry screen that admits the user when the entered code matches a fixed value.
 * onCreate binds the views, applies two typefaces and registers a completion listener, and all
 * later work happens in that listener. On a match it stores isMyanmar=true in the default
 * SharedPreferences and opens the splash screen; otherwise it shows an error toast.
 */
package msub.fortv.channel.Ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;

import es.dmoral.toasty.Toasty;

import msub.fortv.channel.R;

public class CountryDetectActivity extends AppCompatActivity {

    Typeface ubuntu;
    Typeface notosans;

    OtpView otpView;

    TextView txtVerification, txtMyanmarOnly, txtMyanmar;

    Boolean isValidate = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country);

        txtVerification = findViewById(R.id.txtVerification);
        otpView = findViewById(R.id.otp_view);
        txtMyanmarOnly = findViewById(R.id.txtMyanmarOnly);
        txtMyanmar = findViewById(R.id.txtMyanmar);

        // ubuntu is applied to the two English labels and NotoSans to txtMyanmar.
        ubuntu = TypeFaceProvider.getTypeFace(this, "ubuntu.regular");
        notosans = TypeFaceProvider.getTypeFace(this,"NotoSans");
        txtVerification.setTypeface(ubuntu);
        txtMyanmarOnly.setTypeface(ubuntu);
        txtMyanmar.setTypeface(notosans);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                // Exact string comparison: any other code, including one with extra spaces or
                // fewer digits, takes the error branch and nothing is saved.
                if (otp.equals("1948")){
                    Toasty.success(getApplicationContext(),"Welcome Myanmar !", Toast.LENGTH_SHORT,true).show();
                    // commit() writes synchronously and returns whether the write succeeded, so
                    // isValidate holds that result before the splash screen starts.
                    isValidate = prefs.edit().putBoolean("isMyanmar",true).commit();
                    // This activity is not finished, so it stays on the back stack beneath the
                    // splash screen.
                    Intent i = new Intent(getApplicationContext(), SplashScreenActivity.class);
                    startActivity(i);
                }else {
                    Toasty.error(getApplicationContext(),"Validate Error !",Toast.LENGTH_SHORT,true).show();
                }
            }
        });

    }
}
