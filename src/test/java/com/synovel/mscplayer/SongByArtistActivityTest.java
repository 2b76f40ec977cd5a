/*
 * Drives SongByArtistActivity under Robolectric against the API test server, covering several
 * areas. These are paging each kind of list, banners that bring their own songs, playing and
 * queueing, search, the empty and error views with retry, the refusal dialog, Back handling and
 * sticky album events. Helpers build the launch intent, start the activity and read the titles of
 * the rows now attached. Most tests wait through ApiTest.waitFor on allLoaded or on a view,
 * because loading runs in background tasks.
 */
package com.synovel.mscplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freemusic.streaming.offlineplayer.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.synovel.ApiTest;
import com.synovel.item.PlaylistEvent;
import com.synovel.models.Album;
import com.synovel.models.Song;
import com.synovel.utils.AppConfig;
import com.synovel.utils.AppEvents;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Fixes screen width, height and density. titles() reads only rows laid out on screen, so their
 * number depends on this setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SongByArtistActivityTest extends ApiTest {

    /**
     * Builds the extras the activity reads: type, id, name, and an image address on the test
     * server. The type string, such as genree or albums, selects which kind of list is loaded.
     */
    private Intent list(String type, String id, String name) {
        return new Intent().putExtra("type", type).putExtra("id", id).putExtra("name", name)
                .putExtra("image", server.url().replace("api.php", "cover.jpg"));
    }

    private static SongByArtistActivity open(Intent intent) {
        return Robolectric.buildActivity(SongByArtistActivity.class, intent).setup().get();
    }

    /**
     * Blocks until allLoaded is set, which the tests use as the sign that paging has ended.
     */
    private static SongByArtistActivity loaded(Intent intent) throws InterruptedException {
        SongByArtistActivity activity = open(intent);
        waitFor(() -> activity.allLoaded);
        return activity;
    }

    /**
     * Banner launch: two songs travel in the intent under the songs key, the same extra
     * MainActivity sets.
     */
    private Intent banner() {
        ArrayList<Song> songs = new ArrayList<>(Arrays.asList(
                new Song("1", "1", "Pop", "Ana Costa", "u1", "", "", "Morning Light", "", "", "", "", "", ""),
                new Song("4", "2", "Jazz", "The Low Tides", "u4", "", "", "Blue Hour", "", "", "", "", "", "")));
        return list("banner", "1", "New This Week").putExtra("songs", songs);
    }

    /**
     * Reads titles from attached child views only, so rows that are not laid out are missing.
     */
    private static List<String> titles(SongByArtistActivity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView rows = activity.songRecycler;
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_song_title)).getText().toString());
        }
        return titles;
    }

    private static String emptyMessage(SongByArtistActivity activity) {
        return ((TextView) activity.emptyLayout.findViewById(R.id.tv_empty_msg)).getText().toString();
    }

    @Test
    public void loadsSongsOfEachKindOfListPageByPageUntilAnEmptyPage() throws Exception {
        SongByArtistActivity pop = loaded(list("genree", "1", "Pop"));
        assertEquals(Arrays.asList("Morning Light", "City Nights", "Paper Boats"), titles(pop));
        // Pop comes in two pages of songs; the third request returns none and ends paging, so the
        // server counts three requests.
        assertEquals(3, server.requests.get()); // two pages of songs, then an empty one
        // Albums, artists and playlists page the same way, each from its own id.
        assertEquals(Arrays.asList("Slow River", "Blue Hour"), titles(loaded(list("albums", "2", "Blue Hours"))));
        assertEquals(Arrays.asList("Blue Hour", "Paper Boats"), titles(loaded(list("artist", "2", "The Low Tides"))));
        assertEquals(Arrays.asList("Paper Boats", "Morning Light", "Slow River"), titles(loaded(list("playlist", "1", "Road Trip"))));
    }

    @Test
    public void bannerShowsTheSongsItCarriesWithoutFetching() {
        SongByArtistActivity activity = open(banner());
        // No task runs, so idling the main looper once is enough to lay out the rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Morning Light", "Blue Hour"), titles(activity));
        // Zero requests shows that the songs came from the intent alone.
        assertEquals(0, server.requests.get());
    }

    @Test
    public void aTapPlaysTheSongAndQueuesTheListUnlessItIsQueuedAlready() throws Exception {
        // Every data source gets a 1000 ms length and no preparation delay, so ShadowMediaPlayer
        // can prepare whatever URL the service sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SongByArtistActivity activity = loaded(list("albums", "2", "Blue Hours"));
        activity.songRecycler.getChildAt(1).performClick();
        // For this album list, the queue key is albumsBlue Hours, the type followed by the name.
        assertEquals("albumsBlue Hours", AppConfig.currentCacheKey);
        assertEquals(activity.songs, AppConfig.currentSongs);
        Intent play = shadowOf(activity).getNextStartedService();
        assertEquals("action.ACTION_PLAY", play.getAction());
        // Starts the service with the intent the tap sent. Row 1 is Blue Hour, so the player's
        // source must be that song's mp3 address.
        PlayerService service = Robolectric.buildService(PlayerService.class, play).create().startCommand(0, 1).get();
        assertEquals(DataSource.toDataSource("http://localhost:8080/mp3/4.mp3"), shadowOf(service.player).getDataSource());

        // the same list again: the queue is kept as it is, only the position moves
        AppConfig.currentSongs.remove(1);
        // The queue now differs from the list. If the tap had queued the list again, it would hold
        // two songs; it keeps one, and only playPosition moves to 0.
        activity.songRecycler.getChildAt(0).performClick();
        assertEquals(1, AppConfig.currentSongs.size());
        assertEquals(0, AppConfig.playPosition);
    }

    /**
     * Counts PlaylistEvents posted on the app bus while this object is registered.
     */
    public static class PlaylistEvents {
        int count;

        @Subscribe
        public void onPlaylist(PlaylistEvent event) {
            count++;
        }
    }

    @Test
    public void pagingTheListThatPlaysKeepsTheQueueInStep() throws Exception {
        // catPop is taken as the key of the Pop genre list, so this list counts as the one already
        // playing when it opens.
        AppConfig.currentCacheKey = "catPop";
        PlaylistEvents events = new PlaylistEvents();
        AppEvents.getInstance().register(events);
        SongByArtistActivity activity = loaded(list("genree", "1", "Pop"));
        AppEvents.getInstance().unregister(events);
        assertEquals(3, AppConfig.currentSongs.size());
        assertEquals(activity.songs, AppConfig.currentSongs);
        // Three songs in the queue and one event show that the queue followed the list as it grew.
        assertEquals(1, events.count); // page 2 only: page 1 is no paging, page 3 is empty
    }

    @Test
    public void searchFiltersTheListAndATapPlaysTheSongShown() throws Exception {
        SongByArtistActivity activity = loaded(list("genree", "1", "Pop"));
        // The search field exists only once the menu item is expanded.
        activity.toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        activity.searchView.setQuery("boats", false);
        // Filtering publishes through the main looper, so the test waits until one row is left.
        waitFor(() -> activity.songRecycler.getChildCount() == 1);
        assertEquals(Arrays.asList("Paper Boats"), titles(activity));
        activity.songRecycler.getChildAt(0).performClick();
        // The tap reports 2, Paper Boats' place in the full list, not its row 0.
        assertEquals(2, AppConfig.playPosition);
        assertEquals("Paper Boats", AppConfig.currentSongs.get(2).getTitle());
    }

    @Test
    public void noNetworkServerErrorAndEmptyListShowTheirOwnViewAndRetryLoadsAgain() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the screen opens on the no-connection message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SongByArtistActivity offline = open(list("genree", "1", "Pop"));
        assertEquals(offline.getString(R.string.err_internet_not_conn), emptyMessage(offline));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The retry runs while online, and dropping the network right after stops the next page,
        // leaving two songs.
        offline.emptyLayout.findViewById(R.id.btn_empty_try).performClick();
        // the connection drops again as the list reaches its end: scrolling there once back online loads the rest
        shadowOf(connectivity).setActiveNetworkInfo(null);
        waitFor(() -> offline.songs.size() == 2);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        // dispatchOnScrolled is not public, so reflection calls it. A dy of 1 gives scroll
        // listeners a downward scroll at the list's end, which asks for the missing page again.
        scrolled.invoke(offline.songRecycler, 0, 1);
        waitFor(() -> offline.allLoaded);
        assertEquals(View.GONE, offline.emptyLayout.getVisibility());
        assertEquals(3, titles(offline).size());

        // A path the server does not serve makes the first load fail, and the screen must show the
        // server-error message.
        AppConfig.apiUrl = server.url().replace("api.php", "missing.php");
        SongByArtistActivity failed = open(list("albums", "1", "Sunrise"));
        waitFor(() -> failed.emptyLayout.getChildCount() > 0);
        assertEquals(failed.getString(R.string.err_server), emptyMessage(failed));
        AppConfig.apiUrl = server.url();
        // The address is restored before the retry, so the retry loads Sunrise's two songs.
        failed.emptyLayout.findViewById(R.id.btn_empty_try).performClick();
        waitFor(() -> failed.allLoaded);
        assertEquals(Arrays.asList("Morning Light", "City Nights"), titles(failed));

        // Classical has no songs, so its first page is empty and the no-songs message is shown.
        SongByArtistActivity empty = loaded(list("genree", "3", "Classical"));
        assertEquals(empty.getString(R.string.err_no_songs_found), emptyMessage(empty));
    }

    @Test
    public void aRefusedListShowsTheServersMessageInADialog() throws Exception {
        SongByArtistActivity activity = open(list("playlist", "2", "Secret Mix"));
        // The server refuses this private playlist. The test waits for the dialog the activity
        // keeps in BaseActivity.dialog.
        waitFor(() -> activity.dialog != null);
        assertTrue(activity.dialog.isShowing());
        assertEquals("The playlist Secret Mix is private",
                ((TextView) activity.dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Runs the panel's slide to its end, as the frames that draw it would. */
    private static void settle(SlidingUpPanelLayout panel) {
        // Each round finishes one scroll step and advances the clock by a 16 ms frame; 100 rounds
        // cover the whole slide.
        for (int i = 0; i < 100; i++) {
            panel.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void backCollapsesThePanelThenClosesTheDialogThenLeaves() {
        SongByArtistActivity activity = open(banner());
        activity.slidingPanel.setPanelState(PanelState.EXPANDED);
        settle(activity.slidingPanel);
        assertEquals(PanelState.EXPANDED, activity.slidingPanel.getPanelState());
        // The first Back collapses the expanded panel instead of leaving.
        activity.onBackPressed();
        settle(activity.slidingPanel);
        assertEquals(PanelState.COLLAPSED, activity.slidingPanel.getPanelState());
        // showError stores its dialog in the activity, so the next Back closes it and the activity
        // stays open.
        activity.musicApi.showError("Access denied", "private");
        activity.onBackPressed();
        assertFalse(activity.dialog.isShowing());
        assertFalse(activity.isFinishing());
        // With nothing left to close, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // When opened with isPush, Back starts MainActivity before finishing.
        SongByArtistActivity pushed = open(banner().putExtra("isPush", true));
        pushed.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pushed.isFinishing());
    }

    @Test
    public void aStickyAlbumRefreshesTheShownListOnce() {
        Album album = new Album("1", "Sunrise", "", "");
        // Posted sticky, the album stays on the bus until ApiTest's after-hook removes it.
        AppEvents.getInstance().postSticky(album);
        open(list("genree", "1", "Pop")); // no list to refresh before its first page
        SongByArtistActivity activity = open(banner());
        int[] changes = {0};
        activity.songAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        AppEvents.getInstance().postSticky(album);
        // The observer was attached after the screen opened, so only the second post is counted,
        // and one post must give exactly one change.
        assertEquals(1, changes[0]);
    }
}
