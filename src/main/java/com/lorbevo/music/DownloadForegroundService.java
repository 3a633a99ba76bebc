/*
 * Runs track downloads as a foreground service with a fixed pool of three worker threads, driven
 * by start intents. Each intent carries a Track, an action and optional converter and quality. Odd
 * actions key on the track id and even ones on the id plus an MP4 suffix, which indexes the shared
 * task map. Actions 1/2 queue a new TrackDownloadTask, 5/6 and 7/8 drop one, and 9/10 cancel a
 * running one. The drop and cancel paths then leave the foreground state once the map is empty.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.liulishuo.okdownload.OkDownload;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadForegroundService extends Service {

    public static ThreadPoolExecutor mDownloadThreadPool;

    public static HashMap targetArrayList = new HashMap();
    /**
     * Maps the bare track id or the id plus the MP4 suffix to its TrackDownloadTask; it is created
     * in onCreate, so it is null until the service first starts.
     */
    public static HashMap tasks2;


    /**
     * Leaves the foreground state and removes notification 1 only when no task remains in the map.
     */
    public final void checkAndStopForegroundService(){
        if (tasks2.size() == 0) {
            stopForeground(true);
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(DownloadForegroundService.this);
            notificationManagerCompat.cancel(1);
        }
    }
    public final void createNotificationChannel(){
        // Channels only exist on Oreo and above
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(AppStrings.get(this, R.string.download_channel_id), AppStrings.get(this, R.string.download_channel_name), NotificationManager.IMPORTANCE_LOW);
        String description = AppStrings.get(this, R.string.download_channel_description);
        channel.setDescription(description);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            // Creating a channel whose id already exists does not fail, so this is called again on
            // every command.
            notificationManager.createNotificationChannel(channel);
        }
    }

    public final Notification getForegroundNotification() {
        Intent notificationIntent = new Intent();
        int pendingFlags = 0;
        int requestCode = 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
            requestCode,
            notificationIntent,
                AppUtils.getPendingIntentFlag(pendingFlags));
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, AppStrings.get(this, R.string.download_channel_id))
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle(AppStrings.get(this, R.string.app_name))
                        .setContentText(AppStrings.get(this, R.string.download_service_text))
                .setContentIntent(pendingIntent);
        return (builder.build());
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        createNotificationChannel();
        try {
            startForeground(1, getForegroundNotification());
        } catch (Exception e){
            e.printStackTrace();
        }

        BlockingQueue<Runnable> mDownloadPoolQueue = new LinkedBlockingQueue<>();
        // Three fixed threads over an unbounded queue, so extra tasks wait instead of being
        // rejected; the pool is rebuilt on each onCreate and shut down in onDestroy.
        mDownloadThreadPool = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS, mDownloadPoolQueue);
        tasks2 = new HashMap();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service; it goes to the base
        // implementation and no task is touched.
        if(intent == null){
            return super.onStartCommand(null, flags, startId);
        }

        try {
            // Entering the foreground again on every command matters because an earlier command
            // may have left it through checkAndStopForegroundService.
            createNotificationChannel();
            startForeground(1, getForegroundNotification());
        } catch (Exception e){
            e.printStackTrace();
        }

        Track track = (Track) intent.getSerializableExtra(AppStrings.get(this, R.string.extra_track));
        if(track == null){
            checkAndStopForegroundService();
            return START_NOT_STICKY;
        }

        int localAction = intent.getIntExtra(AppStrings.get(this, R.string.extra_action), 0);
        int localConverter = intent.getIntExtra(AppStrings.get(this, R.string.extra_converter), -1);
        int localQuality = intent.getIntExtra(AppStrings.get(this, R.string.extra_quality), 1);
        track.forcedConverter = localConverter;
        track.forcedQuality = localQuality;

        switch (localAction){
            case 5:
            case 6: {
                // Action 5 uses the bare id as key and 6 appends the MP4 suffix; 7/8, 9/10 and 1/2
                // follow the same odd/even rule.
                TrackDownloadTask task2 = (TrackDownloadTask) tasks2.get(track.id + (localAction == 5 ? "" : AppStrings.get(this, R.string.mp4_key_suffix)));
                if (task2 != null) {
                    tasks2.remove(track.id + (localAction == 5 ? "" : AppStrings.get(this, R.string.mp4_key_suffix)));
                    // stopSelf(startId) stops the service only if that id is still the latest
                    // start id, so later commands keep it running.
                    stopSelf(task2.startId);
                }
                checkAndStopForegroundService();
                return START_NOT_STICKY;
            }
            case 7:
            case 8: {
                TrackDownloadTask task2 = (TrackDownloadTask) tasks2.get(track.id + (localAction == 7 ? "" : AppStrings.get(this, R.string.mp4_key_suffix)));
                if (task2 != null) {
                    tasks2.remove(track.id + (localAction == 7 ? "" : AppStrings.get(this, R.string.mp4_key_suffix)));
                    // ThreadPoolExecutor.remove only drops a task still waiting in the queue; one
                    // already running keeps going.
                    mDownloadThreadPool.remove(task2);
                    stopSelf(task2.startId);
                }
                checkAndStopForegroundService();
                return START_NOT_STICKY;
            }
            case 9:
            case 10: {
                TrackDownloadTask task2 = (TrackDownloadTask) tasks2.get(track.id + (localAction == 9 ? "" : AppStrings.get(this, R.string.mp4_key_suffix)));
                if (task2 != null) {
                    tasks2.remove(track.id + (localAction == 9 ? "" : AppStrings.get(this, R.string.mp4_key_suffix)));
                    // Cancelling works in layers: the OkDownload dispatcher cancels by downloadId,
                    // the queue entry is dropped, the flag is set, the worker thread is
                    // interrupted, and then notifyDownloadCancelled(null) runs.
                    OkDownload.with().downloadDispatcher().cancel(task2.downloadId);
                    mDownloadThreadPool.remove(task2);
                    task2.isCancelled = true;

                    Thread currentThread = task2.mCurrentThread;
                    if (currentThread != null) {
                        currentThread.interrupt();  //Cancel download in progress
                    }

                    task2.isCancelled = true;
                    task2.notifyDownloadCancelled(null);
                    stopSelf(task2.startId);
                }
                checkAndStopForegroundService();
                return START_NOT_STICKY;
            }
            case 1:
            case 2: {
                TrackDownloadTask task2 = (TrackDownloadTask) tasks2.get(track.id + (localAction == 1 ? "" : AppStrings.get(this, R.string.mp4_key_suffix)));
                // A second start for a key already in the map breaks out and returns
                // START_REDELIVER_INTENT without queuing anything.
                if (task2 != null)
                    break;
                task2 = new TrackDownloadTask(track, localAction == 1, this, startId);
                tasks2.put(track.id + (localAction == 1 ? "" : AppStrings.get(this, R.string.mp4_key_suffix)), task2);
                PendingIntent pendingIntent;

                int pendingFlags = 0;
                pendingIntent = PendingIntent.getActivity(task2.context, 0, new Intent(), AppUtils.getPendingIntentFlag(pendingFlags));

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(task2.context, AppStrings.get(task2.context, R.string.download_channel_id));
                mBuilder.setContentTitle(task2.track.title);
                mBuilder.setContentText(AppStrings.get(task2.context, R.string.download_pending_text));
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
                mBuilder.setOngoing(false);
                mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                Notification mInProgress = mBuilder.build();
                // MP4 downloads use the negated index as notification id
                task2.mNotifyManager.notify(task2.mIsMp3 ? task2.track.idx : -task2.track.idx, mInProgress);


                Intent localIntent = new Intent(AppStrings.get(task2.context, R.string.download_action));
                localIntent.putExtra(AppStrings.get(task2.context, R.string.extra_track), task2.track);
                localIntent.putExtra(AppStrings.get(task2.context, R.string.extra_action), task2.mIsMp3 ? 1 : 2);
                LocalBroadcastManager.getInstance(task2.context).sendBroadcast(localIntent);


                // The task is in the map before execute, so a cancel command that arrives while it
                // waits in the queue can still find it.
                mDownloadThreadPool.execute(task2);
                break;
            }
            default:
                return START_NOT_STICKY;
        }
        // If the process is killed before stopSelf is called for this start id, the system
        // delivers this intent again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public final void onDestroy() {
        if (mDownloadThreadPool != null) {
            // shutdown lets queued and running tasks finish but accepts no new ones; the next
            // onCreate replaces the static pool.
            mDownloadThreadPool.shutdown();
        }
        super.onDestroy();
    }

}
