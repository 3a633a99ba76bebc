/*
 * Downloads one track's audio or video as a Runnable. It gets a direct link from TrackConverter,
 * saves it with OkDownload to a plain file or a storage-access document, and reports progress
 * through notifications, local broadcasts and DownloadService. run() first tries to resume a
 * broken download stored in TrackDatabase, then loops over convert-then-download until it
 * succeeds, is cancelled or hits an error it gives up on.
 * enqueueAndWaitForFinishOrCancelOrInterruptOrError blocks by polling endedThread, which the
 * listener's taskEnd sets. The listener also writes total, lastOffset, fileLength, exception and
 * mimeTypeProblematic, and run() reads these to choose between retrying and stopping. After a
 * success, onDownloadSuccessful records converter statistics and tags the file with jaudiotagger
 * or Mp4MetadataWriter, with artwork loaded by Picasso when there is a thumbnail.
 */
package com.lorbevo.music;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointSQLiteHelper;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.exception.ServerCanceledException;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.acra.ACRA;
import org.apache.commons.lang3.StringUtils;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.id3.ID3v24Frame;
import org.jaudiotagger.tag.id3.ID3v24Tag;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTALB;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTIT2;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTPE1;
import org.jaudiotagger.tag.id3.valuepair.ImageFormats;
import org.jaudiotagger.tag.images.AndroidArtwork;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.StandardArtwork;
import org.jaudiotagger.tag.reference.PictureTypes;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamExtractor;

public class MusicDownloader implements Runnable {
    /**
     * Static, so every instance shares it. run() creates it again from a resource pattern each
     * time it starts, before any progress callback formats sizes with it.
     */
    public static DecimalFormat decimalFormat;

    public final Track trackInfo;
    /**
     * Chooses between the audio and video paths everywhere: file extension and MIME type, which
     * Track path field is filled, the sign of the notification id, and which code of each
     * broadcast pair is sent.
     */
    public final boolean mIsMp3;
    public final Context context;
    public final NotificationManagerCompat mNotifyManager;
    public final int startId;
    /**
     * Gets the byte delta from each progress callback. taskEnd reads it to record the average
     * speed reached by the converter.
     */
    public final SpeedCalculator speedCalculator;
    /**
     * Stays -1 until a DownloadTask is built. It is the key used to remove OkDownload breakpoints
     * in deleteFiles and getFileForNewDownload.
     */
    public int downloadId;
    /**
     * Set at the start of run() and cleared in its finally block. isInterrupted dereferences it,
     * so it is valid only while run() is executing.
     */
    public Thread mCurrentThread;
    /**
     * Non-null when the target is a storage-access document. The task then writes to its Uri, and
     * the document Uri is preferred over file wherever a path is recorded.
     */
    public DocumentFile documentFile;
    public File file;
    /**
     * Total length reported by infoReady, or restored from a broken-download record. It drives the
     * percentage and the size limits for tagging document copies.
     */
    public long fileLength;
    /**
     * Offset from the latest progress callback. A value of zero after a failure means no bytes
     * arrived, and run() then retries with a fresh link instead of giving up.
     */
    public long lastOffset;
    public long total;
    /**
     * An empty or null value makes the run() loop ask TrackConverter for a new link. Clearing it
     * is how every retry path forces a new conversion.
     */
    public String directLink;
    public TrackConverter trackConverter;
    public NotificationCompat.Builder mBuilder;
    public String sizeAsMb;
    /**
     * The result of the last attempt: null after enqueueAndWaitForFinishOrCancelOrInterruptOrError
     * means success. Always write it through setException so trackInfo carries the same value.
     */
    public Exception exception;
    /**
     * When true, notifyDownloadCancelled wraps its message in an IOException instead of a plain
     * Exception.
     */
    public boolean wasStucked;
    /**
     * Set by connectEnd when the response type is not acceptable. The task is then cancelled,
     * taskEnd returns quietly, and run() clears directLink so a new link is fetched.
     */
    public boolean mimeTypeProblematic;
    public boolean isCancelled;
    /**
     * Time of the last progress notification, used to post at most one per second.
     */
    public long lastNotificationSent;
    /**
     * Set only when a task completes with data. makeSureBreakpointAddedSql persists it when an
     * exception is also present.
     */
    public BreakpointInfo breakpointInfo;
    public boolean isTaskRunning;
    /**
     * Makes notifyDownloadCancelled run at most once per instance, however many failure paths
     * reach it.
     */
    public boolean isCancelNotificationSent;
    public long lastProgressAt;
    public DownloadTask task;
    /**
     * Starts true so no wait is pending. It is set false just before a task executes and set true
     * on every exit from taskEnd, which ends the polling loop.
     */
    public boolean endedThread;
    // Picasso keeps targets weakly, so pending artwork targets are held here until a callback runs.
    // Accessed only on the main thread.
    private static final List<Target> pendingArtworkTargets = new ArrayList<>();

    /**
     * Only stores arguments and sets defaults; no I/O or notifications happen until run() is
     * called on a worker thread.
     */
    public MusicDownloader(final Track trackInfo, final boolean mIsMp3, final Context context, final int startId) {
        this.speedCalculator = new SpeedCalculator();
        this.downloadId = -1;
        this.documentFile = null;
        this.file = null;
        this.fileLength = 0L;
        this.lastOffset = 0L;
        this.total = 0L;
        this.directLink = null;
        this.mBuilder = null;
        this.exception = null;
        this.wasStucked = false;
        this.mimeTypeProblematic = false;
        this.isCancelled = false;
        this.lastNotificationSent = 0L;
        this.breakpointInfo = null;
        this.isTaskRunning = false;
        this.isCancelNotificationSent = false;
        this.lastProgressAt = System.currentTimeMillis();
        this.trackInfo = trackInfo;
        this.mIsMp3 = mIsMp3;
        this.endedThread = true;
        this.context = context;
        this.mNotifyManager = new NotificationManagerCompat(context);
        this.startId = startId;
    }

