/*
 * Fetches playlists in the background and reports them to a PlaylistListListener on the UI thread.
 * The supplied request body goes to AppConfig.apiUrl, and each entry of the reply's "ONLINE_MP3"
 * array becomes either a ChartItem or a status/message pair. AsyncTask calls onPreExecute
 * (onStart) before the request and onPostExecute (onResult) after parsing. The list and the status
 * are fields written in the background and read in deliverResult.
 */
package com.synovel.tasks;

import android.os.AsyncTask;

import com.synovel.interfaces.PlaylistListListener;
import com.synovel.models.ChartItem;
import com.synovel.utils.AppConfig;
import com.synovel.utils.HttpUtils;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistListTask extends AsyncTask<String, Void, String> {

    /**
     * Playlists are modelled as ChartItem, built from pid, name, image and thumbnail. The list
     * holds only this run's results.
     */
    private ArrayList<ChartItem> playlists = new ArrayList<>();

    /**
     * Left at "0" and empty unless an entry has a "success" key, so a reply with only playlists
     * reports success "0".
     */
    private String success = "0";
    private String message = "";

    private PlaylistListListener listener;
    private RequestBody request;

    public PlaylistListTask(PlaylistListListener listener, RequestBody request) {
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

                // A "success" key marks a status entry. Every other entry must have all four
                // playlist fields, or the run ends with "0".
                if (!c.has("success")) {
                    // get values
                    String pid = c.getString("pid");
                    String name = c.getString("playlist_name");
                    String image = c.getString("playlist_image");
                    String thumb = c.getString("playlist_image_thumb");

                    ChartItem playlist = new ChartItem(pid, name, image, thumb);

                    // add to list
                    playlists.add(playlist);

                } else {
                    // With several status entries, the last one's success and msg are kept.
                    success = c.getString("success");
                    message = c.getString("msg");
                }
            }

            // "1" means only that the reply parsed. An empty array or a status-only reply also
            // gives "1".
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Failures give "0". Playlists parsed before the failing entry are still delivered.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    protected void deliverResult(String result) {
        listener.onResult(result, success, message, playlists);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

}
