/*
 * Runs a four-page Leanback onboarding flow whose page count, titles, descriptions and images come
 * from parallel arrays indexed by page position. The framework asks for each page's title and
 * description. getPageTitle also records the position in pageIndex, which onCreateContentView
 * reads when it builds the one ImageView shared by all pages. A page change fades that view out,
 * swaps its drawable, then fades it back in. Finishing the flow writes four preference flags in
 * turn and then opens the login screen.
 */
package msub.fortv.channel.Ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.app.OnboardingSupportFragment;

import java.util.ArrayList;

import msub.fortv.channel.R;

public class MyOnBoardFragment extends OnboardingSupportFragment {
    private TextView mTitleView;
    private TextView mDescriptionView;
    private View mBackgroundView;
    private ImageView mContentView;
    /**
     * Holds the latest content animation: first the enter fade-in, then each page-change set. The
     * next page change ends it before starting its own.
     */
    private Animator mContentAnimator;

    /**
     * Last position passed to getPageTitle. It is read only to pick the drawable when the content
     * view is created.
     */
    int pageIndex;
    Typeface NotoSans;

    private ImageView contentView;

    /**
     * Its length is the page count, so mDescriptions and myImageList must hold at least as many
     * entries, or lookups for the later pages throw.
     */
    private String[] mTitles = {
            "Channel M-Sub For Android TV",
            "Remote \u1016\u103c\u1004\u1037\u103a\u1021\u101e\u102f\u1036\u1038\u1015\u103c\u102f\u1014\u102d\u102f\u1004\u103a\u1001\u103c\u1004\u103a\u1038",
            "Movies , Series \u1019\u103b\u102c\u1038 Search \u1015\u103c\u102f\u101c\u102f\u1015\u103a\u1014\u102d\u102f\u1004\u103a\u1001\u103c\u1004\u103a\u1038",
            "Free Server & Vip Server \u1014\u103e\u1005\u103a\u101e\u1000\u103a\u101b\u102c\u1000\u103c\u100a\u1037\u103a\u1015\u102b"
    };

    private String[] mDescriptions = {
            "Android TV , Android Box \u1019\u103b\u102c\u1038\u1021\u1010\u103d\u1000\u103a Develop \u101c\u102f\u1015\u103a\u1011\u102c\u1038\u1010\u1032\u1037 App \u1016\u103c\u1005\u103a\u1015\u102b\u1010\u101a\u103a",
            "Remote \u1000\u102d\u102f\u1021\u101e\u102f\u1036\u1038\u1015\u103c\u102f\u1015\u102e\u1038 Pause , Forward , Rewind \u1015\u103c\u102f\u101c\u102f\u1015\u103a\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u101e\u100a\u103a",
            "\u1019\u102d\u1019\u102d\u1000\u103c\u100a\u1037\u103a\u1001\u103b\u1004\u103a\u1010\u1032\u1037 \u1007\u102c\u1010\u103a\u1000\u102c\u1038\u1019\u103b\u102c\u1038 Series \u1019\u103b\u102c\u1038\u1000\u102d\u102f \u1021\u101c\u103d\u101a\u103a\u1010\u1000\u1030 Search \u1015\u103c\u102f\u101c\u102f\u1015\u103a\u1015\u102e\u1038\u1000\u103c\u100a\u1037\u103a\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u1010\u101a\u103a",
            "\u1015\u102d\u102f\u1019\u102d\u102f\u1019\u103c\u1014\u103a\u1006\u1014\u103a\u1010\u1032\u1037 Vip Server \u1010\u1005\u103a\u101c\u1000\u102d\u102f \u1042\u1040\u1040\u1040\u1000\u103b\u1015\u103a\u1016\u103c\u1004\u103a\u1037 Subscribe \u101c\u102f\u1015\u103a\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u1010\u101a\u103a"
    };

    /**
     * One drawable per page, in the same order as mTitles.
     */
    int[] myImageList = new int[]{
            R.drawable.tvm, R.drawable.remote,
            R.drawable.tvsearch, R.drawable.low};

