package com.lorbevo.music;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;

/**
 * App-wide mutable statics with no locking. Unassigned fields start as null, false or 0. adDelay,
 * dodgeMonkey and isMp4ButtonEnabled have explicit defaults.
 */
class Globals {
    public static Typeface awsomeFont;
    public static String[] keys;
    public static String symBracOpen;
    public static String symLT;
    public static String symGT;
    public static String symExcl;
    public static String strBanned_service_constructor;
    public static boolean option_status;
    public static boolean option_suggestions;
    public static boolean option_use_built_in_player;
    public static boolean option_clear_notifications;

    public static int adDelay = 1000;
    public static boolean disableAdmobUnknown;
    public static boolean startupInter;

    public static boolean dodgeMonkey = true;

    public static int gTheme;
    public static boolean isMp4ButtonEnabled = true;
    public static boolean gUsePersonalizedAds;
    public static String country;
    public static String countryCode;
    public static String url_by_country;
    public static AnimationDrawable drwStatusWorking;

    // Text pieces the UI joins strings with (callers name them AppConfig.separator/lineBreak/
    // emptyText, AppGlobals.SEPARATOR/LINE_BREAK/EMPTY_TEXT, AppConstants.EMPTY ...).
    public static final String SEPARATOR = " ";
    public static final String EMPTY = "";
    public static final String LINE_BREAK = "\n";
}
