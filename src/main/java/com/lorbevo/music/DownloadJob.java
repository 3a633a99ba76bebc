/*
 * Runs one audio or video download as a Runnable. run() either resumes a saved broken download or
 * asks TrackConverter for a direct link, then prepareFile() picks the output path and
 * runDownload() drives an OkDownload task whose listener writes shared fields that the worker
 * polls. A successful transfer is recorded in history and then tagged, copied back to a document
 * URI or into MediaStore, and announced by local broadcasts and DownloadService. Failures end in
 * one finish() call that stores a broken-download record. Some failures with no bytes received
 * loop back for a fresh link instead.
 */
package com.lorbevo.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointSQLiteHelper;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.exception.ServerCanceledException;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URLEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.commons.lang3.StringUtils;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.InvalidTagException;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.id3.ID3v24Frame;
import org.jaudiotagger.tag.id3.ID3v24Tag;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTALB;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTIT2;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTPE1;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

/**
 * One instance serves one download. run() executes on the worker thread it records, while
 * cancel(), interruptWorker(), checkTimeout() and showStopped() are called from other code. All of
 * them read and write the same plain fields, such as cancelled, error and paused, without locking.
 */
public class DownloadJob implements Runnable {

    /**
     * Shared by every job. Each run() replaces it with a new DecimalFormat, and both progress()
     * and showProgress() format through it, so a run() must have started in this process before
     * any progress is reported.
     */
    private static DecimalFormat numberFormat;

    private final Context context;
    private final boolean isAudio;
    public final VideoItem item;
    final int queueIndex;
    private final SpeedCalculator speedCalculator;
    private final NotificationManagerCompat notificationManager;
    /**
     * Stays -1 until runDownload copies the OkDownload task id. The id is then the key for
     * breakpoint removal and for the Target kept in DownloadService.tasks.
     */
    int taskId;
    /**
     * Set at the start of run() and cleared in its finally block. isStopped() reads its interrupt
     * flag.
     */
    private Thread workerThread;
    /**
     * Created in run(). It supplies the direct links, the broken-track record and the converter
     * speed statistics.
     */
    private TrackConverter extractor;
    /**
     * Set only when the download goes to a content URI, either from a tree in prepareFile() or
     * from a saved path in run(). When set, it is preferred over file for the transfer target and
     * for the recorded path.
     */
    private DocumentFile documentFile;
    private File file;
    private String url;
    /**
     * The total length, taken from infoReady or from a saved broken record. It also chooses the
     * copy-to-temp limit in transferContent().
     */
    private long fileSize;
    /**
     * The last cumulative byte count seen in progress(). It gives the speed delta and tells run()
     * whether any data arrived before an error.
     */
    private long lastBytes;
    /**
     * Follows lastBytes while downloading, but run() preloads it with the saved chunk on resume.
     * finish() stores it in the broken-download record.
     */
    private long progressBytes;
    private NotificationCompat.Builder notificationBuilder;
    private DownloadTask downloadTask;
    /**
     * False while an OkDownload task is outstanding. The wait loop in runDownload() ends only when
     * taskEnd sets it back to true.
     */
    private boolean taskDone;
    /**
     * Set by cancel() and interruptWorker(). The listener and the run() loop check it to stop
     * early.
     */
    private boolean cancelled;
    /**
     * Set only by checkTimeout(). It makes finish() wrap the message in an IOException.
     */
    private boolean timedOut;
    /**
     * Raised in connectEnd when the response header check rejects the link. It tells taskEnd and
     * run() that the cancel was only to fetch a fresh link.
     */
    private boolean refreshingLink;
    /**
     * True from taskStart until taskEnd, despite its name. checkTimeout() only acts while it is
     * true.
     */
    private boolean paused;
    /**
     * Makes finish() run its body once, even when both cancel() and the worker call it.
     */
    private boolean finished;
    /**
     * Refreshed by the listener callbacks. checkTimeout() measures 60 seconds of silence from it.
     */
    private long lastActivityTime;
    /**
     * Non-null only after taskEnd took its completed branch. saveBreakpoint() persists it when an
     * error is also held.
     */
    private BreakpointInfo breakpointInfo;
    /**
     * Time of the last progress notification. It limits showProgress() to one notification per
     * second.
     */
    private long lastNotifyTime;
    /**
     * Built on the first progress callback together with notificationBuilder and kept for the rest
     * of the job. resetState() does not clear it.
     */
    private String sizeLabel;
    /**
     * Outcome of the latest attempt. setError() mirrors it into item.exception.
     */
    private Exception error;

    DownloadJob(final VideoItem item, final boolean isAudio,
                            final Context context, final int queueIndex) {
        // Separate from the calculator OkDownload passes to progress(). This one is fed only the
        // byte deltas computed here, and taskEnd reads it for the converter speed statistics.
        this.speedCalculator = new SpeedCalculator();

        // Instance initialization.
        this.taskId = -1;
        this.documentFile = null;
        this.fileSize = 0L;
        this.lastBytes = 0L;
        this.progressBytes = 0L;
        this.url = null;
        this.notificationBuilder = null;
        this.error = null;
        this.timedOut = false;
        this.refreshingLink = false;
        this.cancelled = false;
        this.lastNotifyTime = 0L;
        this.breakpointInfo = null;
        this.paused = false;
        this.finished = false;
        this.lastActivityTime = System.currentTimeMillis();
        // Starts true, so nothing counts as outstanding until runDownload() clears it.
        this.taskDone = true;

        this.item = item;
        this.isAudio = isAudio;
        this.context = context;
        this.notificationManager = NotificationManagerCompat.from(context);
        this.queueIndex = queueIndex;
    }

