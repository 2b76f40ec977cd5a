/*
 * Receives the start of a search and, in one result, the songs, artists and albums found.
 */
package com.synovel.interfaces;

import com.synovel.models.Album;
import com.synovel.models.Artist;
import com.synovel.models.Song;

import java.util.ArrayList;

public interface SearchListener {
    void onStart();

    void onResult(String result, ArrayList<Song> songs, ArrayList<Artist> artists, ArrayList<Album> albums);
}
