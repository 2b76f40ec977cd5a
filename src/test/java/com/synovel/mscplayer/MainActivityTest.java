/*
 * Starts MainActivity against the API test server and checks the rows it lists and the intents
 * their taps start.
 */
package com.synovel.mscplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.freemusic.streaming.offlineplayer.R;
import com.synovel.ApiTest;
import com.synovel.utils.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ApiTest {

    @Test
    public void listsTheHomeItemsAndATapOpensTheirSongList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = activity.findViewById(R.id.lv_home);
        // Rows appear only after both background tasks finish, so the test runs the looper until
        // the list has any rows.
        waitFor(() -> home.getCount() > 0);
        // The settings value is checked once rows exist, which shows AppDetailsTask had finished
        // before the home list filled.
        assertEquals("banner-1", AppConfig.bannerAdId); // the settings came first
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < home.getCount(); i++) names.add(home.getItemAtPosition(i));
        assertEquals(Arrays.asList("New This Week", "Sunrise", "Blue Hours", "Harbour", "Ana Costa", "The Low Tides",
                "Pop", "Jazz", "Classical", "Road Trip"), names);

        // Row 2 is the second album, after the banner and the first album, so its intent must
        // carry the albums type and that album's id, name and image.
        shadowOf(home).performItemClick(2);
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongByArtistActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("albums", album.getStringExtra("type"));
        assertEquals("2", album.getStringExtra("id"));
        assertEquals("Blue Hours", album.getStringExtra("name"));
        assertEquals("http://localhost:8080/img/blue.jpg", album.getStringExtra("image"));

        shadowOf(home).performItemClick(0);
        // Row 0 is the banner, and its songs extra must hold the two songs it came with.
        assertEquals(2, ((ArrayList<?>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("songs")).size());
    }
}
