package com.synovel.utils;

import android.content.Context;

import com.synovel.models.AppDetails;
import com.synovel.models.Song;

import java.util.ArrayList;

/**
 * App-wide state: the API address, the settings the server sends, and the shared play queue.
 */
public class AppConfig {

    // The API server: the stand-in on this machine; a test or run may point it elsewhere.
    public static String apiUrl = "http://localhost:8080/api.php";

    public static Context appContext;

    // settings, filled by AppDetailsTask
    public static AppDetails appDetails;
    public static String bannerAdId = "", interstitialAdId = "", publisherId = "", packageName = "";
    public static Boolean bannerAd = false, interstitialAd = false, songDownload = false;
    public static int interstitialAdClick = 0;

    // the play queue: its songs, the key of the list they came from, and the position to play
    public static ArrayList<Song> currentSongs = new ArrayList<>();
    public static String currentCacheKey = "";
    public static int playPosition = 0;
    public static Boolean isPlayRequested = false, shouldRefreshQueue = false;
}
