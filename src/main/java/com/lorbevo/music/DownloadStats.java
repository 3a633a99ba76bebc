/*
 * Keeps per-key download statistics: how many results were recorded, how many succeeded, and
 * rolling windows of recent times and speeds. It derives the average time, average speed and
 * success percentage from them. One shared instance is loaded from the default SharedPreferences
 * as Gson JSON by getInstance, and save writes that same static instance back under the same key.
 * Callers are expected to obtain the object through getInstance, update it with recordResult and
 * addSpeed, and then call save to persist it.
 */
package com.lorbevo.music;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DownloadStats {
    private static DownloadStats instance;
    /**
     * totals grows on every recordResult call for a key, while successes grows only on calls
     * flagged as successful; getSuccessRate divides one by the other.
     */
    private final ConcurrentHashMap<Integer, Integer> totals = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, Integer> successes = new ConcurrentHashMap<>();
    /**
     * times and speeds each hold, per key, at most ten recent samples with the oldest at index 0.
     */
    private final ConcurrentHashMap<Integer, ArrayList<Integer>> times = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, ArrayList<Integer>> speeds = new ConcurrentHashMap<>();

    /**
     * Sums the samples and integer-divides by their count, so the mean is truncated: [3, 4] gives
     * 7 / 2 = 3. An empty list gives 0. If an element fails the cast, the error is printed and the
     * partial sum so far is returned.
     */
    private int average(List list) {
        Integer integer = 0;
        try {
            if (!list.isEmpty()) {
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    integer = (Integer) iterator.next() + integer;
                }
                integer = integer / list.size();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return integer;
    }

    // Loads the stats saved by save(), or starts empty when none are stored or they can't be read.
    public static DownloadStats getInstance() {
        // Only the first call touches preferences. Every later call returns the cached object,
        // including the empty one created after a parse failure.
        if (instance == null) {
            Gson gson;
            gson = new Gson();
            String string = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString(StringResources.getString(App.getContext(), 2131951637), Constants.DEFAULT_TEXT);
            if (StringUtils.f(string)) {
                try {
                    instance = (DownloadStats) gson.fromJson(string, new TypeToken<DownloadStats>() {
                    }.e());
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    instance = new DownloadStats();
                } catch (Throwable th2) {
                    th2.printStackTrace();
                    instance = new DownloadStats();
                }
            } else {
                instance = new DownloadStats();
            }
        }
        return instance;
    }

    // Only the latest 10 samples per key are kept.
    public void addSpeed(final int i, final int i2) {
        try {
            if (this.speeds.containsKey(Integer.valueOf(i))) {
                ArrayList arrayList = (ArrayList) this.speeds.get(Integer.valueOf(i));
                if (arrayList != null) {
                    arrayList.add(Integer.valueOf(i2));
                    // The eleventh sample makes the size 11, and dropping index 0 leaves the ten
                    // newest.
                    if (arrayList.size() > 10) {
                        arrayList.remove(0);
                    }
                }
            } else {
                ArrayList<Integer> list = new ArrayList<>();
                list.add(i2);
                this.speeds.put(Integer.valueOf(i), list);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * i is the key, z marks success and i2 is the time sample. For example, three calls for key 5
     * with z true, false, true leave totals 3 and successes 2.
     */
    public void recordResult(final int i, boolean z, final int i2) {
        try {
            if (this.totals.containsKey(Integer.valueOf(i))) {
                Object obj = this.totals.get(Integer.valueOf(i));
                if (obj != null) {
                    this.totals.put(Integer.valueOf(i), Integer.valueOf(((Integer) obj).intValue() + 1));
                }
            } else {
                this.totals.put(Integer.valueOf(i), Integer.valueOf(1));
            }
            // A failure only raises the total, which lowers the success rate.
            if (z) {
                if (this.successes.containsKey(Integer.valueOf(i))) {
                    Object obj2 = this.successes.get(Integer.valueOf(i));
                    if (obj2 != null) {
                        this.successes.put(Integer.valueOf(i), Integer.valueOf(((Integer) obj2).intValue() + 1));
                    }
                } else {
                    this.successes.put(Integer.valueOf(i), Integer.valueOf(1));
                }
            }
            // Time samples use the same ten-entry window as addSpeed.
            if (this.times.containsKey(Integer.valueOf(i))) {
                ArrayList arrayList = (ArrayList) this.times.get(Integer.valueOf(i));
                if (arrayList != null) {
                    arrayList.add(Integer.valueOf(i2));
                    if (arrayList.size() > 10) {
                        arrayList.remove(0);
                    }
                }
            } else {
                ArrayList<Integer> list = new ArrayList<>();
                list.add(i2);
                this.times.put(Integer.valueOf(i), list);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the truncated mean of the stored times, or 0 for a key that has none.
     */
    public int getAverageTime(int i) {
        try {
            if (this.times.containsKey(Integer.valueOf(i))) {
                ArrayList arrayList = (ArrayList) this.times.get(Integer.valueOf(i));
                if (arrayList != null) {
                    return average(arrayList);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getAverageSpeed(int i) {
        try {
            if (this.speeds.containsKey(Integer.valueOf(i))) {
                ArrayList arrayList = (ArrayList) this.speeds.get(Integer.valueOf(i));
                if (arrayList != null) {
                    return average(arrayList);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Percentage of recorded results that succeeded.
    public int getSuccessRate(int i) {
        try {
            // A key with results but no successes has no successes entry, so this falls through to
            // 0.
            if (this.totals.containsKey(Integer.valueOf(i)) && this.successes.containsKey(Integer.valueOf(i))) {
                Object obj = this.successes.get(Integer.valueOf(i));
                Object obj2 = this.totals.get(Integer.valueOf(i));
                if (!(obj == null || obj2 == null)) {
                    // Float division before scaling keeps the fraction: 2 successes of 3 gives
                    // 0.6667 × 100 = 66.67, which rounds to 67.
                    return Math.round(((float) ((Integer) obj).intValue()) / ((float) ((Integer) obj2).intValue()) * 100.0f);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Serializes the static instance, not necessarily the receiver. Gson skips static fields, so
     * only the four maps are written, under the same preference key getInstance reads. apply
     * writes the change asynchronously.
     */
    public void save() {
        try {
            String json = new Gson().toJson(instance);
            PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putString(StringResources.getString(App.getContext(), 2131951637), json).apply();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
