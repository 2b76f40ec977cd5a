package com.synovel.item;

import com.synovel.models.Song;

import java.util.ArrayList;

/**
 * Tells subscribers that the play queue has changed.
 */
public class PlaylistEvent {

    private String name, cacheKey;
    private ArrayList<Song> songs;

    public PlaylistEvent(String name, String cacheKey, ArrayList<Song> songs) {
        this.name = name;
        this.cacheKey = cacheKey;
        this.songs = songs;
    }
}
