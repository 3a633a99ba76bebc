/*
 * Holds the app's process-wide helpers and its startup work. onCreate records the application
 * context, sets up the download library and applies the stored theme. The static methods read and
 * write default SharedPreferences under keys taken from ResourceStrings, build themed colors and
 * drawables, probe storage directories with real test writes, and export or import a JSON backup.
 * Much of the state lives in AppConstants statics, above all themeIndex. loadThemeFromPrefs and
 * setThemeIndex write it and getThemeColors reads it, so a new index must be stored before colors
 * are resolved. getAppContext returns null until onCreate has run, and normalizeKey and
 * importBackup depend on it.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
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
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;
import org.json.JSONArray;
import org.json.JSONObject;

public class  MainApplication extends MultiDexApplication {

    /**
     * Assigned once in onCreate. It is static so that helpers taking no Context, such as
     * normalizeKey and the path conversion in importBackup, can still reach resources. It is null
     * before onCreate.
     */
    private static Context appContext;
    static String defaultTag;

    /**
     * Maps a theme index to a style resource. Values 1..16 select a color theme, with each odd
     * number giving the plain variant and the next even number its Dark variant. Any other value,
     * including 0 and negatives, falls to the default style. Below Lollipop (API 21) the matching
     * _Base style is returned instead. Example: i = 6 gives AppThemeBlueDark on API 21 and up, and
     * AppThemeBlueDark_Base on API 19.
     */
    public static int getThemeStyle(int i) {
        int out;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
            switch (i) {
                case 1:
                    out = R.style.AppThemeRed_Base;
                    break;
                case 2:
                    out = R.style.AppThemeRedDark_Base;
                    break;
                case 3:
                    out = R.style.AppThemeGreen_Base;
                    break;
                case 4:
                    out = R.style.AppThemeGreenDark_Base;
                    break;
                case 5:
                    out = R.style.AppThemeBlue_Base;
                    break;
                case 6:
                    out = R.style.AppThemeBlueDark_Base;
                    break;
                case 7:
                    out = R.style.AppThemeOrange_Base;
                    break;
                case 8:
                    out = R.style.AppThemeOrangeDark_Base;
                    break;
                case 9:
                    out = R.style.AppThemeYellow_Base;
                    break;
                case 10:
                    out = R.style.AppThemeYellowDark_Base;
                    break;
                case 11:
                    out = R.style.AppThemeTeal_Base;
                    break;
                case 12:
                    out = R.style.AppThemeTealDark_Base;
                    break;
                case 13:
                    out = R.style.AppThemePurple_Base;
                    break;
                case 14:
                    out = R.style.AppThemePurpleDark_Base;
                    break;
                case 15:
                    out = R.style.AppThemePink_Base;
                    break;
                case 16:
                    out = R.style.AppThemePinkDark_Base;
                    break;
                default:
                    out = R.style.AppThemeDefault_Base;
            }
        else
            switch (i) {
                case 1:
                    out = R.style.AppThemeRed;
                    break;
                case 2:
                    out = R.style.AppThemeRedDark;
                    break;
                case 3:
                    out = R.style.AppThemeGreen;
                    break;
                case 4:
                    out = R.style.AppThemeGreenDark;
                    break;
                case 5:
                    out = R.style.AppThemeBlue;
                    break;
                case 6:
                    out = R.style.AppThemeBlueDark;
                    break;
                case 7:
                    out = R.style.AppThemeOrange;
                    break;
                case 8:
                    out = R.style.AppThemeOrangeDark;
                    break;
                case 9:
                    out = R.style.AppThemeYellow;
                    break;
                case 10:
                    out = R.style.AppThemeYellowDark;
                    break;
                case 11:
                    out = R.style.AppThemeTeal;
                    break;
                case 12:
                    out = R.style.AppThemeTealDark;
                    break;
                case 13:
                    out = R.style.AppThemePurple;
                    break;
                case 14:
                    out = R.style.AppThemePurpleDark;
                    break;
                case 15:
                    out = R.style.AppThemePink;
                    break;
                case 16:
                    out = R.style.AppThemePinkDark;
                    break;
                default:
                    out = R.style.AppThemeDefault;
            }
        return out;
    }

    /**
     * Divides the milliseconds since the given wall-clock time by 1000 as longs, which truncates
     * before Math.round sees the value, so 1999 ms yields 1, not 2. The long is widened to float
     * for Math.round(float), which returns an int. A since value in the future gives a negative
     * count.
     */
    public static int elapsedSeconds(long since) {
        return Math.round((System.currentTimeMillis() - since) / 1000);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Builds a two-layer bar: a rounded background in the theme's progress background color, under
     * a rounded foreground wrapped in a ClipDrawable that clips horizontally from the start edge.
     * Colors are resolved against the style for the given themeIndex, not the context's current
     * theme. The customColorProgress resources are the fallback when that style lacks the
     * attributes. The clip layer's level (0..10000) reveals that fraction of the foreground.
     */
    public static Drawable createProgressDrawable(Context context, int themeIndex) {
        int[] themeColors = getThemeColors(
                context, new int[] {
                        R.attr.customAttrProgressBackgroundColor,
                        R.attr.customAttrProgressForegroundColor
                },
                new int[] {
                        R.color.customColorProgressBackground,
                        R.color.customColorProgressForeground
                },
                themeIndex
        );
        int startColor = themeColors[0];
        int endColor = themeColors[1];

        // Both gradient stops use the same color, so this draws a flat fill. GradientDrawable is
        // used here for its corner radius.
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { startColor, startColor });
        background.setCornerRadius(8f);

        GradientDrawable progress = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { endColor, endColor });
        progress.setCornerRadius(8f);

        ClipDrawable clipProgress = new ClipDrawable(progress, Gravity.START,
                ClipDrawable.HORIZONTAL);
        // Layer order sets drawing order: the background is drawn first and the clipped foreground
        // over it.
        return new LayerDrawable(new Drawable[] { background, clipProgress });
    }

    /**
     * Asks FileProvider for a content URI under an authority built from the package name and two
     * string resources. That authority must match a provider declared for the app, otherwise
     * getUriForFile throws. On any exception it falls back to a plain file URI, and it returns
     * null only if that also fails.
     */
    public static Uri getFileUri(Context context, File file) {
        Uri uri = null;
        try {
            String s1 = ResourceStrings.getString(context, R.string.LadingHoldsEdmund);
            String s2 = ResourceStrings.getString(context, R.string.PulseModesSpeakersQuotedExplore);
            uri = FileProvider.getUriForFile(context, "com.lorbevo.music" + s1 + s2, file);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                uri = Uri.fromFile(file);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return uri;
    }

    /**
     * Lowercases with the English locale so the result does not depend on device language. It then
     * replaces each punctuation character one by one, and after that each run of spaces or tabs,
     * with AppConstants.separator. So "a--b" gets two separators, while "a   b" gets one.
     */
    public static String sanitizeName(String s, boolean unusedFlag) {
        return s.toLowerCase(Locale.ENGLISH)
                .replaceAll("\\p{Punct}", AppConstants.separator)
                .replaceAll("\\p{Blank}+", AppConstants.separator);
    }

    /**
     * Builds a key from a string by lowercasing it, cutting it at two markers, replacing fixed
     * sequences and non-word runs with the separator, and optionally URL-encoding it. Every
     * resource lookup goes through getAppContext, so this may only run after onCreate has set the
     * context.
     */
    public static String normalizeKey(String p, boolean encode, boolean compatMode) {

        // Locale.ENGLISH lowercases the same way on every device, while the default locale can
        // differ. In Turkish, for example, "I" becomes a dotless "ı", so keys built with
        // compatMode false may not match keys built with it true.
        String key = compatMode ?
                p.toLowerCase(Locale.ENGLISH) : p.toLowerCase();

        // Drops the first occurrence of the marker and everything after it. The second marker
        // below is then searched in the already shortened key. Example with a hypothetical marker
        // "x": "abxcd" becomes "ab".
        if (key.contains(ResourceStrings.getString(getAppContext(), R.string.StationDoicsAtallaDozenContrasts)))
            key = key.substring(
                    0, key.indexOf(
                            ResourceStrings.getString(getAppContext(), R.string.StationDoicsAtallaDozenContrasts)
                    )
            );
        if (key.contains(ResourceStrings.getString(getAppContext(), R.string.RoutineMosfetsHomeSupercomputerGeoffrey)))
            key = key.substring(
                    0, key.indexOf(
                            ResourceStrings.getString(getAppContext(), R.string.RoutineMosfetsHomeSupercomputerGeoffrey)
                    )
            );
        // Order matters here. The two concatenated resource pairs are replaced before the \W+
        // pass, which turns every run of characters other than letters, digits and underscore into
        // the separator. A pattern holding such characters could no longer be found after that
        // pass. The last replace runs on the already collapsed text.
        key = key.replace(
                ResourceStrings.getString(getAppContext(), R.string.ZilogLabeledArchitectureTorpedoPieces) +
                        ResourceStrings.getString(getAppContext(), R.string.LadingHoldsEdmund),
                        AppConstants.separator
        ).replace(
                ResourceStrings.getString(getAppContext(), R.string.FacilitiesGivesNaudu) +
                        ResourceStrings.getString(getAppContext(), R.string.LadingHoldsEdmund),
                        AppConstants.separator
        ).replaceAll(
                "\\W+", AppConstants.separator
        ).replace(
                ResourceStrings.getString(getAppContext(), R.string.NotebookKilowattsInaccurateDeveloped),
                        AppConstants.separator
        );
        // The charset name comes from a string resource. If URLEncoder rejects it, the
        // UnsupportedEncodingException is caught and the key is returned unencoded.
        if (encode)
            try {
                key = URLEncoder.encode(key, ResourceStrings.getString(getAppContext(), R.string.VacuumOnwardsInformalMethodologies));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return key;
    }

    /**
     * Reloads themeIndex from preferences before setTheme, so an index stored by setThemeIndex
     * elsewhere takes effect. setTheme only affects views inflated afterwards, so this must run
     * before the activity sets its content view.
     */
    public static void applyTheme(Activity activity) {
        loadThemeFromPrefs(activity);
        activity.setTheme(getThemeStyle(AppConstants.themeIndex));
    }

    /**
     * Finishes the activity and starts a new instance of the same class, carrying the extras when
     * they are given. The new instance runs its own onCreate, so values read from preferences,
     * such as the theme, are read again. The cross-fade override is applied right after
     * startActivity, replacing the default transition for this switch.
     */
    public static void restartActivity(Activity activity, Bundle extras) {

        activity.finish();

        Intent i = new Intent(activity, activity.getClass());
        if (extras != null)
            i.putExtras(extras);
        activity.startActivity(i);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * A null activity is ignored. The flag is set on this activity's window, so it only keeps the
     * screen on while that window is showing.
     */
    public static void setKeepScreenOn(Activity activity, boolean on) {
        if (activity == null) return;
        if (on)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Parses the stored delimited id string into ints, keeping only the parts accepted by
     * org.apache.a.a.c.c. It then toggles id and writes the list back under the same key. With
     * readOnly set, the method returns early only when id is already present. An absent id is
     * still appended and saved.
     */
    public static void updateIdList(Context context, int id, boolean readOnly) {
        ArrayList<Integer> idList = new ArrayList<>();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String[] stringIdList = sp.getString(ResourceStrings.getString(context, R.string.SuiteVaryingMixingMathematicianSpheres), AppConstants.EMPTY)
                .split(ResourceStrings.getString(context, R.string.RenderingLyonsFactDigitalPioneer));
        for (String vId : stringIdList)
            if (org.apache.a.a.c.c(vId))
                idList.add(Integer.parseInt(vId.trim()));
        // an id already present is removed (toggled off), otherwise it is appended
        boolean found = false;
        // Matches are marked -1 instead of removed, so the index loop stays valid, and every
        // duplicate gets marked. Example: stored 3, 5, 3 with id 3 becomes [-1, 5, -1], and only 5
        // is saved. With id 7 it becomes [3, 5, 3, 7].
        for (int i = 0; i < idList.size(); ++i)
            if(idList.get(i) == id) {
                if (readOnly) return;
                idList.set(i, -1);
                found = true;
            }
        if (!found) idList.add(id);
        // Negative entries, including the -1 markers, are skipped. Each kept id is followed by the
        // delimiter, so the text ends with one. String.split drops trailing empty parts, so
        // getIdList reads it back without an extra entry.
        String newIdListS = AppConstants.EMPTY;
        for (int oldId : idList)
            if (oldId > -1)
                newIdListS += String.valueOf(oldId)
                        + ResourceStrings.getString(context, R.string.RenderingLyonsFactDigitalPioneer);
        sp.edit().putString(ResourceStrings.getString(context, R.string.SuiteVaryingMixingMathematicianSpheres), newIdListS).apply();
    }

    /**
     * isPlaybackFlagSet reads this key and defaults to true when nothing is stored.
     */
    public static void savePlaybackFlag(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(ResourceStrings.getString(context, R.string.JuneQdosDesktopFensomWashington), value).apply();
    }

    /**
     * Arrays.toString gives text such as "[4, 2, 3, 1, 0]". Occurrences of AppConstants.separator
     * are removed, and substring(1, length - 1) strips the brackets. The string is built twice,
     * once for its content and once for its length. getSizeArray splits the stored text on a
     * delimiter resource and trims each part, so the two formats must agree. An empty array gives
     * "[]", which becomes an empty string.
     */
    public static void saveIntArray(Context context, int[] intArray) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(ResourceStrings.getString(context, R.string.ScheduleGlobalTrulyHundred),
                        Arrays.toString(intArray).replace(AppConstants.separator, AppConstants.EMPTY)
                                .substring(1, Arrays.toString(intArray).replace(AppConstants.separator, AppConstants.EMPTY).length()-1)
                )
                .apply();
    }

    /**
     * Shows a Snackbar with up to five lines of message, colored from the current theme's
     * colorPrimary and text color. Any exception is printed and swallowed, for example when
     * Snackbar.make finds no suitable parent view, so a failed message does not reach the caller.
     */
    public static void showSnackbar(View view, String message, int duration, String actionText, View.OnClickListener actionCallback) {

        try {
            final Snackbar snackbar = Snackbar.make(view, message, duration);

            // The wrapped listener dismisses the snackbar before forwarding the click.
            // actionCallback may be null, in which case the action only dismisses.
            if (actionText != null)
                snackbar.setAction(actionText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                        if (actionCallback != null) actionCallback.onClick(v);
                    }
                });

            ((TextView) snackbar.getView()
                    .findViewById(R.id.snackbar_text))
                    .setMaxLines(5);

            Context context = view.getContext();
            int[] colors = getThemeColors(
                    context,
                    new int[]{ R.attr.colorPrimary,
                            android.R.attr.textColor },
                    new int[]{ R.color.customColorPrimary,
                            R.color.customColorTextPrimaryBlack }
            );

            // getThemeColors returns one color per attribute requested, so with two attributes
            // this check holds and both colors are applied.
            if (colors.length == 2) {
                snackbar.getView().setBackgroundColor(colors[0]);
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text))
                        .setTextColor(colors[1]);
            }

            snackbar.show();

        } catch (Exception ep) { ep.printStackTrace(); }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper and throws on a thread without
     * one, so call this from the main thread. Posting delays the refresh until the current message
     * finishes. The null check runs at that later time.
     */
    static void notifyAdapterChanged(final RecyclerView.Adapter adapter) {
        android.os.Handler handler = new android.os.Handler();
        handler.post(new Runnable() {
            public void run() {
                if (adapter != null )
                    adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Follows the same Looper rule. position is fixed at call time, so if items move before the
     * post runs, the row at that index is refreshed, whichever item is there then.
     */
    static void notifyAdapterItemChanged(final RecyclerView.Adapter adapter, final int position) {
        android.os.Handler handler = new android.os.Handler();
        handler.post(new Runnable() {
            public void run() {
                if (adapter != null )
                    adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit in the application info flags, which is set for builds marked
     * debuggable.
     */
    public static boolean isDebuggable(Context context) {
        return ( 0 != ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
    }

    // probes write access by creating, writing and deleting a temporary file
    static boolean canWriteToPath(Context context, String path) {
        // Any exception in either branch is caught and reported as false. That includes a null
        // returned by fromTreeUri, createFile or openOutputStream, which fails on its next use.
        try {
            // A path starting with this prefix resource is treated as a document tree URI and
            // probed through DocumentFile and the ContentResolver. Any other path is probed as a
            // filesystem directory.
            if (path.startsWith(ResourceStrings.getString(context, R.string.SwitchingNavigationNeverVacuum))) {
                DocumentFile df = DocumentFile.fromTreeUri(context, Uri.parse(path));
                df = df.createFile(ResourceStrings.getString(context, R.string.AffectSlowerStickTwosUnnecessary),
                        ResourceStrings.getString(context, R.string.RightUserPalmtopSpreadCables));
                OutputStream out = context.getContentResolver().openOutputStream(df.getUri());
                // One byte is written. Only the success of the write matters, not its value.
                out.write(40);
                out.flush();
                out.close();
                // The result of delete is not checked, so true is returned even if the probe file
                // stays behind.
                df.delete();
                return true;
            } else {
                File f = new File(path);
                // mkdirs creates missing directories along the path. A probe can therefore leave
                // new empty directories behind even when it returns false.
                f.mkdirs();
                if (f.isDirectory() && f.canRead() && f.canWrite()) {
                    // The probe file's path is joined from the directory and two string resources.
                    f = new File(
                            path + ResourceStrings.getString(context, R.string.ChartierFiveSuppliedTelephone) +
                                    ResourceStrings.getString(context, R.string.RightUserPalmtopSpreadCables)
                    );
                    FileOutputStream out = new FileOutputStream(f);
                    out.write(40);
                    out.flush();
                    out.close();
                    f.delete();
                    return true;
                }
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the current AppConstants.themeIndex. Load it first, through applyTheme or
     * loadThemeFromPrefs, for the colors of the stored theme.
     */
    public static int[] getThemeColors(Context context, int[] attributeIds, int[] defaultIds) {
        return getThemeColors(context, attributeIds, defaultIds, AppConstants.themeIndex);
    }

    /**
     * Resolves each attribute against the style for themeIndex, not the context's own theme, so it
     * works before setTheme has run. Each attribute gets its own TypedArray, and defaultIds[i]
     * supplies the color when the style does not define attributeIds[i]. defaultIds must be at
     * least as long as attributeIds.
     */
    public static int[] getThemeColors(Context context, int[] attributeIds, int[] defaultIds, int themeIndex) {
        int[] out = new int[attributeIds.length];
        int themeStyle = getThemeStyle(themeIndex);

        for(int i=0; i<attributeIds.length; ++i) {
            TypedArray ta = context.obtainStyledAttributes(themeStyle, new int[]{
                    attributeIds[i]
            });
            int defaultColor = ContextCompat.getColor(context, defaultIds[i]);
            out[i] = ta.getColor(0, defaultColor);
            // recycle returns the TypedArray to the framework's pool, so it must not be read after
            // this.
            ta.recycle();
        }
        return out;
    }

    /**
     * The pressed state shows the given color, and every other state is transparent. setAlpha(30)
     * of 255, about 12 percent, applies to the whole drawable, so a press shows only a faint tint.
     * It fades in over 100 ms and out over 300 ms.
     */
    public static StateListDrawable createStateDrawable(int color) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.setExitFadeDuration(300);
        stateListDrawable.setEnterFadeDuration(100);
        stateListDrawable.setAlpha(30);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        // StateListDrawable uses the first entry that matches, and an empty state set matches
        // everything, so it has to be added after the pressed entry.
        stateListDrawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));

        return stateListDrawable;
    }

    /**
     * Returns one of sixteen labels for indexes 1..16, the same range getThemeStyle accepts. Any
     * other index gets the default label.
     */
    public static String getLabel(Context context, int index) {
        switch (index) {
            case 1:
                return ResourceStrings.getString(context, R.string.CareersExtremelyMassachusettsAprilDesktops);
            case 2:
                return ResourceStrings.getString(context, R.string.CaseMulticoreHoldingPulse);
            case 3:
                return ResourceStrings.getString(context, R.string.BabbagesNorLessMultiply);
            case 4:
                return ResourceStrings.getString(context, R.string.ElectricLoomsEvolved);
            case 5:
                return ResourceStrings.getString(context, R.string.ConferenceEnkePhone);
            case 6:
                return ResourceStrings.getString(context, R.string.MorganGroupsDue);
            case 7:
                return ResourceStrings.getString(context, R.string.CapacityReappearTorque);
            case 8:
                return ResourceStrings.getString(context, R.string.SixDonePuersNews);
            case 9:
                return ResourceStrings.getString(context, R.string.RobertsFaxNetworkingFredNormally);
            case 10:
                return ResourceStrings.getString(context, R.string.DictionaryManufacturersWindowsProvidedAvailable);
            case 11:
                return ResourceStrings.getString(context, R.string.ThroughsiliconLunisolarChondaycomSeven);
            case 12:
                return ResourceStrings.getString(context, R.string.RegularLabeledTabletCubesBasis);
            case 13:
                return ResourceStrings.getString(context, R.string.PerformedAlgorithmBallanddiskDoijprocSilvio);
            case 14:
                return ResourceStrings.getString(context, R.string.AnsiComparativelyAcceptablyPortables);
            case 15:
                return ResourceStrings.getString(context, R.string.ContrastsGarlandConventionallyPort);
            case 16:
                return ResourceStrings.getString(context, R.string.StarAppliesNounFurthermore);
            default:
                return ResourceStrings.getString(context, R.string.AirlineResistorsJacquards);
        }
    }

    /**
     * Writes every entry of SerializableEventStore into the file at getDownloadPath. The content
     * is one JSON object holding an array of objects with id, name, audio path and cover path.
     * Failures are only printed, and nothing tells the caller whether the backup was written.
     */
    static void exportBackup(Context context) {
        File file;
        java.io.OutputStream os;
        try {
            file = new File(getDownloadPath(context));
            // createNewFile throws when the parent directory does not exist. The catch then ends
            // the export before anything is written.
            if (!file.exists())
                file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {

            JSONObject root = new JSONObject();
            JSONArray list = new JSONArray();
            JSONObject listItem;

            for (SerializableEvent entry : SerializableEventStore.getInstance(context).getAll()) {
                listItem = new JSONObject();
                // importBackup looks up items by these same key resources, so renaming one side
                // breaks restoring.
                listItem.put(ResourceStrings.getString(context, R.string.DoimmVersatilityScannerThermalEadie), entry.id);
                listItem.put(ResourceStrings.getString(context, R.string.CodebreakingTelecommunicationsTorpedoPopularityPlant), entry.name);
                listItem.put(ResourceStrings.getString(context, R.string.WearableMeansFollowFactGraham), entry.audioPath);
                listItem.put(ResourceStrings.getString(context, R.string.IdeaWorkstationTokensHundreds), entry.coverPath);
                list.put(listItem);
            }

            root.put(ResourceStrings.getString(context, R.string.WeighingKilbyUnlike), list);

            // Passing false truncates the file, so an older backup is replaced rather than
            // appended to.
            os = new FileOutputStream(file, false);
            try {
                // Bytes are encoded with the charset named by the same resource normalizeKey uses.
                // importBackup decodes them through an InputStreamReader with the platform default
                // charset.
                os.write(root.toString().getBytes(
                        ResourceStrings.getString(context, R.string.VacuumOnwardsInformalMethodologies))
                );
                os.flush();
            } finally {
                os.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Stores under the key getStoreDirectory reads, so this sets the directory it returns.
     */
    public static void saveStringPreference(Context context, String s) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(ResourceStrings.getString(context, R.string.StoreTravelThroughout), s).apply();
    }

    /**
     * isAutoFlagSet reads this key and defaults to false.
     */
    public static void saveAutoFlag(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(ResourceStrings.getString(context, R.string.DramaticallyUsedNumeralsWay), value).apply();
    }

    /**
     * Restores items from the file exportBackup writes and does nothing when that file is absent.
     * An item with a non-empty audio path is added as audio. Otherwise an item with a non-empty
     * cover path is added as a cover. An item that has both only becomes audio, and one with
     * neither is skipped.
     */
    static void importBackup(final Context context) {
        File file = new File(getDownloadPath(context));
        if (!file.exists()) return;
        try {
            FileInputStream inputStream = new FileInputStream(file);
            // Lines are joined without their line breaks, which JSON does not need because they
            // only separate tokens.
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder json = new StringBuilder();
            String line;
            try {
                while ((line = r.readLine()) != null)
                    json.append(line);
            } finally {
                r.close();
                inputStream.close();
            }

            JSONObject root = new JSONObject(json.toString());
            JSONArray list = root.getJSONArray(ResourceStrings.getString(context, R.string.WeighingKilbyUnlike));
            JSONObject item;
            for (int i=0; i<list.length(); i++) {
                // An array element that is not an object throws ClassCastException here. Like a
                // missing id or name key, this is caught outside the loop, so the remaining items
                // are not imported.
                item = (JSONObject) list.get(i);
                if (item.has(ResourceStrings.getString(context, R.string.WearableMeansFollowFactGraham)) &&
                        !item.getString(ResourceStrings.getString(context, R.string.WearableMeansFollowFactGraham))
                                .equals(AppConstants.EMPTY)) {
                    String audioPath = item.getString(ResourceStrings.getString(context, R.string.WearableMeansFollowFactGraham));
                    try {
                        // A path with the tree-URI prefix is converted to a file path through
                        // PathUtils.getPath. If that throws, the original string is kept and still
                        // imported.
                        if (audioPath.startsWith(ResourceStrings.getString(context, R.string.SwitchingNavigationNeverVacuum)))
                            audioPath = PathUtils.getPath(getAppContext(),
                                    Uri.parse(audioPath));
                    } catch (Exception ex) { ex.printStackTrace(); }

                    SerializableEventStore.getInstance(context).addAudio(
                            item.getString(ResourceStrings.getString(context, R.string.DoimmVersatilityScannerThermalEadie)),
                            audioPath,
                            item.getString(ResourceStrings.getString(context, R.string.CodebreakingTelecommunicationsTorpedoPopularityPlant))
                    );
                } else if (item.has(ResourceStrings.getString(context, R.string.IdeaWorkstationTokensHundreds)) &&
                        !item.getString(ResourceStrings.getString(context, R.string.IdeaWorkstationTokensHundreds))
                                .equals(AppConstants.EMPTY)) {
                    String coverPath = item.getString(ResourceStrings.getString(context, R.string.IdeaWorkstationTokensHundreds));
                    try {
                        if (coverPath.startsWith(ResourceStrings.getString(context, R.string.SwitchingNavigationNeverVacuum)))
                            coverPath = PathUtils.getPath(getAppContext(),
                                    Uri.parse(coverPath));
                    } catch (Exception ex) { ex.printStackTrace(); }

                    SerializableEventStore.getInstance(context).addCover(
                            item.getString(ResourceStrings.getString(context, R.string.DoimmVersatilityScannerThermalEadie)),
                            coverPath,
                            item.getString(ResourceStrings.getString(context, R.string.CodebreakingTelecommunicationsTorpedoPopularityPlant))
                    );
                }

            }
            // This boolean uses the same resource that names the backup file in getDownloadPath.
            // It is set only when the array had at least one item, even if every item was skipped.
            if (list.length() > 0)
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean(ResourceStrings.getString(context, R.string.AtmFiringEhealthVery), true).apply();
            // The toast appears whenever parsing succeeds, including for an empty list. It needs a
            // thread with a Looper.
            Toast.makeText(context, ResourceStrings.getString(context, R.string.ExistedInterpretedInterest), Toast.LENGTH_SHORT).show();

        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Updates the in-memory index and the stored one together. The running process then uses the
     * new value at once, and later loadThemeFromPrefs calls read the same value. Activities
     * already created keep their theme until setTheme runs for them again.
     */
    public static void setThemeIndex(Context context, int index) {
        AppConstants.themeIndex = index;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(ResourceStrings.getString(context, R.string.AssistantUltrathinbodyBuildThomsonMorgan), index).apply();
    }

    public static void saveBooleanPreference(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(ResourceStrings.getString(context, R.string.SometimesLynchNorman), value).apply();
    }

    /**
     * Adding 0.5 before the int cast rounds positive results half up. Example: density 1.5 and 15
     * dp give 22.5 + 0.5 = 23 px.
     */
    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Chooses between two title strings depending on whether multiple selection is active.
     */
    public static String getTitleString(Context context, boolean multiSelection) {
        return multiSelection ?
                ResourceStrings.getString(context, R.string.PrethContainingWhich) :
                ResourceStrings.getString(context, R.string.SlimlineEaseClaudeStep);
    }

    /**
     * Does the same as applyTheme for any Context. onCreate calls it on the Application itself.
     */
    public static void applyCurrentTheme(Context context) {
        loadThemeFromPrefs(context);
        context.setTheme(getThemeStyle(AppConstants.themeIndex));
    }

    /**
     * Returns a new array on each call, so callers may change it freely. Its length of five is the
     * only length getSizeArray accepts.
     */
    public static int[] getDefaultOrder() {
        return new int[] {4, 2, 3, 1, 0};
    }

    /**
     * Appends two string resources to findStorageRoot's result, so each call repeats the write
     * probes. If no root is writable, the root is an empty string and the result holds only the
     * resource text.
     */
    public static String getBackupPath(Context context) {
        return findStorageRoot(context) +
                ResourceStrings.getString(context, R.string.ChartierFiveSuppliedTelephone) +
                ResourceStrings.getString(context, R.string.AcquisitionBluraySoc);
    }

    /**
     * Built the same way as getBackupPath but with a different final resource. exportBackup and
     * importBackup both use this path, so they meet at the same file.
     */
    public static String getDownloadPath(Context context) {
        return findStorageRoot(context) +
                ResourceStrings.getString(context, R.string.ChartierFiveSuppliedTelephone) +
                ResourceStrings.getString(context, R.string.AtmFiringEhealthVery);
    }

    /**
     * Builds three flat status backgrounds in gray, red and green, plus a two-frame loading
     * animation, and stores them in AppConstants statics. The radii array holds x/y pairs for the
     * top-left, top-right, bottom-right and bottom-left corners. Here only the two top corners get
     * a 2 px radius.
     */
    private void initDrawables() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[] { 2f, 2f, 2f, 2f, 0f, 0f, 0f, 0f });
        drawable.setColor(Color.argb(255, 224, 224, 224));
        AppConstants.disabledBackground = drawable;

        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[] { 2f, 2f, 2f, 2f, 0f, 0f, 0f, 0f });
        drawable.setColor(Color.argb(255, 239, 83, 80));
        AppConstants.errorBackground = drawable;

        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[] { 2f, 2f, 2f, 2f, 0f, 0f, 0f, 0f });
        drawable.setColor(Color.argb(255, 102, 187, 106));
        AppConstants.successBackground = drawable;

        GradientDrawable f1 = new GradientDrawable();
        f1.setShape(GradientDrawable.RECTANGLE);
        f1.setCornerRadii(new float[] { 2f, 2f, 2f, 2f, 0f, 0f, 0f, 0f });
        f1.setColor(Color.argb(255, 255, 196, 0));

        GradientDrawable f2 = new GradientDrawable();
        f2.setShape(GradientDrawable.RECTANGLE);
        f2.setCornerRadii(new float[] { 2f, 2f, 2f, 2f, 0f, 0f, 0f, 0f });
        f2.setColor(Color.TRANSPARENT);

        // blinks between the yellow frame and a transparent one
        AppConstants.loadingAnimation = new AnimationDrawable();
        // Each frame lasts 200 ms, so one blink takes 400 ms. AnimationDrawable repeats by
        // default, but it only runs after start() is called on it.
        AppConstants.loadingAnimation.addFrame(f1, 200);
        AppConstants.loadingAnimation.addFrame(f2, 200);
    }

    /**
     * Returns the stored store directory. When the stored value fails the org.apache.a.a.c.a
     * check, it builds a default under findStorageRoot from two resources and saves it, so later
     * calls skip the storage probes.
     */
    public static String getStoreDirectory(Context context) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String out = sp.getString(ResourceStrings.getString(context, R.string.StoreTravelThroughout), null);

        if (org.apache.a.a.c.a(out)) {
            out = findStorageRoot(context) +
                    ResourceStrings.getString(context, R.string.ChartierFiveSuppliedTelephone) +
                    ResourceStrings.getString(context, R.string.BootingMosfetMathematicianLess);
            sp.edit().putString(ResourceStrings.getString(context, R.string.StoreTravelThroughout), out).apply();
        }

        return out;
    }

    /**
     * Defaults to true when nothing is stored; savePlaybackFlag writes the same key.
     */
    public static boolean isPlaybackFlagSet(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(ResourceStrings.getString(context, R.string.JuneQdosDesktopFensomWashington), true);
    }

    public static boolean isAutoFlagSet(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(ResourceStrings.getString(context, R.string.DramaticallyUsedNumeralsWay), false);
    }

    /**
     * Defaults to true. saveBooleanPreference writes the same key.
     */
    public static boolean isBooleanPreferenceSet(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(ResourceStrings.getString(context, R.string.SometimesLynchNorman), true);
    }

    // returns the first candidate directory that accepts a test write
    public static String findStorageRoot(Context context) {

        String path;

        // Candidates are tried in this order: external storage root, public Downloads, system
        // root, data directory, then the app's own files directory. Every probe writes and deletes
        // a file and may create directories. If all fail, the result is an empty string, which
        // callers concatenate into relative paths.
        path = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (canWriteToPath(context, path)) return path;

        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        if (canWriteToPath(context, path)) return path;

        path = Environment.getRootDirectory().getAbsolutePath();
        if (canWriteToPath(context, path)) return path;

        path = Environment.getDataDirectory().getAbsolutePath();
        if (canWriteToPath(context, path)) return path;

        path = context.getFilesDir().getPath();
        if (canWriteToPath(context, path)) return path;

        return AppConstants.EMPTY;
    }

    /**
     * Reads the key and delimiter updateIdList writes, in the stored order. It returns an empty
     * list when nothing is stored.
     */
    public static ArrayList<Integer> getIdList(Context context) {
        ArrayList<Integer> out = new ArrayList<>();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String list = sp.getString(ResourceStrings.getString(context, R.string.SuiteVaryingMixingMathematicianSpheres), null);
        if (list != null)
            for (String id : list.split(ResourceStrings.getString(context, R.string.RenderingLyonsFactDigitalPioneer)))
                if (org.apache.a.a.c.c(id))
                    out.add(Integer.parseInt(id.trim()));
        return out;
    }

    // falls back to the default order when the stored value is missing or malformed
    public static int[] getSizeArray(Context context) {

        int[] out;

        try {
            String sizeArrayString = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(ResourceStrings.getString(context, R.string.ScheduleGlobalTrulyHundred), null);
            if (sizeArrayString != null) {
                String[] strSizes = sizeArrayString.split(ResourceStrings.getString(context, R.string.RenderingLyonsFactDigitalPioneer));
                // The length check runs only after every part has parsed. Example: "4,2,3" parses
                // fine, but its length is 3, so the default order is saved and returned. A stored
                // empty string splits into one empty part, and parseInt("") throws, which the
                // catch turns into the same reset.
                int size = strSizes.length;
                out = new int[size];
                for (int i = 0; i < strSizes.length; ++i)
                    out[i] = Integer.parseInt(strSizes[i].trim());
                if (size != 5) {
                    resetSizeArray(context);
                    out = getDefaultOrder();
                }
            } else {
                // A missing value is written as the default order too, so later reads find it
                // stored.
                resetSizeArray(context);
                out = getDefaultOrder();
            }

        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            resetSizeArray(context);
            out = getDefaultOrder();
        }

        return out;
    }

    /**
     * Stores the default order through saveIntArray, so it is written in the same format
     * getSizeArray parses.
     */
    public static void resetSizeArray(Context context) {
        saveIntArray(context, getDefaultOrder());
    }

    /**
     * Sets AppConstants.defaultNames to seven built-in labels from resources. If a string set is
     * stored under the labels key, its entries are placed ahead of the built-in ones. A Set
     * defines no order, so the stored labels may come back in a different order between runs.
     */
    public static void loadStringArray(Context context) {

        AppConstants.defaultNames = new String[] {
                ResourceStrings.getString(context, R.string.AssemblyRegularLinksKept),
                ResourceStrings.getString(context, R.string.UsbNonuniformElectronicAmsterdamMetal),
                ResourceStrings.getString(context, R.string.ExpertsInsteadTelecommunicationsNotionally),
                ResourceStrings.getString(context, R.string.RecordedDosMajorMassproducedMake),
                ResourceStrings.getString(context, R.string.ProcessingLtdWikimediaEckLists),
                ResourceStrings.getString(context, R.string.RobertsSilvioParticularProvingOneofakind),
                ResourceStrings.getString(context, R.string.ComputeronmoduleCiterefschmandtbesseratMouseIndividual)
        };

        Set<String> additionalLabels = PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet(ResourceStrings.getString(context, R.string.FoundationIsfahanContains), null);

        // stored labels come first, followed by the built-in ones
        if (additionalLabels != null) {
            // Sized for stored labels plus built-in ones, so the counter c fills exactly every
            // slot.
            String[] temp = new String[AppConstants.defaultNames.length + additionalLabels.size()];
            int c = 0;
            for (String l : additionalLabels.toArray(new String[0]))
                temp[c++] = l;
            for (int i=0; i<AppConstants.defaultNames.length; i++)
                temp[c++] = AppConstants.defaultNames[i];
            AppConstants.defaultNames = temp.clone();
        }
    }

    /**
     * Does nothing for a context that is not an Activity, or when no view has focus, since the
     * window token comes from the focused view.
     */
    static void hideKeyboard(Context context) {
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            View focusedView = activity.getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Defaults to 0, which getThemeStyle maps to the default style.
     */
    private static void loadThemeFromPrefs(Context context) {
        AppConstants.themeIndex = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getInt(ResourceStrings.getString(context, R.string.AssistantUltrathinbodyBuildThomsonMorgan), 0);
    }

    /**
     * super.attachBaseContext must run first so that the base context exists when MultiDex.install
     * reads the app's files.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Builds the ACRA configuration through the builder chain, passing BuildConfig,
     * StringFormat.JSON, an address joined from two string resources, HttpSender.Method.POST, and
     * the list of report fields. ACRA.init is then called with this application. LOGCAT and
     * CUSTOM_DATA are among the fields, so the language value added below is sent with each
     * report.
     */
    public void initAcra() {

        org.acra.config.i builder =
                new org.acra.config.i(this)
                        .a(BuildConfig.class)
                        .a(StringFormat.JSON);
        builder.b(org.acra.config.l.class)
                .a(String.format("%s%s",
                        ResourceStrings.getString(this, R.string.NavigationMeetSteps),
                        ResourceStrings.getString(this, R.string.AgentsJohnBibcodecsl)
                ))
                .a(HttpSender.Method.POST)
                .b(true)
                .a(true);
        builder.a(new ReportField[] {
                ReportField.PACKAGE_NAME, ReportField.APP_VERSION_CODE,
                ReportField.STACK_TRACE, ReportField.BRAND, ReportField.BUILD,
                ReportField.PHONE_MODEL, ReportField.PRODUCT,
                ReportField.ANDROID_VERSION, ReportField.LOGCAT,
                ReportField.CUSTOM_DATA
        });

        // ACRA.init must come before getErrorReporter is used, which is why the custom data is
        // added afterwards.
        ACRA.init(this, builder);

        try {
            // Stores the device's language code, such as "de", under a key from a resource.
            // Failures are only printed.
            ACRA.getErrorReporter().putCustomData(
                    ResourceStrings.getString(this, R.string.GreekCompareSeries),
                    Locale.getDefault().getLanguage()
            );
        } catch (Exception e) { e.printStackTrace(); }

    }

    /**
     * Fills AppConstants from preferences and assets: tag characters, a typeface, the default
     * label, the shared drawables, five boolean settings and the theme index. It finishes by
     * loading the label list. The theme index uses the same key and default as loadThemeFromPrefs.
     * Typeface.createFromAsset throws if the font asset is missing.
     */
    public void initPreferences() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // The tag markers are the angle-bracket characters.
        AppConstants.openTag = String.valueOf('<');
        AppConstants.closeTag = String.valueOf('>');
        AppConstants.typeface = Typeface.createFromAsset(getAssets(),
                ResourceStrings.getString(this, R.string.PioneersArrangedBerlinChurchturing));
        AppConstants.defaultLabel = ResourceStrings.getString(this, R.string.QuizDrumUbiquitousChicagoSemiconductors);
        initDrawables();

        AppConstants.defaultOnSetting = sp.getBoolean(ResourceStrings.getString(this, R.string.ManagerUnescoRepeated), true);
        AppConstants.firstDefaultOffSetting = sp.getBoolean(ResourceStrings.getString(this, R.string.CellOvensPaceClockBedini), false);
        AppConstants.secondDefaultOffSetting = sp.getBoolean(ResourceStrings.getString(this, R.string.ComputerrelatedBceMicrosequencerIntervention), false);
        AppConstants.thirdDefaultOffSetting = sp.getBoolean(ResourceStrings.getString(this, R.string.SecurityProducedPdpAffectFieldeffect), false);
        AppConstants.fourthDefaultOffSetting = sp.getBoolean(ResourceStrings.getString(this, R.string.OwingWashingtonMemoriesMultimedia), false);
        AppConstants.themeIndex = sp.getInt(ResourceStrings.getString(this, R.string.AssistantUltrathinbodyBuildThomsonMorgan), 0);

        loadStringArray(this);
    }

    /**
     * Notification channels exist only from Android 8.0 (API 26), so older versions skip this. Low
     * importance means the channel makes no sound, the badge is turned off, and content is visible
     * on the lock screen. Creating a channel again with the same ID does not reset settings the
     * user changed, though its name and description are updated.
     */
    public void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = ResourceStrings.getString(this, R.string.EngineerMailNumerically);
            String description = ResourceStrings.getString(this, R.string.BuildingRarelyConnectLengthExchange);
            NotificationChannel channel = new NotificationChannel(
                    ResourceStrings.getString(this, R.string.VolumesWhereHans), name, NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription(description);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Sets appContext first, because the download configuration and the theme code after it
     * resolve resources through it. The theme is applied last, once the stored index can be read.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // block count per download: one block for matching file names, otherwise
        // one block per 5 MiB, clamped to 3..10
        com.liulishuo.okdownload.e.a(new com.liulishuo.okdownload.e.a(getAppContext())
                .a(new com.liulishuo.okdownload.core.c.g() {
                    @Override
                    public int a(com.liulishuo.okdownload.c task, long contentLength) {
                        // Any exception while deciding also ends in the fallback of 1 below.
                        try {
                            // When the value from task.d() does not end with the resource suffix,
                            // the count is contentLength divided by 5 MiB in integer arithmetic,
                            // clamped to 3..10. Examples: 23 MiB gives 4, 2 MiB gives 0 and so 3,
                            // 80 MiB gives 16 and so 10, and an unknown length of -1 gives 0 and
                            // so 3.
                            if (!task.d().endsWith(ResourceStrings.getString(MainApplication.this.getApplicationContext(),
                                    R.string.PetersInterpretationPlantEnvironmentUnconventional)))
                                return Math.min(10, Math.max(3, Math.round((int) (contentLength / (5 * 1024 * 1024)))));
                        } catch (Exception e) { e.printStackTrace(); }
                        // Reached when the suffix matches, or after an exception above.
                        return 1;
                    }
                }).a());

        applyCurrentTheme(this);
    }
}
