/*
 * Plays one football stream in a leanback video screen, using an ExoPlayer instance built once in
 * onCreate, wrapped in a LeanbackPlayerAdapter and driven by MyFootballGlue so the standard
 * transport controls act on it. The stream URL comes from the launching intent. When the "p2p"
 * preference is on, the URL is first passed through P2pEngine, which also gets request headers and
 * a callback for the amount of media buffered ahead; otherwise the URL is played as given.
 * Playlists containing ".m3u8" get an HLS source and everything else a progressive source, and
 * both send the same Referer header. Lifecycle callbacks pause and resume through the glue,
 * onDestroy releases the player and closes the host activity, and a listener hides the controls on
 * ready and shows dialogs on errors.
 */
package msub.fortv.channel.Ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VideoSupportFragment;
import androidx.leanback.app.VideoSupportFragmentGlueHost;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.widget.PlaybackControlsRow;

import com.galvilor.core.p2p.PlayerInteractor;
import com.galvilor.sdk.P2pEngine;
import com.facebook.ads.InterstitialAd;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.Map;

import msub.fortv.channel.Item.FootBallItem;
import msub.fortv.channel.Item.ResumeEpisodePlayerItem;
import msub.fortv.channel.helper.MyDialog;
import msub.fortv.channel.helper.MyFootballGlue;
import msub.fortv.channel.room.RecentDatabaseClient;

/**
 * Handles video playback with media controls.
 */
public class FootBallPlaybackVideoFragment extends VideoSupportFragment {
    /**
     * Static, so the item read from the "Movie" extra outlives this instance; the resume helpers
     * below take its id.
     */
    public static FootBallItem movie;
    public static String strFootballTitle;
    public static String strSeason;
    private PlaybackTransportControlGlue<LeanbackPlayerAdapter> mTransportControlGlue;
    private InterstitialAd fInterstitialAd;
    private SimpleExoPlayer player;
    private boolean isVip;
    /**
     * isResume and LatePosition are written only by CheckResume's worker thread.
     */
    private boolean isResume = false;
    private boolean isErrorLog;
    private boolean isP2p;
    private long LatePosition = 0;
    /**
     * URL actually handed to the player: the P2pEngine result when isP2p is set, otherwise
     * strStreamUrl unchanged.
     */
    String p2pUrl;
    /**
     * Filled only on the p2p path, where the same map is registered for both MP4 and HLS requests.
     */
    Map headers;
    LeanbackPlayerAdapter playerAdapter;
    SharedPreferences prefs;
    private P2pEngine engine;
    private String strStreamUrl;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FootballQualityFragment puts its footBallItem under this key.
        movie = (FootBallItem) getActivity().getIntent().getSerializableExtra("Movie");
        Intent intent = getActivity().getIntent();

        // The default is the field's current value, which is false on a fresh instance.
        isVip = intent.getBooleanExtra("Vip",isVip);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Both preferences are read once here, so changing them affects only the next playback.
        isP2p = prefs.getBoolean("p2p",false);
        isErrorLog =  prefs.getBoolean("errorlog",false);
        strFootballTitle = intent.getStringExtra("title");
        // The "Stream" extra is required: a null value would fail at the contains check on the
        // .m3u8 branch below.
        strStreamUrl = intent.getStringExtra("Stream");