    /**
     * True only when the active network has type 0, the platform's mobile type. It returns false
     * with no active network, with no ConnectivityManager, or when the lookup throws.
     */
    public static boolean isMobile(final Context context) {
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                return activeNetworkInfo != null && activeNetworkInfo.getType() == 0;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Like isMobile but for type 1, the platform's Wi-Fi type. run() treats both checks being
     * false as offline.
     */
    public static boolean isWifi(final Context context) {
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                boolean wifi = false;
                if (activeNetworkInfo != null && activeNetworkInfo.getType() == 1) {
                    wifi = true;
                }
                return wifi;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Writes ID3v2.4 title, album, artist, optional PNG artwork and rating into an audio file,
     * commits it, stores the bitrate in track.bitrate, then broadcasts the track with code 14. It
     * changes the process-wide TagOptionSingleton first, so other jaudiotagger users in the app
     * see these options too. Every jaudiotagger failure propagates. setTagInfo catches only
     * InvalidAudioFrameException and falls back to Mp4MetadataWriter for it.
     */
    public static void setTagsWithJaudio(final Context context, final File file, final Track track, final Bitmap bitmap, final TrackMetadata trackMetadata) throws TagException, ReadOnlyFileException, CannotReadException, InvalidAudioFrameException, IOException, CannotWriteException {
        TagOptionSingleton.getInstance().setAndroid(true);
        TagOptionSingleton.getInstance().setId3v24UnicodeTextEncoding((byte) 2);
        TagOptionSingleton.getInstance().setId3v24DefaultTextEncoding((byte) 2);
        final AudioFile read = AudioFileIO.read(file);
        Tag tag;
        // A convertedWith of 0 keeps the file's existing tag. Any other converter starts from an
        // empty ID3v2.4 tag, which drops any tag already in the file.
        if (track.convertedWith == 0) {
            tag = read.getTag();
        }
        else {
            tag = new ID3v24Tag();
        }
        // A null tag also fails instanceof, so a file without a tag, or with a non-2.4 tag, gets a
        // fresh ID3v24Tag.
        if (!(tag instanceof ID3v24Tag)) {
            tag = new ID3v24Tag();
        }
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            Artwork artwork;
            // setAndroid(true) was just called, so this check is false and the AndroidArtwork
            // branch is the one taken.
            if (!TagOptionSingleton.getInstance().isAndroid()) {
                artwork = new StandardArtwork();
                final RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
                final byte[] binaryData = new byte[(int) randomAccessFile.length()];
                randomAccessFile.read(binaryData);
                randomAccessFile.close();
                artwork.setBinaryData(binaryData);
                artwork.setMimeType(ImageFormats.getMimeTypeForBinarySignature(binaryData));
                artwork.setDescription("");
                artwork.setPictureType(PictureTypes.DEFAULT_ID);
            }
            else {
                artwork = new AndroidArtwork();
                final RandomAccessFile randomAccessFile2 = new RandomAccessFile(file, "r");
                final byte[] binaryData2 = new byte[(int) randomAccessFile2.length()];
                randomAccessFile2.read(binaryData2);
                randomAccessFile2.close();
                artwork.setBinaryData(binaryData2);
                artwork.setMimeType(ImageFormats.getMimeTypeForBinarySignature(binaryData2));
                artwork.setDescription("");
                artwork.setPictureType(PictureTypes.DEFAULT_ID);
            }
            // Whatever was loaded above, the PNG bytes of the bitmap are what get stored. The old
            // artwork field is deleted first so the tag holds a single picture.
            artwork.setBinaryData(byteArray);
            artwork.setMimeType(ResourceHelper.get(context, R.string.FatherCablesFingersAssigned));
            tag.deleteArtworkField();
            tag.setField(artwork);
        }
        String songName;
        String songAlbum;
        String songArtist;
        // When metadata lookup did not succeed, the track title is used for title, album and
        // artist alike.
        if (trackMetadata != null && trackMetadata.isSucceed) {
            songName = trackMetadata.songName;
            songAlbum = trackMetadata.songAlbum;
            songArtist = trackMetadata.songArtist;
        }
        else {
            songName = track.title;
            songArtist = (songAlbum = songName);
        }
        // Each text frame is linked both ways, body to header and header to body, before it is
        // placed in the tag.
        final FrameBodyTIT2 frameBody = new FrameBodyTIT2((byte) 2, songName);
        final ID3v24Frame id3v24Frame = new ID3v24Frame("TIT2");
        id3v24Frame.setBody(frameBody);
        frameBody.setHeader(id3v24Frame);
        final FrameBodyTALB frameBody2 = new FrameBodyTALB((byte) 2, songAlbum);
        final ID3v24Frame id3v24Frame2 = new ID3v24Frame("TALB");
        id3v24Frame2.setBody(frameBody2);
        frameBody2.setHeader(id3v24Frame2);
        final FrameBodyTPE1 frameBody3 = new FrameBodyTPE1((byte) 2, songArtist);
        final ID3v24Frame id3v24Frame3 = new ID3v24Frame("TPE1");
        id3v24Frame3.setBody(frameBody3);
        frameBody3.setHeader(id3v24Frame3);
        tag.setField(id3v24Frame);
        tag.setField(id3v24Frame2);
        tag.setField(id3v24Frame3);
        // Rating is scaled by 2.55, rounded and capped at 255. For example 80 becomes 204, 100
        // becomes 255, and 150 (382.5, rounded to 383) is capped at 255. Ratings of zero or below
        // write no rating field.
        final float rating = track.rating;
        if (rating > 0.0f) {
            int round = Math.round(rating * 2.55f);
            if (round > 255) {
                round = 255;
            }
            tag.setField(FieldKey.RATING, String.valueOf(round));
        }
        // commit() writes to disk. The bitrate is read only after that, so it is missing if the
        // write throws.
        read.setTag(tag);
        read.commit();
        track.bitrate = (int) read.getAudioHeader().getBitRateAsNumber();
        final Intent intent = new Intent(ResourceHelper.get(context, R.string.FarResultsInvolvingSpringerverlagCables));
        intent.putExtra(ResourceHelper.get(context, R.string.TranscendentalLeftDroveInvented), track);
        intent.putExtra(ResourceHelper.get(context, R.string.TimesharingPresentsElectricalFilmEnke), 14);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Removes this download's breakpoint from OkDownload's store and from its SQLite table,
     * reloads that table's cache, then deletes the document and the file. A task rebuilt for the
     * same id then starts from zero and not from a stored offset. Delete failures are only
     * printed.
     */
    public final void deleteFiles() {
        OkDownload.with().breakpointStore().remove(this.downloadId);
        final BreakpointSQLiteHelper breakpointSQLiteHelper = new BreakpointSQLiteHelper(this.context);
        breakpointSQLiteHelper.removeInfo(this.downloadId);
        breakpointSQLiteHelper.loadToCache();
        breakpointSQLiteHelper.close();
        if (this.documentFile != null && this.documentFile.exists()) {
            try {
                this.documentFile.delete();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (this.file != null && this.file.exists()) {
            try {
                this.file.delete();
                // The breakpoint is removed a second time after the file is gone.
                OkDownload.with().breakpointStore().remove(this.downloadId);
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * Builds a DownloadTask for directLink, executes it, and blocks until taskEnd fires. The
     * outcome is left in exception, lastOffset, mimeTypeProblematic and breakpointInfo for the
     * caller. directLink must be set, and documentFile or file must be set before the call.
     */
    public final void enqueueAndWaitForFinishOrCancelOrInterruptOrError() {
        // Clears the previous attempt's error so a stale exception is not read as this attempt's
        // result.
        this.setException(null);
        if (this.documentFile != null) {
            // A document target writes to its Uri; the else branch writes to file. Both branches
            // add the same headers.
            final DownloadTask.Builder builder = new DownloadTask.Builder(this.directLink, this.documentFile.getUri());
            // Progress callbacks arrive at most every 150 ms. The notification is throttled
            // further to once per second in progress.
            builder.setMinIntervalMillisCallbackProcess(150);
            try {
                builder.addHeader(ResourceHelper.get(context, R.string.RediscoveredStopDiffer), ResourceHelper.get(context, R.string.RulesHangPerceptionCosineBill));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // Unless skip_self_referer is set, adds a header whose value is customReferer, or
                // directLink when that is null, URL-encoded. The header steps are wrapped
                // separately so one failure does not stop the others from being added.
                if (!this.trackInfo.skip_self_referer) {
                    final String get = ResourceHelper.get(context, R.string.GiganticMuseumGauthiervillars);
                    String url;
                    if ((url = this.trackInfo.customReferer) == null) {
                        url = this.directLink;
                    }
                    builder.addHeader(get, URLEncoder.encode(url, ResourceHelper.get(context, R.string.ChooseJumpsFraction)));
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
            if (this.trackInfo.cookie3 != null) {
                try {
                    builder.addHeader(ResourceHelper.get(context, R.string.LaboratoryLyonsCommunicate), this.trackInfo.cookie3);
                }
                catch (Exception ex3) {
                    ex3.printStackTrace();
                }
            }
            // Exactly one of two fixed values is sent under the same header name, picked by
            // backup_user_agent.
            if (this.trackInfo.backup_user_agent) {
                builder.addHeader(ResourceHelper.get(context, R.string.EffectChipsCustomPracticallyJpeg), ResourceHelper.get(context, R.string.SilicongateBroadMainly));
            }
            else {
                builder.addHeader(ResourceHelper.get(context, R.string.EffectChipsCustomPracticallyJpeg), ResourceHelper.get(context, R.string.LimitedRandellNumberedStatisticsState));
            }
            this.task = builder.build();
        }
        else {
            final DownloadTask.Builder builder2 = new DownloadTask.Builder(this.directLink, this.file);
            builder2.setMinIntervalMillisCallbackProcess(150);
            try {
                builder2.addHeader(ResourceHelper.get(context, R.string.RediscoveredStopDiffer), ResourceHelper.get(context, R.string.RulesHangPerceptionCosineBill));
            }
            catch (Exception ex4) {
                ex4.printStackTrace();
            }
            try {
                if (!this.trackInfo.skip_self_referer) {
                    final String get2 = ResourceHelper.get(context, R.string.GiganticMuseumGauthiervillars);
                    String url2;
                    if ((url2 = this.trackInfo.customReferer) == null) {
                        url2 = this.directLink;
                    }
                    builder2.addHeader(get2, URLEncoder.encode(url2, ResourceHelper.get(context, R.string.ChooseJumpsFraction)));
                }
            }
            catch (Exception ex5) {
                ex5.printStackTrace();
            }
            if (this.trackInfo.cookie3 != null) {
                try {
                    builder2.addHeader(ResourceHelper.get(context, R.string.LaboratoryLyonsCommunicate), this.trackInfo.cookie3);
                }
                catch (Exception ex6) {
                    ex6.printStackTrace();
                }
            }
            if (this.trackInfo.backup_user_agent) {
                builder2.addHeader(ResourceHelper.get(context, R.string.EffectChipsCustomPracticallyJpeg), ResourceHelper.get(context, R.string.SilicongateBroadMainly));
            }
            else {
                builder2.addHeader(ResourceHelper.get(context, R.string.EffectChipsCustomPracticallyJpeg), ResourceHelper.get(context, R.string.LimitedRandellNumberedStatisticsState));
            }
            // If building fails for a plain file, the old file and breakpoints are removed and the
            // build is tried once more. A second failure propagates to run()'s outer catch.
            try {
                this.task = builder2.build();
            }
            catch (Exception ex7) {
                ex7.printStackTrace();
                this.deleteFiles();
                this.task = builder2.build();
            }
        }
        // endedThread must be false before execute, or the wait loop below would return at once.
        this.endedThread = false;
        this.lastProgressAt = System.currentTimeMillis();
        this.downloadId = this.task.getId();
        // Every callback refreshes lastProgressAt. The callbacks are the only writers of the
        // shared download state during a transfer.
        final DownloadListener4WithSpeed listener = new DownloadListener4WithSpeed() {
            // Checks the first value of a response header against a resource prefix: one prefix
            // for audio, another for video. Four exact values are accepted even without the
            // prefix, and a missing header counts as a problem. On a problem it records an
            // exception and cancels the task. taskEnd then sees CANCELED with mimeTypeProblematic
            // still set and exits without a cancel notice, so run() can retry with a new link.
            @Override
            public void connectEnd(final DownloadTask downloadTask, final int blockIndex, final int responseCode, final Map<String, List<String>> responseHeaders) {
                MusicDownloader.this.lastProgressAt = System.currentTimeMillis();
                MusicDownloader.this.mimeTypeProblematic = false;
                final List<String> list = responseHeaders.get(ResourceHelper.get(context, R.string.ConsolesSupplyThunderboltFaxWiley));
                if (list != null && list.size() > 0) {
                    final String s = list.get(0);
                    if (MusicDownloader.this.mIsMp3 && !s.startsWith(ResourceHelper.get(context, R.string.BletchleyCryptographyExchangesComputersg))) {
                        MusicDownloader.this.mimeTypeProblematic = true;
                    }
                    else if (!MusicDownloader.this.mIsMp3 && !s.startsWith(ResourceHelper.get(context, R.string.JournalMeasurementArmva))) {
                        MusicDownloader.this.mimeTypeProblematic = true;
                    }
                    if (s.equals(ResourceHelper.get(context, R.string.DriveGpuConfigured)) || s.equals(ResourceHelper.get(context, R.string.SystemsPrimitiveMajorCommandlineNanowire)) || s.equals(ResourceHelper.get(context, R.string.MaleTheAnalyzers)) || s.equals(ResourceHelper.get(context, R.string.EraBehindHorstRoutineMiniaturised))) {
                        MusicDownloader.this.mimeTypeProblematic = false;
                    }
                }
                else {
                    MusicDownloader.this.mimeTypeProblematic = true;
                }
                if (MusicDownloader.this.mimeTypeProblematic) {
                    MusicDownloader.this.setException(new Exception(ResourceHelper.get(context, R.string.CircuitZenithExecution)));
                    downloadTask.cancel();
                }
            }

            @Override
            public void connectStart(final DownloadTask downloadTask, final int blockIndex, final Map<String, List<String>> requestHeaders) {
            }

            // Stores the total length in fileLength and also in trackInfo.filesize, so a
            // broken-download record keeps it for later resumes.
            @Override
            public void infoReady(final DownloadTask downloadTask, final BreakpointInfo breakpointInfo, final boolean fromBreakpoint, final Listener4SpeedAssistExtend.Listener4SpeedModel listener4SpeedModel) {
                MusicDownloader.this.fileLength = breakpointInfo.getTotalLength();
                MusicDownloader.this.trackInfo.filesize = MusicDownloader.this.fileLength;
                MusicDownloader.this.lastProgressAt = System.currentTimeMillis();
            }

            // Does nothing once the thread is interrupted or the download is cancelled. Otherwise
            // it updates offsets and speed, posts the notification at most once per second, and
            // broadcasts progress on every call.
            @Override
            public void progress(final DownloadTask downloadTask, final long currentOffset, final SpeedCalculator taskSpeed) {
                if (MusicDownloader.this.isInterrupted()) {
                    return;
                }
                MusicDownloader.this.total = currentOffset;
                // Gives the speed calculator only the delta since the previous callback, since
                // currentOffset is cumulative.
                MusicDownloader.this.speedCalculator.downloading(currentOffset - MusicDownloader.this.lastOffset);
                MusicDownloader.this.lastOffset = currentOffset;
                MusicDownloader.this.lastProgressAt = System.currentTimeMillis();
                // Builds the notification once, on the first progress call. sizeAsMb is computed
                // then from fileLength; for 5,242,880 bytes that is 5.0 before decimalFormat
                // formatting.
                if (MusicDownloader.this.mBuilder == null) {
                    MusicDownloader.this.sizeAsMb = MusicDownloader.decimalFormat.format(MusicDownloader.this.fileLength / 1024.0f / 1024.0f) + ResourceHelper.get(context, R.string.BourneCodebreakersMicroscopeEmergingTerahertz);
                    MusicDownloader.this.trackInfo.size = MusicDownloader.this.sizeAsMb;
                    MusicDownloader.this.mBuilder = new NotificationCompat.Builder(MusicDownloader.this.context, ResourceHelper.get(context, R.string.LabeledExceptCrowellcollier));
                    MusicDownloader.this.mBuilder.setContentTitle(MusicDownloader.this.trackInfo.title);
                    MusicDownloader.this.mBuilder.setContentText("0" + ResourceHelper.get(context, R.string.TravelClustersSanfordPlanOnly) + MusicDownloader.this.sizeAsMb);
                    MusicDownloader.this.mBuilder.setProgress(100, 0, true);
                    MusicDownloader.this.mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
                    final NotificationCompat.BigTextStyle mStyle = new NotificationCompat.BigTextStyle();
                    mStyle.bigText("0" + ResourceHelper.get(context, R.string.TravelClustersSanfordPlanOnly) + MusicDownloader.this.sizeAsMb);
                    MusicDownloader.this.mBuilder.setStyle(mStyle);
                    MusicDownloader.this.mBuilder.setContentIntent(PendingIntent.getActivity(MusicDownloader.this.context, 0, new Intent(), AppUtils.getPendingIntentFlag(0)));
                }
                final NotificationCompat.Builder builder = MusicDownloader.this.mBuilder;
                final boolean isMp3 = MusicDownloader.this.mIsMp3;
                final Track track = MusicDownloader.this.trackInfo;
                // Integer percentage of fileLength; for example 1,500,000 of 6,000,000 bytes gives
                // 25.
                final int percent = (int) (MusicDownloader.this.total / (double) MusicDownloader.this.fileLength * 100.0);
                // human readable speed with decimal (1000) units
                final long bytesPerSecond = taskSpeed.getBytesPerSecondAndFlush();
                // Below 1000 B/s the raw byte count is shown. Otherwise exp is the whole power of
                // 1000, which picks the prefix from "kMGTPE" at exp - 1. For 2,500,000 B/s, exp is
                // 2, the prefix is 'M' and the text is "2.5 MB". Locale.ENGLISH keeps the decimal
                // point a dot.
                String speed;
                if (bytesPerSecond < 1000) {
                    speed = bytesPerSecond + " B";
                }
                else {
                    final int exp = (int) (Math.log(bytesPerSecond) / Math.log(1000));
                    final String unitPrefix = "" + "kMGTPE".charAt(exp - 1);
                    speed = String.format(Locale.ENGLISH, "%.1f %sB", bytesPerSecond / Math.pow(1000, exp), unitPrefix);
                }
                final String speedText = MusicDownloader.this.sizeAsMb + "\n" + speed + "/s";
                // Only the notification is throttled. The broadcast below goes out on every
                // progress callback.
                if (System.currentTimeMillis() - MusicDownloader.this.lastNotificationSent > 1000L) {
                    MusicDownloader.this.lastNotificationSent = System.currentTimeMillis();
                    builder.setProgress(100, percent, false);
                    builder.setContentText(MusicDownloader.decimalFormat.format(MusicDownloader.this.total / 1048576.0f) + ResourceHelper.get(context, R.string.TravelClustersSanfordPlanOnly) + speedText + " " + ResourceHelper.get(context, R.string.HumancomputerZurichDioxide) + percent + ResourceHelper.get(context, R.string.UnbakedPriceDirectors) + ResourceHelper.get(context, R.string.OutputBaldiContainedNoiseSeen));
                    builder.setFlag(2, false);
                    final NotificationCompat.BigTextStyle mStyle2 = new NotificationCompat.BigTextStyle();
                    mStyle2.bigText(MusicDownloader.decimalFormat.format(MusicDownloader.this.total / 1048576.0f) + ResourceHelper.get(context, R.string.TravelClustersSanfordPlanOnly) + speedText + " " + ResourceHelper.get(context, R.string.HumancomputerZurichDioxide) + percent + ResourceHelper.get(context, R.string.UnbakedPriceDirectors) + ResourceHelper.get(context, R.string.OutputBaldiContainedNoiseSeen));
                    builder.setStyle(mStyle2);
                    builder.setPriority(1);
                    // Audio uses +idx and video uses -idx as notification id, so both downloads of
                    // one track keep separate notifications.
                    MusicDownloader.this.mNotifyManager.notify(isMp3 ? track.idx : (-track.idx), builder.build());
                }
                final Intent intent = new Intent(ResourceHelper.get(context, R.string.FarResultsInvolvingSpringerverlagCables));
                intent.putExtra(ResourceHelper.get(context, R.string.CommandReliabilityTuringAlgorithm), track.title);
                intent.putExtra(ResourceHelper.get(context, R.string.BeginClaireRewritable), track.id);
                intent.putExtra(ResourceHelper.get(context, R.string.ChallengedRelaysFredDividedPrinters), track.idx);
                intent.putExtra(ResourceHelper.get(context, R.string.BoundariesChipsWarInto), percent);
                intent.putExtra(ResourceHelper.get(context, R.string.InstitutionsLesReadingThousandOreilly), MusicDownloader.decimalFormat.format(currentOffset / 1024.0f / 1024.0f) + ResourceHelper.get(context, R.string.TravelClustersSanfordPlanOnly) + speedText);
                // The broadcast code is 3 for audio and 4 for video.
                intent.putExtra(ResourceHelper.get(context, R.string.TimesharingPresentsElectricalFilmEnke), isMp3 ? 3 : 4);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            // Turns the end cause into shared state: on completion it saves breakpoint info,
            // replaces the progress notification and announces success; on cancel it sends the
            // cancel notice and saves the breakpoint; on error it stores the exception. Every exit
            // sets endedThread.
            @Override
            public void taskEnd(final DownloadTask downloadTask, final EndCause endCause, final Exception ex, final SpeedCalculator taskSpeed) {
                MusicDownloader.this.isTaskRunning = false;
                MusicDownloader.this.lastProgressAt = System.currentTimeMillis();
                String message = null;
                MusicDownloader.this.breakpointInfo = null;
                if (endCause.equals(EndCause.COMPLETED)) {
                    // lastOffset changes only in progress, so a completion with no progress
                    // callback counts as an empty download and becomes an IOException for run() to
                    // handle.
                    if (MusicDownloader.this.lastOffset == 0L) {
                        MusicDownloader.this.setException(new IOException(ResourceHelper.get(context, R.string.CachesWriterAllelectronic)));
                        MusicDownloader.this.endedThread = true;
                        return;
                    }
                    MusicDownloader.this.breakpointInfo = downloadTask.getInfo();
                    // The progress notification is removed. The completion notification then
                    // reuses the same signed id when option_clear_notifications is off.
                    MusicDownloader.this.mNotifyManager.cancel(MusicDownloader.this.mIsMp3 ? MusicDownloader.this.trackInfo.idx : (-MusicDownloader.this.trackInfo.idx));
                    if (!AppSettings.option_clear_notifications) {
                        final NotificationCompat.Builder builder = new NotificationCompat.Builder(MusicDownloader.this.context, ResourceHelper.get(context, R.string.LabeledExceptCrowellcollier));
                        builder.setContentTitle(MusicDownloader.this.trackInfo.title);
                        builder.setContentText(ResourceHelper.get(context, R.string.UnexpectedJobRunsAllen));
                        builder.setProgress(0, 0, false);
                        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                        builder.setFlag(2, false);
                        builder.setPriority(1);
                        builder.setContentIntent(PendingIntent.getActivity(MusicDownloader.this.context, 0, new Intent(), AppUtils.getPendingIntentFlag(0)));
                        final Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setFlags(268435457);
                        intent.setDataAndType(AppUtils.GetUriForFile(MusicDownloader.this.context, MusicDownloader.this.file), MusicDownloader.this.mIsMp3 ? ResourceHelper.get(context, R.string.KindsGeorgesShallow) : ResourceHelper.get(context, R.string.FrancisAssemblerLeursCorpsIdeas));
                        // This content intent replaces the empty one set a few lines earlier.
                        // Tapping then opens the downloaded file with the audio or video MIME type
                        // from resources.
                        builder.setContentIntent(PendingIntent.getActivity(MusicDownloader.this.context, 0, intent, AppUtils.getPendingIntentFlag(134217728)));
                        builder.setFlag(16, true);
                        MusicDownloader.this.mNotifyManager.notify(MusicDownloader.this.mIsMp3 ? MusicDownloader.this.trackInfo.idx : (-MusicDownloader.this.trackInfo.idx), builder.build());
                    }
                    // Sets isDeleteDisabled on the track, then reports success with code 5 for
                    // audio or 6 for video, both as a local broadcast and as a DownloadService
                    // start. A failed service start is only printed.
                    MusicDownloader.this.trackInfo.isDeleteDisabled = true;
                    final Intent intent2 = new Intent(ResourceHelper.get(context, R.string.FarResultsInvolvingSpringerverlagCables));
                    intent2.putExtra(ResourceHelper.get(context, R.string.TranscendentalLeftDroveInvented), MusicDownloader.this.trackInfo);
                    intent2.putExtra(ResourceHelper.get(context, R.string.TimesharingPresentsElectricalFilmEnke), MusicDownloader.this.mIsMp3 ? 5 : 6);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                    final Intent intent3 = new Intent(MusicDownloader.this.context, DownloadService.class);
                    intent3.putExtra(ResourceHelper.get(context, R.string.TranscendentalLeftDroveInvented), MusicDownloader.this.trackInfo);
                    intent3.putExtra(ResourceHelper.get(context, R.string.TimesharingPresentsElectricalFilmEnke), MusicDownloader.this.mIsMp3 ? 5 : 6);
                    try {
                        MusicDownloader.this.context.startService(intent3);
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                    if (MusicDownloader.this.mIsMp3) {
                        final int convertedWith = MusicDownloader.this.trackInfo.convertedWith;
                        // Speed history is recorded only for audio, only for a non-negative
                        // converter index, and only when the converter used audio conversion.
                        if (convertedWith >= 0 && MusicDownloader.this.trackConverter.usedConversionAudio) {
                            // remember the speed (KB/s) reached with this converter, keeping the last 10 values
                            final int round = Math.round((int) MusicDownloader.this.speedCalculator.getBytesPerSecondAndFlush()) / 1024;
                            // getBytesPerSecondAndFlush is cast to int and divided by 1024 as
                            // integers, giving KB/s: 307,200 B/s stores 300. The per-converter
                            // list keeps the 10 newest values by removing the oldest.
                            if (MusicDownloader.this.trackConverter.mIsMp3 && MusicDownloader.this.trackConverter.track.convertedWith >= 0) {
                                final SpeedHistory instance = SpeedHistory.getInstance();
                                try {
                                    if (instance.downloadSpeeds.containsKey(convertedWith)) {
                                        final ArrayList<Integer> list = instance.downloadSpeeds.get(convertedWith);
                                        if (list != null) {
                                            list.add(round);
                                            if (list.size() > 10) {
                                                list.remove(0);
                                            }
                                        }
                                    }
                                    else {
                                        // The anonymous ArrayList subclass with an initializer
                                        // creates a list that already holds the first speed. Any
                                        // failure, Errors included, is printed, and the history is
                                        // saved either way.
                                        instance.downloadSpeeds.put(convertedWith, new ArrayList<Integer>() {
                                            {
                                                this.add(round);
                                            }
                                        });
                                    }
                                }
                                catch (Exception | Error ex4) {
                                    ex4.printStackTrace();
                                }
                                SpeedHistory.getInstance().save();
                            }
                        }
                    }
                }
                else if (endCause.equals(EndCause.CANCELED)) {
                    // A type rejection was cancelled by connectEnd itself. It returns without a
                    // cancel notice so run() can retry with a new link.
                    if (MusicDownloader.this.mimeTypeProblematic) {
                        MusicDownloader.this.endedThread = true;
                        return;
                    }
                    // The cancel message comes from the recorded exception first, then from the
                    // listener's exception. With neither, notifyDownloadCancelled falls back to
                    // its default message.
                    if (MusicDownloader.this.exception != null) {
                        message = MusicDownloader.this.exception.getMessage();
                    }
                    else if (ex != null) {
                        message = ex.getMessage();
                    }
                    MusicDownloader.this.notifyDownloadCancelled(message);
                    // Removes and then re-inserts the task's breakpoint row, so a later resume
                    // reads the offsets from this cancel.
                    if (downloadTask.getInfo() != null) {
                        final BreakpointSQLiteHelper breakpointSQLiteHelper = new BreakpointSQLiteHelper(MusicDownloader.this.context);
                        try {
                            breakpointSQLiteHelper.removeInfo(downloadTask.getId());
                            breakpointSQLiteHelper.insert(downloadTask.getInfo());
                        }
                        catch (IOException ex3) {
                            ex3.printStackTrace();
                        }
                        finally {
                            breakpointSQLiteHelper.close();
                        }
                    }
                }
                else if (endCause.equals(EndCause.ERROR) && ex != null) {
                    MusicDownloader.this.setException(ex);
                }
                // This is reached by every branch that does not return early, and both early
                // returns set it too, so the wait loop always ends after taskEnd.
                MusicDownloader.this.endedThread = true;
            }

            // Sets isTaskRunning and clears breakpointInfo left over from an earlier attempt.
            @Override
            public void taskStart(final DownloadTask downloadTask) {
                MusicDownloader.this.isTaskRunning = true;
                MusicDownloader.this.lastProgressAt = System.currentTimeMillis();
                MusicDownloader.this.breakpointInfo = null;
            }
        };
        // runs the download synchronously on this thread
        this.task.execute(listener);
        // Polls every 500 ms until taskEnd sets endedThread. An InterruptedException is printed
        // and the wait goes on.
        while (!this.endedThread) {
            try {
                Thread.sleep(500L);
            }
            catch (InterruptedException ex8) {
                ex8.printStackTrace();
            }
        }
    }

    /**
     * Chooses the output path for a new attempt, fills track.filePath or track.filePathVideo with
     * it, and may create a document in a tree-URI download folder. If the current audio file
     * already ends with the expected extension, its contents are deleted and the same File is
     * returned, so a retry writes again from zero. A free name is found only when keepExisting is
     * false.
     */
    public final File getFileForNewDownload(final Track track, final boolean keepExisting) {
        // For audio, convertedWith 4 picks a different extension from the other converters. Video
        // always uses its own extension.
        final String s = this.mIsMp3 ? ((track.convertedWith == 4) ? ResourceHelper.get(this.context, R.string.MessageRetrievedSpeedPersonalDocumenta) : ResourceHelper.get(this.context, R.string.RevolutionTinyDrivingDominant)) : ResourceHelper.get(this.context, R.string.ConveyEarlierOptoelectronicsUnder);
        if (this.mIsMp3 && this.file != null && this.file.getAbsolutePath().endsWith(s)) {
            boolean delete = false;
            final String path = this.file.getPath();
            if (path != null) {
                try {
                    // Paths starting with this resource prefix are treated as document URIs and
                    // deleted through DocumentFile; other paths are deleted as plain files.
                    if (path.startsWith(ResourceHelper.get(context, R.string.MechanicalFormsComposedSoleOtherwise))) {
                        final DocumentFile fromSingleUri = DocumentFile.fromSingleUri(this.context, Uri.parse(path));
                        if (fromSingleUri != null && fromSingleUri.exists()) {
                            delete = fromSingleUri.delete();
                        }
                    }
                    else {
                        final File file = new File(path);
                        if (file.exists()) {
                            delete = file.delete();
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The stored breakpoint is dropped only when something was actually deleted, so the
            // next task does not resume into a missing file.
            if (delete) {
                OkDownload.with().breakpointStore().remove(this.downloadId);
            }
            return this.file;
        }
        final String pathForDownloads = AppUtils.getPathForDownloads(this.context);
        // First strips characters outside the class: word characters, whitespace, the range from
        // '.' to '[', ']' and parentheses. That range lets ':' '?' '<' and '/' survive, so the
        // second pass replaces them, and the other listed characters, with a resource string.
        final String fileName = (track.title.replaceAll("[^\\w\\s.-\\[\\]()]+", "") + ResourceHelper.get(this.context, R.string.UntoldNovemberButtonBooleanArray) + s).replaceAll("[|?*<\":>+\\[\\]/'\\\\]", ResourceHelper.get(this.context, R.string.LessGlossaryCmosIdentificationFacts));
        // When the download folder is a tree URI, a document is created there and stored in
        // documentFile. file2 is still computed and returned.
        if (pathForDownloads.startsWith(ResourceHelper.get(this.context, R.string.MechanicalFormsComposedSoleOtherwise))) {
            final DocumentFile fromTreeUri = DocumentFile.fromTreeUri(this.context, Uri.parse(pathForDownloads));
            if (fromTreeUri != null) {
                this.documentFile = fromTreeUri.createFile(this.mIsMp3 ? ResourceHelper.get(this.context, R.string.KindsGeorgesShallow) : ResourceHelper.get(this.context, R.string.FrancisAssemblerLeursCorpsIdeas), fileName);
            }
        }
        File file2 = new File(pathForDownloads + ResourceHelper.get(this.context, R.string.TravelClustersSanfordPlanOnly) + fileName);
        // Starting from 1, a counter is put between the name, minus its last four characters, and
        // the extension until no file exists at that path. Only plain paths are checked here.
        if (!keepExisting) {
            // append a counter until the name is free
            int n = 0;
            while (file2.exists()) {
                ++n;
                file2 = new File(pathForDownloads + ResourceHelper.get(this.context, R.string.TravelClustersSanfordPlanOnly) + fileName.substring(0, fileName.length() - 4) + ResourceHelper.get(this.context, R.string.HumancomputerZurichDioxide) + n + ResourceHelper.get(this.context, R.string.OutputBaldiContainedNoiseSeen) + ResourceHelper.get(this.context, R.string.UntoldNovemberButtonBooleanArray) + s);
            }
        }
        final File parentFile = file2.getParentFile();
        if (parentFile != null) {
            try {
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        // The document Uri is preferred over the plain path when recording where the track is
        // saved.
        if (this.mIsMp3) {
            String filePath;
            if (this.documentFile != null) {
                filePath = this.documentFile.getUri().toString();
            }
            else {
                filePath = file2.getAbsolutePath();
            }
            track.filePath = filePath;
        }
        else {
            String filePathVideo;
            if (this.documentFile != null) {
                filePathVideo = this.documentFile.getUri().toString();
            }
            else {
                filePathVideo = file2.getAbsolutePath();
            }
            track.filePathVideo = filePathVideo;
        }
        return file2;
    }

    /**
     * Requires mCurrentThread to be non-null, so call it only while run() is executing, as the
     * progress callback and the run() loop do.
     */
    public final boolean isInterrupted() {
        return this.mCurrentThread.isInterrupted() || this.isCancelled;
    }

    /**
     * Runs only when a failure left an exception and breakpointInfo is also set. If the insert
     * throws, for example because the row exists, the row is updated instead when the total length
     * is positive.
     */
    public final void makeSureBreakpointAddedSql() {
        if (this.exception != null && this.breakpointInfo != null) {
            final BreakpointSQLiteHelper breakpointSQLiteHelper = new BreakpointSQLiteHelper(this.context);
            try {
                breakpointSQLiteHelper.insert(this.breakpointInfo);
            }
            catch (Exception | Error ex) {
                ex.printStackTrace();
                if (this.breakpointInfo.getTotalLength() > 0L) {
                    try {
                        breakpointSQLiteHelper.updateInfo(this.breakpointInfo);
                    }
                    catch (IOException ex2) {
                        ex2.printStackTrace();
                    }
                }
            }
            breakpointSQLiteHelper.close();
        }
    }

    /**
     * Records a failed or cancelled download and tells the app: it stores the exception, adds a
     * broken-download row for a later resume, removes the progress notification, then broadcasts
     * and starts DownloadService with code 7 for audio or 8 for video. Later calls do nothing
     * because of isCancelNotificationSent.
     */
    public final void notifyDownloadCancelled(final String message) {
        if (this.isCancelNotificationSent) {
            return;
        }
        this.isCancelNotificationSent = true;
        // A real message is kept only when the user did not cancel: it becomes an IOException when
        // wasStucked is set, else a plain Exception. A user cancel or a null message uses the
        // fixed resource text. This overwrites any earlier exception.
        this.setException((!this.isCancelled && message != null) ? (this.wasStucked ? new IOException(message) : new Exception(message)) : new Exception(ResourceHelper.get(this.context, R.string.AccessedTechnicaPopularPlotter)));
        // Locks on the shared Context, so downloaders using the same Context add rows one at a
        // time. The saved path is the document Uri, else the file path, else an empty string, and
        // the high-quality thumbnail is preferred when it is non-empty.
        synchronized (this.context) {
            TrackDatabase.getInstance(this.context).addBrokenDownload(this.trackInfo.id, (this.documentFile != null) ? this.documentFile.getUri().toString() : ((this.file != null) ? this.file.getAbsolutePath() : ""), this.trackInfo.title, this.mIsMp3 ? 1 : 0, this.fileLength, this.total, this.directLink, (this.trackInfo.thumbnailLinkHigh != null && !this.trackInfo.thumbnailLinkHigh.isEmpty()) ? this.trackInfo.thumbnailLinkHigh : this.trackInfo.thumbnailLink);
        }
        this.mNotifyManager.cancel(this.mIsMp3 ? this.trackInfo.idx : (-this.trackInfo.idx));
        final Intent intent = new Intent(ResourceHelper.get(this.context, R.string.FarResultsInvolvingSpringerverlagCables));
        // trackInfo carries the final exception and its message as description, so receivers of
        // the broadcast and service can show the reason.
        this.trackInfo.exception = this.exception;
        if (this.exception != null) {
            this.trackInfo.description = this.exception.getMessage();
        }
        intent.putExtra(ResourceHelper.get(this.context, R.string.TranscendentalLeftDroveInvented), this.trackInfo);
        intent.putExtra(ResourceHelper.get(this.context, R.string.TimesharingPresentsElectricalFilmEnke), this.mIsMp3 ? 7 : 8);
        intent.putExtra(ResourceHelper.get(this.context, R.string.RulesPinkSignificantFirmly), this.trackInfo.description);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        final Intent intent2 = new Intent(this.context, DownloadService.class);
        intent2.putExtra(ResourceHelper.get(this.context, R.string.TranscendentalLeftDroveInvented), this.trackInfo);
        intent2.putExtra(ResourceHelper.get(this.context, R.string.TimesharingPresentsElectricalFilmEnke), this.mIsMp3 ? 7 : 8);
        try {
            this.context.startService(intent2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the preparing notification under the same signed id that progress later reuses, and
     * broadcasts code 11 for audio or 12 for video. run() calls it twice, before and after the
     * resume attempt.
     */
    public final void notifyDownloadPreparing() {
        final PendingIntent activity = PendingIntent.getActivity(this.context, 0, new Intent(), AppUtils.getPendingIntentFlag(0));
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, ResourceHelper.get(this.context, R.string.LabeledExceptCrowellcollier));
        builder.setContentTitle(this.trackInfo.title);
        builder.setContentText(ResourceHelper.get(this.context, R.string.CrouchIrixTcpipDevelop));
        builder.setContentIntent(activity);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setFlag(2, false);
        builder.setPriority(1);
        this.mNotifyManager.notify(this.mIsMp3 ? this.trackInfo.idx : (-this.trackInfo.idx), builder.build());
        final Intent intent = new Intent(ResourceHelper.get(this.context, R.string.FarResultsInvolvingSpringerverlagCables));
        intent.putExtra(ResourceHelper.get(this.context, R.string.TranscendentalLeftDroveInvented), this.trackInfo);
        intent.putExtra(ResourceHelper.get(this.context, R.string.TimesharingPresentsElectricalFilmEnke), this.mIsMp3 ? 11 : 12);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * Reports tagging stages: done false for intermediate messages, true once tagging and copying
     * are over. The code is 17 for audio and 18 for video.
     */
    public void notifyFileMoved(final boolean done, final String message) {
        final Intent intent = new Intent(ResourceHelper.get(this.context, R.string.FarResultsInvolvingSpringerverlagCables));
        intent.putExtra(ResourceHelper.get(this.context, R.string.TranscendentalLeftDroveInvented), this.trackInfo);
        intent.putExtra(ResourceHelper.get(this.context, R.string.RefrigeratorMillerIncludingHymanDie), done);
        intent.putExtra(ResourceHelper.get(this.context, R.string.CohenFloatingDoingOvenFieldprogrammable), message);
        intent.putExtra(ResourceHelper.get(this.context, R.string.TimesharingPresentsElectricalFilmEnke), this.mIsMp3 ? 17 : 18);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * Adds the current converter to the succeeded list once. It increments a preference counter
     * for each converter in both lists, keyed by a resource prefix plus the converter number, so a
     * count of 4 for converter 3 becomes 5. It then records the download in TrackDatabase and
     * starts tagging.
     */
    public final void onDownloadSuccessful() {
        if (!this.trackInfo.succeedWithConverter.contains(this.trackInfo.convertedWith)) {
            this.trackInfo.succeedWithConverter.add(this.trackInfo.convertedWith);
        }
        if (this.trackInfo.succeedWithConverter.size() != 0 || this.trackInfo.failedWithConverter.size() != 0) {
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            for (final int intValue : this.trackInfo.succeedWithConverter) {
                edit.putInt(ResourceHelper.get(AppUtils.appContext, R.string.BletchleysUnescoHelpedStorageCulture) + intValue, defaultSharedPreferences.getInt(ResourceHelper.get(AppUtils.appContext, R.string.BletchleysUnescoHelpedStorageCulture) + intValue, 0) + 1);
            }
            for (final int intValue2 : this.trackInfo.failedWithConverter) {
                edit.putInt(ResourceHelper.get(AppUtils.appContext, R.string.HarwellPowerRebuildSophisticatedCoombs) + intValue2, defaultSharedPreferences.getInt(ResourceHelper.get(AppUtils.appContext, R.string.HarwellPowerRebuildSophisticatedCoombs) + intValue2, 0) + 1);
            }
            edit.apply();
        }
        if (this.mIsMp3) {
            TrackDatabase.getInstance(this.context).addDownload(this.trackInfo.id, (this.documentFile != null) ? this.documentFile.getUri().toString() : this.file.getAbsolutePath(), this.trackInfo.title);
        }
        else {
            TrackDatabase.getInstance(this.context).addDownloadVideo(this.trackInfo.id, (this.documentFile != null) ? this.documentFile.getUri().toString() : this.file.getAbsolutePath(), this.trackInfo.title);
        }
        // A plain file is tagged in place. A document is copied to a temporary file and tagged
        // only below 20,000,000 bytes for audio or 40,000,000 for video. Larger documents are
        // reported as finished without tags.
        if (this.documentFile == null) {
            this.setTags(null);
        }
        else if ((this.mIsMp3 && this.fileLength < 20000000L) || (!this.mIsMp3 && this.fileLength < 40000000L)) {
            // copy the document to a temporary file so it can be tagged
            InputStream openInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                // The nested conditions pick the same extension as getFileForNewDownload: the
                // convertedWith 4 extension or the normal one for audio, and the video extension
                // otherwise.
                final File tempFile = File.createTempFile(String.valueOf(System.nanoTime()), ResourceHelper.get(this.context, R.string.FreedosAnyEssinger) + (this.mIsMp3 ? ((this.trackInfo.convertedWith == 4) ? ResourceHelper.get(this.context, R.string.MessageRetrievedSpeedPersonalDocumenta) : (this.mIsMp3 ? ResourceHelper.get(this.context, R.string.RevolutionTinyDrivingDominant) : ResourceHelper.get(this.context, R.string.ConveyEarlierOptoelectronicsUnder))) : (this.mIsMp3 ? ResourceHelper.get(this.context, R.string.RevolutionTinyDrivingDominant) : ResourceHelper.get(this.context, R.string.ConveyEarlierOptoelectronicsUnder))));
                openInputStream = this.context.getContentResolver().openInputStream(this.documentFile.getUri());
                if (openInputStream != null) {
                    fileOutputStream = new FileOutputStream(tempFile);
                    final byte[] buffer = new byte[10240];
                    while (true) {
                        final int read = openInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    // Both streams are closed before tagging so the temporary file holds the whole
                    // copy. The close calls in finally have no further effect on streams already
                    // closed.
                    openInputStream.close();
                    fileOutputStream.close();
                    this.setTags(tempFile);
                }
            }
            catch (Exception | Error ex5) {
                ex5.printStackTrace();
            }
            finally {
                if (openInputStream != null) {
                    try {
                        openInputStream.close();
                    }
                    catch (IOException ex8) {
                        ex8.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    }
                    catch (IOException ex9) {
                        ex9.printStackTrace();
                    }
                }
            }
        }
        else {
            this.notifyFileMoved(true, ResourceHelper.get(this.context, R.string.UnexpectedJobRunsAllen));
        }
    }

    /**
     * Clears the state of one attempt, including both target fields and directLink, so the run()
     * loop starts with a fresh conversion and a new file choice.
     */
    public final void resetProps() {
        this.total = 0L;
        this.lastOffset = 0L;
        this.fileLength = 0L;
        this.documentFile = null;
        this.file = null;
        this.directLink = null;
        this.setException(null);
    }

    /**
     * Whatever the outcome, the download ends in exactly one of onDownloadSuccessful or
     * notifyDownloadCancelled; the one-shot guard covers repeated cancel paths. The finally block
     * then persists breakpoints and clears the thread.
     */
    @Override
    public void run() {
        // Must come first: isInterrupted dereferences mCurrentThread, and progress callbacks call
        // it.
        this.setCurrentThread(Thread.currentThread());
        MusicDownloader.decimalFormat = new DecimalFormat(ResourceHelper.get(this.context, R.string.SpintronicsbasedPortableManages));
        this.notifyDownloadPreparing();
        try {
            // getBrokenTrack returns the stored record of an unfinished download of this track, or
            // null, and that decides whether a resume is tried.
            this.trackConverter = new TrackConverter(this.trackInfo, this.context, this.mIsMp3);
            final Track brokenTrack = this.trackConverter.getBrokenTrack();
            // try to resume a previously interrupted download first
            resumeBrokenDownload:
            {
                // The record is removed before resuming. A new failure writes a fresh one through
                // notifyDownloadCancelled, so entries do not pile up.
                if (brokenTrack != null) {
                    TrackDatabase.getInstance(this.context).deleteBrokenDownload(brokenTrack);
                    if (StringUtils.isNotEmpty(brokenTrack.directLinkToMp3)) {
                        this.directLink = brokenTrack.directLinkToMp3;
                        // The document is rebuilt from a Uri-like path, and file is still set from
                        // the same string. So file is non-null whenever a path was restored, which
                        // is the condition checked below.
                        if (this.mIsMp3 && StringUtils.isNotEmpty(brokenTrack.filePath)) {
                            if (brokenTrack.filePath.startsWith(ResourceHelper.get(context, R.string.MechanicalFormsComposedSoleOtherwise))) {
                                this.documentFile = DocumentFile.fromSingleUri(this.context, Uri.parse(brokenTrack.filePath));
                            }
                            this.file = new File(brokenTrack.filePath);
                            this.trackInfo.filePath = brokenTrack.filePath;
                        }
                        else if (!this.mIsMp3 && StringUtils.isNotEmpty(brokenTrack.filePathVideo)) {
                            if (brokenTrack.filePathVideo.startsWith(ResourceHelper.get(context, R.string.MechanicalFormsComposedSoleOtherwise))) {
                                this.documentFile = DocumentFile.fromSingleUri(this.context, Uri.parse(brokenTrack.filePathVideo));
                            }
                            this.file = new File(brokenTrack.filePathVideo);
                            this.trackInfo.filePathVideo = brokenTrack.filePathVideo;
                        }
                        if (this.file != null) {
                            // Seeds total and fileLength from the record so size data is known
                            // before the first callback arrives.
                            this.total = brokenTrack.chunk;
                            this.fileLength = brokenTrack.filesize;
                            this.enqueueAndWaitForFinishOrCancelOrInterruptOrError();
                            if (this.exception != null) {
                                this.exception.printStackTrace();
                            }
                            final boolean cancelled = this.isCancelled;
                            if (!cancelled && this.exception == null) {
                                this.onDownloadSuccessful();
                                return;
                            }
                            if (cancelled) {
                                this.notifyDownloadCancelled(null);
                                return;
                            }
                            if (this.exception.getClass() == InterruptedException.class || this.exception.getClass() == InterruptedIOException.class) {
                                this.notifyDownloadCancelled(null);
                                return;
                            }
                            // Gives up with a network message when neither Wi-Fi nor mobile is the
                            // active network, rather than discarding the partial file.
                            if (!isWifi(this.context) && !isMobile(this.context)) {
                                this.notifyDownloadCancelled(ResourceHelper.get(this.context, R.string.ZurichHandbookTheseUserMicroprocessor) + ResourceHelper.get(this.context, R.string.ExamplePerformTube) + " " + ResourceHelper.get(this.context, R.string.CouffignalAstronomicalThermionicFeatureClay));
                                return;
                            }
                            // If the resume received no bytes and failed with
                            // ServerCanceledException, ProtocolException or SSLException, the
                            // partial data is deleted and the code falls through to a fresh
                            // download.
                            if (this.lastOffset == 0L) {
                                if (this.exception instanceof ServerCanceledException) {
                                    this.deleteFiles();
                                    break resumeBrokenDownload;
                                }
                                if (this.exception instanceof ProtocolException || this.exception instanceof SSLException) {
                                    this.deleteFiles();
                                    break resumeBrokenDownload;
                                }
                            }
                            if (!(this.exception instanceof IOException) && !(this.exception instanceof YoutubeStreamExtractor.DeobfuscateException)) {
                                if (this.mimeTypeProblematic) {
                                    this.mimeTypeProblematic = false;
                                    this.directLink = null;
                                }
                                this.deleteFiles();
                                break resumeBrokenDownload;
                            }
                            // The remaining I/O failures end the run, and the cancel message names
                            // the exception class.
                            this.notifyDownloadCancelled(ResourceHelper.get(this.context, R.string.ZurichHandbookTheseUserMicroprocessor) + ResourceHelper.get(this.context, R.string.ExamplePerformTube) + " " + this.exception.getClass().getSimpleName());
                            return;
                        }
                    }
                }
            }
            // Clears the resume state only when a broken record existed, so the loop below builds
            // a new file and link.
            if (brokenTrack != null) {
                this.resetProps();
            }
            this.notifyDownloadPreparing();
            // convert and download, retrying with a fresh link until done or given up
            while (true) {
                // Checked at the top of each pass, so a cancel between attempts stops the loop
                // before another conversion.
                if (this.isInterrupted()) {
                    this.setException(new InterruptedException());
                    this.notifyDownloadCancelled(null);
                    return;
                }
                try {
                    if (this.mIsMp3) {
                        // A forced converter that differs from the last one used clears the
                        // track's cached audio link.
                        if (this.trackInfo.forcedConverter >= 0 && this.trackInfo.convertedWith != this.trackInfo.forcedConverter) {
                            this.trackInfo.directLinkToMp3 = null;
                        }
                        // An empty directLink triggers a new conversion. Otherwise the link stored
                        // on the track is used.
                        if (StringUtils.isEmpty(this.directLink)) {
                            this.trackConverter.convertAudio(false);
                            this.directLink = this.trackInfo.directLinkToMp3;
                        }
                        else {
                            this.directLink = this.trackInfo.directLinkToMp3;
                        }
                        this.file = this.getFileForNewDownload(this.trackInfo, false);
                    }
                    else {
                        if (StringUtils.isEmpty(this.directLink)) {
                            // Video conversion gets the forced quality and the current network
                            // type, which may affect the stream chosen.
                            this.trackConverter.convertVideo(this.trackInfo.forcedQuality, isWifi(this.context), isMobile(this.context));
                            this.directLink = this.trackInfo.directLinkToMp4;
                        }
                        else {
                            this.directLink = this.trackInfo.directLinkToMp4;
                        }
                        this.file = this.getFileForNewDownload(this.trackInfo, false);
                    }
                }
                catch (ConversionFailedException | ExtractionException | InterruptedException | InterruptedIOException ex) {
                    this.setException(ex);
                    this.notifyDownloadCancelled(ex.getMessage());
                    return;
                }
                this.enqueueAndWaitForFinishOrCancelOrInterruptOrError();
                if (this.exception != null) {
                    this.exception.printStackTrace();
                }
                final boolean cancelled = this.isCancelled;
                if (!cancelled && this.exception == null) {
                    this.onDownloadSuccessful();
                    return;
                }
                if (cancelled) {
                    this.notifyDownloadCancelled(null);
                    return;
                }
                // With a forced converter no other link is tried, so any failure ends the run.
                if (this.trackInfo.forcedConverter >= 0) {
                    this.notifyDownloadCancelled(this.exception.getMessage());
                    return;
                }
                if (this.exception.getClass() == InterruptedException.class || this.exception.getClass() == InterruptedIOException.class) {
                    this.notifyDownloadCancelled(null);
                    return;
                }
                // Retry rules: a type rejection always gets a new link. Other non-I/O errors get a
                // new link only when no bytes arrived, else the run ends. I/O errors end the run
                // once bytes arrived, else a new link is fetched. For example, an SSLException at
                // offset 0 clears directLink and loops again.
                if (!(this.exception instanceof IOException) && !(this.exception instanceof YoutubeStreamExtractor.DeobfuscateException)) {
                    if (this.mimeTypeProblematic) {
                        this.mimeTypeProblematic = false;
                        this.directLink = null;
                        continue;
                    }
                    if (this.lastOffset > 0L) {
                        this.notifyDownloadCancelled(this.exception.getMessage());
                        return;
                    }
                    this.directLink = null;
                    continue;
                }
                if (this.lastOffset > 0L) {
                    this.notifyDownloadCancelled(ResourceHelper.get(this.context, R.string.ZurichHandbookTheseUserMicroprocessor) + ResourceHelper.get(this.context, R.string.ExamplePerformTube) + " " + this.exception.getClass().getSimpleName());
                    this.directLink = null;
                    return;
                }
                this.directLink = null;
            }
        }
        catch (Exception ex2) {
            this.setException(ex2);
            this.notifyDownloadCancelled(ex2.getMessage());
        }
        finally {
            // Runs on every exit path. It saves the breakpoint after a failure, sends a silent
            // report when the preference is switched on, and then clears the thread reference.
            this.makeSureBreakpointAddedSql();
            if (this.exception != null) {
                try {
                    if (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(ResourceHelper.get(this.context, R.string.WearingFixedwiredGrowth), false)) {
                        ACRA.getErrorReporter().handleSilentException(new Exception(this.trackInfo.debug.toString()));
                    }
                }
                catch (Exception | Error ex3) {
                    ex3.printStackTrace();
                }
            }
            this.setCurrentThread(null);
        }
    }

    /**
     * The only writer of mCurrentThread, called at the start and end of run().
     */
    public final void setCurrentThread(final Thread mCurrentThread) {
        this.mCurrentThread = mCurrentThread;
    }

    /**
     * Keeps exception and trackInfo.exception the same. Passing null clears both.
     */
    public final void setException(final Exception exception) {
        if (exception != null) {
            exception.printStackTrace();
        }
        this.exception = exception;
        this.trackInfo.exception = exception;
    }

    /**
     * Writes tags to file, then, when copyBack is set, writes the file back to documentFile. When
     * scoped storage is forced and the file is under the app's files directory, it copies the file
     * into the MediaStore collection, deletes the local copy and records the new Uri. All
     * failures, Errors included, are printed, and the finally block asks MediaScanner to scan the
     * path.
     */
    public final void setTagInfo(final Context context, final File file, final Track track, final Bitmap bitmap, final TrackMetadata trackMetadata, final boolean copyBack) {
        try {
            // Audio not using the convertedWith 4 extension goes through jaudiotagger, falling
            // back to Mp4MetadataWriter on InvalidAudioFrameException. All other files go straight
            // to Mp4MetadataWriter.
            if (this.mIsMp3 && !file.getName().endsWith(ResourceHelper.get(context, R.string.MessageRetrievedSpeedPersonalDocumenta))) {
                try {
                    setTagsWithJaudio(context, file, track, bitmap, trackMetadata);
                }
                catch (InvalidAudioFrameException ex) {
                    this.setTagsWithMp4MetadataWriter(file, track, bitmap, trackMetadata);
                }
            }
            else {
                this.setTagsWithMp4MetadataWriter(file, track, bitmap, trackMetadata);
            }
            // write the tagged temporary file back to the document
            if (copyBack) {
                // Opening the document's output stream truncates it, and the tagged temporary file
                // is then copied in full. A null stream skips the copy.
                try (final OutputStream openOutputStream = context.getContentResolver().openOutputStream(this.documentFile.getUri());
                     final InputStream inputStream = new FileInputStream(file)) {
                    if (openOutputStream != null) {
                        final byte[] buffer = new byte[50240];
                        while (true) {
                            final int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            openOutputStream.write(buffer, 0, read);
                        }
                    }
                }
                catch (FileNotFoundException ex2) {
                    ex2.printStackTrace();
                }
            }
            // files kept in app storage are moved into the media store
            if (AppUtils.isScopedStorageForced() && file.getAbsolutePath().startsWith(context.getFilesDir().getAbsolutePath())) {
                final ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
                final Uri mediastoreCollection = AppUtils.getMediastoreCollection(this.mIsMp3);
                final ContentValues contentValues = new ContentValues();
                contentValues.put("_display_name", this.trackInfo.title);
                String s;
                if (this.mIsMp3) {
                    s = ResourceHelper.get(context, R.string.KindsGeorgesShallow);
                }
                else {
                    s = ResourceHelper.get(context, R.string.FrancisAssemblerLeursCorpsIdeas);
                }
                contentValues.put("mime_type", s);
                // is_pending is set to 0 only on API 29 and later, so the new entry is visible at
                // once.
                if (Build.VERSION.SDK_INT >= 29) {
                    contentValues.put("is_pending", 0);
                }
                final Uri insert = contentResolver.insert(mediastoreCollection, contentValues);
                if (insert != null) {
                    try (final ParcelFileDescriptor openFileDescriptor = context.getContentResolver().openFileDescriptor(insert, "w", null)) {
                        if (openFileDescriptor != null) {
                            try (final FileOutputStream fileOutputStream = new FileOutputStream(openFileDescriptor.getFileDescriptor());
                                 final FileInputStream fileInputStream = new FileInputStream(file)) {
                                final byte[] buffer2 = new byte[10240];
                                while (true) {
                                    final int read2 = fileInputStream.read(buffer2);
                                    if (read2 == -1) {
                                        break;
                                    }
                                    fileOutputStream.write(buffer2, 0, read2);
                                }
                                // The local file is deleted only after the whole copy succeeded
                                // inside this block. The track's path and its database row then
                                // point at the MediaStore Uri.
                                file.delete();
                                track.isVideoItem = !this.mIsMp3;
                                if (this.mIsMp3) {
                                    track.filePath = insert.toString();
                                }
                                else {
                                    track.filePathVideo = insert.toString();
                                }
                                TrackDatabase.getInstance(context).updateTrackPath(track, insert.toString());
                            }
                        }
                    }
                }
            }
        }
        catch (Exception | Error ex6) {
            ex6.printStackTrace();
        }
        finally {
            new MediaScanner(context.getApplicationContext(), file);
        }
    }

    /**
     * Tags either the plain file (tempFile null) or a temporary copy of a document. With artwork
     * enabled and a thumbnail known, the work continues on a new thread after Picasso's callback
     * and ends in finishTagging. Otherwise tagging runs here and the final notifyFileMoved comes
     * from the finally block below.
     */
    public final void setTags(final File tempFile) {
        try {
            final File targetFile = (tempFile != null) ? tempFile : this.file;
            // Artwork loading is on by default. It is skipped when the preference is off or when
            // the track has no thumbnail link at all.
            final boolean loadArtwork = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(ResourceHelper.get(this.context, R.string.LargerProductPlugged), true);
            if (loadArtwork && (StringUtils.isNotEmpty(this.trackInfo.thumbnailLink) || StringUtils.isNotEmpty(this.trackInfo.thumbnailLinkHigh))) {
                this.notifyFileMoved(false, ResourceHelper.get(this.context, R.string.SuccessNewmanMax));
                final TrackMetadata metadata = new TrackMetadata(this.trackInfo.title, this.trackInfo.channelTitle);
                this.notifyFileMoved(false, ResourceHelper.get(this.context, R.string.IncludeFundamentalPublicPrimarilyHtml));
                if (this.mIsMp3) {
                    int n;
                    // On mobile data, unless that preference is set, audio artwork is requested at
                    // size 300 instead of 1000.
                    if (isMobile(this.context) && !PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(ResourceHelper.get(this.context, R.string.AddFieldeffectOpenglMechanism), false)) {
                        n = 300;
                    }
                    else {
                        n = 1000;
                    }
                    this.trackInfo.thumbnailLinkHigh = metadata.getArtworkUrlCustomSized(n);
                }
                // The condition is true exactly when thumbnailLinkHigh is empty. Then a URL built
                // from a resource pattern and the track id is used if it does not return 404,
                // which is a network check on this thread.
                if (!StringUtils.isNotEmpty(this.trackInfo.thumbnailLinkHigh) && (StringUtils.isEmpty(this.trackInfo.thumbnailLinkHigh) || StringUtils.isNotEmpty(this.trackInfo.thumbnailLinkHigh) && !this.trackInfo.thumbnailLinkHigh.contains(ResourceHelper.get(this.context, R.string.PluggedBroadAllowedVulkanVersion)))) {
                    final String format = String.format(ResourceHelper.get(this.context, R.string.BinaryPrototypeDates), this.trackInfo.id);
                    if (UrlChecker.isPageNot404(format)) {
                        this.trackInfo.thumbnailLinkHigh = format;
                    }
                }
                // Picasso delivers these callbacks on the main thread, so tagging moves to a new
                // thread for its file I/O. A failed load still tags, without a picture.
                final Target target = new Target() {
                    @Override
                    public void onBitmapFailed(final Exception ex, final Drawable drawable) {
                        MusicDownloader.pendingArtworkTargets.remove(this);
                        new Thread(() -> MusicDownloader.this.finishTagging(targetFile, null, metadata, tempFile)).start();
                        ex.printStackTrace();
                    }

                    // Each callback removes its target from the pending list first, so the strong
                    // reference lives only until the load ends.
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom loadedFrom) {
                        MusicDownloader.pendingArtworkTargets.remove(this);
                        new Thread(() -> MusicDownloader.this.finishTagging(targetFile, bitmap, metadata, tempFile)).start();
                    }

                    @Override
                    public void onPrepareLoad(final Drawable drawable) {
                    }
                };
                // Picasso must be started from the main thread
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Adding to the list on the main thread keeps every access to it on one
                    // thread, matching the callbacks.
                    MusicDownloader.pendingArtworkTargets.add(target);
                    Picasso.get().load(StringUtils.isNotEmpty(this.trackInfo.thumbnailLinkHigh) ? this.trackInfo.thumbnailLinkHigh : this.trackInfo.thumbnailLink).into(target);
                });
                // Returns before tagging is done. The temporary file is deleted and completion
                // reported later by finishTagging.
                return;
            }
            this.notifyFileMoved(false, ResourceHelper.get(this.context, R.string.SuccessNewmanMax));
            final TrackMetadata metadata2 = new TrackMetadata(this.trackInfo.title, this.trackInfo.channelTitle);
            this.notifyFileMoved(false, ResourceHelper.get(this.context, R.string.IncludeFundamentalPublicPrimarilyHtml));
            final String message = null;
            try {
                this.setTagInfo(this.context, targetFile, this.trackInfo, null, metadata2, tempFile != null);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                if (tempFile != null && tempFile.exists()) {
                    try {
                        tempFile.delete();
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
                // The final message is the resource text when no bitrate was read (bitrate at or
                // below 0), and null otherwise, as in finishTagging.
                this.notifyFileMoved(true, (this.trackInfo.bitrate <= 0) ? ResourceHelper.get(this.context, R.string.UnexpectedJobRunsAllen) : message);
            }
        }
        catch (Exception | Error ex4) {
            // On an unexpected failure the plain file is still handed to MediaScanner.
            ex4.printStackTrace();
            new MediaScanner(this.context, this.file);
        }
    }

    /**
     * Runs on the thread started by the artwork callback. setTagInfo catches its own failures, so
     * the finally block always deletes the temporary copy and sends the final notifyFileMoved.
     */
    private void finishTagging(final File targetFile, final Bitmap bitmap, final TrackMetadata metadata, final File tempFile) {
        try {
            this.setTagInfo(this.context, targetFile, this.trackInfo, bitmap, metadata, tempFile != null);
        }
        finally {
            if (tempFile != null && tempFile.exists()) {
                try {
                    tempFile.delete();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            this.notifyFileMoved(true, (this.trackInfo.bitrate > 0) ? null : ResourceHelper.get(this.context, R.string.UnexpectedJobRunsAllen));
        }
    }

    /**
     * Encodes the bitmap as PNG, or passes null when there is none. It writes the metadata fields
     * when lookup succeeded, otherwise the title for name, album and artist, with an empty final
     * argument. IOException propagates to the caller.
     */
    public final void setTagsWithMp4MetadataWriter(final File file, final Track track, final Bitmap bitmap, final TrackMetadata trackMetadata) throws IOException {
        byte[] byteArray;
        if (bitmap != null) {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byteArray = byteArrayOutputStream.toByteArray();
        }
        else {
            byteArray = null;
        }
        if (trackMetadata != null && trackMetadata.isSucceed) {
            new Mp4MetadataWriter(this.context).writeMetadata(file.getAbsolutePath(), trackMetadata.songName, trackMetadata.songAlbum, trackMetadata.songArtist, byteArray, "");
        }
        else {
            new Mp4MetadataWriter(this.context).writeMetadata(file.getAbsolutePath(), track.title, track.title, track.title, byteArray, "");
        }
    }
}
