/*
 * Plays one song at a time from the shared queue. Each ACTION_PLAY start reads
 * AppConfig.currentSongs at AppConfig.playPosition, reuses a single MediaPlayer, and starts
 * playback once the player has prepared.
 */
package com.synovel.mscplayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.synovel.utils.AppConfig;

import java.io.IOException;

/**
 * Plays the shared queue: action.ACTION_PLAY plays the song at AppConfig.playPosition.
 */
public class PlayerService extends Service {

    MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "action.ACTION_PLAY".equals(intent.getAction())) {
            play(AppConfig.currentSongs.get(AppConfig.playPosition).getUrl());
        }
        // With START_NOT_STICKY, the system does not restart the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    private void play(String url) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        }
        // reset returns the player to idle, so setDataSource is allowed whatever state the
        // previous song left it in.
        player.reset();
        try {
            player.setDataSource(url);
            // Preparing asynchronously keeps the main thread free; the listener set when the
            // player was created starts playback.
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
