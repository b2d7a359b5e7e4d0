// Error screen that MainFragment opens: leanback's ErrorSupportFragment with the error_fragment
// message and a Dismiss button that closes it.
package msub.fortv.channel;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.ErrorSupportFragment;

public class BrowseErrorActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ErrorSupportFragment errorFragment = new ErrorSupportFragment();
            errorFragment.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.lb_ic_sad_cloud));
            errorFragment.setMessage(getString(R.string.error_fragment));
            errorFragment.setDefaultBackground(true);
            errorFragment.setButtonText("Dismiss");
            errorFragment.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, errorFragment).commit();
        }
    }
}
