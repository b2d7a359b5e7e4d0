/*
 * Leanback playback glue that drives the transport controls for an ExoPlayer-backed adapter and
 * owns that player's lifetime. Its row presenter routes key events from the bound controls row
 * back to the glue. Detaching from the host stops and releases the player.
 */
package msub.fortv.channel.helper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.PlaybackTransportRowPresenter;
import androidx.leanback.widget.RowPresenter;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class MyFootballGlue extends PlaybackTransportControlGlue {


    private PlaybackControlsRow.SkipNextAction skipNextAction;
    private PlaybackControlsRow.FastForwardAction fastForwardAction;
    private PlaybackControlsRow.RewindAction rewindAction;
    private boolean isAllowFastForward;
    SharedPreferences prefs;

    private SimpleExoPlayer exoPlayer;

    /**
     * The player is kept only so onDetachedFromHost can release it; playback itself goes through
     * the PlayerAdapter handed to the superclass.
     */
    public MyFootballGlue(Context context, PlayerAdapter impl, SimpleExoPlayer exoPlayer) {
        super(context, impl);
        this.exoPlayer=exoPlayer;
    }

    @Override
    protected PlaybackRowPresenter onCreateRowPresenter() {
        return new PlaybackTransportRowPresenter() {
            @Override
            protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                super.onBindRowViewHolder(vh, item);
                // Registering the glue as key listener lets its key handling act on D-pad and
                // media keys from the row. Unbinding clears the listener so a recycled view holder
                // does not keep calling this glue.
                vh.setOnKeyListener(MyFootballGlue.this);
            }

            @Override
            protected void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
                super.onUnbindRowViewHolder(vh);
                vh.setOnKeyListener(null);
            }
        };
    }

    @Override
    protected void onCreatePrimaryActions(ArrayObjectAdapter primaryActionsAdapter) {
        super.onCreatePrimaryActions(primaryActionsAdapter);

    }


    @Override
    protected void onCreateSecondaryActions(ArrayObjectAdapter secondaryActionsAdapter) {
        super.onCreateSecondaryActions(secondaryActionsAdapter);
    }

    @Override
    protected void onDetachedFromHost() {
        super.onDetachedFromHost();
        // Setting the field to null after release makes a second detach a no-op instead of
        // touching a released player.
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
    }

}
