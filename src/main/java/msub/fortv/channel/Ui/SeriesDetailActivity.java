// Series details: hosts SeriesDetailsFragment, which reads the "Movie" extra.
package msub.fortv.channel.Ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import msub.fortv.channel.R;

public class SeriesDetailActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_detail);
    }
}
