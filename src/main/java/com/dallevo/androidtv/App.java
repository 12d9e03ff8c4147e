/*
 * Runs once when the app process starts, before any activity. It stores the application context in
 * a static field, initializes the shared-preferences helper, configures the Google Analytics app
 * tracker, turns on Firebase Analytics collection and starts Crashlytics through Fabric. Other
 * code reads the context, settings and Firebase instance through the static accessors.
 */
package com.dallevo.androidtv;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dallevo.androidtv.models.SettingsResponse;
import com.dallevo.androidtv.utils.AnalyticsTrackers;
import com.dallevo.androidtv.utils.SharedPrefUtil;

import io.fabric.sdk.android.Fabric;

public class App extends Application {

    /**
     * Stays null until some caller passes a value to setSettings, so getSettings can return null.
     */
    private static SettingsResponse settings;
    public static FirebaseAnalytics mFirebaseAnalytics;
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static SettingsResponse getSettings() {
        return settings;
    }

    public static void setSettings(SettingsResponse settings) {
        App.settings = settings;
    }

    public static FirebaseAnalytics getmFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    public static void setmFirebaseAnalytics(FirebaseAnalytics mFirebaseAnalytics) {
        App.mFirebaseAnalytics = mFirebaseAnalytics;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first in onCreate, so getContext returns null until this line has run.
        context = getApplicationContext();
        SharedPrefUtil.init(this);
        initGa();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        Fabric.with(this, new Crashlytics());
    }

    private void initGa() {
        AnalyticsTrackers.initialize(getApplicationContext());
        // Auto activity tracking, exception reporting and advertising ID collection are applied to
        // the APP target tracker.
        Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        tracker.enableAutoActivityTracking(true);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
    }


}
