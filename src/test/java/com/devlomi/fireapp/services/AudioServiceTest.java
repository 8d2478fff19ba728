/*
 * Tests AudioService by sending it the start intents MessageSender produces and reading its
 * MediaPlayer through reflection. The service is created once per test, and each deliver call
 * passes the next captured intent to startCommand and returns the current player, or null once
 * playback has ended. The test covers start, seek, headset plug and unplug, and an explicit stop.
 */
package com.devlomi.fireapp.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;

import com.devlomi.fireapp.utils.MessageSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each method, so each test drives its own created
     * service.
     */
    private final ServiceController<AudioService> controller = Robolectric.buildService(AudioService.class).create();
    /**
     * Incremented before each command, so every startCommand gets a new start id beginning at 1.
     */
    private int startId;

    /** Hands the intent that MessageSender just started to the service; returns its player. */
    private MediaPlayer deliver() throws Exception {
        // getNextStartedService removes the intent from the queue, so each MessageSender call must
        // be followed by exactly one deliver.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++startId);
        // player is private, so it is read through reflection; renaming the field breaks this
        // test.
        Field player = AudioService.class.getDeclaredField("player");
        player.setAccessible(true);
        return (MediaPlayer) player.get(controller.get());
    }

    @Test
    public void playsSeeksAndStopsOnRequestOrHeadsetUnplug() throws Exception {
        File file = new File(app.getFilesDir(), "voice.wav");
        Files.write(file.toPath(), new byte[8044]);
        // Robolectric's MediaPlayer decodes nothing: it is told the file's length (1 s)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        // The player starts at position 200, as the assert on getCurrentPosition shows.
        MessageSender.startPlayback(app, "m1", file.getPath(), 0, 200);
        MediaPlayer player = deliver();
        // Playback puts the service in the foreground with a notification.
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertTrue(player.isPlaying());
        assertEquals(200, player.getCurrentPosition());
        MessageSender.seekAudio(app, "m1", 700);
        assertEquals(700, deliver().getCurrentPosition());
        MessageSender.notifyHeadsetState(app, 1);
        // Headset state 1 leaves playback running.
        assertTrue(deliver().isPlaying());
        MessageSender.stopAudio(app);
        assertNull(deliver());
        // After a stop request the service drops its player and stops itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        MessageSender.startPlayback(app, "m1", file.getPath(), 0, 0);
        assertTrue(deliver().isPlaying());
        MessageSender.notifyHeadsetState(app, 0);
        // Headset state 0 stops playback just like a stop request does.
        assertNull(deliver());
    }
}
