/*
 * Plays one movie stream with Leanback transport controls over an ExoPlayer instance. onCreate
 * reads the movie, stream URL and VIP flag from the intent and the p2p and error-log switches from
 * preferences. It then looks up a saved resume position, optionally routes the URL through the P2P
 * engine, builds an HLS or progressive source, and wires the player to MyGlue. onStop and
 * onDestroy save the position, and PlaybackStateListener hides the controls when ready and turns
 * errors into dialogs.
 */
package msub.fortv.channel;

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

import msub.fortv.channel.Item.MoviesItem;
import msub.fortv.channel.Item.ResumePlayerItem;
import msub.fortv.channel.helper.MyDialog;
import msub.fortv.channel.helper.MyGlue;
import msub.fortv.channel.room.RecentDatabaseClient;

/**
 * Handles video playback with media controls.
 */
public class PlaybackVideoFragment extends VideoSupportFragment {

    /**
     * Static field set in onCreate from the intent's "Movie" extra; the resume lookup and the save
     * both key their rows by its id.
     */
    public static MoviesItem movie;
    private PlaybackTransportControlGlue<LeanbackPlayerAdapter> mTransportControlGlue;
    private SimpleExoPlayer player;

    private String strEpisode;
    private String strStreamUrl;
    /**
     * Both come from default SharedPreferences in onCreate: isP2p picks the P2P URL path, and
     * isErrorLog controls the renderer and unexpected error dialogs.
     */
    private boolean isP2p;
    private boolean isErrorLog;
    String p2pUrl;
    private P2pEngine engine;
    private boolean isVip;
    SharedPreferences prefs ;
    Map headers;
    /**
     * Set true by CheckResume when a row for this movie already exists; it triggers the seek on
     * start and makes saveResume update instead of insert.
     */
    private boolean isResume=false;


    /**
     * Saved position in milliseconds, read from the resume row and passed to seekTo.
     */
    private long LatePosition = 0;
    private InterstitialAd fInterstitialAd;
    LeanbackPlayerAdapter playerAdapter ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        movie = (MoviesItem) getActivity().getIntent().getSerializableExtra("Movie");

