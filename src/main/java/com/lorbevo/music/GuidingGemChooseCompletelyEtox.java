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

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Foreground service that tracks download tasks in a static map. At most three tasks run at once;
 * the rest wait in the queue.
 */
public class GuidingGemChooseCompletelyEtox extends Service {

    private static ThreadPoolExecutor executor;
    private static Map<String, DownloadTask> downloadTasks;
    public static Map<Integer, com.squareup.picasso.ad> pendingRequests = new HashMap<>();

    private void startTask(ActionPayload started, int actionStart, int startId) {

        // The key is payload.key plus a suffix. Action 1 uses PREFIX and action 2 uses a resource
        // string, so one key can hold one task of each kind. A duplicate start is ignored.
        if (downloadTasks.get(started.key + (actionStart == 1 ? AppConstants.PREFIX : ResourceStrings.getString(this, R.string.OntoNumericFossumSmartglassesObjects))) != null) return;

        DownloadTask dt = new DownloadTask(started, actionStart == 1, GuidingGemChooseCompletelyEtox.this, startId);

        downloadTasks.put(started.key + (actionStart == 1 ? AppConstants.PREFIX : ResourceStrings.getString(this, R.string.OntoNumericFossumSmartglassesObjects)), dt);

        dt.start();
        executor.execute(dt);
    }

    /**
     * This is static and returns false while the map is still null, before onCreate has run.
     */
    static boolean isAnyDownloading() {

        boolean isDownload = false;

        if (downloadTasks != null && downloadTasks.size() > 0)
            for (DownloadTask task: downloadTasks.values())
                if (task.isDownloading()) isDownload = true;

        return isDownload;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        createNotificationChannel();

        try {
            // Notification id 1 must match the id that stopIfIdle cancels.
            startForeground(1, createNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        // The pool has a fixed size of three threads and an unbounded queue. Because core and
        // maximum sizes are equal, extra tasks queue rather than spawn threads.
        executor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS, queue);
        downloadTasks = new HashMap<>();
    }

    private Notification createNotification() {

        Intent inte = new Intent();
        PendingIntent pi = PendingIntent.getActivity(this, 0, inte, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        return new NotificationCompat.Builder(this, ResourceStrings.getString(this, R.string.DhistoireMechanismWinston))
                .a(android.R.drawable.stat_sys_download_done)
                .a(ResourceStrings.getString(this, R.string.app_name))
                .b(ResourceStrings.getString(this, R.string.UndisputedColingeSupplies))
                .a(pi)
                .b();
    }

    private void createNotificationChannel() {

        if (Build.VERSION.SDK_INT >= 26) {

            CharSequence name = ResourceStrings.getString(this, R.string.UnivacCommissionedReliable);
            String description = ResourceStrings.getString(this, R.string.LinksHttpExactlyCertain);
            int importance = 2;

            // The channel id must match the id used in createNotification, or the notification has
            // no channel on API 26 and later.
            NotificationChannel channel = new NotificationChannel(ResourceStrings.getString(this, R.string.DhistoireMechanismWinston),
                    name,
                    importance);

            channel.setDescription(description);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            if (notificationManager != null) notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent skips all handling and uses the default return.
        if (intent == null) return super.onStartCommand(null, flags, startId);

        try {
            // Foreground is re-entered on every command, because stopIfIdle may have left it.
            createNotificationChannel();
            startForeground(1, createNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActionPayload payload = (ActionPayload) intent.getSerializableExtra(ResourceStrings.getString(this, R.string.UltimateNumerousRandell));

        if (payload == null) {

            stopIfIdle();
            return START_NOT_STICKY;

        }

        // Odd action codes (1, 5, 7, 9) use the PREFIX key suffix and even codes use the resource
        // suffix. The default of 0 matches no case.
        int actionCode = intent.getIntExtra(ResourceStrings.getString(this, R.string.EnginesWorkedCouldveDebugger), 0);
        int priority = intent.getIntExtra(ResourceStrings.getString(this, R.string.ProgrammerDetailsPromise), -1);
        int group = intent.getIntExtra(ResourceStrings.getString(this, R.string.AlgorithmConveyPreloadedBranchesEetimes), 1);

        payload.priority = priority;
        payload.group = group;

        switch (actionCode) {

            case 1: case 2:
                startTask(payload, actionCode, startId);
                // Only starts return START_REDELIVER_INTENT, so after a restart the system
                // redelivers the start intents.
                return START_REDELIVER_INTENT;

            case 9: case 10:
                cancelTask(payload, actionCode);
                break;

            case 7: case 8:
                removeQueuedTask(payload, actionCode);
                break;

            case 5: case 6:
                removeTask(payload, actionCode);
                break;

        }

        return START_NOT_STICKY;
    }

    private void cancelTask(ActionPayload payload, int actionCode) {

        if (payload == null) return;

        DownloadTask task = downloadTasks.get(payload.key + (actionCode == 9 ? AppConstants.PREFIX : ResourceStrings.getString(this, R.string.OntoNumericFossumSmartglassesObjects)));

        if (task != null) {

            downloadTasks.remove(payload.key + (actionCode == 9 ? AppConstants.PREFIX : ResourceStrings.getString(this, R.string.OntoNumericFossumSmartglassesObjects)));
            com.liulishuo.okdownload.e.j().a().a(task.downloadId);
            executor.remove(task);
            task.stop();
            task.cleanup();
            // stopSelf(int) stops the service only if task.startId is the most recent start id.
            stopSelf(task.startId);

        }

        stopIfIdle();
    }

    private void stopIfIdle() {

        // The notification is dropped only once no task remains in the map, whether or not the
        // earlier tasks finished.
        if (downloadTasks.size() == 0) {
            stopForeground(true);
            NotificationManagerCompat nm = NotificationManagerCompat.from(this);
            nm.cancel(1);
        }
    }

    /**
     * This removes tracking only. It does not stop the task or take it off the executor.
     */
    void removeTask(ActionPayload started, int action) {

        if (started == null) return;

        DownloadTask task = downloadTasks.get(started.key + (action == 5 ? AppConstants.PREFIX : ResourceStrings.getString(this, R.string.OntoNumericFossumSmartglassesObjects)));

        if (task != null) {

            downloadTasks.remove(started.key + (action == 5 ? AppConstants.PREFIX : ResourceStrings.getString(this, R.string.OntoNumericFossumSmartglassesObjects)));
            stopSelf(task.startId);

        }

        stopIfIdle();

    }

    /**
     * This takes the task off the executor queue and out of the map without calling stop() or
     * cleanup().
     */
    void removeQueuedTask(ActionPayload started, int action) {

        if (started == null) return;

        DownloadTask task = downloadTasks.get(started.key + (action == 7 ? AppConstants.PREFIX : ResourceStrings.getString(this, R.string.OntoNumericFossumSmartglassesObjects)));

        if (task != null) {
            downloadTasks.remove(started.key + (action == 7 ? AppConstants.PREFIX : ResourceStrings.getString(this, R.string.OntoNumericFossumSmartglassesObjects)));
            executor.remove(task);
            stopSelf(task.startId);
        }

        stopIfIdle();
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