        setControlsOverlayAutoHideEnabled(true);
        // On a new fragment the player is always null, so this block builds the whole pipeline
        // exactly once.
        if (player == null) {
            VideoSupportFragmentGlueHost glueHost = new VideoSupportFragmentGlueHost(this);
            player = new SimpleExoPlayer.Builder (getContext()).build();
            player.addListener(new PlaybackStateListener());
            if (isP2p) {
                // The engine can ask how much is buffered ahead: buffered position 30000 ms with
                // current position 12000 ms reports 18000 ms.
                P2pEngine.getInstance().setPlayerInteractor(new PlayerInteractor() {
                    @Override
                    public long onBufferedDuration() {
                        return player.getBufferedPosition() - player.getCurrentPosition();
                    }
                });

                headers = new HashMap<>();
                headers.put("Referer", "msub.fortv.channel");
                headers.put("User-Agent", "2.0");

                P2pEngine.getInstance().setHttpHeadersForMp4(headers);
                P2pEngine.getInstance().setHttpHeadersForHls(headers);

                // From here on the player loads the URL returned by the engine instead of the
                // original one.
                p2pUrl = P2pEngine.getInstance().parseStreamUrl(strStreamUrl);

            } else {
                p2pUrl = strStreamUrl;
            }
            // 16 ms progress update period
            playerAdapter = new LeanbackPlayerAdapter(getActivity(), player, 16);
            // INDEX_NONE leaves repeat mode off in the controls row.
            playerAdapter.setRepeatAction(PlaybackControlsRow.RepeatAction.INDEX_NONE);
            MediaItem mediaItem = MediaItem.fromUri(p2pUrl);
            // The format is chosen from the original strStreamUrl, not from p2pUrl, so a rewritten
            // p2p URL still gets the source type of the original link.
            if (strStreamUrl.contains(".m3u8")) {
                // The final true argument allows redirects between http and https.
                DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(
                        Util.getUserAgent(getActivity(), "msub.fortv.channel 2.0"),
                        DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                        DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                        true);
                // Set as a default request property so every playlist and segment request carries
                // the Referer.
                dataSourceFactory
                        .getDefaultRequestProperties()
                        .set("Referer", "msub.fortv.channel");

                HlsMediaSource mediaSource =
                        new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                player.setMediaSource(mediaSource);
                // Playback is requested before prepare, so it starts as soon as enough media is
                // buffered.
                player.setPlayWhenReady(true);
                player.prepare();

            } else {
                // This is the MediaSource representing the media to be played.
                MediaSource videoSource = buildMediaSource(mediaItem);
                player.setMediaSource(videoSource);
                player.setPlayWhenReady(true);
                player.prepare();
            }

            // The glue is created only after the media source is attached; it receives the raw
            // player as well as the adapter.
            mTransportControlGlue =
                    new MyFootballGlue(getActivity(), playerAdapter,player);

            mTransportControlGlue.setHost(glueHost);
            // Makes the glue start playing once the adapter reports that it is prepared.
            mTransportControlGlue.playWhenPrepared();

        }
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Black backing keeps letterboxed areas dark around the video surface.
        root.setBackgroundResource(android.R.color.black);

