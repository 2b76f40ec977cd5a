/*
 * Fetches one page of songs in the background and reports it to a TaskCallback. onPreExecute tells
 * the callback that loading starts. doInBackground posts the given form to AppConfig.apiUrl and
 * parses the reply. onPostExecute hands over the result, the status fields and the songs on the UI
 * thread, reading the fields that the background step filled.
 */
package com.synovel.tasks;

import android.os.AsyncTask;

import com.synovel.interfaces.TaskCallback;
import com.synovel.models.Song;
import com.synovel.utils.AppConfig;
import com.synovel.utils.HttpUtils;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the caller's request for a page of songs and passes the parsed songs, with any server
 * status, to the callback on the UI thread.
 */
public class SongsTask extends AsyncTask<String, Void, String> {

    private ArrayList<Song> songs = new ArrayList<>();

    /**
     * These keep 0 and an empty message unless the reply contains a status element.
     */
    private String success = "0";
    private String message = "";

    private TaskCallback callback;
    private RequestBody request;

    public SongsTask(TaskCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String response = HttpUtils.send(AppConfig.apiUrl, request);

            // The reply is a JSON object whose ONLINE_MP3 array holds the elements.
            JSONArray jsonArray = new JSONObject(response).getJSONArray("ONLINE_MP3");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject c = jsonArray.getJSONObject(i);

                // Each element is either a song or a status object. An element with a success key
                // sets success and message instead of adding a song.
                if (!c.has("success")) {
                    String id = c.getString("id");
                    String cat_id = c.getString("cat_id");
                    String category_name = c.getString("category_name");
                    String mp3_artist = c.getString("mp3_artist");
                    String mp3_title = c.getString("mp3_title");
                    String mp3_url = c.getString("mp3_url");
                    String mp3_description = c.getString("mp3_description");
                    String mp3_duration = c.getString("mp3_duration");
                    // Spaces in thumbnail addresses become %20 so the addresses can be used as
                    // URLs.
                    String mp3_thumbnail_b = c.getString("mp3_thumbnail_b").replace(" ", "%20");
                    String mp3_thumbnail_s = c.getString("mp3_thumbnail_s").replace(" ", "%20");
                    String total_rate = c.getString("total_rate");
                    String rate_avg = c.getString("rate_avg");
                    String total_views = c.getString("total_views");
                    String total_download = c.getString("total_download");

                    songs.add(new Song(id, cat_id, category_name, mp3_artist, mp3_url, mp3_thumbnail_b, mp3_thumbnail_s, mp3_title, mp3_duration, mp3_description, total_rate, rate_avg, total_views, total_download));
                } else {
                    success = c.getString("success");
                    message = c.getString("msg");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as network trouble or a missing JSON key, returns 0. Songs parsed
            // before the failure stay in the list and still reach the callback.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onResult(result, success, message, songs);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so onStart always comes before onResult.
        callback.onStart();
        super.onPreExecute();
    }

}
