/*
 * Application-wide setup and shared helpers for a music app that downloads tracks and videos. The
 * Application subclass sets up crash reports, a WebView data folder for each extra process, a
 * single-block OkDownload instance and the theme, and its static methods serve the other screens.
 * Most settings live in the default SharedPreferences, under keys read through
 * EncryptedStrings.get, and in Globals. checkThemeIntoV writes Globals.gTheme, which
 * GetThemeIdForTheme, applyTheme and ShowSnackbarNotification then read. Storage paths come from
 * getWritablePath, which tests candidate folders by writing a throwaway file. The backup methods
 * write and read the download list from DownloadDatabase as JSON at the config path or at a chosen
 * document.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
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

/**
 * Registered as the process Application. normaliseTitleForSearch reads the appContext set in
 * onCreate, so that helper needs onCreate to have run in the current process.
 */
public class App extends MultiDexApplication {

	public static Context appContext;
	public static String pn;


	@Override
	public void attachBaseContext(Context context) {
		// MultiDex.install loads the secondary dex files before their classes are needed. On API
		// 21 and up the runtime loads them itself, and the call does no work.
		super.attachBaseContext(context);
		MultiDex.install(this);
	}


	@Override
	public final void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// Crash reporting is set up first, so failures in the rest of onCreate can already be
		// reported.
		registerACRA();

