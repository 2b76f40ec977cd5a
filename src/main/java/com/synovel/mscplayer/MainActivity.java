/*
 * Builds the home list in two network steps. AppDetailsTask runs first, and only when it reports
 * back does HomeTask ask for the first page of the home method. The home reply is flattened into
 * one ListView, where each row is a name backed by an Intent for SongByArtistActivity, and a tap
 * on a row starts that intent. names and songScreens grow together through addItem, so a row's
 * position picks its intent.
 */
package com.synovel.mscplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.freemusic.streaming.offlineplayer.R;
import com.synovel.interfaces.AppDetailsListener;
import com.synovel.interfaces.HomeListener;
import com.synovel.models.Album;
import com.synovel.models.Artist;
import com.synovel.models.BannerItem;
import com.synovel.models.Category;
import com.synovel.models.Chart;
import com.synovel.models.ChartItem;
import com.synovel.models.Song;
import com.synovel.tasks.AppDetailsTask;
import com.synovel.tasks.HomeTask;
import com.synovel.utils.ClickDispatcher;

import java.util.ArrayList;

/**
 * The launcher: loads the settings, then the home sections, and lists their banners, albums,
 * artists, categories and playlists; a tap opens the song list screen of that item.
 */
public class MainActivity extends BaseActivity {

    private ArrayList<String> names = new ArrayList<>();
    /**
     * Kept index-for-index with names: row i shows names.get(i), and a tap on it starts
     * songScreens.get(i).
     */
    private ArrayList<Intent> songScreens = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_main, contentFrameLayout);

        ListView homeList = findViewById(R.id.lv_home);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        homeList.setAdapter(adapter);
        homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(songScreens.get(position));
            }
        });

        new AppDetailsTask(this, new AppDetailsListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result, String success, String message) {
                // The home load is started only from this callback, and whatever the settings
                // result was. This orders the two steps, so the settings are in place before any
                // home row exists.
                new HomeTask(homeListener, new ClickDispatcher(MainActivity.this).buildRequest("home", 1)).execute();
            }
        }).execute();
    }

    private HomeListener homeListener = new HomeListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(String result, ArrayList<BannerItem> banners, ArrayList<Album> albums, ArrayList<Artist> artists,
                             ArrayList<Category> categories, ArrayList<Song> songs, ArrayList<ChartItem> playlists,
                             ArrayList<Chart> charts) {
            for (BannerItem banner : banners) {
                // A banner's intent also carries its songs, an ArrayList of Serializable Song
                // objects, so the song screen can show them without fetching.
                addItem(R.string.banner, banner.getId(), banner.getTitle(), banner.getImage()).putExtra("songs", banner.getSongs());
            }
            // Rows follow this order: banners, albums, artists, categories, playlists, and songs
            // and charts from the reply get no row. With one banner and two albums, the second
            // album is row 2.
            for (Album album : albums) {
                addItem(R.string.albums, album.getId(), album.getName(), album.getImage());
            }
            for (Artist artist : artists) {
                addItem(R.string.artist, artist.getId(), artist.getName(), artist.getImage());
            }
            for (Category category : categories) {
                // The type extra is the text of the string resource, not the resource id, so the
                // song screen receives a readable type such as albums.
                addItem(R.string.genree, category.getId(), category.getName(), category.getImage());
            }
            for (ChartItem playlist : playlists) {
                addItem(R.string.playlist, playlist.getId(), playlist.getName(), playlist.getImage());
            }
            // The ArrayAdapter wraps names directly, so one notify after all the additions redraws
            // every row.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Returns the intent, so the caller can add extras after the row exists, as banners do.
     */
    private Intent addItem(int type, String id, String name, String image) {
        Intent intent = new Intent(this, SongByArtistActivity.class)
                .putExtra("type", getString(type))
                .putExtra("id", id)
                .putExtra("name", name)
                .putExtra("image", image);
        names.add(name);
        songScreens.add(intent);
        return intent;
    }
}
