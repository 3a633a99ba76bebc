/*
 * Application subclass that doubles as a static helper collection for the rest of the app. Startup
 * runs in a fixed order: attachBaseContext installs MultiDex, then onCreate stores the application
 * context in appContext (which getAppContext and normalizeSearchQuery read), gives each secondary
 * process its own WebView data directory, installs a shared instance and applies the theme. Most
 * helpers read or write keys in the default SharedPreferences, with each key name taken from a
 * string resource: storage paths, theme mode, a history id list, a five-slot order array and
 * feature flags. Backups go through JSON: exportBackup writes every TrackDatabase track to a file
 * or Uri, and importBackup feeds such a file back into the database.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import l.g.a.e;
import l.g.a.i.h.g;
import app.music.core.AppConstants;
import app.music.core.CrashReportActivity;
import app.music.core.StringResolver;
import app.music.core.TrackDatabase;
import app.music.core.TrackInfo;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.HttpSenderConfigurationBuilder;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Application entry point whose static members keep global state in AppConstants and in
 * preferences, so every caller sees the same theme mode, drawables and flags.
 */
@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "ConstantConditions", "ObsoleteSdkInt", "SameParameterValue"})
public class AnyUltrabookWritten extends MultiDexApplication {
    // Set once in onCreate to the application context and read back through getAppContext; it
    // stays null until onCreate has run, so helpers that use it must not run before then.
    public static Context appContext;
    public static String cachedText;

    // Reads the flag written by setMonitorExploreStopped; a key that was never written reads as
    // false.
    public static boolean isMonitorExploreStopped(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(StringResolver.resolve(context, R.string.MonitorExploreStopIet), false);
    }

    // Appends two string resources to the path part of findWritableStorage, so every call probes
    // the candidate directories again; nothing is persisted here, unlike getOrSaveStoragePath.
    public static String getDefaultBackupPath(Context context) {
        return findWritableStorage(context)[0] + StringResolver.resolve(context, R.string.MosfetsInteractivePeripheral)
                + StringResolver.resolve(context, R.string.WritingPersiaGearwheelsCharette);
    }

    // Returns the stored storage path when the check below accepts it; otherwise builds a default
    // from findWritableStorage, saves it under the same key so later calls reuse it without
    // probing, and records whether the chosen location was app-private.
    public static String getOrSaveStoragePath(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String backupPath = sharedPreferences.getString(StringResolver.resolve(context,
                R.string.SuccessfulUnbakedTextbasedVisualizationAffect), null);

        if (StringUtils.d(backupPath)) {
            Object[] defaultStorage = findWritableStorage(context);
            backupPath = defaultStorage[0] + StringResolver.resolve(context, R.string.MosfetsInteractivePeripheral)
                    + StringResolver.resolve(context, R.string.JavaOppositeGenerateProblemsMore);

            // apply() writes to disk asynchronously, but the in-memory preferences are updated at
            // once, so an immediate second call already reads the saved path.
            sharedPreferences.edit().putString(StringResolver.resolve(context,
                    R.string.SuccessfulUnbakedTextbasedVisualizationAffect), backupPath).apply();

            // Only a result whose second element is Integer 0 sets the flag: the internal files
            // directory, and also the final fallback when no candidate passed. Either
            // shared-storage result (1) removes the flag.
            if (defaultStorage[1] instanceof Integer && defaultStorage[1].equals(0)) {
                sharedPreferences.edit().putBoolean(StringResolver.resolve(context,
                        R.string.CountingChineseConsumingPrehistoric), true).apply();
            } else {
                sharedPreferences.edit().remove(StringResolver.resolve(context,
                        R.string.CountingChineseConsumingPrehistoric)).apply();
            }
        }

        return backupPath;
    }

    // Reads a different key from getOrSaveStoragePath and never saves the computed default, so the
    // fallback is recomputed on each call. importBackup and exportBackup use this path as the
    // backup file when no Uri is given.
    public static String getSavedStoragePath(Context context) {
        String backupPath = PreferenceManager.getDefaultSharedPreferences(context).getString(StringResolver.resolve(context,
                R.string.LackGivingArrangementsRepresentsDumas), null);

        if (StringUtils.d(backupPath)) {
            // The string resource used as the file-name suffix here is also the preference key
            // importBackup sets after a non-empty import.
            backupPath = findWritableStorage(context)[0] + StringResolver.resolve(context, R.string.MosfetsInteractivePeripheral)
                    + StringResolver.resolve(context, R.string.ShorterMessageClaudeColossi);
        }

        return backupPath;
    }

    // returns {path, 1} for shared storage or {path, 0} for app-private storage
    public static Object[] findWritableStorage(Context context) {
        String externalSDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (isWritableDirectory(context, externalSDPath)) {
            return new Object[]{externalSDPath, 1};
        }

        String externalSDPath2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        if (isWritableDirectory(context, externalSDPath2)) {
            return new Object[]{externalSDPath2, 1};
        }

        String internalPath = context.getFilesDir().getAbsolutePath();
        if (isWritableDirectory(context, internalPath)) {
            return new Object[]{internalPath, 0};
        }

        return new Object[]{AppConstants.EMPTY, 0};
    }

    // Does nothing unless the context is an Activity with a focused view, so an application
    // context or an activity with no focus silently leaves the keyboard as it is. HIDE_NOT_ALWAYS
    // leaves a keyboard that was shown with SHOW_FORCED open.
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View currentFocus = ((Activity) context).getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    // Bit test on the application flags, so it reflects the installed build's manifest rather than
    // anything set at runtime.
    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    // Gated by AppConstants.monkeyTestingEnabled, which loadSettings reads with a default of true;
    // when the flag is false, ActivityManager is never asked and the answer is false.
    public static boolean isMonkeyTest() {
        if (AppConstants.monkeyTestingEnabled) {
            return ActivityManager.isUserAMonkey();
        }

        return false;
    }

    // Plain prefix comparison against the absolute files directory path; a null path throws
    // NullPointerException.
    public static boolean isInternalPath(Context context, String path) {
        return path.startsWith(context.getFilesDir().getAbsolutePath());
    }

