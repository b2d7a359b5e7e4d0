// Small working replacement of ExoPlayer's leanback extension adapter (not the real extension,
// which no repository serves for 2.14.2): bridges androidx.leanback's PlayerAdapter to a Player.
package com.google.android.exoplayer2.ext.leanback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.media.SurfaceHolderGlueHost;
import androidx.leanback.widget.PlaybackControlsRow;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.video.VideoSize;

public final class LeanbackPlayerAdapter extends PlayerAdapter implements Runnable {

    private final Player player;
    private final int updatePeriodMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayerListener listener = new PlayerListener();

    private SurfaceHolderGlueHost surfaceHost;
    private boolean listening;
    private boolean prepared;

    public LeanbackPlayerAdapter(Context context, Player player, int updatePeriodMs) {
        this.player = player;
        this.updatePeriodMs = updatePeriodMs;
    }

    @Override
    public void onAttachedToHost(PlaybackGlueHost host) {
        if (host instanceof SurfaceHolderGlueHost) {
            surfaceHost = (SurfaceHolderGlueHost) host;
            surfaceHost.setSurfaceHolderCallback(listener);
        }
        if (!listening) {
            player.addListener(listener);
            listening = true;
        }
        notifyState();
    }

    @Override
    public void onDetachedFromHost() {
        if (listening) {
            player.removeListener(listener);
            listening = false;
        }
        if (surfaceHost != null) {
            surfaceHost.setSurfaceHolderCallback(null);
            surfaceHost = null;
        }
        setProgressUpdatingEnabled(false);
    }

    @Override
    public void setProgressUpdatingEnabled(boolean enabled) {
        handler.removeCallbacks(this);
        if (enabled) {
            handler.post(this);
        }
    }

    @Override
    public void run() {
        Callback callback = getCallback();
        if (callback != null) {
            callback.onCurrentPositionChanged(this);
            callback.onBufferedPositionChanged(this);
        }
        handler.postDelayed(this, updatePeriodMs);
    }

    @Override
    public void setRepeatAction(int repeatActionIndex) {
        int mode = Player.REPEAT_MODE_OFF;
        if (repeatActionIndex == PlaybackControlsRow.RepeatAction.INDEX_ALL) {
            mode = Player.REPEAT_MODE_ALL;
        } else if (repeatActionIndex == PlaybackControlsRow.RepeatAction.INDEX_ONE) {
            mode = Player.REPEAT_MODE_ONE;
        }
        player.setRepeatMode(mode);
    }

    /**
     * ExoPlayer's adapter treats any state but idle as prepared, and it also waits for a surface
     * when a surface host is attached. Here the surface is ignored, and the adapter counts as
     * prepared only after the player has once been ready or ended, until it goes idle again.
     */
    @Override
    public boolean isPrepared() {
        int state = player.getPlaybackState();
        if (state == Player.STATE_IDLE) {
            prepared = false;
        } else if (state == Player.STATE_READY || state == Player.STATE_ENDED) {
            // Stays prepared while it rebuffers after having been ready once.
            prepared = true;
        }
        return prepared;
    }

    /**
     * Unlike ExoPlayer's adapter, this does not prepare an idle player and does not report the
     * play state itself. Calling play() from idle only sets playWhenReady, and the play-state
     * callback comes later from the player's listener.
     */
    @Override
    public void play() {
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekToDefaultPosition();
        }
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(Math.max(0, positionMs));
    }

    @Override
    public boolean isPlaying() {
        int state = player.getPlaybackState();
        return player.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
    }

    @Override
    public long getDuration() {
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? -1 : duration;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    private void notifyState() {
        Callback callback = getCallback();
        if (callback == null) {
            return;
        }
        boolean wasPrepared = prepared;
        if (isPrepared() != wasPrepared) {
            callback.onPreparedStateChanged(this);
        }
        callback.onPlayStateChanged(this);
        callback.onBufferingStateChanged(this, player.getPlaybackState() == Player.STATE_BUFFERING);
        callback.onDurationChanged(this);
        callback.onCurrentPositionChanged(this);
        callback.onBufferedPositionChanged(this);
    }

    private final class PlayerListener implements Player.Listener, SurfaceHolder.Callback {

        @Override
        public void onPlaybackStateChanged(int state) {
            notifyState();
            Callback callback = getCallback();
            if (callback != null && state == Player.STATE_ENDED) {
                callback.onPlayCompleted(LeanbackPlayerAdapter.this);
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            Callback callback = getCallback();
            if (callback != null) {
                callback.onPlayStateChanged(LeanbackPlayerAdapter.this);
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Callback callback = getCallback();
            if (callback != null) {
                callback.onDurationChanged(LeanbackPlayerAdapter.this);
                callback.onCurrentPositionChanged(LeanbackPlayerAdapter.this);
                callback.onBufferedPositionChanged(LeanbackPlayerAdapter.this);
            }
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            Callback callback = getCallback();
            if (callback != null) {
                callback.onCurrentPositionChanged(LeanbackPlayerAdapter.this);
                callback.onBufferedPositionChanged(LeanbackPlayerAdapter.this);
            }
        }

        /**
         * ExoPlayer's adapter, when no error message provider is set, passes a localized string
         * built from the error type and renderer index. This stub passes the exception's own
         * message instead, which may be null.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Callback callback = getCallback();
            if (callback != null) {
                callback.onError(LeanbackPlayerAdapter.this, error.type, error.getMessage());
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize size) {
            Callback callback = getCallback();
            if (callback != null && size.width > 0 && size.height > 0) {
                int width = (int) (size.width * size.pixelWidthHeightRatio);
                callback.onVideoSizeChanged(LeanbackPlayerAdapter.this, width, size.height);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            player.setVideoSurface(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            player.clearVideoSurface();
        }
    }
}
