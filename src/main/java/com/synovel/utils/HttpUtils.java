/*
 * Sends form posts over one shared OkHttp client and returns the reply body as text.
 */
package com.synovel.utils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    /** POSTs the body to the url and returns the reply's text. */
    public static String send(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(url).post(body).build();
        // try-with-resources closes the response once the body is read. An error HTTP status does
        // not throw here; its body is returned like any other, and the caller's parsing then
        // decides.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
