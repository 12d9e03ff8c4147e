/*
 * Checks the featured page of the main screen end to end. Focusing the row loads a layered
 * background, previews the first video in its card and fills in its title and duration. A click
 * starts the player for a result, and the result coming back after a forward seek must move the
 * card's resume point. The player activity is built by hand from the very intent the card sent,
 * and its result is handed back to the main activity by hand, because Robolectric does not carry
 * results between activities itself.
 */
package com.dallevo.androidtv.ui.fragments;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.ListRow;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.TestSupport;
import com.dallevo.androidtv.models.VideoPlayerItem;
import com.dallevo.androidtv.ui.MainActivity;
import com.dallevo.androidtv.ui.VideoPlayerActivity;
import com.dallevo.androidtv.ui.cards.FeaturedCardView;
import com.dallevo.newsapi.NewsApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class FeaturedFragmentTest {

    private NewsApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theFeaturedRowPreviewsTheSelectedVideoAndThePlayerGoesOnWhereItWasLeft() throws Exception {
        server = TestSupport.start();
        MainActivity activity = TestSupport.startApp();
        TestSupport.showPage(activity, 1);
        FeaturedFragment page = (FeaturedFragment) activity.getFragments().get(1);
        // Waits for the featured data to arrive; the single row must hold three cards.
        TestSupport.waitFor(() -> page.getAdapter().size() == 1);
        assertEquals(3, ((ListRow) page.getAdapter().get(0)).getAdapter().size());

        page.getVerticalGridView().requestFocus();
        // Focusing the grid must change the background manager's drawable to a LayerDrawable,
        // which only happens once the selected video's image has been applied.
        TestSupport.waitFor(() -> BackgroundManager.getInstance(activity).getDrawable() instanceof LayerDrawable);
        FeaturedCardView card = TestSupport.views(page.getView(), FeaturedCardView.class).get(0);
        assertEquals("City council approves new tram line", ((TextView) card.findViewById(R.id.txt_news_description)).getText().toString());
        // 95000 ms is 1 minute 35 seconds, shown with two digits each as 01:35.
        assertEquals("01:35", ((TextView) card.findViewById(R.id.txt_news_duration)).getText().toString());
        // The card previews its video in place while it is selected.
        assertTrue(card.getVideoView().isPlaying());

        card.performClick();
        // The card starts the player for a result, so the intent is read from the for-result
        // queue, not from getNextStartedActivity.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayerItem video = (VideoPlayerItem) intent.getSerializableExtra(VideoPlayerActivity.PARAM_VIDEO);
        assertEquals("v1", video.getId());
        assertEquals("City council approves new tram line", video.getTitle());
        assertEquals("http://localhost:8089/media/clip.mp4", video.getVideoUrl());
        assertEquals(95000, video.getDuration());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> player.findViewById(R.id.progress_card).getVisibility() == View.GONE);
        View overlay = player.getFragmentManager().findFragmentById(R.id.playback_controls_fragment).getView();
        ((ViewGroup) overlay.findViewById(R.id.control_bar)).getChildAt(2).findViewById(R.id.button).performClick();
        // The first Back hides the controls, the second leaves the player.
        for (int i = 0; i < 2; i++) {
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(player.isFinishing());
        // Hands the player's result code and intent to the main activity, as the system would when
        // the player finishes.
        shadowOf(activity).receiveResult(intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        // The forward seek from 0 comes back as a resume point of 10000 ms, and the preview plays
        // again.
        assertEquals(10000, card.getSeekTo());
        assertTrue(card.getVideoView().isPlaying());

        card.performClick();
        // A second click must send that resume point on to the player in the new item's seekTo.
        video = (VideoPlayerItem) shadowOf(activity).getNextStartedActivityForResult().intent.getSerializableExtra(VideoPlayerActivity.PARAM_VIDEO);
        assertEquals(10000, video.getSeekTo());
    }
}
