// Football stream choice: keeps the match of the "Movie" extra in footBallItem, which
// FootballQualityFragment reads, and shows that guided step (its theme comes from the fragment).
package msub.fortv.channel.Ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;

import msub.fortv.channel.Item.FootBallItem;

public class FootballQualityActivity extends FragmentActivity {
    public static FootBallItem footBallItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        footBallItem = (FootBallItem) getIntent().getSerializableExtra("Movie");
        if (footBallItem == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(this, new FootballQualityFragment(),
                    android.R.id.content);
        }
    }
}