    /**
     * These four flags are overwritten in onFinishFragment with the boolean each commit() returns,
     * which is whether that write reached storage.
     */
    Boolean isFirstTime=true;
    Boolean isP2p=false;
    Boolean isAllowFastForward =true;
    Boolean isErrorLog =false;

    @Override
    protected int getPageCount() {
        return mTitles.length;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Label of the button shown on the last page. Pressing it ends the flow through
        // onFinishFragment.
        setStartButtonText("Ready");

    }

    @Override
    protected CharSequence getPageTitle(int pos) {

        pageIndex=pos;
        return mTitles[pos];
    }

    @Override
    protected CharSequence getPageDescription(int pos) {

        return mDescriptions[pos];
    }

    @Override
    protected View onCreateForegroundView(LayoutInflater inflater, ViewGroup container) {
        // Returning null leaves the foreground layer empty.
        return null;
    }

    @Override
    protected View onCreateBackgroundView(LayoutInflater inflater, ViewGroup container) {
        mBackgroundView = inflater.inflate(R.layout.onboarding_image, container, false);
        return mBackgroundView;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // A single ImageView serves every page. Only its drawable and alpha change afterwards.
        contentView = new ImageView(getContext());
        contentView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
       // Relies on getPageTitle having already set pageIndex. The enter animation resets the image
       // to page 0 anyway.
       contentView.setImageResource(myImageList[pageIndex]);
        // Padding is in pixels: 32 above and 32 below, none at the sides.
        contentView.setPadding(0, 32, 0, 32);
        return contentView;
    }

    @Override
    protected Animator onCreateEnterAnimation() {
        final ArrayList<Animator> animators = new ArrayList<Animator>();
        animators.add(createFadeInAnimator(contentView));
        // Forces the first page's image whatever pageIndex was; both fade-ins then animate the
        // same view's alpha from 0 to 1 together.
        contentView.setImageResource(myImageList[0]);
        animators.add(mContentAnimator = createFadeInAnimator(contentView));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        return set;
    }

    @Override
    protected void onPageChanged(final int newPage, int previousPage) {
        // Play exit animation for existing views.
        if (mContentAnimator != null) {
            // Ending an unfinished set snaps the view to its final alpha and fires its end
            // listeners. A pending drawable swap for the earlier page therefore lands before this
            // page's fade starts.
            mContentAnimator.end();
        }
        final ArrayList<Animator> animators = new ArrayList<Animator>();
        Animator contentAnimator = createFadeOutAnimator(contentView);
        contentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The drawable changes only once the view is fully transparent, so the swap is
                // never visible.
                contentView.setImageResource(myImageList[newPage]);
            }
        });


        animators.add(contentAnimator);

        // Play default enter animations for new views.
        animators.add(createFadeInAnimator(contentView));

        // Play animators.
        AnimatorSet set = new AnimatorSet();
        // Runs in sequence: fade out from alpha 1 to 0 over 500 ms, then fade in back to 1 over
        // another 500 ms, 1000 ms in all.
        set.playSequentially(animators);
        set.start();
        // Kept so that a quicker next page change can end this set first.
        mContentAnimator = set;
    }

    private Animator createFadeInAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1)
                .setDuration(500);
    }

    private Animator createFadeOutAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0)
                .setDuration(500);
    }

    @Override
    protected void onFinishFragment() {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Each flag gets its own editor and a synchronous commit, in this order, before the login
        // screen is started.
        isFirstTime = sharedPref.edit().putBoolean("isSecondTime", true).commit();
        isP2p = sharedPref.edit().putBoolean("p2p", false).commit();
        isAllowFastForward = sharedPref.edit().putBoolean("fastforward", true).commit();
        isErrorLog = sharedPref.edit().putBoolean("errorlog", false).commit();


        // The hosting activity is not finished here; only LoginActivity is started on top of it.
        Intent loginIntent = new Intent(getContext(), LoginActivity.class);
        startActivity(loginIntent);
    }

}
