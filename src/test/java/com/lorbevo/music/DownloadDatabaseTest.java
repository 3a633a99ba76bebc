package com.lorbevo.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class DownloadDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addsListsFindsAndRemovesDownloads() throws InterruptedException {
        DownloadDatabase.mInstance = null;
        DownloadDatabase db = DownloadDatabase.getInstance(context);
        db.addDownload("a1", "/music/a1.mp3", "First");
        db.addDownloadVideo("a1", "/music/a1.mp4", "First again");
        Thread.sleep(5);
        db.addDownload("b2", "/music/b2.mp3", "Second");

        // Newest first; one row gives an audio item then a video item, each with its own path.
        List<VideoItem> all = db.getAllDownloadsAsTrack();
        assertEquals(3, all.size());
        assertEquals("b2", all.get(0).id);
        assertEquals("First", all.get(1).title);
        assertEquals("/music/a1.mp3", all.get(1).filePath);
        assertNull(all.get(1).filePathVideo);
        assertEquals("/music/a1.mp4", all.get(2).filePathVideo);
        assertEquals(true, all.get(2).isVideoItem);

        assertArrayEquals(new boolean[]{true, true}, db.isDownloaded("a1"));
        assertArrayEquals(new String[]{"/music/a1.mp3", "/music/a1.mp4"}, db.getPath("a1"));
        assertArrayEquals(new boolean[]{false, false}, db.isDownloaded("zz"));

        db.updateTrackPath(all.get(2), "/moved/a1.mp4");
        assertEquals(true, db.delete("a1"));
        assertArrayEquals(new boolean[]{false, true}, db.isDownloaded("a1"));
        assertArrayEquals(new String[]{null, "/moved/a1.mp4"}, db.getPath("a1"));
        assertEquals(false, db.delete("zz"));
        assertEquals(true, db.deleteVideo("a1"));
        assertEquals(1, db.getAllDownloadsAsTrack().size());
    }

    @Test
    public void brokenDownloadIsKeptPerKindAndHandedBackOnce() {
        DownloadDatabase.mInstance = null;
        DownloadDatabase db = DownloadDatabase.getInstance(context);
        db.addBrokenDownload("c3", "/part/c3.mp3", "Third", 1, 1000, 400, "http://127.0.0.1/c3", "thumb");
        db.addBrokenDownload("c3", "/part/c3-2.mp3", "Third", 1, 1000, 600, null, "thumb");
        db.addBrokenDownload("c3", "/part/c3.mp4", "Third", 0, 5000, 100, "http://127.0.0.1/c3v", "thumb");

        VideoItem audio = new VideoItem("c3");
        db.deleteBrokenDownload(audio);
        assertEquals("/part/c3-2.mp3", audio.filePath);
        assertEquals("", audio.directLinkToMp3);

        VideoItem again = new VideoItem("c3");
        db.deleteBrokenDownload(again);
        assertNull(again.filePath);

        VideoItem video = new VideoItem("c3");
        video.isVideoItem = true;
        db.deleteBrokenDownload(video);
        assertEquals("/part/c3.mp4", video.filePathVideo);
        assertEquals("http://127.0.0.1/c3v", video.directLinkToMp4);
    }
}