        Intent intent = getActivity().getIntent();
        // The field's current value, false on a new instance, is the default when the extra is
        // absent.
        isVip = intent.getBooleanExtra("Vip", isVip);
         prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
         isP2p =  prefs.getBoolean("p2p",false);
         isErrorLog =  prefs.getBoolean("errorlog",false);
        strStreamUrl = intent.getStringExtra("Stream");
        setControlsOverlayAutoHideEnabled(true);
        // Runs the resume lookup on its own thread and waits for it, as isResume is read below.
        CheckResume();
        if (player == null) {

            // 1. Create a glue to host our custom controls
            // Glue Layer serves as a bridge between the media playback ui controls and the media player that renders audio/video content
            VideoSupportFragmentGlueHost glueHost = new VideoSupportFragmentGlueHost(this);

            // 2. Create a player instance
            player = new SimpleExoPlayer.Builder(getContext()).build();

            player.addListener(new PlaybackStateListener());

            if (isP2p)
            {
                // Lets the engine ask how much media is buffered ahead of playback: buffered
                // position minus current position, e.g. 30000 - 12000 = 18000 ms.
                P2pEngine.getInstance().setPlayerInteractor(new PlayerInteractor() {
                    @Override
                    public long onBufferedDuration() {
                        return player.getBufferedPosition()-player.getCurrentPosition();
                    }
                });

                // The same header map is registered for both MP4 and HLS before parseStreamUrl
                // turns the stream URL into the one the player loads.
                headers = new HashMap();
                headers.put("Referer", "msub.fortv.channel");
                headers.put("User-Agent", "2.0");
                P2pEngine.getInstance().setHttpHeadersForMp4(headers);
                P2pEngine.getInstance().setHttpHeadersForHls(headers);
                p2pUrl= P2pEngine.getInstance().parseStreamUrl(strStreamUrl);
            }
            else
            {
                // Without P2P the player loads the intent's URL unchanged.
                p2pUrl=strStreamUrl;
            }
             // The 16 is the interval in milliseconds at which the adapter pushes playback
             // progress to the controls.
             playerAdapter = new LeanbackPlayerAdapter(getActivity(), player, 16);

            playerAdapter.setRepeatAction(PlaybackControlsRow.RepeatAction.INDEX_NONE);
            MediaItem mediaItem = MediaItem.fromUri(p2pUrl);





            // The original URL, not p2pUrl, is tested for ".m3u8": HLS gets an HlsMediaSource and
            // anything else a progressive source from buildMediaSource. Both use the same user
            // agent, default timeouts, cross-protocol redirects and Referer header.
            if (strStreamUrl.contains(".m3u8"))
            {
                DefaultHttpDataSourceFactory dataSourceFactory= new DefaultHttpDataSourceFactory(
                        Util.getUserAgent(getActivity(), "msub.fortv.channel 2.0"),
                        DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                        DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
                dataSourceFactory.getDefaultRequestProperties().set("Referer", "msub.fortv.channel");

                HlsMediaSource hlsMediaSource =
                        new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                player.setMediaSource(hlsMediaSource);
                player.setPlayWhenReady(true);
                player.prepare();
            }


            else
            {
                MediaSource mediaSource = buildMediaSource( mediaItem);
                player.setMediaSource(mediaSource);
                player.setPlayWhenReady(true);
                player.prepare();
            }

            // The glue is created after the source is prepared and hosted on this fragment, which
            // connects the Leanback controls to the player.
            mTransportControlGlue = new MyGlue(getActivity(), playerAdapter,player);
            mTransportControlGlue.setHost(glueHost);

            mTransportControlGlue.playWhenPrepared();
           // Seeks only when a resume row was found, e.g. LatePosition 754000 resumes at 12:34.
           if(isResume)
           {
               mTransportControlGlue.seekTo(LatePosition);
           }

        }
        

    }




    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        root.setBackgroundResource(android.R.color.black);
        return root;
    }


    /**
     * Builds a progressive source with the same HTTP settings as the HLS branch in onCreate, so
     * both kinds of stream send the same user agent and Referer.
     */
    private MediaSource buildMediaSource( MediaItem mediaItem) {

        DefaultHttpDataSourceFactory dataSourceFactory= new DefaultHttpDataSourceFactory(
                Util.getUserAgent(getActivity(), "msub.fortv.channel 2.0"),
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
        dataSourceFactory.getDefaultRequestProperties().set("Referer", "msub.fortv.channel");
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The glue stays null until onCreate has built it, so pause and play are skipped before
        // then.
        if (mTransportControlGlue != null) {
            mTransportControlGlue.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mTransportControlGlue != null) {
            mTransportControlGlue.play();
        }
    }

    @Override
    public void onStop() {
        // The position is saved when the fragment stops and saved again in onDestroy.
        saveResume();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Saves first, because the player is released and set to null below, and saveResume reads
        // its position.
        saveResume();
        // Detaches the adapter, stops and releases the player, then clears the glue's host before
        // the activity is finished.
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
        getActivity().finish();
        super.onDestroy();
    }

    /**
     * Looks up the saved row by the movie's id; a row sets isResume and LatePosition, while no row
     * leaves them false and 0, so playback starts at the beginning.
     */
    public void CheckResume()
    {
        Thread thread =new Thread(new Runnable() {
            @Override
            public void run() {

                ResumePlayerItem item = RecentDatabaseClient.getInstance(getActivity()).getResumeMoviesAppDatabase().resumeMoviesRoomDao().getID(movie.getId());

                if (item != null)
                {
                    isResume=true;
                    LatePosition= item.getPosition();
                }
            }
        });
        thread.start();
        // An interrupt ends the wait early and is swallowed, so isResume may still be false when
        // onCreate reads it.
        try { thread.join(); } catch (InterruptedException ignored) { }
    }

    /**
     * Writes the current position for this movie in an AsyncTask: it inserts a new row when no
     * saved row was found at start, and otherwise updates the existing row by the movie id.
     */
    private void saveResume() {

        // Read the position now; the player may be released before the task runs
        final long position = player.getCurrentPosition();

        class SaveResume extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground (Void...voids){



                if (!isResume)
                {
                    ResumePlayerItem item = new ResumePlayerItem();
                    item.setId(movie.getId());
                    item.setPosition(position);


                    RecentDatabaseClient.getInstance(getActivity()).getResumeMoviesAppDatabase().resumeMoviesRoomDao()
                            .insert(item);
                }
                else
                {
                    RecentDatabaseClient.getInstance(getActivity()).getResumeMoviesAppDatabase().resumeMoviesRoomDao()
                            .update(position,movie.getId());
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
     * STATE_READY hides the controls overlay, and errors become dialogs chosen by the error type.
     */
    private class PlaybackStateListener implements Player.EventListener{

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            switch (playbackState){
                case Player.STATE_READY:
                    hideControlsOverlay(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    // Source errors are matched by message text in order, "404", then "403", then
                    // "Unable to connect", and any other message is shown as-is; String.valueOf
                    // turns a null message into "null" so the contains checks do not throw.
                    Log.e("TAG", "TYPE_SOURCE: " + error.getSourceException().getMessage());
                    if (String.valueOf(error.getSourceException().getMessage()).contains("404"))
                    {

                        MyDialog.NotVip(getContext(), "File Not Found !", "Please Contact Channel Example Facebook Page . . . ");
                    }
                    else if (String.valueOf(error.getSourceException().getMessage()).contains("403"))
                    {

                        MyDialog.NotVip(getContext(), "Tv Free Server Bandwidth Full !", "Please Use Android Phone App or Vip Subscribe or Wait Maybe 1 hour . . .");
                    }
                    else if (String.valueOf(error.getSourceException().getMessage()).contains("Unable to connect"))
                    {

                        MyDialog.showInfo(getContext(), "Error : ", "Vip Server Change or Free Server Down !");
                    }
                    else
                    {
                        MyDialog.showInfo(getContext(), "Error : ", error.getSourceException().getMessage());
                    }
                    break;

                case ExoPlaybackException.TYPE_RENDERER:
                    // Renderer and unexpected errors show a dialog only when the errorlog
                    // preference is on; otherwise nothing is shown.
                    if (isErrorLog)
                    {
                        MyDialog.NotVip(getContext(), "Error RENDERER : ", error.getRendererException().getMessage());
                    }
                    break;

                case ExoPlaybackException.TYPE_UNEXPECTED:
                    if (isErrorLog)
                    {
                        MyDialog.NotVip(getContext(), "Error UNEXPECTED : ", error.getUnexpectedException().getMessage());
                    }
                    break;
            }
        }


    }



}
