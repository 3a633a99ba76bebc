/*
 * Runs a foreground service that executes per-track tasks on three worker threads and lets callers
 * start, stop, remove or cancel them through start intents. onStartCommand reads a TrackInfo and
 * an action code from the intent extras, copies two parameters onto the TrackInfo and dispatches
 * on the code. Each task is kept in taskMap under the track id plus a suffix: action codes 1, 5, 7
 * and 9 use Constants.TYPE_APK, and 2, 6, 8 and 10 use a resource string. onCreate must run first
 * because it builds the executor and the map. stopIfIdle removes the foreground notification once
 * the map is empty.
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

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RangeNatureFlatAutomaticTruest extends Service {
	/**
	 * Created with three core and three maximum threads, so at most three tasks run at once and
	 * the rest wait in taskQueue.
	 */
	private ThreadPoolExecutor executor;
	private BlockingQueue<Runnable> taskQueue;
	/**
	 * An entry lasts from startTask until stop, remove or cancel, and while it exists a repeated
	 * start for the same key does nothing.
	 */
	private Map<String, DownloadTask> taskMap;

	public static Map<Integer, com.squareup.picasso.ad> picassoCache = new HashMap<Integer, com.squareup.picasso.ad>();

	public RangeNatureFlatAutomaticTruest() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		createNotificationChannel();
		try {
			// Exceptions are printed and ignored, so the service still sets up its executor and
			// map if foreground promotion fails.
			startForeground(1, buildNotification());
		} catch (Exception e) {
			e.printStackTrace();
		}
		taskQueue = new LinkedBlockingQueue<>();
		executor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.SECONDS, taskQueue);
		taskMap = new HashMap<>();
	}

	@Override
	public void onDestroy() {
		// shutdownNow interrupts running tasks and drops queued ones without running them.
		executor.shutdownNow();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(null, flags, startId);
		}

		try {
			createNotificationChannel();
			// This is repeated on every command so that a start re-posts the notification that
			// stopIfIdle may have removed earlier.
			startForeground(1, buildNotification());
		} catch (Exception e) {
			e.printStackTrace();
		}

		TrackInfo trackInfo = (TrackInfo) intent.getSerializableExtra(ResourceStrings.getString(this, R.string.ElectrochemicalBootDistancesTheyNumbered));
		if (trackInfo == null) {
			stopIfIdle();
			return START_NOT_STICKY;
		}
		// With missing extras the action defaults to 0, which reaches the default branch;
		// actionParam defaults to -1 and actionParam2 to 1.
		int action = intent.getIntExtra(ResourceStrings.getString(this, R.string.KeepLinkageFictionNeuchatel), 0);
		int actionParam = intent.getIntExtra(ResourceStrings.getString(this, R.string.DartTypicalUnivacGoes), -1);
		int actionParam2 = intent.getIntExtra(ResourceStrings.getString(this, R.string.PlanisphereFundamentalMiniaturizedArtificial), 1);

		trackInfo.actionParam = actionParam;
		trackInfo.actionParam2 = actionParam2;

		switch (action) {
		case 1:
		case 2:
			startTask(trackInfo, action, actionParam, startId);
			// If the process is killed, the system redelivers this intent and the start is
			// replayed; the other actions return START_NOT_STICKY, so they are never replayed.
			return START_REDELIVER_INTENT;
		case 5:
		case 6:
			stopTask(trackInfo, action);
			return START_NOT_STICKY;
		case 7:
		case 8:
			removeTask(trackInfo, action);
			return START_NOT_STICKY;
		case 9:
		case 10:
			cancelTask(trackInfo, action);
			return START_NOT_STICKY;
		default:
			return START_NOT_STICKY;
		}
	}

	private void stopIfIdle() {
		if (taskMap.size() == 0) {
			stopForeground(true);
		}
	}

	private void startTask(TrackInfo trackInfo, int action, int actionParam, int startId) {
		// For example, track id "42" with action 1 uses the key "42" plus Constants.TYPE_APK, and
		// action 2 uses the resource suffix, so one track can have two independent tasks.
		DownloadTask task = taskMap.get(trackInfo.id + (action == 1 ? Constants.TYPE_APK : ResourceStrings.getString(this, R.string.PulseHillRemoteHarry)));
		if (task == null) {
			task = new DownloadTask(trackInfo, action == 1, this, this, startId);
			taskMap.put(trackInfo.id + (action == 1 ? Constants.TYPE_APK
					: ResourceStrings.getString(this, R.string.PulseHillRemoteHarry)),
			task);
			task.updateNotificationBuilder();
			executor.execute(task);
		}
	}

	void stopTask(TrackInfo trackInfo, int action) {
		if (trackInfo == null){ return;}
		DownloadTask task = taskMap.get(trackInfo.id + (action == 5 ? Constants.TYPE_APK : ResourceStrings.getString(this, R.string.PulseHillRemoteHarry)));
		if (task != null) {
			taskMap.remove(trackInfo.id + (action == 5 ? Constants.TYPE_APK : ResourceStrings.getString(this, R.string.PulseHillRemoteHarry)));
			 // The task is not taken out of the executor here, unlike in removeTask and
			 // cancelTask.
			 stopSelf(task.startId);
		}
		stopIfIdle();
	}

	void removeTask(TrackInfo trackInfo, int action) {
		if (trackInfo == null){ return;}
		DownloadTask task = taskMap.get(trackInfo.id + (action == 7 ? Constants.TYPE_APK : ResourceStrings.getString(this, R.string.PulseHillRemoteHarry)));
		if (task != null) {
			taskMap.remove(trackInfo.id + (action == 7 ? Constants.TYPE_APK : ResourceStrings.getString(this, R.string.PulseHillRemoteHarry)));
			// ThreadPoolExecutor.remove only drops a task that is still queued; a task that is
			// already running continues.
			executor.remove(task);
			stopSelf(task.startId);
		}
		stopIfIdle();
	}

	private void cancelTask(TrackInfo trackInfo, int action) {
		if (trackInfo == null){ return;}
		DownloadTask task = taskMap.get(trackInfo.id + (action == 9 ? Constants.TYPE_APK : ResourceStrings.getString(this, R.string.PulseHillRemoteHarry)));
		if (task != null) {
			taskMap.remove(trackInfo.id + (action == 9 ? Constants.TYPE_APK : ResourceStrings.getString(this, R.string.PulseHillRemoteHarry)));
			executor.remove(task);
			task.cancel();
			com.liulishuo.a.a_2.a().a(task.downloadId);
			stopSelf(task.startId);
		}
		stopIfIdle();
	}

	private Notification buildNotification() {
		// FLAG_IMMUTABLE exists only from API 23, so older versions pass 0.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
		String workstyleDownload = ResourceStrings.getString(this, R.string.ChemicalMetaloxidesiliconQuarterEtoxWorlds);
		return new NotificationCompat.Builder(this, ResourceStrings.getString(this, R.string.AttackedPersiaLifeObjectDefining)).setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(ResourceStrings.getString(this, R.string.app_name)).setContentText(workstyleDownload).setContentIntent(contentIntent).build();
	}

	private void createNotificationChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = ResourceStrings.getString(this, R.string.PurposefulcitationTranslateInterpretedDirectxEnd);
			String description = ResourceStrings.getString(this, R.string.ChallengeNeedNeitherFrancois);
			int importance = NotificationManager.IMPORTANCE_LOW;
			// The channel id matches the one in buildNotification, so the notification is posted
			// on this channel.
			NotificationChannel channel = new NotificationChannel(ResourceStrings.getString(this, R.string.AttackedPersiaLifeObjectDefining), name, importance);
			channel.setDescription(description);
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			if (notificationManager != null){
				notificationManager.createNotificationChannel(channel);
			}
		}
	}
}