    // checks writability by creating and deleting a small test file
    public static boolean isWritableDirectory(Context context, String path) {
        try {
            // This prefix decides which API handles the path, so a tree Uri and a file path that
            // both point at the same place are tested in different ways.
            if (path.startsWith(StringResolver.resolve(context, R.string.SuanpanGrowingInformalMacrocell))) {
                DocumentFile documentFile = DocumentFile.fromTreeUri(context, Uri.parse(path))
                        .createFile(StringResolver.resolve(context, R.string.PioneersGaveOperationalthough),
                                StringResolver.resolve(context, R.string.ThatChieflyUbiquitousFlaw));

                OutputStream outputStream = context.getContentResolver()
                        .openOutputStream(documentFile.getUri());

                // One byte is enough to force a real write; the document is deleted afterwards, so
                // a successful probe leaves nothing behind.
                outputStream.write('(');
                outputStream.flush();
                outputStream.close();

                documentFile.delete();

                return true;
            } else {
                File filePath = new File(path);
                // mkdirs returns false when the directory already exists, so its result is not
                // used; the isDirectory test on the next line decides instead.
                filePath.mkdirs();

                // A directory without read or write permission is rejected here, before any file
                // is opened; passing this check still leads to an actual write below.
                if (filePath.isDirectory() && filePath.canRead() && filePath.canWrite()) {
                    File testFile = new File(path + StringResolver.resolve(context, R.string.MosfetsInteractivePeripheral) +
                            StringResolver.resolve(context, R.string.ThatChieflyUbiquitousFlaw));

                    FileOutputStream outputStream = new FileOutputStream(testFile);

                    outputStream.write('(');
                    outputStream.flush();
                    outputStream.close();

                    testFile.delete();

                    return true;
                }
            }
        } catch (Exception e) {
            // Every failure path ends at return false, including a directory that exists but fails
            // the permission check.
            e.printStackTrace();
        }

        return false;
    }

    // True from API 30 upward; API 29 itself returns false.
    public static boolean isScopedStorageRequired() {
        return (Build.VERSION.SDK_INT) > 29;
    }

    // Lowercases with the English locale so the result does not depend on the device language,
    // turns each ASCII punctuation character into AppConstants.SPACE, then collapses every run of
    // spaces and tabs into one SPACE.
    public static String sanitizeName(String name, boolean spaceDashToUnderscore) {
        String tmpName = name.toLowerCase(Locale.ENGLISH).replaceAll("\\p{Punct}", AppConstants.SPACE)
                .replaceAll("\\p{Blank}+", AppConstants.SPACE);

        return tmpName;
    }

