/*
 * Shows the settings layout as its whole content; all settings behavior comes from what that
 * layout inflates.
 */
package msub.fortv.channel.Ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import msub.fortv.channel.R;

public class SettingsActivity extends FragmentActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);


    }
}
