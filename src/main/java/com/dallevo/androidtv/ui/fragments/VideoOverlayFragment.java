/*
 * Draws the playback controls overlay for the video passed in the activity's intent, with rewind,
 * play/pause and forward buttons, and passes user actions to the host activity through
 * OnPlayPauseClickedListener. The host must implement that interface, which onAttach checks. If
 * the intent carries no VideoPlayerItem, onCreate finishes the activity. Button clicks take effect
 * only while VideoPlayerActivity reports PLAYING. Play/pause state is kept in playAction's id,
 * which switches between PLAY and PAUSE, and seeks move the row's position by ten seconds within
 * the item's duration. startProgressAutomation advances the shown position each second on mHandler
 * until stopProgressAutomation removes it, and finishes the activity when the position reaches the
 * duration.
 */
package com.dallevo.androidtv.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.PlaybackFragment;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ControlButtonPresenterSelector;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRowPresenter;
import android.util.Log;
import android.view.View;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.models.VideoPlayerItem;
import com.dallevo.androidtv.ui.VideoPlayerActivity;

import java.util.concurrent.TimeUnit;

public class VideoOverlayFragment extends PlaybackFragment {
    private static final String TAG = "PlaybackCFragment";
    /**
     * Milliseconds added to the current position to place the buffered mark.
     */
    private static final int SIMULATED_BUFFERED_TIME = 10000;
    private static final long TEN_SECONDS = TimeUnit.SECONDS.toMillis(10);
    /**
     * Action ids. playAction's id alternates between PLAY and PAUSE, and the click handler reads
     * that id as the current state.
     */
    private static final int PLAY = 1000001;
    private static final int PAUSE = 1000002;
    private static final int FORWARD = 1000003;
    private static final int REWIND = 1000004;

    private static final boolean HIDE_MORE_ACTIONS = false;
    private static final int BACKGROUND_TYPE = PlaybackFragment.BG_LIGHT;
    /**
     * Milliseconds between progress ticks, returned by getUpdatePeriod.
     */
    private static final int DEFAULT_UPDATE_PERIOD = 1000;

    private PlaybackControlsRow mPlaybackControlsRow;
    private ArrayObjectAdapter mPrimaryActionsAdapter;
    private ArrayObjectAdapter mRowsAdapter;
    private Handler mHandler;
    private Runnable mRunnable;
    private PlaybackControlsRow.PlayPauseAction mPlayPauseAction;
    private Action rewindAction;
    private Action forwardAction;
    private OnPlayPauseClickedListener mCallback;
    private Action playAction;


    private VideoPlayerItem videoPlayerItem;

    public interface OnPlayPauseClickedListener {
        public void onFragmentPlayPause(VideoPlayerItem video, int position, boolean playPause);

        public void onForwardOrRewind(VideoPlayerItem video, long position);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity is used here, so the fragment must already be attached. If PARAM_VIDEO is
        // missing, setup is skipped and mHandler and the adapters stay null.
        videoPlayerItem = (VideoPlayerItem) getActivity().getIntent().getSerializableExtra(VideoPlayerActivity.PARAM_VIDEO);
        if (videoPlayerItem == null) {
            getActivity().finish();
        } else {
            mHandler = new Handler();
            setBackgroundType(BACKGROUND_TYPE);
            // Auto-hide stays off until togglePlayback starts playback, so the controls remain
            // visible while paused.
            setControlsOverlayAutoHideEnabled(false);
            setupRows();
        }
    }

