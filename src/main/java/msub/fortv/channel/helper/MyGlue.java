/*
 * Drives the Leanback transport controls for movie playback on top of a SimpleExoPlayer passed in
 * by the caller. The row presenter built here fills the description area from the static
 * PlaybackVideoFragment.movie. It also registers the glue as the row's key listener, so onKey sees
 * D-pad events while the row is bound. Secondary actions add rewind, restart and fast-forward
 * buttons that seek the player directly, while D-pad left and right seek in 5 s steps when the
 * fastforward preference allows it. When the glue leaves its host it stops and releases the
 * player, after which the player field is null.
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

import msub.fortv.channel.DetailsDescriptionPresenter;
import msub.fortv.channel.PlaybackVideoFragment;
import msub.fortv.channel.R;
import msub.fortv.channel.Ui.AbstractDetailsDescriptionPresenter;
import msub.fortv.channel.Util.AesEncryptDecrypt;

public class MyGlue extends PlaybackTransportControlGlue {

    private SimpleExoPlayer exoPlayer;
    private PlaybackControlsRow.SkipNextAction skipNextAction;
    private PlaybackControlsRow.RewindAction rewindAction;
    private PlaybackControlsRow.FastForwardAction fastForwardAction;

    /**
     * Gates only the D-pad seeking and the long-press exit in onKey; the on-screen rewind, restart
     * and fast-forward buttons work regardless.
     */
    private boolean isAllowFastForward;

    SharedPreferences prefs;

    public MyGlue(Context context, PlayerAdapter impl, SimpleExoPlayer exoPlayer) {
        super(context, impl);
        this.exoPlayer = exoPlayer;
        skipNextAction = new PlaybackControlsRow.SkipNextAction(context);
        rewindAction = new PlaybackControlsRow.RewindAction(context);
        fastForwardAction = new PlaybackControlsRow.FastForwardAction(context);
        // The skip-next action keeps its identity for onActionClicked but shows a refresh icon,
        // because clicking it restarts the video from zero.
        skipNextAction.setIcon(context.getDrawable(R.drawable.refresh));

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Read once here with a default of true, so a later change to the preference only affects
        // glues built afterwards.
        isAllowFastForward = prefs.getBoolean("fastforward", true);

    }


    @Override
    protected PlaybackRowPresenter onCreateRowPresenter() {

        // Description fields come from the static PlaybackVideoFragment.movie, not from the bound
        // item, so that movie must be set before the row binds; when it is null the views keep
        // whatever the layout gives them.
        AbstractDetailsDescriptionPresenter detailsPresenter = new DetailsDescriptionPresenter() {
            @Override
            protected void onBindDescription(AbstractDetailsDescriptionPresenter.ViewHolder vh, Object item) {

                PlaybackBaseControlGlue<?> glue = (PlaybackBaseControlGlue<?>) item;

                FontAwesome.applyToAllViews(vh.view.getContext(), vh.view);

                if (PlaybackVideoFragment.movie != null) {

                    // Shows the string returned by AesEncryptDecrypt.getDecryptedString for the
                    // stored title, followed by the year in parentheses, e.g. a title and 2010
                    // give "Title (2010)".
                    vh.getTitle().setText(AesEncryptDecrypt.getDecryptedString(PlaybackVideoFragment.movie.getTitle()) + " (" + PlaybackVideoFragment.movie.getYear() + ")");
                    vh.getmQuality().setText(PlaybackVideoFragment.movie.getQuality());
                    vh.getTxtDownloadCount().setText(PlaybackVideoFragment.movie.getCount());
                    vh.getTxtViewCount().setText(PlaybackVideoFragment.movie.getGetview());
                    vh.getTxtGenre().setText(PlaybackVideoFragment.movie.getGenres());
                    // Capitalises only the first letter of the language, so "ENGLISH" and
                    // "english" both become "English".
                    vh.getTxtLanguage().setText(PlaybackVideoFragment.movie.getLanguage().substring(0, 1).toUpperCase() + PlaybackVideoFragment.movie.getLanguage().substring(1).toLowerCase());
                    vh.getImgPoster().setVisibility(View.GONE);
                    if (PlaybackVideoFragment.movie.getImdb() != null) {
                        // The score is halved for the rating bar, so "7.4" fills 3.7; the raw
                        // score is also shown as text with a leading space.
                        vh.getMaterialRatingBar().setRating(Float.parseFloat(PlaybackVideoFragment.movie.getImdb()) / 2);
                        vh.getTxtimdb().setText(" " + PlaybackVideoFragment.movie.getImdb());
                    } else {
                        // Without a score, the bar and every IMDb label are hidden instead of
                        // showing an empty rating.
                        vh.getMaterialRatingBar().setVisibility(View.GONE);
                        vh.getTxtimdbRating().setVisibility(View.GONE);
                        vh.getTxtimdb().setVisibility(View.GONE);
                        vh.getTxtimdbMax().setVisibility(View.GONE);
                        vh.getTxtimdbMax().setVisibility(View.GONE);
                    }

                }
            }
        };

        PlaybackTransportRowPresenter rowPresenter = new PlaybackTransportRowPresenter() {
            @Override
            protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                super.onBindRowViewHolder(vh, item);
                // Registering the glue as the row's key listener is what routes D-pad events to
                // onKey below while this row is on screen.
                vh.setOnKeyListener(MyGlue.this);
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
    protected void onCreatePrimaryActions(ArrayObjectAdapter primaryActionsAdapter) {
        super.onCreatePrimaryActions(primaryActionsAdapter);
    }

    @Override
    protected void onCreateSecondaryActions(ArrayObjectAdapter secondaryActionsAdapter) {
        super.onCreateSecondaryActions(secondaryActionsAdapter);
        // Added after the actions from super, in the order rewind, restart, fast-forward;
        // onActionClicked tells them apart by reference.
        secondaryActionsAdapter.add(rewindAction);
        secondaryActionsAdapter.add(skipNextAction);
        secondaryActionsAdapter.add(fastForwardAction);
    }

    @Override
    public void onActionClicked(Action action) {
        super.onActionClicked(action);

        if (action == skipNextAction) {
            // Restart jumps to the start and sets play-when-ready, so playback resumes even if it
            // was paused.
            exoPlayer.seekTo(0);
            exoPlayer.setPlayWhenReady(true);
        } else if (action == fastForwardAction) {
            // Buttons step 10 s, twice the D-pad step, and seek the player directly: from 30000 ms
            // fast-forward goes to 40000 ms and rewind to 20000 ms.
            exoPlayer.seekTo(getCurrentPosition() + 10000);
        } else if (action == rewindAction) {
            exoPlayer.seekTo(getCurrentPosition() - 10000);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (isAllowFastForward) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // A long press of left closes the hosting activity, which requires the glue's
                    // context to be an Activity; returning true keeps super from seeing the event.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.isLongPress()) {
                        ((Activity) getContext()).finish();
                        return true;
                    }
                    // Seeks 5 s on key down only, and then still passes the event to super.
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        seekTo(getCurrentPosition() - 5000);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right moves 5 s forward on key down only, e.g. from 60000 ms to 65000 ms,
                    // and still falls through to super.
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        seekTo(getCurrentPosition() + 5000);
                    break;
            }
        }
        // Reached for every key except the long-press exit, including the seeking D-pad presses
        // and all keys when the preference is off.
        return super.onKey(v, keyCode, event);
    }

    @Override
    protected void onDetachedFromHost() {
        super.onDetachedFromHost();
        // The null check and reset turn a second detach into a no-op instead of stopping and
        // releasing the player again.
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }

    }

}
