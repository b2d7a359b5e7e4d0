/*
 * Plays one episode full-screen with ExoPlayer inside a Leanback video fragment and remembers
 * where playback stopped. onCreate reads the episode, title, season and stream URL from the
 * launching Intent and looks up a stored position. It then builds the player with an HLS or
 * progressive source, attaches a MySeriesGlue transport and seeks to the saved position when one
 * exists. Positions live in a local database reached through RecentDatabaseClient, keyed by
 * SeriesDetailsFragment.SeriesID and the episode id. The lifecycle methods pause, resume, save and
 * release, and a listener hides controls once ready and turns errors into dialogs.
 */
package msub.fortv.channel.Ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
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

import msub.fortv.channel.Item.EpisodeItem;
import msub.fortv.channel.Item.ResumeEpisodePlayerItem;
import msub.fortv.channel.helper.MyDialog;
import msub.fortv.channel.helper.MySeriesGlue;
import msub.fortv.channel.room.RecentDatabaseClient;

public class EpisodePlaybackVideoFragment extends VideoSupportFragment{

    /**
     * Static and set in onCreate from the Movie extra; CheckResume and saveResume both read its
     * getId.
     */
    public static EpisodeItem movie;

    private PlaybackTransportControlGlue<LeanbackPlayerAdapter> mTransportControlGlue;
    private SimpleExoPlayer player;
    LeanbackPlayerAdapter playerAdapter;

    /**
     * From the errorlog preference; it gates only the renderer and unexpected error dialogs, while
     * every source error shows a dialog.
     */
    private boolean isErrorLog;
    /**
     * Raw URL from the Stream extra; its text decides HLS versus progressive even when playback
     * uses the engine-rewritten URL.
     */
    private String strStreamUrl;
    private InterstitialAd fInterstitialAd;

    // Resume Works
    private boolean isResume = false;
    /**
     * Milliseconds, as read from the stored item and passed to seekTo.
     */
    private long LatePosition = 0;

    // p2p engine
    private P2pEngine engine;
    private boolean isP2p;
    SharedPreferences prefs;
    /**
     * Headers the P2P engine sends for both MP4 and HLS requests.
     */
    Map headers;
    /**
     * URL handed to MediaItem: rewritten by the engine when p2p is on, the raw stream URL
     * otherwise.
     */
    String p2pUrl;

    /**
     * Public static, so each onCreate overwrites the values left by any earlier instance.
     */
    public static String strSeriesTitle;
    public static String strSeason;

    /**
     * Starts false, so the getBooleanExtra default keeps it false when the Vip extra is missing.
     */
    private boolean isVip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        movie = (EpisodeItem) getActivity().getIntent().getSerializableExtra("Movie");

        Intent BuyIntent = getActivity().getIntent();
        isVip = BuyIntent.getBooleanExtra("Vip",isVip);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Both flags come from the default SharedPreferences and read false when never written.
        isP2p = prefs.getBoolean("p2p",false);
        isErrorLog = prefs.getBoolean("errorlog",false);

        // Get stream url
        Intent i= getActivity().getIntent();
        strSeriesTitle = i.getStringExtra("title");
        strSeason = i.getStringExtra("season");
        strStreamUrl = i.getStringExtra("Stream");

        // Lets the overlay hide itself after inactivity; the listener also hides it as soon as
        // playback is ready.
        setControlsOverlayAutoHideEnabled(true);

        // Runs the resume lookup on its own thread and waits for it, as isResume and
        // LatePosition are read below.
        CheckResume();

