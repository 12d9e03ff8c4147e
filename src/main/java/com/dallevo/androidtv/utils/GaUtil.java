package com.dallevo.androidtv.utils;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Sends Google Analytics events through the APP tracker. AnalyticsTrackers must be initialised
 * before any call.
 */
public class GaUtil {

    public static void event(String category, String action, String label, long value) {
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }
}
