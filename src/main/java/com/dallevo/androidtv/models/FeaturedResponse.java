/*
 * Holds the featured list of the response; each Featured item carries only the fields of Video.
 */
package com.dallevo.androidtv.models;

import java.util.List;

/**
 * Response of appletv/v2/videos/featured.
 */
public class FeaturedResponse {

    private List<Featured> featured;

    public List<Featured> getFeatured() {
        return featured;
    }

    public static class Featured extends Video {
    }
}
