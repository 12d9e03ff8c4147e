/*
 * Drives the search screen under Robolectric against a local news API server. A query fills the
 * results adapter with one row of cards, the progress card shows while the request runs, and
 * clicking a card starts the player with the chosen video as a serializable extra. The second test
 * starts the server with a different key so that the search fails, then checks that an error
 * fragment replaces the search view and that its try-again button brings the search back. Each
 * test starts its own server, and the shared after-method stops it.
 */
package com.dallevo.androidtv.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.TestSupport;
import com.dallevo.androidtv.models.VideoPlayerItem;
import com.dallevo.androidtv.ui.cards.SearchCardView;
import com.dallevo.androidtv.ui.fragments.SearchFragment;
import com.dallevo.newsapi.NewsApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SearchActivityTest {

    /**
     * Assigned inside each test rather than in a before-method, and stopped after every test by
     * stopServer.
     */
    private NewsApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aQueryShowsTheMatchingVideosAndAClickOpensThePlayer() throws Exception {
        server = TestSupport.start();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        View progress = activity.findViewById(R.id.progress_card);
        ObjectAdapter results = search.getResultsAdapter();

        // The test expects this upper-case query to find exactly the one video whose description
        // begins with "Storm".
        search.setSearchQuery("STORM", true);
        // The progress card must be visible as soon as the query is submitted, before any result
        // has arrived.
        assertEquals(View.VISIBLE, progress.getVisibility());
        TestSupport.waitFor(() -> results.size() == 1);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(1, ((ListRow) results.get(0)).getAdapter().size());
        // Runs a second of main-looper work so the result row has created its card views before
        // they are searched for.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        SearchCardView card = TestSupport.views(search.getView(), SearchCardView.class).get(0);
        assertEquals("Storm warning for the northern coast", ((TextView) card.findViewById(R.id.txt_news_description)).getText().toString());

        card.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoPlayerItem video = (VideoPlayerItem) intent.getSerializableExtra(VideoPlayerActivity.PARAM_VIDEO);
        assertEquals("v2", video.getId());
        assertEquals("http://localhost:8089/media/clip.mp4", video.getVideoUrl());

        // A query that matches nothing must empty the adapter that still holds the previous row;
        // the test waits for the progress card to hide, which marks the end of the request.
        search.setSearchQuery("nothing like this", true);
        TestSupport.waitFor(() -> progress.getVisibility() == View.INVISIBLE);
        assertEquals(0, results.size());
    }

    @Test
    public void aFailedSearchShowsTheErrorPageAndTryAgainBringsTheSearchBack() throws Exception {
        // Under this different key the test expects the search request to fail.
        server = TestSupport.start("another key");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_fragment);

        search.setSearchQuery("storm", true);
        // The error page is looked up by tag in the framework fragment manager, not in the support
        // manager that holds the search fragment.
        TestSupport.waitFor(() -> activity.getFragmentManager().findFragmentByTag("ErrorFragment") != null);
        assertEquals(View.GONE, search.getView().getVisibility());

        activity.findViewById(R.id.btn_try_again).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("ErrorFragment"));
        assertEquals(View.VISIBLE, search.getView().getVisibility());

        // Two errors in a row must still leave an error page showing once the looper has run.
        activity.onError();
        activity.onError();
        shadowOf(getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("ErrorFragment"));
    }
}
