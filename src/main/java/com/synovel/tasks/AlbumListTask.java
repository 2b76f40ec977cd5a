/*
 * Fetches a list of albums in the background and hands them to an AlbumListListener on the UI
 * thread. It posts the supplied request body to AppConfig.apiUrl and reads the "ONLINE_MP3" array
 * of the JSON reply. AsyncTask calls onPreExecute, then doInBackground, then onPostExecute, so
 * onStart reaches the listener before onResult does. The albums and any status/message pair are
 * kept in fields that the background step fills and deliverResult reads.
 */
package com.synovel.tasks;

import android.os.AsyncTask;

import com.synovel.interfaces.AlbumListListener;
import com.synovel.models.Album;
import com.synovel.utils.AppConfig;
import com.synovel.utils.HttpUtils;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListTask extends AsyncTask<String, Void, String> {

    /**
     * Filled by fetchInBackground and passed to the listener as is. An AsyncTask instance runs
     * only once, so the list holds only this request's albums.
     */
    private ArrayList<Album> albums = new ArrayList<>();

    /**
     * These stay "0" and empty unless an array entry has a "success" key, so a reply that holds
     * only albums reports success "0".
     */
    private String success = "0";
    private String message = "";

    private AlbumListListener listener;
    private RequestBody request;

    public AlbumListTask(AlbumListListener listener, RequestBody request) {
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

                // An entry with a "success" key is a status record, not an album. If several
                // appear, the last one sets success and message.
                if (!c.has("success")) {
                    // get values
                    String aid = c.getString("aid");
                    String name = c.getString("album_name");
                    String image = c.getString("album_image");
                    String thumb = c.getString("album_image_thumb");

                    Album album = new Album(aid, name, image, thumb);

                    // add to list
                    albums.add(album);

                } else {
                    success = c.getString("success");
                    message = c.getString("msg");
                }
            }

            // Returns "1" once the loop ends, even if the array held only a status entry. The
            // listener has to look at success as well.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure (network, missing key, bad JSON) gives "0". Albums parsed before the
            // failure stay in the list and are still delivered.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    protected void deliverResult(String result) {
        listener.onResult(result, success, message, albums);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

}
