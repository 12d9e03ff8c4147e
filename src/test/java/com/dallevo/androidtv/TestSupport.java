package com.dallevo.androidtv;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dallevo.androidtv.ui.MainActivity;
import com.dallevo.androidtv.utils.SupportUtil;
import com.dallevo.newsapi.NewsApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the news API server of stubs/ where the app's base_url points, waits for the app and
 * moves through its menu.
 */
public final class TestSupport {

    /**
     * Starts the server; it accepts apiKey, which the app sends when it is R.string.api_key.
     */
    public static NewsApiServer start(String apiKey) throws Exception {
        Uri baseUrl = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url));
        return new NewsApiServer(baseUrl.getPort(), NewsApiServer.DEFAULT_DATA, apiKey).start();
    }

    public static NewsApiServer start() throws Exception {
        return start(RuntimeEnvironment.getApplication().getString(R.string.api_key));
    }

    /**
     * Starts MainActivity and waits until its pages are placed, which they are once the settings
     * request has answered.
     */
    public static MainActivity startApp() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.rows_container) != null);
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Selects the menu header at position, as the D-pad does.
     */
    public static void showPage(MainActivity activity, int position) {
        activity.getVerticalGridView(activity.getFragmentManager().findFragmentByTag("CustomHeadersFragment"))
                .setSelectedPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The views of that type under root, in the order of the tree.
     */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> views = new ArrayList<>();
        if (type.isInstance(root)) {
            views.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return views;
    }

    /**
     * A date in the API's format, minutesFromNow away from now.
     */
    public static String apiDate(double minutesFromNow) {
        SimpleDateFormat format = new SimpleDateFormat(SupportUtil.API_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + (long) (minutesFromNow * 60 * 1000)));
    }
}
