/*
 * Keeps per-converter statistics in one shared instance that is restored from, and written back
 * to, the app's default SharedPreferences as Gson JSON. Callers get the object from getInstance,
 * update it with recordAttempt and recordSpeed, and read it back with averageDuration,
 * averageSpeed and successRate. Four maps keyed by converter number hold the data, and the
 * duration and speed maps keep only the ten most recent samples per converter. Nothing is
 * persisted until save is called, which writes under the same preference key that getInstance
 * reads.
 */
package com.lorbevo.music;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import j$.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ConverterStats {
    private static ConverterStats instance;

    private final ConcurrentHashMap<Integer, Integer> attemptCounts = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, Integer> successCounts = new ConcurrentHashMap<>();
    /**
     * Holds the last ten durations per converter, oldest first; recordAttempt appends a sample and
     * drops index 0 once the list grows past ten.
     */
    private final ConcurrentHashMap<Integer, ArrayList<Integer>> durations = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, ArrayList<Integer>> speeds = new ConcurrentHashMap<>();

    /**
     * Synchronized so that concurrent first calls build only one instance. The JSON is read under
     * the key named by R.string.converterStatsKey, with ConstantKeys.PRIMARY_KEY returned when
     * nothing is stored; any throwable while parsing falls back to empty statistics instead of
     * propagating.
     */
    public static synchronized ConverterStats getInstance() {
        if (instance == null) {
            Gson gson = new Gson();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContexts.applicationContext());
            String json = prefs.getString(StringResources.text(AppContexts.applicationContext(), R.string.converterStatsKey), ConstantKeys.PRIMARY_KEY);
            // Only a string that passes StringUtils.g is handed to Gson; any other value gives a
            // fresh, empty instance.
            if (StringUtils.g(json)) {
                try {
                    Type type = new TypeToken<ConverterStats>() {}.d();
                    instance = gson.fromJson(json, type);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    instance = new ConverterStats();
                } catch (Throwable e) {
                    e.printStackTrace();
                    instance = new ConverterStats();
                }
            } else {
                instance = new ConverterStats();
            }
        }
        return instance;
    }

    /**
     * Appends a speed sample to a window of ten, so the eleventh sample pushes out the first.
     * Exceptions are printed and swallowed, so a failed update only loses that sample.
     */
    public void recordSpeed(int converter, int speed) {
        try {
            if (speeds.containsKey(converter)) {
                ArrayList<Integer> history = speeds.get(converter);
                if (history != null) {
                    history.add(speed);
                    if (history.size() > 10) history.remove(0);
                }
            } else {
                // a plain list, so that Gson can save it
                ArrayList<Integer> history = new ArrayList<>();
                history.add(speed);
                speeds.put(converter, history);
            }
        } catch (Exception |
                 Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts one attempt, and counts a success only when success is true. The duration is stored
     * whatever the outcome, so averageDuration also covers failed attempts.
     */
    public void recordAttempt(int converter, boolean success, int duration) {
        try {
            if (attemptCounts.containsKey(converter)) {
                Integer temp = attemptCounts.get(converter);
                if (temp != null) attemptCounts.put(converter, ++temp);
            } else {
                attemptCounts.put(converter, 1);
            }
            if (success) {
                if (successCounts.containsKey(converter)) {
                    Integer temp = successCounts.get(converter);
                    if (temp != null) successCounts.put(converter, ++temp);
                } else {
                    successCounts.put(converter, 1);
                }
            }
            if (durations.containsKey(converter)) {
                ArrayList<Integer> temp = durations.get(converter);
                if (temp != null) {
                    temp.add(duration);
                    if (temp.size() > 10) temp.remove(0);
                }
            } else {
                ArrayList<Integer> temp = new ArrayList<>();
                temp.add(duration);
                durations.put(converter, temp);
            }
        } catch (Exception |
                 Error e) {
            e.printStackTrace();
        }
    }

    public int averageDuration(int converter) {
        try {
            if (durations.containsKey(converter)) {
                ArrayList<Integer> temp = durations.get(converter);
                if (temp != null) return average(temp);
            }
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int averageSpeed(int converter) {
        try {
            if (speeds.containsKey(converter)) {
                ArrayList<Integer> temp = speeds.get(converter);
                if (temp != null) return average(temp);
            }
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the integer mean, using integer division: [3, 4] sums to 7, and 7 / 2 gives 3. An
     * empty list returns 0 instead of dividing by zero.
     */
    private int average(List<Integer> samples) {
        int average = 0;
        try {
            if (!samples.isEmpty()) {
                for (Integer i : samples) {
                    average += i;
                }
                average = average / samples.size();
            }
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        return average;
    }

    /**
     * Returns the success percentage rounded to the nearest integer: 3 successes out of 4 attempts
     * gives 0.75 * 100 = 75. A converter with attempts but no successes yields 0, and so does a
     * converter with no attempts at all.
     */
    public int successRate(int converter) {
        try {
            if (attemptCounts.containsKey(converter)) {
                float success = 0;
                if (successCounts.containsKey(converter)) {
                    Integer a = successCounts.get(converter);
                    Integer t = attemptCounts.get(converter);
                    if (a != null && t != null) {
                        // The float cast makes this real division; between the two Integers it
                        // would truncate to 0 or 1.
                        success = (float) a / t;
                    }
                }
                return Math.round(success * 100);
            }
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Serializes the static shared instance rather than this object. apply updates the in-memory
     * preferences at once and writes to disk asynchronously.
     */
    public void save() {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(instance);
            PreferenceManager.getDefaultSharedPreferences(AppContexts.applicationContext()).edit().putString(StringResources.text(AppContexts.applicationContext(), R.string.converterStatsKey), json).apply();
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }
}
