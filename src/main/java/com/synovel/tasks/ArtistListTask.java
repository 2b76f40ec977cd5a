/*
 * Fetches artists in the background and reports them to an ArtistListListener on the UI thread.
 * The request body passed to the constructor is posted to AppConfig.apiUrl, and the "ONLINE_MP3"
 * array of the reply is read entry by entry. AsyncTask invokes onPreExecute (onStart),
 * doInBackground and onPostExecute (onResult) in that order. The artist list and the
 * success/message pair are fields, written during the background step and read in deliverResult.
 */
package com.synovel.tasks;

import android.os.AsyncTask;

import com.synovel.interfaces.ArtistListListener;
import com.synovel.models.Artist;
import com.synovel.utils.AppConfig;
import com.synovel.utils.HttpUtils;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistListTask extends AsyncTask<String, Void, String> {

    /**
     * Holds only this run's artists, since an AsyncTask instance executes once. It is handed to
     * the listener without copying here.
     */
    private ArrayList<Artist> artists = new ArrayList<>();

    /**
     * These keep "0" and empty unless some entry has a "success" key, so a normal artist-only
     * reply reports success "0".
     */
    private String success = "0";
    private String message = "";

    private ArtistListListener listener;
    private RequestBody request;

    public ArtistListTask(ArtistListListener listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchInBackground(params);
    }

    protected String fetchInBackground(String... params) {
        String response;
        try {
            response = HttpUtils.send(AppConfig.apiUrl, request);

            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.getJSONArray("ONLINE_MP3");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject c = jsonArray.getJSONObject(i);

                // Entries with "success" are status records. The others must have id, artist_name,
                // artist_image and artist_image_thumb, or getString throws.
                if (!c.has("success")) {
                    // get values
                    String id = c.getString("id");
                    String name = c.getString("artist_name");
                    String image = c.getString("artist_image");
                    String thumb = c.getString("artist_image_thumb");

                    Artist artist = new Artist(id, name, image, thumb);

                    // add to list
                    artists.add(artist);

                } else {
                    success = c.getString("success");
                    message = c.getString("msg");
                }
            }

            // Returns "1" when every entry parses, even if the array was empty or held only a
            // status entry.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the result is "0", and artists added before the failing entry are
            // still delivered.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    protected void deliverResult(String result) {
        listener.onResult(result, success, message, artists);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

}
