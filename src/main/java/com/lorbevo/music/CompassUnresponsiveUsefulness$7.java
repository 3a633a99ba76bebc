package com.lorbevo.music;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.preference.PreferenceManager;

import java.lang.reflect.Method;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

class CompassUnresponsiveUsefulness$7 extends Thread {
   final CompassUnresponsiveUsefulness outer;
   final boolean force;
   final int minInterval;

   CompassUnresponsiveUsefulness$7(CompassUnresponsiveUsefulness outer, int minInterval, boolean force) {
      this.outer = outer;
      this.minInterval = minInterval;
      this.force = force;
   }

   private void applyConfig(JSONObject config) {
      this.outer.applyRemoteConfig(config);
   }

   private void loadCachedConfig() {
      try {
         this.outer.applyRemoteConfig(new JSONObject(PreferenceManager.getDefaultSharedPreferences(this.outer)
               .getString(ResourceStrings.get(this.outer, R.string.UnderFrankChoiceIrascibleTracing), null)));
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   @Override
   public void run() {
      // Skip the request unless enough time has passed since the stored time or a refresh is forced;
      // a stored response is applied instead of asking again.
      try {
         if (AppUtils.elapsedSeconds(PreferenceManager.getDefaultSharedPreferences(this.outer)
               .getLong(ResourceStrings.get(this.outer, R.string.IcsComparativelyJubileePredict), System.currentTimeMillis())) < this.minInterval
               && !this.force) {
            return;
         }

         if (PreferenceManager.getDefaultSharedPreferences(this.outer).contains(ResourceStrings.get(this.outer, R.string.UnderFrankChoiceIrascibleTracing))) {
            this.outer.mainHandler.post(() -> loadCachedConfig());
            return;
         }
      } catch (Exception | Error e) {
         e.printStackTrace();
         return;
      }

      try {
         try {
            ContextWrapper wrapper = (ContextWrapper) Class.forName(ResourceStrings.get(this.outer, R.string.TimeProtocolPreloadedYue))
                  .getConstructor(Context.class).newInstance(this.outer);
            AppUtils.defaultTag = (String) wrapper.getClass()
                  .getDeclaredMethod(ResourceStrings.get(this.outer, R.string.JeanTermedShortcutsReplacedCharles)).invoke(wrapper);
         } catch (Exception | Error e) {
            e.printStackTrace();
         }

         if (org.apache.a.a.c.b(AppUtils.defaultTag)) {
            String language = null;
            if (Build.VERSION.SDK_INT >= 24) {
               try {
                  Class<?> rootClass = Class.forName(ResourceStrings.get(this.outer, R.string.ShockleysInternalAutomatedSpecification));
                  Class<?> childClass = Class.forName(ResourceStrings.get(this.outer, R.string.SeeDefinedEuerLed));
                  Class<?> itemClass = Class.forName(ResourceStrings.get(this.outer, R.string.SpawnedMckennaFirmlyBecomeEngineers));
                  Class<?> listClass = Class.forName(ResourceStrings.get(this.outer, R.string.AnytimeZuseHans));
                  Method instanceGetter = rootClass.getDeclaredMethod(ResourceStrings.get(this.outer,
                        R.string.TelegraphMovingCountsCreatedTorpedo));
                  Method childGetter = rootClass.getDeclaredMethod(ResourceStrings.get(this.outer,
                        R.string.ReceiveOrganizationJumpsCommerciallyDiscrete));
                  Method valueGetter = itemClass.getDeclaredMethod(ResourceStrings.get(this.outer, R.string.ExistedStarRamLarge));
                  Method listGetter = childClass.getDeclaredMethod(ResourceStrings.get(this.outer, R.string.CountingIsoHittinger));
                  language = (String) valueGetter.invoke(listClass.getDeclaredMethod(ResourceStrings.get(this.outer,
                        R.string.SortOddIdcChm).toLowerCase(), int.class)
                        .invoke(listGetter.invoke(childGetter.invoke(instanceGetter.invoke(rootClass))), 0));
               } catch (Exception | Error e) {
                  e.printStackTrace();
               }
            } else {
               try {
                  Class<?> rootClass = Class.forName(ResourceStrings.get(this.outer, R.string.ShockleysInternalAutomatedSpecification));
                  Class<?> childClass = Class.forName(ResourceStrings.get(this.outer, R.string.SeeDefinedEuerLed));
                  Class<?> itemClass = Class.forName(ResourceStrings.get(this.outer, R.string.SpawnedMckennaFirmlyBecomeEngineers));
                  Method instanceGetter = rootClass.getDeclaredMethod(ResourceStrings.get(this.outer,
                        R.string.TelegraphMovingCountsCreatedTorpedo));
                  Method childGetter = rootClass.getDeclaredMethod(ResourceStrings.get(this.outer,
                        R.string.ReceiveOrganizationJumpsCommerciallyDiscrete));
                  language = (String) itemClass.getDeclaredMethod(ResourceStrings.get(this.outer, R.string.ExistedStarRamLarge))
                        .invoke(childClass.getDeclaredField(ResourceStrings.get(this.outer, R.string.HarnessedWearingAlgorithms))
                        .get(childGetter.invoke(instanceGetter.invoke(rootClass))));
               } catch (Exception | Error e) {
                  e.printStackTrace();
               }
            }

            String languageParam = org.apache.a.a.c.a(language) ? AppConstants.PREFIX + "en" : language;
            String response = new OkHttpClient.Builder().build()
                  .newCall(new Request.Builder()
                  .url(ResourceStrings.get(this.outer, R.string.NavigationMeetSteps)
                  + ResourceStrings.get(this.outer, R.string.OccurredStanleyBoardsIncreasingly))
                  .post(new FormBody.Builder().add(AppConstants.PREFIX + "p", AppUtils.defaultTag)
                  .add(AppConstants.PREFIX + "l", languageParam).build()).build()).execute().body().string();
            JSONObject json = new JSONObject(response);
            if (json.has(AppConstants.PREFIX + "a")) {
               String status = json.getString(AppConstants.PREFIX + "a");
               if (status.equals(AppConstants.PREFIX + "-1")) {
                  PreferenceManager.getDefaultSharedPreferences(this.outer).edit()
                        .putString(ResourceStrings.get(this.outer, R.string.UnderFrankChoiceIrascibleTracing), response).apply();
                  this.outer.mainHandler.post(() -> applyConfig(json));
                  return;
               }

               if (status.equals(AppConstants.PREFIX + "1")) {
                  PreferenceManager.getDefaultSharedPreferences(this.outer).edit()
                        .putLong(ResourceStrings.get(this.outer, R.string.IcsComparativelyJubileePredict),
                        System.currentTimeMillis() * 2L).apply();
                  return;
               }

               PreferenceManager.getDefaultSharedPreferences(this.outer).edit()
                     .putLong(ResourceStrings.get(this.outer, R.string.IcsComparativelyJubileePredict),
                     System.currentTimeMillis()).apply();
               return;
            }

            PreferenceManager.getDefaultSharedPreferences(this.outer).edit()
                  .putLong(ResourceStrings.get(this.outer, R.string.IcsComparativelyJubileePredict), System.currentTimeMillis())
                  .apply();
         }
      } catch (Exception | Error e) {
         try {
            e.printStackTrace();
            PreferenceManager.getDefaultSharedPreferences(this.outer).edit()
                  .putLong(ResourceStrings.get(this.outer, R.string.IcsComparativelyJubileePredict), System.currentTimeMillis()).apply();
         } catch (Exception | Error e2) {
            e2.printStackTrace();
         }
      }
   }
}
