package com.lorbevo.music;

import android.content.Context;

import java.util.Locale;

class AppSettings {
    public String language;
    public boolean isTester = false;
    public boolean isG = false;

	 public static AppSettings instance;

	 public AppSettings(Context context) {
      language = EncryptedStrings.get(context, R.string.default_language);
      // Lowercasing with Locale.ENGLISH keeps the result independent of the device locale's casing
      // rules.
      language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
      isTester = false;
    }

	/**
	 * Creates one shared instance under a class lock. Only the first caller's application context
	 * is used to build it.
	 */
	public static AppSettings getInstance(Context context) {
        synchronized (AppSettings.class) {
            if (instance == null) {
                instance = new AppSettings(context.getApplicationContext());
            }
            return instance;
        }
    }

    // Playback: the notification's fallback title and the user's "no auto-queue" switch;
    // nothing sets them yet.
    public static String defaultTitle;
    public static boolean autoLoadDisabled;
    /** Whether a completed download of zero bytes counts as done (DownloadJob); no screen sets it. */
    public boolean allowEmptyDownloads = false;
}
