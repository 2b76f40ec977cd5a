/*
 * Shows a list of songs for a genre, album, artist, server playlist or banner, and plays a chosen
 * song through a shared queue. Banner songs arrive ready-made in the launching intent, while the
 * other types are fetched one page at a time by SongsTask, starting in onCreate and continuing as
 * the list nears its end. Each fetched page is appended to the songs list, which the adapter and,
 * when playing, the static AppConfig queue both take from. A play action copies this list into
 * AppConfig under cacheKey and starts PlayerService. Because of this, cacheKey must be set, by
 * onCreate or loadSongs, before anything is played.
 */
package com.synovel.mscplayer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synovel.adapter.SongAdapter;
import com.synovel.interfaces.ItemActionListener;
import com.synovel.interfaces.ItemClickListener;
import com.synovel.interfaces.TaskCallback;
import com.synovel.models.Album;
import com.synovel.item.PlaylistEvent;
import com.synovel.models.Song;
import com.synovel.tasks.SongsTask;
import com.synovel.utils.AppConfig;
import com.synovel.utils.AppEvents;
import com.synovel.utils.ClickDispatcher;
import com.synovel.utils.EndlessScrollListener;
import com.freemusic.streaming.offlineplayer.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongByArtistActivity extends BaseActivity {

    // Key identifying this song list in the shared play queue
    String cacheKey, errorMessage;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbar;
    FrameLayout emptyLayout;
    CircularProgressBar progressBar;
    RecyclerView songRecycler, albumsRecycler;
    TextView emptyText;
    ArrayList<Song> songs;
    SongAdapter songAdapter;
    ImageView headerImage;
    SearchView searchView;
    ClickDispatcher musicApi;

    String itemId = "";
    String itemName = "";
    String itemType = "";
    String imageUrl = "";
    /**
     * Set from the "isPush" extra; when true, Back opens MainActivity instead of simply closing
     * this screen.
     */
    Boolean fromPush = false;

    /**
     * Next page to request from the server; it is raised only after a page comes back with songs,
     * so a failed or empty request asks for the same page again.
     */
    int page = 1;
    /**
     * allLoaded stops paging once a page comes back empty, loadingMore marks later pages (which
     * refresh the adapter instead of rebuilding it), and isLoading blocks overlapping
     * scroll-triggered requests.
     */
    Boolean allLoaded = false,
            loadingMore = false,
            isLoading = false;

    /**
     * Filters the visible songs as the user types, but only while the search view is expanded, so
     * collapsing it does not trigger filtering.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to SearchView's default behaviour; filtering
            // already happened on each text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if(songAdapter != null && !searchView.isIconified()) {
                songAdapter.getFilter().filter(newText);
                songAdapter.refresh();
            }
            return true;
        }
    };

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: first collapse an expanded panel, then dismiss an
        // open dialog, then go to MainActivity for a push launch, otherwise finish normally.
        if(slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else if(fromPush) {
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_song_artist, contentFrameLayout);

        // Locking the drawer closed means the side menu cannot be swiped open on this screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        fromPush = getIntent().getBooleanExtra("isPush", false);
        itemType = getIntent().getStringExtra("type");
        itemId = getIntent().getStringExtra("id");
        itemName = getIntent().getStringExtra("name");
        imageUrl = getIntent().getStringExtra("image");

        // Handles a play action for a position. The shared queue is rebuilt only when it holds a
        // different list. For example, if the current key is "albumsX" and this screen's key is
        // "artistY", the queue is cleared, refilled from songs and flagged for refresh; if the
        // keys match, only the position changes.
        musicApi = new ClickDispatcher(this, new ItemActionListener() {
            @Override
            public void onItemAction(int position, String action) {
                AppConfig.isPlayRequested = true;
                if(!AppConfig.currentCacheKey.equals(cacheKey)) {
                    AppConfig.currentSongs.clear();
                    AppConfig.currentSongs.addAll(songs);
                    AppConfig.currentCacheKey = cacheKey;
                    AppConfig.shouldRefreshQueue = true;
                }
                AppConfig.playPosition = position;
                Intent playIntent = new Intent(SongByArtistActivity.this, PlayerService.class);
                playIntent.setAction("action.ACTION_PLAY");
                startService(playIntent);
            }
        });
        musicApi.bindWindow(getWindow());

        // The mini player is hidden here, leaving playback controls to the sliding panel.
        miniPlayer.setVisibility(View.GONE);

        toolbar = findViewById(R.id.toolbar_playlist);
        collapsingToolbar = findViewById(R.id.collapsing_play);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Typeface typeface = Typeface.createFromAsset(AppConfig.appContext.getAssets(), "fonts/KeepCalm-Medium.ttf");
        collapsingToolbar.setTitle(itemName);
        collapsingToolbar.setExpandedTitleTypeface(typeface);

        emptyLayout = findViewById(R.id.fl_empty);
        progressBar = findViewById(R.id.pb_song_by_cat);
        songRecycler = findViewById(R.id.rv_song_by_cat);
        albumsRecycler = findViewById(R.id.rv_albums_by_artist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SongByArtistActivity.this);
        songRecycler.setLayoutManager(layoutManager);
        songRecycler.setItemAnimator(new DefaultItemAnimator());
        songRecycler.setHasFixedSize(true);

        headerImage = findViewById(R.id.iv_collapse_playlist);
        emptyText = findViewById(R.id.tv_playlist_no_song);

        Picasso.get().load(imageUrl).into(headerImage);

        // A banner needs no network: its songs come serialized in the "songs" extra, so the
        // adapter is built at once and the spinner hidden.
        if(itemType.equals(getString(R.string.banner))) {
            cacheKey = "banner" + itemName;
            errorMessage = getString(R.string.err_no_songs_found);
            songs = (ArrayList<Song>) getIntent().getSerializableExtra("songs");
            setupAdapter();
            progressBar.setVisibility(View.GONE);
        } else {
            songs = new ArrayList<>();
            loadSongs();
        }

        // The listener's own page argument is ignored; the page field decides which page is
        // requested next.
        songRecycler.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // isLoading blocks overlapping requests while one is in flight. It is cleared
                // again at the end of onResult, or at once when offline.
                if (!allLoaded && !isLoading) {
                    isLoading = true;
                    // A zero delay still posts loadSongs to a later pass of the main thread's
                    // message queue, instead of running it inside the scroll callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadSongs();
                        }
                    }, 0);
                }
            }
        });

        // Registered here and unregistered in onDestroy, so onAlbumChange receives events only
        // while the screen exists.
        AppEvents.getInstance().register(this);
    }

    /**
     * Picks the request and cacheKey from itemType, then fetches one page. Each type sends its
     * identifier in a different argument slot. For an artist named "Jazz Band", the key becomes
     * "artistJazz Band" and the request carries "Jazz%20Band". Offline, it shows the no-connection
     * state and clears isLoading so a later scroll can retry.
     */
    private void loadSongs() {
        if (musicApi.isOnline()) {
            RequestBody request = null;
            if (itemType.equals(getString(R.string.genree))) {
                cacheKey = "cat" + itemName;
                request = musicApi.buildRequest("cat_songs",
                        page,
                        "",
                        "",
                        "",
                        "",
                        itemId,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        null);
            } else if (itemType.equals(getString(R.string.albums))) {
                cacheKey ="albums" + itemName;
                request = musicApi.buildRequest("album_songs",
                        page,
                        "",
                        "",
                        "",
                        "",
                        "",
                        itemId,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        null);
            } else if(itemType.equals(getString(R.string.artist))) {
                cacheKey = "artist" + itemName;
                request = musicApi.buildRequest("artist_name_songs",
                        page,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        itemName.replace(" ", "%20"),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        null);
            } else if(itemType.equals(getString(R.string.playlist))) {
                    cacheKey = "serverplay" + itemName;
                    request = musicApi.buildRequest("playlist_songs",
                        page,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        itemId,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        null);
            }

            new SongsTask(new TaskCallback() {
                @Override
                public void onStart() {
                    // The spinner replaces the list only for the first page; while more pages
                    // load, the songs already shown stay visible.
                    if (songs.size() == 0) {
                        songs.clear();
                        emptyLayout.setVisibility(View.GONE);
                        songRecycler.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String status, String flag, String message, ArrayList<Song> results) {
                    // A status of "1" means the server answered; a flag of "-1" within it is
                    // treated as unauthorized access and shown as an error dialog.
                    if (status.equals("1")) {
                        if (flag.equals("-1")) {
                            musicApi.showError(getString(R.string.error_unauth_access), message);
                        } else {
                            // An empty page ends paging. showEmptyState switches to the empty view
                            // only when no songs were loaded at all, so an empty later page leaves
                            // the list as it is.
                            if (results.size() == 0) {
                                allLoaded = true;
                                errorMessage = getString(R.string.err_no_songs_found);
                                showEmptyState();
                            } else {
                                songs.addAll(results);
                                // If this list is the one currently playing, the shared queue is
                                // replaced with the longer list and a PlaylistEvent is posted, so
                                // new songs become reachable in playback. Any exception from
                                // posting is only printed.
                                if (loadingMore && AppConfig.currentCacheKey.equals(cacheKey)) {
                                    AppConfig.currentSongs.clear();
                                    AppConfig.currentSongs.addAll(songs);
                                    try {
                                        AppEvents.getInstance().post(new PlaylistEvent("", "",  null));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                page++;
                                setupAdapter();
                            }
                        }
                    } else {
                        errorMessage = getString(R.string.err_server);
                        showEmptyState();
                    }

                    // These run after every answer, successful or not, so the spinner never stays
                    // up and the next page can be requested.
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                }
            }, request).execute();
        } else {
            errorMessage = getString(R.string.err_internet_not_conn);
            showEmptyState();
            isLoading = false;
        }
    }

    /**
     * The first load creates the adapter over the songs list itself, so later pages appended to
     * that list only need a refresh. Tapping a row hands the position to ClickDispatcher.
     */
    private void setupAdapter() {
        if(!loadingMore) {
            songAdapter = new SongAdapter(SongByArtistActivity.this, songs, new ItemClickListener() {
                @Override
                public void onUpdate() {

                }

                @Override
                public void onItemClick(int position) {
                    musicApi.playSong(position, "");
                }
            }, "online");
            songRecycler.setAdapter(songAdapter);
            showEmptyState();
        } else {
            songAdapter.refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // searchView is first assigned here; queryListener dereferences it, and the listener is
        // attached to it only at this point.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sticky subscription: the last posted Album is delivered on registration. It stays sticky for
     * later subscribers without being re-posted, which would deliver it to this one again, endlessly.
     * Before the first page arrives there is no list to refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAlbumChange(Album album) {
        if (songAdapter != null) songAdapter.refresh();
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in onCreate, so events are not delivered to a destroyed
        // activity.
        AppEvents.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the list when it has songs; otherwise it shows an error view picked by matching
     * errorMessage against the three known message strings.
     */
    public void showEmptyState() {
        if (songs.size() > 0) {
            songRecycler.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            songRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Clearing the container first keeps repeated calls from stacking several error views.
            emptyLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View errorView = null;
            if (errorMessage.equals(getString(R.string.err_no_songs_found))) {
                errorView = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (errorMessage.equals(getString(R.string.err_internet_not_conn))) {
                errorView = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (errorMessage.equals(getString(R.string.err_server))) {
                errorView = inflater.inflate(R.layout.layout_err_server, null);
            }

            ((TextView) errorView.findViewById(R.id.tv_empty_msg)).setText(errorMessage);
            // The retry button reruns loadSongs with the current page and type, so it repeats the
            // request that failed.
            errorView.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSongs();
                }
            });
            emptyLayout.addView(errorView);
        }
    }
}
