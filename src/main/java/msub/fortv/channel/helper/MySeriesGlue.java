/*
 * Drives the Leanback transport controls for series episode playback on a SimpleExoPlayer passed
 * in by the caller. The description area is filled from static fields of
 * EpisodePlaybackVideoFragment (series title, season and current episode), not from the bound
 * item. The row presenter makes this glue the row's key listener while bound, so onKey receives
 * D-pad events that seek 5 s when the fastforward preference allows it. Rewind, restart and
 * fast-forward buttons seek the player by 10 s or to zero, and detaching from the host stops and
 * releases the player.
 */
package msub.fortv.channel.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.media.PlaybackBaseControlGlue;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.PlaybackTransportRowPresenter;
import androidx.leanback.widget.RowPresenter;

import com.eqot.fontawesome.FontAwesome;
import com.google.android.exoplayer2.SimpleExoPlayer;

import msub.fortv.channel.R;
import msub.fortv.channel.Ui.EpisodeDetailsDescriptionPresenter;
import msub.fortv.channel.Ui.EpisodePlaybackVideoFragment;
import msub.fortv.channel.Ui.SeriesAbstractDetailsDescriptionPresenter;

public class MySeriesGlue extends PlaybackTransportControlGlue {


    private SimpleExoPlayer exoPlayer;
    private PlaybackControlsRow.SkipNextAction skipNextAction;
    private PlaybackControlsRow.RewindAction rewindAction;
    private PlaybackControlsRow.FastForwardAction fastForwardAction;

    /**
     * Gates only the D-pad seeking and the long-press exit in onKey; the on-screen buttons work
     * either way.
     */
    private boolean isAllowFastForward;

    SharedPreferences prefs;


    public MySeriesGlue(Context context, PlayerAdapter impl, SimpleExoPlayer exoPlayer) {
        super(context, impl);
        this.exoPlayer = exoPlayer;
        skipNextAction = new PlaybackControlsRow.SkipNextAction(context);
        rewindAction = new PlaybackControlsRow.RewindAction(context);
        fastForwardAction = new PlaybackControlsRow.FastForwardAction(context);
        // The skip-next action is relabelled with a refresh icon because clicking it restarts the
        // episode from zero.
        skipNextAction.setIcon(context.getDrawable(R.drawable.refresh));

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Read once with a default of true, so later preference changes only reach glues built
        // afterwards.
        isAllowFastForward = prefs.getBoolean("fastforward", true);

    }


    @Override
    protected PlaybackRowPresenter onCreateRowPresenter() {

        // Reads EpisodePlaybackVideoFragment's static fields at bind time, so movie,
        // strSeriesTitle and strSeason must be set before the row binds.
        EpisodeDetailsDescriptionPresenter detailsPresenter = new EpisodeDetailsDescriptionPresenter() {
            @Override
            protected void onBindDescription(SeriesAbstractDetailsDescriptionPresenter.ViewHolder vh, Object item) {

                PlaybackBaseControlGlue<?> glue = (PlaybackBaseControlGlue<?>) item;

                FontAwesome.applyToAllViews(vh.view.getContext(), vh.view);

                if (EpisodePlaybackVideoFragment.movie != null) {

                    vh.getTitle().setText(EpisodePlaybackVideoFragment.strSeriesTitle);
                    // Season "0" or "99" shows only the episode name; any other season shows e.g.
                    // "Season 2 (Pilot)"; strSeason must not be null here.
                    if (EpisodePlaybackVideoFragment.strSeason.equals("0") | EpisodePlaybackVideoFragment.strSeason.equals("99"))
                        vh.getSubtitle().setText(EpisodePlaybackVideoFragment.movie.getEpsname());
                    else
                        vh.getSubtitle().setText("Season " + EpisodePlaybackVideoFragment.strSeason +" (" +  EpisodePlaybackVideoFragment.movie.getEpsname()+")");

                    // These fields are hidden during episode playback, leaving only the title and
                    // subtitle filled.
                    vh.getTxtEpComplete().setVisibility(View.GONE);
                    vh.getmQuality().setVisibility(View.GONE);
                    vh.getTxtGenre().setVisibility(View.GONE);
                    vh.getTxtLanguage().setVisibility(View.GONE);
                    vh.getImgPoster().setVisibility(View.GONE);
                }
            }
        };


        PlaybackTransportRowPresenter rowPresenter = new PlaybackTransportRowPresenter() {
            @Override
            protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                super.onBindRowViewHolder(vh, item);
                // Making the glue the row's key listener is what delivers D-pad events to onKey
                // while the row is bound.
                vh.setOnKeyListener(MySeriesGlue.this);
            }

            @Override
            protected void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
                super.onUnbindRowViewHolder(vh);
                // Clearing the listener on unbind stops a recycled row view from forwarding keys
                // to this glue.
                vh.setOnKeyListener(null);
            }
        };

        rowPresenter.setDescriptionPresenter(detailsPresenter);

        return rowPresenter;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (isAllowFastForward) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    // A long press of left closes the hosting activity, so the context must be an
                    // Activity; returning true keeps super from handling it.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.isLongPress()) {
                        ((Activity) getContext()).finish();
                        return true;
                    }

                    // Moves 5 s on key down only and still falls through to super.onKey.
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        seekTo(getCurrentPosition() - 5000);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right moves 5 s forward on key down only, e.g. from 60000 ms to 65000 ms,
                    // then still reaches super.
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        seekTo(getCurrentPosition() + 5000);
                    break;
            }
        }
        return super.onKey(v, keyCode, event);
    }


    @Override
    protected void onCreatePrimaryActions(ArrayObjectAdapter primaryActionsAdapter) {
        super.onCreatePrimaryActions(primaryActionsAdapter);
    }

    @Override
    protected void onCreateSecondaryActions(ArrayObjectAdapter secondaryActionsAdapter) {
        super.onCreateSecondaryActions(secondaryActionsAdapter);
        // Appended after the actions from super in the order rewind, restart, fast-forward;
        // onActionClicked matches them by reference.
        secondaryActionsAdapter.add(rewindAction);
        secondaryActionsAdapter.add(skipNextAction);
        secondaryActionsAdapter.add(fastForwardAction);
    }

    @Override
    public void onActionClicked(Action action) {
        super.onActionClicked(action);

        if (action == skipNextAction) {
            // Restart seeks to the start and sets play-when-ready, so a paused episode starts
            // playing again.
            exoPlayer.seekTo(0);
            exoPlayer.setPlayWhenReady(true);
        } else if (action == fastForwardAction) {
            // Buttons step 10 s on the player directly: from 30000 ms fast-forward lands on 40000
            // ms and rewind on 20000 ms.
            exoPlayer.seekTo(getCurrentPosition() + 10000);
        } else if (action == rewindAction) {
            exoPlayer.seekTo(getCurrentPosition() - 10000);
        }
    }


    @Override
    protected void onDetachedFromHost() {
        super.onDetachedFromHost();
        // The null check and reset make a repeated detach a no-op rather than a second stop and
        // release.
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
    }

}
