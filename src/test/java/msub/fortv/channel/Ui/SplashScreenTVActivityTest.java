package msub.fortv.channel.Ui;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import msub.fortv.channel.R;
import msub.fortv.channel.host.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTVActivityTest {

    @Test
    public void startsAndShowsTheVersion() throws Exception {
        Host.server();
        Host.providers();
        SplashScreenTVActivity activity = Robolectric.buildActivity(SplashScreenTVActivity.class).setup().get();
        assertEquals("Version 2.0", ((TextView) activity.findViewById(R.id.txtVersion)).getText().toString());
    }
}
