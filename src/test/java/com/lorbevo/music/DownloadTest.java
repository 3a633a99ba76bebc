package com.lorbevo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.FileTypeBox;
import com.coremedia.iso.boxes.MediaBox;
import com.coremedia.iso.boxes.MediaInformationBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.SampleTableBox;
import com.coremedia.iso.boxes.StaticChunkOffsetBox;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.boxes.apple.AppleCoverBox;
import com.googlecode.mp4parser.boxes.apple.AppleNameBox;
import com.googlecode.mp4parser.util.Path;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Intent> broadcasts = new ArrayList<>();
    private StandInServer server;
    private File media;

    @Before
    public void start() throws Exception {
        media = temp.newFolder("media");
        server = StandIn.start(context, media);
        DownloadDatabase.mInstance = null;
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // okdownload reserves the file's length first; Robolectric's file systems report no space
        org.robolectric.shadows.ShadowStatFs.registerStats(new File(App.getPathForDownloads(context)), 1000, 1000, 1000);
        org.robolectric.shadows.ShadowStatFs.registerStats(temp.getRoot(), 1000, 1000, 1000);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(EncryptedStrings.get(context, 2131952200)));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A sample song: metadata for the search, its cover, and the given media (real mp3 / mp4 data). */
    private VideoItem sample(String id, String extraProps, String... files) throws Exception {
        StandIn.sample(media, id, id + " Blue Sky", "Singer", 200, 5, "top");
        Files.write(new File(media, id + ".properties").toPath(), ("song=Blue Sky\nartist=The Singer\nalbum=Sky Album\n"
                + extraProps).getBytes(), java.nio.file.StandardOpenOption.APPEND);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        Files.write(new File(media, id + ".jpg").toPath(), jpg.toByteArray());
        for (String name : files) {
            Files.write(new File(media, name).toPath(), name.endsWith(".mp3") ? mp3() : mp4());
        }
        VideoItem item = new VideoItem(1, id, "2026-01-01", id + " Blue Sky", "", server.getBaseUrl() + "watch?v=" + id,
                server.getBaseUrl() + "media/" + id + ".jpg", 0, "", "3:20", false, false);
        item.channelTitle = "Singer";
        return item;
    }

    private static byte[] mp3() {
        byte[] data = new byte[417 * 30];
        for (int i = 0; i < data.length; i += 417) {
            data[i] = (byte) 0xFF;
            data[i + 1] = (byte) 0xFB;
            data[i + 2] = (byte) 0x90;
        }
        return data;
    }

    static byte[] mp4() throws Exception {
        MovieBox moov = new MovieBox();
        MovieHeaderBox mvhd = new MovieHeaderBox();
        mvhd.setCreationTime(new java.util.Date(0));
        mvhd.setModificationTime(new java.util.Date(0));
        moov.addBox(mvhd);
        StaticChunkOffsetBox stco = new StaticChunkOffsetBox();
        SampleTableBox stbl = new SampleTableBox();
        stbl.addBox(stco);
        MediaInformationBox minf = new MediaInformationBox();
        minf.addBox(stbl);
        MediaBox mdia = new MediaBox();
        mdia.addBox(minf);
        TrackBox trak = new TrackBox();
        trak.addBox(mdia);
        moov.addBox(trak);
        FileTypeBox ftyp = new FileTypeBox("M4A ", 0, Arrays.asList("M4A ", "isom"));
        stco.setChunkOffsets(new long[]{ftyp.getSize() + moov.getSize() + 8});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ftyp.getBox(Channels.newChannel(out));
        moov.getBox(Channels.newChannel(out));
        byte[] payload = new byte[3000];
        Arrays.fill(payload, (byte) 7);
        out.write(new byte[]{0, 0, (byte) ((payload.length + 8) >> 8), (byte) (payload.length + 8), 'm', 'd', 'a', 't'});
        out.write(payload);
        return out.toByteArray();
    }

    /** Starts DownloadService as the search screen does (item, type, optional converter or quality). */
    private ServiceController<DownloadService> download(VideoItem item, int type, int extraId, int extra) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EncryptedStrings.get(context, 2131952169), item);
        intent.putExtra(EncryptedStrings.get(context, 2131951881), type);
        if (extraId != 0) {
            intent.putExtra(EncryptedStrings.get(context, extraId), extra);
        }
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    /** Broadcast types; a tagging report (17 audio, 18 video) counts once it says done. */
    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        for (Intent i : new ArrayList<>(broadcasts)) {
            int type = i.getIntExtra(EncryptedStrings.get(context, 2131951881), 0);
            types.add(type >= 17 && !i.getBooleanExtra(EncryptedStrings.get(context, 2131951702), true) ? -type : type);
        }
        return types;
    }

    private Intent last(int type) throws InterruptedException {
        StandIn.await(() -> types().contains(type), 30);
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (types().get(i) == type) {
                return broadcasts.get(i);
            }
        }
        throw new AssertionError("no broadcast " + type + " in " + types());
    }

    private VideoItem item(Intent broadcast) {
        return (VideoItem) broadcast.getSerializableExtra(EncryptedStrings.get(context, 2131952169));
    }

    @Test
    public void audioInDefaultOrderIsTaggedRecordedAndAnnounced() throws Exception {
        VideoItem item = sample("song0000001", "", "song0000001.m4a");
        download(item, 1, 0, 0);
        assertTrue(item(last(17)).isDeleteDisabled);

        String path = DownloadDatabase.getInstance(context).getPath("song0000001")[0];
        assertEquals(App.getPathForDownloads(context) + "/song0000001 Blue Sky.m4a", path);
        try (IsoFile iso = new IsoFile(path)) {
            assertEquals("Blue Sky", ((AppleNameBox) Path.getPath(iso, "moov/udta/meta/ilst/\u00a9nam")).getValue());
            assertEquals("The Singer", Path.<com.googlecode.mp4parser.boxes.apple.AppleArtistBox>getPath(iso, "moov/udta/meta/ilst/\u00a9ART").getValue());
            assertEquals("Sky Album", Path.<com.googlecode.mp4parser.boxes.apple.AppleAlbumBox>getPath(iso, "moov/udta/meta/ilst/\u00a9alb").getValue());
            assertTrue(((AppleCoverBox) Path.getPath(iso, "moov/udta/meta/ilst/covr")).getCoverData().length > 0);
        }
        assertEquals(4, item.convertedWith);
        assertTrue(types().containsAll(Arrays.asList(1, 11, 13, 5, 17)));
        Notification done = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(item.idx);
        assertEquals("Download finished", shadowOf(done).getContentText());
    }

    @Test
    public void eachChosenConverterGivesATaggedFile() throws Exception {
        for (int converter = 0; converter <= 4; converter++) {
            String id = "pick000000" + converter;
            VideoItem item = sample(id, "", id + ".mp3", id + ".m4a");
            broadcasts.clear();
            download(item, 1, 2131952279, converter);
            last(17);
            assertEquals(converter, item.convertedWith);
            String path = DownloadDatabase.getInstance(context).getPath(id)[0];
            if (converter == 4) {
                assertTrue(path.endsWith(".m4a"));
                continue;
            }
            Tag tag = AudioFileIO.read(new File(path)).getTag();
            assertEquals("Blue Sky", tag.getFirst(FieldKey.TITLE));
            assertEquals("The Singer", tag.getFirst(FieldKey.ARTIST));
            assertEquals("Sky Album", tag.getFirst(FieldKey.ALBUM));
            assertTrue(tag.getFirstArtwork().getBinaryData().length > 0);
        }
    }

    @Test
    public void taggingAnMp4TwiceKeepsOneEntryPerTag() throws Exception {
        File file = temp.newFile("twice.m4a");
        Files.write(file.toPath(), mp4());
        new Mp4TagWriter(context).writeTags(file.getPath(), "First", "Sky Album", "The Singer", new byte[]{1, 2, 3}, "2020");
        new Mp4TagWriter(context).writeTags(file.getPath(), "Second", "Sky Album", "The Singer", new byte[]{1, 2, 3}, "2020");
        try (IsoFile iso = new IsoFile(file.getPath())) {
            List<AppleNameBox> names = Path.getPaths(iso, "moov/udta/meta/ilst/\u00a9nam");
            assertEquals(1, names.size());
            assertEquals("Second", names.get(0).getValue());
            assertEquals(1, Path.getPaths(iso, "moov/udta/meta/ilst/covr").size());
        }
    }

    @Test
    public void videoAtChosenQualityComesFromTheConversionApi() throws Exception {
        VideoItem item = sample("film0000001", "", "film0000001.1080p.mp4", "film0000001.360p.mp4");
        Files.write(new File(media, "film0000001.1080p.mp4").toPath(), new byte[]{1, 2, 3}, java.nio.file.StandardOpenOption.APPEND);
        download(item, 2, 2131951865, 1080);
        last(18);
        String path = DownloadDatabase.getInstance(context).getPath("film0000001")[1];
        byte[] file = Files.readAllBytes(new File(path).toPath());
        assertEquals("[1, 2, 3]", Arrays.toString(Arrays.copyOfRange(file, file.length - 3, file.length)));
        assertEquals(server.getBaseUrl() + "conv/film0000001.1080p.mp4", item.directLinkToMp4);
    }

    @Test
    public void alternativeVideoRouteRefusesTheLinkWhenTheProbeVideoHasAnotherLength() throws Exception {
        VideoItem item = sample("altv0000001", "");
        Files.write(new File(media, "altv0000001.360p.mp4").toPath(), new byte[6000]);
        // the stand-in has no probe video, so the probe's length is not the expected one
        assertFalse(StreamLinkFinder.getLinkToMp4FromNewPipeAlternative(context, item));
        assertNull(item.directLinkToMp4);
    }

    @Test
    public void cancelStopsARunningConversionAndTheService() throws Exception {
        VideoItem item = sample("slow0000001", "converting=100\n", "slow0000001.mp3");
        ServiceController<DownloadService> service = download(item, 1, 2131952279, 1);
        StandIn.await(() -> types().contains(13), 10);
        Intent cancel = new Intent(context, DownloadService.class);
        cancel.putExtra(EncryptedStrings.get(context, 2131952169), item);
        cancel.putExtra(EncryptedStrings.get(context, 2131951881), 9);
        service.withIntent(cancel).startCommand(0, 2);
        assertEquals("Cancelled", item(last(7)).description);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(item.idx));
        assertNotNull(new TrackConverter(item, context, true).getBrokenTrack());
    }

    @Test
    public void interruptedDownloadResumesFromItsSavedRow() throws Exception {
        VideoItem item = sample("part0000001", "", "part0000001.mp3");
        File partial = new File(temp.getRoot(), "part.mp3");
        Files.write(partial.toPath(), Arrays.copyOf(mp3(), 1000));
        // what an interrupted run leaves: okdownload's breakpoint of the first 1000 bytes, and the job's saved row
        String link = server.getBaseUrl() + "conv/part0000001.mp3";
        com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info = com.liulishuo.okdownload.OkDownload.with().breakpointStore()
                .createAndInsert(new com.liulishuo.okdownload.DownloadTask.Builder(link, partial).build());
        info.addBlock(new com.liulishuo.okdownload.core.breakpoint.BlockInfo(0, 417 * 30, 1000));
        com.liulishuo.okdownload.OkDownload.with().breakpointStore().update(info);
        DownloadDatabase.getInstance(context).addBrokenDownload("part0000001", partial.getAbsolutePath(), item.title, 1,
                417 * 30, 1000, link, item.thumbnailLink);
        download(item, 1, 0, 0);
        last(17);
        assertFalse(types().contains(13));
        assertEquals(partial.getAbsolutePath(), DownloadDatabase.getInstance(context).getPath("part0000001")[0]);
        assertEquals("Blue Sky", AudioFileIO.read(partial).getTag().getFirst(FieldKey.TITLE));
        assertNull(new TrackConverter(item, context, true).getBrokenTrack());
    }

    @Test
    public void wrongContentTypeRunsTheNextConverter() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("SystemCriticalEmphasizedOddLocation", "2,4,3,1,0").commit();
        VideoItem item = sample("html0000001", "", "html0000001.m4a");
        download(item, 1, 0, 0);
        last(17);
        assertEquals(4, item.convertedWith);
        assertTrue(DownloadDatabase.getInstance(context).getPath("html0000001")[0].endsWith(".m4a"));
    }

    @Test
    public void whenEveryConverterFailsTheItemIsMarkedBroken() throws Exception {
        VideoItem item = sample("none0000001", "");
        download(item, 1, 0, 0);
        Intent failed = last(7);
        assertEquals("All converters failed", item(failed).description);
        assertNull(DownloadDatabase.getInstance(context).getPath("none0000001")[0]);
        assertNotNull(new TrackConverter(item, context, true).getBrokenTrack());
    }
}
