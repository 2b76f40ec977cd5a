/*
 * Runs the app's API tasks against the server held by ApiTest and checks what each task passes to
 * its listener, and for app details what it writes into the static AppConfig. Each test builds a
 * form body with request, runs the task through run, then reads the listener's arguments from got
 * in call order, casting list entries with list. The last test points AppConfig.apiUrl at a path
 * that ApiServer does not serve, to pin down the result on a failed reply.
 */
package com.synovel.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.synovel.ApiTest;
import com.synovel.interfaces.AlbumListListener;
import com.synovel.interfaces.AppDetailsListener;
import com.synovel.interfaces.ArtistListListener;
import com.synovel.interfaces.CategoryListListener;
import com.synovel.interfaces.ChartListListener;
import com.synovel.interfaces.HomeListener;
import com.synovel.interfaces.PlaylistListListener;
import com.synovel.interfaces.SearchListener;
import com.synovel.models.Album;
import com.synovel.models.Artist;
import com.synovel.models.BannerItem;
import com.synovel.models.Category;
import com.synovel.models.ChartItem;
import com.synovel.models.Song;
import com.synovel.utils.AppConfig;
import com.synovel.utils.ClickDispatcher;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TasksTest extends ApiTest {

    /** What the listener's onResult was given. */
    private final List<Object> got = new ArrayList<>();

    /**
     * Builds a dynamic proxy for any listener interface that appends the arguments of every
     * onResult call to got, in call order, and returns null for every method. JUnit creates a new
     * test instance for each test method, so got starts empty in each test.
     */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("onResult")) got.addAll(Arrays.asList(args));
            return null;
        }));
    }

    /**
     * The get call blocks up to ten seconds for the background work and throws a TimeoutException
     * if the work is slower. AsyncTask delivers onPostExecute through the main looper, so the
     * looper must then be idled before the listener's arguments reach got.
     */
    private static void run(AsyncTask<String, Void, String> task) throws Exception {
        task.execute();
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fixed 1 and the extra strings are passed to ClickDispatcher.buildRequest as they stand.
     */
    private static okhttp3.RequestBody request(String method, String... args) {
        return new ClickDispatcher(RuntimeEnvironment.getApplication()).buildRequest(method, 1, args);
    }

    /**
     * The cast is unchecked, so a wrong element type only fails later, with a ClassCastException
     * when an element is read.
     */
    @SuppressWarnings("unchecked")
    private <T> ArrayList<T> list(int index) {
        return (ArrayList<T>) got.get(index);
    }

    @Test
    public void appDetailsFillAppConfig() throws Exception {
        run(new AppDetailsTask(RuntimeEnvironment.getApplication(), listener(AppDetailsListener.class)));
        assertEquals(Arrays.asList("1", "1", "settings"), got);
        assertEquals("banner-1", AppConfig.bannerAdId);
        assertTrue(AppConfig.bannerAd);
        assertFalse(AppConfig.interstitialAd);
        assertEquals(3, AppConfig.interstitialAdClick);
        assertEquals("com.freemusic.streaming.offlineplayer", AppConfig.packageName);
        assertNotNull(AppConfig.appDetails);
    }

    @Test
    public void homeLoadsEverySection() throws Exception {
        run(new HomeTask(listener(HomeListener.class), request("home")));
        assertEquals("1", got.get(0));
        BannerItem banner = this.<BannerItem>list(1).get(0);
        assertEquals("New This Week", banner.getTitle());
        assertEquals("Blue Hour", banner.getSongs().get(1).getTitle());
        assertEquals("Sunrise", this.<Album>list(2).get(0).getName());
        assertEquals("The Low Tides", this.<Artist>list(3).get(1).getName());
        assertEquals("Classical", this.<Category>list(4).get(2).getName());
        assertEquals("Blue Hour", this.<Song>list(5).get(0).getTitle()); // trending: most viewed first
        assertEquals("Road Trip", this.<ChartItem>list(6).get(0).getName());
        assertEquals(1, list(7).size());
    }

    @Test
    public void albumListWithStatus() throws Exception {
        run(new AlbumListTask(listener(AlbumListListener.class), request("album_list")));
        // ApiServer.list appends a status record with success "1" and a message made of the record
        // count and the list name, so three album records give "3 albums".
        assertEquals(Arrays.asList("1", "1", "3 albums"), got.subList(0, 3));
        assertEquals("Blue Hours", this.<Album>list(3).get(1).getName());
    }

    @Test
    public void artistListWithStatus() throws Exception {
        run(new ArtistListTask(listener(ArtistListListener.class), request("artist_list")));
        assertEquals(Arrays.asList("1", "1", "2 artists"), got.subList(0, 3));
        assertEquals("Ana Costa", this.<Artist>list(3).get(0).getName());
    }

    @Test
    public void categoryListWithStatus() throws Exception {
        run(new CategoryListTask(listener(CategoryListListener.class), request("cat_list")));
        assertEquals(Arrays.asList("1", "1", "3 categories"), got.subList(0, 3));
        assertEquals("Jazz", this.<Category>list(3).get(1).getName());
    }

    @Test
    public void chartListWithStatus() throws Exception {
        run(new ChartListTask(listener(ChartListListener.class), request("chart_list")));
        // The message is built from the count without a plural check, so one chart still reads "1
        // charts".
        assertEquals(Arrays.asList("1", "1", "1 charts"), got.subList(0, 3));
        assertEquals(1, list(3).size());
    }

    @Test
    public void playlistListWithStatus() throws Exception {
        run(new PlaylistListTask(listener(PlaylistListListener.class), request("playlist_list")));
        assertEquals(Arrays.asList("1", "1", "2 playlists"), got.subList(0, 3));
        assertEquals("Secret Mix", this.<ChartItem>list(3).get(1).getName());
    }

    @Test
    public void searchFindsAlbumsArtistsAndSongs() throws Exception {
        // Only the last of the ten strings is non-empty. ApiServer lowercases the search text and
        // keeps each record whose checked fields contain it, so "blue" matches the song title
        // "Blue Hour" and the album "Blue Hours".
        run(new SearchTask(listener(SearchListener.class), request("search", "", "", "", "", "", "", "", "", "", "blue")));
        assertEquals("1", got.get(0));
        assertEquals("Blue Hour", this.<Song>list(1).get(0).getTitle());
        // ApiServer.matching stops at the first matching key, so a song whose title and artist
        // both contain the text is still listed only once.
        assertEquals(1, list(1).size());
        assertTrue(list(2).isEmpty());
        assertEquals("Blue Hours", this.<Album>list(3).get(0).getName());
    }

    @Test
    public void aReplyThatIsNotTheApisGivesZero() throws Exception {
        // ApiServer registers a context only for /api.php, so a request to missing.php never
        // reaches its handle method. The test then expects zero status fields, an empty message
        // and an empty list rather than an exception.
        AppConfig.apiUrl = server.url().replace("api.php", "missing.php");
        run(new AlbumListTask(listener(AlbumListListener.class), request("album_list")));
        assertEquals(Arrays.asList("0", "0", ""), got.subList(0, 3));
        assertTrue(list(3).isEmpty());
    }
}
