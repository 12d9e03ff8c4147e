/*
 * Holds one process-wide instance whose map gives each Target one tracker. Each tracker is made
 * lazily from the application context with the tracking id string resource. Every static and
 * instance entry point is synchronized.
 */
package com.dallevo.androidtv.utils;

import android.content.Context;

import com.dallevo.androidtv.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one Google Analytics tracker per target. initialize must run before getInstance.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        // Each call replaces the instance, so trackers made earlier are dropped with the old map.
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        // Null until initialize has run.
        return sInstance;
    }

    /**
     * Makes the target's tracker on first use.
     */
    public synchronized Tracker get(Target target) {
        // Because APP is the only target, the map holds at most one tracker.
        if (!mTrackers.containsKey(target)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            mTrackers.put(target, analytics.newTracker(mContext.getString(R.string.ga_tracking_id)));
        }
        return mTrackers.get(target);
    }
}
