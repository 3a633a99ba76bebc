package com.lorbevo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlayer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The playback service started as the screens start it: statics first, then the action extra. */
@RunWith(AppTestRunner.class)
public class PlaybackTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private ServiceController<MusicPlayerService> service;
    private StandInServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        if (service != null) destroy();
    }

    /** The player's thread runs freely again first: the service's release waits for it. */
    void destroy() {
        shadowOf(player().getPlaybackLooper()).unPause();
        service.destroy();
    }

    /**
     * Silent MP3 frames (128 kb/s, 44.1 kHz, mono), about the given milliseconds. Robolectric has
     * no MP3 decoder, so the player runs them on its own clock, which the tests advance.
     */
    static void mp3(File file, int ms) throws IOException {
        byte[] data = new byte[417 * (ms / 26 + 1)];
        for (int i = 0; i < data.length; i += 417) {
            data[i] = (byte) 0xFF;
            data[i + 1] = (byte) 0xFB;
            data[i + 2] = (byte) 0x90;
            data[i + 3] = (byte) 0xC0;
        }
        java.nio.file.Files.write(file.toPath(), data);
    }

    /** A downloaded file in the app's download folder (under the FileProvider's roots). */
    VideoItem downloaded(String id, String name, int ms) throws IOException {
        File dir = new File(App.getPathForDownloads(context));
        dir.mkdirs();
        File file = new File(dir, name);
        mp3(file, ms);
        VideoItem item = new VideoItem(id);
        item.title = "Title " + id;
        if (name.endsWith(".mp4")) item.filePathVideo = file.getPath(); else item.filePath = file.getPath();
        return item;
    }

    /** A search result of the stand-in site whose streams are WAV samples. */
    VideoItem searchResult(String id, int ms, String... media) throws IOException {
        File folder = new File(temp.getRoot(), "site");
        StandIn.sample(folder, id, "Title " + id, "Singer", 1, 1, "mix", media);
        for (String name : media) mp3(new File(folder, name), ms);
        VideoItem item = new VideoItem(id);
        item.title = "Title " + id;
        item.videoLink = "http://127.0.0.1:18089/watch?v=" + id;
        return item;
    }

    void start(String action, boolean autoQueue, int index, VideoItem... queue) throws IOException {
        if (server == null && new File(temp.getRoot(), "site").isDirectory()) {
            server = StandIn.start(context, new File(temp.getRoot(), "site"));
        }
        if (events.isEmpty()) LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Object payload = intent.getExtras().get(c.getString(2131951674));
                Object item = intent.getSerializableExtra(c.getString(2131952169));
                events.add(intent.getIntExtra(c.getString(2131951881), 0) + " " + (item != null ? ((VideoItem) item).id : payload)
                        + (intent.hasExtra(c.getString(2131951798)) ? " video=" + intent.getBooleanExtra(c.getString(2131951798), false) : ""));
            }
        }, new IntentFilter(context.getString(2131952200)));
        MusicPlayerService.autoQueue = autoQueue;
        MusicPlayerService.queue = new ArrayList(List.of(queue));
        MusicPlayerService.currentIndex = index;
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.putExtra(context.getString(R.string.VideogameKeepRetainsJump), action);
        intent.putExtra(context.getString(R.string.com_HH26_start_index), index);
        service = Robolectric.buildService(MusicPlayerService.class, intent).create();
        shadowOf(player().getPlaybackLooper()).pause();
        service.startCommand(0, 1);
    }

    /**
     * Runs the main looper, its clock included, until the condition holds. The player's thread is
     * paused and runs only here, while the clock stands. With no decoder the player has no renderer,
     * and then it ends a track whose length it has not learnt yet; left to run freely, its thread
     * could reach that check after a clock step and before the length arrived.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 4000 && !condition.getAsBoolean(); i++) {
            shadowOf(player().getPlaybackLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static ExoPlayer player() {
        return MusicPlayerService.player;
    }

    static String playing() {
        return player().getCurrentMediaItem().localConfiguration.uri.getLastPathSegment();
    }

    @Test
    public void queueOfDownloadsPlaysFromTheChosenRowAndMovesOnToTheNext() throws Exception {
        start(MusicPlayerService.playAction, false, 1,
                downloaded("a", "a.m4a", 200), downloaded("b", "b.mp3", 200), downloaded("c", "c.mp3", 200));
        assertEquals("102 true video=false", events.get(0));
        await(() -> player().isPlaying());
        assertEquals("b.mp3", playing());
        assertEquals(3, player().getMediaItemCount());
        assertEquals(1, player().getCurrentMediaItemIndex());

        // The next file follows, and the screens hear its title (not lost to the start's seek).
        await(() -> events.contains("101 Title c"));
        assertEquals(2, MusicPlayerService.currentIndex);
        assertEquals("c.mp3", playing());
    }

    @Test
    public void aMissingEarlierDownloadLeavesEachTrackItsOwnTitle() throws Exception {
        VideoItem gone = downloaded("m0", "m0.mp3", 200);
        new File(gone.filePath).delete();
        start(MusicPlayerService.playAction, false, 1, gone, downloaded("m1", "m1.mp3", 200), downloaded("m2", "m2.mp3", 200));
        await(() -> player().isPlaying() && player().getMediaItemCount() == 2);
        assertEquals("m1.mp3", playing());
        assertEquals("Title m1", MusicPlayerService.buildMediaDescription(context, MusicPlayerService.currentIndex).getTitle().toString());
        await(() -> "m2.mp3".equals(playing()));
        assertEquals("Title m2", MusicPlayerService.buildMediaDescription(context, MusicPlayerService.currentIndex).getTitle().toString());
    }

    @Test
    public void downloadedVideoPlaysAndShowsTheVideoPlayer() throws Exception {
        start(MusicPlayerService.playVideoAction, false, 0, downloaded("v", "v.mp4", 300));
        await(() -> player().isPlaying());
        assertEquals("v.mp4", playing());
        assertTrue(MusicPlayerService.videoMode);
        assertTrue(events.contains("102 true video=true"));
        assertTrue(events.contains("100 true"));
    }

    @Test
    public void previewResolvesItsStreamAndQueuesTheRelatedVideo() throws Exception {
        VideoItem item = searchResult("pre0000000a", 2000, "pre0000000a.m4a");
        searchResult("pre0000000b", 2000, "pre0000000b.m4a");
        start(MusicPlayerService.playAction, true, 0, item);
        await(() -> player().isPlaying());
        assertEquals("http://127.0.0.1:18089/media/pre0000000a.m4a", item.directLinkToPreview);
        assertEquals("pre0000000a.m4a", playing());

        await(() -> MusicPlayerService.queue.size() >= 2);
        VideoItem related = (VideoItem) MusicPlayerService.queue.get(1);
        assertEquals("pre0000000b", related.id);
        assertEquals("Title pre0000000b", related.title);
        assertEquals("http://127.0.0.1:18089/watch?v=pre0000000b", related.videoLink);
        assertEquals("http://127.0.0.1:18089/media/pre0000000b.m4a", related.directLinkToPreview);
        await(() -> player().getMediaItemCount() >= 2);
    }

    @Test
    public void videoPreviewStreamsTheMuxedVideo() throws Exception {
        VideoItem item = searchResult("vid0000000a", 2000, "vid0000000a.360p.mp4");
        start(MusicPlayerService.playVideoAction, true, 0, item);
        await(() -> player().isPlaying());
        assertEquals("http://127.0.0.1:18089/media/vid0000000a.360p.mp4", item.directLinkToMp4);
        assertTrue(events.contains("102 true video=true"));
    }

    @Test
    public void cancelledPreviewIsDroppedAndPauseResumeActOnThePlayer() throws Exception {
        VideoItem item = searchResult("can0000000a", 3000, "can0000000a.m4a");
        start(MusicPlayerService.playAction, true, 0, item);
        MusicPlayerService.recordCancelledToken();
        // The thread drops the token, then lets the Wi-Fi lock go.
        await(() -> MusicPlayerService.cancelledTokens.isEmpty()
                && !((WifiManager.WifiLock) ReflectionHelpers.getStaticField(MusicPlayerService.class, "wifiLock")).isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, player().getMediaItemCount());

        destroy();
        start(MusicPlayerService.playAction, true, 0, item);
        await(() -> player().isPlaying());
        events.clear();
        player().setPlayWhenReady(false);
        await(() -> events.contains("103 false"));
        long position = player().getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(position, player().getCurrentPosition());
        player().setPlayWhenReady(true);
        await(() -> events.contains("103 true") && player().getCurrentPosition() > position);
    }

    @Test
    public void notificationAndMediaSessionCarryTheTitleAndTheControls() throws Exception {
        start(MusicPlayerService.playAction, false, 0, downloaded("n1", "n1.mp3", 3000), downloaded("n2", "n2.mp3", 3000));
        await(() -> player().isPlaying());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getNotification(900) != null);
        Notification notification = shadowOf(nm).getNotification(900);
        assertEquals("Title n1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MusicPlayerService.mediaSession.getSessionToken().getToken(),
                notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        assertEquals("Title n1", MusicPlayerService.buildMediaDescription(context, MusicPlayerService.currentIndex).getTitle().toString());

        // The notification's buttons: pause, then next (the title follows), then play.
        press(notification, "Pause");
        await(() -> !player().getPlayWhenReady());
        press(notification, "Next");
        await(() -> events.contains("101 Title n2"));
        assertEquals("Title n2", MusicPlayerService.buildMediaDescription(context, MusicPlayerService.currentIndex).getTitle().toString());
        press(shadowOf(nm).getNotification(900), "Play");
        await(() -> player().isPlaying());
    }

    void press(Notification notification, String button) {
        for (Notification.Action a : notification.actions) {
            if (a.title.toString().equals(button)) context.sendBroadcast(shadowOf(a.actionIntent).getSavedIntent());
        }
    }

    @Test
    public void unpluggedHeadphonesPausePlayback() throws Exception {
        start(MusicPlayerService.playAction, false, 0, downloaded("h", "h.mp3", 3000));
        await(() -> player().isPlaying());
        context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        await(() -> !player().getPlayWhenReady());
        assertEquals(context.getString(R.string.audio_becoming_noisy_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableFileAndFailedResolutionSendTheirFailureBroadcasts() throws Exception {
        VideoItem bad = downloaded("bad", "bad.mp3", 10);
        java.nio.file.Files.write(new File(bad.filePath).toPath(), "not audio".getBytes(StandardCharsets.UTF_8));
        start(MusicPlayerService.playAction, false, 0, bad);
        await(() -> events.contains("102 false video=false"));
        assertNotNull(player().getPlayerError());
        destroy();
        events.clear();

        VideoItem gone = searchResult("gone000000a", 0);
        new File(temp.getRoot(), "site/gone000000a.properties").delete();
        start(MusicPlayerService.playAction, true, 0, gone);
        await(() -> events.contains("15 gone000000a"));
        destroy();
        start(MusicPlayerService.playVideoAction, true, 0, gone);
        await(() -> events.contains("16 gone000000a"));
        assertEquals(0, player().getMediaItemCount());
    }

    @Test
    public void previewLookupThatFailsAfterANewerStartLeavesItsPlayerAlone() throws Exception {
        VideoItem slow = new VideoItem("slow000000a");
        slow.videoLink = "http://127.0.0.1:18089/watch?v=slow000000a";
        try (ServerSocket silent = new ServerSocket(18089)) { // takes the lookup's connection and never answers
            start(MusicPlayerService.playAction, true, 0, slow);
            destroy();
            start(MusicPlayerService.playAction, false, 0, downloaded("h", "h.mp3", 3000));
            await(() -> player().isPlaying());
        }
        await(() -> events.contains("15 slow000000a"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, player().getMediaItemCount());
    }
}