    // Needs appContext, because each marker string comes from a resource through getAppContext.
    // Steps in order: lowercase, cut at the first of two markers, replace two
    // marker-plus-separator pairs, turn non-word runs into SPACE, replace a third marker, then
    // optionally URL-encode. Titles lowercase with the English locale, other queries with the
    // device locale, which gives different results for letters such as the Turkish dotted I.
    public static String normalizeSearchQuery(String query, boolean urlEncode, boolean isTitle) {
        String modifiedQuery;
        if (isTitle) {
            modifiedQuery = query.toLowerCase(Locale.ENGLISH);
        } else {
            modifiedQuery = query.toLowerCase();
        }

        if (modifiedQuery.contains(StringResolver.resolve(getAppContext(), R.string.BibcodesciambhSelfalignedVarious))) {
            // Keeps only the text before the marker; a marker at index 0 leaves an empty query.
            modifiedQuery = modifiedQuery.substring(0, modifiedQuery.indexOf(StringResolver.resolve(getAppContext(), R.string.BibcodesciambhSelfalignedVarious)));
        }

        // Runs on the already shortened string, so this marker only matters if it appears before
        // the first one.
        if (modifiedQuery.contains(StringResolver.resolve(getAppContext(), R.string.ConsideredOnwardsFreezerCommandline))) {
            modifiedQuery = modifiedQuery.substring(0, modifiedQuery.indexOf(StringResolver.resolve(getAppContext(), R.string.ConsideredOnwardsFreezerCommandline)));
        }

        // The two pair replacements must come before the \W+ step, which would otherwise already
        // have rewritten any non-word characters inside those pairs.
        modifiedQuery = modifiedQuery
                .replace(StringResolver.resolve(getAppContext(), R.string.ThefreedictionarycomIssnClustersAbstracted)
                        + StringResolver.resolve(getAppContext(), R.string.NonuniformFleggPringlerverlagMiddle), AppConstants.SPACE)
                .replace(StringResolver.resolve(getAppContext(), R.string.ByteAberdeenNavigationErricos)
                        + StringResolver.resolve(getAppContext(), R.string.NonuniformFleggPringlerverlagMiddle), AppConstants.SPACE)
                .replaceAll("\\W+", AppConstants.SPACE)
                .replace(StringResolver.resolve(getAppContext(), R.string.ListedPennsylvaniaStickHandoperated), AppConstants.SPACE);

        if (urlEncode) {
            try {
                // If the charset named by the resource is not supported, the exception is printed
                // and the unencoded string is returned.
                modifiedQuery = URLEncoder.encode(modifiedQuery, StringResolver.resolve(getAppContext(), R.string.ConstructsFilmBudgetSub));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return modifiedQuery;
    }

    // new Handler() binds to the calling thread's Looper, so the caller must be on a thread that
    // has one, such as the main thread, or construction throws. Posting defers
    // notifyDataSetChanged until the current message finishes, so it does not run inside a layout
    // or scroll callback.
    public static void notifyAdapterChanged(final RecyclerView.Adapter adapter) {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    // Same deferral as notifyAdapterChanged; position is captured when posted and is not checked
    // against the adapter's size when the runnable runs.
    public static void notifyAdapterItemChanged(final RecyclerView.Adapter adapter, final int position) {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    // Finishes first and then starts a fresh instance of the same Activity class; only the given
    // extras are passed on, not the old intent's. overridePendingTransition must follow
    // startActivity to replace the default animation with a fade.
    public static void restartActivity(Activity activity, Bundle extras) {
        activity.finish();
        Intent intent = new Intent(activity, activity.getClass());

        if (extras != null) {
            intent.putExtras(extras);
        }

        activity.startActivity(intent);

        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // Reads a JSON backup from the Uri when one is given, otherwise from the file at
    // getSavedStoragePath, and returns false when that source does not exist. Entries with a
    // non-empty primary id are added and entries with only a secondary id update existing tracks;
    // entries with neither are skipped. Any Exception or Error (bad JSON, a non-object entry, a
    // missing title) returns false, but tracks already written before the failure stay in the
    // database.
    public static boolean importBackup(Context context, Uri uri) {
        File backupFile = new File(getSavedStoragePath(context));
        // When a Uri is given but no DocumentFile is obtained, the stream below falls back to the
        // local backup file, and a missing file then surfaces as an exception that returns false.
        DocumentFile backupDocument = uri == null ? null : DocumentFile.fromSingleUri(context, uri);

        if (uri == null) {
            if (!backupFile.exists()) {
                return false;
            }
        } else if (backupDocument != null && !backupDocument.exists()) {
            return false;
        }

        try {
            String backupData = "";
            InputStream inputStream = backupDocument == null
                    ? new FileInputStream(backupFile)
                    : context.getContentResolver().openInputStream(uri);

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder stringBuilder = new StringBuilder();
            String currentLine;

            try {
                // Lines are joined without newlines, which keeps the JSON valid because JSON needs
                // no line breaks between tokens.
                while ((currentLine = reader.readLine()) != null) {
                    stringBuilder.append(currentLine);
                }
            } finally {
                reader.close();
            }

            backupData = stringBuilder.toString();

            if (inputStream != null) {
                inputStream.close();
            }

            JSONObject backupObject = new JSONObject(backupData);

            JSONArray backupArray = backupObject.getJSONArray(StringResolver.resolve(context, R.string.MostExplosionCitations));

            int i;
            // i is declared outside the loop so that after it finishes it equals the array length;
            // the check after the loop therefore means the array was not empty, even if every
            // entry was skipped. Three entries give i == 3 and set the flag.
            for (i = 0; i < backupArray.length(); ++i) {
                // A non-object element throws ClassCastException here, which the outer catch turns
                // into false.
                JSONObject data = (JSONObject) backupArray.get(i);

                if (data.has(StringResolver.resolve(context, R.string.WeighingAidsIdea))
                        && !data.getString(StringResolver.resolve(context, R.string.WeighingAidsIdea)).equals(AppConstants.EMPTY)) {

                    String videoId = data.getString(StringResolver.resolve(context, R.string.WeighingAidsIdea));

                    // Arguments go in the order title, id, album, matching the keys exportBackup
                    // writes. Because JSONObject.put with a null value leaves the key out, a track
                    // exported with a null primaryUrl comes back through the update branch below.
                    TrackDatabase.getInstance(context).addTrack(data
                                    .getString(StringResolver.resolve(context, R.string.GeneralpurposeAfricaPiecesEquipmentMill)),
                            videoId, data.getString(StringResolver.resolve(context, R.string.BranchingEhealthAgathaPerformsSynonymous)));

                } else if (data.has(StringResolver.resolve(context, R.string.ReciprocalsMoskowitzEducational))
                        && !data.getString(StringResolver.resolve(context, R.string.ReciprocalsMoskowitzEducational)).equals(AppConstants.EMPTY)) {

                    String videoId = data.getString(StringResolver.resolve(context, R.string.ReciprocalsMoskowitzEducational));

                    TrackDatabase.getInstance(context).updateTrack(data
                                    .getString(StringResolver.resolve(context, R.string.GeneralpurposeAfricaPiecesEquipmentMill)),
                            videoId, data.getString(StringResolver.resolve(context, R.string.BranchingEhealthAgathaPerformsSynonymous)));
                }
            }

            if (i > 0) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                        StringResolver.resolve(context, R.string.ShorterMessageClaudeColossi), true).apply();
            }

            // The toast is shown even when the array was empty and nothing was imported.
            Toast.makeText(context, StringResolver.resolve(context, R.string.IncrementInsteadProjectDistanceLonger), Toast.LENGTH_SHORT).show();
            return true;

        } catch (Exception | Error e) {
            e.printStackTrace();
            return false;
        }
    }

    // The division runs on longs, so the remainder is dropped before Math.round sees it: 2999 ms
    // gives 2, not 3.
    public static int secondsSince(long invokedAt) {
        return Math.round((System.currentTimeMillis() - invokedAt) / 1000);
    }

    // Stored as integers, each followed by a separator from a string resource. An id already
    // present is removed, unless saveOnly is set, in which case the method returns without
    // writing; an absent id is appended. With stored 3 and 7: toggling 7 leaves 3, toggling 9
    // gives 3, 7, 9, and toggling 7 with saveOnly changes nothing. Negative ids are appended and
    // then dropped on rebuild, so they are never stored.
    public static void toggleHistoryItem(Context context, int itemId, boolean saveOnly) {
        ArrayList<Integer> historyArray = new ArrayList<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String currentHistoryRaw = sharedPreferences.getString(StringResolver.resolve(context,
                R.string.AudioFosteredRapidlyHistoryKuo), AppConstants.EMPTY),
                historyString = AppConstants.EMPTY;

        String[] historyItems = currentHistoryRaw.split(StringResolver.resolve(context, R.string.ManufacturingKahngAssignedAutomotive));
        for (String currentHistoryItem : historyItems) {
            if (StringUtils.g(currentHistoryItem)) {
                // A non-numeric piece makes parseInt throw NumberFormatException, which this
                // method does not catch.
                historyArray.add(Integer.parseInt(currentHistoryItem.trim()));
            }
        }

        Iterator<Integer> iterator = historyArray.iterator();
        boolean keepItem = false;

        for (int i = 0; iterator.hasNext(); ++i) {
            // itemId is an int, so the Integer from the list is unboxed and compared by value, not
            // by reference.
            if (iterator.next() == itemId) {
                if (saveOnly) {
                    return;
                }

                keepItem = true;
                // set does not change the list's size, so writing through the index while the
                // iterator is open does not cause a ConcurrentModificationException; i matches the
                // element next() just returned. Every duplicate of the id is marked, not only the
                // first.
                historyArray.set(i, -1);
            }
        }

        if (!keepItem) {
            historyArray.add(itemId);
        }

        for (Integer currentHistoryItem : historyArray) {
            if (currentHistoryItem > -1) {
                // The separator is written after every entry; String.split drops the trailing
                // empty piece when the list is read back.
                historyString = historyString + (String.valueOf(currentHistoryItem) + StringResolver
                        .resolve(context, R.string.ManufacturingKahngAssignedAutomotive));
            }
        }

        sharedPreferences.edit().putString(StringResolver.resolve(context, R.string.AudioFosteredRapidlyHistoryKuo), historyString).apply();
    }

    // Save setting
    public static void setVolumeChangingEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(StringResolver.resolve(context,
                R.string.VolChangingIntended), enabled).apply();
    }

    // Save setting
    @SuppressWarnings("unused")
    public static void setHelpReductionEnabled(Context context, boolean enabled) {
        // Writes the key isHelpReductionEnabled reads, whose default is true.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(StringResolver.resolve(context,
                R.string.HelpReductionBraithwait), enabled).apply();
    }

