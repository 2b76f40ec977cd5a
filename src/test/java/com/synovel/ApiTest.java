package com.synovel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;
import com.synovel.stubs.ApiServer;
import com.synovel.utils.AppConfig;
import com.synovel.utils.AppEvents;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Runs the API stand-in for a test and points the app at it. */
public abstract class ApiTest {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0);
        AppConfig.apiUrl = server.url();
        AppConfig.currentSongs.clear();
        AppConfig.currentCacheKey = "";
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
        AppEvents.getInstance().removeAllStickyEvents();
    }

    /** Runs the main looper until the condition holds, as the app's background tasks finish. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
