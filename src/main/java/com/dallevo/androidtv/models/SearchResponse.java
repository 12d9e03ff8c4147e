package com.dallevo.androidtv.models;

import java.util.List;

/**
 * Response of appletv/v2/videos/search: the videos that match the search text.
 */
public class SearchResponse {

    private List<Videos> videos;

    public List<Videos> getVideos() {
        return videos;
    }

    public static class Videos extends Video {
    }
}
