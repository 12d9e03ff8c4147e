package com.dallevo.androidtv.models;

import com.google.gson.annotations.SerializedName;

/**
 * The API's thumbnails object: one image in each of three sizes.
 */
public class Thumbnails {

    /**
     * The JSON key is "default", a Java keyword.
     */
    @SerializedName("default")
    private Thumbnail mdefault;
    private Thumbnail medium;
    private Thumbnail high;

    public Thumbnail getMdefault() {
        return mdefault;
    }

    public Thumbnail getMedium() {
        return medium;
    }

    public Thumbnail getHigh() {
        return high;
    }

    public static class Thumbnail {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
