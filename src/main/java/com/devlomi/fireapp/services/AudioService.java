/*
 * Holds at most one MediaPlayer and the id of the message it plays; each start_play releases any
 * previous player first. stop_audio, playback completion, a failed setup and an unplugged headset
 * all end in stopAudio. That releases the player, drops the foreground notification and stops the
 * service. START_NOT_STICKY means the system does not recreate the service after its process is
 * killed.
 */
package com.devlomi.fireapp.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.devlomi.fireapp.utils.BuildUtils;
import com.itbooh.minichat.R;

import java.io.IOException;

/**
 * Plays one audio file at a time for utils.MessageSender's startPlayback / seekAudio / stopAudio /
 * notifyHeadsetState intents; unplugging the headset stops playback.
 */
public class AudioService extends Service {
    private static final String CHANNEL_ID = "audio_playback";
    private static final int NOTIFICATION_ID = 1001;

    private MediaPlayer player;
    private String playingId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return START_NOT_STICKY;
        // Checked before the action, so an intent carrying this extra is handled only as a headset
        // change.
        if (intent.hasExtra("headsetstate_changed")) {
            // ACTION_HEADSET_PLUG's state: 0 unplugged, 1 plugged
            if (intent.getIntExtra("headsetstate_changed", 0) == 0) stopAudio();
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        if ("start_play".equals(action)) {
            // MessageSender starts it with startForegroundService on the same condition
            if (BuildUtils.isOreoOrAbove()) startForeground(NOTIFICATION_ID, buildNotification());
            play(intent.getStringExtra("id"), intent.getStringExtra("url"), intent.getIntExtra("progress", 0));
        } else if ("seek_to".equals(action)) {
            // A seek for another message, or with nothing playing, is ignored.
            if (player != null && intent.getStringExtra("id") != null
                    && intent.getStringExtra("id").equals(playingId))
                player.seekTo(intent.getIntExtra("progress", 0));
        } else if ("stop_audio".equals(action)) {
            stopAudio();
        }
        return START_NOT_STICKY;
    }

    private void play(String id, String path, int progress) {
        releasePlayer();
        playingId = id;
        player = new MediaPlayer();
        // Playing to the end stops the service too, which removes the notification.
        player.setOnCompletionListener(mp -> stopAudio());
        try {
            player.setDataSource(path);
            player.prepare();
            player.seekTo(progress);
            player.start();
        } catch (IOException | RuntimeException e) {
            stopAudio();
        }
    }

    private void stopAudio() {
        releasePlayer();
        stopForeground(true);
        stopSelf();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            // The id is cleared with the player so that a later seek_to for the old message finds
            // no match.
            playingId = null;
        }
    }

    private Notification buildNotification() {
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists does not add a second one, so this can run on
        // every start_play.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.audio_channel_name), NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_audio_notification)
                .setContentTitle(getString(R.string.audio_channel_name))
                .build();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
