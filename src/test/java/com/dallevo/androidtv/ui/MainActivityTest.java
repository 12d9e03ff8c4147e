/*
 * Robolectric tests of MainActivity against the local news API server on a 960x540 landscape
 * screen. Each test starts the server, sometimes with a key that differs from the one the app
 * sends so its requests are refused. It then starts the app and drives the menu through
 * TestSupport while running the main looper. The tests check the menu, page swapping, the error
 * page with its buttons, and that a retry left during its delay does not reload later.
 */
package com.dallevo.androidtv.ui;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.dallevo.androidtv.App;
import com.dallevo.androidtv.R;
import com.dallevo.androidtv.TestSupport;
import com.dallevo.androidtv.ui.fragments.ErrorFragment;
import com.dallevo.androidtv.ui.fragments.FeaturedFragment;
import com.dallevo.androidtv.ui.fragments.LiveFragment;
import com.dallevo.androidtv.ui.fragments.SpinnerFragment;
import com.dallevo.androidtv.ui.fragments.VideoNewsFragment;
import com.dallevo.androidtv.utils.AnalyticsTrackers;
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
import java.util.concurrent.atomic.AtomicBoolean;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class MainActivityTest {

    /**
     * Held in a field so that stopServer stops it even when an assertion fails midway.
     */
    private NewsApiServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startShowsTheMenuAndTheLivePage() throws Exception {
        server = TestSupport.start();
        MainActivity activity = TestSupport.startApp();
        // Advancing the clock a second lets delayed work from the first load run before the menu
        // is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        VerticalGridView menu = activity.getVerticalGridView(activity.getFragmentManager().findFragmentByTag("CustomHeadersFragment"));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            labels.add(((TextView) menu.getChildAt(i).findViewById(R.id.header_label)).getText().toString());
            assertNotNull(((ImageView) menu.getChildAt(i).findViewById(R.id.header_icon)).getDrawable());
        }
        // The order is Live, Featured, Video News, so the positions 0, 1 and 2 given to showPage
        // select these pages.
        assertEquals(Arrays.asList("Live", "Featured", "Video News"), labels);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.rows_container) instanceof LiveFragment);
        assertNotNull(App.getmFirebaseAnalytics());
        // Both analytics entry points must be ready after start; get would fail if
        // AnalyticsTrackers had never been initialized.
        assertNotNull(AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP));
    }

    @Test
    public void selectingAHeaderSwapsThePageAndHighlightsTheHeader() throws Exception {
        server = TestSupport.start();
        MainActivity activity = TestSupport.startApp();

        TestSupport.showPage(activity, 2);
        assertTrue(page(activity) instanceof VideoNewsFragment);
        assertEquals("Video News", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());

        TestSupport.showPage(activity, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page(activity) instanceof FeaturedFragment);
        assertEquals("Featured", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        VerticalGridView menu = activity.getVerticalGridView(activity.getFragmentManager().findFragmentByTag("CustomHeadersFragment"));
        // Header 1, which is selected, shows its filled star, and header 2 shows the rectangle
        // icon.
        assertEquals(R.drawable.star_filled, icon(menu.getChildAt(1)));
        assertEquals(R.drawable.rectangle, icon(menu.getChildAt(2)));
        assertEquals(activity.getColor(R.color.menu_text_focus),
                ((TextView) menu.getChildAt(1).findViewById(R.id.header_label)).getCurrentTextColor());
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndTryAgainBringsThePageBack() throws Exception {
        // The app sends R.string.api_key, which differs from this key, so loading the Featured
        // page fails.
        server = TestSupport.start("another key");
        MainActivity activity = TestSupport.startApp();
        TestSupport.showPage(activity, 1);
        TestSupport.waitFor(() -> activity.getFragmentManager().findFragmentByTag("ErrorFragment") != null);
        assertEquals(View.GONE, activity.findViewById(R.id.main_container).getVisibility());

        activity.findViewById(R.id.btn_settings).performClick();
        // The settings button starts the system settings screen for a result, and Robolectric
        // records that intent.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.SETTINGS", settings.getAction());

        // Restarting with the right key on the same base_url port lets the retry succeed.
        server.stop();
        server = TestSupport.start();
        activity.findViewById(R.id.btn_try_again).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("ErrorFragment"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_container).getVisibility());
        // Right after the click, the error page is gone and a spinner shows while the page waits
        // to reload.
        assertTrue(spinner(activity) != null);

        // Advancing 2.5 seconds passes the retry's delay, so the reload is sent and the adapter
        // settles at one row.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        TestSupport.waitFor(() -> ((FeaturedFragment) page(activity)).getAdapter().size() == 1);
        assertNull(spinner(activity));

        // Calling onError directly, twice in a row, must still end with the error page shown.
        activity.onError();
        activity.onError();
        shadowOf(getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("ErrorFragment"));
    }

    @Test
    public void aRetryLeftWithinItsDelayDoesNotReloadThePageLater() throws Exception {
        // Runs the same scenario for Featured at position 1 and Video News at position 2.
        for (int position = 1; position <= 2; position++) {
            stopServer();
            server = TestSupport.start("another key");
            MainActivity activity = TestSupport.startApp();
            TestSupport.showPage(activity, position);
            TestSupport.waitFor(() -> activity.getFragmentManager().findFragmentByTag("ErrorFragment") != null);
            server.stop();
            server = TestSupport.start();
            activity.findViewById(R.id.btn_try_again).performClick();
            // Switching away and back before the delay ends loads the page at once; the waitFor
            // below waits for that load.
            TestSupport.showPage(activity, 0);
            TestSupport.showPage(activity, position);
            // getFragments is indexed by menu position, so this is the reopened page's own rows
            // adapter.
            ObjectAdapter rows = ((RowsFragment) activity.getFragments().get(position)).getAdapter();
            TestSupport.waitFor(() -> rows.size() > 0);
            AtomicBoolean changed = new AtomicBoolean();
            rows.registerObserver(new ObjectAdapter.DataObserver() {
                @Override
                public void onChanged() {
                    changed.set(true);
                }
            });
            // If the pending retry still ran after its delay, it would reload these rows and fire
            // onChanged.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
            assertFalse(changed.get());
        }
    }

    /**
     * Checks positions 0 and 1 in turn for an added page and falls back to position 2 without
     * checking it.
     */
    private static Fragment page(MainActivity activity) {
        return activity.getFragments().get(0).isAdded() ? activity.getFragments().get(0)
                : activity.getFragments().get(1).isAdded() ? activity.getFragments().get(1) : activity.getFragments().get(2);
    }

    /**
     * Returns null when no SpinnerFragment is added, which the tests read as loading finished.
     */
    private static SpinnerFragment spinner(MainActivity activity) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof SpinnerFragment && fragment.isAdded()) {
                return (SpinnerFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Reads the resource id that the header icon's drawable was made from, through its Robolectric
     * shadow.
     */
    private static int icon(View header) {
        return shadowOf(((ImageView) header.findViewById(R.id.header_icon)).getDrawable()).getCreatedFromResId();
    }
}