    private void setupRows() {

        ClassPresenterSelector ps = new ClassPresenterSelector();

        PlaybackControlsRowPresenter playbackControlsRowPresenter = new PlaybackControlsRowPresenter(
                new DescriptionPresenter(getActivity()));

        playbackControlsRowPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // Clicks are ignored unless the shared player state is PLAYING. In that state, a
                // play click with id PLAY calls togglePlayback(true, 0), and one with id PAUSE
                // calls togglePlayback(false, 0).
                if (VideoPlayerActivity.playerPlaybackState == VideoPlayerActivity.PlayerPlaybackState.PLAYING) {
                    if (action.getId() == playAction.getId()) {
                        togglePlayback(playAction.getId() == PLAY, 0);
                    } else if (action.getId() == forwardAction.getId()) {
                        fastForward();
                    } else if (action.getId() == rewindAction.getId()) {
                        rewind();
                    }

                    // Only MultiAction instances cycle their index here. The plain Actions built
                    // in addPlaybackControlsRow change their icon through togglePlayback instead.
                    if (action instanceof PlaybackControlsRow.MultiAction) {
                        // Notify change for the multi-action aware action.
                        ((PlaybackControlsRow.MultiAction) action).nextIndex();
                        notifyChanged(action);
                    }
                }

            }
        });
        playbackControlsRowPresenter.setSecondaryActionsHidden(false);
        playbackControlsRowPresenter.setProgressColor(getResources().getColor(R.color.video_progress_color));

        ps.addClassPresenter(PlaybackControlsRow.class, playbackControlsRowPresenter);

        mRowsAdapter = new ArrayObjectAdapter(ps);

        addPlaybackControlsRow();
        setAdapter(mRowsAdapter);
    }

    /**
     * true means play: a non-zero position is first moved onto the row, the host is told to play
     * from the row's position, and the button becomes pause with id PAUSE. false stops progress
     * ticks, keeps the overlay shown, tells the host to pause at the current position, and
     * restores the play icon and id PLAY. A position of 0 leaves the row's position unchanged.
     */
    public void togglePlayback(boolean playPause, int position) {
        if (playPause) {
            setControlsOverlayAutoHideEnabled(true);
            if (position != 0) {
                mPlaybackControlsRow.setCurrentPosition(position);
            }

            // The position is narrowed from long to int milliseconds, which holds up to about 24.8
            // days.
            mCallback.onFragmentPlayPause(videoPlayerItem,
                    (int) mPlaybackControlsRow.getCurrentPosition(), true);
            playAction.setIcon(mPlayPauseAction.getDrawable(PlaybackControlsRow.PlayPauseAction.PAUSE));
            playAction.setId(PAUSE);

        } else {
            stopProgressAutomation();
            setControlsOverlayAutoHideEnabled(false);
            mCallback.onFragmentPlayPause(videoPlayerItem,
                    (int) mPlaybackControlsRow.getCurrentPosition(), false);
            playAction.setIcon(mPlayPauseAction.getDrawable(PlaybackControlsRow.PlayPauseAction.PLAY));
            playAction.setId(PLAY);

        }
        notifyChanged(playAction);

    }

    /**
     * Moves ten seconds ahead, capped at the duration: at 55000 ms with a 60000 ms duration the
     * new position is 60000. Progress ticks are stopped and not restarted here, and the host
     * receives the new position.
     */
    public void fastForward() {
        // A negative duration skips the seek entirely. A duration of 0 passes this check and caps
        // every forward seek at 0.
        if (getDuration() > -1) {
            stopProgressAutomation();
            long newPosition = mPlaybackControlsRow.getCurrentPosition() + TEN_SECONDS;
            newPosition = (newPosition <= getDuration()) ? newPosition : getDuration();
            Log.i(TAG, "fastForward: " + mPlaybackControlsRow.getDuration());
            Log.i(TAG, "fastForward: " + mPlaybackControlsRow.getCurrentPosition());
            Log.i(TAG, "fastForward: " + newPosition);
            Log.i(TAG, "fastForward: " + getDuration());
            mPlaybackControlsRow.setCurrentPosition(newPosition);
            mCallback.onForwardOrRewind(videoPlayerItem, newPosition);
        }
    }

    /**
     * Moves ten seconds back, floored at 0: from 25000 ms the result is 15000, and from 4000 ms it
     * is 0.
     */
    public void rewind() {
        if (getDuration() > -1) {
            stopProgressAutomation();
            long newPosition = mPlaybackControlsRow.getCurrentPosition() - TEN_SECONDS;
            newPosition = (newPosition <= 0) ? 0 : newPosition;
            Log.i(TAG, "fastForward: " + mPlaybackControlsRow.getDuration());
            Log.i(TAG, "fastForward: " + mPlaybackControlsRow.getCurrentPosition());
            Log.i(TAG, "fastForward: " + newPosition);
            Log.i(TAG, "fastForward: " + getDuration());
            mPlaybackControlsRow.setCurrentPosition(newPosition);
            mCallback.onForwardOrRewind(videoPlayerItem, newPosition);
        }

    }

    /**
     * Rebinds only the given action's slot in the primary adapter; an action that is not in the
     * adapter is ignored.
     */
    private void notifyChanged(Action action) {
        if (mPrimaryActionsAdapter.indexOf(action) >= 0) {
            mPrimaryActionsAdapter.notifyArrayItemRangeChanged(mPrimaryActionsAdapter.indexOf(action), 1);
        }
    }


    /**
     * Builds the single controls row around videoPlayerItem, then adds the primary actions left to
     * right as rewind, play, forward. updatePlaybackRow runs before mPrimaryActionsAdapter exists,
     * so it must not touch the actions.
     */
    private void addPlaybackControlsRow() {
        mPlaybackControlsRow = new PlaybackControlsRow(videoPlayerItem);
        mRowsAdapter.add(mPlaybackControlsRow);
        updatePlaybackRow();

        ControlButtonPresenterSelector presenterSelector = new ControlButtonPresenterSelector();
        mPrimaryActionsAdapter = new ArrayObjectAdapter(presenterSelector);
        mPlaybackControlsRow.setPrimaryActionsAdapter(mPrimaryActionsAdapter);

        // mPlayPauseAction is never added to the adapter; it only supplies the play and pause
        // drawables for playAction.
        mPlayPauseAction = new PlaybackControlsRow.PlayPauseAction(getActivity());
        playAction = new Action(PLAY, "", "",
                mPlayPauseAction.getDrawable(PlaybackControlsRow.PlayPauseAction.PLAY));
        forwardAction = new Action(FORWARD, "", "", getResources().getDrawable(R.drawable.ico_forward));
        rewindAction = new Action(REWIND, "", "", getResources().getDrawable(R.drawable.ico_rewind));


        mPrimaryActionsAdapter.add(rewindAction);
        mPrimaryActionsAdapter.add(playAction);
        mPrimaryActionsAdapter.add(forwardAction);
    }

    /**
     * Does nothing before startProgressAutomation has created mRunnable, or when onCreate skipped
     * setup.
     */
    public void stopProgressAutomation() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * The item's duration is narrowed to int milliseconds.
     */
    private int getDuration() {
        return (int) videoPlayerItem.getDuration();
    }


    /**
     * Resets the row to show the full duration with position and buffer at 0, and asks the adapter
     * to rebind row 0.
     */
    private void updatePlaybackRow() {

        if (mPlaybackControlsRow.getItem() != null) {
            VideoPlayerItem item = (VideoPlayerItem) mPlaybackControlsRow.getItem();
            item.setTitle(item.getTitle());
        }
        mRowsAdapter.notifyArrayItemRangeChanged(0, 1);
        mPlaybackControlsRow.setDuration(getDuration());
        mPlaybackControlsRow.setCurrentPosition(0);
        mPlaybackControlsRow.setBufferedPosition(0);
    }

    @Override
    public void onStop() {
        // Stopping the ticks here keeps the handler from running while the fragment is stopped.
        stopProgressAutomation();
        super.onStop();
    }

    /**
     * Static, so it holds no reference to the fragment; it keeps the context it is given, which
     * here is the activity.
     */
    static class DescriptionPresenter extends AbstractDetailsDescriptionPresenter {
        private Context context;

        DescriptionPresenter(Context context) {
            this.context = context;
        }

        @Override
        protected void onBindDescription(ViewHolder viewHolder, Object item) {

            // The typeface is loaded from assets on every bind. Only the trimmed, unellipsized
            // title is shown. The cast requires the bound item to be a VideoPlayerItem, which the
            // controls row is built with.
            Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/AktivGrotesk_Bd.ttf");

            viewHolder.getTitle().setTypeface(myTypeface);
            viewHolder.getTitle().setEllipsize(null);
            viewHolder.getTitle().setText(((VideoPlayerItem) item).getTitle().trim());
            viewHolder.getSubtitle().setVisibility(View.GONE);
            viewHolder.getBody().setVisibility(View.GONE);
        }
    }

    /**
     * Changes the URL on the same item object the controls row and callbacks use. Does nothing if
     * onCreate found no item.
     */
    public void setVideoUrl(String media) {
        if (null != videoPlayerItem) {
            videoPlayerItem.setVideoUrl(media);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching fails at once unless the activity is a listener, so mCallback is set for every
        // later callback.
        if (!(activity instanceof OnPlayPauseClickedListener)) {
            throw new RuntimeException(activity.toString() + " must implement OnPlayPauseClickedListener");
        }
        mCallback = (OnPlayPauseClickedListener) activity;
    }

    public void startProgressAutomation() {

        // Each call creates a new runnable and replaces mRunnable, so stopProgressAutomation must
        // run before a second start, because only the latest runnable can be removed.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                int updatePeriod = getUpdatePeriod();
                // Each tick adds one period: from 59000 ms with a 60000 ms duration, the next tick
                // sets 60000 and the buffered mark to 70000, then finishes the activity.
                int currentTime = (int) mPlaybackControlsRow.getCurrentPosition() + updatePeriod;
                int totalTime = (int) mPlaybackControlsRow.getDuration();
                mPlaybackControlsRow.setCurrentPosition(currentTime);
                mPlaybackControlsRow.setBufferedPosition(currentTime + SIMULATED_BUFFERED_TIME);
                // With a duration of 0 or less the activity is never finished here, so ticks run
                // until they are stopped.
                if (totalTime > 0 && totalTime <= currentTime) {
                    getActivity().finish();
                }
                // The runnable reposts itself even after finish is called; onStop later removes it
                // through stopProgressAutomation.
                mHandler.postDelayed(this, updatePeriod);
            }
        };
        mHandler.postDelayed(mRunnable, getUpdatePeriod());
    }

    private int getUpdatePeriod() {

        return DEFAULT_UPDATE_PERIOD;
    }
}
