package com.lorbevo.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NeumannBakrInsecurityAmbiguity extends Service {
   public static Map<Integer, com.squareup.picasso.ad> pendingCallbacks = new HashMap<>();
   // Tasks are keyed by the event id followed by a suffix chosen from the action.
   private static Map<String, ConnectionSettings> tasks;
   private static ThreadPoolExecutor executor;

   static boolean hasActiveTasks() {
      Map<String, ConnectionSettings> current = tasks;
      boolean active = false;
      if (current != null && current.size() > 0) {
         for (ConnectionSettings task : tasks.values()) {
            if (task.isActive()) {
               active = true;
            }
         }
      }

      return active;
   }

   private Notification buildNotification() {
      PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
      androidx.core.app.h.d builder = new androidx.core.app.h.d(this, ResourceStrings.get(this, R.string.VolumesWhereHans))
            .a(android.R.drawable.stat_sys_download_done).a(ResourceStrings.get(this, R.string.app_name))
            .b(ResourceStrings.get(this, R.string.EnoughEachCategoriesForCompatible)).a(contentIntent);
      return builder.b();
   }

   private void cancelTask(SerializableEvent event, int action) {
      if (event == null) {
         return;
      }

      ConnectionSettings task = tasks.get(event.id + (action == 9 ? AppConstants.PREFIX : ResourceStrings.get(this, R.string.PlanimeterGeneralpurposeBulkyDifficulties)));
      if (task != null) {
         tasks.remove(event.id + (action == 9 ? AppConstants.PREFIX : ResourceStrings.get(this, R.string.PlanimeterGeneralpurposeBulkyDifficulties)));
         com.liulishuo.okdownload.e.j().a().a(task.downloadTask);
         executor.remove(task);
         task.cancel();
         task.release();
         this.stopSelf(task.startId);
      }

      this.stopIfIdle();
   }

   private void createNotificationChannel() {
      if (Build.VERSION.SDK_INT >= 26) {
         String name = ResourceStrings.get(this, R.string.EngineerMailNumerically);
         String description = ResourceStrings.get(this, R.string.BuildingRarelyConnectLengthExchange);
         NotificationChannel channel = new NotificationChannel(ResourceStrings.get(this, R.string.VolumesWhereHans), name, 2);
         channel.setDescription(description);
         NotificationManager manager = this.getSystemService(NotificationManager.class);
         if (manager != null) {
            manager.createNotificationChannel(channel);
         }
      }

   }

   private void removeTask(SerializableEvent event, int action) {
      if (event == null) {
         return;
      }

      ConnectionSettings task = tasks.get(event.id + (action == 7 ? AppConstants.PREFIX : ResourceStrings.get(this, R.string.PlanimeterGeneralpurposeBulkyDifficulties)));
      if (task != null) {
         tasks.remove(event.id + (action == 7 ? AppConstants.PREFIX : ResourceStrings.get(this, R.string.PlanimeterGeneralpurposeBulkyDifficulties)));
         executor.remove(task);
         this.stopSelf(task.startId);
      }

      this.stopIfIdle();
   }

   private void startTask(SerializableEvent event, int action, int startId) {
      ConnectionSettings existing = tasks.get(event.id + (action == 1 ? AppConstants.PREFIX : ResourceStrings.get(this, R.string.PlanimeterGeneralpurposeBulkyDifficulties)));
      if (existing == null) {
         ConnectionSettings task = new ConnectionSettings(event, action == 1, this, startId);
         tasks.put(event.id + (action == 1 ? AppConstants.PREFIX : ResourceStrings.get(this, R.string.PlanimeterGeneralpurposeBulkyDifficulties)), task);
         task.prepare();
         executor.execute(task);
      }

   }

   private void stopIfIdle() {
      if (tasks.size() == 0) {
         this.stopForeground(true);
         androidx.core.app.k.a(this).a(1);
      }

   }

   void stopTask(SerializableEvent event, int action) {
      if (event == null) {
         return;
      }

      ConnectionSettings task = tasks.get(event.id + (action == 5 ? AppConstants.PREFIX : ResourceStrings.get(this, R.string.PlanimeterGeneralpurposeBulkyDifficulties)));
      if (task != null) {
         tasks.remove(event.id + (action == 5 ? AppConstants.PREFIX : ResourceStrings.get(this, R.string.PlanimeterGeneralpurposeBulkyDifficulties)));
         this.stopSelf(task.startId);
      }

      this.stopIfIdle();
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onCreate() {
      this.createNotificationChannel();

      try {
         this.startForeground(1, this.buildNotification());
      } catch (Exception e) {
         e.printStackTrace();
      }

      LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
      executor = new ThreadPoolExecutor(3, 3, 1L, TimeUnit.SECONDS, queue);
      tasks = new HashMap<>();
   }

   @Override
   public void onDestroy() {
      if (executor != null) {
         executor.shutdown();
      }
      super.onDestroy();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      if (intent == null) {
         return super.onStartCommand(null, flags, startId);
      } else {
         try {
            this.createNotificationChannel();
            this.startForeground(1, this.buildNotification());
         } catch (Exception e) {
            e.printStackTrace();
         }

         SerializableEvent event = (SerializableEvent)intent.getSerializableExtra(ResourceStrings.get(this, R.string.FingersChemicalInstantNounActivate));
         if (event == null) {
            this.stopIfIdle();
            return 2;
         } else {
            int action = intent.getIntExtra(ResourceStrings.get(this, R.string.SemiconductorsFerrantiInterpreter), 0);
            int index = intent.getIntExtra(ResourceStrings.get(this, R.string.LispWithoutGnulinuxEhealthNdl), -1);
            int count = intent.getIntExtra(ResourceStrings.get(this, R.string.AnotherTechnologypastComparisonUnexpectedBut), 1);
            event.index = index;
            event.count = count;
            if (action != 1 && action != 2) {
               switch(action) {
               case 5:
               case 6:
                  this.stopTask(event, action);
                  return 2;
               case 7:
               case 8:
                  this.removeTask(event, action);
                  return 2;
               case 9:
               case 10:
                  this.cancelTask(event, action);
                  return 2;
               default:
                  return 2;
               }
            } else {
               this.startTask(event, action, startId);
               return 3;
            }
         }
      }
   }
}