    /**
     * Deletes a saved path that may be a content URI or a plain path. It returns false for null,
     * for a missing target or for any exception, and otherwise returns the result of the delete.
     */
    private boolean deleteFile(final String path) {
        try {
            if (path == null) {
                return false;
            }
            // Paths with this prefix are parsed as a single-document URI. Any other path is
            // treated as a file-system path.
            if (path.startsWith(EncryptedStrings.get(this.context, 2131952579))) {
                final DocumentFile file = DocumentFile.fromSingleUri(this.context, Uri.parse(path));
                if (file == null || !file.exists()) {
                    return false;
                }
                return file.delete();
            }
            final File file2 = new File(path);
            if (file2.exists()) {
                return file2.delete();
            }
            return false;
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Forgets a partial download completely, so the next task for the same id starts from zero and
     * not from a resume point. Deletion failures are only printed.
     */
    private void cleanupPartial() {
        // The breakpoint is removed from OkDownload's in-memory store and from its SQLite table.
        // loadToCache() then reloads the table so the two agree.
        OkDownload.with().breakpointStore().remove(this.taskId);
        final BreakpointSQLiteHelper breakpointSQLiteHelper = new BreakpointSQLiteHelper(this.context);
        breakpointSQLiteHelper.removeInfo(this.taskId);
        breakpointSQLiteHelper.loadToCache();
        breakpointSQLiteHelper.close();
        if (this.documentFile != null && this.documentFile.exists()) {
            try {
                this.documentFile.delete();
            }
            catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
        if (this.file != null && this.file.exists()) {
            try {
                this.file.delete();
                // Removed once more after the file is gone, so a breakpoint written in the
                // meantime for this id is also dropped.
                OkDownload.with().breakpointStore().remove(this.taskId);
            }
            catch (final Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * Runs one transfer attempt and blocks the worker until the listener reports the end. The
     * outcome is left in error, lastBytes, refreshingLink and breakpointInfo for run() to read.
     */
    private void runDownload() {
        // Clears the previous attempt's error, so the checks in run() see only this attempt.
        this.setError(null);
        this.downloadTask = this.buildTask();
        this.taskDone = false;
        this.lastActivityTime = System.currentTimeMillis();
        // Taken from the new task so that cleanupPartial() and loadThumbnail() key on this
        // attempt's id.
        this.taskId = this.downloadTask.getId();
        final DownloadListener4WithSpeed downloadListener4WithSpeed =
                new DownloadListener4WithSpeed() {
                    @Override
                    public void taskStart(final DownloadTask downloadTask) {
                        // Marks the task as running for checkTimeout(). taskEnd sets the flag back
                        // to false.
                        DownloadJob.this.paused = true;
                        DownloadJob.this.lastActivityTime = System.currentTimeMillis();
                        DownloadJob.this.breakpointInfo = null;
                    }

                    @Override
                    public void infoReady(final DownloadTask downloadTask, final BreakpointInfo
                            breakpointInfo, final boolean b,
                            final Listener4SpeedAssistExtend.Listener4SpeedModel listener4SpeedModel) {
                        // Copies the total length to the item as well, so later broadcasts carry
                        // it.
                        DownloadJob.this.fileSize = breakpointInfo.getTotalLength();
                        DownloadJob.this.item.filesize = DownloadJob.this.fileSize;
                        DownloadJob.this.lastActivityTime = System.currentTimeMillis();
                    }

                    @Override
                    public void blockEnd(final DownloadTask downloadTask, final int n, final BlockInfo
                            blockInfo, final SpeedCalculator speedCalculator) {
                    }

                    @Override
                    public void connectStart(final DownloadTask downloadTask, final int n, final Map map) {
                    }

                    @Override
                    public void progress(final DownloadTask downloadTask, final long n, final SpeedCalculator
                            speedCalculator) {
                        // After cancel() or an interrupt, further progress is ignored, so no
                        // notification or broadcast follows the stop.
                        if (DownloadJob.this.isStopped()) {
                            return;
                        }
                        DownloadJob.this.progressBytes = n;
                        // Only the growth since the last call goes to the calculator. For example,
                        // n = 300,000 after lastBytes = 200,000 adds 100,000 bytes.
                        DownloadJob.this.speedCalculator.downloading(n - DownloadJob.this.lastBytes);
                        DownloadJob.this.lastBytes = n;
                        DownloadJob.this.lastActivityTime = System.currentTimeMillis();
                        // The label and builder are made once. For example, fileSize 10,485,760
                        // becomes 10.0 before numberFormat and the suffix string are applied.
                        if (DownloadJob.this.sizeLabel == null) {
                            final NumberFormat numberFormat = DownloadJob.numberFormat;
                            final float n2 = DownloadJob.this.fileSize / 1024.0f;
                            DownloadJob.this.sizeLabel = numberFormat.format(
                                    n2 / 1024.0f) + EncryptedStrings.get(DownloadJob.this.context,
                                    2131952341);
                            DownloadJob.this.item.size = DownloadJob.this.sizeLabel;
                            DownloadJob.this.notificationBuilder = new NotificationCompat
                                    .Builder(DownloadJob.this.context, EncryptedStrings.get(
                                    DownloadJob.this.context, 2131952524))
                                    .setContentTitle(DownloadJob.this.item.title).setContentText("0" + EncryptedStrings.get(DownloadJob.this.context, 2131952531) +
                                            DownloadJob.this.sizeLabel).setProgress(100, 0, true)
                                    .setSmallIcon(17301633).setStyle(new NotificationCompat.BigTextStyle().bigText("0" +
                                            EncryptedStrings.get(DownloadJob.this.context, 2131952531)
                                            + DownloadJob.this.sizeLabel)).setContentIntent(PendingIntent.getActivity(DownloadJob.this.context, 0, new Intent(), App.getPendingIntentFlag(0)));
                        }
                        // The percent is derived from progressBytes over fileSize. For example,
                        // 5,242,880 of 10,485,760 bytes gives (int) 50.0 = 50.
                        DownloadJob.this.showProgress(
                                DownloadJob.this.notificationBuilder, (int) (DownloadJob.this.progressBytes / (double) DownloadJob.this.fileSize * 100.0),
                                DownloadJob.this.item, DownloadJob.this.progressBytes,
                                DownloadJob.this.sizeLabel + "\n" + speedCalculator.speed());
                    }

                    @Override
                    public void progressBlock(final DownloadTask downloadTask, final int n, final long bytes,
                                  final SpeedCalculator speedCalculator) {
                    }

                    @Override
                    public void connectEnd(final DownloadTask downloadTask, final int n, final int n2, final
                                  Map<String, List<String>> map) {
                        // Each connection starts from "not refreshing", so only the current
                        // response decides.
                        DownloadJob.this.lastActivityTime = System.currentTimeMillis();
                        DownloadJob.this.refreshingLink = false;
                        // Only the first value of this response header is checked.
                        final List <String> list = map.get(EncryptedStrings.get(DownloadJob.this
                                .context, 2131951938));
                        if (list != null && !list.isEmpty()) {
                            final String s = list.get(0);
                            // The accepted prefix differs between audio and video. A value without
                            // it marks the link for refresh.
                            if (DownloadJob.this.isAudio && !s.startsWith(EncryptedStrings.get
                                    (DownloadJob.this.context, 2131952233))) {
                                DownloadJob.this.refreshingLink = true;
                            }
                            else if (!DownloadJob.this.isAudio && !s.startsWith(EncryptedStrings.get(DownloadJob.this.context, 2131952029))) {
                                DownloadJob.this.refreshingLink = true;
                            }
                            // These four exact values are accepted even when the prefix check
                            // above failed.
                            if (s.equals(EncryptedStrings.get(DownloadJob.this.context, 2131952028))
                                    || s.equals(EncryptedStrings.get(DownloadJob.this.context,
                                    2131951687)) || s.equals(EncryptedStrings.get(DownloadJob.this.context, 2131952010)) || s.equals(EncryptedStrings.get(DownloadJob.this.context, 2131951678))) {
                                DownloadJob.this.refreshingLink = false;
                            }
                        }
                        else {
                            // A response without the header is treated like a rejected link.
                            DownloadJob.this.refreshingLink = true;
                        }
                        // The error is set before the cancel, so taskEnd sees refreshingLink
                        // together with an error. run() then drops the URL and extracts again.
                        if (DownloadJob.this.refreshingLink) {
                            DownloadJob.this.setError(new Exception(EncryptedStrings.get(DownloadJob.this.context,
                                    2131951906)));
                            downloadTask.cancel();
                        }
                    }

                    @Override
                    public void taskEnd(final DownloadTask downloadTask, final EndCause endCause, final
                    Exception ex, final SpeedCalculator speedCalculator) {
                        DownloadJob.this.paused = false;
                        DownloadJob.this.lastActivityTime = System.currentTimeMillis();
                        DownloadJob.this.breakpointInfo = null;
                        // A socket error after every byte has arrived is treated as a completed download.
                        if (endCause.equals(EndCause.COMPLETED) || (endCause.equals(EndCause.ERROR) &&
                                ex instanceof SocketException && DownloadJob.this.lastBytes ==
                                DownloadJob.this.fileSize)) {
                            // A completed transfer with no bytes becomes an IOException unless the
                            // allowEmptyDownloads setting is on.
                            if (DownloadJob.this.lastBytes == 0L && !AppSettings
                                    .getInstance(DownloadJob.this.context).allowEmptyDownloads) {
                                DownloadJob.this.setError(new IOException(EncryptedStrings.get
                                        (DownloadJob.this.context, 2131951695)));
                            }
                            else {
                                // Kept for saveBreakpoint(), which writes it only if an error is
                                // set later.
                                DownloadJob.this.breakpointInfo = downloadTask.getInfo();
                                DownloadJob.this.notifyComplete();
                                // The speed is stored in KiB/s through integer division. For
                                // example, 51,200 bytes per second gives 50.
                                if (DownloadJob.this.isAudio && DownloadJob.this
                                        .item.convertedWith >= 0 && DownloadJob.this.extractor.usedConversionAudio) {
                                    DownloadJob.this.extractor.saveConverterDownloadSpeed(DownloadJob.this.item.convertedWith, Math.round((int) DownloadJob.this.speedCalculator.getBytesPerSecondAndFlush()) / 1024);
                                }
                            }
                        }
                        else {
                            if (endCause.equals(EndCause.CANCELED)) {
                                // A cancel caused by link refresh ends the attempt without
                                // finish(), so run() can retry with a new link.
                                if (DownloadJob.this.refreshingLink) {
                                    DownloadJob.this.taskDone = true;
                                    return;
                                }
                                // A message set beforehand, for example by checkTimeout() or
                                // connectEnd, wins over the exception passed to this callback.
                                String message;
                                if (DownloadJob.this.error != null) {
                                    message = DownloadJob.this.error.getMessage();
                                }
                                else if (ex != null) {
                                    message = ex.getMessage();
                                }
                                else {
                                    message = null;
                                }
                                DownloadJob.this.finish(message);
                                // The row for this id is deleted and inserted again, so the stored
                                // breakpoint reflects the progress reached before the cancel.
                                if (downloadTask.getInfo() != null) {
                                    final BreakpointSQLiteHelper breakpointSQLiteHelper = new
                                            BreakpointSQLiteHelper(DownloadJob.this.context);
                                    try {
                                        breakpointSQLiteHelper.removeInfo(downloadTask.getId());
                                        breakpointSQLiteHelper.insert(downloadTask.getInfo());
                                    }
                                    catch (final IOException ex2) {
                                        ex2.printStackTrace();
                                    }
                                    finally {
                                        breakpointSQLiteHelper.close();
                                    }
                                }
                                DownloadJob.this.taskDone = true;
                                return;
                            }
                            // An earlier error is kept when OkDownload supplies no exception.
                            if (endCause.equals(EndCause.ERROR)) {
                                if (ex != null) {
                                    DownloadJob.this.setError(ex);
                                }
                                DownloadJob.this.taskDone = true;
                                return;
                            }
                            // Without an exception, the end cause name becomes the error message.
                            if (endCause.equals(EndCause.PRE_ALLOCATE_FAILED)) {
                                Exception error;
                                if (ex == null) {
                                    error = new Exception(endCause.name());
                                }
                                else {
                                    error = ex;
                                }
                                DownloadJob.this.setError(error);
                            }
                        }
                        // Any other end cause only ends the wait and leaves error unchanged.
                        DownloadJob.this.taskDone = true;
                    }
                };
        // execute starts the task with the listener. The loop below keeps the worker in this
        // method until taskEnd sets taskDone.
        this.downloadTask.execute(downloadListener4WithSpeed);
        while (!this.taskDone) {
            try {
                Thread.sleep(500L);
            }
            catch (final InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Chooses the output location and writes it to the item's filePath or filePathVideo. It may
     * also set documentFile when the download folder is a tree URI.
     */
    private File prepareFile(final VideoItem mediaItem, final boolean overwrite) {
        String s;
        // Audio made with converter 4 gets its own extension string. Other audio and all video
        // each get a fixed one.
        if (this.isAudio) {
            if (mediaItem.convertedWith == 4) {
                s = EncryptedStrings.get(this.context, 2131951644);
            }
            else {
                s = EncryptedStrings.get(this.context, 2131951728);
            }
        }
        else {
            s = EncryptedStrings.get(this.context, 2131951630);
        }
        // On an audio retry the earlier file with the same extension is deleted and its File
        // object reused. When the delete succeeds, its breakpoint is dropped too.
        if (this.isAudio && this.file != null && this.file.getAbsolutePath().endsWith(s)) {
            if (this.deleteFile(this.file.getPath())) {
                OkDownload.with().breakpointStore().remove(this.taskId);
            }
            return this.file;
        }
        final String downloadPath = App.getPathForDownloads(this.context);
        // The first pass strips runs of characters outside its class from the title. The joined
        // name then has each character of the second set replaced by a string.
        final String fileName = (mediaItem.title.replaceAll("[^\\w\\s.-\\[\\]()]+", "") + EncryptedStrings.get(this.context, 2131952525) + s).replaceAll("[|?*<\":>+\\[\\]/'\\\\]", EncryptedStrings.get(this.context, 2131952324));
        // A download folder with this prefix is a tree URI, so a document is created in it with
        // the matching MIME type.
        if (downloadPath.startsWith(EncryptedStrings.get(this.context, 2131952579))) {
            final DocumentFile tree = DocumentFile.fromTreeUri(this.context, Uri.parse(downloadPath));
            if (tree != null) {
                String mimeType;
                if (this.isAudio) {
                    mimeType = EncryptedStrings.get(this.context, 2131952568);
                }
                else {
                    mimeType = EncryptedStrings.get(this.context, 2131952147);
                }
                this.documentFile = tree.createFile(mimeType, fileName);
            }
        }
        // The plain File path is built even when a document exists. buildTask() and the path
        // recording below prefer documentFile.
        File file = new File(downloadPath + EncryptedStrings.get(this.context, 2131952531) + fileName);
        // Without overwrite, the last four characters of fileName are dropped and n is inserted
        // between two strings before the extension. n counts 1, 2, 3 and so on until no such file
        // exists.
        if (!overwrite) {
            int n = 0;
            while (file.exists()) {
                ++n;
                file = new File(downloadPath + EncryptedStrings.get(this.context, 2131952531)
                        + fileName.substring(0, fileName.length() - 4) + EncryptedStrings.get(this.context, 2131951880) + n + EncryptedStrings.get(this.context, 2131952294) + EncryptedStrings.get(this.context, 2131952525) + s);
            }
        }
        // Missing parent folders are created, and failures are only printed.
        final File parentFile = file.getParentFile();
        if (parentFile != null) {
            try {
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
            catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
        if (this.isAudio) {
            String filePath;
            if (this.documentFile != null) {
                filePath = this.documentFile.getUri().toString();
            }
            else {
                filePath = file.getAbsolutePath();
            }
            mediaItem.filePath = filePath;
        }
        else {
            String filePathVideo;
            if (this.documentFile != null) {
                filePathVideo = this.documentFile.getUri().toString();
            }
            else {
                filePathVideo = file.getAbsolutePath();
            }
            mediaItem.filePathVideo = filePathVideo;
        }
        return file;
    }

    /**
     * True after interruptWorker() or cancel(). It reads workerThread, so it belongs to the time
     * run() is active.
     */
    private boolean isStopped() {
        return this.workerThread.isInterrupted() || this.cancelled;
    }

    /**
     * True only when an active network exists and its type is 0. Any exception, a missing service
     * or no active network gives false.
     */
    static boolean isMobileConnected(final Context context) {
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
                    "connectivity");
            if (connectivityManager != null) {
                final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.getType() == 0) {
                    return true;
                }
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Same check as isMobileConnected(), but for type 1.
     */
    static boolean isWifiConnected(final Context context) {
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
                    "connectivity");
            if (connectivityManager != null) {
                final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.getType() == 1) {
                    return true;
                }
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the Target in DownloadService.tasks before loading, because Picasso holds targets
     * only weakly. postProcess() calls this on the main thread, since Picasso requires into()
     * there.
     */
    private void loadThumbnail(final Target target) {
        DownloadService.tasks.put(this.taskId, target);
        // The high-resolution link is used when it is non-empty, and the normal thumbnail link
        // otherwise.
        Picasso.get().load(StringUtils.isEmpty(this.item.thumbnailLinkHigh) ? this.item.thumbnailLink :
                this.item.thumbnailLinkHigh).into(target);
    }

    /**
     * Called from run()'s finally block. It persists the completed-task breakpoint only when an
     * error is also held.
     */
    private void saveBreakpoint() {
        if (this.error == null || this.breakpointInfo == null) {
            return;
        }
        final BreakpointSQLiteHelper breakpointSQLiteHelper = new BreakpointSQLiteHelper(this.context);
        try {
            // When insert fails, an update is tried instead, but only for info with a positive
            // total length.
            breakpointSQLiteHelper.insert(this.breakpointInfo);
        }
        catch (final Error | Exception error) {
            error.printStackTrace();
            if (this.breakpointInfo.getTotalLength() > 0L) {
                try {
                    breakpointSQLiteHelper.updateInfo(this.breakpointInfo);
                }
                catch (final IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        breakpointSQLiteHelper.close();
    }

    /**
     * Builds the OkDownload task for this.url. It targets documentFile's URI when one exists and
     * this.file otherwise. Both branches add the same headers.
     */
    private DownloadTask buildTask() {
        if (this.documentFile != null) {
            // Progress callbacks arrive at most every 150 ms. showProgress() throttles
            // notifications further.
            final DownloadTask.Builder builder = new DownloadTask.Builder(this.url, this.documentFile.getUri()).setMinIntervalMillisCallbackProcess(150);
            try {
                // Each optional header has its own try, so a failure in one still lets the others
                // be added.
                builder.addHeader(EncryptedStrings.get(this.context, 2131952238), EncryptedStrings.get
                        (this.context, 2131952219));
            }
            catch (final Exception ex) {
                ex.printStackTrace();
            }
            try {
                // Unless skip_self_referer is set, this header carries the URL-encoded
                // customReferer, or this.url when customReferer is null.
                if (!this.item.skip_self_referer) {
                    builder.addHeader(EncryptedStrings.get(this.context, 2131952084), URLEncoder.encode(this.item.customReferer != null ? this.item.customReferer : this.url, EncryptedStrings.get(this.context, 2131951641)));
                }
            }
            catch (final Exception ex2) {
                ex2.printStackTrace();
            }
            if (this.item.cookie3 != null) {
                try {
                    builder.addHeader(EncryptedStrings.get(this.context, 2131952297), this.item.cookie3);
                }
                catch (final Exception ex3) {
                    ex3.printStackTrace();
                }
            }
            // One of two values is chosen by backup_user_agent. This header is added in every
            // case.
            if (this.item.backup_user_agent) {
                builder.addHeader(EncryptedStrings.get(this.context, 2131952024), EncryptedStrings.get(
                        this.context, 2131952056));
            }
            else {
                builder.addHeader(EncryptedStrings.get(this.context, 2131952024), EncryptedStrings.get(
                        this.context, 2131952543));
            }
            return builder.build();
        }
        final DownloadTask.Builder builder2 = new DownloadTask.Builder(this.url, this.file).setMinIntervalMillisCallbackProcess(150);
        try {
            builder2.addHeader(EncryptedStrings.get(this.context, 2131952238), EncryptedStrings.get(
                    this.context, 2131952219));
        }
        catch (final Exception ex4) {
            ex4.printStackTrace();
        }
        try {
            if (!this.item.skip_self_referer) {
                builder2.addHeader(EncryptedStrings.get(this.context, 2131952084), URLEncoder.encode(this.item.customReferer != null ? this.item.customReferer : this.url, EncryptedStrings.get(this.context, 2131951641)));
            }
        }
        catch (final Exception ex5) {
            ex5.printStackTrace();
        }
        if (this.item.cookie3 != null) {
            try {
                builder2.addHeader(EncryptedStrings.get(this.context, 2131952297), this.item.cookie3);
            }
            catch (final Exception ex6) {
                ex6.printStackTrace();
            }
        }
        if (this.item.backup_user_agent) {
            builder2.addHeader(EncryptedStrings.get(this.context, 2131952024), EncryptedStrings.get(
                    this.context, 2131952056));
        }
        else {
            builder2.addHeader(EncryptedStrings.get(this.context, 2131952024), EncryptedStrings.get(
                    this.context, 2131952543));
        }
        // When build fails for a file target, the partial state is cleared and build runs once
        // more. A second failure reaches run()'s catch.
        try {
            return builder2.build();
        }
        catch (Exception ex7) {
            ex7.printStackTrace();
            this.cleanupPartial();
            return builder2.build();
        }
    }

    /**
     * Ends the job with an error exactly once. It stores a broken-download record for later
     * resume, removes the progress notification, and reports through a local broadcast and
     * DownloadService.
     */
    private void finish(final String localizedMessage) {
        if (this.finished) {
            return;
        }
        this.finished = true;
        Exception ex;
        // For example, cancel() or a null message gives the generic string. A timeout with message
        // "x" gives IOException("x"), and otherwise Exception("x").
        if (this.cancelled || localizedMessage == null) {
            ex = new Exception(EncryptedStrings.get(this.context, 2131952108));
        }
        else if (this.timedOut) {
            ex = new IOException(localizedMessage);
        }
        else {
            ex = new Exception(localizedMessage);
        }
        this.setError(ex);
        // Locks on the shared context, so other code locking the same object does not interleave
        // with this database write.
        synchronized (this.context) {
            String absolutePath;
            if (this.documentFile != null) {
                absolutePath = this.documentFile.getUri().toString();
            }
            else if (this.file != null) {
                absolutePath = this.file.getAbsolutePath();
            }
            else {
                absolutePath = "";
            }
            // The record keeps the content URI or file path (empty when neither exists), sizes,
            // URL and thumbnail, so run() can resume from saved.chunk later.
            DownloadDatabase.getInstance(this.context).addBrokenDownload(this.item.id, absolutePath, this.item.title, this.isAudio ? 1 : 0, this.fileSize, this.progressBytes, this.url, (this.item.thumbnailLinkHigh != null && !this.item.thumbnailLinkHigh.isEmpty()) ? this.item.thumbnailLinkHigh : this.item.thumbnailLink);
        }
        // Audio notifications use item.idx and video uses -idx, so both kinds of one item can be
        // shown side by side.
        if (this.notificationManager.areNotificationsEnabled()) {
            if (this.isAudio) {
                this.notificationManager.cancel(this.item.idx);
            }
            else {
                this.notificationManager.cancel(-this.item.idx);
            }
        }
        final Intent intent = new Intent(EncryptedStrings.get(this.context, 2131952200));
        // The worker thread can still set its own error meanwhile, so the one set above is used.
        this.item.description = ex.getMessage();
        this.item.exception = ex;
        intent.putExtra(EncryptedStrings.get(this.context, 2131952169), this.item);
        // Type 7 is sent for audio and 8 for video. DownloadService gets the same item and type
        // below.
        intent.putExtra(EncryptedStrings.get(this.context, 2131951881), this.isAudio ? 7 : 8);
        intent.putExtra(EncryptedStrings.get(this.context, 2131952240), this.item.description);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        final Intent intent2 = new Intent(this.context, DownloadService.class);
        intent2.putExtra(EncryptedStrings.get(this.context, 2131952169), this.item);
        intent2.putExtra(EncryptedStrings.get(this.context, 2131951881), this.isAudio ? 7 : 8);
        try {
            this.context.startService(intent2);
        }
        catch (final Exception ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Replaces the progress notification with a finished one that opens the file, unless
     * Globals.option_clear_notifications is set. It then reports type 5 or 6 by broadcast and
     * through DownloadService.
     */
    private void notifyComplete() {
        if (this.notificationManager.areNotificationsEnabled()) {
            if (this.isAudio) {
                this.notificationManager.cancel(this.item.idx);
            }
            else {
                this.notificationManager.cancel(-this.item.idx);
            }
            if (!Globals.option_clear_notifications) {
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, EncryptedStrings.get(this.context, 2131952524)).setContentTitle(this.item.title).setContentText(EncryptedStrings.get(this.context, 2131952057)).setProgress(0, 0, false).setSmallIcon(17301634).setOngoing(false).setPriority(1).setContentIntent(PendingIntent.getActivity(this.context, 0, new Intent(), App.getPendingIntentFlag(0)));
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(268435457);
                // The view intent uses this.file even when the data went to documentFile.
                final Uri uri = App.GetUriForFile(this.context, this.file);
                String type;
                if (this.isAudio) {
                    type = EncryptedStrings.get(this.context, 2131952568);
                }
                else {
                    type = EncryptedStrings.get(this.context, 2131952147);
                }
                intent.setDataAndType(uri, type);
                builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, App.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT)));
                builder.setAutoCancel(true);
                Notification notification = builder.build();
                if (this.isAudio) {
                    this.notificationManager.notify(this.item.idx, notification);
                }
                else {
                    this.notificationManager.notify(-this.item.idx, notification);
                }
            }
        }
        // Set before the broadcast, so listeners receive the item with this flag.
        this.item.isDeleteDisabled = true;
        final Intent intent2 = new Intent(EncryptedStrings.get(this.context, 2131952200));
        intent2.putExtra(EncryptedStrings.get(this.context, 2131952169), this.item);
        intent2.putExtra(EncryptedStrings.get(this.context, 2131951881), this.isAudio ? 5 : 6);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent2);
        final Intent intent3 = new Intent(this.context, DownloadService.class);
        intent3.putExtra(EncryptedStrings.get(this.context, 2131952169), this.item);
        intent3.putExtra(EncryptedStrings.get(this.context, 2131951881), this.isAudio ? 5 : 6);
        try {
            this.context.startService(intent3);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a notification for the item and broadcasts type 11 or 12. run() calls it on start and
     * again before the main loop.
     */
    private void notifyStopped() {
        if (this.notificationManager.areNotificationsEnabled()) {
            final PendingIntent activity = PendingIntent.getActivity(this.context, 0, new Intent(),
                    App.getPendingIntentFlag(0));
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context,
                    EncryptedStrings.get(this.context, 2131952524)).setContentTitle(this.item.title).setContentText(EncryptedStrings.get
                    (this.context, 2131951910)).setContentIntent(activity).setSmallIcon(17301633).setOngoing(false).setPriority(1);
            final Notification notification = builder.build();
            if (this.isAudio) {
                this.notificationManager.notify(this.item.idx, notification);
            }
            else {
                this.notificationManager.notify(-this.item.idx, notification);
            }
        }
        final Intent intent = new Intent(EncryptedStrings.get(this.context, 2131952200));
        intent.putExtra(EncryptedStrings.get(this.context, 2131952169), this.item);
        intent.putExtra(EncryptedStrings.get(this.context, 2131951881), this.isAudio ? 11 : 12);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * Updates the progress notification at most once a second, but sends the progress broadcast on
     * every call.
     */
    private void showProgress(final NotificationCompat.Builder notificationBuilder, final int percent,
                              final VideoItem mediaItem, final long bytes,
                              final String s) {
        // For example, 1,500 ms after the last update a notification is posted. At 800 ms it is
        // skipped while the broadcast below still goes out.
        if (this.notificationManager.areNotificationsEnabled() && System.currentTimeMillis() - this.lastNotifyTime >
                1000L) {
            this.lastNotifyTime = System.currentTimeMillis();
            // Bytes become MiB, for example 5,242,880 / 1,048,576 = 5.0. The same text is used for
            // the collapsed and expanded views.
            notificationBuilder.setProgress(100, percent, false).setContentText(DownloadJob.numberFormat.format(bytes /
                    1048576.0f) + EncryptedStrings.get(this.context, 2131952531) + s +
                    " " + EncryptedStrings.get(this.context, 2131951880) +
                    percent + EncryptedStrings.get(this.context, 2131952575) + EncryptedStrings.get
                    (this.context, 2131952294)).setOngoing(false).setStyle(new NotificationCompat.BigTextStyle().bigText(DownloadJob.numberFormat.format(bytes / 1048576.0f) + EncryptedStrings.get(this.context, 2131952531) + s + " " + EncryptedStrings.get(this.context, 2131951880) + percent + EncryptedStrings.get(this.context, 2131952575) + EncryptedStrings.get(this.context, 2131952294))).setPriority(1);
            final Notification notification = notificationBuilder.build();
            if (this.isAudio) {
                this.notificationManager.notify(mediaItem.idx, notification);
            }
            else {
                this.notificationManager.notify(-mediaItem.idx, notification);
            }
        }
        final Intent intent = new Intent(EncryptedStrings.get(this.context, 2131952200));
        intent.putExtra(EncryptedStrings.get(this.context, 2131952572), mediaItem.title);
        intent.putExtra(EncryptedStrings.get(this.context, 2131952103), mediaItem.id);
        intent.putExtra(EncryptedStrings.get(this.context, 2131951710), mediaItem.idx);
        intent.putExtra(EncryptedStrings.get(this.context, 2131951699), percent);
        intent.putExtra(EncryptedStrings.get(this.context, 2131952511), DownloadJob.numberFormat.format(bytes / 1024.0f / 1024.0f) + EncryptedStrings.get(this.context, 2131952531) + s);
        // Type 3 for audio and 4 for video. The percent and title travel as separate extras.
        intent.putExtra(EncryptedStrings.get(this.context, 2131951881), this.isAudio ? 3 : 4);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * Used only through showStopped(). It posts its own notification text and broadcasts type 1 or
     * 2.
     */
    private void notifyStoppedOrResult() {
        if (this.notificationManager.areNotificationsEnabled()) {
            final PendingIntent activity = PendingIntent.getActivity(this.context, 0, new Intent(),
                    App.getPendingIntentFlag(0));
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context,
                    EncryptedStrings.get(this.context, 2131952524)).setContentTitle(this.item.title).setContentText(EncryptedStrings.get
                    (this.context, 2131952546)).setContentIntent(activity).setSmallIcon(17301633).setOngoing(false).setPriority(1);
            final Notification notification = builder.build();
            if (this.isAudio) {
                this.notificationManager.notify(this.item.idx, notification);
            }
            else {
                this.notificationManager.notify(-this.item.idx, notification);
            }
        }
        final Intent intent = new Intent(EncryptedStrings.get(this.context, 2131952200));
        intent.putExtra(EncryptedStrings.get(this.context, 2131952169), this.item);
        intent.putExtra(EncryptedStrings.get(this.context, 2131951881), this.isAudio ? 1 : 2);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * Runs after a successful transfer. It records converter statistics and history, then either
     * post-processes the file or reports completion straight away.
     */
    private void transferContent() {
        // Each converter is listed once, however many downloads succeed with it.
        if (!this.item.succeedWithConverter.contains(this.item.convertedWith)) {
            this.item.succeedWithConverter.add(this.item.convertedWith);
        }
        this.item.saveConverterStats(this.context);
        // Audio and video go to separate history calls, each with the content URI or the file
        // path.
        if (this.isAudio) {
            final DownloadDatabase history = DownloadDatabase.getInstance(this.context);
            final VideoItem item = this.item;
            final String id = item.id;
            String absolutePath;
            if (this.documentFile != null) {
                absolutePath = this.documentFile.getUri().toString();
            }
            else {
                absolutePath = this.file.getAbsolutePath();
            }
            history.addDownload(id, absolutePath, this.item.title);
        }
        else {
            final DownloadDatabase history2 = DownloadDatabase.getInstance(this.context);
            final VideoItem item2 = this.item;
            final String id2 = item2.id;
            String absolutePath2;
            if (this.documentFile != null) {
                absolutePath2 = this.documentFile.getUri().toString();
            }
            else {
                absolutePath2 = this.file.getAbsolutePath();
            }
            history2.addDownloadVideo(id2, absolutePath2, this.item.title);
        }
        // A plain file is tagged in place. The null argument tells postProcess() that there is no
        // temp copy to write back.
        if (this.documentFile == null) {
            this.postProcess(null);
            return;
        }
        // Document targets are copied to a temp file only below the size limit. For example,
        // 15,000,000 bytes of audio are processed, while 25,000,000 skip tagging.
        if ((this.isAudio && this.fileSize < 20000000L) || (!this.isAudio && this.fileSize <
                40000000L)) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                // The temp name comes from System.nanoTime(). For audio, only converter 4 gets the
                // other suffix, as in prepareFile(), and the extension decides the tagging path in
                // writeOutput().
                final File tempFile = File.createTempFile(String.valueOf(System.nanoTime()),
                        EncryptedStrings.get(this.context, 2131952585) + (this.isAudio ?
                                (((this.item.convertedWith == 4) ? EncryptedStrings.get(this.context,
                                        2131951644) : (this.isAudio ?
                                                EncryptedStrings.get(this.context,
                                                        2131951728) :
                                                EncryptedStrings.get(this.context, 2131951630)))) : (this.isAudio ? EncryptedStrings.get
                                (this.context, 2131951728) : EncryptedStrings
                                .get(this.context, 2131951630))));
                inputStream = this.context.getContentResolver().openInputStream(this.documentFile.getUri());
                if (inputStream != null) {
                    fileOutputStream = new FileOutputStream(tempFile);
                    // The document is read into the temp file in 10,240-byte chunks.
                    final byte[] array = new byte[10240];
                    while (true) {
                        final int read = inputStream.read(array);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(array, 0, read);
                    }
                    // Both streams are closed before postProcess(), so the temp file is complete
                    // when it is tagged. The finally block closes them again.
                    inputStream.close();
                    fileOutputStream.close();
                    this.postProcess(tempFile);
                }
            }
            catch (final Exception | Error ex) {
                ex.printStackTrace();
            }
            finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    }
                    catch (final IOException ex3) {
                        ex3.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    }
                    catch (final IOException ex4) {
                        ex4.printStackTrace();
                    }
                }
            }
            return;
        }
        // Over the limit, the document keeps its data untagged and completion is broadcast at
        // once.
        this.broadcastResult(true, EncryptedStrings.get(this.context, 2131952057));
    }

    /**
     * Clears the per-attempt transfer state before run() starts fresh after a resume path. Flags
     * such as refreshingLink and the size label are left as they are.
     */
    private void resetState() {
        this.lastBytes = 0L;
        this.fileSize = 0L;
        this.progressBytes = 0L;
        this.documentFile = null;
        this.file = null;
        this.url = null;
        this.setError(null);
    }

    private void setWorkerThread(final Thread workerThread) {
        this.workerThread = workerThread;
    }

    /**
     * Prints a non-null error and keeps the job and the item in step. Passing null clears both.
     */
    private void setError(final Exception error) {
        if (error != null) {
            error.printStackTrace();
        }
        this.error = error;
        this.item.exception = error;
    }

    /**
     * Writes tags into file, optionally copies it back to documentFile, and may move it into
     * MediaStore. Every exception is caught here, and a MediaScanner is created for the file
     * whatever happens.
     */
    private void writeOutput(final Context context, final File file, final VideoItem
            mediaItem, final Bitmap bitmap, final SongInfo trackInfo, final boolean copyBack) {
        try {
            // Audio whose name lacks the converter-4 extension is tagged through tagAudio(). An
            // invalid audio frame there falls back to the MP4 writer, which also handles video and
            // converter-4 audio.
            if (this.isAudio && !file.getName().endsWith(EncryptedStrings.get(context, 2131951644))) {
                try {
                    tagAudio(context, file, mediaItem, bitmap, trackInfo);
                }
                catch (final InvalidAudioFrameException ex) {
                    this.writeWithTags(file, mediaItem, bitmap, trackInfo);
                }
            }
            else {
                this.writeWithTags(file, mediaItem, bitmap, trackInfo);
            }
            // copyBack is true only when file is a temp copy. Its bytes then overwrite the
            // document in 50,240-byte chunks.
            if (copyBack) {
                try (final OutputStream outputStream = context.getContentResolver().openOutputStream(this.documentFile.getUri())) {
                    final InputStream inputStream = new FileInputStream(file);
                    try {
                        if (outputStream != null) {
                            final byte[] array = new byte[50240];
                            while (true) {
                                final int read = inputStream.read(array);
                                if (read == -1) {
                                    break;
                                }
                                outputStream.write(array, 0, read);
                            }
                        }
                    }
                    catch (final Throwable t) {
                        try {
                            inputStream.close();
                        }
                        catch (final Throwable t2) {
                            t.addSuppressed(t2);
                        }
                        throw t;
                    }
                    inputStream.close();
                }
                catch (final FileNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
            // The file is copied into a new MediaStore row only when scoped storage is forced and
            // App decides this path needs it.
            if (App.isScopedStorageForced() && App.needsMediaStore(context, file.getAbsolutePath())) {
                ParcelFileDescriptor openFileDescriptor = null;
                final Uri insert;
                final ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
                final Uri collection = App.getMediastoreCollection(this.isAudio);
                String s;
                if (this.isAudio) {
                    s = EncryptedStrings.get(context, 2131952568);
                }
                else {
                    s = EncryptedStrings.get(context, 2131952147);
                }
                final ContentValues values = new ContentValues();
                values.put("_display_name", this.item.title);
                values.put("mime_type", s);
                // is_pending exists only from API 29. It is written as 0, so the row is visible at
                // once.
                if (Build.VERSION.SDK_INT >= 29) {
                    values.put("is_pending", Integer.valueOf(0));
                }
                if ((insert = contentResolver.insert(collection, values)) != null) {
                    try {
                        openFileDescriptor = context.getContentResolver().openFileDescriptor(insert, "w", null);
                        if (openFileDescriptor != null) {
                            final FileOutputStream fileOutputStream2 = new FileOutputStream(openFileDescriptor.getFileDescriptor());
                            try {
                                final FileInputStream fileInputStream = new FileInputStream(file);
                                try {
                                    final byte[] array2 = new byte[10240];
                                    while (true) {
                                        final int read2 = fileInputStream.read(array2);
                                        if (read2 == -1) {
                                            break;
                                        }
                                        fileOutputStream2.write(array2, 0, read2);
                                    }
                                    // After the copy the local file is deleted. The item and the
                                    // database then point at the new content URI.
                                    file.delete();
                                    mediaItem.isVideoItem = !this.isAudio;
                                    if (this.isAudio) {
                                        mediaItem.filePath = insert.toString();
                                    }
                                    else {
                                        mediaItem.filePathVideo = insert.toString();
                                    }
                                    DownloadDatabase.getInstance(context).updateTrackPath(mediaItem, insert.toString());
                                    fileInputStream.close();
                                }
                                catch (final Throwable t3) {
                                    try {
                                        fileInputStream.close();
                                    }
                                    catch (final Throwable t4) {
                                        t3.addSuppressed(t4);
                                    }
                                    throw t3;
                                }
                            }
                            finally {
                                fileOutputStream2.close();
                            }
                        }
                    }
                    catch (final Exception | Error ex) {
                        ex.printStackTrace();
                    }
                    finally {
                        if (openFileDescriptor != null) {
                            openFileDescriptor.close();
                        }
                    }
                }
            }
        }
        catch (final Exception | Error ex2) {
            ex2.printStackTrace();
        }
        finally {
            // Created even when tagging or copying failed, and for the file as it now stands,
            // which may be deleted.
            new MediaScanner(context.getApplicationContext(), file);
        }
    }

    /**
     * Tags file, or this.file when file is null, and broadcasts the result. With cover art on and
     * a thumbnail link, the writing happens later on a new thread once Picasso delivers or fails
     * the bitmap.
     */
    private void postProcess(final File file) {
        try {
            File file2;
            if (file != null) {
                file2 = file;
            }
            else {
                file2 = this.file;
            }
            // The two broadcasts below are progress steps with done=false. Only the final
            // broadcast in each branch sends done=true.
            if (App.isCoverArtEnabled(this.context) && (StringUtils.isNotEmpty(this
                    .item.thumbnailLink) || StringUtils.isNotEmpty(this.item.thumbnailLinkHigh))) {
                this.broadcastResult(false, EncryptedStrings.get(this.context,
                        2131952577));
                final SongInfo trackInfo =
                        new SongInfo(this.item.title, this.item.channelTitle);
                this.broadcastResult(false, EncryptedStrings.get(this.context, 2131952394));
                // On mobile without the high-quality setting, artwork is requested at 300.
                // Otherwise it is requested at 1000.
                if (this.isAudio) {
                    int n;
                    if (isMobileConnected(this.context) && !App.isHighQualityOnMobile(this.context)) {
                        n = 300;
                    }
                    else {
                        n = 1000;
                    }
                    this.item.thumbnailLinkHigh = trackInfo.getArtworkUrlCustomSized(n);
                }
                // The condition reduces to thumbnailLinkHigh being empty. In that case a URL
                // formatted with item.id is used, but only if HttpHelper finds the page.
                if (!StringUtils.isNotEmpty(this.item.thumbnailLinkHigh) && (StringUtils.isEmpty(this.item.thumbnailLinkHigh) || (StringUtils.isNotEmpty(this.item.thumbnailLinkHigh) && !this.item.thumbnailLinkHigh.contains(EncryptedStrings.get(this.context, 2131951845))))) {
                    final String format = String.format(EncryptedStrings.get(this.context, 2131952211), this.item.id);
                    if (HttpHelper.isPageNot404(format)) {
                        this.item.thumbnailLinkHigh = format;
                    }
                }
                // Copied into final locals so the anonymous Target and its lambdas can use them.
                final File outputFile = file2;
                final File tempFile = file;
                final Target target = new Target() {
                    // Writes tags without a cover, deletes the temp copy, and broadcasts done. The
                    // message is null when tagAudio() stored a bitrate above 0. The Target is then
                    // released from DownloadService.tasks.
                    private void writeWithoutCover(final File output, final SongInfo info, final File temp) {
                        try {
                            DownloadJob.this.writeOutput(DownloadJob.this.context, output,
                                    DownloadJob.this.item, null, info, temp != null);
                        }
                        catch (final Exception ex) {
                            ex.printStackTrace();
                        }
                        finally {
                            if (temp != null && temp.exists()) {
                                try {
                                    temp.delete();
                                }
                                catch (final Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            DownloadJob.this.broadcastResult(true, (DownloadJob.this.item.bitrate > 0) ? null
                                    : EncryptedStrings.get(DownloadJob.this.context, 2131952057));
                        }
                        DownloadService.tasks.remove(Integer.valueOf(DownloadJob.this.taskId));
                    }

                    // Same as writeWithoutCover() but embeds the loaded bitmap.
                    private void writeWithCover(final File output, final Bitmap bitmap, final SongInfo info,
                                                final File temp) {
                        try {
                            DownloadJob.this.writeOutput(DownloadJob.this.context, output,
                                    DownloadJob.this.item, bitmap, info, temp != null);
                        }
                        catch (final Exception ex) {
                            ex.printStackTrace();
                        }
                        finally {
                            if (temp != null && temp.exists()) {
                                try {
                                    temp.delete();
                                }
                                catch (final Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            DownloadJob.this.broadcastResult(true, (DownloadJob.this.item.bitrate > 0) ? null
                                    : EncryptedStrings.get(DownloadJob.this.context, 2131952057));
                        }
                        DownloadService.tasks.remove(Integer.valueOf(DownloadJob.this.taskId));
                    }

                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom loadedFrom) {
                        // Picasso delivers on the main thread, so the file work moves to a new
                        // thread.
                        new Thread(() -> writeWithCover(outputFile, bitmap, trackInfo, tempFile)).start();
                    }

                    @Override
                    public void onBitmapFailed(final Exception ex, final Drawable drawable) {
                        new Thread(() -> writeWithoutCover(outputFile, trackInfo, tempFile)).start();
                        ex.printStackTrace();
                    }

                    @Override
                    public void onPrepareLoad(final Drawable drawable) {
                    }
                };
                // Picasso's into() must be called on the main thread, so the load is posted there
                // and this worker returns at once.
                new Handler(Looper.getMainLooper()).post(() -> this.loadThumbnail(target));
            }
            else {
                // Without cover art, tagging runs on the worker itself and the temp copy is
                // deleted afterwards.
                this.broadcastResult(false, EncryptedStrings.get(this.context, 2131952577));
                final SongInfo trackInfo2 = new SongInfo(this.item.title, this.item.channelTitle);
                this.broadcastResult(false, EncryptedStrings.get(this.context, 2131952394));
                try {
                    this.writeOutput(this.context, file2, this.item, null, trackInfo2, file != null);
                    try {
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }
                    catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                }
                catch (final Exception ex2) {
                    ex2.printStackTrace();
                }
                finally {
                    try {
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }
                    catch (final Exception ex3) {
                        ex3.printStackTrace();
                    }
                    // Sent from finally, so completion is reported even when writing failed.
                    this.broadcastResult(true, (this.item.bitrate > 0) ? null : EncryptedStrings.get(this.context, 2131952057));
                }
            }
        }
        catch (final Exception | Error ex4) {
            ex4.printStackTrace();
            new MediaScanner(this.context, this.file);
        }
    }

    /**
     * Writes title, album, artist, an optional rating and optional PNG cover into an ID3v24
     * tag. It stores the bitrate that was read on mediaItem and broadcasts type 14. Any tag type
     * other than ID3v24Tag is replaced by a new one, so existing fields of other tag types are not
     * kept.
     */
    private static void tagAudio(final Context context, final File file, final
    VideoItem mediaItem, final Bitmap bitmap, final SongInfo trackInfo)
            throws IOException, CannotReadException, CannotWriteException, InvalidAudioFrameException,
            ReadOnlyFileException, FieldDataInvalidException, org.jaudiotagger.tag.TagException {
        // The encoding options are set on the shared jaudiotagger singleton before the read, so
        // they apply to the frames built below.
        TagOptionSingleton.getInstance().setAndroid(true);
        TagOptionSingleton.getInstance().setId3v24UnicodeTextEncoding((byte) 2);
        TagOptionSingleton.getInstance().setId3v24DefaultTextEncoding((byte) 2);
        final AudioFile audioFile = AudioFileIO.read(file);
        Tag tagAndConvertOrCreateAndSetDefault;
        // Only converter 0 keeps the tag already in the file. Any other converter starts from an
        // empty ID3v24 tag.
        if (mediaItem.convertedWith == 0) {
            tagAndConvertOrCreateAndSetDefault = audioFile.getTag();
        }
        else {
            tagAndConvertOrCreateAndSetDefault = new ID3v24Tag();
        }
        if (!(tagAndConvertOrCreateAndSetDefault instanceof ID3v24Tag)) {
            tagAndConvertOrCreateAndSetDefault = new ID3v24Tag();
        }
        if (bitmap != null) {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The bitmap is encoded as PNG, which ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            // An Artwork object is created from the audio file, and its data and MIME type are
            // then replaced with the PNG.
            final Artwork artwork = ArtworkFactory.createArtworkFromFile(file);
            artwork.setBinaryData(byteArray);
            artwork.setMimeType(EncryptedStrings.get(context, 2131952591));
            tagAndConvertOrCreateAndSetDefault.deleteArtworkField();
            tagAndConvertOrCreateAndSetDefault.setField(artwork);
        }
        String title;
        String album;
        String artist;
        // Without a successful SongInfo lookup, title, album and artist all take the item's title.
        if (trackInfo != null && trackInfo.isSucceed) {
            title = trackInfo.songName;
            album = trackInfo.songAlbum;
            artist = trackInfo.songArtist;
        }
        else {
            title = mediaItem.title;
            album = mediaItem.title;
            artist = mediaItem.title;
        }
        // Each text frame is built with encoding byte 2, matching the options set above.
        final FrameBodyTIT2 frameBodyTIT2 = new FrameBodyTIT2((byte) 2, title);
        final ID3v24Frame id3v24Frame = new ID3v24Frame(frameBodyTIT2.getIdentifier());
        id3v24Frame.setBody(frameBodyTIT2);
        final FrameBodyTALB frameBodyTALB = new FrameBodyTALB((byte) 2, album);
        final ID3v24Frame id3v24Frame2 = new ID3v24Frame(frameBodyTALB.getIdentifier());
        id3v24Frame2.setBody(frameBodyTALB);
        final FrameBodyTPE1 frameBodyTPE1 = new FrameBodyTPE1((byte) 2, artist);
        final ID3v24Frame id3v24Frame3 = new ID3v24Frame(frameBodyTPE1.getIdentifier());
        id3v24Frame3.setBody(frameBodyTPE1);
        tagAndConvertOrCreateAndSetDefault.setField(id3v24Frame);
        tagAndConvertOrCreateAndSetDefault.setField(id3v24Frame2);
        tagAndConvertOrCreateAndSetDefault.setField(id3v24Frame3);
        // For example, a rating of 50 gives round(127.5) = 128 and 100 gives 255. A rating of 120
        // would give 306 and is clamped to 255.
        if (mediaItem.rating > 0.0f) {
            int round = Math.round(mediaItem.rating * 2.55f);
            if (round > 255) {
                round = 255;
            }
            tagAndConvertOrCreateAndSetDefault.setField(FieldKey.RATING, String.valueOf(round));
        }
        audioFile.setTag(tagAndConvertOrCreateAndSetDefault);
        audioFile.commit();
        // Read after commit. postProcess() uses a bitrate above 0 to send a null result message.
        mediaItem.bitrate = (int) audioFile.getAudioHeader().getBitRateAsNumber();
        final Intent intent = new Intent(EncryptedStrings.get(context, 2131952200));
        intent.putExtra(EncryptedStrings.get(context, 2131952169), mediaItem);
        intent.putExtra(EncryptedStrings.get(context, 2131951881), 14);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Writes the same title, album and artist choice as tagAudio() through Mp4TagWriter, with the
     * cover as PNG bytes or null.
     */
    private void writeWithTags(final File file, final VideoItem mediaItem,
                               final Bitmap bitmap, final SongInfo trackInfo) throws IOException {
        byte[] toByteArray = null;
        if (bitmap != null) {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            toByteArray = byteArrayOutputStream.toByteArray();
        }
        if (trackInfo != null && trackInfo.isSucceed) {
            new Mp4TagWriter(this.context).writeTags(file.getAbsolutePath(),
                    trackInfo.songName,
                    trackInfo.songAlbum,
                    trackInfo.songArtist, toByteArray, "");
        }
        else {
            new Mp4TagWriter(this.context).writeTags(file.getAbsolutePath(), mediaItem.title, mediaItem.title, mediaItem.title, toByteArray, "");
        }
    }

    /**
     * Called from outside the worker. After 60 seconds without listener activity while a task
     * runs, it sets a timeout IOException and cancels the task. taskEnd then sees CANCELED and
     * calls finish() with that message.
     */
    void checkTimeout() {
        if (System.currentTimeMillis() - this.lastActivityTime > 60000L && this.paused && this
                .downloadTask != null) {
            this.setError(new IOException(EncryptedStrings.get(this.context, 2131951799) +
                    EncryptedStrings.get(this.context, 2131952437) + " " +
                    EncryptedStrings.get(this.context, 2131952476)));
            this.timedOut = true;
            this.downloadTask.cancel();
        }
    }

    /**
     * Sends type 17 for audio or 18 for video. It carries the done flag and a status message,
     * which may be null.
     */
    void broadcastResult(final boolean done, final String s) {
        final Intent intent = new Intent(EncryptedStrings.get(this.context, 2131952200));
        intent.putExtra(EncryptedStrings.get(this.context, 2131952169), this.item);
        intent.putExtra(EncryptedStrings.get(this.context, 2131951702), done);
        intent.putExtra(EncryptedStrings.get(this.context, 2131952503), s);
        intent.putExtra(EncryptedStrings.get(this.context, 2131951881), this.isAudio ? 17 : 18);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * Finishes from the caller's thread right away. The worker sees cancelled later, and its own
     * finish() calls return at once.
     */
    void cancel() {
        this.cancelled = true;
        this.finish(null);
    }

    void showStopped() {
        this.notifyStoppedOrResult();
    }

    /**
     * Unlike cancel(), this does not call finish(). The worker reaches finish(null) through
     * isStopped() or its cancelled checks.
     */
    void interruptWorker() {
        this.cancelled = true;
        if (this.workerThread != null) {
            this.workerThread.interrupt();
        }
    }

    @Override
    public void run() {
        // Recorded first, because isStopped() and interruptWorker() depend on it.
        this.setWorkerThread(Thread.currentThread());
        // Replaces the shared formatter before any progress can be formatted.
        DownloadJob.numberFormat = new DecimalFormat(EncryptedStrings.get(this.context,
                2131951831));
        this.notifyStopped();
        try {
            this.extractor = new TrackConverter(this.item, this.context,
                    this.isAudio);
            // A saved broken download for this item is tried first, before any new extraction.
            final VideoItem saved = this.extractor.getBrokenTrack();
            if (saved != null) {
                // The old record is deleted first. A failed resume writes a new one through
                // finish().
                DownloadDatabase.getInstance(this.context).deleteBrokenDownload(saved);
                // Resuming needs a stored direct link and a positive chunk. Without them the code
                // goes straight to resetState() and a fresh download.
                if (StringUtils.isNotEmpty(saved.directLinkToMp3) && saved.chunk > 0L) {
                    this.url = saved.directLinkToMp3;
                    if (this.isAudio && StringUtils.isNotEmpty(saved.filePath)) {
                        if (saved.filePath.startsWith(EncryptedStrings.get(this.context, 2131952579))) {
                            this.documentFile = DocumentFile.fromSingleUri(this.context, Uri.parse(saved.filePath));
                        }
                        // The File is built from the same saved string even when it is a content
                        // URI. documentFile, when set, takes precedence in buildTask().
                        this.file = new File(saved.filePath);
                        this.item.filePath = saved.filePath;
                    }
                    else if (!this.isAudio && StringUtils.isNotEmpty(saved.filePathVideo)) {
                        if (saved.filePathVideo.startsWith(EncryptedStrings.get(this.context, 2131952579))) {
                            this.documentFile = DocumentFile.fromSingleUri(this.context, Uri.parse(saved.filePathVideo));
                        }
                        this.file = new File(saved.filePathVideo);
                        this.item.filePathVideo = saved.filePathVideo;
                    }
                    if (this.file != null) {
                        // The saved sizes seed progressBytes and fileSize, so finish() can record
                        // them again if this attempt fails.
                        this.progressBytes = saved.chunk;
                        this.fileSize = saved.filesize;
                        this.runDownload();
                        if (this.error != null) {
                            this.error.printStackTrace();
                        }
                        if (!this.cancelled && this.error == null) {
                            this.transferContent();
                            return;
                        }
                        if (this.cancelled) {
                            this.finish(null);
                            return;
                        }
                        // Exact class comparison, so subclasses such as SocketTimeoutException do
                        // not take this branch.
                        if (this.error.getClass() == InterruptedException.class || this.error.getClass() == InterruptedIOException.class) {
                            this.finish(null);
                            return;
                        }
                        // With neither network type active, the job ends with a message made of
                        // strings and no retry.
                        if (!isWifiConnected(this.context) && !isMobileConnected(this.context)) {
                            this.finish(EncryptedStrings.get(this.context, 2131952036) +
                                    EncryptedStrings.get(this.context, 2131952437) +
                                    " " + EncryptedStrings.get(
                                    this.context, 2131952526));
                            return;
                        }
                        // When no bytes arrived and the server, protocol or TLS layer failed, the
                        // partial data is dropped and a fresh download follows.
                        if (this.lastBytes == 0L && (this.error instanceof ServerCanceledException || this.error instanceof ProtocolException || this.error instanceof SSLException)) {
                            this.cleanupPartial();
                        }
                        else {
                            // Other I/O or extraction errors end the job and keep the broken
                            // record for a later resume.
                            if (this.error instanceof IOException || this.error instanceof ExtractionException) {
                                this.finish(EncryptedStrings.get(this.context, 2131952036) +
                                        EncryptedStrings.get(this.context, 2131952437) +
                                        " " + this.error.getClass()
                                        .getSimpleName());
                                return;
                            }
                            // After a rejected link, the URL is cleared so the main loop extracts
                            // a new one.
                            if (this.refreshingLink) {
                                this.refreshingLink = false;
                                this.url = null;
                            }
                            this.cleanupPartial();
                        }
                    }
                }
            }
            // Any resume attempt that reaches this point clears url, file, documentFile, sizes and
            // error, so the loop starts from extraction.
            if (saved != null) {
                this.resetState();
            }
            this.notifyStopped();
            // Each pass resolves a link, picks a file and downloads. It repeats until one of the
            // returns is reached, and only the branches that clear url lead to another pass.
            while (true) {
                if (this.isStopped()) {
                    this.finish(null);
                    return;
                }
                try {
                    if (this.isAudio) {
                        // When a forced converter differs from the one last used, the cached link
                        // is dropped to force a new conversion.
                        if (this.item.forcedConverter >= 0 && this.item.convertedWith != this.item.forcedConverter) {
                            this.item.directLinkToMp3 = null;
                        }
                        if (StringUtils.isEmpty(this.url)) {
                            this.extractor.convertAudio();
                            this.url = this.item.directLinkToMp3;
                        }
                        else {
                            this.url = this.item.directLinkToMp3;
                        }
                        // Called with overwrite false, so an existing file gets a numbered name. A
                        // leftover audio file from an earlier pass is deleted and reused.
                        this.file = this.prepareFile(this.item, false);
                    }
                    else {
                        if (StringUtils.isEmpty(this.url)) {
                            this.extractor.convertVideo(this.item.forcedQuality, isWifiConnected(this.context), isMobileConnected(this.context));
                            this.url = this.item.directLinkToMp4;
                        }
                        else {
                            this.url = this.item.directLinkToMp4;
                        }
                        this.file = this.prepareFile(this.item, false);
                    }
                }
                catch (final ConversionException | ExtractionException | InterruptedException | InterruptedIOException ex) {
                    this.setError(ex);
                    this.finish(ex.getMessage());
                    return;
                }
                this.runDownload();
                if (this.error != null) {
                    this.error.printStackTrace();
                }
                if (!this.cancelled && this.error == null) {
                    this.transferContent();
                    return;
                }
                if (this.cancelled) {
                    this.finish(null);
                    return;
                }
                // With a forced converter there is no retry, and any error ends the job.
                if (this.item.forcedConverter >= 0) {
                    this.finish(this.error.getMessage());
                    return;
                }
                if (this.error.getClass() == InterruptedException.class || this.error.getClass() == InterruptedIOException.class) {
                    this.finish(null);
                    return;
                }
                // For example, an IOException after 4,096 bytes ends the job with a resumable
                // record. The same error at 0 bytes clears url and loops for a new link.
                if (this.error instanceof IOException || this.error instanceof ExtractionException) {
                    if (this.lastBytes > 0L) {
                        this.finish(EncryptedStrings.get(this.context, 2131952036) +
                                EncryptedStrings.get(this.context, 2131952437) + " " +
                                this.error.getClass().getSimpleName());
                        this.url = null;
                        return;
                    }
                    this.url = null;
                }
                else {
                    // For other errors, a rejected link or an attempt with no data retries with a
                    // new link. Otherwise the job ends with the error's message.
                    if (this.refreshingLink) {
                        this.refreshingLink = false;
                        this.url = null;
                    }
                    else {
                        if (this.lastBytes > 0L) {
                            this.finish(this.error.getMessage());
                            return;
                        }
                        this.url = null;
                    }
                }
            }
        }
        catch (final Exception ex3) {
            this.setError(ex3);
            this.finish(ex3.getMessage());
        }
        finally {
            // Runs on every exit. It stores the completed-task breakpoint if an error is held,
            // then detaches the worker thread.
            this.saveBreakpoint();
            this.setWorkerThread(null);
        }
    }

}
