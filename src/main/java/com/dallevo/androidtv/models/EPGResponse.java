package com.dallevo.androidtv.models;

/**
 * One programme of the guide (base/v1/epg/next). The dates are in SupportUtil's API date format.
 */
public class EPGResponse {

    private String title;
    private String description;
    private String startdate;
    private String enddate;
    private Thumbnails thumbnails;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }
}