        return root;
    }
    /**
     * Builds the non-HLS source with the same user agent, timeouts, redirect setting and Referer
     * as the HLS branch in onCreate.
     */
    private MediaSource buildMediaSource(MediaItem mediaItem) {

        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(
                Util.getUserAgent(getActivity(), "msub.fortv.channel 2.0"),
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                true);
        dataSourceFactory //update headers
                .getDefaultRequestProperties()
                .set("Referer", "msub.fortv.channel");

        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
    }

    @Override
    public void onPause() {

        super.onPause();
        // Guarded because onDestroy clears the glue.
        if (mTransportControlGlue != null) {
            mTransportControlGlue.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        // Relies on onCreate having built the adapter; it is detached before the player it wraps
        // is released.
        playerAdapter.onDetachedFromHost();
        if (player != null) {
            // The player is stopped and then released, and the field is nulled so that no later
            // callback reuses a released instance.
            player.stop();
            player.release();
            player = null;
        }
        if (mTransportControlGlue != null) {
            mTransportControlGlue.setHost(null);
            mTransportControlGlue = null;
        }

        // Destroying this fragment also closes its activity, so leaving playback returns to the
        // previous screen.
        getActivity().finish();
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts playback after onPause paused it; this is guarded for the same reason as
        // onPause.
        if (mTransportControlGlue != null) {
            mTransportControlGlue.play();
        }
    }


    /**
     * On a new thread, looks up the resume record for SeriesDetailsFragment.SeriesID and, only if
     * one exists, the record for this movie's id, copying its position into LatePosition. The
     * method returns before the lookup ends and gives no callback, so callers cannot tell when
     * isResume is final.
     */
    public void CheckResume() {


        new Thread(new Runnable() {
            @Override
            public void run() {

                if (RecentDatabaseClient.getInstance(getActivity()).getResumeEpisodesAppDatabase()
                        .resumeEpisodesRoomDao().getSeriesID(SeriesDetailsFragment.SeriesID) != null){

                    ResumeEpisodePlayerItem resume = RecentDatabaseClient.getInstance(getActivity()).getResumeEpisodesAppDatabase()
                            .resumeEpisodesRoomDao().getID(movie.getId());

                    if (resume != null) {
                        isResume = true;
                        LatePosition = resume.getPosition();
                    } else {
                        isResume = false;
                    }
                }else  isResume = false;

            }
        }).start();

    }
    /**
     * Upserts the current position: with no record for the series it inserts one; with a series
     * record but none for this movie's id it inserts one too; when both exist it updates the
     * stored position, for example replacing 0 with 754000 ms.
     */
    private void saveResume() {
        class SaveResume extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                if (RecentDatabaseClient.getInstance(getActivity()).getResumeEpisodesAppDatabase()
                        .resumeEpisodesRoomDao().getSeriesID(SeriesDetailsFragment.SeriesID) == null) {

                    ResumeEpisodePlayerItem resumeItem = new ResumeEpisodePlayerItem();
                    resumeItem.setSeries_id(SeriesDetailsFragment.SeriesID);
                    resumeItem.setId(movie.getId());
                    resumeItem.setPosition(player.getCurrentPosition());

                    RecentDatabaseClient.getInstance(getActivity()).getResumeEpisodesAppDatabase()
                            .resumeEpisodesRoomDao().insert(resumeItem);

                } else if (RecentDatabaseClient.getInstance(getActivity()).getResumeEpisodesAppDatabase()
                        .resumeEpisodesRoomDao().getID(movie.getId()) == null) {

                    ResumeEpisodePlayerItem resumeItem = new ResumeEpisodePlayerItem();
                    resumeItem.setSeries_id(SeriesDetailsFragment.SeriesID);
                    resumeItem.setId(movie.getId());
                    resumeItem.setPosition(player.getCurrentPosition());

                    RecentDatabaseClient.getInstance(getActivity()).getResumeEpisodesAppDatabase()
                            .resumeEpisodesRoomDao().insert(resumeItem);

                } else

                RecentDatabaseClient.getInstance(getActivity()).getResumeEpisodesAppDatabase()
                        .resumeEpisodesRoomDao().update(player.getCurrentPosition(), movie.getId());

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        }

        // execute runs doInBackground off the main thread, so the Room queries do not block the
        // UI.
        new SaveResume().execute();
    }
    /**
     * Registered on the player in onCreate; reacts to state changes and playback errors.
     */
    private class PlaybackStateListener implements Player.EventListener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {

            switch (playbackState) {
                case Player.STATE_READY:

                    // Once media is ready, the controls are hidden so they do not cover the start
                    // of the video.
                    hideControlsOverlay(true);

                    break;
                default:

                    break;
            }
        }

        @Override
        public void onPlayerError(final ExoPlaybackException error) {
            // Source errors always show a dialog, renderer and unexpected errors show one only
            // when the "errorlog" preference is set, and any other error type shows nothing.
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:

                    MyDialog.NotVip(getContext(),"Error : ",error.getSourceException().getMessage());

                    break;

                case ExoPlaybackException.TYPE_RENDERER:

                    if (isErrorLog){
                        MyDialog.NotVip(getContext(),"Error RENDERER : ",error.getRendererException().getMessage());
                    }


                    break;
                case ExoPlaybackException.TYPE_UNEXPECTED:

                    if (isErrorLog){
                        MyDialog.NotVip(getContext(),"Error UNEXPECTED : ",error.getUnexpectedException().getMessage());
                    }


                    break;
            }



        }
    }

}
