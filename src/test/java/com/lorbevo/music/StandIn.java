package com.lorbevo.music;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server where the app's string resources point, on a folder of samples. */
final class StandIn {
    private StandIn() {
    }

    static StandInServer start(Context context, File folder) throws IOException {
        int port = Uri.parse(context.getString(R.string.JobNauduLetters)).getPort();
        return new StandInServer(port, folder).start();
    }

    /** One sample video: its metadata and the given media files, each a few bytes of its name. */
    static void sample(File folder, String id, String title, String uploader, long duration, long views,
                       String playlists, String... mediaFiles) throws IOException {
        folder.mkdirs();
        String props = "title=" + title + "\nuploader=" + uploader + "\nduration=" + duration
                + "\nviews=" + views + "\ndate=2026-01-0" + (1 + views % 9) + "\nplaylists=" + playlists + "\n";
        Files.write(new File(folder, id + ".properties").toPath(), props.getBytes(StandardCharsets.UTF_8));
        for (String name : mediaFiles) {
            Files.write(new File(folder, name).toPath(), (id + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper until the condition holds: background work posts its results there. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Like await, for up to the given seconds, and the clock moves on with the real time: delayed
     * messages of background loopers (Picasso's dispatcher) are due only as the clock moves.
     */
    static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 40 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
