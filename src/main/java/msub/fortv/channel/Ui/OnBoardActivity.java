// Onboarding: hosts MyOnBoardFragment.
package msub.fortv.channel.Ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import msub.fortv.channel.R;

public class OnBoardActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard);
    }
}
