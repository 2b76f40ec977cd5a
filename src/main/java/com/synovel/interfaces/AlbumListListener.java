/*
 * Receives the start of an album list load and its result strings with the albums.
 */
package com.synovel.interfaces;

import com.synovel.models.Album;

import java.util.ArrayList;

public interface AlbumListListener {
    void onStart();

    void onResult(String result, String success, String message, ArrayList<Album> list);
}
