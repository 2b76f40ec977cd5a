/*
 * Runs a search request in the background. It posts the given body to AppConfig.apiUrl and reads
 * three arrays from the reply's "ONLINE_MP3" object: albums, artists and songs, in that order.
 * Each array fills its own list, and onPostExecute hands all three to the SearchListener together
 * with "1" or "0". onStart fires on the UI thread before the request is sent. There is no status
 * entry, so a search with no matches is three empty arrays and still reports "1".
 */
package com.synovel.tasks;

import android.os.AsyncTask;

import com.synovel.interfaces.SearchListener;
import com.synovel.models.Album;
import com.synovel.models.Artist;
import com.synovel.models.Song;
import com.synovel.utils.AppConfig;
import com.synovel.utils.HttpUtils;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTask extends AsyncTask<String, Void, String> {

    /**
     * Each list is filled only by its own section of the reply and passed to the listener
     * unchanged.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private ArrayList<Album> albums = new ArrayList<>();
    private ArrayList<Artist> artists = new ArrayList<>();

    private SearchListener listener;
    private RequestBody request;

    public SearchTask(SearchListener listener, RequestBody request) {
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
            // Must be an object that holds all three arrays. If it is missing or has another type,
            // getJSONObject throws, nothing is parsed, and the result is "0".
            JSONObject jsonRoot = json.getJSONObject("ONLINE_MP3");

            // search album
            JSONArray searchAlbum = jsonRoot.getJSONArray("search_album");
            // Albums are parsed first. If the artist or song section then fails, the albums
            // already found are still delivered along with "0".
            for (int i = 0; i < searchAlbum.length(); i++) {

                JSONObject c = searchAlbum.getJSONObject(i);

                // get values
                String aid = c.getString("aid");
                String name = c.getString("album_name");
                String image = c.getString("album_image");
                String thumb = c.getString("album_image_thumb");

                Album album = new Album(aid, name, image, thumb);
                // add to list
                albums.add(album);
            }

            // search artist
            JSONArray searchArtist = jsonRoot.getJSONArray("search_artist");
            // A missing "search_artist" key throws here, so the songs section is never read in
            // that case.
            for (int i = 0; i < searchArtist.length(); i++) {

                JSONObject c = searchArtist.getJSONObject(i);

                // get values
                String id = c.getString("id");
                String name = c.getString("artist_name");
                String image = c.getString("artist_image");
                String thumb = c.getString("artist_image_thumb");

                Artist artist = new Artist(id, name, image, thumb);
                // add to list
                artists.add(artist);
            }

            // search all songs
            JSONArray searchAllSongs = jsonRoot.getJSONArray("search_songs");
            for (int i = 0; i < searchAllSongs.length(); i++) {

                JSONObject c = searchAllSongs.getJSONObject(i);

                // get values
                String id = c.getString("id");
                String cat_id = c.getString("cat_id");
                String category_name = c.getString("category_name");
                String mp3_artist = c.getString("mp3_artist");
                String mp3_title = c.getString("mp3_title");
                String mp3_url = c.getString("mp3_url");
                String mp3_description = c.getString("mp3_description");
                String mp3_duration = c.getString("mp3_duration");
                // Spaces in thumbnail URLs become "%20". For example, "covers/new hit.png" becomes
                // "covers/new%20hit.png", and nothing else is escaped.
                String mp3_thumbnail_b = c.getString("mp3_thumbnail_b").replace(" ", "%20");
                String mp3_thumbnail_s = c.getString("mp3_thumbnail_s").replace(" ", "%20");
                String total_rate = c.getString("total_rate");
                String rate_avg = c.getString("rate_avg");
                String total_views = c.getString("total_views");
                String total_download = c.getString("total_download");

                // Argument order is not the read order: the URL is placed before the thumbnails,
                // and the title, duration and description after them.
                Song song = new Song(id, cat_id, category_name, mp3_artist, mp3_url, mp3_thumbnail_b, mp3_thumbnail_s, mp3_title, mp3_duration, mp3_description, total_rate, rate_avg, total_views, total_download);

                // add to list
                songs.add(song);

            }

            // Returned when all three sections parse, even if every array is empty.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives "0". Lists from sections parsed before the failure still reach
            // the listener.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    protected void deliverResult(String result) {
        // The listener receives songs, artists, albums, which is the reverse of the parse order.
        listener.onResult(result, songs, artists, albums);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        // Called on the UI thread before the background fetch begins.
        listener.onStart();
        super.onPreExecute();
    }

}