		// Separate WebView data directory for secondary processes
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				// From API 28 a WebView data folder may be used by only one process. Each process
				// other than the main one, whose name equals the package name, gets its own suffix
				// so that it can create WebViews. The suffix must be set before that process first
				// uses WebView.
				if (!getPackageName().equals(Application.getProcessName())) {
					WebView.setDataDirectorySuffix(Application.getProcessName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Download every task as a single block
		OkDownload.Builder builder = new OkDownload.Builder(appContext);
		// Returning 1 whatever totalLength is gives one connection per download. A 100 MB file,
		// for example, is fetched as one block from start to end.
		builder.downloadStrategy(new DownloadStrategy() {
			@Override
			public final int determineBlockCount(DownloadTask task, long totalLength) {
				return 1;
			}
		});
		// setSingletonInstance only works while no default instance exists. If OkDownload.with()
		// ran earlier in the process it throws, and onCreate does not catch that.
		OkDownload.setSingletonInstance(builder.build());

		// checkThemeIntoV must come first, because setTheme reads the Globals.gTheme value it
		// writes.
		checkThemeIntoV(this);
		setTheme(GetThemeIdForTheme(Globals.gTheme));
	}


	public final void registerACRA() {
		// Reports are JSON, sent by compressed HTTP POST to a URI joined from two string
		// resources, and hold only the fields listed below. ACRA.init receives the finished
		// builder.
		CoreConfigurationBuilder builder = new CoreConfigurationBuilder();
		builder.withBuildConfigClass(BuildConfig.class);
		builder.withReportFormat(StringFormat.JSON);
		builder.withPluginConfigurations(new HttpSenderConfigurationBuilder()
				.withUri(EncryptedStrings.get(this, R.string.DevelopmentAlbiruniAikenOwnDhistoire) + EncryptedStrings.get(this, R.string.WeighingBusesAreaSpeakers))
				.withHttpMethod(HttpSender.Method.POST)
				.withCompress(true)
				.withEnabled(true).build());
		builder.withReportContent(ReportField.PACKAGE_NAME, ReportField.APP_VERSION_CODE, ReportField.STACK_TRACE,
				ReportField.BRAND, ReportField.BUILD, ReportField.PHONE_MODEL, ReportField.PRODUCT,
				ReportField.ANDROID_VERSION, ReportField.LOGCAT, ReportField.CUSTOM_DATA);
		ACRA.init(this, builder);

		try {
			// Adds the device language code, e.g. "de", under a key from a string resource. A
			// failure here is only logged.
			ACRA.getErrorReporter().putCustomData(EncryptedStrings.get(this, R.string.PinkIecGlossaryHalacy), Locale.getDefault().getLanguage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Set global theme from prefs, or dark mode if the system is in night mode and following it is enabled.
	 * @param context Context
	 */
	public static void checkThemeIntoV(Context context) {
		// The follow-system preference defaults to true, so on a fresh install night mode decides.
		// Example: stored theme 6, preference on, night mode on gives 1; night mode off gives 6;
		// preference off gives 6 even at night.
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(EncryptedStrings.get(context, R.string.SortRaceWiresPresses), true)) {
			if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
				Globals.gTheme = 1;
			} else {
				Globals.gTheme = PreferenceManager.getDefaultSharedPreferences(context).getInt(EncryptedStrings.get(context, R.string.RevolutionaryConsumptionEventStatisticsWhenever), 0);
			}
		} else {
			Globals.gTheme = PreferenceManager.getDefaultSharedPreferences(context).getInt(EncryptedStrings.get(context, R.string.RevolutionaryConsumptionEventStatisticsWhenever), 0);
		}
	}


	/**
	 * Create StateListDrawable with all the states for button for view.setBackground(Drawable)
	 */
	public static StateListDrawable CreateStateListDrawable(int buttonColor) {
		StateListDrawable states = new StateListDrawable();

		// Fade durations are in milliseconds: 100 into the pressed color and 300 back out.
		states.setExitFadeDuration(300);
		states.setEnterFadeDuration(100);
		// Alpha 30 of 255 applies to the whole drawable, so the pressed color shows at about 12%
		// of its own opacity.
		states.setAlpha(30);

		// States match in the order they were added, and the empty set matches any state, so the
		// pressed entry must stay before the transparent default.
		states.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(buttonColor));
		states.addState(new int[] { }, new ColorDrawable(0x00000000));

		return states;
	}


	/**
	 * Reads each attribute from the style of the given theme number, not from the context's
	 * current theme. fallbackColorArr[i] is a color resource used when that style lacks
	 * colorAttrIdArr[i], so it must be at least as long. The result holds one color per attribute,
	 * in the same order.
	 */
	public static int[] GetColorsForTheme(Context context, int[] colorAttrIdArr, int[] fallbackColorArr, int theme) {
		int[] colorArr = new int[colorAttrIdArr.length];

		int themeId = GetThemeIdForTheme(theme);

		for (int i = 0; i < colorAttrIdArr.length; i++) {
			TypedArray a = context.obtainStyledAttributes(themeId, new int[]{ colorAttrIdArr[i] });
			colorArr[i] = a.getColor(0, ContextCompat.getColor(context, fallbackColorArr[i]));
			// A TypedArray comes from a shared pool and must be recycled after each lookup.
			a.recycle();
		}

		return colorArr;
	}


	/**
	 * Theme numbers 0 to 17 each map to their own style, and any other number gets the style of
	 * theme 0. Below API 21 the _Base variant is returned. Example: 3 gives AppThemeRedDark on API
	 * 21 and up, and AppThemeRedDark_Base below.
	 */
	public static int GetThemeIdForTheme(int theme) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			switch (theme) {
				case 0:
					return R.style.AppThemeDefault_Base;
				case 1:
					return R.style.AppThemeDarkMode_Base;
				case 2:
					return R.style.AppThemeRed_Base;
				case 3:
					return R.style.AppThemeRedDark_Base;
				case 4:
					return R.style.AppThemeGreen_Base;
				case 5:
					return R.style.AppThemeGreenDark_Base;
				case 6:
					return R.style.AppThemeBlue_Base;
				case 7:
					return R.style.AppThemeBlueDark_Base;
				case 8:
					return R.style.AppThemeOrange_Base;
				case 9:
					return R.style.AppThemeOrangeDark_Base;
				case 10:
					return R.style.AppThemeYellow_Base;
				case 11:
					return R.style.AppThemeYellowDark_Base;
				case 12:
					return R.style.AppThemeTeal_Base;
				case 13:
					return R.style.AppThemeTealDark_Base;
				case 14:
					return R.style.AppThemePurple_Base;
				case 15:
					return R.style.AppThemePurpleDark_Base;
				case 16:
					return R.style.AppThemePink_Base;
				case 17:
					return R.style.AppThemePinkDark_Base;
				default:
					return R.style.AppThemeDefault_Base;
			}
		} else {
			switch (theme) {
				case 0:
					return R.style.AppThemeDefault;
				case 1:
					return R.style.AppThemeDarkMode;
				case 2:
					return R.style.AppThemeRed;
				case 3:
					return R.style.AppThemeRedDark;
				case 4:
					return R.style.AppThemeGreen;
				case 5:
					return R.style.AppThemeGreenDark;
				case 6:
					return R.style.AppThemeBlue;
				case 7:
					return R.style.AppThemeBlueDark;
				case 8:
					return R.style.AppThemeOrange;
				case 9:
					return R.style.AppThemeOrangeDark;
				case 10:
					return R.style.AppThemeYellow;
				case 11:
					return R.style.AppThemeYellowDark;
				case 12:
					return R.style.AppThemeTeal;
				case 13:
					return R.style.AppThemeTealDark;
				case 14:
					return R.style.AppThemePurple;
				case 15:
					return R.style.AppThemePurpleDark;
				case 16:
					return R.style.AppThemePink;
				case 17:
					return R.style.AppThemePinkDark;
				default:
					return R.style.AppThemeDefault;
			}
		}
	}


	/**
	 * Get Uri for file.
	 * @param context Context
	 * @param file File
	 * @return Uri of the file, or null
	 */
	public static Uri GetUriForFile(Context context, File file) {
		Uri uri = null;
		try {
			uri = FileProvider.getUriForFile(context, "com.lorbevo.music" + EncryptedStrings.get(context, R.string.UnitsExecutingComputerl) + EncryptedStrings.get(context, R.string.AdvantagesCohenBooting), file);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				uri = Uri.fromFile(file);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return uri;
	}


	/**
	 * Create progress drawable from the progress background and foreground colors of a theme.
	 * @param context Context
	 * @param buttonColor The theme.
	 * @return Drawable
	 */
	public static Drawable createDrawable(Context context, int buttonColor) {

		// buttonColor is used as a theme number, not as a color. It selects the style whose
		// progress colors are read, with the custom color resources as fallbacks.
		int[] BgAndFgColorsArr = GetColorsForTheme(context,
				new int[] { R.attr.customAttrProgressBackgroundColor, R.attr.customAttrProgressForegroundColor },
				new int[] { R.color.customColorProgressBackground, R.color.customColorProgressForeground },
				buttonColor);


		int progressBackgroundColor = BgAndFgColorsArr[0];
		int progressForegroundColor = BgAndFgColorsArr[1];



		// Both gradient stops are the same color, so each layer is a solid fill with 8-pixel
		// corners (pixels, not dp).
		GradientDrawable progressBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{progressBackgroundColor, progressBackgroundColor});
		progressBackground.setCornerRadius(8);

		GradientDrawable progressForeground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{progressForegroundColor, progressForegroundColor});
		progressForeground.setCornerRadius(8);
		// The ClipDrawable draws the start-side share of the foreground set by its level out of
		// 10000. At level 2500 a quarter of the foreground covers the full background, which is
		// how a ProgressBar drives it.
		ClipDrawable clip = new ClipDrawable(progressForeground, Gravity.START, ClipDrawable.HORIZONTAL);

		return new LayerDrawable(new Drawable[]{progressBackground, clip});
	}




	public static int[] getConverterOrderDefault() {
		// A new array is built on each call, so callers may change it without touching the
		// defaults. Saved, it reads 4,2,3,1,0.
		return new int[]{ 4, 2, 3, 1, 0 };
	}


	public static void SetConverterOrderToDefaults(Context context) {
		SaveCurrentConverterOrder(context, getConverterOrderDefault());
	}


	/**
	 * Convert ConverterOrderString to integer array.
	 * Only works for 5 elements!
	 * @return Converter order
	 */
	public static int[] getConverterOrder(Context context) {
		int[] converterOrder;
		try {
			// A missing value, a wrong count or any piece that is not an integer all end the same
			// way: the defaults are saved back and returned.
			String converterOrderString = PreferenceManager.getDefaultSharedPreferences(context).getString(EncryptedStrings.get(context, R.string.SystemCriticalEmphasizedOddLocation), null);
			if (converterOrderString != null) {
				String[] displayOrderStringArr = converterOrderString.split(EncryptedStrings.get(context, R.string.ElectricalShortlyNeedsHoerni));
				converterOrder = new int[displayOrderStringArr.length];

				for (int i = 0; i < displayOrderStringArr.length; i++) {
					// Pieces are trimmed before parsing, so spaces around numbers are accepted. An
					// empty saved string splits into one empty piece, throws NumberFormatException
					// and triggers the reset.
					converterOrder[i] = Integer.parseInt(displayOrderStringArr[i].trim());
				}

				// Only the element count is checked, so any five integers, repeats included, come
				// back as stored.
				if (converterOrder.length != 5) {
					SetConverterOrderToDefaults(context);
					converterOrder = getConverterOrderDefault();
				}

			} else {
				SetConverterOrderToDefaults(context);
				converterOrder = getConverterOrderDefault();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			SetConverterOrderToDefaults(context);
			converterOrder = getConverterOrderDefault();
		}

		return converterOrder;
	}


	/**
	 * Saves integer array of converter order in app prefs.
	 * This currently only works for 5 elements!
	 * @param converterOrder The converter order. Must contain 5 elements.
	 */
	public static void SaveCurrentConverterOrder(Context context, int[] converterOrder) {
		// Use string representation of array of integer like [1,1,...,1]
		String converterOrderString = Arrays.toString(converterOrder);
		// Example: {4, 2, 3, 1, 0} gives "[4, 2, 3, 1, 0]", then "[4,2,3,1,0]", then "4,2,3,1,0"
		// once the brackets are cut. An empty array ends as "", which getConverterOrder replaces
		// with the defaults. The separator written here is a comma, while getConverterOrder splits
		// by a string resource, so the two must agree.
		converterOrderString = converterOrderString.replace(" ", "");
		// Remove [ and ]
		converterOrderString = converterOrderString.substring(1, converterOrderString.length() - 1);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// apply writes to disk asynchronously. Later reads through the same preferences see the
		// new value at once.
		sharedPreferences.edit().putString(EncryptedStrings.get(context, R.string.SystemCriticalEmphasizedOddLocation), converterOrderString).apply();
	}


	/**
	 * Get all disabled converters as ArrayList of Integer.
	 */
	public static ArrayList<Integer> getDisabledConverters(Context context) {
		ArrayList<Integer> disabledConvertersIntegerArrayList = new ArrayList<>();

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String disabledConvertersString = sharedPreferences.getString(EncryptedStrings.get(context, R.string.WinstonSumModule), null);
		if (disabledConvertersString != null) {
			String[] disabledConvertersStringArray = disabledConvertersString.split(EncryptedStrings.get(context, R.string.ElectricalShortlyNeedsHoerni));
			for (String disabledConverterString : disabledConvertersStringArray) {
				// StringUtils.isNumeric is false for empty pieces, signs and spaces, so stray
				// separators and negative numbers are skipped rather than parsed.
				if (StringUtils.isNumeric(disabledConverterString)) {
					disabledConvertersIntegerArrayList.add(Integer.parseInt(disabledConverterString.trim()));
				}
			}
		}

		return disabledConvertersIntegerArrayList;
	}

	/**
	 * Disable converter.
	 */
	public static void setDisabledConverter(Context context, int converterNumber, boolean disable) {
		ArrayList<Integer> disabledConvertersIntegerArrayList = new ArrayList<>();

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// An empty or missing value splits into one empty piece, which isNumeric rejects, so the
		// list starts empty.
		String disabledConvertersString = sharedPreferences.getString(EncryptedStrings.get(context, R.string.WinstonSumModule), "");
		if (disabledConvertersString != null) {
			String[] disabledConvertersStringArray = disabledConvertersString.split(EncryptedStrings.get(context, R.string.ElectricalShortlyNeedsHoerni));
			for (String disabledConverterString : disabledConvertersStringArray) {
				if (StringUtils.isNumeric(disabledConverterString)) {
					disabledConvertersIntegerArrayList.add(Integer.parseInt(disabledConverterString.trim()));
				}
			}
		}
		// Search for converterNumber
		boolean converterNumberFound = false;

		// Matches are overwritten with -1 instead of being removed, so indexes stay stable during
		// the loop. The write loop keeps only values of 0 or more. With disable true, the first
		// match returns before anything is written; otherwise every duplicate is marked.
		for (int i = 0; i < disabledConvertersIntegerArrayList.size(); i++) {
			if (disabledConvertersIntegerArrayList.get(i) == converterNumber) {
				if (disable) {
					// Disabling a converter that is already listed changes nothing, not even the
					// stored string.
					return;
				} else {
					disabledConvertersIntegerArrayList.set(i, -1);
					converterNumberFound = true;
				}
			}
		}

		// If not found, add it only when disable is true
		if (!converterNumberFound && disable) {
			// Example: the stored list [2] with disable true for 3 becomes [2, 3]. Enabling 2 in
			// [2, 5, 2] marks both 2s and leaves only 5.
			disabledConvertersIntegerArrayList.add(converterNumber);
		}

		String disabledConvertersStringNew = "";
		for (int disabledConverterInt : disabledConvertersIntegerArrayList) {
			if (disabledConverterInt > -1) {
				// Every kept value is followed by the separator, so a non-empty result always ends
				// with one, e.g. 2, separator, 3, separator.
				disabledConvertersStringNew += disabledConverterInt + EncryptedStrings.get(context, R.string.ElectricalShortlyNeedsHoerni);
			}
		}

		sharedPreferences.edit().putString(EncryptedStrings.get(context, R.string.WinstonSumModule), disabledConvertersStringNew).apply();
	}


	/**
	 * Strip, if necessary, CDATA from String
	 * @param text String to process
	 * @return Stripped String
	 */
	public static String stripCDATA(String text) {
		String newText = text;

		// Part of the prefix is Globals.symLT, which loadSettings sets, so that must have run
		// first. A match drops the first 9 and the last 3 characters, the lengths of an XML CDATA
		// opening and closing marker. Matching text must be at least 12 characters long, or
		// substring throws. Null text throws at startsWith.
		if (newText.startsWith(Globals.symLT + Globals.symExcl + Globals.symBracOpen)) {
			newText = newText.substring(9, newText.length() - 3);
		}

		return newText;
	}


	/**
	 * Notify recyclerview adapter on changes with handler.
	 * @param adapter The adapter
	 */
	public static void notifyDatasetChanged(final RecyclerView.Adapter adapter) {
		// new Handler() binds to the calling thread's Looper and throws on a thread that has none.
		// The posted task runs on a later turn of that queue, after the caller's current work, and
		// the null check runs then too.
		Handler handler = new Handler();

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}


	/**
	 * Notify recyclerview adapter on changes with handler.
	 * @param adapter The adapter
	 * @param position Index of the changed item
	 */
	public static void notifyDatasetChanged(final RecyclerView.Adapter adapter, final int position) {
		// Same deferral as the overload above, but only the item at position is rebound.
		Handler handler = new Handler();

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					adapter.notifyItemChanged(position);
				}
			}
		});
	}


	/**
	 * Create notification channel.
	 * May be called even if channel was already created.
	 */
	public final void createNotificationChannel() {
		// Create the NotificationChannel only on API 26+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = EncryptedStrings.get(this, R.string.SshdJaquetdrozFossumVersatile);
			String description = EncryptedStrings.get(this, R.string.ExperimentalResistorsHoerni);
			int importance = NotificationManager.IMPORTANCE_LOW;
			// The channel id comes from a string resource, and notifications posted to this
			// channel must use the same id. For an existing channel the system updates only the
			// name and description, and keeps the importance the user may have changed.
			NotificationChannel channel = new NotificationChannel(EncryptedStrings.get(this, R.string.EclPerformanceNeverAugustRevealed), name, importance);
			channel.setDescription(description);
			// Low importance makes no sound. The channel shows no launcher badge and shows full
			// content on the lock screen.
			channel.setShowBadge(false);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			// Register the channel with the system
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(channel);
			}
		}
	}


	/**
	 * Get MediaStore collection for audio or video.
	 * @param audio True for audio, false for video
	 * @return Collection Uri
	 */
	public static Uri getMediastoreCollection(boolean audio) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// API 29 added per-volume collections, and "external_primary" names the primary shared
			// storage volume. Older releases offer only the combined EXTERNAL_CONTENT_URI.
			return audio ? MediaStore.Audio.Media.getContentUri("external_primary") : MediaStore.Video.Media.getContentUri("external_primary");
		}
		return audio ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}


	/**
	 * Hide soft keyboard of the focused view, if context is an activity.
	 */
	public static void hideKeyboard(Context context) {
		// Any other Context, or an activity with no focused view, leaves the keyboard as it is.
		// HIDE_NOT_ALWAYS does not hide a keyboard shown with SHOW_FORCED.
		if (context instanceof Activity) {
			View currentFocus = ((Activity) context).getCurrentFocus();
			if (currentFocus != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}


	/**
	 * Create backup file for download items in external app storage.
	 */
	public static boolean createBackupFile(Context context, Uri backupUri) {
		boolean success = false;
		try {
			// The config path is resolved on every call, which may probe storage through
			// getWritablePath. With backupUri null the JSON goes to that file; otherwise it goes
			// to the document at backupUri, and the config file is not touched.
			File configFile = new File(getPathForYT3AppConfig(context));

			if (backupUri == null && !configFile.exists()) {
				configFile.createNewFile();
			}

			JSONObject jsonObjectBackup = new JSONObject();
			JSONArray jsonArrayDownloads = new JSONArray();

			List<VideoItem> downloadedFiles = DownloadDatabase.getInstance(context).getAllDownloadsAsTrack();

			// Each download becomes one object holding its id, title, audio path and video path,
			// under keys from string resources. restoreFromBackupFile reads the same keys.
			// JSONObject.put leaves out a key whose value is null, and restore treats that like an
			// empty path.
			for (VideoItem downloadedFile : downloadedFiles) {
				JSONObject jsonObjectDownloadItem = new JSONObject();
				jsonObjectDownloadItem.put(EncryptedStrings.get(context, R.string.EniacYearComplementGenerationsClusters), downloadedFile.id);
				jsonObjectDownloadItem.put(EncryptedStrings.get(context, R.string.ConventionallyReadonlyWillPulseGraham), downloadedFile.title);
				jsonObjectDownloadItem.put(EncryptedStrings.get(context, R.string.WhetherFacilitiesEmployedLinuxPrehistoric), downloadedFile.filePath);
				jsonObjectDownloadItem.put(EncryptedStrings.get(context, R.string.JumpedXmlStoredCloth), downloadedFile.filePathVideo);

				jsonArrayDownloads.put(jsonObjectDownloadItem);
			}

			jsonObjectBackup.put(EncryptedStrings.get(context, R.string.AstronomicalSocSlowly), jsonArrayDownloads);

			// Write text file
			OutputStream outputStream = null;
			if (backupUri == null) {
				outputStream = new FileOutputStream(configFile, false);
			} else {
				outputStream = context.getContentResolver().openOutputStream(backupUri);
			}
			if (outputStream != null) {
				try {
					// The byte encoding is named by a string resource. restoreFromBackupFile reads
					// with the platform default charset, so the two must agree for non-ASCII
					// titles.
					outputStream.write(jsonObjectBackup.toString().getBytes(EncryptedStrings.get(context, R.string.AutomaticKnoxPentium)));

					outputStream.flush();
				} finally {
					outputStream.close();
				}

				// success is set only after the stream opened and was written and closed. Any
				// exception, from JSON, the database or I/O, returns false.
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}


	/**
	 * Restore download item data from backup file in external app storage.
	 */
	public static boolean restoreFromBackupFile(Context context, Uri backupUri) {
		boolean success = false;
		File configFile = new File(getPathForYT3AppConfig(context));
		DocumentFile backupFile = null;
		// When backupFile stays null, the local config file is read below, even if backupUri was
		// given.
		if (backupUri != null) {
			backupFile = DocumentFile.fromSingleUri(context, backupUri);
		}


		if (backupUri == null) {
			if (!configFile.exists()) {
				return false;
			}
		} else {
			// A missing source returns false before anything is read, and no Toast is shown.
			if (backupFile != null && !backupFile.exists()) {
				return false;
			}
		}

		try {
			InputStream inputStream = null;
			if (backupFile == null) {
				inputStream = new FileInputStream(configFile);
			} else {
				inputStream = context.getContentResolver().openInputStream(backupUri);
			}
			// The reader uses the platform default charset, and lines are joined without their
			// line breaks.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder builder = new StringBuilder();
			String readLine;
			try {
				while ((readLine = bufferedReader.readLine()) != null) {
					builder.append(readLine);
				}
			} finally {
				// Closing the reader also closes inputStream.
				bufferedReader.close();
			}

			JSONObject jsonObjectBackup = new JSONObject(builder.toString());
			JSONArray jsonArrayDownloadItems = jsonObjectBackup.getJSONArray(EncryptedStrings.get(context, R.string.AstronomicalSocSlowly));

			int i;
			for (i = 0; i < jsonArrayDownloadItems.length(); i++) {
				// An audio path takes precedence: an item with both paths is added only through
				// addDownload, and an item with neither is skipped. A missing id or title throws
				// JSONException, which ends with false while the items before it stay added.
				JSONObject jsonObjectDownloadItem = (JSONObject) jsonArrayDownloadItems.get(i);

				if (jsonObjectDownloadItem.has(EncryptedStrings.get(context, R.string.WhetherFacilitiesEmployedLinuxPrehistoric)) && !jsonObjectDownloadItem.getString(EncryptedStrings.get(context, R.string.WhetherFacilitiesEmployedLinuxPrehistoric)).equals("")) {
					String downloadedFilePath = jsonObjectDownloadItem.getString(EncryptedStrings.get(context, R.string.WhetherFacilitiesEmployedLinuxPrehistoric));

					DownloadDatabase.getInstance(context).addDownload(jsonObjectDownloadItem.getString(EncryptedStrings.get(context, R.string.EniacYearComplementGenerationsClusters)), downloadedFilePath, jsonObjectDownloadItem.getString(EncryptedStrings.get(context, R.string.ConventionallyReadonlyWillPulseGraham)));
				} else if (jsonObjectDownloadItem.has(EncryptedStrings.get(context, R.string.JumpedXmlStoredCloth)) && !jsonObjectDownloadItem.getString(EncryptedStrings.get(context, R.string.JumpedXmlStoredCloth)).equals("")) {
					String downloadedFilePathVideo = jsonObjectDownloadItem.getString(EncryptedStrings.get(context, R.string.JumpedXmlStoredCloth));

					DownloadDatabase.getInstance(context).addDownloadVideo(jsonObjectDownloadItem.getString(EncryptedStrings.get(context, R.string.EniacYearComplementGenerationsClusters)), downloadedFilePathVideo, jsonObjectDownloadItem.getString(EncryptedStrings.get(context, R.string.ConventionallyReadonlyWillPulseGraham)));
				}
			}


			// After the loop i equals the array length, so the flag is set whenever the backup
			// held at least one item, even if all were skipped. Its key is the same string
			// resource that names the config file in getPathForYT3AppConfig.
			if (i > 0) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				sharedPreferences.edit().putBoolean(EncryptedStrings.get(context, R.string.AblePatchManagementCheckeredAnticipated), true).apply();
			}


			// Toast.makeText needs a thread with a Looper. On any other thread it throws, and the
			// method returns false after the data was already restored.
			Toast.makeText(context, EncryptedStrings.get(context, R.string.SayJustSpelledPapertapeOrganic), Toast.LENGTH_SHORT).show();

			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		return success;
	}


	/**
	 * Get whether we a restricted to Scoped Storage app-specific directory.
	 * @return True, if we have to use Scoped Storage.
	 */
	public static boolean isScopedStorageForced() {
		// The test is strictly greater than Q: API 29 returns false, and API 30 and up return
		// true.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			return true;
		} else {
			return false;
		}
	}


	public static String getPathForDownloads(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String downloadPath = sharedPreferences.getString(EncryptedStrings.get(context, R.string.AtallaIndeedHarwellSay), null);
		// The path is computed only when none is stored, and is then saved. Later calls return it
		// without probing again, even if that folder stops being writable.
		if (StringUtils.isEmpty(downloadPath)) {
			Object[] writableDownloadPath = getWritablePath(context);
			downloadPath = writableDownloadPath[0] + EncryptedStrings.get(context, R.string.ServeMonitorAids) + EncryptedStrings.get(context, R.string.TrackpadStartupCounts);

			sharedPreferences.edit().putString(EncryptedStrings.get(context, R.string.AtallaIndeedHarwellSay), downloadPath).apply();

			// The second value is Integer 0 for the app files directory or for the empty last
			// resort, and equals(0) compares it with a boxed 0. Example: both public locations
			// fail but getFilesDir() passes, so the flag is set; a public folder removes the flag.
			if (writableDownloadPath[1] instanceof Integer && writableDownloadPath[1].equals(0)) {
				sharedPreferences.edit().putBoolean(EncryptedStrings.get(context, R.string.ColossusPortNumbersMarriott), true).apply();
			} else {
				sharedPreferences.edit().remove(EncryptedStrings.get(context, R.string.ColossusPortNumbersMarriott)).apply();
			}
		}

		return downloadPath;
	}


	public static String getPathForYT3AppConfig(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String configPath = sharedPreferences.getString(EncryptedStrings.get(context, R.string.CapacitorServedConverting), null);
		if (StringUtils.isEmpty(configPath)) {
			Object[] writableConfigPath = getWritablePath(context);
			// Unlike getPathForDownloads, this method does not store the computed path. Each call
			// without a saved path probes storage again through getWritablePath.
			configPath = writableConfigPath[0] + EncryptedStrings.get(context, R.string.ServeMonitorAids) + EncryptedStrings.get(context, R.string.AblePatchManagementCheckeredAnticipated);
		}

		return configPath;
	}


	public static String getPathForDownloadYT3App(Context context) {
		Object[] writableConfigPath = getWritablePath(context);
		// Reads and saves no preference. Each call probes storage again and appends a folder name
		// from a string resource.
		String downloadPath = writableConfigPath[0] + EncryptedStrings.get(context, R.string.ServeMonitorAids) + EncryptedStrings.get(context, R.string.DatesAlsoTime);

		return downloadPath;
	}


	/**
	 * Get writable path.
	 * Objects: path, Integer 0 if the app-specific directory is used, else 1
	 */
	public static Object[] getWritablePath(Context context) {
		// Candidates are tried in order: the external storage root, the public Downloads folder,
		// then the app's private files directory. The first one that passes isPathWritable is
		// returned, and the value 1 marks a public location.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (isPathWritable(context, path)) {
			return new Object[]{path, 1};
		}

		path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		if (isPathWritable(context, path)) {
			return new Object[]{path, 1};
		}

		// If normal storage was not writable, then we may use Scoped Storage fallback location
		path = context.getFilesDir().getAbsolutePath();
		if (isPathWritable(context, path)) {
			return new Object[]{path, Integer.valueOf(0)};
		}

		// If all is not possible, just return something. At least.
		return new Object[]{"", Integer.valueOf(0)};
	}


	public static boolean isPathWritable(Context context, String path) {
		try {
			// Paths starting with a prefix from a string resource are treated as document-tree
			// URIs, and any other string as a file-system path. Either way, writability is shown
			// by writing one byte to a throwaway file and deleting it. Any exception means false.
			if (path.startsWith(EncryptedStrings.get(context, R.string.AnalyticalHalfFailure))) {
				// URI path

				DocumentFile documentFileDir = DocumentFile.fromTreeUri(context, Uri.parse(path));
				if (documentFileDir != null) {
					DocumentFile documentFile = documentFileDir.createFile(EncryptedStrings.get(context, R.string.BrotherTransistorizedWould), EncryptedStrings.get(context, R.string.PrenticehallAmbiguityOddArchaeology));
					if (documentFile != null) {
						OutputStream outputStream = context.getContentResolver().openOutputStream(documentFile.getUri());
						if (outputStream != null) {
							// The value written does not matter; only the success of open, write
							// and close counts.
							outputStream.write(40);
							outputStream.flush();
							outputStream.close();

							// The probe is deleted before returning true, and a failed delete is
							// ignored.
							documentFile.delete();

							return true;
						}
					}
				}
			} else {
				// Absolute path

				File file = new File(path);

				// Try to make dir, in order to write file in next statement.
				file.mkdirs();

				// mkdirs runs first and creates missing folders as a side effect, even when the
				// checks or the probe write then fail.
				if (file.isDirectory() && file.canRead() && file.canWrite()){
					file = new File(path + EncryptedStrings.get(context, R.string.ServeMonitorAids) + EncryptedStrings.get(context, R.string.PrenticehallAmbiguityOddArchaeology));

					FileOutputStream fileOutputStream = new FileOutputStream(file);
					fileOutputStream.write(40);
					fileOutputStream.flush();
					fileOutputStream.close();

					file.delete();

					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}


	public static void ShowSnackbarNotification(final View view, String snackbarText, int duration, String buttonText) {
		try {
			// 	duration is Snackbar.LENGTH_SHORT or Snackbar.LENGTH_LONG
			Snackbar snackbar = Snackbar
					.make(view, snackbarText, duration);

			if (buttonText != null) {
				String btnText = buttonText;
				// The action button only dismisses the Snackbar.
				snackbar.setAction(btnText, new View.OnClickListener() {
					@Override
					public void onClick(View mView) {
						snackbar.dismiss();
					}
				});
			}

			// Show multiline text
			// If snackbarText too long, adjust number of text lines
			TextView snackTextView = snackbar.getView().findViewById(R.id.snackbar_text);
			// Allows up to 5 lines instead of the Snackbar default; longer text is cut.
			snackTextView.setMaxLines(5);

			// Colors come from the Globals.gTheme style: the background from colorPrimary and the
			// text from textColor, each falling back to a color resource.
			int[] colorArr = App.GetColorsForTheme(view.getContext(),
					new int[] { R.attr.colorPrimary, android.R.attr.textColor },
					new int[] { R.color.customColorPrimary, R.color.customColorTextPrimaryBlack },
					Globals.gTheme);

			if (colorArr.length == 2) {
				// Theme.MaterialComponents
				snackbar.getView().setBackgroundColor(colorArr[0]);
				snackTextView.setTextColor(colorArr[1]);
			}

			snackbar.show();
		} catch (Exception e) {
			// Any failure, such as Snackbar.make finding no suitable parent for view, is logged
			// and nothing is shown.
			e.printStackTrace();
		}
	}


	/**
	 * Get display size in pixel for given DP.
	 * @param valueInDP Size in DP
	 * @return Size in pixel
	 */
	public static int GetDPtoPixel(Context context, int valueInDP) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest for positive values. Example: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28 px.
		return (int) (valueInDP * scale + 0.5f);
	}


	/**
	 * Add FLAG_IMMUTABLE to PendingIntent flags on API 23+.
	 */
	public static int getPendingIntentFlag(int flags) {
		// FLAG_IMMUTABLE exists from API 23, and below that the flags pass through unchanged.
		// Example: FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE on API 23 and
		// up.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
	}


	public static boolean isMonkey() {
		// Override monkey detection
		if (Globals.dodgeMonkey) {
			// When Globals.dodgeMonkey is set, this reports whether the UI is being driven by the
			// monkey test tool. Otherwise it returns false without asking the system.
			return ActivityManager.isUserAMonkey();
		} else {
			return false;
		}
	}


	/**
	 * Verify installation source.
	 * @param context the current activity instance
	 * @return True, if installed by one of the valid installers
	 */
	public static boolean verifyInstallerIdGooglePlay(Context context) {
		boolean installedFromGooglePlay = false;

		List<String> validInstallers = new ArrayList<>(Arrays.asList(
				EncryptedStrings.get(context, R.string.AgesSolelySpecial),
				EncryptedStrings.get(context, R.string.ErasWattsLyf)));

		final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

		// Only an exact match of the installer package name against the two string resources
		// counts. An install with no recorded installer reports null and returns false.
		if(installer != null && validInstallers.contains(installer)) {
			installedFromGooglePlay = true;
		}

		return installedFromGooglePlay;
	}


	/**
	 * Loads number of seconds since milliseconds.
	 * @param milliseconds Start time in milliseconds
	 * @return Number of seconds
	 */
	public static int secondsSince(long milliseconds) {
		long currMilliseconds = System.currentTimeMillis();
		long diffMilliseconds = currMilliseconds - milliseconds;

		// Rounds to the nearest second: a start 1,499 ms ago gives 1, and 1,500 ms gives 2. A
		// start time in the future gives a negative count.
		return Math.round(diffMilliseconds / 1000f);
	}


	/**
	 * Get normalised title from title extracted by extractor.
	 * @param title Title
	 * @return Normalised title, formatted for searching.
	 */
	public static String normaliseTitleForSearch(String title, boolean urlEncode, boolean forcingEnglishLocale) {
		String titleNormalised = "";

		String titleNew;
		// toLowerCase() uses the device locale, which in Turkish turns "I" into a dotless "ı".
		// Locale.ENGLISH avoids that.
		if (forcingEnglishLocale) {
			titleNew = title.toLowerCase(Locale.ENGLISH);
		} else {
			titleNew = title.toLowerCase();
		}

		// Reads appContext, so App.onCreate must have run. Everything from the first occurrence of
		// each of two markers from string resources is cut, one marker after the other.
		if (titleNew.contains(EncryptedStrings.get(appContext, R.string.QualcommsComparativelyHardwarerelated))) {
			titleNew = titleNew.substring(0, titleNew.indexOf(EncryptedStrings.get(appContext, R.string.QualcommsComparativelyHardwarerelated)));
		}
		if (titleNew.contains(EncryptedStrings.get(appContext, R.string.SnapdragonLoudspeakerCarriedNameTelegraph))) {
			titleNew = titleNew.substring(0, titleNew.indexOf(EncryptedStrings.get(appContext, R.string.SnapdragonLoudspeakerCarriedNameTelegraph)));
		}

		// Two pairs of string resources are joined and each replaced by a space before the general
		// cleanup below.
		titleNew = titleNew.replace(EncryptedStrings.get(appContext, R.string.AuthorityThinkingInternalYoung) + EncryptedStrings.get(appContext, R.string.UnitsExecutingComputerl), " ");
		titleNew = titleNew.replace(EncryptedStrings.get(appContext, R.string.AddiFuatPlanarFormatExplore) + EncryptedStrings.get(appContext, R.string.UnitsExecutingComputerl), " ");

		// Special parsing
		// Replace all string sections with non-word characters with single space
		titleNew = titleNew.replaceAll("\\W+", " ");
		titleNew = titleNew.replace(EncryptedStrings.get(appContext, R.string.LarryShimaComplementDesktops), " ");


		// Example with no markers present: "Café – Live!" becomes "café – live!", then "caf live
		// ". Without Unicode flags, \W treats é as a non-word character.
		titleNormalised = titleNew;

		// URLEncoder turns spaces into "+", so "caf live " becomes "caf+live+". An unsupported
		// encoding name leaves the text unencoded.
		if (urlEncode) {
			try {
				titleNormalised = URLEncoder.encode(titleNormalised, EncryptedStrings.get(appContext, R.string.AutomaticKnoxPentium));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}


		return titleNormalised;
	}


	/**
	 * Get string for pureChars search by normalising title.
	 * @param title Title
	 * @return Normalised title, formatted for searching.
	 */
	public static String normaliseTitleForPureChars(String title) {
		String titleNormalised = "";

		String titleNew;
		titleNew = title.toLowerCase(Locale.ENGLISH);

		// Only allow characters
		titleNew = titleNew.replaceAll("\\p{Punct}", " ");
		// Remove whitespace sequences
		titleNew = titleNew.replaceAll("\\p{Blank}+", " ");


		// \p{Punct} and \p{Blank} are ASCII classes here: accented letters survive, and only
		// spaces and tabs are merged, not line breaks. Example: "Hello, World!!" gives "hello
		// world  ", then "hello world ", with the trailing space kept.
		titleNormalised = titleNew;

		return titleNormalised;
	}




	public static String pendingText;

	public static void applyTheme(Activity activity) {
		// Activity.setTheme affects only views inflated afterwards, so call this before
		// setContentView.
		checkThemeIntoV(activity);
		activity.setTheme(GetThemeIdForTheme(Globals.gTheme));
	}

	public static void restartActivity(Activity activity, Bundle extras) {
		final Intent intent;

		// The current instance finishes and a new one of the same class starts. Only extras carry
		// over, and the fade replaces the default transition.
		activity.finish();

		intent = new Intent(activity, activity.getClass());
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);

		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static void setKeepScreenOn(Activity activity, boolean keep) {
		// A null activity is ignored. The flag belongs to the window, so it lasts until it is
		// cleared or the window goes away.
		if (activity != null) {
			if (keep) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	public static boolean isDebuggable(Context context) {
		// True when the app is built or declared debuggable in its manifest.
		return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	/** Stores the update that the announcement check returned, or drops it when null. */
	public static void setPendingUpdate(Context context, JSONObject update) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (update == null) {
			editor.remove(EncryptedStrings.get(context, R.string.announcement_json_key));
		} else {
			// The update is stored as its JSON text, so readers must parse it back into a
			// JSONObject.
			editor.putString(EncryptedStrings.get(context, R.string.announcement_json_key), update.toString());
		}
		editor.apply();
	}

	/**
	 * Loads the settings that other screens read from Globals. Defaults matter here: suggestions
	 * and the converter status are on, the other flags off. createFromAsset throws if the font asset is missing.
	 */
	public void loadSettings() {
		SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);

		// stripCDATA builds its prefix from Globals.symLT, so it depends on this assignment.
		Globals.symLT = String.valueOf('<');
		Globals.symGT = String.valueOf('>');

		Globals.awsomeFont = Typeface.createFromAsset(getAssets(), EncryptedStrings.get(this, R.string.icon_font_asset));

		Globals.option_suggestions = customSharedPreference.getBoolean(EncryptedStrings.get(this, R.string.BackPartlyAircraft), true);
		Globals.option_status = customSharedPreference.getBoolean(EncryptedStrings.get(this, R.string.NuclearOreganQuickRackmount), true);
		Globals.option_use_built_in_player = customSharedPreference.getBoolean(EncryptedStrings.get(this, R.string.DesignedSkipEngineerIntel), false);
		Globals.option_clear_notifications = customSharedPreference.getBoolean(EncryptedStrings.get(this, R.string.SpeedRobertsRoots), false);
		Globals.gUsePersonalizedAds = customSharedPreference.getBoolean(EncryptedStrings.get(this, R.string.IntelbSeeMultiplicationModify), false);

		// Recomputes Globals.gTheme the same way onCreate does, so a changed theme preference or
		// night mode is picked up.
		checkThemeIntoV(this);
	}

	/** Whether downloads get tags with cover art (moved from TrackDownloader.setTags). */
	public static boolean isCoverArtEnabled(Context context) {
		// Defaults to true when the preference was never set.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(EncryptedStrings.get(context, R.string.pref_tag_artwork), true);
	}

	/** Whether the large cover is fetched on mobile data too (moved from TrackDownloader.setTags). */
	public static boolean isHighQualityOnMobile(Context context) {
		// Defaults to false when the preference was never set.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(EncryptedStrings.get(context, R.string.pref_hq_artwork_on_mobile), false);
	}

	/** Whether a finished file lies in app storage and is moved into MediaStore (moved from TrackDownloader.setTagInfo). */
	public static boolean needsMediaStore(Context context, String path) {
		// A plain prefix test against the app files directory, the same folder getWritablePath
		// falls back to. A null path throws.
		return path.startsWith(context.getFilesDir().getAbsolutePath());
	}
}
