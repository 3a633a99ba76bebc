/*
 * Keeps per-key conversion statistics in one process-wide object that is restored from and written
 * back to the default SharedPreferences as Gson JSON. getInstance loads the saved JSON on first
 * call, or falls back to an empty object when nothing is stored or parsing fails. save writes the
 * current singleton back under the same key.
 */
package com.lorbevo.music;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ConversionStats {
    /**
     * Gson serializes these public maps; the static instance field is left out because Gson skips
     * static fields by default.
     */
    public final ConcurrentHashMap<Integer, Integer> conversionCounts = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, Integer> conversionSuccessCount = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, ArrayList<Integer>> conversionTimes = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, ArrayList<Integer>> downloadSpeeds = new ConcurrentHashMap<>();


    public static ConversionStats instance;

    public static synchronized ConversionStats getInstance() {
        // Restore the saved stats from preferences on first access
        if (instance == null) {
            String json = "", key = "";
            Gson gson = new Gson();
            key = EncryptedStrings.get(App.appContext, R.string.conversion_stats_key);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                    App.appContext);
            json = sharedPreferences.getString(key, "");
            if (StringUtils.isNotEmpty(json)) {
                // Any failure while parsing, Errors included, is logged and replaced by an empty
                // ConversionStats.
                try {
                    instance = gson.fromJson(json, new TypeToken<ConversionStats>() {
                    }.getType());
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    instance = new ConversionStats();
                } catch (Throwable e3){
                    e3.printStackTrace();
                    instance = new ConversionStats();
                }
            } else {
                instance = new ConversionStats();
            }
        }
        return instance;
    }


    /**
     * Sums into an Integer and divides by the size, truncating: [3, 4] gives 7 / 2 = 3. An empty
     * list returns 0, and a null list throws NullPointerException inside the try, which also
     * returns 0.
     */
    public final int calculateAverage(List<Integer> marks) {
        Integer sum = 0;
        try {
            if (!marks.isEmpty()) {
                for (Integer mark : marks) {
                    sum = sum + mark;
                }
                return sum / marks.size();
            }
        } catch (Exception | Error e){
            e.printStackTrace();
        }
        return sum;
    }

    public final void save(){
        try {
            Gson gson = new Gson();
            // Serializes the static singleton rather than the receiver; apply() writes to disk
            // asynchronously.
            String json = gson.toJson(instance);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                    App.appContext);
            sharedPreferences.edit().putString(EncryptedStrings.get(App.appContext, R.string.conversion_stats_key), json).apply();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
