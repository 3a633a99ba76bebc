/*
 * Shared static helpers for the app, plus the Application subclass that sets up the process at
 * start. onCreate stores the application context in appContext, which normaliseTitleForSearch
 * reads, so that method needs onCreate to have run first. onCreate then configures the download
 * library and applies the theme chosen by checkThemeIntoV. The theme helpers map a numeric theme
 * ID held in AppGlobals.gTheme to a style and read colors from it for snackbars and progress bars.
 * The storage helpers probe for a writable directory, derive download and config paths from it,
 * and save or restore download records as JSON. Converter order and the hidden-converter list are
 * kept as separator-joined strings in default shared preferences, with keys, separators and file
 * names read from string resources through StringResolver.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.download.DownloadStrategy;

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

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.HttpSenderConfigurationBuilder;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MusicApplication extends MultiDexApplication {
    /**
     * Set once in onCreate. Static methods that take no Context, such as normaliseTitleForSearch,
     * read resources through it, so they get a null context if called before then.
     */
    public static Context appContext;
    public static String pn;

    public static StateListDrawable CreateStateListDrawable(int paramColor)
    {
        // Builds a press highlight: the pressed state shows the given color and every other state
        // is transparent.
        StateListDrawable sld = new StateListDrawable();
        sld.setExitFadeDuration(300);
        sld.setEnterFadeDuration(100);
        // setAlpha(30) applies to the whole drawable on the 0–255 scale, so the pressed color
        // shows at about 12% opacity (30/255). The fades ease it in over 100 ms and out over 300
        // ms.
        sld.setAlpha(30);
        sld.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(paramColor));
        // Order matters here. A StateListDrawable picks the first entry whose state set matches,
        // and the empty set matches every state, so it has to be added last or the pressed entry
        // would never be chosen.
        sld.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return sld;
    }

    /**
     * Get "ala material dark" custom colors for the given theme
     */
    @ColorInt
    public static int[] GetColorsForTheme(Context context, int[] paramColor, int[] defaultResIds, int theme) {
        // paramColor and defaultResIds are parallel arrays. Entry i of the result is attribute
        // paramColor[i] read from the theme's style, or the color resource defaultResIds[i] when
        // that style does not define it, so defaultResIds must be at least as long as paramColor.
        // The result always has paramColor.length entries.
        int[] resultColors = new int[paramColor.length];
        int themeId = GetThemeIdForTheme(theme);
        for (int i = 0; i < paramColor.length; i++) {
            // Obtain each attribute from the specified theme, not from the current one
            TypedArray typedArray = context.obtainStyledAttributes(themeId, new int[]{paramColor[i]});
            resultColors[i] = typedArray.getColor(0, ContextCompat.getColor(context, defaultResIds[i]));
            // recycle returns the TypedArray to the framework pool. Each iteration obtains a fresh
            // one, so it must be recycled inside the loop.
            typedArray.recycle();
        }
        return resultColors;
    }

    public static int GetDPtoPixel(@NonNull final Context context, final int dp){
        // Converts dp to pixels by multiplying by the display density and adding 0.5 before
        // truncating, which rounds to nearest for positive values. Density 2.625 and 16 dp give
        // 42.0 + 0.5 = 42.5, truncated to 42. Density 1.5 and 3 dp give 4.5 + 0.5 = 5.0, so 5.
        // Negative dp values truncate toward zero instead.
        Resources r = context.getResources();
        return (int)(r.getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Maps the numeric theme ID stored in AppGlobals.gTheme to a style resource. 1 is the dark
     * mode theme, and 2 to 17 are color pairs alternating light and dark (2 red, 3 red dark, up to
     * 16 pink, 17 pink dark). 0 or any other value falls to the default. For example, theme 3
     * gives AppThemeRedDark on API 21 and later, and theme 18 gives AppThemeDefault.
     */
    @StyleRes
    public static int GetThemeIdForTheme(int theme) {
        @StyleRes int themeId;
        // Before Lollipop the _Base variants of the same styles are used, selected by the same
        // IDs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            switch (theme) {
                case 1: themeId = R.style.AppThemeDarkMode_Base; break;
                case 2: themeId = R.style.AppThemeRed_Base; break;
                case 3: themeId = R.style.AppThemeRedDark_Base; break;
                case 4: themeId = R.style.AppThemeGreen_Base; break;
                case 5: themeId = R.style.AppThemeGreenDark_Base; break;
                case 6: themeId = R.style.AppThemeBlue_Base; break;
                case 7: themeId = R.style.AppThemeBlueDark_Base; break;
                case 8: themeId = R.style.AppThemeOrange_Base; break;
                case 9: themeId = R.style.AppThemeOrangeDark_Base; break;
                case 10: themeId = R.style.AppThemeYellow_Base; break;
                case 11: themeId = R.style.AppThemeYellowDark_Base; break;
                case 12: themeId = R.style.AppThemeTeal_Base; break;
                case 13: themeId = R.style.AppThemeTealDark_Base; break;
                case 14: themeId = R.style.AppThemePurple_Base; break;
                case 15: themeId = R.style.AppThemePurpleDark_Base; break;
                case 16: themeId = R.style.AppThemePink_Base; break;
                case 17: themeId = R.style.AppThemePinkDark_Base; break;
                default: themeId = R.style.AppThemeDefault_Base; break;
            }
        } else {
            switch (theme) {
                case 1: themeId = R.style.AppThemeDarkMode; break;
                case 2: themeId = R.style.AppThemeRed; break;
                case 3: themeId = R.style.AppThemeRedDark; break;
                case 4: themeId = R.style.AppThemeGreen; break;
                case 5: themeId = R.style.AppThemeGreenDark; break;
                case 6: themeId = R.style.AppThemeBlue; break;
                case 7: themeId = R.style.AppThemeBlueDark; break;
                case 8: themeId = R.style.AppThemeOrange; break;
                case 9: themeId = R.style.AppThemeOrangeDark; break;
                case 10: themeId = R.style.AppThemeYellow; break;
                case 11: themeId = R.style.AppThemeYellowDark; break;
                case 12: themeId = R.style.AppThemeTeal; break;
                case 13: themeId = R.style.AppThemeTealDark; break;
                case 14: themeId = R.style.AppThemePurple; break;
                case 15: themeId = R.style.AppThemePurpleDark; break;
                case 16: themeId = R.style.AppThemePink; break;
                case 17: themeId = R.style.AppThemePinkDark; break;
                default: themeId = R.style.AppThemeDefault; break;
            }
        }
        return themeId;
    }

    public static Uri GetUriForFile(Context context, File temporaryFile) {
        // The FileProvider authority is the package name followed by two string resources.
        // FileProvider.getUriForFile throws when no provider is declared for that authority or the
        // file lies outside its configured paths, and then a plain file URI is returned instead.
        // The result is null only when both attempts throw.
        Uri data = null;
        try {
            data = FileProvider.getUriForFile(context, "com.lorbevo.music" + StringResolver.get(context, R.string.FreedosAnyEssinger) + StringResolver.get(context, R.string.ElevenSynonymousDecodeInterconnectsMnemonic),
                    temporaryFile);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                data = Uri.fromFile(temporaryFile);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return data;
    }

    public static void SaveCurrentConverterOrder(Context context, int[] currentOrder) {
        // Serialises, for example, {4, 2, 3, 1, 0}: Arrays.toString gives "[4, 2, 3, 1, 0]",
        // removing spaces gives "[4,2,3,1,0]", and the substring drops the brackets to leave
        // "4,2,3,1,0". An empty array gives "[]" and stores an empty string, which
        // getConverterOrder later fails to parse and replaces with defaults.
        String resultString = Arrays.toString(currentOrder).replace(" ", "");
        resultString = resultString.substring(1, resultString.length() - 1);

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(StringResolver.get(context, R.string.WaitingBeginHollowTallyUnique), resultString)
                .apply();
    }

    public static void SetConverterOrderToDefaults(Context context) {
        // Writes the five-entry default order, so the next getConverterOrder call reads it back
        // instead of falling to defaults again.
        SaveCurrentConverterOrder(context, getConverterOrderDefault());
    }

    public static void ShowSnackbarNotification(View parentLayout, @Nullable String message, int durationTime, String action, @Nullable View.OnClickListener actionListener) {
        // Any exception is only logged and nothing is shown, for example when Snackbar.make finds
        // no suitable parent for the view.
        try {
            Snackbar sb = Snackbar.make(parentLayout, message, durationTime);
            if (action != null) {
                // The action button first runs the caller's listener, if any, then dismisses the
                // snackbar. With a null action no button is added and the listener is ignored.
                sb.setAction(action, view -> {
                    if (actionListener != null) {
                        actionListener.onClick(view);
                    }
                    sb.dismiss();
                });
            }
            final TextView textView = sb.getView().findViewById(R.id.snackbar_text);
            textView.setMaxLines(5);    // Show several lines of message
            // Colors come from the style of the app theme in AppGlobals.gTheme: the background
            // takes colorPrimary and the text takes textColor, with the two color resources as
            // fallbacks.
            int[] resultColors = MusicApplication.GetColorsForTheme(parentLayout.getContext(),
                    new int[]{R.attr.colorPrimary, android.R.attr.textColor},
                    new int[]{R.color.customColorPrimary, R.color.customColorTextPrimaryBlack},
                    AppGlobals.gTheme);
            if (resultColors.length == 2) {
                sb.getView().setBackgroundColor(resultColors[0]);
                textView.setTextColor(resultColors[1]);
            }
            sb.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pick the current theme: dark when following the system night mode, otherwise the saved theme
     */
    public static void checkThemeIntoV(final Context context)
    {
        // AppGlobals.gTheme is our local ID of current selected theme
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(StringResolver.get(context, R.string.TopicsMeinCrcExtensions), true)) {
            // The night test masks uiMode with UI_MODE_NIGHT_MASK, so only the night bits are
            // compared. The follow-system preference read above defaults to true, so an install
            // with no saved choice follows the system setting.
            if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                // Night -> Switch to dark theme
                AppGlobals.gTheme = 1;
            }
            else {
                // The saved theme ID defaults to 0, which GetThemeIdForTheme maps to the default
                // style. The same read is used below when following the system is turned off.
                AppGlobals.gTheme = PreferenceManager.getDefaultSharedPreferences(context).getInt(StringResolver.get(context, R.string.ComputingsDisplayportWholePortsEnticknap), 0);
            }
        }
        else {
            AppGlobals.gTheme = PreferenceManager.getDefaultSharedPreferences(context).getInt(StringResolver.get(context, R.string.ComputingsDisplayportWholePortsEnticknap), 0);
        }
    }

    public static boolean createBackupFile(Context context, @Nullable Uri uri) {
        try {
            // With a null uri the backup goes to the config path from getPathForYT3AppConfig,
            // which is created first if it does not exist. With a uri the content resolver target
            // is written and the config file is left untouched.
            File jsonFile = new File(MusicApplication.getPathForYT3AppConfig(context));
            if (uri == null && !jsonFile.exists())
                jsonFile.createNewFile();

            // Output is one JSON object holding a single array under a resource-named key. Each
            // element records a download's id, title, audio file path and video file path, which
            // restoreFromBackupFile reads back with the same keys.
            JSONObject cfg = new JSONObject();

            JSONArray downloads = new JSONArray();
            for (DownloadTrack dl : DownloadsDatabase.getInstance(context).getAllDownloadsAsTrack()) {
                JSONObject track = new JSONObject();
                track.put(StringResolver.get(context, R.string.BeginClaireRewritable), dl.id);
                track.put(StringResolver.get(context, R.string.CommandReliabilityTuringAlgorithm), dl.title);
                track.put(StringResolver.get(context, R.string.PredominantlyDiscreteArmvaContrast), dl.filePath);
                track.put(StringResolver.get(context, R.string.WashingDiscussedBowden), dl.filePathVideo);
                downloads.put(track);
            }
            cfg.put(StringResolver.get(context, R.string.EquipmentLoopsEffects), downloads);

            OutputStream os;
            if (uri == null) {
                // false opens the file for overwrite, so an older backup is replaced rather than
                // appended to.
                os = new FileOutputStream(jsonFile, false);
            }
            else {
                os = context.getContentResolver().openOutputStream(uri);
            }
            // openOutputStream can return null, in which case nothing is written and the method
            // returns false. True means the bytes were written, flushed and the stream closed. Any
            // exception along the way, including JSON or database errors, also gives false.
            if (os != null) {
                try {
                    // Bytes are encoded with the charset named by a string resource, the same one
                    // normaliseTitleForSearch passes to URLEncoder.
                    os.write(cfg.toString().getBytes(StringResolver.get(context, R.string.ChooseJumpsFraction)));
                    os.flush();
                } finally {
                    os.close();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Create drawable for progress bar manually
     */
    public static Drawable createDrawable(Context context, int theme) {
        // The fallback colors apply when the chosen theme's style lacks the progress attributes.
        int[] resultColors = MusicApplication.GetColorsForTheme(context,
                new int[]{R.attr.customAttrProgressBackgroundColor, R.attr.customAttrProgressForegroundColor},
                new int[]{R.color.customColorProgressBackground, R.color.customColorProgressForeground},
                theme);
        // Index 0 is the background and index 1 the foreground, matching the order of the
        // attribute arrays passed above.
        final int progressBackground = resultColors[0];
        final int progressForeground = resultColors[1];

        // First, create a shape drawable for background color
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{progressBackground, progressBackground});
        // setCornerRadius takes pixels, so the 8 is not scaled by display density.
        shape.setCornerRadius(8);
        // Now create a shape drawable for foreground color, that will serve as progress
        GradientDrawable progressShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{progressForeground, progressForeground});
        // Both shapes get the same radius so the filled part matches the track's rounded ends. The
        // clip below shows a horizontal fraction of this foreground set by the drawable's level (0
        // to 10000) from the start edge, so level 5000 shows half. The layer order draws the
        // background first and the clipped foreground on top.
        progressShape.setCornerRadius(8);
        // Wrap our shape into ClipDrawable, so we can clip it to level
        ClipDrawable clipProgress = new ClipDrawable(progressShape, GravityCompat.START, ClipDrawable.HORIZONTAL);
        // Finally, wrap both our shapes to LayerDrawable, this is what we are going to use - set it to progress!
        return new LayerDrawable(new Drawable[]{shape, clipProgress});
    }

    /**
     * Reads the saved converter order and returns it with exactly five entries. A missing value, a
     * non-numeric or empty entry, or any length other than five makes it save and return the
     * default {4, 2, 3, 1, 0}. For example, a stored order with five parsable entries is returned
     * as is, while one with three entries is replaced. Only NumberFormatException is caught, and
     * the split separator has to split the comma-joined form written by SaveCurrentConverterOrder
     * for a value to round-trip.
     */
    @NonNull
    @Size(5)
    public static int[] getConverterOrder(Context context) {
        int[] result;
        try {
            final String converterOrder = PreferenceManager.getDefaultSharedPreferences(context).getString(StringResolver.get(context, R.string.WaitingBeginHollowTallyUnique), null);
            if (converterOrder != null) {
                String[] integerStringArray = converterOrder.split(StringResolver.get(context, R.string.EachDoitechMetaloxidesemiconductorIowa));
                result = new int[integerStringArray.length];
                for (int i = 0; i < integerStringArray.length; i++) {
                    // trim tolerates spaces around each entry. An empty or non-integer entry
                    // throws NumberFormatException, which is handled below.
                    result[i] = Integer.parseInt(integerStringArray[i].trim());
                }
                // Finally check array length - anything other than 5 entries is restored to defaults
                if (result.length != 5) {
                    // Set to defaults
                    SetConverterOrderToDefaults(context);
                    result = MusicApplication.getConverterOrderDefault();
                }
            }
            else {
                result = getConverterOrderDefault();
                SetConverterOrderToDefaults(context);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = getConverterOrderDefault();
            SetConverterOrderToDefaults(context);
        }

        return result;

    }

    @NonNull
    @Size(5)
    public static int[] getConverterOrderDefault() {
        // A new array is returned on each call, so callers may modify the result without affecting
        // later defaults.
        return new int[]{4, 2, 3, 1, 0};
    }

    /**
     * Extract IDs of converters to hide from user, pipe them to "ArrayList"
     */
    public static ArrayList<Integer> getDisabledConverters(Context context) {
        // Returns the IDs stored by setDisabledConverter, or an empty list when nothing is stored.
        // StringUtils.isNumeric accepts only digit strings and rejects empty parts or parts with a
        // sign, so stray separators or other text are skipped rather than failing.
        ArrayList<Integer> resultList = new ArrayList<>();
        final String toDisableStringRaw = PreferenceManager.getDefaultSharedPreferences(context).getString(StringResolver.get(context, R.string.IcsEclEnglishMathematical), null);
        if (toDisableStringRaw != null) {
            final String[] convertersToDisableList = toDisableStringRaw.split(StringResolver.get(context, R.string.EachDoitechMetaloxidesemiconductorIowa));

            for (String value : convertersToDisableList) {
                if (StringUtils.isNumeric(value)) {
                    resultList.add(Integer.parseInt(value.trim()));
                }
            }
        }
        return resultList;
    }

    /** Request for media store URI depending on current Android version
     * @param audio - request for audio MediaStore if true, for video MediaStore if false
     * @return - base URI of provider
     */
    public static Uri getMediastoreCollection(boolean audio) {
        // From API 29 the primary external volume is named explicitly. Earlier versions use the
        // fixed external content URIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return audio ? MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) :
                    MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        }
        else{
            return audio ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
    }

    public static String getPathForDownloadYT3App(Context context) {
        // Joins the first writable location from getWritablePath with two string resources. The
        // result is recomputed on each call and not saved.
        return String.valueOf(getWritablePath(context)[0]) + StringResolver.get(context, R.string.TravelClustersSanfordPlanOnly) + StringResolver.get(context, R.string.ComputableScreenComputerizedRedefinitionComponent);
    }

    public static String getPathForDownloads(Context context) {
        // A stored path wins when non-empty. Otherwise one is derived from getWritablePath and
        // saved, so the storage probe runs only until a path has been stored.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String result = pref.getString(StringResolver.get(context, R.string.NonuniformLayerBallanddisk), null);
        if (StringUtils.isEmpty(result)) {
            final Object[] writeablePathData = MusicApplication.getWritablePath(context);
            final String writeablePath = (String)writeablePathData[0];
            result = writeablePath + StringResolver.get(context, R.string.TravelClustersSanfordPlanOnly) + StringResolver.get(context, R.string.NothingAtanasoffberryEngineersWhy);
            pref.edit().putString(StringResolver.get(context, R.string.NonuniformLayerBallanddisk), result).apply();
            // Flag 0 from getWritablePath means the app-private directory, or no writable
            // location, was chosen. That case sets a boolean preference and any other case removes
            // it, so the preference matches the path just saved.
            if (writeablePathData[1] instanceof Integer && writeablePathData[1].equals(0)) {
                pref.edit().putBoolean(StringResolver.get(context, R.string.ArrayBytesPulseStoredprogram), true).apply();
            }
            else {
                pref.edit().remove(StringResolver.get(context, R.string.ArrayBytesPulseStoredprogram)).apply();
            }

        }
        return result;
    }

    public static String getPathForYT3AppConfig(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Unlike getPathForDownloads, a derived path is not written back, so without a stored
        // value every call probes storage again through getWritablePath.
        String result = pref.getString(StringResolver.get(context, R.string.QuizLectureEntscheidungsproblemCouffignal), null);
        if (StringUtils.isEmpty(result)) {
            result = String.valueOf(getWritablePath(context)[0]) + StringResolver.get(context, R.string.TravelClustersSanfordPlanOnly) + StringResolver.get(context, R.string.PrimitiveTransferredChicagoAbove);
        }
        return result;
    }

    public static int getPendingIntentFlag(int defaultValue){
        // FLAG_IMMUTABLE exists from API 23 and is added to the caller's flags there. For example,
        // FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE, while older versions
        // get the flags unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return defaultValue | PendingIntent.FLAG_IMMUTABLE;
        }
        else return defaultValue;
    }

    public static Object[] getWritablePath(Context context) {
        // Returns {path, flag}. Candidates are tried in order (external storage root, public
        // Downloads, then the app's private files directory), and the first that passes
        // isPathWritable wins. The flag is 1 for the two shared locations and 0 for the private
        // directory or when nothing is writable, in which case the path is empty. Each probe may
        // create the directory, and writes then deletes a test file.
        final String dir0 = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (isPathWritable(context, dir0)) {
            return new Object[]{dir0, 1};
        }

        final String dir1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        if (isPathWritable(context, dir1)) {
            return new Object[]{dir1, 1};
        }

        final String dir2 = context.getFilesDir().getAbsolutePath();
        if (isPathWritable(context, dir2)) {
            return new Object[]{dir2, 0};
        }
        return new Object[]{"", 0};
    }

    public static void hideKeyboard(Context context){
        // Does nothing for a non-Activity context or when no view has focus, because the window
        // token comes from the focused view.
        if (context instanceof Activity) {
            final View focusedView = ((Activity)context).getCurrentFocus();
            if (focusedView != null) {
                final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
                    inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Check if app is driven by the monkey test tool
     * @return
     */
    public static boolean isMonkey()
    {
        // True only when the AppGlobals.dodgeMonkey switch is on and the system reports a monkey
        // test run, so turning the switch off makes this always false.
        return AppGlobals.dodgeMonkey && ActivityManager.isUserAMonkey();
    }

    /**
     * @param context
     * @param path - directory path or tree URI to test
     * @return true, if a test file was written successfully
     */
    public static boolean isPathWritable(Context context, String path) {
        try {
            // A path starting with the prefix resource is treated as a storage-access tree URI and
            // tested through DocumentFile; anything else is a file-system path. Either way the
            // test writes one byte to a temporary file, deletes it, and returns true only once
            // that write succeeded.
            if (path.startsWith(StringResolver.get(context,R.string.MechanicalFormsComposedSoleOtherwise))) {
                DocumentFile dir = DocumentFile.fromTreeUri(context, Uri.parse(path));
                if (dir != null) {
                    // createFile returns null when the file cannot be created, which leads to
                    // false. The MIME type and display name both come from string resources.
                    DocumentFile temporaryFile = dir.createFile(StringResolver.get(context, R.string.BibcodeecsinakDataThinkcentre), StringResolver.get(context, R.string.OriginalDongarraBootMicroelectronicsKey));
                    if (temporaryFile != null) {
                        OutputStream os = context.getContentResolver().openOutputStream(temporaryFile.getUri());
                        if (os != null) {
                            os.write((byte) 40);
                            os.flush();
                            os.close();
                            temporaryFile.delete();
                            return true;
                        }
                    }
                }
            }
            else {
                final File pathDir = new File(path);
                // mkdirs creates missing directories as a side effect, even when the later test
                // fails. An existing directory is left as is.
                pathDir.mkdirs();
                if (pathDir.isDirectory() && pathDir.canRead() && pathDir.canWrite()) {
                    // The test file uses the same name resource as the tree branch, is written
                    // inside the directory, and is removed right after.
                    final File testFile = new File(path + StringResolver.get(context, R.string.TravelClustersSanfordPlanOnly) + StringResolver.get(context, R.string.OriginalDongarraBootMicroelectronicsKey));
                    final FileOutputStream fos = new FileOutputStream(testFile);
                    fos.write((byte)40);
                    fos.flush();
                    fos.close();
                    testFile.delete();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Return true if scoped storage is enforced (Android 11 and later)
     */
    public static boolean isScopedStorageForced() {
        // Greater than Q means API 30 and later; API 29 returns false.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    public static String normaliseTitleForPureChars(String str)
    {
        // Lower-cases with the English locale, turns each ASCII punctuation character into a
        // space, and collapses runs of spaces and tabs to one; the ends are not trimmed. For
        // example, "Hello,  World!" becomes "hello   world " and then "hello world ".
        return str.toLowerCase(Locale.ENGLISH).replaceAll("\\p{Punct}", " ").replaceAll("\\p{Blank}+", " ");
    }

    public static String normaliseTitleForSearch(String title, boolean urlEncode, boolean englishLocale) {
        String result = englishLocale ? (title.toLowerCase(Locale.ENGLISH)) : (title.toLowerCase());
        // Everything from the first occurrence of each of two marker strings onward is cut off,
        // with the first marker checked before the second.
        if (result.contains(StringResolver.get(appContext, R.string.HumancomputerZurichDioxide))) {
            result = result.substring(0, result.indexOf(StringResolver.get(appContext, R.string.HumancomputerZurichDioxide)));
        }
        if (result.contains(StringResolver.get(appContext, R.string.PracticalManyBenignSpelled))) {
            result = result.substring(0, result.indexOf(StringResolver.get(appContext, R.string.PracticalManyBenignSpelled)));
        }

        // Two fixed strings, each built from a resource plus a second resource shared with
        // GetUriForFile, are replaced by spaces before the non-word pass runs.
        result = result.replace(StringResolver.get(appContext, R.string.CivilisationsSpawnedWho) + StringResolver.get(appContext, R.string.FreedosAnyEssinger), " ");
        result = result.replace(StringResolver.get(appContext, R.string.RemainedModernParksComputableOversight) + StringResolver.get(appContext, R.string.FreedosAnyEssinger), " ");
        // Each run of characters other than letters, digits and underscore becomes a single space.
        // With the default pattern flags only ASCII letters count as word characters, so accented
        // letters are replaced too.
        result = result.replaceAll("\\W+", " ");
        result = result.replace(StringResolver.get(appContext, R.string.LinkPuzzleProgrammersFredericFlash), " ");

        if (urlEncode) {
            try {
                // Encodes with the charset named by the resource. If that name is unsupported, the
                // exception is logged and the unencoded text is returned.
                result = URLEncoder.encode(result, StringResolver.get(appContext, R.string.ChooseJumpsFraction));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Post "notifyDataSetChanged" to a handler instead of calling it directly
     *
     * @param adapter
     */
    public static void notifyDatasetChanged(final RecyclerView.Adapter adapter) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, usually the main thread. The notification runs as a later message, after
        // the current call chain returns, and a null adapter is skipped.
        final Handler handler = new Handler();
        handler.post(() -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same deferral as above, but only the item at pos is rebound.
     */
    public static void notifyDatasetChanged(final RecyclerView.Adapter adapter, final int pos) {
        final Handler handler = new Handler();
        handler.post(() -> {
            if (adapter != null) {
                adapter.notifyItemChanged(pos);
            }
        });
    }

    public static boolean restoreFromBackupFile(Context context, @Nullable Uri uri) {
        // The source is the content behind uri when one is given, otherwise the config file from
        // getPathForYT3AppConfig. A missing source returns false before any reading.
        final File fileS = new File(getPathForYT3AppConfig(context));

        // fromSingleUri returns null on platform versions below API 19. docFile is then null, the
        // existence check is skipped, and the local config file is read even though a uri was
        // given.
        final DocumentFile docFile = uri != null ? DocumentFile.fromSingleUri(context, uri) : null;
        if (uri == null) {
            if (!fileS.exists()) {
                return false;
            }
        }
        else {
            if (docFile != null && !docFile.exists()) {
                return false;
            }
        }

        try {
            InputStream is = null;
            if (docFile == null) {
                is = new FileInputStream(fileS);
            }
            else {
                is = context.getContentResolver().openInputStream(uri);
            }
            final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            final StringBuilder sb = new StringBuilder();
            String line;
            try {
                while((line = reader.readLine()) != null){
                    sb.append(line);
                }
            } finally {
                reader.close();
                if (is != null) {
                    is.close();
                }
            }

            // Parsing throws JSONException for malformed content or a missing downloads array,
            // which the catch below turns into false.
            final JSONObject cfg = new JSONObject(sb.toString());

            final JSONArray jsonDownloads = cfg.getJSONArray(StringResolver.get(context, R.string.EquipmentLoopsEffects));
            int count;

            for (count = 0; count < jsonDownloads.length(); ++count) {
                // For each element, a non-empty audio path takes precedence and adds an audio
                // download. Only when it is absent or empty does a non-empty video path add a
                // video download, and entries with neither are skipped.
                final JSONObject track = (JSONObject) jsonDownloads.get(count);
                //TODO: we can skip download records which point to files that we cannot read/open
                if (track.has(StringResolver.get(context, R.string.PredominantlyDiscreteArmvaContrast)) && !track.getString(StringResolver.get(context, R.string.PredominantlyDiscreteArmvaContrast)).equals("")) {

                    String nameNew = track.getString(StringResolver.get(context, R.string.PredominantlyDiscreteArmvaContrast));
                    // getString throws when the id or title key is missing. That aborts the
                    // restore and returns false, with the earlier entries already added to the
                    // database.
                    DownloadsDatabase.getInstance(context).addDownload(track.getString(StringResolver.get(context, R.string.BeginClaireRewritable)), nameNew, track.getString(StringResolver.get(context, R.string.CommandReliabilityTuringAlgorithm)));
                }
                else if (track.has(StringResolver.get(context, R.string.WashingDiscussedBowden)) && !track.getString(StringResolver.get(context, R.string.WashingDiscussedBowden)).equals("")) {
                    String nameNew = track.getString(StringResolver.get(context, R.string.WashingDiscussedBowden));
                    DownloadsDatabase.getInstance(context).addDownloadVideo(track.getString(StringResolver.get(context, R.string.BeginClaireRewritable)), nameNew, track.getString(StringResolver.get(context, R.string.CommandReliabilityTuringAlgorithm)));
                }
            }
            // count equals the array length after the loop, so the flag is set whenever the backup
            // held at least one entry, even if every entry was skipped.
            if (count > 0) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(StringResolver.get(context, R.string.PrimitiveTransferredChicagoAbove), true).apply();
            }
            // Toast.makeText requires a Looper on the calling thread. Without one it throws, and
            // the method returns false after the records were already added.
            Toast.makeText(context, StringResolver.get(context, R.string.ManagesBrainsEvolutionWilliams), Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            // Errors, such as running out of memory on a very large file, are also caught and
            // reported as false.
            e.printStackTrace();
        }
        return false;
    }

    public static int secondsSince(long date)
    {
        // Rounds elapsed milliseconds to whole seconds, half up: 1499 ms gives 1 and 1500 ms gives
        // 2. A date in the future gives a negative count.
        return Math.round((System.currentTimeMillis() - date) / 1000.0f);
    }

    /**
     * Update the stored list of converter IDs hidden from user
     *
     * @param context
     * @param id
     * @param enabled
     */
    static public void setDisabledConverter(Context context, int id, boolean enabled)
    {
        ArrayList<Integer> targets = new ArrayList<>();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean missing = true;

        // With nothing stored, the default empty string splits into one empty part, which
        // isNumeric rejects, so the list starts empty.
        final String toDisableStringRaw = pref.getString(StringResolver.get(context, R.string.IcsEclEnglishMathematical), "");
        if (toDisableStringRaw != null) {
            final String[] convertersToDisableList = toDisableStringRaw.split(StringResolver.get(context, R.string.EachDoitechMetaloxidesemiconductorIowa));

            for (String value : convertersToDisableList) {
                if (StringUtils.isNumeric(value)) {
                    targets.add(Integer.parseInt(value.trim()));
                }
            }
        }

        // When id is present, true returns at the first match and leaves the stored list
        // unchanged. False marks every matching entry with -1 so the join below drops it. When id
        // is absent it is appended only when enabled is true. The -1 marker works because parsed ids are
        // never negative: isNumeric rejects a sign.
        for (int i = 0; i < targets.size(); ++i) {
            if (targets.get(i) == id) {
                missing = false;
                if (enabled) {
                    return;
                }
                targets.set(i, -1);
            }
        }

        // Example: with stored IDs 3 and 5, calling with id 7 and true gives 3, 5, 7, while
        // calling with id 5 and false gives 3, -1 and stores just 3.
        if (missing && enabled) {
            targets.add(id);
        }

        // Build the separator-joined string manually, skipping removed entries
        StringBuilder result = new StringBuilder();
        // Each kept ID is followed by the separator, including the last, so the stored string ends
        // with one. String.split drops trailing empty parts, so readers see no extra entry.
        for (int intId : targets) {
            if (intId > -1) {
                result.append(intId);
                result.append(StringResolver.get(context, R.string.EachDoitechMetaloxidesemiconductorIowa));
            }
        }
        pref.edit().putString(StringResolver.get(context, R.string.IcsEclEnglishMathematical), result.toString()).apply();
    }

    /** Remove CDATA wrapper from string
     */
    public static String stripCDATA(String str)
    {
        // A string starting with the three-symbol opening marker loses its first 9 and last 3
        // characters, the lengths of the CDATA opening and closing markers. For example, a
        // 20-character input returns the 8 characters at indices 9 to 16. Anything else is
        // returned unchanged.
        if (str.startsWith(AppGlobals.symLT + AppGlobals.symExcl + AppGlobals.symBracOpen))
        {
            return str.substring(9, str.length() - 3);
        }
        return str;
    }

    /** Check, if source of APK installation is one of the accepted installer packages
     * @param context
     * @return
     */
    public static boolean verifyInstallerIdGooglePlay(Context context){
        // Compares the installer package reported by the package manager with two accepted names
        // from string resources. A null installer, reported when none is recorded, gives false.
        final List<String> validInstallers = new ArrayList<>(Arrays.asList(
                StringResolver.get(context,R.string.StarTypesFailureGermany),
                StringResolver.get(context,R.string.InterconnectedGeneralpurposeCurveRandomaccess)));

        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && validInstallers.contains(installer);
    }

    @Override
    public void attachBaseContext(Context base){
        // MultiDex.install runs after the base context is attached because it needs that context
        // to locate the secondary dex files. On API 21 and later the platform loads them itself.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // appContext is assigned first, so static helpers that rely on it work from here on.
        appContext = getApplicationContext();

        // Give WebView a separate data directory in secondary processes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28, WebView will not share one data directory between processes of an app.
            // A suffix named after a non-main process gives that process its own directory, and
            // setDataDirectorySuffix must run before the process first uses WebView.
            try {
                String processName = Application.getProcessName();
                String packageName = getPackageName();
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Download each task as a single block over one connection
        OkDownload.Builder okDownloadBuilder = new OkDownload.Builder(appContext);
        okDownloadBuilder.downloadStrategy(new DownloadStrategy() {
            @Override
            public int determineBlockCount(@NonNull DownloadTask task, long totalLength) {
                // totalLength is ignored, so even very large files are fetched as one block
                // instead of being split by size.
                return 1;
            }
        });

        // The singleton has to be installed before any code first calls OkDownload.with(), which
        // otherwise builds a default instance; setting it after that throws.
        OkDownload.setSingletonInstance(okDownloadBuilder.build());

        // checkThemeIntoV must run first because setTheme reads the AppGlobals.gTheme value it
        // sets.
        MusicApplication.checkThemeIntoV(this);
        setTheme(MusicApplication.GetThemeIdForTheme(AppGlobals.gTheme));
    }

    /**
     * Configures crash reporting to send compressed JSON reports by HTTP POST to an address joined
     * from two string resources.
     */
    public void registerACRA() {
        CoreConfigurationBuilder acraBuilder = new CoreConfigurationBuilder(this);

        acraBuilder.setBuildConfigClass(BuildConfig.class)
                .setReportFormat(StringFormat.JSON);
        acraBuilder.getPluginConfigurationBuilder(HttpSenderConfigurationBuilder.class)
                .setUri(StringResolver.get(this, R.string.InvolvesOtherRetrieved) + StringResolver.get(this,R.string.WheelanddiscElectricalKahnPurposePlugged))
                .setHttpMethod(HttpSender.Method.POST)
                .setCompress(true)
                .setEnabled(true);

        // Only these fields go into each report. CUSTOM_DATA carries the values added with
        // putCustomData below.
        acraBuilder.setReportContent(
                ReportField.PACKAGE_NAME,
                ReportField.APP_VERSION_CODE,
                ReportField.STACK_TRACE,
                ReportField.BRAND,
                ReportField.BUILD,
                ReportField.PHONE_MODEL,
                ReportField.PRODUCT,
                ReportField.ANDROID_VERSION,
                ReportField.LOGCAT,
                ReportField.CUSTOM_DATA);

        // The following line triggers the initialization of ACRA
        ACRA.init(this, acraBuilder);
        // getErrorReporter works only after ACRA.init. The device's default language code, such as
        // "en", is attached to every later report under a resource-named key.
        try{
            ACRA.getErrorReporter().putCustomData(StringResolver.get(this, R.string.HillNeverPriceManufacturing), Locale.getDefault().getLanguage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
