/*
 * Plays one video, passed in the launch intent, with an ExoPlayer, while a playback overlay
 * fragment drives play, pause and seeks through the OnPlayPauseClickedListener callbacks. onCreate
 * reads the item, gives the overlay its URL and then builds the player. initializePlayer chooses
 * an HLS or extractor source from the URL and asks the overlay to start playback at the item's
 * seek position. Player events come back through Player.EventListener and switch the progress bar,
 * the error view and the overlay's progress updates, and they set the static playerPlaybackState.
 * Back returns the current position to the caller, and destroy releases the player and reports the
 * watch time to two analytics helpers.
 */
package com.dallevo.androidtv.ui;

import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dallevo.androidtv.R;
import com.dallevo.androidtv.models.VideoPlayerItem;
import com.dallevo.androidtv.ui.fragments.VideoOverlayFragment;
import com.dallevo.androidtv.utils.FaUtil;
import com.dallevo.androidtv.utils.GaUtil;
import com.dallevo.androidtv.utils.SupportUtil;

import java.util.concurrent.TimeUnit;

/**
 * Handles video playback with media controls.
 */
public class VideoPlayerActivity extends FragmentActivity implements VideoOverlayFragment.OnPlayPauseClickedListener, Player.EventListener {

    /**
     * Used both as the log tag and as the app name passed to Util.getUserAgent.
     */
    public static final String TAG = "VideoPlayerActivity";

    /**
     * Intent extra key for the Serializable VideoPlayerItem that onCreate reads; its URL, seek
     * position, id and title are used throughout.
     */
    public static final String PARAM_VIDEO = "Video";
    private VideoPlayerItem videoPlayerItem;

    private SimpleExoPlayerView mVideoView;
    private ProgressBar progressBar;
    /**
     * Static, so it is shared across instances and readable from other classes; only
     * onPlayerStateChanged sets it. STATE_READY maps to PLAYING whether or not playWhenReady is
     * set, and STATE_ENDED leaves the value unchanged.
     */
    public static PlayerPlaybackState playerPlaybackState = PlayerPlaybackState.IDLE;
    private SimpleExoPlayer player;

    private long startedTime;
    /**
     * Stays hidden until onPlayerError shows it.
     */
    private View errorView;

    public enum PlayerPlaybackState {
        PLAYING,
        PAUSED,
        BUFFERING,
        IDLE
    }

    @Override
    public void onBackPressed() {
        // The caller gets the position the user leaves at, in ms, to go on from there.
        setResult(RESULT_OK, new Intent().putExtra("position", (int) player.getCurrentPosition()));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        startedTime = System.currentTimeMillis();
        videoPlayerItem = (VideoPlayerItem) getIntent().getSerializableExtra(PARAM_VIDEO);
        progressBar = findViewById(R.id.progress_card);
        errorView = findViewById(R.id.ly_error_view);

        // The spinner shows from launch until the player reports STATE_READY or an error.
        progressBar.setVisibility(View.VISIBLE);
        mVideoView = findViewById(R.id.exo_player_view);

        // With focus off the player view, D-pad focus stays on the overlay's controls, and
        // keep-screen-on stops the display from sleeping during playback.
        mVideoView.setFocusable(false);
        mVideoView.setKeepScreenOn(true);
        mVideoView.setFocusableInTouchMode(false);

        VideoOverlayFragment fragment = getFragment();
        // The overlay gets the URL before the player exists; initializePlayer then asks it to
        // start playback.
        fragment.setVideoUrl(videoPlayerItem.getVideoUrl());
        initializePlayer();
    }

    private VideoOverlayFragment getFragment() {
        // Found through the platform fragment manager; returns null if the layout has no fragment
        // with that id.
        return (VideoOverlayFragment) getFragmentManager().findFragmentById(R.id.playback_controls_fragment);
    }

