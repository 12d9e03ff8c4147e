/*
 * Static helpers that log a Firebase Analytics event through the shared App.mFirebaseAnalytics,
 * with up to three string parameters. A key/value pair is added only when its key is non-null, and
 * the event is logged either way. App.mFirebaseAnalytics must be set before any call.
 */
package com.dallevo.androidtv.utils;

import android.os.Bundle;

import com.dallevo.androidtv.App;

public class FaUtil
{

    public static void event(String eventName, String key, String value)
    {
        Bundle params = new Bundle();
        {
            // A null key drops only that pair, while the event itself is still logged. The value
            // may be null.
            if (key != null)
            {
                params.putString(key, value);
            }

            App.mFirebaseAnalytics.logEvent(eventName, params);
        }
    }

    public static void event(String eventName, String key, String value, String key2, String value2)
    {
        Bundle params = new Bundle();
        {
            if (key != null)
            {
                params.putString(key, value);
            }
            // If key2 equals key, Bundle.putString overwrites it, so ("a","1","a","2") logs a="2".
            if (key2 != null)
            {
                params.putString(key2, value2);
            }

            App.mFirebaseAnalytics.logEvent(eventName, params);
        }
    }

    public static void event(String eventName, String key, String value, String key2, String value2, String key3, String value3)
    {
        Bundle params = new Bundle();
        {
            if (key != null)
            {
                params.putString(key, value);
            }
            if (key2 != null)
            {
                params.putString(key2, value2);
            }
            if (key3 != null)
            {
                params.putString(key3, value3);
            }

            App.mFirebaseAnalytics.logEvent(eventName, params);
        }
    }

    public static void event(String eventName)
    {
        // An empty Bundle is passed rather than null, so the event goes out with no parameters.
        Bundle param = new Bundle();
        {
            App.mFirebaseAnalytics.logEvent(eventName, param);
        }
    }
}
