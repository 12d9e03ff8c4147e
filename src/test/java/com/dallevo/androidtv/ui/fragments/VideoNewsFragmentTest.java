/*
 * Checks the video news page of the main screen. The page's adapter gets one row per group from
 * the server, and the row headers are read from the TextViews with id txt in adapter order. It
 * then checks the first card's focus and texts, that the search orb is hidden whenever a row other
 * than the first is selected, and that a click starts the player with the chosen item.
 */
package com.dallevo.androidtv.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.TestSupport;
import com.dallevo.androidtv.models.VideoPlayerItem;
import com.dallevo.androidtv.ui.MainActivity;
import com.dallevo.androidtv.ui.VideoPlayerActivity;
import com.dallevo.androidtv.ui.cards.VideoNewsCardView;
import com.dallevo.newsapi.NewsApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class VideoNewsFragmentTest {

    private NewsApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachGroupIsARowAndAClickOpensThePlayer() throws Exception {
        server = TestSupport.start();
        MainActivity activity = TestSupport.startApp();
        TestSupport.showPage(activity, 2);
        VideoNewsFragment page = (VideoNewsFragment) activity.getFragments().get(2);
        // Three rows are expected; only the first two headers are compared, since
        // headers.subList(0, 2) ignores the rest.
        TestSupport.waitFor(() -> page.getAdapter().size() == 3);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> headers = new ArrayList<>();
        // Collects every TextView under the page and keeps only the header titles, which all use
        // the id txt.
        for (TextView header : TestSupport.views(page.getView(), TextView.class)) {
            if (header.getId() == R.id.txt) {
                headers.add(header.getText().toString());
            }
        }
        assertEquals(Arrays.asList("Top Stories", "Sport and Culture"), headers.subList(0, 2));

        // Focusing the grid must hand focus to the first card of the first row.
        page.getVerticalGridView().requestFocus();
        VideoNewsCardView card = TestSupport.views(page.getView(), VideoNewsCardView.class).get(0);
        assertTrue(card.hasFocus());
        assertEquals("01:35", ((TextView) card.findViewById(R.id.txt_news_duration)).getText().toString());
        // The card's publish time is shown relative to now, in whole minutes here.
        assertEquals("12 minutes ago", ((TextView) card.findViewById(R.id.txt_news_time)).getText().toString());

        // Selecting row 1 hides the orb as INVISIBLE, not GONE, so the layout keeps its space;
        // going back to row 0 shows it again.
        page.getVerticalGridView().setSelectedPosition(1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.custom_search_orb).getVisibility());
        page.getVerticalGridView().setSelectedPosition(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_search_orb).getVisibility());

        card.performClick();
        // Unlike the featured page, this card starts the player with a plain startActivity, so the
        // intent comes from getNextStartedActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoPlayerItem video = (VideoPlayerItem) intent.getSerializableExtra(VideoPlayerActivity.PARAM_VIDEO);
        assertEquals("v1", video.getId());
        assertEquals("City council approves new tram line", video.getTitle());
        assertEquals("http://localhost:8089/media/clip.mp4", video.getVideoUrl());
    }
}