    private void initializePlayer() {

        // One meter feeds both the adaptive track selection and the data source factory, so
        // throughput measured on downloads guides the choice of video track.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, TAG), bandwidthMeter);

        MediaSource mediaSource;
        // HLS URLs get an HlsMediaSource over the same data source factory; any other URL gets an
        // ExtractorMediaSource for a single media file.
        if(SupportUtil.isHLSSource(videoPlayerItem.getVideoUrl())) {
            HlsDataSourceFactory hlsDataSourceFactory = new DefaultHlsDataSourceFactory(dataSourceFactory);
            mediaSource = new HlsMediaSource.Factory(hlsDataSourceFactory).createMediaSource(Uri.parse(videoPlayerItem.getVideoUrl()), new Handler(), null);
            Log.i(TAG, "initializePlayer: " + videoPlayerItem.getVideoUrl());
        } else {
            mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoPlayerItem.getVideoUrl()), new Handler(), null);
        }

        // The listener is attached before prepare so that the first buffering and ready changes
        // reach onPlayerStateChanged.
        player.addListener(this);
        player.prepare(mediaSource);

        mVideoView.setPlayer(player);
        // Playback is started through the overlay with the item's saved seek position, not on the
        // player directly.
        if(getFragment()!=null) {
            getFragment().togglePlayback(true, videoPlayerItem.getSeekTo());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(player!=null) {
            player.release();
        }

        // Nulling the field lets the null checks in onResume, onPause and the overlay callbacks
        // skip a released player.
        player = null;

        // startedTime is reset on every STATE_READY, so this counts from the last time playback
        // became ready, or from onCreate if it never did. For example, ready at 10000 ms and
        // destroyed at 25500 ms reports 15 seconds; toSeconds truncates.
        long endTime = System.currentTimeMillis();
        GaUtil.event("Video Detail", "Time Spent", videoPlayerItem.getId(), TimeUnit.MILLISECONDS.toSeconds(endTime-startedTime));
        // Same duration as the call above, sent as a string with the title added.
        FaUtil.event("Video_Detail", "Video_ID", videoPlayerItem.getId(), "Video_Title", videoPlayerItem.getTitle(), "Time_Spent", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(endTime-startedTime)));
    }


    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // A player set to play is paused, and it stays prepared at its position; otherwise the
            // activity tells the system it will not keep playing behind other activities.
            if (player.getPlayWhenReady()) {
                pausePlayer();

            } else {
                requestVisibleBehind(false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume always sets play, so playback restarts even if the user had paused it before
        // leaving.
        if (player != null) {
            startPlayer();
        }
    }

    /**
     * Only playWhenReady is cleared; the source stays loaded, so startPlayer continues from the
     * same position.
     */
    private void pausePlayer() {
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    private void startPlayer() {
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }

    @Override
    public void onFragmentPlayPause(VideoPlayerItem video, int position, boolean playPause) {

        Log.i(TAG, "onFragmentPlayPause: " + playPause);
        if(player!=null) {
            // The player plays from the overlay's position only when play is requested and it is
            // not already playing, and pauses when pause is requested. A play request while
            // playing changes nothing.
            if(playPause && !player.getPlayWhenReady()) {
                player.seekTo(position);
                player.setPlayWhenReady(true);
                Log.i(TAG, "onFragmentPlayPause: PLAYING");
            } else if (!playPause) {
                player.setPlayWhenReady(false);
                Log.i(TAG, "onFragmentPlayPause: PAUSED");
            }
        }
    }

    @Override
    public void onForwardOrRewind(VideoPlayerItem video, long timeToSeek) {
        // A negative target is dropped rather than clamped to 0, so the position stays where it
        // was.
        if(timeToSeek>=0 && player!=null) {
            player.seekTo(timeToSeek);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The three media keys count as handled; every other key goes to the superclass.
        boolean handled = true;
        VideoOverlayFragment playbackOverlayFragment = getFragment();
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // Media keys go through the overlay just like its own buttons, passing 0 as the
                // position argument.
                playbackOverlayFragment.togglePlayback(true, 0);
                Log.i(TAG, "onKeyUp: KEYCODE_MEDIA_PLAY");
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                playbackOverlayFragment.togglePlayback(false, 0);
                Log.i(TAG, "onKeyUp: KEYCODE_MEDIA_PAUSE");
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                Log.i(TAG, "onKeyUp: KEYCODE_MEDIA_PLAY_PAUSE");
                // The toggle follows playWhenReady, not playerPlaybackState, so a player that is
                // ready but paused counts as paused here.
                if (player.getPlayWhenReady()) {
                    playbackOverlayFragment.togglePlayback(false, 0);
                } else {
                    playbackOverlayFragment.togglePlayback(true, 0);
                }
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    public void onVisibleBehindCanceled() {
        super.onVisibleBehindCanceled();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // STATE_ENDED has no case, so the state, the spinner and the overlay stay as they were at
        // the end.
        switch (playbackState) {
            case Player.STATE_IDLE:
                Log.d(TAG, "onPlayerStateChanged: 1");
                playerPlaybackState = PlayerPlaybackState.IDLE;
                break;
            case Player.STATE_BUFFERING:
                playerPlaybackState = PlayerPlaybackState.BUFFERING;
                Log.d(TAG, "onPlayerStateChanged: 2");
                if(player!=null) {
                    // While buffering, the overlay's progress updates stop and the spinner shows
                    // until the next ready state.
                    getFragment().stopProgressAutomation();
                }
                progressBar.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                playerPlaybackState = PlayerPlaybackState.PLAYING;
                progressBar.setVisibility(View.GONE);
                // Resetting here means onDestroy measures time from the latest ready state,
                // including after every rebuffer.
                startedTime = System.currentTimeMillis();
                if(player!=null) {
                    // Progress updates restart only if playback is wanted; a player that becomes
                    // ready while paused leaves them stopped.
                    if(player.getPlayWhenReady()) {
                        getFragment().startProgressAutomation();
                    }
                }
                Log.d(TAG, "onPlayerStateChanged: 3");
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Any playback error swaps the spinner for the error layout; the player is not released
        // here, since onDestroy does that.
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {
        Log.i(TAG, "onSeekProcessed: ");
    }

    private void updatePlaybackState(int position) {
        PlaybackState.Builder stateBuilder = new PlaybackState.Builder().setActions(getAvailableActions());
    }

    private long getAvailableActions() {
        // Bitwise OR of the three action flags into one mask, as PlaybackState.Builder.setActions
        // expects.
        return PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PLAY_FROM_MEDIA_ID |
                PlaybackState.ACTION_PLAY_FROM_SEARCH;
    }

    private void updateMetadata(VideoPlayerItem video) {
        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
        // Each underscore becomes " -", so "Show_Ep1" becomes "Show -Ep1"; the result is used as
        // both the display title and the title.
        String title = video.getTitle().replace("_", " -");
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, title);
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, title);
    }
}
