/*
 * Hosts the search fragment declared in the search layout, full screen with no title bar. When the
 * device reports no speech recognizer, the fragment gets a callback that starts the recognizer
 * intent for a result. onActivityResult then hands the returned data back to that same fragment.
 */
package msub.fortv.channel.Ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.SpeechRecognitionCallback;

import msub.fortv.channel.R;

/*
 * An activity to support Search.
 */
public class SearchActivity extends FragmentActivity {
    private static final String TAG = "SearchActivity";
    private static boolean DEBUG = true;
    private static boolean USE_INTERNAL_SPEECH_RECOGNIZER = true;

    /**
     * Request code that ties the recognizer launch in onCreate to the branch in onActivityResult;
     * any other code falls through the switch and is ignored.
     */
    private static final int REQUEST_SPEECH = 1;

    private MySearchFragment mFragment;
    private SpeechRecognitionCallback mSpeechRecognitionCallback;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.search);


        // The cast relies on the search layout declaring search_fragment as a MySearchFragment;
        // its view exists here because setContentView has already inflated it.
        mFragment = (MySearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        mFragment.getView().setBackgroundColor(Color.parseColor("#FF263238"));


        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            mSpeechRecognitionCallback = new SpeechRecognitionCallback() {
                @Override
                public void recognizeSpeech() {
                    try {
                        if (DEBUG) Log.v(TAG, "recognizeSpeech");
                        startActivityForResult(mFragment.getRecognizerIntent(), REQUEST_SPEECH);
                    } catch (ActivityNotFoundException e) {
                        // can't query speech recognizer
                    }
                }
            };
            mFragment.setSpeechRecognitionCallback(mSpeechRecognitionCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DEBUG) Log.v(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
        switch (requestCode) {
            case REQUEST_SPEECH:
                // Only a successful result updates the query, so a cancelled recognizer leaves it
                // unchanged; the true argument is the submit flag.
                if (resultCode == Activity.RESULT_OK) {
                    mFragment.setSearchQuery(data, true);
                }
                break;
        }
    }
}
