/*
 * Stand-in for the app's API server, which can't be had here: a small working replacement on this
 * machine's loopback. It serves the data file stubs/api-data.json (or the file named by the system
 * property api.data) and answers the app's form requests by their method_name, computing each answer
 * from the data and the request: filters, pages of page_size songs, search matches.
 */
package com.synovel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    private final HttpServer server;
    private final JSONObject data;
    /** Requests answered so far. */
    public final AtomicInteger requests = new AtomicInteger();

    /** Starts on the given port, 0 for a free one. */
    public ApiServer(int port) throws IOException, JSONException {
        String file = System.getProperty("api.data", "stubs/api-data.json");
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api.php", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/api.php";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        int code = 200;
        String reply;
        try {
            reply = answer(form).toString();
        } catch (RuntimeException | JSONException e) {
            code = 400;
            reply = "Bad request: " + e.getMessage();
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(Map<String, String> form) throws JSONException {
        String method = form.getOrDefault("method_name", "");
        int page = Integer.parseInt(form.getOrDefault("page", "1"));
        switch (method) {
            case "app_details":
                return status(new JSONArray().put(data.getJSONObject("app_details")), "1", "settings");
            case "home":
                return home();
            case "cat_songs":
                return page(songsWhere("cat_id", form.get("cat_id")), page);
            case "album_songs":
                return page(songsWhere("album_id", form.get("album_id")), page);
            case "artist_name_songs":
                // the app escapes the spaces of the name itself, before the form encodes it again
                return page(songsWhere("mp3_artist", URLDecoder.decode(form.get("artist_name"), StandardCharsets.UTF_8)), page);
            case "playlist_songs":
                return playlistSongs(form.get("playlist_id"), page);
            case "album_list":
                return list("albums");
            case "artist_list":
                return list("artists");
            case "cat_list":
                return list("categories");
            case "chart_list":
                return list("charts");
            case "playlist_list":
                return list("playlists");
            case "search":
                return search(form.getOrDefault("search_text", "").toLowerCase(Locale.ROOT));
            default:
                throw new IllegalArgumentException("unknown method_name " + method);
        }
    }

    /** The records with a status record after them, under ONLINE_MP3. */
    private static JSONObject status(JSONArray records, String success, String msg) throws JSONException {
        records.put(new JSONObject().put("success", success).put("msg", msg));
        return new JSONObject().put("ONLINE_MP3", records);
    }

    private JSONObject list(String name) throws JSONException {
        JSONArray records = new JSONArray(data.getJSONArray(name).toString());
        return status(records, "1", records.length() + " " + name);
    }

    private List<JSONObject> songsWhere(String key, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray songs = data.getJSONArray("songs");
        for (int i = 0; i < songs.length(); i++) {
            if (songs.getJSONObject(i).getString(key).equals(value)) found.add(songs.getJSONObject(i));
        }
        return found;
    }

    private JSONObject page(List<JSONObject> songs, int page) throws JSONException {
        int size = data.getInt("page_size");
        JSONArray records = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(songs.size(), page * size); i++) records.put(songs.get(i));
        return status(records, "1", "page " + page + " of " + songs.size() + " songs");
    }

    private JSONObject playlistSongs(String id, int page) throws JSONException {
        JSONArray playlists = data.getJSONArray("playlists");
        for (int i = 0; i < playlists.length(); i++) {
            JSONObject playlist = playlists.getJSONObject(i);
            if (!playlist.getString("pid").equals(id)) continue;
            if (playlist.optBoolean("private")) {
                return status(new JSONArray(), "-1", "The playlist " + playlist.getString("playlist_name") + " is private");
            }
            return page(songsById(playlist.getJSONArray("songs")), page);
        }
        return page(new ArrayList<>(), page);
    }

    private List<JSONObject> songsById(JSONArray ids) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) found.addAll(songsWhere("id", ids.getString(i)));
        return found;
    }

    private JSONObject home() throws JSONException {
        JSONArray banners = new JSONArray(data.getJSONArray("banners").toString());
        for (int i = 0; i < banners.length(); i++) {
            List<JSONObject> songs = songsById(banners.getJSONObject(i).getJSONArray("songs"));
            banners.getJSONObject(i).put("songs_list", new JSONArray(songs)).put("total_songs", String.valueOf(songs.size()));
        }
        List<JSONObject> trending = new ArrayList<>();
        JSONArray songs = data.getJSONArray("songs");
        for (int i = 0; i < songs.length(); i++) trending.add(songs.getJSONObject(i));
        trending.sort((a, b) -> Integer.parseInt(b.optString("total_views")) - Integer.parseInt(a.optString("total_views")));
        JSONArray playlists = new JSONArray();
        for (int i = 0; i < data.getJSONArray("playlists").length(); i++) {
            JSONObject playlist = data.getJSONArray("playlists").getJSONObject(i);
            if (!playlist.optBoolean("private")) playlists.put(playlist);
        }
        return new JSONObject().put("ONLINE_MP3", new JSONObject()
                .put("home_banner", banners)
                .put("latest_artist", data.getJSONArray("artists"))
                .put("latest_album", data.getJSONArray("albums"))
                .put("playlist_home", playlists)
                .put("chart_home", data.getJSONArray("charts"))
                .put("category_list", data.getJSONArray("categories"))
                .put("trending_songs", new JSONArray(trending.subList(0, Math.min(trending.size(), data.getInt("page_size"))))));
    }

    private JSONObject search(String text) throws JSONException {
        return new JSONObject().put("ONLINE_MP3", new JSONObject()
                .put("search_album", matching("albums", text, "album_name"))
                .put("search_artist", matching("artists", text, "artist_name"))
                .put("search_songs", matching("songs", text, "mp3_title", "mp3_artist")));
    }

    private JSONArray matching(String name, String text, String... keys) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray records = data.getJSONArray(name);
        for (int i = 0; i < records.length(); i++) {
            for (String key : keys) {
                if (records.getJSONObject(i).getString(key).toLowerCase(Locale.ROOT).contains(text)) {
                    found.put(records.getJSONObject(i));
                    break;
                }
            }
        }
        return found;
    }
}
