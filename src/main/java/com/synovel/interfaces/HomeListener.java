/*
 * Receives the home load's start and, in one onResult call, every home section. MainActivity turns
 * banners, albums, artists, categories and playlists into rows.
 */
package com.synovel.interfaces;

import com.synovel.models.Album;
import com.synovel.models.Artist;
import com.synovel.models.BannerItem;
import com.synovel.models.Category;
import com.synovel.models.Chart;
import com.synovel.models.ChartItem;
import com.synovel.models.Song;

import java.util.ArrayList;

public interface HomeListener {
    void onStart();

    void onResult(String result, ArrayList<BannerItem> banners, ArrayList<Album> albums, ArrayList<Artist> artists,
                  ArrayList<Category> categories, ArrayList<Song> songs, ArrayList<ChartItem> playlists,
                  ArrayList<Chart> charts);
}
