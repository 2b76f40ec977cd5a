/*
 * Loads categories in the background and passes them to a CategoryListListener on the UI thread.
 * The caller's request body is posted to AppConfig.apiUrl, and each entry of the reply's
 * "ONLINE_MP3" array becomes either a Category or a status/message pair. Because of AsyncTask's
 * order, onStart runs before the request is sent and onResult runs after parsing ends. The list
 * and the status live in fields shared between fetchInBackground and deliverResult.
 */
package com.synovel.tasks;

import android.os.AsyncTask;

import com.synovel.interfaces.CategoryListListener;
import com.synovel.models.Category;
import com.synovel.utils.AppConfig;
import com.synovel.utils.HttpUtils;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListTask extends AsyncTask<String, Void, String> {

    /**
     * Filled once per task run and given to the listener unchanged.
     */
    private ArrayList<Category> categories = new ArrayList<>();

    /**
     * Defaults that reach the listener when no entry carries "success", so a reply with only
     * categories still reports success "0".
     */
    private String success = "0";
    private String message = "";

    private CategoryListListener listener;
    private RequestBody request;

    public CategoryListTask(CategoryListListener listener, RequestBody request) {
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

                // Categories have no thumbnail field, unlike albums, artists and charts. Only cid,
                // category_name and category_image are read.
                if (!c.has("success")) {

                    // get values
                    String cid = c.getString("cid");
                    String name = c.getString("category_name");
                    String image = c.getString("category_image");

                    Category category = new Category(cid, name, image);

                    // add to list
                    categories.add(category);

                } else {
                    // If several status entries appear, the last one sets success and message.
                    success = c.getString("success");
                    message = c.getString("msg");
                }
            }

            // Returns "1" when the whole array parses, even if it is empty.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Errors give "0". Categories parsed before the failing entry remain in the list and
            // are still passed on.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    protected void deliverResult(String result) {
        listener.onResult(result, success, message, categories);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

}
