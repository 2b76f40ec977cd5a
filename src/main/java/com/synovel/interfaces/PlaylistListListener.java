/*
 * Receives the start of a playlist list load and its result strings with the ChartItem playlists.
 */
package com.synovel.interfaces;

import com.synovel.models.ChartItem;

import java.util.ArrayList;

public interface PlaylistListListener {
    void onStart();

    void onResult(String result, String success, String message, ArrayList<ChartItem> list);
}
