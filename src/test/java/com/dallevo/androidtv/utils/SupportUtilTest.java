/*
 * Checks three helpers in SupportUtil: how playback durations are formatted, how a publish time
 * becomes an "ago" phrase, and how HLS sources are told apart. apiDate gives a time in the API's
 * format at an offset in minutes from now.
 */
package com.dallevo.androidtv.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dallevo.androidtv.TestSupport.apiDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupportUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void durationsShowHoursOnlyFromAnHour() {
        // 3599999 ms is 59 minutes 59.999 seconds: the part second is cut off and no hour field is
        // shown; one millisecond more gives "1:00:00".
        assertEquals("59:59", SupportUtil.getTimeFormat(context, 3599999));
        assertEquals("1:00:00", SupportUtil.getTimeFormat(context, 3600000));
    }

    @Test
    public void newsTimeSaysHowLongAgoInTheLargestWholeUnit() {
        // Each age is rounded down to the largest whole unit: 5.5 minutes gives "5 minutes", and 3
        // hours 5 minutes gives "3 hours".
        assertEquals("5 minutes ago", SupportUtil.calculateNewsTime(context, apiDate(-5.5)));
        assertEquals("3 hours ago", SupportUtil.calculateNewsTime(context, apiDate(-3 * 60 - 5)));
        assertEquals("2 days ago", SupportUtil.calculateNewsTime(context, apiDate(-2 * 24 * 60 - 5)));
        // A date that can't be parsed gives an empty string rather than an exception.
        assertEquals("", SupportUtil.calculateNewsTime(context, "yesterday"));
    }

    @Test
    public void onlyAnM3u8PathIsAnHlsSource() {
        // Only the path counts: a query string after .m3u8 still marks HLS, while .m3u8 inside the
        // query of an mp4 URL does not.
        assertTrue(SupportUtil.isHLSSource("http://localhost:8089/media/live.m3u8?token=1"));
        assertFalse(SupportUtil.isHLSSource("http://localhost:8089/media/clip.mp4"));
        assertFalse(SupportUtil.isHLSSource("http://localhost:8089/media/clip.mp4?list=a.m3u8"));
    }
}
