/*
 * Holds the fourteen strings the API sends for one song. Every field is a String, so the whole
 * object serializes, and only artist, url and title have getters.
 */
package com.synovel.models;

import java.io.Serializable;

/**
 * One song as the API sends it. Serializable, so a list of songs can travel in an intent.
 */
public class Song implements Serializable {

    private String id, catId, categoryName, artist, url, thumbBig, thumbSmall, title, duration,
            description, totalRate, rateAvg, totalViews, totalDownload;

    /**
     * The parameter order is not the API's: url comes fifth, before both thumbnails, and title
     * comes eighth. Callers such as SongsTask must therefore place each value by its position.
     */
    public Song(String id, String catId, String categoryName, String artist, String url, String thumbBig,
                String thumbSmall, String title, String duration, String description, String totalRate,
                String rateAvg, String totalViews, String totalDownload) {
        this.id = id;
        this.catId = catId;
        this.categoryName = categoryName;
        this.artist = artist;
        this.url = url;
        this.thumbBig = thumbBig;
        this.thumbSmall = thumbSmall;
        this.title = title;
        this.duration = duration;
        this.description = description;
        this.totalRate = totalRate;
        this.rateAvg = rateAvg;
        this.totalViews = totalViews;
        this.totalDownload = totalDownload;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
