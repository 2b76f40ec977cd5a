/*
 * Holds a banner's fields together with its own song list. MainActivity puts getSongs() into the
 * banner row's intent, so that screen shows those songs without a request of its own.
 */
package com.synovel.models;

import java.util.ArrayList;

public class BannerItem {

    private String id, title, image, sortInfo, totalSongs;
    private ArrayList<Song> songs;

    public BannerItem(String id, String title, String image, String sortInfo, String totalSongs, ArrayList<Song> songs) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.sortInfo = sortInfo;
        this.totalSongs = totalSongs;
        this.songs = songs;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }
}
