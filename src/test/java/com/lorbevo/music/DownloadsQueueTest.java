package com.lorbevo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The downloads tab's queued rows (retry): broken downloads read back from the database. */
@RunWith(AppTestRunner.class)
public class DownloadsQueueTest {

    @Test
    public void brokenDownloadsComeBackAsRetryableRowsUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadDatabase.mInstance = null;
        DownloadDatabase db = DownloadDatabase.getInstance(context);
        db.addBrokenDownload("abcdefghijk", "/part/a.m4a", "Song", 1, 1000, 250, "http://127.0.0.1:18089/media/a", "t");
        db.addBrokenDownload("abcdefghijk", "/part/a.mp4", "Song", 0, 0, 0, "http://127.0.0.1:18089/media/v", "t");

        ArrayList<VideoItem> rows = db.getQueuedItems();
        assertEquals(2, rows.size());
        VideoItem audio = rows.get(0), video = rows.get(1);
        assertTrue(audio.isBroken && video.isBroken);
        assertEquals(false, audio.isVideoItem);
        assertEquals("/part/a.m4a", audio.filePath);
        assertNull(audio.filePathVideo);
        assertEquals("http://127.0.0.1:18089/media/a", audio.directLinkToMp3);
        assertEquals(25, audio.progress);
        assertEquals("http://127.0.0.1:18089/watch?v=abcdefghijk", audio.videoLink);
        assertEquals(true, video.isVideoItem);
        assertEquals("/part/a.mp4", video.filePathVideo);
        assertEquals("http://127.0.0.1:18089/media/v", video.directLinkToMp4);
        assertEquals(0, video.progress);

        // Removing a row (what delete/retry do) leaves only the other kind queued.
        db.deleteBrokenDownload(audio);
        rows = db.getQueuedItems();
        assertEquals(1, rows.size());
        assertEquals(true, rows.get(0).isVideoItem);
    }
}
