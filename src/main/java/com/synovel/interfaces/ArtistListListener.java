/*
 * Receives the start of an artist list load and its result strings with the artists.
 */
package com.synovel.interfaces;

import com.synovel.models.Artist;

import java.util.ArrayList;

public interface ArtistListListener {
    void onStart();

    void onResult(String result, String success, String message, ArrayList<Artist> list);
}
