/*
 * Runs a foreground service that downloads media items on a pool of three worker threads and lets
 * callers stop or cancel them through start intents. Each onStartCommand reads a VideoItem and an
 * action number from its intent. Actions 1 and 2 queue a DownloadJob, while 5 to 10 stop, dequeue
 * or cancel an existing job. Jobs stay in the static activeTasks map, keyed by song id plus an
 * optional suffix, until a stop action removes them, and stopIfIdle ends the service once that map
 * is empty. The executor and map are created in onCreate, and the single notification uses id 1
 * throughout.
 */
package com.lorbevo.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.liulishuo.okdownload.OkDownload;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service {
    private static ThreadPoolExecutor executor;
    /**
     * Raw map from task key strings to DownloadJob objects. It is null until onCreate runs, which
     * releaseAll checks for.
     */
    private static Map activeTasks;
    public static Map tasks = new HashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        createNotificationChannel();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android Q the three-argument overload declares the data-sync foreground
                // type; a failure is printed rather than aborting creation.
                startForeground(1, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(1, buildNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        // Three core and three maximum threads with an unbounded queue, so at most three jobs run
        // at once and the rest wait in order. The one-second keep-alive has no effect because the
        // core and maximum sizes are equal.
        executor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS, workQueue);
        activeTasks = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                stopForeground(STOP_FOREGROUND_DETACH);
            } else {
                stopForeground(true);
            }
            NotificationManagerCompat.from(this).cancel(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (executor != null) {
            try {
                // On API 35 and later the workers are interrupted at once. Earlier versions let
                // queued and running jobs finish for up to two seconds before forcing a shutdown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    executor.shutdownNow();
                } else {
                    executor.shutdown();
                    if (!executor.awaitTermination(2L, TimeUnit.SECONDS)) {
                        executor.shutdownNow();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    executor.shutdownNow();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        if (intent == null) return super.onStartCommand(null, flag, startId);

        try {
            // Each start repeats the channel creation and startForeground with the same id 1, so
            // the one notification is refreshed rather than duplicated.
            createNotificationChannel();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(1, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(1, buildNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        VideoItem song = (VideoItem) intent.getSerializableExtra(EncryptedStrings.get(this, R.string.DondiBrowsersMillBinaryAllen));
        if (song == null) {
            // A request without a song is treated as empty, and the service shuts down if no job
            // is active.
            stopIfIdle();
            return Service.START_NOT_STICKY;
        }

        // Missing extras default to action 0, which matches no case, converter -1 and quality 1;
        // the converter and quality are written onto the song before dispatch.
        int action = intent.getIntExtra(EncryptedStrings.get(this, R.string.VideogameKeepRetainsJump), 0);
        int forcedMethod = intent.getIntExtra(EncryptedStrings.get(this, R.string.converterKey), -1);
        int forcedQuality = intent.getIntExtra(EncryptedStrings.get(this, R.string.qualityExtra), 1);

        song.forcedConverter = forcedMethod;
        song.forcedQuality = forcedQuality;

        switch (action) {
            case 1: case 2:
                startDownload(song, action, startId);
                // START_REDELIVER_INTENT makes the system restart the service with this same
                // intent if the process is killed, so the download is requested again; the stop
                // actions return START_NOT_STICKY instead.
                return Service.START_REDELIVER_INTENT;

            case 5: case 6:
                stopPreview(song, action);
                return Service.START_NOT_STICKY;

            case 7: case 8:
                stopVideoPreparation(song, action);
                return Service.START_NOT_STICKY;

            case 9: case 10:
                cancelDownload(song, action);
                return Service.START_NOT_STICKY;

            default:
                return Service.START_NOT_STICKY;
        }
    }

    // tasks are keyed by song id; the lower action of each pair uses the bare id, the other adds a suffix
    private void startDownload(VideoItem song, int action, int startId) {
        // A repeated request for a key already in activeTasks is ignored. For example, action 1
        // for id abc uses the key abc, and action 2 uses abc followed by the videoSuffix string.
        if(activeTasks.get(String.valueOf(song.id + (action == 1 ? "" : EncryptedStrings.get(this, R.string.videoSuffix)))) == null) {
            DownloadJob downloader = new DownloadJob(song, action == 1, this, startId);
            activeTasks.put(String.valueOf(song.id + (action == 1 ? "" : EncryptedStrings.get(this, R.string.videoSuffix))), downloader);
            // The job is registered and shows its initial state before it reaches the executor,
            // where it may wait behind three running jobs.
            downloader.showStopped();
            executor.execute(downloader);
        }
    }

    private void stopIfIdle() {
        if(activeTasks.size() == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                stopForeground(STOP_FOREGROUND_DETACH);
            } else {
                stopForeground(true);
            }
            NotificationManagerCompat.from(this).cancel(1);
            stopSelf();
        }
    }

    /**
     * Only forgets the job and calls stopSelf(queueIndex); the job is neither removed from the
     * executor nor interrupted. stopSelf(int) stops the service only when the id is the most
     * recent start id.
     */
    void stopPreview(VideoItem song, int action) {
        if (song == null) return;
        DownloadJob downloader = (DownloadJob) activeTasks.get(String.valueOf(song.id + (action == 5 ? "" : EncryptedStrings.get(this, R.string.videoSuffix))));
        if (downloader != null) {
            activeTasks.remove(String.valueOf(song.id + (action == 5 ? "" : EncryptedStrings.get(this, R.string.videoSuffix))));
            stopSelf(downloader.queueIndex);
        }
        stopIfIdle();
    }

    void stopVideoPreparation(VideoItem song, int action) {
        if (song == null) return;
        DownloadJob downloader = (DownloadJob) activeTasks.get(String.valueOf(song.id + (action == 7 ? "" : EncryptedStrings.get(this, R.string.videoSuffix))));
        if (downloader != null) {
            activeTasks.remove(String.valueOf(song.id + (action == 7 ? "" : EncryptedStrings.get(this, R.string.videoSuffix))));
            // ThreadPoolExecutor.remove drops the job only while it is still waiting in the queue;
            // a running job keeps going.
            executor.remove(downloader);
            stopSelf(downloader.queueIndex);
        }
        stopIfIdle();
    }

    private void cancelDownload(VideoItem song, int action) {
        if(song == null) return;
        DownloadJob downloader = (DownloadJob) activeTasks.get(String.valueOf(song.id + (action == 9 ? "" : EncryptedStrings.get(this, R.string.videoSuffix))));
        if(downloader != null) {
            activeTasks.remove(String.valueOf(song.id + (action == 9 ? "" : EncryptedStrings.get(this, R.string.videoSuffix))));
            // Cancels the OkDownload task by taskId, drops the job from the queue if it has not
            // started, then interrupts its worker and calls the job's own cancel.
            OkDownload.with().downloadDispatcher().cancel(downloader.taskId);
            executor.remove(downloader);

            downloader.interruptWorker();
            downloader.cancel();

            stopSelf(downloader.queueIndex);
        }
        stopIfIdle();
    }

    /**
     * Does nothing if the service was never created. Every value in activeTasks must be a
     * DownloadJob.
     */
    static void releaseAll() {
        if (activeTasks != null && activeTasks.size() > 0) {
            // Entries are not removed here; each remaining job only runs its timeout check.
            for (Iterator<DownloadJob> it = activeTasks.values().iterator(); it.hasNext(); ) {
                DownloadJob task = it.next();
                task.checkTimeout();
            }
        }
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android O. Calling this again with the same
        // channel id updates the existing channel instead of adding another.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = EncryptedStrings.get(this, R.string.channelName);
            String description = EncryptedStrings.get(this, R.string.channelDescription);
            NotificationChannel channel = new NotificationChannel(EncryptedStrings.get(this, R.string.downloadChannel), name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            if (notificationManager != null) notificationManager.createNotificationChannel(channel);
        }
    }

    private Notification buildNotification() {
        Intent notificationIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, App.getPendingIntentFlag(0));
        // Uses the same channel id that createNotificationChannel registers; on Android O and
        // later a notification on an unregistered channel is not shown.
        return new NotificationCompat.Builder(this, EncryptedStrings.get(this, R.string.downloadChannel))
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(EncryptedStrings.get(this, R.string.nowRunning))
                .setContentText(EncryptedStrings.get(this, R.string.donotClose))
                .setContentIntent(pendingIntent)
                .build();
    }
}
