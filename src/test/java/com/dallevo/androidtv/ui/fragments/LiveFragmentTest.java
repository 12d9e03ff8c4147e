/*
 * Covers the live page of the main screen: the live card's video source, and the full-screen mode
 * with the programme guide that opens when focus enters the page. start stores the server for the
 * after-method, launches the app and drains the main looper so the first page is bound.
 * guideFragment and liveVideo look the views up afresh each time, because key presses detach and
 * reattach the guide fragment. press sends a whole key press and then lets half a second of looper
 * time pass, so the transition that follows has run before the next assertion.
 */
package com.dallevo.androidtv.ui.fragments;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;

import com.dallevo.androidtv.App;
import com.dallevo.androidtv.R;
import com.dallevo.androidtv.TestSupport;
import com.dallevo.androidtv.ui.MainActivity;
import com.dallevo.androidtv.ui.cards.EPGCardView;
import com.dallevo.androidtv.ui.cards.LiveStreamCardView;
import com.dallevo.newsapi.NewsApiServer;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class LiveFragmentTest {

    private NewsApiServer server;
    private MainActivity activity;

    /**
     * App keeps its settings in static state, so without this reset the settings loaded by one
     * test would carry into the next and hide the fallback case.
     */
    @Before
    public void clearSettings() {
        App.setSettings(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void start(NewsApiServer newsApi) throws Exception {
        server = newsApi;
        activity = TestSupport.startApp();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theLiveCardPlaysTheSettingsUrlAtStart() throws Exception {
        start(TestSupport.start());
        // With settings loaded, the live card must play the stream URL the settings supply, and be
        // playing straight away.
        assertEquals("http://localhost:8089/media/live.m3u8", liveVideo().getVideoUri().toString());
        assertTrue(liveVideo().isPlaying());
    }

    @Test
    public void withoutTheSettingsTheLiveCardPlaysTheBuiltInUrl() throws Exception {
        start(TestSupport.start("another key"));
        // Under a different key the settings request fails, App is left without settings, and the
        // card falls back to the URL built into the app.
        assertNull(App.getSettings());
        assertEquals("https://api.livestream.example/v1?x-api-key=API_KEY_PLACEHOLDER", liveVideo().getVideoUri().toString());
    }

    @Test
    public void focusInThePageOpensTheFullScreenStreamWithTheGuideThatKeysHideAndShow() throws Exception {
        start(TestSupport.start());
        // Lets the page settle for a second before focus is moved into it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getVerticalGridView(activity.getFragments().get(0)).requestFocus();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Full-screen mode hides the search orb, the title view and the headers fragment's view.
        assertEquals(View.GONE, activity.findViewById(R.id.custom_search_orb).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ly_title_view).getVisibility());
        assertEquals(View.GONE, activity.getFragmentManager().findFragmentByTag("CustomHeadersFragment").getView().getVisibility());

        View guide = activity.findViewById(R.id.container);
        // The guide fragment loads its programmes after it opens, so the test waits for its single
        // row, which must hold five cards.
        TestSupport.waitFor(() -> guideFragment().getAdapter().size() == 1);
        assertEquals(5, ((ListRow) guideFragment().getAdapter().get(0)).getAdapter().size());
        List<EPGCardView> cards = TestSupport.views(guide, EPGCardView.class);
        // Only the airing programme shows the now-playing label, with its remaining time such as
        // "12 min left"; later ones show a start time such as "9:30".
        assertEquals(View.VISIBLE, cards.get(0).findViewById(R.id.txt_now_playing).getVisibility());
        assertTrue(text(cards.get(0), R.id.txt_program_duration).matches("\\d+ min left"));
        assertEquals(View.GONE, cards.get(1).findViewById(R.id.txt_now_playing).getVisibility());
        assertTrue(text(cards.get(1), R.id.txt_program_duration).matches("\\d{1,2}:\\d{2}.*"));
        assertFalse(text(cards.get(1), R.id.txt_program_title).isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(guide.hasFocus());
        // Down hides the guide by detaching its fragment, and Up brings it back with focus inside
        // it again.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(guideFragment().isDetached());
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertFalse(guideFragment().isDetached());
        assertTrue(guide.hasFocus());
        // The first Back only hides the guide; the second leaves full screen, opens the navigation
        // drawer and shows the orb again.
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(guideFragment().isDetached());
        press(KeyEvent.KEYCODE_BACK);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isNavigationDrawerOpen());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_search_orb).getVisibility());
    }

    private VideoView liveVideo() {
        View page = activity.getFragments().get(0).getView();
        // The VideoView is the first child of the live stream card on page 0.
        return (VideoView) TestSupport.views(page, LiveStreamCardView.class).get(0).getChildAt(0);
    }

    private FullScreenLiveFragment guideFragment() {
        return (FullScreenLiveFragment) activity.getFragmentManager().findFragmentByTag("FullScreenLiveFragment");
    }

    /**
     * Sends both the down and the up event, since the activity may act on either one.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
