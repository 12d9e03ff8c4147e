/*
 * A mutable bean that the opening screen fills through setters and then puts in an intent; being
 * Serializable lets it travel as an extra.
 */
package com.dallevo.androidtv.models;

import java.io.Serializable;

/**
 * The video that VideoPlayerActivity plays, passed to it under the "Video" extra.
 */
public class VideoPlayerItem implements Serializable {

    private String id;
    private String title;
    /**
     * Milliseconds, as the search screen copies it from Video.getDuration; long here although
     * Video's duration is an int.
     */
    private long duration;
    private String videoUrl;
    /**
     * Position to start playing from; stays 0 when not set, as in the search screen.
     */
    private int seekTo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getSeekTo() {
        return seekTo;
    }

    public void setSeekTo(int seekTo) {
        this.seekTo = seekTo;
    }
}
