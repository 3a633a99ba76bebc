/*
 * Shared static helpers for a music app. They find and probe a writable storage directory, keep
 * settings and ID lists in SharedPreferences, map theme indexes to styles and colors, move saved
 * tracks to and from a JSON file, and build small UI pieces such as snackbars, selectors and
 * progress drawables. The instance part overrides attachBaseContext and onCreate and holds setup
 * methods for global values, crash reporting and a notification channel. Two pieces of state are
 * shared. The static appContext is filled in onCreate and read by sanitizeTitle through
 * getAppContext. AppConfig.e holds the current theme index, written by setThemeIndex and
 * updateThemeFromPrefs and read by applyTheme, applyThemeToContext and resolveThemeColors.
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
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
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
import java.util.List;
import java.util.Locale;
import java.util.Set;

import l.g.a.e;
import l.g.a.i.h.g;
import l.l.a.AccountDatabase;
import l.l.a.StringResolver;
import l.l.a.AppConfig;
import l.l.a.CrashReportData;
import l.l.a.SavedTrack;

import o.a.h.k_2;
import o.a.h.n_2;
import o.b.a.a.c;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static members can be called from any class, but the ones that reach appContext through
 * getAppContext only have a context after onCreate has run in this process.
 */
public class ReferencesRealisticallyAttacked extends k.w.b
{
    /**
     * Null until onCreate stores getApplicationContext() in it. After that it holds the
     * application context, not an Activity, so keeping it in a static field does not pin any
     * screen in memory.
     */
    public static Context appContext;

    public static String pendingText;

    /**
     * Reads the boolean stored under the resolved key and returns false when the key has never
     * been written. setTrackFlagEnabled writes the same key.
     */
    public static boolean isTrackFlagEnabled(Context context)
    {
        return k.y.b.a(context).getBoolean(StringResolver.a(context, R.string.SpecializedDistanceWatchmakerClockwiseProgressed), false);
    }

    /**
     * Builds a path from the first element returned by findStorageDirectory plus two resolved
     * strings. Nothing is stored, and each call probes the directories again, which writes and
     * deletes a test file.
     */
    public static String getStoragePath(Context context)
    {
        return (findStorageDirectory(context)[0] +
                StringResolver.a(context, R.string.StorageCannotPiecesTypically) +
                StringResolver.a(context, R.string.RefrigeratorUnitPointing));
    }

    /**
     * Returns the stored path when c.d accepts it. Otherwise it derives a default from
     * findStorageDirectory, saves it under the same key so later calls skip the probe, and records
     * which kind of directory was chosen.
     */
    public static String getStoredPathOrDefault(Context context)
    {
        SharedPreferences sharedPreferences = k.y.b.a(context);

        String path = sharedPreferences.getString(StringResolver.a(context, R.string.BeganCheckeredShorter), null);

        if (c.d(path))
        {
            final Object[] objects = findStorageDirectory(context);

            path = (objects[0] +
                    StringResolver.a(context, R.string.StorageCannotPiecesTypically) +
                    StringResolver.a(context, R.string.IsbnStephenStackCouffignal));

            // The derived path is written before the companion flag, so a second call returns it
            // straight from preferences without running findStorageDirectory again.
            sharedPreferences.edit()
                    .putString(StringResolver.a(context, R.string.BeganCheckeredShorter), path)
                    .apply();

            // findStorageDirectory puts Integer 1 in slot 1 for the two external directories and 0
            // for the files directory or the AppConfig.u fallback. equals(0) autoboxes 0, so
            // values are compared, not references. The flag is set only in the 0 case and removed
            // otherwise, so a true value left by an earlier run does not survive a later external
            // choice.
            if (objects[1] instanceof Integer && objects[1].equals(0))
            {
                sharedPreferences.edit()
                        .putBoolean(StringResolver.a(context, R.string.ReferredAdslTrain), true)
                        .apply();
            }
            else
            {
                sharedPreferences.edit()
                        .remove(StringResolver.a(context, R.string.ReferredAdslTrain))
                        .apply();
            }
        }

        return path;
    }

    /**
     * Works like getStoredPathOrDefault, except the default built from findStorageDirectory is
     * never saved, so it is re-derived and re-probed on every call where c.d rejects the stored
     * value. importFromJson and exportToJson use the result as their file path when no Uri is
     * given.
     */
    public static String getSavedDirectory(Context context)
    {
        String path = k.y.b.a(context).getString(StringResolver.a(context, R.string.TorqueGreatNeededProposal), null);

        if (c.d(path))
        {
            final Object[] objects = findStorageDirectory(context);

            path = (objects[0] +
                    StringResolver.a(context, R.string.StorageCannotPiecesTypically) +
                    StringResolver.a(context, R.string.ConsistsCompactHyperbolicRestrictedProduce));
        }

        return path;
    }

    /**
     * Returns a two-element array {path, Integer}. It tries three directories in order and stops
     * at the first that passes isWritableDirectory: the external storage root, then the public
     * Downloads folder, then the app's files directory. Example: a root that fails with a writable
     * Downloads gives {downloadsPath, 1}. When all three fail it returns AppConfig.u with 0
     * without probing it.
     */
    public static Object[] findStorageDirectory(Context context)
    {
        final String primaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        if (isWritableDirectory(context, primaryPath))
        {
            return new Object[] {primaryPath, 1};
        }

        final String secondaryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        if (isWritableDirectory(context, secondaryPath))
        {
            return new Object[] {secondaryPath, 1};
        }

        final String thirdPath = context.getFilesDir().getAbsolutePath();

        if (isWritableDirectory(context, thirdPath))
        {
            return new Object[] {thirdPath, 0};
        }

        return new Object[] {AppConfig.u, 0};
    }

