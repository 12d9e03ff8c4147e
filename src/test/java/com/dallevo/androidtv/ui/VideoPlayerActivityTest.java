/*
 * Exercises the video player screen with a local server serving the media. open builds a video
 * item that starts at 20000 ms and passes it in the launch intent, so each test checks that the
 * controls row and the player both begin there. The first test walks the overlay's rewind,
 * play/pause and forward buttons and the media key, then destroys the activity and reads the
 * tracking hit from the log. The second points at media the server can't supply and expects the
 * error view, plus a short time-spent value in the tracking hit.
 */
package com.dallevo.androidtv.ui;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.PlaybackControlsRow;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.TestSupport;
import com.dallevo.androidtv.models.VideoPlayerItem;
import com.dallevo.androidtv.ui.fragments.VideoOverlayFragment;
import com.dallevo.newsapi.NewsApiServer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class VideoPlayerActivityTest {

    private NewsApiServer server;

    /**
     * Both tests open media from this server, so it runs before each of them and stops after each.
     */
    @Before
    public void startServer() throws Exception {
        server = TestSupport.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theOverlayPlaysPausesAndSeeksAndLeavingSendsTheTimeSpent() throws Exception {
        // Only created, not started: the overlay row must already hold the start position before
        // playback begins.
        ActivityController<VideoPlayerActivity> controller = open("http://localhost:8089/media/clip.mp4");
        VideoPlayerActivity activity = controller.get();
        VideoOverlayFragment overlay = (VideoOverlayFragment) activity.getFragmentManager().findFragmentById(R.id.playback_controls_fragment);
        PlaybackControlsRow row = (PlaybackControlsRow) overlay.getAdapter().get(0);
        assertEquals(20000, row.getCurrentPosition());
        controller.start().resume().visible();
        View progress = activity.findViewById(R.id.progress_card);
        // The player reports its state from a load that runs off the main thread, so the test
        // polls until the progress card is gone instead of idling once.
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        SimpleExoPlayer player = ((SimpleExoPlayerView) activity.findViewById(R.id.exo_player_view)).getPlayer();
        assertTrue(player.getPlayWhenReady());
        assertEquals(20000, player.getCurrentPosition());

        ViewGroup controls = overlay.getView().findViewById(R.id.control_bar);
        // Index 1 is play/pause; from playing, one click must leave playWhenReady false.
        click(controls, 1);
        assertFalse(player.getPlayWhenReady());
        // The media play/pause key must toggle back to playing, the same as the overlay button.
        activity.onKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(player.getPlayWhenReady());

        long position = row.getCurrentPosition();
        click(controls, 2);
        // Forward moves the player 10000 ms past the position the row showed, for example 20000 to
        // 30000.
        assertEquals(position + 10000, player.getCurrentPosition());
        // The test expects ten rewinds to end at 0 in both the player and the row, so rewinding
        // stops at the start instead of going negative.
        for (int i = 0; i < 10; i++) {
            click(controls, 0);
        }
        assertEquals(0, player.getCurrentPosition());
        assertEquals(0, row.getCurrentPosition());

        controller.pause().stop().destroy();
        // Destroying the activity must log one tracking hit under the tag Tracker, with the video
        // detail category, the time spent action and the video id v1 as label.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("&ec=Video Detail, &ea=Time Spent, &el=v1"));
        // No error logged under the tag FA may mention Video.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("FA")) {
            assertFalse(log.msg, log.type == Log.ERROR && log.msg.contains("Video"));
        }
    }

    @Test
    public void aVideoThatCannotBeReadShowsTheErrorViewAndCountsTheTimeTheScreenWasOpen() throws Exception {
        // The server has nothing at this path, so the player's error path runs.
        ActivityController<VideoPlayerActivity> controller = open("http://localhost:8089/media/missing.mp4").start().resume().visible();
        View error = controller.get().findViewById(R.id.ly_error_view);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, controller.get().findViewById(R.id.progress_card).getVisibility());

        controller.pause().stop().destroy();
        String hit = ShadowLog.getLogsForTag("Tracker").get(0).msg;
        // Pulls the number after &ev= out of the hit; it must be at most 5, since the screen was
        // open only for a moment.
        assertTrue(hit, Long.parseLong(hit.replaceAll(".*&ev=(\\d+).*", "$1")) <= 5);
    }

    /**
     * Clicks the button of the control at index: rewind, play/pause, forward.
     */
    private static void click(ViewGroup controls, int index) {
        controls.getChildAt(index).findViewById(R.id.button).performClick();
    }

    /**
     * Builds the video item that both tests play: 95000 ms long, resuming at 20000 ms, with the
     * given media URL.
     */
    private static ActivityController<VideoPlayerActivity> open(String url) {
        VideoPlayerItem video = new VideoPlayerItem();
        video.setId("v1");
        video.setTitle("City council approves new tram line");
        video.setDuration(95000);
        video.setSeekTo(20000);
        video.setVideoUrl(url);
        Intent intent = new Intent().putExtra(VideoPlayerActivity.PARAM_VIDEO, video);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).create();
    }
}
