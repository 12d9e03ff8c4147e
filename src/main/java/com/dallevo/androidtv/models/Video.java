package com.dallevo.androidtv.models;

/**
 * The fields that every video of the API carries. Duration is in milliseconds and publishDate is
 * in SupportUtil's API date format.
 */
public class Video {

    private String videoId;
    private String title;
    private int duration;
    private String url;
    private String publishDate;
    private Thumbnails thumbnails;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }
}