    /**
     * Does nothing unless the context is an Activity with a focused view. HIDE_NOT_ALWAYS asks the
     * input method to hide unless the user forced it open explicitly.
     */
    public static void hideKeyboard(Context context)
    {
        if (context instanceof Activity)
        {
            final View view = ((Activity) context).getCurrentFocus();

            if (view != null)
            {
                final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null)
                {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit in the application's flags with a bitwise AND.
     */
    public static boolean isDebuggable(Context context)
    {
        return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * True only when AppConfig.a is set (initGlobals loads it with a default of true) and the
     * platform reports a monkey-driven session.
     */
    public static boolean isRunningMonkeyTest()
    {
        return (AppConfig.a && ActivityManager.isUserAMonkey());
    }

    /**
     * A plain string-prefix test against the absolute files path. The path is not canonicalized,
     * so a relative path or one using ".." segments is compared exactly as written.
     */
    public static boolean isInsideFilesDir(Context context, String path)
    {
        return path.startsWith(context.getFilesDir().getAbsolutePath());
    }

    /**
     * Tests a directory by actually writing one byte to a probe file and removing it, rather than
     * trusting permission flags. Any exception along the way is printed and turned into false, so
     * callers cannot tell a missing path from a denied write.
     */
    public static boolean isWritableDirectory(Context context, String directory)
    {
        try
        {
            // Strings that begin with this resolved prefix are treated as a Uri. k.m.a.a_2.h wraps
            // the parsed Uri, the object returned by c supplies the Uri that j() yields for the
            // ContentResolver write, and d() is called once the stream is closed.
            if (directory.startsWith(StringResolver.a(context, R.string.SunosSpeakersOrderMayjune)))
            {
                final k.m.a.a_2 documentFile = k.m.a.a_2.h(context, Uri.parse(directory))
                        .c(StringResolver.a(context, R.string.ScalesJacquardPaidSpintronicsbased), StringResolver.a(context, R.string.ScriptPngParkGraphics));

                final OutputStream outputStream = context.getContentResolver().openOutputStream(documentFile.j());

                outputStream.write(40);
                outputStream.flush();
                outputStream.close();

                documentFile.d();
            }
            else
            {
                final File checkDirectory = new File(directory);
                // mkdirs runs first so a missing but creatable path can still pass. Its return
                // value is ignored because isDirectory on the next line is what decides.
                checkDirectory.mkdirs();

                if (checkDirectory.isDirectory() && checkDirectory.canRead() && checkDirectory.canWrite())
                {
                    // The probe file name is the directory plus two resolved strings. The same
                    // second string is used as the probe name in the Uri branch above.
                    final File tempFile = new File(directory + StringResolver.a(context, R.string.StorageCannotPiecesTypically) + StringResolver.a(context, R.string.ScriptPngParkGraphics));
                    final FileOutputStream fileOutputStream = new FileOutputStream(tempFile);

                    fileOutputStream.write(40);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    // The result of delete is ignored, so a probe file that cannot be removed
                    // still counts as a successful check.
                    tempFile.delete();
                }
                else
                {
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Uses a strict comparison, so the result is true from the API level after Q onward and false
     * on Q itself.
     */
    public static boolean isAndroidQOrLater()
    {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    /**
     * The English locale keeps lowercasing the same on every device, so, for example, "I" never
     * becomes a dotless i. Each ASCII punctuation character is replaced by AppConfig.v, then each
     * run of spaces or tabs (the meaning of \p{Blank}) is replaced by AppConfig.v. The showLocale
     * argument is not read.
     */
    public static String normalizeName(String title, boolean showLocale)
    {
        return title.toLowerCase(Locale.ENGLISH).replaceAll("\\p{Punct}", AppConfig.v).replaceAll("\\p{Blank}+", AppConfig.v);
    }

    /**
     * Produces a lowercased key from a title. It cuts the text at two resolved markers, removes
     * fixed fragments, collapses non-word characters, and optionally URL-encodes the result. All
     * resource lookups go through getAppContext(), so this method needs onCreate to have set
     * appContext.
     */
    public static String sanitizeTitle(String title, boolean encode, boolean showLocale)
    {
        String clean;

        // With showLocale the lowercasing is fixed to English. Without it the device's default
        // locale is used, so the same title can give different keys on devices set to different
        // languages.
        if (showLocale)
        {
            clean = title.toLowerCase(Locale.ENGLISH);
        }
        else
        {
            clean = title.toLowerCase();
        }

        // The first marker is removed together with everything after it. The second marker is then
        // searched for in what remains. Both cuts happen before the \W pass, so the markers are
        // matched against text that has only been lowercased.
        if (clean.contains(StringResolver.a(getAppContext(), R.string.SocMouseDivisionSituations)))
        {
            clean = clean.substring(0, clean.indexOf(StringResolver.a(getAppContext(), R.string.SocMouseDivisionSituations)));
        }

        if (clean.contains(StringResolver.a(getAppContext(), R.string.TerminalsEquipmentKeepsTable)))
        {
            clean = clean.substring(0, clean.indexOf(StringResolver.a(getAppContext(), R.string.TerminalsEquipmentKeepsTable)));
        }

        clean = clean.replace(StringResolver.a(getAppContext(), R.string.CollectivelyTommyMotherboardGet) + StringResolver.a(getAppContext(), R.string.IssnLifeCoresProne), AppConfig.v);
        clean = clean.replace(StringResolver.a(getAppContext(), R.string.RouteTotalLojekAnalogRoute) + StringResolver.a(getAppContext(), R.string.IssnLifeCoresProne), AppConfig.v);

        // Java's \W without the UNICODE_CHARACTER_CLASS flag treats every character outside
        // [a-zA-Z0-9_] as non-word. Accented and non-Latin letters are therefore collapsed
        // together with punctuation, and each run becomes one AppConfig.v.
        clean = clean.replaceAll("\\W+", AppConfig.v);

        clean = clean.replace(StringResolver.a(getAppContext(), R.string.GpuPngIncludingClicksReduce), AppConfig.v);

        if (encode)
        {
            try
            {
                // The charset name comes from a resource. If the platform does not support it, the
                // exception is printed and the text is returned unencoded.
                clean = URLEncoder.encode(clean, StringResolver.a(getAppContext(), R.string.OnceDisplayportResurrectionBerkeley));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }

        return clean;
    }

    /**
     * new Handler() binds to the Looper of the calling thread. The notify therefore runs on the UI
     * thread only when this method is called from it, and the constructor throws on a thread
     * without a Looper. The null check runs when the Runnable executes, not when it is posted.
     */
    public static void notifyAdapterChanged(final RecyclerView.h adapter)
    {
        final Handler handler = new Handler();

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Same posting pattern as notifyAdapterChanged. The position is captured when the Runnable is
     * posted, so if items move in between, a different row may be refreshed.
     */
    public static void notifyItemChangedOnUi(final RecyclerView.h adapter, final int position)
    {
        final Handler handler = new Handler();

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (adapter != null)
                {
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Finishes the current screen and starts a new instance of the same Activity class, passing
     * the optional extras along. overridePendingTransition is called right after startActivity,
     * which the platform requires, and it swaps the default animation for a fade.
     */
    public static void restartActivity(Activity activity, Bundle extras)
    {
        final Intent intent;

        activity.finish();

        intent = new Intent(activity, activity.getClass());
        if (extras != null)
        {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);

        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Reads a JSON object whose array, under a resolved key, holds saved-track entries and passes
     * each usable entry to AccountDatabase. It returns true after parsing and storing, and false
     * on any missing source or failure.
     */
    public static boolean importFromJson(Context context, Uri uri)
    {
        final File file = new File(getSavedDirectory(context));

        k.m.a.a_2 documentFile = null;

        if (uri != null)
        {
            documentFile = k.m.a.a_2.g(context, uri);
        }

        if (uri == null)
        {
            if (!file.exists())
            {
                return false;
            }
        }
        else
        {
            if (documentFile != null)
            {
                if (!documentFile.e())
                {
                    return false;
                }
            }
        }

        try
        {
            InputStream stream;
            if (documentFile == null)
            {
                stream = new FileInputStream(file);
            }
            else
            {
                stream = context.getContentResolver().openInputStream(uri);
            }

            // InputStreamReader uses the platform default charset. Lines are joined without
            // separators, which is harmless for JSON because newlines only ever appear as
            // whitespace between tokens.
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));

            final StringBuilder stringBuilder = new StringBuilder();

            String line;

            try
            {
                while ((line = bufferedReader.readLine()) != null)
                {
                    stringBuilder.append(line);
                }
            }
            finally
            {
                // Closing the BufferedReader also closes the InputStreamReader and the stream
                // beneath it, so the later stream.close() acts on a stream that is already closed.
                bufferedReader.close();
            }
            if (stream != null)
            {
                stream.close();
            }

            final JSONObject jsonObject = new JSONObject(stringBuilder.toString());

            final JSONArray array = jsonObject.getJSONArray(StringResolver.a(context, R.string.AtallasAquaFigureOrdnance));

            int imported;

            JSONObject item;

            // imported ends equal to array.length() whichever branch ran, so it counts entries
            // seen, not entries stored. Example: 3 entries where one has neither key gives
            // imported = 3, with one entry skipped.
            for (imported = 0; imported < array.length(); imported++)
            {
                item = (JSONObject) array.get(imported);

                // Entries are checked against the first key, then the second. The first match wins
                // and the other branch is not tried. A missing third key makes getString throw
                // JSONException, which ends the whole import in the catch, while entries already
                // passed to AccountDatabase stay stored.
                if (item.has(StringResolver.a(context, R.string.TheBatteriesGrains)) && !item.getString(StringResolver.a(context, R.string.TheBatteriesGrains)).equals(AppConfig.u))
                {
                    AccountDatabase.A(context).b(item.getString(StringResolver.a(context, R.string.ClientMarchAstrolabe)), item.getString(StringResolver.a(context, R.string.TheBatteriesGrains)), item.getString(StringResolver.a(context, R.string.CustomPredictableMilitary)));
                }
                else if (item.has(StringResolver.a(context, R.string.FeatureVoordeAdvancedCausesCheck)) && !item.getString(StringResolver.a(context, R.string.FeatureVoordeAdvancedCausesCheck)).equals(AppConfig.u))
                {
                    AccountDatabase.A(context).j(item.getString(StringResolver.a(context, R.string.ClientMarchAstrolabe)), item.getString(StringResolver.a(context, R.string.FeatureVoordeAdvancedCausesCheck)), item.getString(StringResolver.a(context, R.string.CustomPredictableMilitary)));
                }
            }

            // The flag is set only when the array had at least one entry, whether or not any entry
            // was actually stored.
            if (imported > 0)
            {
                k.y.b.a(context).edit().putBoolean(StringResolver.a(context, R.string.ConsistsCompactHyperbolicRestrictedProduce), true).apply();
            }

            // Toast.makeText needs a thread with a Looper. Called from another thread it throws,
            // and the catch below then returns false even though the entries were already
            // imported.
            Toast.makeText(context, StringResolver.a(context, R.string.PortFatherLeft), Toast.LENGTH_SHORT).show();

            return true;
        }
        catch (Exception | Error e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Integer division runs before Math.round, so 2,999 ms gives 2, not 3. The long quotient is
     * widened to float so that Math.round(float) can return an int. A start time in the future
     * gives a negative result.
     */
    public static int elapsedSeconds(long start)
    {
        final long current = System.currentTimeMillis();

        return Math.round((current - start) / 1000L);
    }

    /**
     * Flips one ID in a list stored as a single string. Each entry is followed by the resolved
     * separator, and String.split drops the trailing empty piece when the list is read back.
     * Pieces that c.g accepts are parsed with Integer.parseInt, whose NumberFormatException is not
     * caught here.
     */
    public static void toggleIdInList(Context context, int value, boolean add)
    {
        // put currently saved IDs in array list
        final ArrayList<Integer> array = new ArrayList<>();

        final SharedPreferences sharedPreferences = k.y.b.a(context);

        final String list = sharedPreferences.getString(StringResolver.a(context, R.string.ConsecutiveRespectsNeumann), AppConfig.u);

        final String[] split = list.split(StringResolver.a(context, R.string.TransferConceptualizedCompaniesVisualization));

        for (String item : split)
        {
            if (c.g(item))
            {
                array.add(Integer.parseInt(item.trim()));
            }
        }

        // iterate over saved IDs and compare each to the passed value
        Integer item;
        boolean removed = false;

        for (int i = 0; i < array.size(); i++)
        {
            item = array.get(i);

            // item is unboxed, so this compares numeric values. A reference comparison between two
            // Integer objects would fail for values outside the small cached range.
            if (item == value)
            {
                // Because the loop does not stop after a removal, every copy of a value present
                // more than once is marked with -1.
                if (add)
                {
                    // array already contains provided value and an add is requested, do nothing
                    return;
                }
                else
                {
                    // set array element to -1 as a removed placeholder
                    array.set(i, -1);
                    removed = true;
                }
            }
        }

        // This runs whenever nothing was removed, including when add is false and the value was
        // absent. Example: stored "3,5" with value 7 and add false gives [3, 5, 7].
        if (!removed)
        {
            // provided value does not exist in list, add it
            array.add(value);
        }

        // save new list to preferences
        String newList = AppConfig.u;

        for (int i : array)
        {
            // Placeholders are dropped here. A value of -1 or any other negative ID is never
            // written, even when it was just added.
            if (i > -1)
            {
                newList += String.valueOf(i) + StringResolver.a(context, R.string.TransferConceptualizedCompaniesVisualization);
            }
        }

        sharedPreferences.edit()
                .putString(StringResolver.a(context, R.string.ConsecutiveRespectsNeumann), newList)
                .apply();

    }

    /**
     * Defaults to true when the key is missing. setHintsEnabled writes the same key.
     */
    public static boolean isHintsEnabled(Context context)
    {
        return k.y.b.a(context).getBoolean(StringResolver.a(context, R.string.ListedLabeledPrehistoireFpoaMainly), true);
    }

    /**
     * Returns one of two resolved labels depending on the flag. It does not read any preference.
     */
    public static String getFlagLabel(Context context, boolean enabled)
    {
        if (enabled)
        {
            return StringResolver.a(context, R.string.FiftyHuffConferenceIntegratesStep);
        }
        else
        {
            return StringResolver.a(context, R.string.CustomizedBelowCauseKythera);
        }
    }

    public static void setHintsEnabled(Context context, boolean enabled)
    {
        k.y.b.a(context).edit()
                .putBoolean(StringResolver.a(context, R.string.ListedLabeledPrehistoireFpoaMainly), enabled)
                .apply();
    }

    /**
     * Defaults to true when the key has never been written. setTransferStepFlag writes the same
     * key.
     */
    public static boolean isTransferStepDone(Context context)
    {
        return k.y.b.a(context).getBoolean(StringResolver.a(context, R.string.TransferStepCalled), true);
    }

    public static void setTransferStepFlag(Context context, boolean done)
    {
        k.y.b.a(context).edit()
                .putBoolean(StringResolver.a(context, R.string.TransferStepCalled), done)
                .apply();
    }

    public static void setTrackFlagEnabled(Context context, boolean enabled)
    {
        k.y.b.a(context).edit()
                .putBoolean(StringResolver.a(context, R.string.SpecializedDistanceWatchmakerClockwiseProgressed), enabled)
                .apply();
    }

    /**
     * Writes only the path key read by getStoredPathOrDefault. The companion boolean that method
     * sets or removes is left as it is.
     */
    public static void setStoredPath(Context context, String path)
    {
        k.y.b.a(context).edit()
                .putString(StringResolver.a(context, R.string.BeganCheckeredShorter), path)
                .apply();
    }

    /**
     * StateListDrawable uses the first state set that matches. The empty set matches every state,
     * so it must be added after the pressed state. setAlpha(30) applies to the whole selector, so
     * the pressed color shows at about 30/255, roughly 12% opacity, fading in over 100 ms and out
     * over 300 ms.
     */
    public static StateListDrawable createPressedSelector(int color)
    {
        StateListDrawable pressedDrawable = new StateListDrawable();

        pressedDrawable.setExitFadeDuration(300);
        pressedDrawable.setEnterFadeDuration(100);
        pressedDrawable.setAlpha(30);

        pressedDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));

        pressedDrawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));

        return pressedDrawable;
    }

    /**
     * A null activity is ignored. The flag only keeps the screen on while this window is visible.
     */
    public static void setKeepScreenOn(Activity activity, boolean keep)
    {
        if (activity != null)
        {
            if (keep)
            {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else
            {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Resolves the colors against whichever theme index AppConfig.e holds at the time of the call.
     */
    public static int[] resolveThemeColors(Context context, int[] attributes, int[] defaults)
    {
        return resolveColors(context, attributes, defaults, AppConfig.e);
    }

    /**
     * Compares the installer package name with two resolved names. A null installer, as with
     * sideloaded installs, gives false.
     */
    public static boolean isInstalledFromStore(Context context)
    {
        final List<String> storeList = new ArrayList<>(Arrays.asList(StringResolver.a(context, R.string.IancuComponentAfrica), StringResolver.a(context, R.string.BerkeleyRewrittenFrequencyConciseCirca)));

        final PackageManager packageManager = context.getPackageManager();

        final String packageName = context.getPackageName();

        String installerPackageName = packageManager.getInstallerPackageName(packageName);

        if (installerPackageName != null && storeList.contains(installerPackageName))
        {
            return true;
        }

        return false;
    }

    /**
     * Maps the theme index to a style with getThemeResId and reads each attribute from that style.
     * An attribute the style lacks falls back to the color that k.j.i.a_2.c returns for
     * defaults[i], so defaults must be at least as long as attributes. Each TypedArray is recycled
     * before the next one is obtained.
     */
    public static int[] resolveColors(Context context, int[] attributes, int[] defaults, int theme)
    {
        int[] colors;
        colors = new int[attributes.length];

        int themeId = getThemeResId(theme);

        TypedArray typedArray;

        for (int i = 0; i < attributes.length; i++)
        {
            typedArray = context.obtainStyledAttributes(themeId, new int[] {attributes[i]});

            colors[i] = typedArray.getColor(0, k.j.i.a_2.c(context, defaults[i]));

            typedArray.recycle();
        }

        return colors;
    }

    /**
     * Adding 0.5f before the int cast rounds to nearest for positive values. For example, 3 dp at
     * density 2.625 gives 7.875 + 0.5 = 8.375, cast to 8. For negative dp the cast truncates
     * toward zero, so -3 gives -7.
     */
    public static int dpToPx(Context context, int dp)
    {
        final Resources resources = context.getResources();

        final DisplayMetrics dm = resources.getDisplayMetrics();

        return (int) (dp * dm.density + 0.5f);
    }

    /**
     * Indexes 1 to 17 select a style. 0, negative values and anything above 17 fall to the default
     * style. Below Lollipop the _Base variants are used, so both switches must keep the same
     * index-to-color order. updateThemeFromPrefs relies on index 1 being the dark mode style.
     */
    public static int getThemeResId(int theme)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            switch (theme)
            {
                case 1: return R.style.AppThemeDarkMode_Base;
                case 2: return R.style.AppThemeRed_Base;
                case 3: return R.style.AppThemeRedDark_Base;
                case 4: return R.style.AppThemeGreen_Base;
                case 5: return R.style.AppThemeGreenDark_Base;
                case 6: return R.style.AppThemeBlue_Base;
                case 7: return R.style.AppThemeBlueDark_Base;
                case 8: return R.style.AppThemeOrange_Base;
                case 9: return R.style.AppThemeOrangeDark_Base;
                case 10: return R.style.AppThemeYellow_Base;
                case 11: return R.style.AppThemeYellowDark_Base;
                case 12: return R.style.AppThemeTeal_Base;
                case 13: return R.style.AppThemeTealDark_Base;
                case 14: return R.style.AppThemePurple_Base;
                case 15: return R.style.AppThemePurpleDark_Base;
                case 16: return R.style.AppThemePink_Base;
                case 17: return R.style.AppThemePinkDark_Base;
                default:
                    return R.style.AppThemeDefault_Base;
            }
        }

        switch (theme)
        {
            case 1: return R.style.AppThemeDarkMode;
            case 2: return R.style.AppThemeRed;
            case 3: return R.style.AppThemeRedDark;
            case 4: return R.style.AppThemeGreen;
            case 5: return R.style.AppThemeGreenDark;
            case 6: return R.style.AppThemeBlue;
            case 7: return R.style.AppThemeBlueDark;
            case 8: return R.style.AppThemeOrange;
            case 9: return R.style.AppThemeOrangeDark;
            case 10: return R.style.AppThemeYellow;
            case 11: return R.style.AppThemeYellowDark;
            case 12: return R.style.AppThemeTeal;
            case 13: return R.style.AppThemeTealDark;
            case 14: return R.style.AppThemePurple;
            case 15: return R.style.AppThemePurpleDark;
            case 16: return R.style.AppThemePink;
            case 17: return R.style.AppThemePinkDark;
            default:
                return R.style.AppThemeDefault;
        }
    }

    /**
     * Positions 0 to 17 each map to a resolved name. Any other position returns the same string as
     * position 0.
     */
    public static String getCategoryName(Context context, int position)
    {
        switch (position)
        {
            case 0:
                return StringResolver.a(context, R.string.ReliableParkCorp);
            case 1:
                return StringResolver.a(context, R.string.CurveTuringExecuted);
            case 2:
                return StringResolver.a(context, R.string.PrehistoricFactoryCharetteFile);
            case 3:
                return StringResolver.a(context, R.string.FirmlyHadSoftwares);
            case 4:
                return StringResolver.a(context, R.string.BunchIdeaReads);
            case 5:
                return StringResolver.a(context, R.string.EightProductSquaresByteBuilt);
            case 6:
                return StringResolver.a(context, R.string.SlimlineAlmostControllerPolymathTypes);
            case 7:
                return StringResolver.a(context, R.string.PhillipsUnitedEasyRequirementsVon);
            case 8:
                return StringResolver.a(context, R.string.FtpIncreasesPerhaps);
            case 9:
                return StringResolver.a(context, R.string.LightGovernmentLabs);
            case 10:
                return StringResolver.a(context, R.string.ErrorsAgentBoydFrancisCompany);
            case 11:
                return StringResolver.a(context, R.string.RasterClassesSaw);
            case 12:
                return StringResolver.a(context, R.string.ShortingEducationalKytheraGovernment);
            case 13:
                return StringResolver.a(context, R.string.AccessHutchinsonFensomIssuesImportant);
            case 14:
                return StringResolver.a(context, R.string.NetbookFactorWere);
            case 15:
                return StringResolver.a(context, R.string.WeighingMainsFossumCapacitors);
            case 16:
                return StringResolver.a(context, R.string.ProgressedCorrelatesAccess);
            case 17:
                return StringResolver.a(context, R.string.TodinoLineNot);
            default:
                return StringResolver.a(context, R.string.ReliableParkCorp);
        }
    }

    public static Uri getFileUri(Context context, File file)
    {
        Uri uri;

        try
        {
            uri = FileProvider.e(context, "com.lorbevo.music" + StringResolver.a(context, R.string.IssnLifeCoresProne) + StringResolver.a(context, R.string.OffNavigationalAboveTokens), file);
        }
        catch (Exception e)
        {
            e.printStackTrace();

            try
            {
                uri = Uri.fromFile(file);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
                uri = null;
            }
        }

        return uri;
    }

    /**
     * AppConfig.g is reset to the seven built-in strings on every call, so repeated calls do not
     * pile up entries. When a stored set exists, its entries come first, in whatever order the Set
     * iterates, followed by the built-ins. Example: 2 stored entries give 9 elements, with the
     * built-ins at indexes 2 to 8.
     */
    public static void loadExtraTags(Context context)
    {
        AppConfig.g = new String[]{StringResolver.a(context, R.string.MosHazenMajor), StringResolver.a(context, R.string.CheapCrackedSphericalArchivesWaters), StringResolver.a(context, R.string.TheLeapPart), StringResolver.a(context, R.string.MoinesMalmstadtPlaybackTodaysWorked), StringResolver.a(context, R.string.SequencingPresentsReferredEnergy), StringResolver.a(context, R.string.RuntMoneyMemories), StringResolver.a(context, R.string.LikeDviFactoryYearsDates)};

        final Set<String> extraTags = k.y.b.a(context).getStringSet(StringResolver.a(context, R.string.CaptureSecretsLeadsRestructuringSuite), null);

        if (extraTags != null)
        {
            final String[] templates = new String[extraTags.size() + AppConfig.g.length];
            int i = 0;
            for (String item : extraTags.toArray(new String[0]))
            {
                templates[i] = item;
                i++;
            }
            for (int k = 0; k < AppConfig.g.length; k++)
            {
                templates[i+k] = AppConfig.g[k];
            }

            AppConfig.g = templates.clone();
        }
    }

    /**
     * Parses the stored order and resets both the preference and the result to the default when
     * the key is missing, the count is not five, or any piece is not a number. Example: an empty
     * stored string splits into [""], parseInt throws, and {4, 2, 3, 1, 0} is returned. The values
     * themselves are not checked for range or duplicates.
     */
    public static int[] loadColorOrder(Context context)
    {
        int[] order;

        try
        {
            String colorOrder = k.y.b.a(context)
                    .getString(StringResolver.a(context, R.string.ConcentratesApplicationspecificKey), null);

            if (colorOrder != null)
            {
                String[] values = colorOrder.split(StringResolver.a(context, R.string.TransferConceptualizedCompaniesVisualization));

                order = new int[values.length];

                for (int i = 0; i < values.length; i++)
                {
                    order[i] = Integer.parseInt(values[i].trim());
                }

                // Parsing runs before this length check, so a well-formed list of the wrong length
                // is parsed in full and then thrown away.
                if (values.length != 5)
                {
                    resetColorOrder(context);

                    order = getDefaultColorOrder();
                }
            }
            else
            {
                resetColorOrder(context);

                order = getDefaultColorOrder();
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();

            resetColorOrder(context);

            order = getDefaultColorOrder();
        }

        return order;
    }

    /**
     * A new array on every call, so callers can change the result without affecting later
     * defaults.
     */
    public static int[] getDefaultColorOrder()
    {
        return new int[]{4, 2, 3, 1, 0};
    }

    public static void resetColorOrder(Context context)
    {
        ReferencesRealisticallyAttacked.saveColorOrder(context, ReferencesRealisticallyAttacked.getDefaultColorOrder());
    }

    /**
     * Arrays.toString yields text such as "[4, 2, 3, 1, 0]". Every AppConfig.v in it is replaced
     * by AppConfig.u, and the substring drops the leading "[" and trailing "]". An empty array
     * becomes "[]" and is saved as an empty string. loadColorOrder splits the saved text on the
     * resolved separator and trims each piece.
     */
    public static void saveColorOrder(Context context, int[] order)
    {
        String s = Arrays.toString(order).replace(AppConfig.v, AppConfig.u);

        s = s.substring(1, s.length() - 1);

        k.y.b.a(context)
                .edit()
                .putString(StringResolver.a(context, R.string.ConcentratesApplicationspecificKey), s)
                .apply();
    }

    /**
     * Returns an empty list when the key is missing. The list is built fresh from the stored
     * string, so changes to it are not saved. Entries are parsed with the same c.g filter as
     * toggleIdInList.
     */
    public static ArrayList<Integer> loadIdList(Context context)
    {
        final ArrayList<Integer> array = new ArrayList<>();

        final String list = k.y.b.a(context).getString(StringResolver.a(context, R.string.ConsecutiveRespectsNeumann), null);

        if (list != null)
        {
            final String[] split = list.split(StringResolver.a(context, R.string.TransferConceptualizedCompaniesVisualization));

            for (String item : split)
            {
                if (c.g(item))
                {
                    array.add(Integer.parseInt(item.trim()));
                }
            }
        }

        return array;
    }

    /**
     * Updates the in-memory index right away and stores it under the current-theme key. With
     * alsoDefault the second key, which updateThemeFromPrefs falls back to, is written too. The
     * night-mode path passes false so that its forced dark index does not replace the saved
     * choice.
     */
    public static void setThemeIndex(Context context, int theme, boolean alsoDefault)
    {
        AppConfig.e = theme;

        k.y.b.a(context)
                .edit()
                .putInt(StringResolver.a(context, R.string.SsecDarpaLacked), theme)
                .apply();

        if (alsoDefault)
        {
            k.y.b.a(context)
                    .edit()
                    .putInt(StringResolver.a(context, R.string.ApacheBbcIntelligenceApplicationspecificFigure), theme)
                    .apply();
        }
    }

    /**
     * The action wrapper always dismisses the snackbar before calling the optional listener. Text
     * may wrap to five lines, and the background and text colors come from the current theme. Any
     * exception, such as Snackbar.make finding no suitable parent for the view, is printed, and no
     * snackbar is shown.
     */
    public static void showSnackbar(final View view, final String text, final int duration, final String actionText, final View.OnClickListener actionLink)
    {
        try
        {
            final Snackbar snackbar = Snackbar.make(view, text, duration);

            if (actionText != null)
                snackbar.setAction(actionText, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        snackbar.dismiss();
                        if (actionLink != null)
                        {
                            actionLink.onClick(v);
                        }
                    }
                });

            TextView snackBarTextView = snackbar.getView().findViewById(R.id.snackbar_text);

            snackBarTextView.setMaxLines(5);

            int[] colors = ReferencesRealisticallyAttacked.resolveThemeColors(view.getContext(), new int[] {R.attr.colorPrimary, android.R.attr.textColor}, new int[] {R.color.customColorPrimary, R.color.customColorTextPrimaryBlack});

            if (colors.length == 2)
            {
                snackbar.getView().setBackgroundColor(colors[0]);
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(colors[1]);
            }

            snackbar.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes AppConfig.e from preferences before setting the theme. It has to run before the
     * activity inflates its views for the theme to take effect.
     */
    public static void applyTheme(Activity activity)
    {
        updateThemeFromPrefs(activity);

        activity.setTheme(getThemeResId(AppConfig.e));
    }

    public static void applyThemeToContext(Context context)
    {
        updateThemeFromPrefs(context);

        context.setTheme(getThemeResId(AppConfig.e));
    }

    /**
     * When the boolean under the resolved key is true (the default) and the system is in night
     * mode, index 1 is applied and saved through setThemeIndex. In every other case the saved
     * default index (0 if missing) is loaded into memory only, without writing anything.
     */
    public static void updateThemeFromPrefs(Context context)
    {
        if (k.y.b.a(context).getBoolean(StringResolver.a(context, R.string.AlongGrahamHandful), true))
        {
            final int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (currentNightMode == Configuration.UI_MODE_NIGHT_YES)
            {
                ReferencesRealisticallyAttacked.setThemeIndex(context, 1, false);
            }
            else
            {
                AppConfig.e = k.y.b.a(context).getInt(StringResolver.a(context, R.string.ApacheBbcIntelligenceApplicationspecificFigure), 0);
            }
        }
        else
        {
            AppConfig.e = k.y.b.a(context).getInt(StringResolver.a(context, R.string.ApacheBbcIntelligenceApplicationspecificFigure), 0);
        }
    }

    /**
     * Writes every SavedTrack returned by AccountDatabase into a JSON array, using for fields a,
     * d, x and y the same keys that importFromJson reads. It returns true only after the bytes are
     * written and the stream is closed.
     */
    public static boolean exportToJson(Context context, Uri uri)
    {
        try
        {
            final File file = new File(getSavedDirectory(context));

            // createNewFile needs the parent directory to exist. If it does not, the IOException
            // lands in the catch and the method returns false.
            if (uri == null)
            {
                if (!file.exists())
                {
                    file.createNewFile();
                }
            }

            final JSONObject jsonObject = new JSONObject();

            JSONObject item;
            final JSONArray array = new JSONArray();

            final List<SavedTrack> items = AccountDatabase.A(context).z();

            OutputStream outputStream = null;

            for (SavedTrack savedTrack : items)
            {
                item = new JSONObject();

                item.put(StringResolver.a(context, R.string.ClientMarchAstrolabe), savedTrack.a);
                item.put(StringResolver.a(context, R.string.CustomPredictableMilitary), savedTrack.d);
                item.put(StringResolver.a(context, R.string.TheBatteriesGrains), savedTrack.x);
                item.put(StringResolver.a(context, R.string.FeatureVoordeAdvancedCausesCheck), savedTrack.y);

                array.put(item);
            }

            jsonObject.put(StringResolver.a(context, R.string.AtallasAquaFigureOrdnance), array);

            if (uri == null)
            {
                // append is false, so an existing file is overwritten, not extended.
                outputStream = new FileOutputStream(file, false);
            }
            else
            {
                outputStream = context.getContentResolver().openOutputStream(uri);
            }

            // openOutputStream can return null, and in that case the method falls through to
            // return false.
            if (outputStream != null)
            {
                try
                {
                    outputStream.write(jsonObject.toString().getBytes(StringResolver.a(context, R.string.OnceDisplayportResurrectionBerkeley)));

                    outputStream.flush();
                }
                finally
                {
                    outputStream.close();
                }

                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds a two-layer progress drawable with colors taken from the given theme index. A
     * progress bar sets the ClipDrawable's level from 0 to 10000 to reveal that share of the
     * foreground from the start edge, and it starts fully clipped at level 0. The 8f corner radius
     * is in pixels, not dp.
     */
    public static Drawable createProgressDrawable(Context context, int theme)
    {
        int[] colors = ReferencesRealisticallyAttacked.resolveColors(context, new int[] {R.attr.customAttrProgressBackgroundColor, R.attr.customAttrProgressForegroundColor}, new int[] {R.color.customColorProgressBackground, R.color.customColorProgressForeground}, theme);

        int backgroundColor = colors[0];
        int progressColor = colors[1];

        // Create a background shape drawable to represent the progress bar background
        GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{backgroundColor, backgroundColor});
        backgroundDrawable.setCornerRadius(8f);

        // Create a progress shape drawable to represent the progress bar progress
        GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{progressColor, progressColor});
        progressDrawable.setCornerRadius(8f);

        // Create a clip drawable for the progress bar progress part
        ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        // Combine the background and progress shapes into a layer drawable
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, clipDrawable});

        return layerDrawable;
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    /**
     * VOLUME_EXTERNAL_PRIMARY only exists from Q onward, so older releases use the
     * EXTERNAL_CONTENT_URI constants instead.
     */
    public static Uri getMediaContentUri(boolean audio)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            return (audio
                    ? MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    : MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY));
        }

        return (audio
                ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * The eight radii are x,y pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, so only the top two corners are rounded, by 2 px. Each shape is its own instance
     * stored in a separate AppConfig field.
     */
    public final void initDrawables()
    {
        final GradientDrawable scanProgressDrawable = new GradientDrawable();
        scanProgressDrawable.setShape(GradientDrawable.RECTANGLE);
        scanProgressDrawable.setCornerRadii(new float[] { 2, 2, 2, 2, 0, 0, 0, 0 });
        scanProgressDrawable.setColor(Color.argb(255, 224, 224, 224));
        AppConfig.q = scanProgressDrawable;

        final GradientDrawable mediaDrawableRed = new GradientDrawable();
        mediaDrawableRed.setShape(GradientDrawable.RECTANGLE);
        mediaDrawableRed.setCornerRadii(new float[] { 2, 2, 2, 2, 0, 0, 0, 0 });
        mediaDrawableRed.setColor(Color.argb(255, 239, 83, 80));
        AppConfig.t = mediaDrawableRed;

        final GradientDrawable mediaDrawableGreen = new GradientDrawable();
        mediaDrawableGreen.setShape(GradientDrawable.RECTANGLE);
        mediaDrawableGreen.setCornerRadii(new float[] { 2, 2, 2, 2, 0, 0, 0, 0 });
        mediaDrawableGreen.setColor(Color.argb(255, 102, 187, 106));
        AppConfig.s = mediaDrawableGreen;

        final GradientDrawable searchDrawable1 = new GradientDrawable();
        searchDrawable1.setShape(GradientDrawable.RECTANGLE);
        searchDrawable1.setCornerRadii(new float[] { 2, 2, 2, 2, 0, 0, 0, 0 });
        searchDrawable1.setColor(Color.argb(255, 255, 196, 0));

        final GradientDrawable searchDrawable2 = new GradientDrawable();
        searchDrawable2.setShape(GradientDrawable.RECTANGLE);
        searchDrawable2.setCornerRadii(new float[] { 2, 2, 2, 2, 0, 0, 0, 0 });
        // A color of 0 is fully transparent. The AnimationDrawable built from these two frames
        // therefore alternates the opaque frame with nothing every 200 ms once it is started. It
        // is not started here.
        searchDrawable2.setColor(0);

        AppConfig.r = new AnimationDrawable();
        AppConfig.r.addFrame(searchDrawable1, 200);
        AppConfig.r.addFrame(searchDrawable2, 200);
    }

    /**
     * Fills the AppConfig globals from preferences and assets. createFromAsset throws if the
     * resolved font asset is missing. The boolean defaults differ per key: two default to true,
     * the rest to false. AppConfig.a must be loaded before isRunningMonkeyTest gives a meaningful
     * answer.
     */
    public void initGlobals()
    {
        final SharedPreferences sharedPreferences = k.y.b.a(this);

        AppConfig.o = String.valueOf('<');
        AppConfig.p = String.valueOf('>');

        AppConfig.h = Typeface.createFromAsset(this.getAssets(), StringResolver.a(this, R.string.SonsExponentialsCrc));
        AppConfig.m = StringResolver.a(this, R.string.ScannerOthersAdaptEstablishmentExecuted);

        initDrawables();

        AppConfig.i = sharedPreferences.getBoolean(StringResolver.a(this, R.string.DerKeepsManagesAllowingMid), true);
        AppConfig.n = sharedPreferences.getBoolean(StringResolver.a(this, R.string.CmosProceedingsSkip), false);

        AppConfig.j = sharedPreferences.getBoolean(StringResolver.a(this, R.string.UtilizeMoseleyDrivingStatesCapable), false);

        AppConfig.k = sharedPreferences.getBoolean(StringResolver.a(this, R.string.KindIncarnationsRuleConditionerCompass), false);

        AppConfig.l = sharedPreferences.getBoolean(StringResolver.a(this, R.string.IntroducedVariousSwitzerlandDes), false);

        AppConfig.a = sharedPreferences.getBoolean(StringResolver.a(this, R.string.SpentSectionCarriedPortfoliopenguin), true);

        AppConfig.b = sharedPreferences.getBoolean(StringResolver.a(this, R.string.ProcessMacMpegStorageRange), false);

        AppConfig.c = sharedPreferences.getBoolean(StringResolver.a(this, R.string.GrowthExecutedUsageConcentrates), false);

        // Sets AppConfig.e from preferences and night mode. In night mode with the resolved flag
        // on, this also writes the current-theme key.
        updateThemeFromPrefs(this);

        AppConfig.f = sharedPreferences.getBoolean(StringResolver.a(this, R.string.AddGivenAlsoCertainty), false);

        // Rebuilds AppConfig.g from the built-in strings and any stored set.
        loadExtraTags(this);
    }

    /**
     * Sets up crash reports as JSON, sent by HTTP POST to an address built from two resolved
     * strings and limited to the listed report fields. ACRA.init must run before
     * getErrorReporter() is used.
     */
    public void initAcra()
    {
        k_2 acraConfiguration = new k_2(this);

        acraConfiguration.I(CrashReportData.class);

        acraConfiguration.K(StringFormat.JSON);

        acraConfiguration.t(n_2.class)
                .b(StringResolver.a(this, R.string.MnemonicClassifiedSocalledWireMouse) + StringResolver.a(this, R.string.OvensFreesIsoGauthiervillars))
                .c(HttpSender.Method.POST)
                .a(true)
                .setEnabled(true);

        acraConfiguration.J(ReportField.PACKAGE_NAME, ReportField.APP_VERSION_CODE, ReportField.STACK_TRACE, ReportField.BRAND, ReportField.BUILD, ReportField.PHONE_MODEL, ReportField.PRODUCT, ReportField.ANDROID_VERSION, ReportField.LOGCAT, ReportField.CUSTOM_DATA);

        ACRA.init(this, acraConfiguration);

        try
        {
            // Passes a resolved key and the device's language code to the reporter's a method. A
            // failure here is printed and does not undo the init.
            ACRA.getErrorReporter().a(StringResolver.a(this, R.string.BurksCellularDayesIbm), Locale.getDefault().getLanguage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context base)
    {
        // super runs first so that the base context is attached before k.w.a_2.l receives this
        // object.
        super.attachBaseContext(base);

        k.w.a_2.l(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Stored before anything else because getAppContext() is used a few lines below, and
        // sanitizeTitle depends on it later.
        appContext = getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            try
            {
                // From Android P a WebView data directory cannot be shared by several processes of
                // one app. Any process whose name differs from the package name therefore gets its
                // own suffix, which has to be set before that process creates a WebView.
                if (!getPackageName().equals(Application.getProcessName()))
                {
                    WebView.setDataDirectorySuffix(Application.getProcessName());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        final e.a_2 builder = new e.a_2(getAppContext());

        // The anonymous g returns 1 from a for every key and weight it is given.
        builder.b(new g()
        {
            @Override
            public int a(l.g.a.c key, long weight)
            {
                return 1;
            }
        });

        final e imageLoader = builder.a();

        // The built object is passed to e.k, and the theme is applied to this context last.
        e.k(imageLoader);

        applyThemeToContext(this);
    }

    /**
     * Channels exist only from Android O. Low importance posts without sound, the launcher badge
     * is off, and full content shows on the lock screen. Creating a channel again with the same id
     * does not create a duplicate.
     */
    public void createNotificationChannel()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            final CharSequence name = StringResolver.a(this, R.string.OperatesMemorySuccessfulFlegg);
            final String description = StringResolver.a(this, R.string.ElectromechanicalNewsMinimum);
            final int importance = NotificationManager.IMPORTANCE_LOW;

            final NotificationChannel channel = new NotificationChannel(StringResolver.a(this, R.string.SupplyAisTelevisionTelevisionDemonstrated), name, importance);

            channel.setDescription(description);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            if (notificationManager != null)
            {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