    // Counterpart of isMonitorExploreStopped; both use the same key.
    public static void setMonitorExploreStopped(Context context, boolean flag) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(StringResolver.resolve(context,
                R.string.MonitorExploreStopIet), flag).apply();
    }

    // Writes the key getOrSaveStoragePath reads, so a path set here is returned there without
    // probing, as long as it passes that method's check.
    public static void setStoragePath(Context context, String path) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(StringResolver.resolve(context,
                R.string.SuccessfulUnbakedTextbasedVisualizationAffect), path).apply();
    }

    // Returns true unless the user disabled this feature
    public static boolean isVolumeChangingEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(StringResolver.resolve(context,
                R.string.VolChangingIntended), true);
    }

    // Returns true unless the user disabled this feature
    public static boolean isHelpReductionEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(StringResolver.resolve(context,
                R.string.HelpReductionBraithwait), true);
    }

    // The empty state set matches every state, and StateListDrawable takes the first matching
    // entry, so the pressed entry must be added before it. setAlpha(30) out of 255 makes the whole
    // drawable about 12% opaque; the fade-in takes 100 ms and the fade-out 300 ms.
    public static StateListDrawable createPressedDrawable(int color) {
        StateListDrawable hd = new StateListDrawable();

        hd.setExitFadeDuration(300);
        hd.setEnterFadeDuration(100);
        hd.setAlpha(30);

        hd.addState(new int[]{
                android.R.attr.state_pressed
        }, new ColorDrawable(color));

        hd.addState(new int[]{
        }, new ColorDrawable(Color.TRANSPARENT));

        return hd;
    }

    // A null activity is ignored; the flag lives on the window, so it lasts only as long as that
    // activity's window.
    public static void setKeepScreenOn(Activity activity, boolean set) {
        if (activity != null) {
            if (set) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    // Uses the global AppConstants.themeMode, so the colors follow whatever loadThemeMode or
    // setThemeMode last stored there.
    public static int[] resolveThemeColors(Context context, int[] attributes, int[] parentFallback) {
        return resolveThemeColorsForStyle(context, attributes, parentFallback, AppConstants.themeMode);
    }

    // Compares the installer package name with two names taken from string resources; an app with
    // no recorded installer, for example one installed over adb, gets null here and the result is
    // false.
    public static boolean isInstalledFromStore(Context context) {
        final List<String> validStores = Arrays.asList(StringResolver.resolve(context, R.string.ConsumingCommercialComponent),
                StringResolver.resolve(context, R.string.FieldeffectPeriodicallyCivilisations));

        final List<String> installers = new ArrayList<>(validStores);

        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if valid market, false if not
        return installer != null && installers.contains(installer);
    }

    // Reads each attribute from the style for themeMode, not from the context's current theme, so
    // colors can be resolved for a theme that is not applied. parentFallback must have at least as
    // many entries as attributes. The fallback color is looked up before getColor runs, so an
    // invalid fallback resource throws even when the attribute resolves.
    public static int[] resolveThemeColorsForStyle(Context context, int[] attributes, int[] parentFallback, int themeMode) {
        int[] colorRet = new int[attributes.length];
        int parentStyle = getThemeResId(themeMode);

        for (int i = 0; i < attributes.length; ++i) {
            TypedArray typedArray = context.obtainStyledAttributes(parentStyle, new int[]{attributes[i]});
            // The TypedArray is recycled straight after its one read because the platform pools
            // these arrays.
            colorRet[i] = typedArray.getColor(0, ContextCompat.getColor(context, parentFallback[i]));
            typedArray.recycle();
        }

        return colorRet;
    }

    // helper method to convert DP to PX
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    public static String getThemeLabel(Context context, boolean isDarkMode) {
        return isDarkMode ? StringResolver.resolve(context, R.string.SoftwareAfricaOnto) : StringResolver.resolve(context, R.string.RepresentEquipmentLaw);
    }

    // Maps theme modes to styles: 1 is dark mode, even values 2 to 16 are color themes, and each
    // odd value 3 to 17 is the dark variant of the color just below it (2 red, 3 red dark). Any
    // other value, including 0, gives the default style. Below API 21 the _Base variant of each
    // style is used instead.
    public static int getThemeResId(int themeMode) {
        int base;

        if (Build.VERSION.SDK_INT < 21) {
            switch (themeMode) {
                case 1:
                    base = R.style.AppThemeDarkMode_Base;
                    break;

                case 2:
                    base = R.style.AppThemeRed_Base;
                    break;

                case 4:
                    base = R.style.AppThemeGreen_Base;
                    break;

                case 6:
                    base = R.style.AppThemeBlue_Base;
                    break;

                case 8:
                    base = R.style.AppThemeOrange_Base;
                    break;

                case 10:
                    base = R.style.AppThemeYellow_Base;
                    break;

                case 12:
                    base = R.style.AppThemeTeal_Base;
                    break;

                case 14:
                    base = R.style.AppThemePurple_Base;
                    break;

                case 16:
                    base = R.style.AppThemePink_Base;
                    break;

                case 3:
                    base = R.style.AppThemeRedDark_Base;
                    break;

                case 5:
                    base = R.style.AppThemeGreenDark_Base;
                    break;

                case 7:
                    base = R.style.AppThemeBlueDark_Base;
                    break;

                case 9:
                    base = R.style.AppThemeOrangeDark_Base;
                    break;

                case 11:
                    base = R.style.AppThemeYellowDark_Base;
                    break;

                case 13:
                    base = R.style.AppThemeTealDark_Base;
                    break;

                case 15:
                    base = R.style.AppThemePurpleDark_Base;
                    break;

                case 17:
                    base = R.style.AppThemePinkDark_Base;
                    break;

                default:
                    base = R.style.AppThemeDefault_Base;
                    break;
            }
        } else {
            switch (themeMode) {
                case 1:
                    base = R.style.AppThemeDarkMode;
                    break;

                case 2:
                    base = R.style.AppThemeRed;
                    break;

                case 4:
                    base = R.style.AppThemeGreen;
                    break;

                case 6:
                    base = R.style.AppThemeBlue;
                    break;

                case 8:
                    base = R.style.AppThemeOrange;
                    break;

                case 10:
                    base = R.style.AppThemeYellow;
                    break;

                case 12:
                    base = R.style.AppThemeTeal;
                    break;

                case 14:
                    base = R.style.AppThemePurple;
                    break;

                case 16:
                    base = R.style.AppThemePink;
                    break;

                case 3:
                    base = R.style.AppThemeRedDark;
                    break;

                case 5:
                    base = R.style.AppThemeGreenDark;
                    break;

                case 7:
                    base = R.style.AppThemeBlueDark;
                    break;

                case 9:
                    base = R.style.AppThemeOrangeDark;
                    break;

                case 11:
                    base = R.style.AppThemeYellowDark;
                    break;

                case 13:
                    base = R.style.AppThemeTealDark;
                    break;

                case 15:
                    base = R.style.AppThemePurpleDark;
                    break;

                case 17:
                    base = R.style.AppThemePinkDark;
                    break;

                default:
                    base = R.style.AppThemeDefault;
                    break;
            }
        }

        return base;
    }

    // Ids 0 to 17 each map to one string resource; any other id returns the same string as 0.
    public static String getCategoryName(Context context, int categoryId) {
        switch (categoryId) {
            case 0:
                return StringResolver.resolve(context, R.string.PeggyTypicalEcl);

            case 1:
                return StringResolver.resolve(context, R.string.AllTrademarkArabicislamicPdfGolden);

            case 2:
                return StringResolver.resolve(context, R.string.HoldsContainingAllowsVrm);

            case 3:
                return StringResolver.resolve(context, R.string.PriceLongJacquardDidGenerational);

            case 4:
                return StringResolver.resolve(context, R.string.CannotTeamRelative);

            case 5:
                return StringResolver.resolve(context, R.string.RanCirculatedLojek);

            case 6:
                return StringResolver.resolve(context, R.string.ElementsSimplestEvans);

            case 7:
                return StringResolver.resolve(context, R.string.ChangeIntegrationDivisionKdeBletchleys);

            case 8:
                return StringResolver.resolve(context, R.string.HoffAuthorityGuiding);

            case 9:
                return StringResolver.resolve(context, R.string.CrashSocalledNetworkedHandheld);

            case 10:
                return StringResolver.resolve(context, R.string.OperationalthoughBritishWheelsCompilerFirewire);

            case 11:
                return StringResolver.resolve(context, R.string.IssuedHisArrayGirvanThreedimensional);

            case 12:
                return StringResolver.resolve(context, R.string.ArithmeticianExitAddSagePennsylvania);

            case 13:
                return StringResolver.resolve(context, R.string.SmartphoneFrankAbcWolfYong);

            case 14:
                return StringResolver.resolve(context, R.string.BbcDistinguishingOrganization);

            case 15:
                return StringResolver.resolve(context, R.string.HaueRulesLondon);

            case 16:
                return StringResolver.resolve(context, R.string.UnivacOperatingClcwebSuperseded);

            case 17:
                return StringResolver.resolve(context, R.string.SystemDecodesSpintronicsbasedGoes);

            default:
                return StringResolver.resolve(context, R.string.PeggyTypicalEcl);
        }
    }

    // Tries a FileProvider content Uri first; if that throws, for example because the authority
    // does not match a declared provider or the file lies outside its configured paths, it falls
    // back to a file Uri. If that fails as well, for example for a null file, the result is null.
    public static Uri getFileUri(Context context, File file) {
        Uri fileUri;

        try {
            // the provider authority is built from the package name
            fileUri = FileProvider.getUriForFile(
                    context,
                    "com.lorbevo.music"
                            + StringResolver.resolve(context, R.string.NonuniformFleggPringlerverlagMiddle)
                            + StringResolver.resolve(context, R.string.CircuitColossiPerformanceSaved),
                    file
            );
        } catch (Exception e) {
            e.printStackTrace();

            try {
                // fall back to a plain file URI
                fileUri = Uri.fromFile(file);
            } catch (Exception e2) {
                e2.printStackTrace();
                fileUri = null;
            }
        }

        return fileUri;
    }

    // builds the string list; saved entries, if any, are placed before the defaults
    public static void initStringLists(Context context) {
        // The seven defaults are rebuilt on every call, so calling again does not stack saved
        // entries twice.
        AppConstants.stringArray = new String[]{
                StringResolver.resolve(context, R.string.JavaMaynardEvenRespectsWarfare),
                StringResolver.resolve(context, R.string.PlanisphereCubePromisePublicationBehind),
                StringResolver.resolve(context, R.string.PoratUserUtilizeLower),
                StringResolver.resolve(context, R.string.FundedGeoffDeviceandleadSeveralSunos),
                StringResolver.resolve(context, R.string.HelpCalculatorWinterLordFinancial),
                StringResolver.resolve(context, R.string.WorkingGrainsMultiprocessingRarely),
                StringResolver.resolve(context, R.string.ThoseFrequentlySir)
        };

        Set<String> stringSet = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(StringResolver
                .resolve(context, R.string.RobertMercuryFlawGraceAdmiral), null);

        if (stringSet != null) {
            // Saved entries come first, followed by the defaults: two saved strings give a
            // nine-slot array with saved entries at 0 and 1 and defaults at 2 to 8. The saved set
            // has no defined order, and duplicates of defaults are kept.
            String[] bufferArray = new String[AppConstants.stringArray.length + stringSet.size()];
            int bufferIndex = 0;

            String[] stringArray = stringSet.toArray(new String[0]);
            for (String string : stringArray) {
                bufferArray[bufferIndex] = string;
                ++bufferIndex;
            }

            for (int i = 0; i < AppConstants.stringArray.length; ++i) {
                bufferArray[bufferIndex + i] = AppConstants.stringArray[i];
            }

            AppConstants.stringArray = bufferArray.clone();
        }
    }

    // Arrays.toString gives "[4, 2, 3, 1, 0]"; AppConstants.SPACE is stripped and the substring
    // drops the brackets. loadOrderArray splits on a separator from a resource and trims each
    // piece, so a round trip depends on that separator matching the commas written here.
    public static void saveOrderArray(Context context, int[] order) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        String tmpStr = Arrays.toString(order).replace(AppConstants.SPACE, AppConstants.EMPTY);
        tmpStr = tmpStr.substring(1, tmpStr.length() - 1);

        settings.edit().putString(StringResolver.resolve(context, R.string.ProducingAccessedCellular), tmpStr).apply();
    }

    // Writes the default order, which loadOrderArray then reads back as valid.
    public static void resetOrder(Context context) {
        saveOrderArray(context, getDefaultOrder());
    }

    // Updates the in-memory mode and the current-mode key. Only manual switches also write the key
    // loadThemeMode reads, so automatic dark-mode switches never overwrite the user's own choice.
    public static void setThemeMode(Context context, int themeMode, boolean switchedManually) {
        AppConstants.themeMode = themeMode;

        SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        customSharedPreference.edit().putInt(StringResolver.resolve(context, R.string.MaintBootName), themeMode).apply();

        if (switchedManually) {
            customSharedPreference.edit().putInt(StringResolver.resolve(context, R.string.WarholNetworksNegativeChartier), themeMode).apply();
        }
    }

    // Everything runs inside a try, so a failure, such as a view with no suitable parent, is
    // printed and no snackbar appears. The action dismisses the snackbar before forwarding the
    // click to the listener, if one was given.
    public static void showSnackbar(View view, String message, int length, String buttonLabel, View.OnClickListener buttonClickListener) {
        try {
            final Snackbar snackbar = Snackbar.make(view, message, length);

            // only add an action button when a label is given
            if (buttonLabel != null) {
                snackbar.setAction(buttonLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        snackbar.dismiss();

                        if (buttonClickListener != null) {
                            buttonClickListener.onClick(view);
                        }
                    }
                });
            }

            TextView snackTextView = snackbar.getView().findViewById(R.id.snackbar_text);
            snackTextView.setMaxLines(5);

            // Colors come from the current theme mode's style, with resource colors as fallback,
            // so the snackbar follows the app theme rather than the system one.
            int[] colorArray = resolveThemeColors(view.getContext(), new int[]{R.attr.colorPrimary,
                    android.R.attr.textColor}, new int[]{R.color.customColorPrimary, R.color.customColorTextPrimaryBlack});

            if (colorArray.length == 2) {
                snackbar.getView().setBackgroundColor(colorArray[0]);
                snackTextView.setTextColor(colorArray[1]);
            }

            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Must be called before the activity inflates its views, because setTheme does not restyle
    // views that already exist.
    public static void applyActivityTheme(Activity activity) {
        loadThemeMode(activity);
        activity.setTheme(getThemeResId(AppConstants.themeMode));
    }

    // Same steps as applyActivityTheme for any Context; onCreate calls it on the application.
    public static void applyTheme(Context context) {
        loadThemeMode(context);
        context.setTheme(getThemeResId(AppConstants.themeMode));
    }

    // Following the system is on by default. If the user picked blue (6) manually, the result is 1
    // while the system is in night mode and 6 otherwise. In night mode setThemeMode also writes
    // the current-mode key, but not the manual one.
    public static void loadThemeMode(Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(StringResolver
                .resolve(context, R.string.BediniUtilityCivilisationsOutReappear), true)) {
            // follow the system night mode
            if (((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
                // switch to the dark theme without storing it as the manual choice
                setThemeMode(context, 1, false);
            } else {
                // otherwise load the stored theme
                AppConstants.themeMode = PreferenceManager.getDefaultSharedPreferences(context).getInt(StringResolver
                        .resolve(context, R.string.WarholNetworksNegativeChartier), 0);
            }
        } else {
            // load the stored theme
            AppConstants.themeMode = PreferenceManager.getDefaultSharedPreferences(context).getInt(StringResolver
                    .resolve(context, R.string.WarholNetworksNegativeChartier), 0);
        }
    }

    // Without a Uri it writes to the file at getSavedStoragePath, creating it if needed;
    // createNewFile throws when the parent directory is missing, and the method then returns
    // false. The file is overwritten, not appended to. An empty database still produces an object
    // holding an empty array and returns true.
    public static boolean exportBackup(Context context, Uri uri) {
        try {
            File backupFile = new File(getSavedStoragePath(context));
            if (uri == null && !backupFile.exists()) {
                backupFile.createNewFile();
            }

            JSONObject backupObject = new JSONObject();
            JSONArray backupArray = new JSONArray();

            List<TrackInfo> tracks = TrackDatabase.getInstance(context).getAllTracks();

            for (TrackInfo track : tracks) {
                JSONObject trackJSONObject = new JSONObject();

                trackJSONObject.put(StringResolver.resolve(context, R.string.GeneralpurposeAfricaPiecesEquipmentMill), track.title);
                trackJSONObject.put(StringResolver.resolve(context, R.string.BranchingEhealthAgathaPerformsSynonymous), track.album);
                // Fields whose value is null are left out by JSONObject.put, which importBackup
                // relies on when it chooses between adding and updating a track.
                trackJSONObject.put(StringResolver.resolve(context, R.string.WeighingAidsIdea), track.primaryUrl);
                trackJSONObject.put(StringResolver.resolve(context, R.string.ReciprocalsMoskowitzEducational), track.secondaryUrl);
                backupArray.put(trackJSONObject);
            }

            backupObject.put(StringResolver.resolve(context, R.string.MostExplosionCitations), backupArray);

            OutputStream fileOutputStream = uri == null
                    ? new FileOutputStream(backupFile, false)
                    : context.getContentResolver().openOutputStream(uri);

            // openOutputStream can return null for a Uri, in which case nothing is written and the
            // method returns false.
            if (fileOutputStream != null) {
                try {
                    // The bytes use the same charset resource that normalizeSearchQuery uses for
                    // URL encoding; the stream is closed in finally even when the write fails.
                    byte[] data = backupObject.toString().getBytes(StringResolver.resolve(context, R.string.ConstructsFilmBudgetSub));

                    fileOutputStream.write(data);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // Builds a two-layer progress drawable: a rounded background, then a rounded foreground
    // wrapped in a ClipDrawable that shows a share of its width from the start edge according to
    // its level (0 to 10000), for example half at level 5000. The corner radius of 8 is in pixels,
    // not dp.
    public static Drawable createProgressDrawable(Context context, int themeMode) {
        int[] progressColors = resolveThemeColorsForStyle(context, new int[]{R.attr.customAttrProgressBackgroundColor,
                R.attr.customAttrProgressForegroundColor}, new int[]{R.color.customColorProgressBackground,
                R.color.customColorProgressForeground}, themeMode);

        int backgroundColor = progressColors[0];
        int foregroundColor = progressColors[1];

        GradientDrawable backgroundGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{backgroundColor, backgroundColor});

        backgroundGradientDrawable.setCornerRadius(8);
        GradientDrawable progressGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{foregroundColor, foregroundColor});

        progressGradientDrawable.setCornerRadius(8);
        ClipDrawable progressClipDrawable = new ClipDrawable(progressGradientDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        return new LayerDrawable(new Drawable[]{backgroundGradientDrawable, progressClipDrawable});
    }

    // Returns null until onCreate has stored the context.
    public static Context getAppContext() {
        return AnyUltrabookWritten.appContext;
    }

    // Accepts only exactly five numeric entries. Any other case (missing key, wrong count, a
    // non-numeric piece) rewrites the stored value with the default and returns {4, 2, 3, 1, 0}; a
    // stored "4,2,3" is reset this way. Only NumberFormatException is caught.
    public static int[] loadOrderArray(Context context) {
        int[] rtnArray;

        try {
            String tmpStr = PreferenceManager.getDefaultSharedPreferences(context).getString(StringResolver
                    .resolve(context, R.string.ProducingAccessedCellular), null);

            if (tmpStr != null) {
                String[] tmpArray = tmpStr.split(StringResolver.resolve(context, R.string.ManufacturingKahngAssignedAutomotive));

                rtnArray = new int[tmpArray.length];
                // trim lets pieces with surrounding spaces still parse.
                for (int i = 0; i < tmpArray.length; i++) rtnArray[i] = Integer.parseInt(tmpArray[i].trim());

                if (rtnArray.length != 5) {
                    resetOrder(context);
                    rtnArray = getDefaultOrder();
                }
            } else {
                resetOrder(context);
                rtnArray = getDefaultOrder();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();

            resetOrder(context);
            rtnArray = getDefaultOrder();
        }

        return rtnArray;
    }

    // A new array is returned on each call, so callers may change it without affecting later
    // calls.
    public static int[] getDefaultOrder() {
        return new int[]{4, 2, 3, 1, 0};
    }

    // Reads the format toggleHistoryItem writes; a missing key gives an empty list, and a
    // non-numeric piece throws NumberFormatException from parseInt.
    public static ArrayList<Integer> loadHistoryIds(Context context) {
        ArrayList<Integer> historyArray = new ArrayList<>();

        String currentHistoryRaw = PreferenceManager.getDefaultSharedPreferences(context).getString(StringResolver
                .resolve(context, R.string.AudioFosteredRapidlyHistoryKuo), null);

        if (currentHistoryRaw != null) {
            String[] historyItems = currentHistoryRaw.split(StringResolver.resolve(context, R.string.ManufacturingKahngAssignedAutomotive));
            for (String currentHistoryItem : historyItems) {
                if (StringUtils.g(currentHistoryItem)) {
                    historyArray.add(Integer.parseInt(currentHistoryItem.trim()));
                }
            }
        }

        return historyArray;
    }

    /**
     * Gets the content URI for external audio or video files.
     *
     * @param audio true for audio, false for video.
     * @return the matching MediaStore content URI
     */
    public static Uri getMediaContentUri(boolean audio) {
        Uri contentUri;

        // VOLUME_EXTERNAL_PRIMARY exists only from API 29, so older releases use the fixed
        // EXTERNAL_CONTENT_URI constants.
        if (Build.VERSION.SDK_INT >= 29) {
            contentUri = audio
                    ? MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    : MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            contentUri = audio
                    ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        return contentUri;
    }

    // Creates four drawables shared through AppConstants. A single Drawable instance keeps one set
    // of bounds and one callback, so views that show the same instance at the same time share
    // them.
    public final void initDrawables() {
        // setup "normal" drawable
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two top corners are rounded, by 2 px.
        normalDrawable.setCornerRadii(new float[]{2f, 2f, 2f, 2f, 0f, 0f, 0f, 0f});
        normalDrawable.setColor(Color.argb(255, 224, 224, 224));

        AppConstants.normalDrawable = normalDrawable;

        // setup "error" drawable
        GradientDrawable errorDrawable = new GradientDrawable();
        errorDrawable.setShape(GradientDrawable.RECTANGLE);
        errorDrawable.setCornerRadii(new float[]{2f, 2f, 2f, 2f, 0f, 0f, 0f, 0f});
        errorDrawable.setColor(Color.argb(255, 239, 83, 80));

        AppConstants.errorDrawable = errorDrawable;

        // setup "success" drawable
        GradientDrawable successDrawable = new GradientDrawable();
        successDrawable.setShape(GradientDrawable.RECTANGLE);
        successDrawable.setCornerRadii(new float[]{2f, 2f, 2f, 2f, 0f, 0f, 0f, 0f});
        successDrawable.setColor(Color.argb(255, 102, 187, 106));

        AppConstants.successDrawable = successDrawable;

        // setup "animated" drawable
        GradientDrawable blinkDrawable1 = new GradientDrawable();
        blinkDrawable1.setShape(GradientDrawable.RECTANGLE);
        blinkDrawable1.setCornerRadii(new float[]{2f, 2f, 2f, 2f, 0f, 0f, 0f, 0f});
        blinkDrawable1.setColor(Color.argb(255, 255, 196, 0));

        GradientDrawable blinkDrawable2 = new GradientDrawable();
        blinkDrawable2.setShape(GradientDrawable.RECTANGLE);
        blinkDrawable2.setCornerRadii(new float[]{2f, 2f, 2f, 2f, 0f, 0f, 0f, 0f});
        blinkDrawable2.setColor(Color.TRANSPARENT);

        // Two 200 ms frames make a 400 ms cycle between the opaque frame and the transparent one;
        // it loops by default but only moves once start() is called.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(blinkDrawable1, 200);
        animationDrawable.addFrame(blinkDrawable2, 200);

        AppConstants.animatedDrawable = animationDrawable;
    }

    // initialize or update application constants
    public void loadSettings() {
        // Every flag below has a default used when its key was never written: featuresEnabled and
        // monkeyTestingEnabled default to true, the others to false.
        SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);

        AppConstants.openTag = String.valueOf('<');
        AppConstants.closeTag = String.valueOf('>');

        // createFromAsset throws when the font asset is missing, which would stop the method
        // before the drawables and flags below are loaded.
        AppConstants.customTypeface = Typeface.createFromAsset(getAssets(),
                StringResolver.resolve(this, R.string.CalculerMeetRulesPulleys));

        AppConstants.label = StringResolver.resolve(this, R.string.GraphicalSimulationRequiredRewrittenOpinion);

        // create globally re-usable drawables
        initDrawables();

        AppConstants.featuresEnabled = customSharedPreference.getBoolean(StringResolver.resolve(this, R.string.DonaldJackAlusParks), true);

        AppConstants.trackHistoryDisabled = customSharedPreference.getBoolean(StringResolver.resolve(this, R.string.PressesFlipflopClothesDates), false);

        AppConstants.hideOtherVideosForSingleResult = customSharedPreference.getBoolean(StringResolver.resolve(this, R.string.DirectorsTootillRaul), false);

        AppConstants.showVideoComments = customSharedPreference.getBoolean(StringResolver.resolve(this,
                R.string.CarriesArrayHttpsenwikipediaorgwindexphptitlecomputeroldidMielke), false);

        AppConstants.videoLikesEnabled = customSharedPreference.getBoolean(StringResolver.resolve(this, R.string.StevenUsefulnessLibraryBoyd), false);

        // isMonkeyTest reads this flag, so it must be loaded before that check can answer true.
        AppConstants.monkeyTestingEnabled = customSharedPreference.getBoolean(StringResolver.resolve(this, R.string
                .WhereasLaptopsInterconnectedManipulatedHundred), true);

        AppConstants.oldRecyclerViewEnabled = customSharedPreference.getBoolean(StringResolver.resolve(this, R.string.RunningHdmiPowerpcDrum), false);

        AppConstants.recommenderEnabled = customSharedPreference.getBoolean(StringResolver.resolve(this, R.string.MalmstadtNavyArtServe), false);

        // Can write the current-mode preference when the system is in night mode and the app
        // follows it.
        loadThemeMode(this);

        AppConstants.parallaxEnabled = customSharedPreference.getBoolean(StringResolver.resolve(this, R.string.SoftwaresUsefulnessAbstractedJames), false);

        // Rebuilds the string list, so saved entries added since the last call show up.
        initStringLists(this);
    }

    // initialize the crash/error reporting system
    public void initErrorReporter() {
        // Sets up crash reporting to send reports as JSON in an HTTP POST to an address built from
        // two string resources, with a fixed list of report fields that includes logcat and custom
        // data.
        final CoreConfigurationBuilder builder = new CoreConfigurationBuilder(this);

        builder.I(CrashReportActivity.class);
        builder.setReportFormat(StringFormat.JSON);

        final HttpSenderConfigurationBuilder httpSender = builder.getPluginConfigurationBuilder(HttpSenderConfigurationBuilder.class);

        httpSender.b(StringResolver.resolve(this, R.string.TransferredLarryMistakeCables)
                + StringResolver.resolve(this, R.string.ResultCodebreakersOrdinateurs))
                .setHttpMethod(HttpSender.Method.POST)
                .a(true)
                .setEnabled(true);

        builder.setReportContent(ReportField.PACKAGE_NAME, ReportField.APP_VERSION_CODE, ReportField.STACK_TRACE, ReportField.BRAND,
                ReportField.BUILD, ReportField.PHONE_MODEL, ReportField.PRODUCT, ReportField.ANDROID_VERSION,
                ReportField.LOGCAT, ReportField.CUSTOM_DATA);

        // The custom language field is added after ACRA.init, which sets up the reporter that
        // getErrorReporter returns; a failure there is only printed and reporting stays
        // initialized.
        ACRA.init(this, builder);

        try {
            ACRA.getErrorReporter().putCustomData(StringResolver.resolve(this,
                    R.string.EventuallyPossibleGigaflopsEnke), Locale.getDefault().getLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex.install has to run here, before onCreate, so that classes in the secondary dex
        // files can be loaded.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // appContext is stored before anything else so that later steps, and any helper that calls
        // getAppContext, find it set.
        super.onCreate();

        AnyUltrabookWritten.appContext = getApplicationContext();

        // give each secondary process its own WebView data directory
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                // The main process is named after the package, so only secondary processes get a
                // suffix; from API 28, processes that share one WebView data directory are not
                // allowed, and the suffix must be set before that process first uses WebView.
                if (!getPackageName().equals(Application.getProcessName())) {
                    WebView.setDataDirectorySuffix(Application.getProcessName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // install the shared instance with a callback that always returns 1, then apply the theme
        final e.a_2 builder = new e.a_2(AnyUltrabookWritten.getAppContext());

        builder.b(new g() {
            @Override
            public int a(l.g.a.c key, long size) {
                return 1;
            }
        });

        e.k(builder.a());
        // Applying the theme to the application context means contexts created from it start with
        // the loaded theme mode.
        applyTheme(this);
    }

    // Notification channels exist only from API 26, so older releases skip this. Low importance
    // means no sound, the badge is off and content shows on the lock screen. Creating a channel
    // with an existing id again only updates its name and description.
    public void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = StringResolver.resolve(this, R.string.IrascibleBeqFinallySpringer);
            String description = StringResolver.resolve(this, R.string.DescribedViaRemoteFuegiServer);

            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(StringResolver
                    .resolve(this, R.string.InterestJournalMinicomputerNew), name, importance);

            channel.setDescription(description);

            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
