/*
 * Nests the response in two levels: a list of titled groups, each group with its own list of
 * Items, and each Item carries the fields of Video.
 */
package com.dallevo.androidtv.models;

import java.util.List;

/**
 * Response of appletv/v2/videos: the videos in titled groups.
 */
public class VideoResponse {

    private List<Videos> videos;

    public List<Videos> getVideos() {
        return videos;
    }

    public static class Videos {
        private String title;
        private List<Items> items;

        public String getTitle() {
            return title;
        }

        public List<Items> getItems() {
            return items;
        }
    }

    public static class Items extends Video {
    }
}
