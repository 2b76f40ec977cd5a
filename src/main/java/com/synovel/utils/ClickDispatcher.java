package com.synovel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.synovel.interfaces.ItemActionListener;
import com.synovel.mscplayer.BaseActivity;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Builds the API requests and hands the screen's actions on: play, error dialogs, connectivity.
 */
public class ClickDispatcher {

    // Form field names of buildRequest's arguments after the method name and page, in order.
    private static final String[] FIELDS = {"user_id", "name", "email", "password", "cat_id", "album_id",
            "artist_name", "playlist_id", "song_id", "search_text", "rate", "device_id", "chart_id", "type",
            "phone", "image"};

    private Context context;
    private ItemActionListener listener;
    private Window window;

    public ClickDispatcher(Context context) {
        this(context, null);
    }

    public ClickDispatcher(Context context, ItemActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** A form with the method name, the page and each non-empty argument under its field name. */
    public RequestBody buildRequest(String method, int page, String... args) {
        FormBody.Builder form = new FormBody.Builder()
                .add("method_name", method)
                .add("page", String.valueOf(page));
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null && !args[i].isEmpty()) {
                form.add(FIELDS[i], args[i]);
            }
        }
        return form.build();
    }

    /** Shows a dialog with the title and message; a BaseActivity keeps it, so Back can close it. */
    public void showError(String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dialog = dialog;
        }
    }

    /** Hides the keyboard of the bound window and hands the position and action to the listener. */
    public void playSong(int position, String action) {
        if (window != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
        }
        listener.onItemAction(position, action);
    }

    public void bindWindow(Window window) {
        this.window = window;
    }
}
