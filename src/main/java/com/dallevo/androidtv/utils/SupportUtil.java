package com.dallevo.androidtv.utils;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers for sizes, durations and the API's dates, which are written in UTC as
 * API_DATE_FORMAT.
 */
public class SupportUtil {

    public static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns the width and the height of the screen in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * An HLS source is a playlist, whose path ends in .m3u8.
     */
    public static boolean isHLSSource(String url) {
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".m3u8");
    }

    /**
     * Formats a duration in milliseconds as minutes and seconds, with hours in front when it is
     * that long.
     */
    public static String getTimeFormat(Context context, int duration) {
        return DateUtils.formatElapsedTime(duration / 1000);
    }

    /**
     * Says how long ago the date was, e.g. "5 minutes ago"; an unreadable date gives "".
     */
    public static String calculateNewsTime(Context context, String date) {
        Date publishDate = parseDate(date);
        if (publishDate == null) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(publishDate.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Shows the date as a clock time in the device's 12 or 24 hour format.
     */
    public static String convertDateToTimeFormat(Context context, String date) {
        Date time = parseDate(date);
        return time != null ? DateFormat.getTimeFormat(context).format(time) : "";
    }

    /**
     * True once the date has come, so a programme that starts then is airing.
     */
    public static boolean compareDate(String date) {
        Date time = parseDate(date);
        return time != null && time.getTime() <= System.currentTimeMillis();
    }

    /**
     * Seconds from now until the date, negative once it has passed; 0 for an unreadable date.
     */
    public static long calculateBetweenTime(Context context, String date) {
        Date time = parseDate(date);
        return time != null ? (time.getTime() - System.currentTimeMillis()) / 1000 : 0;
    }

    private static Date parseDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat(API_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return date != null ? format.parse(date) : null;
        } catch (ParseException e) {
            return null;
        }
    }
}