        // Build the player and glue only when none exists; onDestroy resets player to null after
        // releasing it.
        if (player == null) {
            VideoSupportFragmentGlueHost glueHost = new VideoSupportFragmentGlueHost(this);

            player = new SimpleExoPlayer.Builder(getContext())
                    .build();

            player.addListener(new PlaybackStateListener());

            if (isP2p){
                // The engine asks for how much is buffered ahead, computed as buffered position
                // minus current position: with 30000 ms buffered and 12000 ms played, it gets
                // 18000 ms.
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
                p2pUrl = P2pEngine.getInstance().parseStreamUrl(strStreamUrl);
            } else {
                p2pUrl = strStreamUrl;
            }

            // The adapter feeds player state to the Leanback controls; 16 is its update period in
            // milliseconds.
            playerAdapter = new LeanbackPlayerAdapter(getActivity(), player, 16);
            // INDEX_NONE turns repeat off in the controls.
            playerAdapter.setRepeatAction(PlaybackControlsRow.RepeatAction.INDEX_NONE);

            MediaItem mediaItem = MediaItem.fromUri(p2pUrl);
                // The test uses strStreamUrl, not p2pUrl, so .m3u8 anywhere in the original URL,
                // even in a query string, selects HLS.
                if (strStreamUrl.contains(".m3u8")){
                    // Same settings as buildMediaSource: the app user agent, default timeouts,
                    // redirects allowed between http and https, and a Referer header on every
                    // request.
                    DefaultHttpDataSourceFactory dataSourceFactory =
                            new DefaultHttpDataSourceFactory(
                                    Util.getUserAgent(getActivity(), "msub.fortv.channel 2.0"),
                                    DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                                    DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                                    true /* allowCrossProtocolRedirects= */);
                    dataSourceFactory.getDefaultRequestProperties().set("Referer","msub.fortv.channel");
                    HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                    player.setMediaSource(hlsMediaSource);
                    // Setting play-when-ready before prepare lets playback start as soon as enough
                    // data is buffered.
                    player.setPlayWhenReady(true);
                    player.prepare();
                }else {
                    MediaSource mediaSource = buildMediaSource(mediaItem);
                    player.setMediaSource(mediaSource);
                    player.setPlayWhenReady(true);
                    player.prepare();
                }

            // MySeriesGlue wraps the adapter and player; setHost links it to this fragment's video
            // surface and controls, and playWhenPrepared starts playback once the adapter reports
            // prepared.
            mTransportControlGlue = new MySeriesGlue(getActivity(),
                    playerAdapter,
                    player
                    );

            mTransportControlGlue.setHost(glueHost);
            mTransportControlGlue.playWhenPrepared();

            // These flags are final here because CheckResume joined its thread; with no stored
            // row, playback starts from the beginning.
            if (isResume){
                mTransportControlGlue.seekTo(LatePosition);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Black behind the video, so letterboxed areas do not show the theme background.
        view.setBackgroundResource(android.R.color.black);

        return view;
    }

    /**
     * Builds a progressive single-file source for any URL that does not contain .m3u8, using the
     * same HTTP settings as the HLS path.
     */
    private MediaSource buildMediaSource(MediaItem mediaItem) {

            DefaultHttpDataSourceFactory dataSourceFactory =
                    new DefaultHttpDataSourceFactory(
                            Util.getUserAgent(getActivity(), "msub.fortv.channel 2.0"),
                            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                            true /* allowCrossProtocolRedirects= */);
            dataSourceFactory.getDefaultRequestProperties().set("Referer","msub.fortv.channel");

            // This is the MediaSource representing the media to be played.
            return new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem);
        }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here and playing again in onResume ties playback to the fragment being in the
        // foreground.
        if (mTransportControlGlue != null) mTransportControlGlue.pause();
    }

    @Override
    public void onStop() {
        // The position is saved in both onStop and onDestroy; once a row exists for this episode,
        // later saves take the update branch.
        saveResume();
        super.onStop();
    }

    @Override
    public void onDestroy() {

        // Save before release, because saveResume reads getCurrentPosition synchronously and needs
        // the live player.
        saveResume();

        // Detach the adapter, then stop and release the player and clear the glue's host, so
        // nothing keeps using the released player.
        playerAdapter.onDetachedFromHost();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        if (mTransportControlGlue != null) {
            mTransportControlGlue.setHost(null);
            mTransportControlGlue = null;
        }

        // Finishing the host activity closes the player screen together with the fragment.
        getActivity().finish();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTransportControlGlue != null) {
            mTransportControlGlue.play();
        }
    }

    /**
     * Looks up a stored position for the current episode. It first asks whether getSeriesID finds
     * anything for SeriesDetailsFragment.SeriesID, then fetches the row for movie's id. Only when
     * both lookups succeed does it set isResume true and LatePosition to the stored position. The
     * query runs on a new thread, and join blocks onCreate until it ends; an interruption is
     * swallowed, leaving the flags as the thread last set them.
     */
    public void CheckResume(){

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                if (RecentDatabaseClient
                        .getInstance(getActivity())
                        .getResumeEpisodesAppDatabase()
                        .resumeEpisodesRoomDao()
                        .getSeriesID(SeriesDetailsFragment.SeriesID) != null){
                    ResumeEpisodePlayerItem resumeEpisodePlayerItem = RecentDatabaseClient
                            .getInstance(getActivity())
                            .getResumeEpisodesAppDatabase()
                            .resumeEpisodesRoomDao()
                            .getID(movie.getId());

                    if (resumeEpisodePlayerItem != null){
                        isResume = true;
                        LatePosition = resumeEpisodePlayerItem.getPosition();
                    }else{
                        isResume = false;
                    }
                }else{
                    isResume = false;
                }
            }
        });
        thread.start();
        try { thread.join(); } catch (InterruptedException ignored) { }

    }

    /**
     * Stores the position on a background AsyncTask in three cases. When getSeriesID finds nothing
     * for the series, it inserts a new row. When the series has rows but getID finds none for this
     * episode, it also inserts. Otherwise it updates the existing row. For example, stopping at
     * 754000 ms on an episode already stored runs update(754000, id).
     */
    private void saveResume() {
        // Read the position now; the player may be released before the task runs.
        final long position = player != null ? player.getCurrentPosition() : 0L;

        class SaveResume extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                if (RecentDatabaseClient.getInstance(getActivity())
                        .getResumeEpisodesAppDatabase()
                        .resumeEpisodesRoomDao()
                        .getSeriesID(SeriesDetailsFragment.SeriesID) == null){
                    ResumeEpisodePlayerItem insertResume = new ResumeEpisodePlayerItem();
                    insertResume.setSeries_id(SeriesDetailsFragment.SeriesID);
                    insertResume.setId(movie.getId());
                    insertResume.setPosition(position);
                    RecentDatabaseClient.getInstance(getActivity())
                            .getResumeEpisodesAppDatabase()
                            .resumeEpisodesRoomDao()
                            .insert(insertResume);
                }
                else if (RecentDatabaseClient.getInstance(getActivity())
                        .getResumeEpisodesAppDatabase()
                        .resumeEpisodesRoomDao()
                        .getID(movie.getId()) == null){
                    ResumeEpisodePlayerItem insertResume = new ResumeEpisodePlayerItem();
                    insertResume.setSeries_id(SeriesDetailsFragment.SeriesID);
                    insertResume.setId(movie.getId());
                    insertResume.setPosition(position);
                    RecentDatabaseClient.getInstance(getActivity())
                            .getResumeEpisodesAppDatabase()
                            .resumeEpisodesRoomDao()
                            .insert(insertResume);
                }
                else {
                    RecentDatabaseClient.getInstance(getActivity())
                            .getResumeEpisodesAppDatabase()
                            .resumeEpisodesRoomDao()
                            .update(position,
                                    movie.getId());
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }

        new SaveResume().execute();
    }

    /**
     * Player event handler: hides the overlay once playback is ready and maps errors to dialogs.
     */
    private class PlaybackStateListener implements Player.EventListener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_READY){
                // STATE_READY is also reached after each rebuffer, so the overlay is hidden again
                // whenever playback can resume.
                hideControlsOverlay(true);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Source errors are sorted by the text of their message: 404 first, then 403, then
            // Unable to connect, otherwise the raw message. The first match wins, so a message
            // containing both 404 and 403 shows the 404 dialog.
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    Log.e("TAG", "TYPE_SOURCE: " + error.getSourceException().getMessage());
                    // String.valueOf turns a null message into the text null, so contains cannot
                    // throw here.
                    if(String.valueOf(error.getSourceException().getMessage()).contains("404")){
                        MyDialog.NotVip(getContext(),"File Not Found !","Please Contact Streamhub Facebook Page . . . ");
                    }else if (String.valueOf(error.getSourceException().getMessage()).contains("403")){
                        MyDialog.NotVip(getContext(),"Tv Free Server Bandwidth Full !","Please Use Android Phone App or Vip Subscribe or Wait Maybe 1 hour . . .");
                    }
                    else if (String.valueOf(error.getSourceException().getMessage()).contains("Unable to connect")){
                        MyDialog.showInfo(getContext(),"Error : ","Vip Server Change or Free Server Down !");
                    }
                    else {
                        MyDialog.showInfo(getContext(),"Error : ",error.getSourceException().getMessage());
                    }
                    break;

                case ExoPlaybackException.TYPE_RENDERER:
                    // Renderer and unexpected errors stay silent unless the errorlog preference is
                    // on; other error types fall through the switch unhandled.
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
