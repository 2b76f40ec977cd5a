/*
 * SongsTask calls onStart before its request and onResult with status, flag, message and songs
 * afterwards.
 */
package com.synovel.interfaces;

import com.synovel.models.Song;

import java.util.ArrayList;

public interface TaskCallback {
    void onStart();

    void onResult(String status, String flag, String message, ArrayList<Song> results);
}
