/*
 * Fetches a list of charts in the background and delivers them to a ChartListListener on the UI
 * thread. It sends the given request body to AppConfig.apiUrl and walks the "ONLINE_MP3" array of
 * the JSON reply. Entries without a "success" key become Chart objects, and a status entry sets
 * success and message instead. AsyncTask's ordering puts onStart before the request and onResult
 * after parsing.
 */
package com.synovel.tasks;

import android.os.AsyncTask;

import com.synovel.interfaces.ChartListListener;
import com.synovel.models.Chart;
import com.synovel.utils.AppConfig;
import com.synovel.utils.HttpUtils;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartListTask extends AsyncTask<String, Void, String> {

    /**
     * Only this run's charts, because an AsyncTask runs once. It is handed to the listener as is.
     */
    private ArrayList<Chart> charts = new ArrayList<>();

    /**
     * Stay at "0" and empty unless a status entry appears, so a reply of charts only still reports
     * success "0".
     */
    private String success = "0";
    private String message = "";

    private ChartListListener listener;
    private RequestBody request;

    public ChartListTask(ChartListListener listener, RequestBody request) {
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

                // Chart entries must have chart_id, chart_name, chart_image and chart_image_thumb,
                // or getString throws and the whole run reports "0".
                if (!c.has("success")) {
                    // get values
                    String chart_id = c.getString("chart_id");
                    String chart_name = c.getString("chart_name");
                    String chart_image = c.getString("chart_image");
                    String chart_image_thumb = c.getString("chart_image_thumb");

                    Chart chart = new Chart(chart_id, chart_name, chart_image, chart_image_thumb);

                    // add to list
                    charts.add(chart);

                } else {
                    // The last status entry in the array wins if there are several.
                    success = c.getString("success");
                    message = c.getString("msg");
                }
            }

            // Returns "1" whenever parsing completes, including an empty array or a status-only
            // reply.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives "0". Charts parsed before the failure are still delivered with
            // it.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    protected void deliverResult(String result) {
        listener.onResult(result, success, message, charts);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

}
