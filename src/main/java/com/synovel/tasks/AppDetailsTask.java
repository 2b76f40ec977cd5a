/*
 * Loads app-wide settings in the background and writes them into static AppConfig fields rather
 * than returning them. ClickDispatcher builds an "app_details" request, which is posted to
 * AppConfig.apiUrl. The reply supplies the ad ids and switches, the publisher id, the ad click
 * count, the download switch, the package name and an AppDetails object. The listener gets onStart
 * on the UI thread before the request and onResult with the outcome and any status/message after
 * it.
 */
package com.synovel.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.synovel.interfaces.AppDetailsListener;
import com.synovel.models.AppDetails;
import com.synovel.utils.AppConfig;
import com.synovel.utils.ClickDispatcher;
import com.synovel.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDetailsTask extends AsyncTask<String, Void, String> {

    private String msg = "";
    private String success = "0";
    private AppDetailsListener listener;
    /**
     * Only used to build the request body in fetchInBackground.
     */
    private ClickDispatcher utils;

    public AppDetailsTask(Context context, AppDetailsListener listener) {
        this.listener = listener;
        this.utils = new ClickDispatcher(context);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchInBackground(params);
    }

    protected String fetchInBackground(String... params) {
        String response;
        try {
            response = HttpUtils.send(AppConfig.apiUrl, utils.buildRequest("app_details", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null));
            JSONObject json = new JSONObject(response);

            // A reply without "ONLINE_MP3" is not treated as an error. The loop is skipped,
            // AppConfig is left unchanged, and the result is still "1" with success "0" and an
            // empty msg.
            if (json.has("ONLINE_MP3")) {
                JSONArray jsonArray = json.getJSONArray("ONLINE_MP3");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject c = jsonArray.getJSONObject(i);

                    // Any entry without a "success" key is read as the settings record, and every
                    // field listed below is required. If more than one such entry appears, the
                    // last one's values remain in AppConfig.
                    if (!c.has("success")) {
                        // get values
                        String appname = c.getString("app_name");
                        String applogo = c.getString("app_logo");
                        String appdesc = c.getString("app_description");
                        String appversion = c.getString("app_version");
                        String appauthor = c.getString("app_author");
                        String appcontact = c.getString("app_contact");
                        String appemail = c.getString("app_email");
                        String appwebsite = c.getString("app_website");
                        String appprivacy_policy = c.getString("app_privacy_policy");
                        String appdeveloped = c.getString("app_developed_by");

                        // get values ads
                        AppConfig.bannerAdId = c.getString("banner_ad_id");
                        AppConfig.interstitialAdId = c.getString("interstital_ad_id");

                        // Boolean.parseBoolean returns true only for "true" in any letter case.
                        // Any other text, such as "1" or "yes", becomes false without throwing.
                        AppConfig.bannerAd = Boolean.parseBoolean(c.getString("banner_ad"));
                        AppConfig.interstitialAd = Boolean.parseBoolean(c.getString("interstital_ad"));

                        AppConfig.publisherId = c.getString("publisher_id");

                        // Integer.parseInt throws on text such as "" or "2.5". Parsing stops there
                        // and the result becomes "0".
                        AppConfig.interstitialAdClick = Integer.parseInt(c.getString("interstital_ad_click"));
                        AppConfig.songDownload = Boolean.parseBoolean(c.getString("song_download"));

                        AppConfig.packageName = c.getString("package_name");

                        // Built last, after all ad fields. If an earlier read or parse throws, the
                        // ad fields already assigned keep their new values, but appDetails is not
                        // replaced.
                        AppConfig.appDetails = new AppDetails(appname, applogo, appdesc, appversion, appauthor, appcontact, appemail, appwebsite, appprivacy_policy, appdeveloped);
                    } else {
                        // A status entry sets success and msg. If several appear, the last one
                        // wins.
                        success = c.getString("success");
                        msg = c.getString("msg");
                    }
                }
            }

            // Reached whenever the reply parses, whether or not a settings entry was present.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing key or an unparsable number, gives "0". AppConfig
            // assignments made before the failure are not undone.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    protected void deliverResult(String result) {
        // Only the outcome and the status pass through the listener. The loaded settings are read
        // from AppConfig.
        listener.onResult(result, success, msg);
        super.onPostExecute(result);
    }

}
