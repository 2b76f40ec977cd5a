/*
 * Loads every home-screen section in one request. It posts the given body to AppConfig.apiUrl,
 * reads the "ONLINE_MP3" object, and fills seven lists from its arrays in a fixed order: banners
 * with their songs, latest artists, latest albums, home playlists, home charts, categories, then
 * trending songs. Unlike the list tasks there is no status entry, so the listener gets only the
 * outcome string and the lists. onPreExecute calls onStart on the UI thread before the fetch, and
 * onPostExecute passes all lists to onResult afterwards.
 */
package com.synovel.tasks;

import android.os.AsyncTask;

import com.synovel.interfaces.HomeListener;
import com.synovel.models.Album;
import com.synovel.models.Artist;
import com.synovel.models.BannerItem;
import com.synovel.models.Category;
import com.synovel.models.Chart;
import com.synovel.models.ChartItem;
import com.synovel.models.Song;
import com.synovel.utils.AppConfig;
import com.synovel.utils.HttpUtils;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTask extends AsyncTask<String, Void, String> {

    /**
     * Each list is filled once by fetchInBackground and handed to the listener. Banner entries
     * also carry their own nested song lists.
     */
    private ArrayList<BannerItem> banners = new ArrayList<>();
    private ArrayList<Album> albums = new ArrayList<>();
    private ArrayList<Artist> artists = new ArrayList<>();
    private ArrayList<Song> songs = new ArrayList<>();
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Home playlists are stored as ChartItem objects, the same type that PlaylistListTask builds.
     */
    private ArrayList<ChartItem> playlists = new ArrayList<>();
    private ArrayList<Chart> charts = new ArrayList<>();

    private HomeListener listener;
    private RequestBody request;

    public HomeTask(HomeListener listener, RequestBody request) {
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

            // Here "ONLINE_MP3" must be an object, not an array as in the list tasks. If it is
            // missing or is an array, getJSONObject throws and the result is "0" with every list
            // empty.
            JSONObject jsonRoot = json.getJSONObject("ONLINE_MP3");

            // Every section key read below is required. A missing key throws, so sections parsed
            // before it are filled and still delivered, while the ones after it stay empty.
            JSONArray homeBanner = jsonRoot.getJSONArray("home_banner");
            for (int i = 0; i < homeBanner.length(); i++) {
                JSONObject c = homeBanner.getJSONObject(i);

                String bannerId = c.getString("bid");
                String bannerTitle = c.getString("banner_title");
                String bannerSortInfo = c.getString("banner_sort_info");
                String bannerImage = c.getString("banner_image");
                String totalSongs = c.getString("total_songs");

                JSONArray songsList = c.getJSONArray("songs_list");
                // A fresh list for each banner, so each BannerItem holds only the songs under its
                // own "songs_list".
                ArrayList<Song> song = new ArrayList<>();
                for (int song_list_i = 0; song_list_i < songsList.length(); song_list_i++) {
                    JSONObject sl = songsList.getJSONObject(song_list_i);

                    String id = sl.getString("id");
                    String cat_id = sl.getString("cat_id");
                    String category_name = sl.getString("category_name");
                    String mp3_artist = sl.getString("mp3_artist");
                    String mp3_title = sl.getString("mp3_title");
                    String mp3_url = sl.getString("mp3_url");
                    String mp3_description = sl.getString("mp3_description");
                    String mp3_duration = sl.getString("mp3_duration");
                    // Spaces in thumbnail URLs are escaped. For example, "img/my song.jpg" becomes
                    // "img/my%20song.jpg", and other characters are left as they are.
                    String mp3_thumbnail_b = sl.getString("mp3_thumbnail_b").replace(" ", "%20");
                    String mp3_thumbnail_s = sl.getString("mp3_thumbnail_s").replace(" ", "%20");
                    String total_rate = sl.getString("total_rate");
                    String rate_avg = sl.getString("rate_avg");
                    String total_views = sl.getString("total_views");
                    String total_download = sl.getString("total_download");

                    // store song inside banner list
                    Song s = new Song(id, cat_id, category_name, mp3_artist, mp3_url, mp3_thumbnail_b, mp3_thumbnail_s, mp3_title, mp3_duration, mp3_description, total_rate, rate_avg, total_views, total_download);
                    // Songs are kept in the order the reply lists them. A missing field in any
                    // nested song aborts the whole run, not just that banner.
                    song.add(s);
                }

                // store banner item
                BannerItem bannerItem = new BannerItem(bannerId, bannerTitle, bannerImage, bannerSortInfo, totalSongs, song);
                // totalSongs is stored as the server's string and is not compared with the size of
                // the song list.
                banners.add(bannerItem);

            }

            // Artists use the key "id". Albums use "aid", playlists "pid", charts "chart_id" and
            // categories "cid", so these keys cannot be swapped between sections.
            JSONArray newArtist = jsonRoot.getJSONArray("latest_artist");
            for (int i = 0; i < newArtist.length(); i++) {

                JSONObject c = newArtist.getJSONObject(i);

                // get values
                String id = c.getString("id");
                String name = c.getString("artist_name");
                String image = c.getString("artist_image");
                String thumb = c.getString("artist_image_thumb");

                Artist artist = new Artist(id, name, image, thumb);
                // add to list
                artists.add(artist);

            }

            JSONArray newAlbum = jsonRoot.getJSONArray("latest_album");
            for (int i = 0; i < newAlbum.length(); i++) {

                JSONObject c = newAlbum.getJSONObject(i);

                // get values
                String aid = c.getString("aid");
                String name = c.getString("album_name");
                String image = c.getString("album_image");
                String thumb = c.getString("album_image_thumb");

                Album album = new Album(aid, name, image, thumb);

                // add to list
                albums.add(album);

            }

            // Playlists read pid, playlist_name, playlist_image and playlist_image_thumb, in the
            // same four-field shape as albums and artists.
            JSONArray featuredPlaylist = jsonRoot.getJSONArray("playlist_home");
            for (int i = 0; i < featuredPlaylist.length(); i++) {

                JSONObject c = featuredPlaylist.getJSONObject(i);

                // get values
                String pid = c.getString("pid");
                String name = c.getString("playlist_name");
                String image = c.getString("playlist_image");
                String thumb = c.getString("playlist_image_thumb");

                ChartItem playlist = new ChartItem(pid, name, image, thumb);

                // add to list
                playlists.add(playlist);

            }

            JSONArray featuredChart = jsonRoot.getJSONArray("chart_home");
            for (int i = 0; i < featuredChart.length(); i++) {

                JSONObject c = featuredChart.getJSONObject(i);

                // get values
                String chart_id = c.getString("chart_id");
                String chart_name = c.getString("chart_name");
                String chart_image = c.getString("chart_image");
                String chart_image_thumb = c.getString("chart_image_thumb");

                Chart chart = new Chart(chart_id, chart_name, chart_image, chart_image_thumb);

                // add to list
                charts.add(chart);

            }

            // Categories have no thumbnail, only id, name and image.
            JSONArray categoryHome = jsonRoot.getJSONArray("category_list");
            for (int i = 0; i < categoryHome.length(); i++) {

                JSONObject c = categoryHome.getJSONObject(i);

                // get values
                String cid = c.getString("cid");
                String name = c.getString("category_name");
                String image = c.getString("category_image");

                Category category = new Category(cid, name, image);

                // add to list
                categories.add(category);

            }

            // Trending songs go into songs, which is separate from the song lists held by each
            // banner.
            JSONArray recentSong = jsonRoot.getJSONArray("trending_songs");
            for (int i = 0; i < recentSong.length(); i++) {

                JSONObject c = recentSong.getJSONObject(i);

                // get values
                String id = c.getString("id");
                String cat_id = c.getString("cat_id");
                String category_name = c.getString("category_name");
                String mp3_artist = c.getString("mp3_artist");
                String mp3_title = c.getString("mp3_title");
                String mp3_url = c.getString("mp3_url");
                String mp3_description = c.getString("mp3_description");
                String mp3_duration = c.getString("mp3_duration");
                String mp3_thumbnail_b = c.getString("mp3_thumbnail_b").replace(" ", "%20");
                String mp3_thumbnail_s = c.getString("mp3_thumbnail_s").replace(" ", "%20");
                String total_rate = c.getString("total_rate");
                String rate_avg = c.getString("rate_avg");
                String total_views = c.getString("total_views");
                String total_download = c.getString("total_download");

                // Argument order differs from read order: the URL comes before the two thumbnails,
                // and the title, duration and description come after them. Keep this order when
                // adding fields.
                Song song = new Song(id, cat_id, category_name, mp3_artist, mp3_url, mp3_thumbnail_b, mp3_thumbnail_s, mp3_title, mp3_duration, mp3_description, total_rate, rate_avg, total_views, total_download);

                // add to list
                songs.add(song);

            }

            // Reached only if all seven sections parse. An empty array in any section still counts
            // as success.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Lists filled by sections that parsed before the failure are still passed to the
            // listener along with "0".
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    protected void deliverResult(String result) {
        // The listener gets the lists in a different order from the parse order: banners, albums,
        // artists, categories, songs, playlists, charts.
        listener.onResult(result, banners, albums, artists, categories, songs, playlists, charts);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        listener.onStart();
        super.onPreExecute();
    }

}
