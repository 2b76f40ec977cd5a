package com.synovel.mscplayer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.freemusic.streaming.offlineplayer.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.synovel.utils.AppConfig;

/**
 * The frame of every screen: a drawer, the sliding player panel with the mini player, and
 * content_frame, into which a screen inflates its own layout.
 */
public class BaseActivity extends AppCompatActivity {

    protected DrawerLayout drawerLayout;
    protected SlidingUpPanelLayout slidingPanel;
    protected View miniPlayer;
    // The dialog on show, if any; Back closes it.
    public Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.appContext = getApplicationContext();
        setContentView(R.layout.activity_base);
        drawerLayout = findViewById(R.id.drawer_layout);
        slidingPanel = findViewById(R.id.sliding_layout);
        miniPlayer = findViewById(R.id.mini_player);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow leaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
