/*
 * Runs track download tasks as a foreground service, three at a time, and records each one in a
 * static map keyed by the track id plus a suffix. Each start intent carries a SavedTrack and a
 * command number. Commands come in pairs: 1, 5, 7 and 9 use the KEY_SEPARATOR suffix, while 2, 6,
 * 8 and 10 use a resolved string, so one track can hold two separate entries. onCreate must run
 * before any command, since it builds the executor and the map. Finishing, dropping or cancelling
 * an entry calls stopSelf with the start id saved when the task began, and the notification is
 * removed once the map is empty.
 */
package com.lorbevo.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import l.g.a.e;
import app.music.core.AppConfig;
import app.music.core.DownloadTask;
import app.music.core.SavedTrack;
import app.music.core.StringResolver;

public class RequestedAddedKahn extends Service {
    /**
     * Null until onCreate runs; a new pool replaces it on each create, and onDestroy shuts it
     * down.
     */
    public static ThreadPoolExecutor executor;
    /**
     * Holds one entry per track id and suffix, and is the only record of which tasks exist.
     */
    public static Map<String, DownloadTask> tasks;
    public static Map<Integer, Target> targets = new HashMap<>();

    /**
     * Returns true if any entry reports isActive. It returns false when the map is still null
     * before onCreate, or when it is empty.
     */
    public static boolean hasRunningTasks() {
        boolean isRunning = false;
        if (tasks != null && tasks.size() > 0) {
            for (DownloadTask task : tasks.values()) {
                if (task.isActive()) {
                    isRunning = true;
                }
            }
        }
        return isRunning;
    }

    public final void startTask(SavedTrack savedTrack, int task, int startId) {
        // Example: track "abc" with command 1 gives the key "abc" plus KEY_SEPARATOR, and command
        // 2 gives "abc" plus the resolved string. A repeated start for a key that is already
        // present does nothing.
        DownloadTask regTask = tasks.get(savedTrack.trackId + (task == 1 ? AppConfig.KEY_SEPARATOR : StringResolver.resolve(this, R.string.NumberKhzHis)));
        if (regTask == null) {
            DownloadTask newTask = new DownloadTask(savedTrack, task == 1, this, startId);
            tasks.put(savedTrack.trackId + (task == 1 ? AppConfig.KEY_SEPARATOR : StringResolver.resolve(this, R.string.NumberKhzHis)), newTask);
            // The task is marked pending before it is queued, so the mark is set before a pool
            // thread can run it.
            newTask.markPending();
            executor.execute(newTask);
        }
    }

