/*
 * Shows a leanback guided-step screen for the match held in FootballQualityActivity.footBallItem,
 * with a header built from the match name, time and date and one action per stream URL that is not
 * null. Action ids 1 to 6 map in turn to sd, sd2, hd, hd2, fhd and fhd2. A click decrypts the
 * chosen URL with AesEncryptDecrypt and starts FootballPlaybackActivity with the item under
 * "Movie" and the URL under "Stream", the keys FootBallPlaybackVideoFragment reads. The static
 * footBallItem must be set before this fragment builds its guidance.
 */
package msub.fortv.channel.Ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import msub.fortv.channel.R;
import msub.fortv.channel.Util.AesEncryptDecrypt;

public class FootballQualityFragment extends GuidedStepSupportFragment {
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = FootballQualityActivity.footBallItem.getMatchname();
        String date = FootballQualityActivity.footBallItem.getDate();
        String time = FootballQualityActivity.footBallItem.getTime();
        Drawable icon = getActivity().getDrawable(R.drawable.msubtv);
        // In Guidance(title, description, breadcrumb, icon), the time is passed as the description
        // and the date as the breadcrumb.
        return new GuidanceStylist.Guidance(title, time, date, icon);
    }


    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState)
    {
        // Only null URLs are skipped, so an empty string still gets an action, and an item with
        // all six null shows no actions at all.
        if (FootballQualityActivity.footBallItem.getSd() != null){
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(1)
                    .description("360p SD (Server 1)")
                    .build());}

        if (FootballQualityActivity.footBallItem.getSd2() != null){
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(2)
                    .description("360p SD (Server 2)")
                    .build());}

        if (FootballQualityActivity.footBallItem.getHd() != null){
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(3)
                    .description("720 HD (Server 1)")
                    .build());}

        if (FootballQualityActivity.footBallItem.getHd2() != null){
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(4)
                    .description("720 HD (Server 2)")
                    .build());}

        if (FootballQualityActivity.footBallItem.getFhd() != null){
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(5)
                    .description("1080p HD (Server 1)")
                    .build());}

        if (FootballQualityActivity.footBallItem.getFhd2() != null){
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(6)
                    .description("1080p HD (Server 2)")
                    .build());}



    }
    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        getFragmentManager();

        // The ids must match those assigned in onCreateActions; any other id does nothing.
        if (action.getId() == 1) {


            GoStream(FootballQualityActivity.footBallItem.getSd() );


        }else if (action.getId() == 2) {

            GoStream(FootballQualityActivity.footBallItem.getSd2() );

        }else if (action.getId() == 3) {

            GoStream(FootballQualityActivity.footBallItem.getHd() );

        }else if (action.getId() == 4) {

            GoStream(FootballQualityActivity.footBallItem.getHd2() );

        }else if (action.getId() == 5) {

            GoStream(FootballQualityActivity.footBallItem.getFhd() );

        }else if (action.getId() == 6) {

            GoStream(FootballQualityActivity.footBallItem.getFhd2() );

        }


    }
    /**
     * Opens the player for one stream; the extras carry the whole match item and the decrypted
     * URL.
     */
    private void GoStream(String stream) {

        Intent playerIntent = new Intent(getContext(), FootballPlaybackActivity.class);
        playerIntent.putExtra("Movie", FootballQualityActivity.footBallItem);
        // The stored URLs are encrypted, and the player needs the plain URL, so it is decrypted
        // here before being passed on.
        playerIntent.putExtra("Stream", AesEncryptDecrypt.getDecryptedString(stream) );

        // Started as a new activity, so going back from the player returns to this quality list.
        getContext().startActivity(playerIntent);

    }


    @Override
    public int onProvideTheme() {
        return R.style.Theme_Example_Leanback_GuidedStep_First;
    }

}
