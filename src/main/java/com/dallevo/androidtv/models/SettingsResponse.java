/*
 * Wraps the settings object of the response; the nested Settings carries the live stream's URL,
 * read through getLiveurl.
 */
package com.dallevo.androidtv.models;

/**
 * Response of appletv/v2/settings.
 */
public class SettingsResponse {

    private Settings settings;

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        /**
         * The live stream's URL.
         */
        private String liveurl;

        public String getLiveurl() {
            return liveurl;
        }
    }
}