    @Override
    public void onCreate() {
        createNotificationChannel();
        try {
            // A failure here is only printed, so the executor and map are still built below.
            startForeground(1, buildForegroundNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Core and maximum size are both three and the queue has no bound, so at most three
        // downloads run at once. The rest wait in order, and removeQueuedTask can pull them from
        // that queue.
        executor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        tasks = new HashMap<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // The intent is null when the system restarts the service, and that case falls back to
            // the default handling.
            return super.onStartCommand(null, flags, startId);
        }
        try {
            createNotificationChannel();
            startForeground(1, buildForegroundNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SavedTrack savedTrack = (SavedTrack) intent.getSerializableExtra(StringResolver.resolve(this, R.string.MicroNonvolatileHeralded));
        if (savedTrack == null) {
            stopIfIdle();
            // 2 is START_NOT_STICKY.
            return 2;
        }
        int task = intent.getIntExtra(StringResolver.resolve(this, R.string.IncorporatingUnwinSelfalignedInexpensive), 0);
        // These defaults (-1 and 1) overwrite the track's fields even when the extras are missing.
        int position = intent.getIntExtra(StringResolver.resolve(this, R.string.KarlRapidlyLongExperienceModule), -1);
        int quality = intent.getIntExtra(StringResolver.resolve(this, R.string.TermsLadingFranciscoMassively), 1);
        savedTrack.startPosition = position;
        savedTrack.quality = quality;
        // 1/2 start, 5/6 finish, 7/8 drop from queue, 9/10 cancel
        switch (task) {
            // 3 is START_REDELIVER_INTENT, so a start request is delivered again if the process is
            // killed.
            case 1:
                startTask(savedTrack, task, startId);
                return 3;
            case 2:
                startTask(savedTrack, task, startId);
                return 3;
            case 5:
                finishTask(savedTrack, task);
                return 2;
            case 6:
                finishTask(savedTrack, task);
                return 2;
            case 7:
                removeQueuedTask(savedTrack, task);
                return 2;
            case 8:
                removeQueuedTask(savedTrack, task);
                return 2;
            case 9:
                cancelTask(savedTrack, task);
                return 2;
            case 10:
                cancelTask(savedTrack, task);
                return 2;
            // Unknown commands are ignored and return START_NOT_STICKY.
            default:
                return 2;
        }
    }

    public final Notification buildForegroundNotification() {
        // The content intent is empty, and FLAG_IMMUTABLE is added only from API 23.
        PendingIntent content = PendingIntent.getActivity(this, 0, new Intent(), Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, StringResolver.resolve(this, R.string.SupplyAisTelevisionTelevisionDemonstrated));
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setContentTitle(StringResolver.resolve(this, R.string.app_name));
        builder.setContentText(StringResolver.resolve(this, R.string.DriveDiagramComputationalTask));
        builder.setContentIntent(content);
        return builder.build();
    }

    public final void stopIfIdle() {
        // This leaves the foreground state and cancels notification 1 only when no entries remain.
        // It does not stop the service itself.
        if (tasks.size() == 0) {
            stopForeground(true);
            NotificationManagerCompat.from(this).cancel(1);
        }
    }

    public void finishTask(SavedTrack savedTrack, int id) {
        if (savedTrack == null) {
            return;
        }
        DownloadTask regTask = tasks.get(savedTrack.trackId + (id == 5 ? AppConfig.KEY_SEPARATOR : StringResolver.resolve(this, R.string.NumberKhzHis)));
        if (regTask != null) {
            tasks.remove(savedTrack.trackId + (id == 5 ? AppConfig.KEY_SEPARATOR : StringResolver.resolve(this, R.string.NumberKhzHis)));
            // stopSelf with this id stops the service only if it was the latest start id, so the
            // service stays alive while newer commands are outstanding.
            stopSelf(regTask.startId);
        }
        stopIfIdle();
    }

    public void removeQueuedTask(SavedTrack savedTrack, int id) {
        if (savedTrack == null) {
            return;
        }
        DownloadTask regTask = tasks.get(savedTrack.trackId + (id == 7 ? AppConfig.KEY_SEPARATOR : StringResolver.resolve(this, R.string.NumberKhzHis)));
        if (regTask != null) {
            tasks.remove(savedTrack.trackId + (id == 7 ? AppConfig.KEY_SEPARATOR : StringResolver.resolve(this, R.string.NumberKhzHis)));
            // remove only affects a task still waiting in the queue; a task that is already
            // running goes on.
            executor.remove(regTask);
            stopSelf(regTask.startId);
        }
        stopIfIdle();
    }

    public final void cancelTask(SavedTrack savedTrack, int category) {
        if (savedTrack == null) {
            return;
        }
        DownloadTask regTask = tasks.get(savedTrack.trackId + (category == 9 ? AppConfig.KEY_SEPARATOR : StringResolver.resolve(this, R.string.NumberKhzHis)));
        if (regTask != null) {
            tasks.remove(savedTrack.trackId + (category == 9 ? AppConfig.KEY_SEPARATOR : StringResolver.resolve(this, R.string.NumberKhzHis)));
            e.l().e().a(regTask.cacheKey);
            executor.remove(regTask);
            // Unlike removeQueuedTask, this also halts a task that is already running, after
            // taking it out of the queue.
            regTask.stop();
            regTask.release();
            stopSelf(regTask.startId);
        }
        stopIfIdle();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            // Importance 2 is IMPORTANCE_LOW. On API 26 and up the channel must exist before
            // startForeground posts to it.
            NotificationChannel channel = new NotificationChannel(StringResolver.resolve(this, R.string.SupplyAisTelevisionTelevisionDemonstrated), StringResolver.resolve(this, R.string.OperatesMemorySuccessfulFlegg), 2);
            channel.setDescription(StringResolver.resolve(this, R.string.ElectromechanicalNewsMinimum));
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            // shutdown lets running and queued tasks finish. The static map is not cleared here.
            executor.shutdown();
        }
        super.onDestroy();
    }
}
