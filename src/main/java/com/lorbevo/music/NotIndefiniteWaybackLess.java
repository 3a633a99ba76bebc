/*
 * Runs the app's main screen. It builds a two-page tab pager (a playlist page and a playback
 * page), a mini player, and a full video player that can move into a fullscreen dialog. Local
 * broadcasts carrying integer command codes are relayed to those pages through the dispatch
 * methods. Around this it rotates banner and interstitial ads across five networks numbered 1 to
 * 5, asking adScheduler for another number when one fails and starting each SDK lazily before the
 * same loader runs again. Startup goes through checkStoragePermission, then initializeApp, whose
 * InitTask callback builds the UI and runs the first-run checks; checkForUpdates may later show a
 * server-driven dialog. State is shared through SharedPreferences (launch count, ad timestamps, a
 * cached server reply) and through static fields such as adShown and playerContainer.
 */
package com.lorbevo.music;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import l.a.a.g;
import app.shared.core.AccountDatabase;
import app.shared.core.AdScheduler;
import app.shared.core.AppConfig;
import app.shared.core.AppConfig2;
import app.shared.core.ConsentTask;
import app.shared.core.FeedbackTask;
import app.shared.core.InfoDialogFragment;
import app.shared.core.InitTask;
import app.shared.core.LicenseActivity;
import app.shared.core.PlaybackListener;
import app.shared.core.PlaylistFragment;
import app.shared.core.SavedTrack;
import app.shared.core.StringResolver;
import app.shared.core.TaskCallback;
import app.shared.core.WaitDialogFragment;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class NotIndefiniteWaybackLess extends AppCompatActivity {
    /**
     * Theme id recorded by the last onApplyThemeResource; onResume restarts the activity whenever
     * it no longer matches AppConfig.currentTheme.
     */
    public static int lastTheme = -1;
    /**
     * Static so it survives the activity restart that onResume triggers on a theme change. It is
     * set by ad clicks, by shown AdMob interstitials and by that restart, and consumed by the next
     * onResume, which then skips one interstitial attempt and clears it.
     */
    public static boolean adShown;
    /**
     * Static handle on the player area, assigned by bindViews. Its tag (1 in video mode, null
     * otherwise, set by updatePlayerVisibility) decides in onConfigurationChanged whether
     * landscape hides it.
     */
    public static ConstraintLayout playerContainer;
    /**
     * Single shared scheduler. It picks the network number for the first banner (nextAdType), the
     * next banner after a failure (getAdType), the next interstitial after a failure
     * (getFallbackAdType) and the interstitial for showInterstitialIfNeeded (currentAdType).
     */
    public static AdScheduler adScheduler = AdScheduler.getInstance();

    public PlayerControlView miniPlayerControls;
    public PlayerView fullPlayerView;
    public ConcatenatingMediaSource playlistSource;
    public LinearLayout playerPanel;
    public TabPagerAdapter pagerAdapter;
    public TextView titleView;
    /**
     * Dialog that hosts fullPlayerView while isFullscreen is true. It is created once by
     * createFullscreenDialog during bindViews, so fullscreen toggling needs bindViews to have run.
     */
    public Dialog fullscreenDialog;
    public boolean isFullscreen;
    public ImageView fullscreenIcon;
    public FrameLayout fullscreenButton;
    public AdView facebookBanner;
    public MoPubView mopubBanner;
    public MaxAdView appLovinBanner;
    public ViewPager viewPager;
    public AlertDialog alertDialog;
    public ReferencesRealisticallyAttacked app;
    public Button installButton;
    public Button securityButton;
    public Button cancelButton;
    public Button openButton;
    public ProgressBar progressBar;
    /**
     * Created by showUpdateScreen. It is registered by installApk and again by onResume whenever
     * updateFilter is set, and unregistered either by itself once the expected package appears or
     * by onDestroy.
     */
    public BroadcastReceiver updateReceiver;
    public IntentFilter updateFilter;
    /**
     * Package name read from the downloaded archive in installApk; updateReceiver compares the
     * package named in incoming broadcasts against it.
     */
    public String packageName;
    public LinearLayout adContainer;
    public InterstitialAd admobInterstitial;
    public com.google.android.gms.ads.AdView admobBanner;
    public AdPreferences startAppPrefs;
    /**
     * Handler on the main looper. Background threads (relinkDocumentFiles, checkForUpdates) and
     * the consent listener use it to get back onto the UI thread before touching views or dialogs.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written under the activity lock by scanFileForFlag, which runs on its own thread.
     */
    public boolean isFlagged = false;
    public PlaybackReceiver playbackReceiver = null;
    private ProgressReceiver progressReceiver = null;
    /**
     * Last download state code. showUpdateScreen sets it to 7361 when a matching archive is
     * already on disk; otherwise each ProgressReceiver broadcast overwrites it. updateInstallState
     * receives it when the update screen is built.
     */
    public int loadStatus = 0;
    /**
     * True from onPause until onResumeFragments; while it is set, showFragmentDialog does not
     * commit a dialog.
     */
    public boolean isPaused = false;
    /**
     * Set by initPlayer; until then onResume does not attempt interstitials at all.
     */
    public boolean playerInitialized = false;
    /**
     * Set once MobileAds reports initialization complete. While it is false, the AdMob loaders
     * call initAdMob and return instead of loading.
     */
    public boolean adsReady = false;
    public boolean startAppInitialized = false;
    public boolean audienceNetworkInitialized = false;
    public boolean mopubInitialized = false;
    public boolean appLovinReady = false;
    /**
     * Set by setupMainUi. While it is false, back presses take the default path instead of pausing
     * video and moving the task to the back.
     */
    public boolean playbackMode = false;
    /**
     * Cleared in onPause and set in onResume. An AdMob interstitial that finishes loading is shown
     * only while this is true.
     */
    public boolean isResumed = true;
    /**
     * Loaders queued by initMopub until MoPub finishes initializing; runMopubCallbacks runs,
     * clears and nulls the list.
     */
    public List<Callable<Void>> mopubCallbacks = null;
    /**
     * Loaders queued by initAppLovin until the AppLovin SDK reports in; the SDK listener runs,
     * clears and nulls the list.
     */
    public List<Callable<Void>> appLovinCallbacks = null;

    /**
     * Click handler of the button labelled cancel on the update screen. From Android O, if the app
     * may not yet install packages, it opens the unknown-sources settings screen with a URI built
     * from two resolved strings and this package name, then returns; onActivityResult handles the
     * answer. Otherwise it installs the file straight away.
     */
    private void installFromFile(File file, View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            Intent intent =
                    (new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES"))
                            .setData(Uri.parse(StringResolver.resolve(this, R.string.HuffMemoryEbook)
                                    + StringResolver.resolve(this, R.string.IncludingAcrossOnline)
                                    + getPackageName()));
            // Request code 242 is matched in onActivityResult, which rebuilds the file from the
            // stored storage path rather than reusing this argument.
            startActivityForResult(intent, 242);
            return;
        }

        installApk(file);
    }

    /**
     * Open button handler. It starts the launch intent of the package named in the server config
     * under a resolved key, then closes this activity. A JSON error is only logged and the screen
     * stays open.
     */
    private void launchInstalledApp(JSONObject config, View v) {
        try {
            Intent launchIntent =
                    getPackageManager()
                            .getLaunchIntentForPackage(
                                    config
                                            .getString(StringResolver.resolve(this, R.string.RayPowerpcOrganizationsAffected)));
            startActivity(launchIntent);
            finish();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Adapters that let a loader run again as a Callable after its SDK initializes. The AdMob pair
     * returns AppConfig because initAdMob takes a Callable<AppConfig>; every adapter returns null.
     */
    private AppConfig loadAdMobBannerTask() throws Exception {
        loadAdMobBanner();
        return null;
    }

    private AppConfig loadAdMobInterstitialTask() throws Exception {
        loadAdMobInterstitial();
        return null;
    }

    /**
     * Void-returning counterparts used by the AppLovin and MoPub callback queues, which hold
     * Callable<Void>.
     */
    private Void loadAppLovinBannerTask() throws Exception {
        loadAppLovinBanner();
        return null;
    }

    private Void loadAppLovinInterstitialTask() throws Exception {
        // Re-enters showAppLovinInterstitial, which now passes its readiness check because the SDK
        // listener set appLovinReady before draining the queue.
        showAppLovinInterstitial();
        return null;
    }

    private Void loadMopubBannerTask() throws Exception {
        loadMopubBanner();
        return null;
    }

    private Void loadMopubInterstitialTask() throws Exception {
        loadMopubInterstitial();
        return null;
    }

    /**
     * Sends the feedback text through FeedbackTask. When the result is a String, it shows one of
     * two dialogs: the first when the trimmed result equals the trimmed resolved reply text
     * ignoring case, the second otherwise. Both dialogs have a single button that only closes
     * them.
     */
    private void sendFeedback(final String feedback) {
        TaskCallback listener = new TaskCallback() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onResult(Object result, boolean isCancelled) {
                // instanceof is false for null, so a task that yields no result, or a non-string
                // one, produces no dialog.
                if (result instanceof String) {
                    if (((String) result)
                            .trim()
                            .equalsIgnoreCase(
                                    StringResolver.resolve(NotIndefiniteWaybackLess.this,
                                            R.string.TelecommunicationsMarketTuringcompleteBarna)
                                            .trim())) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(NotIndefiniteWaybackLess.this);
                        dialog.setTitle(
                                StringResolver.resolve(NotIndefiniteWaybackLess.this,
                                        R.string.AdvanceLearnContainedEtymologiesAtm));
                        dialog.setMessage(
                                StringResolver.resolve(NotIndefiniteWaybackLess.this,
                                        R.string.PaidPredominantlyProgramcitationRepetitiveMarks));
                        dialog.setPositiveButton(
                                StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.InstructionClubsPcs),
                                null);
                        dialog.create().show();
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(NotIndefiniteWaybackLess.this);
                        dialog.setTitle(
                                StringResolver.resolve(NotIndefiniteWaybackLess.this,
                                        R.string.SeesTodayIntroducedPascal));
                        dialog.setMessage(
                                StringResolver.resolve(NotIndefiniteWaybackLess.this,
                                        R.string.ComparativeRevolutionaryMeaningDoitechScalar));
                        dialog.setPositiveButton(
                                StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.InstructionClubsPcs),
                                null);
                        dialog.create().show();
                    }
                }
            }
        };
        // Task arguments in order: the fixed value "3", the feedback text and AppConfig.keyPrefix.
        new FeedbackTask(this, listener)
                .execute(new String[]{String.valueOf(3), feedback, AppConfig.keyPrefix});
    }

    /**
     * Runs on the worker thread started by relinkTracks. For each orphaned track it looks up a
     * file with the same name in the chosen document tree and, when found, stores that document's
     * URI through AccountDatabase; tracks with no match stay as they were. The position is kept in
     * a one-element array because relinkTracks shares it with this thread through a final
     * variable.
     */
    private void relinkDocumentFiles(
            int[] index,
            List<SavedTrack> orphaned,
            final DocumentFile storageDir) {
        while (index[0] < orphaned.size()) {
            SavedTrack track = orphaned.get(index[0]);
            // The name comes from whichever location the track currently uses, so a track on a
            // document URI is matched by the text after the URI's last slash.
            File file = new File(
                    track.usesDocumentUri ? track.documentUri : track.filePath);
            DocumentFile docFile = storageDir.findFile(file.getName());
            if (docFile != null) {
                AccountDatabase db = AccountDatabase.getInstance(this);
                db.updateTrackUri(track, docFile.getUri().toString());
            }

            index[0]++;
        }

        // Views may only be touched on the main thread, so the page refresh is posted through
        // mainHandler after every track has been processed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshCurrentFragment();
            }
        });
    }

    private void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Request code 1 is the one onRequestPermissionsResult treats as the storage request. The
     * dialog is dismissed right after the system request starts.
     */
    private void requestStoragePermission(ArrayList<String> permissions,
                                          DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this, permissions
                .toArray(new String[0]), 1);
        dialog.dismiss();
    }

    /**
     * Neutral button of the rating dialog. It stores true under the resolved suppression key, so
     * showRatingDialog stays quiet afterwards except on every tenth launch.
     */
    private void dismissAndRemember(
            final SharedPreferences prefs,
            final DialogInterface dialog,
            int which) {
        dialog.dismiss();
        prefs.edit().putBoolean(
                StringResolver.resolve(this, R.string.DefinedDevelopContainsDecode), true)
                .apply();
    }

    /**
     * Neutral button of the storage dialog; without the permission the activity closes.
     */
    private void dismissAndExit(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private void dismissAndShare(DialogInterface dialog, int which) {
        dialog.dismiss();
        shareApp();
    }

    /**
     * Fullscreen button handler: when not fullscreen it moves the player into the dialog through
     * hideSecondaryPanel, otherwise it puts the player back into its panel.
     */
    private void toggleFullscreen(View v) {
        if (!isFullscreen) {
            hideSecondaryPanel();
        } else {
            exitFullscreen();
        }
    }

    /**
     * Runs from the Audience Network init listener, so MoPub starts only after that SDK has
     * reported; the result argument is not consulted. MoPub's own completion listener then drains
     * the queued loaders.
     */
    private void initMopubSdk(
            SdkConfiguration.Builder builder,
            AudienceNetworkAds.InitResult result) {
        MoPub.initializeSdk(
                this,
                builder.build(),
                new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        runMopubCallbacks();
                    }
                });
    }

    /**
     * Handler of the button in the player container. It calls pausePlayback(true), which stops the
     * shared player and hides the panel if it is visible.
     */
    private void onShareClick(View v) {
        pausePlayback(true);
    }

    /**
     * Handler of the player's image button. In fullscreen it returns the player to the panel;
     * otherwise it stops playback the same way the container button does.
     */
    private void onFullscreenToggle(View v) {
        if (isFullscreen) {
            exitFullscreen();
        } else {
            pausePlayback(true);
        }
    }

    /**
     * Treats the current title text as a query. It does nothing while AppConfig2 reports the app
     * locked. Otherwise, when o.b.a.a.c.f accepts the text, it asks for confirmation in a dialog
     * themed from AppConfig.currentTheme. The dialog message is a resolved prompt, two
     * AppConfig.lineBreak values and the text. The positive button runs confirmSearch; the neutral
     * button only closes the dialog.
     */
    private void onTitleClick(View v) {
        AppConfig2 config = AppConfig2.getInstance(this);
        if (config.isLocked) {
            return;
        }
        try {
            final String url = titleView.getText().toString();
            if (o.b.a.a.c.f(url)) {
                Dialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                        ReferencesRealisticallyAttacked.getThemeResId(
                                AppConfig.currentTheme)))
                        .setMessage(StringResolver.resolve(this,
                                R.string.NotionallyMechanismCounterConsoleWeb)
                                + AppConfig.lineBreak
                                + AppConfig.lineBreak
                                + url)
                        .setPositiveButton(
                                StringResolver.resolve(this,
                                        R.string.AgesCircuitDataTheoreticalexperimental),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        confirmSearch(url, dialog, id);
                                    }
                                })
                        .setCancelable(true)
                        .setNeutralButton(
                                StringResolver.resolve(this, R.string.ShooterIntegratedRarelyEverPcs),
                                null)
                        .create();
                // Showing a dialog while the activity is finishing can fail with a bad window
                // token, so the dialog is only shown when isFinishing is false.
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sets isFlagged when the file named by the resource contains the marker text.
    private void scanFileForFlag() {
        // Runs off the main thread from runFirstRunChecksAsync, reading the file at the resolved
        // path line by line until readLine returns null. A missing or unreadable file is logged
        // and leaves isFlagged unchanged.
        try {
            FileReader reader = new FileReader(StringResolver.resolve(this,
                    R.string.TrappedProtocolServeComputernotebookCompanies));
            BufferedReader bufferedReader = new BufferedReader(reader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                String lowerLine = line.toLowerCase(Locale.ENGLISH);
                if (lowerLine.contains(StringResolver.resolve(this, R.string.TopMultiplayerThunderbolt))) {
                    // The flag is written from this worker thread, so the write is done under the
                    // activity's lock.
                    synchronized (this) {
                        isFlagged = true;
                    }
                }
            }
            bufferedReader.close();
            reader.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Completion hook of MoPub initialization. The flag is set before the queued loaders run, so
     * each re-entered loader (loadMopubBanner, loadMopubInterstitial) sees MoPub ready and loads
     * instead of queueing itself again. If one callback throws, the loop stops, the exception is
     * logged and the list is left as it is.
     */
    private void runMopubCallbacks() {
        mopubInitialized = true;
        try {
            if (mopubCallbacks != null) {
                for (Callable<Void> call : mopubCallbacks) {
                    call.call();
                }
            }
            if (mopubCallbacks != null) {
                mopubCallbacks.clear();
            }
            mopubCallbacks = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positive button of the title dialog. It runs the search and, when another page is showing,
     * scrolls with animation to page 0, where the playlist page sits.
     */
    private void confirmSearch(final String url, DialogInterface dialog, int which) {
        performSearch(url);

        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        }
    }

    /**
     * Asks the page returned by getCurrentTrackFragment, page 1 of the adapter, to refresh with
     * true; relinkDocumentFiles posts this after relinking.
     */
    private void refreshCurrentFragment() {
        getCurrentTrackFragment().refresh(true);
    }

    private void onDismissAndFinish(DialogInterface dialog, int id) {
        finish();
    }

    /**
     * Positive button of the server dialog. It opens the URL stored in the config under a resolved
     * key with an ACTION_VIEW intent, then finishes the activity whether or not the URL could be
     * read.
     */
    private void openUpdateUrl(JSONObject config, DialogInterface dialog, int id) {
        try {
            String url =
                    config.getString(StringResolver.resolve(this, R.string.RdedInterfacePlacement));
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        finish();
    }

    /**
     * Install button handler in forced-update mode. It opens the config URL and finishes only when
     * starting the browser succeeds; any failure is logged and the screen stays.
     */
    private void openUrlFromView(JSONObject config, View v) {
        try {
            String url =
                    config.getString(StringResolver.resolve(this, R.string.RdedInterfacePlacement));
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
            finish();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Puts the buttons into state 7366, leaving only the security button enabled, and starts the
     * AfterBrailleApi service. Later states reach the screen through ProgressReceiver.
     */
    private void onInstallClick(View v) {
        updateInstallState(7366);
        Intent intent = new Intent(this, AfterBrailleApi.class);
        startService(intent);
    }

    /**
     * Opens the system security settings screen; request code 0 has no branch in onActivityResult,
     * so returning changes nothing here.
     */
    private void onSecurityClick(View v) {
        startActivityForResult(new Intent("android.settings.SECURITY_SETTINGS"), 0);
    }

    /**
     * Epoch milliseconds stored under its resolved key, or 0 when nothing has been stored;
     * canShowAds measures elapsed time from it.
     */
    public final long getLastAdTime() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getLong(
                        StringResolver.resolve(this, R.string.ReciprocalsFeaturesUtilizeMipsCerf),
                        0L
                );
    }

    /**
     * Stores the current time under the key that getLastFullscreenAdTime reads, so
     * isSessionOldEnough measures from the last shown interstitial. The AdMob, AppLovin, Facebook
     * and MoPub interstitial callbacks call it when an ad is shown.
     */
    public void saveAdShownTime() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong(
                        StringResolver.resolve(this, R.string.HoerniCountsVishalGraphic),
                        System.currentTimeMillis()
                )
                .apply();
    }

    /**
     * Epoch milliseconds stored under its own resolved key, or 0; loadAdMobInterstitial and
     * isAdEligible use it as the last interstitial time.
     */
    public final long getLastInterstitialTime() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getLong(
                        StringResolver.resolve(this, R.string.MultipleMemoriesProjMassproduced),
                        0L
                );
    }

    /**
     * Opens a chooser for an ACTION_SEND share. The MIME type, body text and subject all come from
     * string resources, and the subject text also serves as the title extra and the chooser
     * heading.
     */
    public final void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(
                StringResolver.resolve(this, R.string.ScalesJacquardPaidSpintronicsbased));
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                StringResolver.resolve(
                        this, R.string.GraphicscitationOneofakindPresentation));

        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                StringResolver.resolve(
                        this, R.string.EmergingLondonMany));

        shareIntent.putExtra(Intent.EXTRA_TITLE,
                StringResolver.resolve(
                        this, R.string.EmergingLondonMany));
        startActivity(Intent.createChooser(shareIntent,
                StringResolver.resolve(
                        this, R.string.EmergingLondonMany)));
    }

    /**
     * Chooses between two resolved URLs by whether the package named by a third resolved string is
     * installed. getPackageInfo throws when it is not, and the catch then builds the intent for
     * the second URL. Only the first intent gets FLAG_ACTIVITY_NEW_TASK.
     */
    public final void openWebsite() {
        Intent intent;
        try {
            getPackageManager().getPackageInfo(StringResolver.resolve(this, R.string.BuiltJobOutHarnessedAbove), 0);
            intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(StringResolver.resolve(this, R.string.VintonWhereinHellenisticFictionalNow)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(StringResolver.resolve(this, R.string.SectionPhonesEffect)));
        }
        startActivity(intent);
    }

    /**
     * Banner loader for network 1. Before the SDK is ready it may check the install source. On a
     * failed check it hands the slot to the next network from adScheduler; otherwise it starts
     * initAdMob with itself as the callback, so it runs a second time after initialization. Once
     * ready, it builds an ad request and loads it into the banner view that initAdMob created.
     */
    public final void loadAdMobBanner() {
        if (!adsReady) {
            boolean validSource;
            // When AppConfig.verifyInstallSource is off, every source counts as valid. When it is
            // on, an exception from the check counts as invalid.
            if (AppConfig.verifyInstallSource) {
                validSource = false;
                try {
                    validSource = ReferencesRealisticallyAttacked.isInstallSourceValid(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                validSource = true;
            }

            if (!validSource) {
                updateAdTypeLoad(adScheduler.getAdType(1));
                return;
            }

            initAdMob(
                    new Callable<AppConfig>() {
                        @Override
                        public AppConfig call() throws Exception {
                            return loadAdMobBannerTask();
                        }
                    });
            return;
        }

        Bundle extras = new Bundle();
        try {
            // With personalization off, a network extra whose value is "1" is added under a
            // resolved key. Catching Error as well as Exception keeps a failing lookup from
            // stopping the request.
            if (!AppConfig.personalized) {
                extras.putString(
                        StringResolver.resolve(this, R.string.CinematographyPrincipleAis), String.valueOf(1));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        // Passing no child and TRUE removes every view after the container's first child and shows
        // the placeholder text while the banner loads.
        updateAdContainer(null, Boolean.TRUE);
        // admobBanner is null when its failure listener has already destroyed it, or when
        // initialization has not created it.
        if (admobBanner != null) {
            admobBanner.loadAd(adRequest);
        }
    }

    /**
     * Hides the whole player panel and lets the screen turn off again. It does not stop the
     * player; pausePlayback does that.
     */
    public void hideMiniPlayer() {
        if (playerPanel != null) {
            playerPanel.setVisibility(View.GONE);
        }
        if (fullPlayerView != null) {
            fullPlayerView.setKeepScreenOn(false);
        }
    }

    /**
     * Interstitial loader for network 1, with the same readiness and install-source steps as the
     * banner. A failed source check moves straight to the fallback interstitial network for type
     * 1; otherwise the loader waits for initAdMob and runs again from its callback.
     */
    public void loadAdMobInterstitial() {
        if (!adsReady) {
            boolean validSource;
            if (AppConfig.verifyInstallSource) {
                validSource = false;
                try {
                    validSource = ReferencesRealisticallyAttacked.isInstallSourceValid(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                validSource = true;
            }

            if (!validSource) {
                showInterstitialForType(adScheduler.getFallbackAdType(1));
                return;
            }

            initAdMob(
                    new Callable<AppConfig>() {
                        @Override
                        public AppConfig call() throws Exception {
                            return loadAdMobInterstitialTask();
                        }
                    });
            return;
        }

        // Throttle: the loader returns when elapsedSeconds reports a value between 1 and 18000
        // seconds (five hours) since the stored interstitial time. For a stamp that reads 3600
        // seconds old, nothing loads; a value of 0 or anything above 18000 lets the load go ahead.
        int secondsSinceInterstitial =
                ReferencesRealisticallyAttacked.elapsedSeconds(
                        getLastInterstitialTime());
        if (secondsSinceInterstitial > 0 &&
                secondsSinceInterstitial <= 18000) {
            return;
        }

        Bundle extras = new Bundle();
        try {
            if (!AppConfig.personalized) {
                extras.putString(
                        StringResolver.resolve(this, R.string.CinematographyPrincipleAis), String.valueOf(1));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
        InterstitialAd.load(
                this,
                getInterstitialId(),
                adRequest,
                new InterstitialAdLoadCallback() {
                    // Keeps the loaded ad, registers its show callbacks and shows it at once, but
                    // only while the activity is resumed. When isRunningMonkeyTest reports true,
                    // the StartApp interstitial (type 2) is requested instead.
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        admobInterstitial = interstitialAd;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void
                                    onAdFailedToShowFullScreenContent(AdError adError) {
                                        // If the loaded ad cannot be shown, the fallback
                                        // interstitial network chosen by adScheduler for type 1 is
                                        // tried.
                                        showInterstitialForType(adScheduler.getFallbackAdType(1));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Setting adShown makes the next onResume skip its
                                        // interstitial attempt, and the stored time feeds
                                        // isSessionOldEnough.
                                        adShown = true;
                                        saveAdShownTime();
                                    }
                                });
                        if (isResumed && admobInterstitial != null) {
                            if (ReferencesRealisticallyAttacked.isRunningMonkeyTest()) {
                                showInterstitialForType(2);
                            } else {
                                admobInterstitial.show(NotIndefiniteWaybackLess.this);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        admobInterstitial = null;
                        showInterstitialForType(adScheduler.getFallbackAdType(1));
                    }
                });
    }

    /**
     * Reads the stored launch count, adds one, writes it back with apply and returns the new
     * value. At Integer.MAX_VALUE the count restarts, so the result is 1 instead of overflowing to
     * a negative number that would break the modulo checks in showRatingDialog.
     */
    public final int incrementLaunchCount() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int launches = getLaunchCount();
        if (launches == Integer.MAX_VALUE) {
            launches = 0;
        }
        launches++;

        prefs.edit()
                .putInt(StringResolver.resolve(this, R.string.EbookPastTheoreticalexperimentalAbc),
                        launches)
                .apply();
        return launches;
    }

    /**
     * Banner loader for network 5. On API 19 (KitKat) and lower, AppLovin is skipped and the next
     * banner network is requested. Before the SDK is ready, the loader queues itself through
     * initAppLovin and returns.
     */
    public void loadAppLovinBanner() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            updateAdTypeLoad(adScheduler.getAdType(5));
            return;
        }
        if (!appLovinReady) {
            initAppLovin(
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return loadAppLovinBannerTask();
                        }
                    });
            return;
        }

        try {
            // Each call builds a fresh MaxAdView with the stored or default unit id from
            // getAppLovinBannerId.
            appLovinBanner = new MaxAdView(getAppLovinBannerId(), this);
            updateAdContainer(null, Boolean.TRUE);

            // Height comes from the max_banner_height dimension, in pixels; width matches the
            // parent.
            int height =
                    getResources().getDimensionPixelSize(R.dimen.max_banner_height);
            appLovinBanner.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
            appLovinBanner.setBackgroundColor(Color.WHITE);

            appLovinBanner.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdClicked(MaxAd ad) {
                    adShown = true;
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // On a display failure the view's refresh is stopped and the view destroyed
                    // before the field is cleared. Then the next banner network for type 5 is
                    // requested and the placeholder is hidden.
                    if (appLovinBanner != null) {
                        appLovinBanner.stopAutoRefresh();
                        appLovinBanner.destroy();
                        appLovinBanner = null;
                    }

                    updateAdTypeLoad(adScheduler.getAdType(5));
                    updateAdContainer(null, Boolean.FALSE);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                }

                @Override
                public void onAdExpanded(MaxAd ad) {
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // A load failure gets the same teardown and hand-over as a display failure.
                    if (appLovinBanner != null) {
                        appLovinBanner.stopAutoRefresh();
                        appLovinBanner.destroy();
                        appLovinBanner = null;
                    }

                    updateAdTypeLoad(adScheduler.getAdType(5));
                    updateAdContainer(null, Boolean.FALSE);
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                }
            });

            if (appLovinBanner != null) {
                appLovinBanner.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts MobileAds and runs the callback once initialization reports completion. adsReady is
     * set first, so the callback's loader passes its readiness check. The AdMob banner view is
     * also created right away, sized by buildAdSize and using the unit id from getAdUnitId.
     * Returns at once when the SDK is already ready, without running the callback.
     */
    public final void initAdMob(final Callable<AppConfig> callback) {
        if (adsReady) {
            return;
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                adsReady = true;
                try {
                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        admobBanner = new com.google.android.gms.ads.AdView(this);
        admobBanner.setAdSize(buildAdSize());
        admobBanner.setAdUnitId(getAdUnitId());
        // A click sets adShown so the following resume skips one interstitial. A failed load
        // pauses and destroys the view, clears the field and moves to the next banner network for
        // type 1.
        admobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                adShown = true;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (admobBanner != null) {
                    admobBanner.pause();
                    admobBanner.destroy();
                    admobBanner = null;
                }

                updateAdTypeLoad(adScheduler.getAdType(1));
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    /**
     * Interstitial for network 5. On KitKat and lower it requests the next banner network from
     * adScheduler for type 5. Otherwise it initializes AppLovin lazily, then loads a
     * MaxInterstitialAd with the stored or default unit id. A load or display failure hands over
     * to the fallback interstitial network for 5, and a display records the shown time.
     */
    public void showAppLovinInterstitial() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            updateAdTypeLoad(adScheduler.getAdType(5));
            return;
        }
        if (!appLovinReady) {
            initAppLovin(
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return loadAppLovinInterstitialTask();
                        }
                    });
            return;
        }

        try {
            MaxInterstitialAd interstitialAd =
                    new MaxInterstitialAd(getAppLovinInterstitialId(), this);
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdClicked(MaxAd ad) {
                    adShown = true;
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    showInterstitialForType(adScheduler.getFallbackAdType(5));
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    saveAdShownTime();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    showInterstitialForType(adScheduler.getFallbackAdType(5));
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the InitTask result when the value is usable. It marks the player ready for
     * onResume's ad logic, initializes adScheduler and optionally resets it. It then loads the
     * first banner network that nextAdType picks and, when AppConfig.showAdsOnResume is set, tries
     * an interstitial subject to the usual checks.
     */
    public final void initPlayer(final boolean resetAds) {
        playerInitialized = true;
        adScheduler.init(this);

        if (resetAds) {
            adScheduler.reset();
        }
        updateAdTypeLoad(adScheduler.nextAdType());

        if (AppConfig.showAdsOnResume) {
            showInterstitialIfNeeded(false);
        }
    }

    /**
     * Central banner dispatcher. Each banner loader calls back here with adScheduler.getAdType(its
     * own number) when it fails, so failures walk from network to network. For example, a failed
     * Facebook banner calls getAdType(3), and whatever number that returns is loaded next. A
     * number outside 1 to 5 leaves no banner and hides the placeholder; a monkey test forces
     * StartApp.
     */
    public final void updateAdTypeLoad(int adType) {
        if (!canShowAds()) {
            updateAdContainer(null, Boolean.FALSE);
            return;
        }

        if (ReferencesRealisticallyAttacked.isRunningMonkeyTest()) {
            adType = 2;
        }

        switch (adType) {
            case 1:
                loadAdMobBanner();
                break;

            case 2:
                loadStartAppBanner();
                break;

            case 3:
                loadFacebookBanner();
                break;

            case 4:
                loadMopubBanner();
                break;

            case 5:
                loadAppLovinBanner();
                break;

            default:
                updateAdContainer(null, Boolean.FALSE);
        }
    }

    /**
     * Queues the callback and starts the AppLovin SDK. The listener sets appLovinReady before
     * draining the queue, so each queued loader proceeds past its check. On KitKat and lower it
     * returns before queueing, so the callback never runs. Each call made before initialization
     * completes adds another callback and calls initializeSdk again.
     */
    public void initAppLovin(Callable<Void> callback) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return;
        }

        if (appLovinCallbacks == null) {
            appLovinCallbacks = new ArrayList<>();
        }
        appLovinCallbacks.add(callback);

        // Sets an empty data processing options array in the Audience Network settings before
        // AppLovin starts.
        AdSettings.setDataProcessingOptions(new String[0]);

        AppLovinSdk.getInstance(this).setMediationProvider(StringResolver.resolve(this, R.string.BerlinAtanasoffberryThinkSimplest));
        AppLovinSdk.initializeSdk(
                this,
                new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                        appLovinReady = true;
                        try {
                            if (appLovinCallbacks != null) {
                                for (Callable<Void> call : appLovinCallbacks) {
                                    call.call();
                                }
                            }
                            if (appLovinCallbacks != null) {
                                appLovinCallbacks.clear();
                            }
                            appLovinCallbacks = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Interstitial dispatcher mirroring updateAdTypeLoad: 1 AdMob, 2 StartApp, 3 Facebook, 4
     * MoPub, 5 AppLovin, and any other number shows nothing. Each network's failure path calls
     * back here with adScheduler.getFallbackAdType of its own number. Unlike the banner path, it
     * does not consult canShowAds.
     */
    public final void showInterstitialForType(int adType) {
        if (ReferencesRealisticallyAttacked.isRunningMonkeyTest()) {
            adType = 2;
        }

        switch (adType) {
            case 1:
                loadAdMobInterstitial();
                break;

            case 2:
                loadStartAppInterstitial();
                break;

            case 3:
                showFacebookInterstitial();
                break;

            case 4:
                loadMopubInterstitial();
                break;

            case 5:
                showAppLovinInterstitial();
                break;
        }
    }

    /**
     * Initializes Audience Network once per activity. On API 23 (Marshmallow) and lower it returns
     * without initializing and leaves audienceNetworkInitialized false. An exception from
     * initialize also leaves the flag false, so a later loader tries again.
     */
    public void initAudienceNetwork() {
        if (audienceNetworkInitialized) {
            return;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return;
        }

        try {
            AudienceNetworkAds.initialize(this);
            audienceNetworkInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner loader for network 3. If the SDK is not marked initialized, it runs the
     * install-source check and either moves to the next banner network or initializes
     * synchronously. Unlike AdMob, it then carries on and loads in the same call.
     */
    public final void loadFacebookBanner() {
        if (!audienceNetworkInitialized) {
            boolean validSource;
            if (AppConfig.verifyInstallSource) {
                validSource = false;
                try {
                    validSource = ReferencesRealisticallyAttacked.isInstallSourceValid(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                validSource = true;
            }

            if (!validSource) {
                updateAdTypeLoad(adScheduler.getAdType(3));
                return;
            }
            initAudienceNetwork();
        }

        try {
            facebookBanner =
                    new AdView(this, getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
            updateAdContainer(null, Boolean.TRUE);

            // The listener travels with the load config. A click sets adShown; an error destroys
            // the view and requests the next banner network for type 3.
            AdView.AdViewLoadConfigBuilder configBuilder =
                    facebookBanner
                            .buildLoadAdConfig()
                            .withAdListener(
                                    new com.facebook.ads.AdListener() {
                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            adShown = true;
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                        }

                                        @Override
                                        public void onError(Ad ad, com.facebook.ads.AdError error) {
                                            if (facebookBanner != null) {
                                                facebookBanner.destroy();
                                                facebookBanner = null;
                                            }

                                            updateAdTypeLoad(adScheduler.getAdType(3));
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                        }
                                    });
            facebookBanner.loadAd(configBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the fullscreen icon and its clickable frame inside fullPlayerView, then wires the
     * frame to toggleFullscreen. fullPlayerView must already be bound, which bindViews does before
     * calling this.
     */
    public final void bindFullscreenViews() {
        fullscreenIcon =
                fullPlayerView.findViewById(R.id.isfahanperiodancientparticularflowers);
        fullscreenButton =
                fullPlayerView.findViewById(R.id.crouchubiquitousflowerspositions);

        fullscreenButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        toggleFullscreen(view);
                    }
                });
    }

    /**
     * Interstitial for network 3. Before initialization, a failed install-source check calls
     * showInterstitialForType with adScheduler.getAdType(3). Otherwise the SDK is initialized in
     * line and an interstitial is loaded with the stored or default id. An error moves to the
     * fallback network for 3, and a display records the shown time.
     */
    public final void showFacebookInterstitial() {
        if (!audienceNetworkInitialized) {
            boolean validSource;
            if (AppConfig.verifyInstallSource) {
                validSource = false;
                try {
                    validSource = ReferencesRealisticallyAttacked.isInstallSourceValid(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                validSource = true;
            }

            if (!validSource) {
                showInterstitialForType(adScheduler.getAdType(3));
                return;
            }
            initAudienceNetwork();
        }

        try {
            com.facebook.ads.InterstitialAd interstitialAd =
                    new com.facebook.ads.InterstitialAd(this, getFacebookInterstitialId());
            interstitialAd.loadAd(
                    interstitialAd
                            .buildLoadAdConfig()
                            .withAdListener(
                                    new InterstitialAdListener() {
                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            adShown = true;
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                        }

                                        @Override
                                        public void onError(Ad ad, com.facebook.ads.AdError error) {
                                            showInterstitialForType(adScheduler.getFallbackAdType(3));
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                        }

                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                            saveAdShownTime();
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                        }
                                    })
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the black, full-screen, title-less dialog that hideSecondaryPanel fills with the
     * player. Its back press first moves the player back into the panel, then runs the dialog's
     * default back handling, which dismisses it.
     */
    public final void createFullscreenDialog() {
        this.fullscreenDialog =
                new Dialog(
                        this,
                        android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                    @Override
                    public void onBackPressed() {
                        if (isFullscreen) {
                            exitFullscreen();
                        }
                        super.onBackPressed();
                    }
                };
    }

    /**
     * Runs ConsentTask and reacts to its three outcomes with dialogs kept in alertDialog. Keeping
     * them there lets each new dialog dismiss the one before, and lets onDestroy close whichever
     * is left.
     */
    public final void runConsentFlow() {
        ConsentTask.Listener consentListener = new ConsentTask.Listener() {
            // Adds a non-cancelable WaitDialogFragment through a plain fragment transaction;
            // onConsentDeclined posts this to mainHandler so the commit happens on the main
            // thread.
            private void showWaitDialog() {
                DialogFragment dialog = new WaitDialogFragment();
                dialog.setCancelable(false);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(dialog, null);
                transaction.commit();
            }

            @Override
            public void onConsentGranted() {
                try {
                    // alertDialog is null until the first dialog is built; the resulting exception
                    // is caught and logged so the new dialog still appears.
                    alertDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(NotIndefiniteWaybackLess.this);
                    dialog.setTitle(StringResolver.resolve(NotIndefiniteWaybackLess.this,
                            R.string.SeesTodayIntroducedPascal));
                    dialog.setMessage(
                            StringResolver.resolve(NotIndefiniteWaybackLess.this, R.string.LorenzJustLabsResponse));
                    dialog.setCancelable(true);
                    alertDialog = dialog.create();
                    if (!isFinishing()) {
                        alertDialog.show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onConsentDeclined() {
                try {
                    alertDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                mainHandler.post(new Runnable() {
                    public void run() {
                        showWaitDialog();
                    }
                });
            }

            @Override
            public void onConsentError() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(NotIndefiniteWaybackLess.this);
                dialog.setTitle(StringResolver.resolve(NotIndefiniteWaybackLess.this,
                        R.string.InterpretationGlossaryRemove));
                dialog.setCancelable(false);
                alertDialog = dialog.create();
                if (!isFinishing()) {
                    alertDialog.show();
                }
            }
        };
        new ConsentTask(consentListener).execute(new String[0]);
    }

    /**
     * Queues the callback and starts Audience Network with an init listener. Only when that
     * listener reports does initMopubSdk start MoPub, with a configuration keyed by the MoPub
     * banner id. On KitKat and lower it returns before queueing, so the callback never runs.
     */
    public void initMopub(Callable<Void> callback) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return;
        }

        final SdkConfiguration.Builder sdkConfiguration =
                new SdkConfiguration.Builder(getMopubBannerId());
        if (mopubCallbacks == null) {
            mopubCallbacks = new ArrayList<>();
        }
        mopubCallbacks.add(callback);

        AudienceNetworkAds.InitSettingsBuilder initSettingsBuilder = AudienceNetworkAds.buildInitSettings(this);
        initSettingsBuilder
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult result) {
                        initMopubSdk(sdkConfiguration, result);
                    }
                })
                .initialize();
    }

    /**
     * Banner loader for network 4, following the AppLovin pattern: a version check, lazy
     * initialization through initMopub, then a fresh MoPubView with MoPubAdSize.HEIGHT_50. A
     * banner failure stops refresh, destroys the view, moves to the next network for 4 and hides
     * the placeholder.
     */
    public void loadMopubBanner() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            updateAdTypeLoad(adScheduler.getAdType(4));
            return;
        }
        if (!mopubInitialized) {
            initMopub(
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return loadMopubBannerTask();
                        }
                    });
            return;
        }

        try {
            mopubBanner = new MoPubView(this);
            updateAdContainer(null, Boolean.TRUE);

            mopubBanner.setAdUnitId(getMopubBannerId());
            mopubBanner.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
            mopubBanner.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerClicked(MoPubView moPubView) {
                    adShown = true;
                }

                @Override
                public void onBannerCollapsed(MoPubView moPubView) {
                }

                @Override
                public void onBannerExpanded(MoPubView moPubView) {
                }

                @Override
                public void onBannerFailed(
                        MoPubView moPubView, MoPubErrorCode errorCode) {
                    if (mopubBanner != null) {
                        mopubBanner.pauseAutoRefresh();
                        mopubBanner.destroy();
                        mopubBanner = null;
                    }

                    updateAdTypeLoad(adScheduler.getAdType(4));
                    updateAdContainer(null, Boolean.FALSE);
                }

                @Override
                public void onBannerLoaded(MoPubView moPubView) {
                }
            });

            if (mopubBanner != null) {
                mopubBanner.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the player panel, the static playerContainer, the mini controls and the full player
     * view, colors the container from the theme and wires its buttons. The fullscreen pieces are
     * set up only after fullPlayerView is found, because bindFullscreenViews searches inside it.
     */
    public final void bindViews() {
        this.playerPanel = findViewById(R.id.responsetransistormanual);
        playerContainer = findViewById(R.id.tomcrowellcollierengine);
        miniPlayerControls = findViewById(R.id.unprocessedquevedoscompatible);
        fullPlayerView = findViewById(R.id.veryburkslabeled);
        fullPlayerView.setBackgroundColor(Color.BLACK);

        try {
            // The four theme attributes are paired by position with the four fallback color
            // resources. The resulting array is used as follows: index 0 for the container
            // background, 1 for the title text, 2 for the button tint and 3 for the button text.
            int[] attrs =
                    new int[]{
                            R.attr.colorPrimary,
                            android.R.attr.textColorPrimary,
                            R.attr.colorPrimaryDark,
                            R.attr.customAttrColorPrimaryLight
                    };

            int[] fallback =
                    new int[]{
                            R.color.customColorPrimaryLight,
                            R.color.customColorTextPrimaryBlack,
                            R.color.customColorPrimaryDark,
                            R.color.customColorTextPrimaryWhite
                    };

            int[] themeColors = ReferencesRealisticallyAttacked.resolveThemeColors(this, attrs, fallback);

            playerContainer.setBackgroundColor(themeColors[0]);
            ViewCompat.setBackgroundTintList(
                    playerContainer.findViewById(R.id.highlevelmillertherefore),
                    ColorStateList.valueOf(themeColors[2]));
            ((TextView) playerContainer.findViewById(R.id.assemblesperiodicallygenerallyledinitialize))
                    .setTextColor(themeColors[1]);
            ((Button) playerContainer.findViewById(R.id.highlevelmillertherefore))
                    .setTextColor(themeColors[3]);
        } catch (Exception e) {
            // A failure while coloring is logged, so the fullscreen setup and the button wiring
            // below still happen.
            e.printStackTrace();
        }

        bindFullscreenViews();
        createFullscreenDialog();

        Button shareButton = findViewById(R.id.highlevelmillertherefore);
        shareButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        onShareClick(v);
                    }
                });
        shareButton.setText(StringResolver.resolve(this, R.string.InstructionClubsPcs));
        ImageView fullscreenBtn =
                findViewById(R.id.ovenrequirehumansoftcammicrocode);

        fullscreenBtn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        onFullscreenToggle(v);
                    }
                });

        miniPlayerControls.setRepeatToggleModes(3);
        fullPlayerView.setRepeatToggleModes(3);
        // The full player's controls hide after 3000 ms (three seconds) without interaction.
        fullPlayerView.setControllerShowTimeoutMs(3000);
    }

    /**
     * Interstitial for network 4. On KitKat and lower it moves straight to the fallback network.
     * Otherwise it initializes MoPub lazily, then loads a MoPubInterstitial whose failure moves to
     * the fallback network for 4 and whose shown event records the time.
     */
    public void loadMopubInterstitial() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            showInterstitialForType(adScheduler.getFallbackAdType(4));
            return;
        }

        if (!mopubInitialized) {
            initMopub(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return loadMopubInterstitialTask();
                }
            });
            return;
        }

        try {
            MoPubInterstitial interstitial = new MoPubInterstitial(this, getMopubInterstitialId());
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    adShown = true;
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                }

                @Override
                public void onInterstitialFailed(
                        MoPubInterstitial interstitial,
                        MoPubErrorCode errorCode) {
                    showInterstitialForType(adScheduler.getFallbackAdType(4));
                }

                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    saveAdShownTime();
                }
            });
            interstitial.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-time StartApp setup. It builds the ad preferences from AppConfig2's latitude and
     * longitude, initializes the SDK with the stored or default app id, turns off its splash and
     * automatic interstitials, and passes consent as false. The flag is set only after every call
     * succeeds, so after a failure the next loader tries again.
     */
    public final void initStartApp() {
        if (startAppInitialized) {
            return;
        }
        try {
            startAppPrefs =
                    new AdPreferences()
                            .setLatitude(AppConfig2.getInstance(this).latitude)
                            .setLongitude(AppConfig2.getInstance(this).longitude);

            StartAppSDK.init(this, getStartAppId(), false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
            StartAppAd.enableConsent(this, false);
            startAppInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the g.c builder with six resolved strings and the value 4.0, and gives it a
     * callback that forwards the entered text to sendFeedback. It takes the result of z() as the
     * dialog and shows it unless the activity is finishing.
     */
    public final void showFeedbackDialog() {
        g.c dialog = new g.c(this);
        dialog.I(StringResolver.resolve(this, R.string.AddressGreekRise));
        dialog.D(StringResolver.resolve(this, R.string.ChipsXmlReportCommissioned));
        dialog.B(StringResolver.resolve(this, R.string.ExponentialsAreBetween));
        dialog.A(StringResolver.resolve(this, R.string.ChallengedSwadeBombes));
        dialog.C(StringResolver.resolve(this, R.string.EmittercoupledGeorgeExpress));
        dialog.G(StringResolver.resolve(this, R.string.StanfordInitiallyQuicklyStack));
        dialog.H(4.0F);
        dialog.F(feedback -> sendFeedback(feedback));
        g ratingDialog = dialog.z();
        if (!isFinishing()) {
            ratingDialog.show();
        }
    }

    /**
     * Builds the main screen once InitTask finishes: the toolbar, themed tabs bound to a ViewPager
     * with a fresh TabPagerAdapter, the ad container, the clickable title and the playback
     * receiver. Then it binds the player views. If the shared player is already playing, it
     * restores the matching player view and the first song's title. runChecks decides whether the
     * rating dialog logic runs.
     */
    public final void setupMainUi(boolean runChecks) {
        playbackMode = true;

        Toolbar toolbar = findViewById(R.id.rexxfedericoprogramcitationgeneralpurposeconvey);
        setSupportActionBar(toolbar);

        final ApplicationUnitAmbiguityChoice appBar = findViewById(R.id.kermitkleinastronomicalcolleaguesterminals);
        TabLayout tabs = findViewById(R.id.principessnapdragoninputoutputruletextbased);

        int[] themeColors = ReferencesRealisticallyAttacked.resolveThemeColors(
                this,
                new int[]{R.attr.colorPrimary, android.R.attr.textColorPrimary,
                        android.R.attr.textColorSecondary},
                new int[]{R.color.customColorPrimary, R.color.customColorTextPrimaryBlack,
                        R.color.customColorTextSecondaryBlack});

        tabs.setBackgroundColor(themeColors[0]);
        // setTabTextColors takes the normal color first and the selected color second, so index 2
        // (secondary text) colors unselected tabs and index 1 the selected one.
        tabs.setTabTextColors(themeColors[2], themeColors[1]);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), false);

        viewPager = findViewById(R.id.greaterresistorsfuegisums);
        viewPager.setAdapter(pagerAdapter);
        tabs.setupWithViewPager(viewPager);

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab calls setExpanded(true, true) on the app bar view.
                if (appBar != null) {
                    appBar.setExpanded(true, true);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        adContainer = findViewById(R.id.heavykilowattsdistributeworkingoxford);

        TextView adPlaceholderText = findViewById(R.id.pointsmixingfactoryminiaturized);
        adPlaceholderText.setText(StringResolver.resolve(this, R.string.NumericIssuesOriginal));

        titleView = findViewById(R.id.assemblesperiodicallygenerallyledinitialize);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick(v);
            }
        });

        // Registered only once per instance. onDestroy unregisters it and resets the field, so
        // running setupMainUi again does not add a second receiver.
        if (playbackReceiver == null) {
            playbackReceiver = new PlaybackReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(playbackReceiver,
                    new IntentFilter(
                            StringResolver.resolve(this, R.string.VectorsAcquisitionFirstpersonEhealth)));
        }

        bindViews();

        // When the shared player is already playing, the panel is shown in the mode given by
        // BjtGoesConsumerClock.videoMode, and the title shows the first entry of its song list
        // when that list is not empty.
        if (BjtGoesConsumerClock.player != null && BjtGoesConsumerClock.player.getPlayWhenReady()) {
            updatePlayerVisibility(BjtGoesConsumerClock.videoMode);
            if (BjtGoesConsumerClock.songs != null && BjtGoesConsumerClock.songs.size() > 0) {
                titleView.setText(BjtGoesConsumerClock.songs.get(0).title);
            }
        }

        if (runChecks) {
            showRatingDialog();
        }
    }

    public void updateToolbar(String title, boolean showBackButton) {
        Toolbar toolbar = findViewById(R.id.rexxfedericoprogramcitationgeneralpurposeconvey);
        toolbar.invalidate();
    }

    /**
     * Runs scanFileForFlag on a new thread so the file read does not block the UI.
     */
    public void runFirstRunChecksAsync() {
        new Thread(new Runnable() {
            public void run() {
                scanFileForFlag();
            }
        }).start();
    }

    /**
     * Shows the player panel in one of two modes. Video mode attaches the shared player to
     * fullPlayerView, keeps the screen on and tags playerContainer with 1. Audio mode attaches the
     * player to the mini controls and clears the tag. The player is detached from the hidden view
     * first, so only one view drives it. Nothing happens before bindViews has set playerPanel.
     */
    public void updatePlayerVisibility(boolean videoMode) {
        try {
            if (playerPanel != null) {
                playerPanel.setVisibility(View.VISIBLE);
                if (videoMode) {
                    miniPlayerControls.setVisibility(View.GONE);
                    miniPlayerControls.setPlayer(null);
                    fullPlayerView.setVisibility(View.VISIBLE);
                    fullPlayerView.setPlayer(BjtGoesConsumerClock.player);
                    fullPlayerView.setKeepScreenOn(true);
                    playerContainer.setTag(Integer.valueOf(1));
                } else {
                    fullPlayerView.setVisibility(View.GONE);
                    fullPlayerView.setPlayer(null);
                    miniPlayerControls.setVisibility(View.VISIBLE);
                    miniPlayerControls.setPlayer(BjtGoesConsumerClock.player);
                    playerContainer.setTag(null);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the promo flag is on and the promo with the stored id has not been marked seen.
     * The seen key is a resolved prefix followed by the id: with id 3 the key ends in "3", and a
     * new id produces a fresh key that starts out unseen.
     */
    public boolean shouldShowPromo() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean active = prefs
                .getBoolean(
                        StringResolver.resolve(this, R.string.VacuumBbcEck), false);
        int id = prefs.getInt(
                StringResolver.resolve(this, R.string.ServerSilvioCacheWaveformsMostly), 0);
        boolean seen = prefs.getBoolean(
                StringResolver.resolve(this, R.string.ApplianceHttpDawonReduced) + id, false);
        return active && !seen;
    }

    /**
     * With forceShow it shows the current network's interstitial without checks. Otherwise it
     * requires both isAdEligible and isSessionOldEnough, the latter meaning more than 200 seconds
     * since the last shown interstitial.
     */
    public void showInterstitialIfNeeded(boolean forceShow) {
        if (!forceShow) {
            if (isAdEligible() && isSessionOldEnough()) {
                showInterstitialForType(adScheduler.currentAdType());
            }
        } else {
            showInterstitialForType(adScheduler.currentAdType());
        }
    }

    /**
     * False until bindViews has set playerPanel.
     */
    public boolean isPlayerVisible() {
        return playerPanel != null && playerPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Counts this launch and shows the share prompt on every fifth launch unless the user chose to
     * suppress it; every tenth launch ignores that choice. After suppression, launches 5 and 15
     * are skipped while 10 and 20 still show it; launches that are not multiples of 5 never show
     * it. Exceptions are logged, so a failure here never blocks setupMainUi.
     */
    public final void showRatingDialog() {
        try {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean suppress = prefs.getBoolean(
                    StringResolver.resolve(this, R.string.DefinedDevelopContainsDecode), false);
            int seed = incrementLaunchCount();
            if (seed % 10 == 0) {
                suppress = false;
            }

            if (seed % 5 == 0 && !suppress) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(
                        StringResolver.resolve(this, R.string.EmergingLondonMany));
                dialog.setMessage(
                        StringResolver.resolve(this, R.string.ConditionerMonitorNetworkingEnable));
                // Negative only closes the dialog, neutral closes it and stores the suppression
                // choice, and positive closes it and opens the share chooser.
                dialog.setNegativeButton(
                        StringResolver.resolve(this, R.string.UnscrupulousMachineSimplerElecSteps),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissDialog(dialog, which);
                            }
                        });

                dialog.setNeutralButton(
                        StringResolver.resolve(this, R.string.ShooterIntegratedRarelyEverPcs),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissAndRemember(
                                        prefs,
                                        dialog,
                                        which);
                            }
                        });

                dialog.setPositiveButton(
                        StringResolver.resolve(this, R.string.KarlMediaVeryUsable),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissAndShare(dialog, which);
                            }
                        });

                // Not cancelable, so the dialog closes only through one of its three buttons.
                dialog.setCancelable(false);
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner loader for network 2. StartApp is initialized synchronously if needed and the
     * placeholder is hidden. The banner view is added to the container only when an ad arrives; a
     * failure asks for the next network for 2.
     */
    public final void loadStartAppBanner() {
        if (!startAppInitialized) {
            initStartApp();
        }
        try {
            updateAdContainer(null, Boolean.FALSE);
            Banner banner = new Banner(this, startAppPrefs, new BannerListener() {
                @Override
                public void onClick(View view) {
                    adShown = true;
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    updateAdTypeLoad(adScheduler.getAdType(2));
                }

                @Override
                public void onImpression(View view) {
                }

                @Override
                public void onReceiveAd(View view) {
                    updateAdContainer(view, Boolean.FALSE);
                }
            });
            banner.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a StartApp interstitial and shows it as soon as it arrives; a failure moves to the
     * fallback network for 2. No shown time is recorded on this path.
     */
    public final void loadStartAppInterstitial() {
        if (!startAppInitialized) {
            initStartApp();
        }
        try {
            final StartAppAd startAppAd = new StartAppAd(this);
            startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                    startAppAd.showAd();
                }

                @Override
                public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                    showInterstitialForType(adScheduler.getFallbackAdType(2));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openLicenseScreen() {
        new LicenseActivity(this);
    }

    /**
     * Prepares to watch for the install result, then opens the system installer. The package name
     * is read from the archive at the stored path, so updateReceiver can recognize it;
     * updateReceiver must already exist, which showUpdateScreen ensures. From Android N the file
     * goes in as a URI from getFileUri; on older versions it goes in as a file URI with a resolved
     * MIME type.
     */
    public final void installApk(File file) {
        packageName = getPackageManager().getPackageArchiveInfo(
                ReferencesRealisticallyAttacked.getStoragePath(this), PackageManager.GET_ACTIVITIES).packageName;
        updateFilter = new IntentFilter();
        updateFilter.addAction(StringResolver.resolve(this, R.string.AixAmplifierMicroprocessorsResources));
        updateFilter.addDataScheme(StringResolver.resolve(this, R.string.HuffMemoryEbook));
        // The receiver is registered before the installer starts, so the package event that
        // follows installation reaches it.
        registerReceiver(updateReceiver, updateFilter);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent installIntent = new Intent("android.intent.action.INSTALL_PACKAGE");
                installIntent.setData(ReferencesRealisticallyAttacked.getFileUri(this, file));
                installIntent.setFlags(268435457);
                startActivity(installIntent);
            } else {
                Intent installIntent = new Intent("android.intent.action.VIEW");
                installIntent.setDataAndType(Uri.fromFile(file),
                        StringResolver.resolve(this, R.string.GuardianPoliticalConventionalRasterApplication));
                installIntent.setFlags(268435457);
                startActivity(installIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback everywhere and returns true only if the player panel was visible and has now
     * been hidden. It clears keep-screen-on, pauses the shared player if it was playing, asks the
     * playlist page to stop, and hides the panel.
     */
    public boolean pausePlayback(boolean forceMute) {
        boolean hideInterface = false;
        ReferencesRealisticallyAttacked.setKeepScreenOn(this, false);
        if (BjtGoesConsumerClock.player != null && BjtGoesConsumerClock.player.getPlayWhenReady()) {
            BjtGoesConsumerClock.player.setPlayWhenReady(false);
        }

        if (pagerAdapter != null && pagerAdapter.getItem(0) instanceof PlaylistFragment) {
            ((PlaylistFragment) pagerAdapter.getItem(0)).stopPlayback();
        }

        if (isPlayerVisible()) {
            hideMiniPlayer();
            hideInterface = true;
        }

        return hideInterface;
    }

    /**
     * Runs once storage permission is settled. Each step is guarded, so a failure in service setup
     * or in the reflective lookup does not stop the rest. That lookup loads a class named by a
     * resource, builds it with this Context, and stores the String returned by a named method in
     * ReferencesRealisticallyAttacked.pendingText. It then initializes components and the session
     * and starts InitTask, whose callbacks build the UI and start the player.
     */
    public final void initializeApp() {
        try {
            app.initServices();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Constructor<?> ctor = Class.forName(StringResolver.resolve(this, R.string.CommonlyAdvancesConverted))
                    .getConstructor(Context.class);
            ContextWrapper wrapper = (ContextWrapper) ctor.newInstance(this);
            ReferencesRealisticallyAttacked.pendingText = (String) wrapper.getClass()
                    .getDeclaredMethod(StringResolver.resolve(this, R.string.SectionsParallelFossumFosteredBush))
                    .invoke(wrapper);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        app.initComponents();
        app.initSession();

        runDataTask(new TaskCallback() {
            @Override
            public void onFinished() {
                // Order: the background file scan starts, the UI is built together with the rating
                // check, and only then does runFirstRunChecks run, which may relink tracks and
                // check for updates.
                runFirstRunChecksAsync();
                setupMainUi(true);
                runFirstRunChecks();
            }

            @Override
            public void onResult(Object value, boolean firstRun) {
                // In restricted mode the result is forced to -1, so the player and its ads are not
                // started.
                if (AppConfig2.getInstance(NotIndefiniteWaybackLess.this).isRestricted) {
                    value = -1;
                }

                // A null result or -1 leaves the player uninitialized, which also keeps onResume
                // from attempting interstitials.
                if (value != null && !value.equals(-1)) {
                    initPlayer(false);
                }
            }
        });
    }

    /**
     * Pick events go only to the playback page; the playlist page is not told.
     */
    public final void dispatchTrackPick(
            SavedTrack track,
            PlaylistFragment fragment,
            PlaybackListener playback,
            Context ctx) {
        if (playback != null) {
            playback.onTrackPick(track);
        }
    }

    /**
     * Download requests go only to the playlist page; a missing page means the event is dropped.
     */
    public final void dispatchTrackDownload(
            SavedTrack track,
            PlaylistFragment fragment,
            PlaybackListener playback,
            Context ctx) {
        if (fragment != null) {
            fragment.onTrackDownload(track);
        }
    }

    /**
     * Re-points stored tracks that are not under the resolved storage prefix. A track counts as in
     * place when the location it uses starts with that prefix, and all others are collected. If
     * the stored storage path is itself under the prefix, matching is done by file name in that
     * document tree on a worker thread. Otherwise each collected track is looked up in MediaStore
     * by its location and, when found, stored as the content URI plus the row id.
     */
    public final void relinkTracks() {
        List<SavedTrack> tracks = AccountDatabase.getInstance(this).getAllTracks();
        final List<SavedTrack> orphaned = new ArrayList<>();
        final String dirUri = StringResolver.resolve(this, R.string.SunosSpeakersOrderMayjune);

        for (SavedTrack track : tracks) {
            // Worked cases: a file-path track under the prefix is skipped, and so is a
            // document-URI track whose URI is under it. A document-URI track whose URI is outside
            // the prefix is collected even if its file path is inside. A file-path track outside
            // the prefix is collected.
            if (track.usesDocumentUri || track.filePath.startsWith(dirUri)) {
                if (!track.usesDocumentUri && track.filePath.startsWith(dirUri)) {
                    continue;
                }
                if (track.usesDocumentUri && track.documentUri.startsWith(dirUri)) {
                    continue;
                }
            }
            orphaned.add(track);
        }

        if (orphaned.size() > 0) {
            final int[] index = new int[]{0};

            String storedPath = ReferencesRealisticallyAttacked.getStoredPathOrDefault(this);
            if (storedPath.startsWith(StringResolver.resolve(this, R.string.SunosSpeakersOrderMayjune))) {
                final DocumentFile storageDir = DocumentFile
                        .fromTreeUri(this, Uri.parse(storedPath));
                // The tree must be both readable and writable; otherwise nothing is relinked on
                // this run.
                if (storageDir != null && storageDir.canRead() && storageDir.canWrite()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            relinkDocumentFiles(index, orphaned, storageDir);
                        }
                    }).start();
                }
            } else {
                // The selection is the DATA column followed by two resolved fragments, and each
                // track's location is passed as the single selection argument.
                String audioSelection = MediaStore.Audio.Media.DATA
                        + StringResolver.resolve(this, R.string.AutomateSexagesimalListsNoise)
                        + StringResolver.resolve(this, R.string.LanguagesErricosContainersDioptra);

                // The first pass handles file-path tracks against the content URI from
                // getMediaContentUri(true). The second pass handles document-URI tracks, using
                // getMediaContentUri(false) and the document URI as the argument.
                for (SavedTrack track : orphaned) {
                    if (!track.usesDocumentUri) {
                        Cursor cursor = getContentResolver().query(
                                ReferencesRealisticallyAttacked.getMediaContentUri(true),
                                new String[]{MediaStore.Audio.Media._ID},
                                audioSelection,
                                new String[]{track.filePath},
                                null);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    Uri mediaUri = Uri.withAppendedPath(
                                            ReferencesRealisticallyAttacked.getMediaContentUri(true),
                                            cursor.getString(0));
                                    AccountDatabase db = AccountDatabase.getInstance(this);
                                    db.updateTrackUri(track, mediaUri.toString());
                                }
                            } catch (Throwable throwable) {
                                // On any error the cursor is closed quietly and the error
                                // rethrown; on the normal path it is closed just after this block.
                                try {
                                    cursor.close();
                                } catch (Throwable closeError) {
                                }
                                throw throwable;
                            }
                        }

                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                for (SavedTrack track : orphaned) {
                    if (track.usesDocumentUri) {
                        Cursor cursor = getContentResolver().query(
                                ReferencesRealisticallyAttacked.getMediaContentUri(false),
                                new String[]{MediaStore.Audio.Media._ID},
                                audioSelection,
                                new String[]{track.documentUri},
                                null);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    Uri mediaUri = Uri.withAppendedPath(
                                            ReferencesRealisticallyAttacked.getMediaContentUri(false),
                                            cursor.getString(0));
                                    AccountDatabase db = AccountDatabase.getInstance(this);
                                    db.updateTrackUri(track, mediaUri.toString());
                                }
                            } catch (Throwable throwable) {
                                try {
                                    cursor.close();
                                } catch (Throwable closeError) {
                                }
                                throw throwable;
                            }
                        }

                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }

    public final void dispatchTrackSelect(
            SavedTrack track,
            PlaylistFragment fragment,
            PlaybackListener playback,
            Context ctx) {
        if (fragment != null) {
            fragment.onTrackSelect(track);
        }
        if (playback != null) {
            playback.onTrackSelect(track);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that becomes false.
     */
    public final boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void dispatchTrackMove(
            SavedTrack track,
            PlaylistFragment fragment,
            PlaybackListener playback,
            Context ctx) {
        if (fragment != null) {
            fragment.onTrackMove(track);
        }

        if (playback != null) {
            playback.onTrackMove(track);
        }
    }

    /**
     * Runs only on Android Q or later. relinkTracks is called whether or not a writable persisted
     * grant matching the stored path is found; the match only decides which of the two calls runs.
     */
    public final void checkPersistedUris() {
        if (ReferencesRealisticallyAttacked.isAndroidQOrLater()) {
            List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
            Uri uri = Uri.parse(ReferencesRealisticallyAttacked.getStoredPathOrDefault(this));
            for (int i = 0; i < persistedUriPermissions.size(); i++) {
                if (persistedUriPermissions.get(i).getUri() == uri) {
                    UriPermission permission = persistedUriPermissions.get(i);
                    if (permission.isWritePermission()
                            && uri.toString().startsWith(StringResolver.resolve(this, R.string.SunosSpeakersOrderMayjune))) {
                        relinkTracks();
                        return;
                    }
                }
            }
            relinkTracks();
        }
    }

    public final void dispatchTrackLoad(
            SavedTrack track,
            PlaylistFragment fragment,
            PlaybackListener playback,
            Context ctx) {
        if (fragment != null) {
            fragment.onTrackLoad(track);
        }

        if (playback != null) {
            playback.onTrackLoad(track, ctx);
        }
    }

    /**
     * Returns true when write access to external storage is already granted. Otherwise it shows a
     * non-cancelable dialog and returns false, so onCreate does not initialize. Granting starts
     * the system request with code 1, whose answer arrives in onRequestPermissionsResult; the
     * neutral button closes the activity.
     */
    public final boolean checkStoragePermission() {
        final ArrayList<String> permissions = new ArrayList<>();
        boolean needPermission = false;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
            needPermission = true;
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        if (needPermission) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(
                    StringResolver.resolve(this, R.string.AssemblerClusterFactsSubscription));
            builder.setMessage(
                    StringResolver.resolve(this, R.string.AfricaRadionavigationPilotBehindCohen));
            builder.setPositiveButton(
                    StringResolver.resolve(this, R.string.KerwinDisplayportPulleysCookeyarboroughPolymath),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestStoragePermission(permissions, dialog, which);
                        }
                    });

            builder.setNeutralButton(
                    StringResolver.resolve(this, R.string.ChallengedSwadeBombes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dismissAndExit(dialog, which);
                        }
                    });

            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setCancelable(false);
            builder.create().show();
            return false;
        }

        return true;
    }

    /**
     * The playlist page receives only the two numbers; the playback page gets everything plus the
     * context. PlaybackReceiver passes its count extra as channel and its progress extra as
     * amplitude.
     */
    public final void dispatchAudioEvent(
            String audioFormat,
            String context,
            int channel,
            int amplitude,
            String extra,
            PlaylistFragment fragment,
            PlaybackListener playback,
            Context ctx) {
        if (fragment != null) {
            fragment.onAudioEvent(channel, amplitude);
        }

        if (playback != null) {
            playback.onAudioEvent(audioFormat, context, channel, amplitude,
                    extra, ctx);
        }
    }

    /**
     * Starts InitTask with no arguments; its results come back through the callback, as used by
     * initializeApp.
     */
    public final void runDataTask(TaskCallback callback) {
        new InitTask(this, callback).execute(new Integer[0]);
    }

    public final void dispatchTrackAdd(
            SavedTrack track,
            PlaylistFragment fragment,
            PlaybackListener playback,
            Context ctx) {
        if (fragment != null) {
            fragment.onTrackAdd(track);
        }
        if (playback != null) {
            playback.onTrackAdd(track, ctx);
        }
    }

    /**
     * Runs on a new thread. Unless force is set, it returns early when fewer than
     * maxCheckIntervalSeconds have passed since the stored check time. When a server reply is
     * cached, it replays that reply instead of asking again. Otherwise it posts pendingText and a
     * language code to a resolved URL and acts on the "a" status field of the JSON reply. The
     * check time is rewritten after each handled reply or error, which throttles the next call.
     */
    public final void checkForUpdates(
            final boolean force,
            final int maxCheckIntervalSeconds) {
        new Thread() {
            // Runs on the main thread through mainHandler, rebuilding the stored reply and showing
            // its dialog; a malformed reply is only logged.
            private void loadCachedConfig() {
                try {
                    String storedResponse = PreferenceManager
                            .getDefaultSharedPreferences(NotIndefiniteWaybackLess.this)
                            .getString(
                                    StringResolver.resolve(
                                            NotIndefiniteWaybackLess.this,
                                            R.string.SuppliesAfricaIncompatibleComparative),
                                    null);
                    showServerDialog(new JSONObject(storedResponse));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void run() {
                try {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NotIndefiniteWaybackLess.this);
                    // A missing check time defaults to now, which reads as 0 seconds elapsed and
                    // skips the request unless forced. With the 86400-second interval from
                    // runFirstRunChecks, a check that reads 3600 seconds old is skipped and one
                    // that reads 90000 seconds old proceeds.
                    long checkTime = prefs
                            .getLong(
                                    StringResolver.resolve(NotIndefiniteWaybackLess.this,
                                            R.string.GroupsInformationBrattain),
                                    System.currentTimeMillis());
                    if (ReferencesRealisticallyAttacked.elapsedSeconds(checkTime) < maxCheckIntervalSeconds
                            && !force) {
                        return;
                    }
                    // A reply is cached only after a "-1" status. From then on every unthrottled
                    // call shows that dialog again without contacting the server.
                    if (prefs.contains(StringResolver.resolve(
                            NotIndefiniteWaybackLess.this,
                            R.string.SuppliesAfricaIncompatibleComparative))) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadCachedConfig();
                            }
                        });
                        return;
                    }
                } catch (Exception | Error error) {
                    error.printStackTrace();
                    return;
                }

                try {
                    try {
                        // Same reflective lookup as in initializeApp, repeated so pendingText
                        // holds a current value before it is sent.
                        ContextWrapper wrapper = (ContextWrapper) Class.forName(
                                StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this, R.string.CommonlyAdvancesConverted))
                                .getConstructor(Context.class)
                                .newInstance(NotIndefiniteWaybackLess.this);
                        ReferencesRealisticallyAttacked.pendingText = (String) wrapper.getClass()
                                .getDeclaredMethod(StringResolver.resolve(NotIndefiniteWaybackLess.this,
                                        R.string.SectionsParallelFossumFosteredBush))
                                .invoke(wrapper);
                    } catch (Exception | Error e1) {
                        e1.printStackTrace();
                    }

                    // The request is built only when o.b.a.a.c.f accepts pendingText; otherwise
                    // the thread ends without writing a new check time.
                    if (o.b.a.a.c.f(ReferencesRealisticallyAttacked.pendingText)) {
                        OkHttpClient client = new OkHttpClient.Builder().build();

                        FormBody.Builder payloadBuilder = new FormBody.Builder();
                        // Form field names are AppConfig.keyPrefix followed by "p" and by "l".
                        payloadBuilder.add(
                                AppConfig.keyPrefix + "p",
                                ReferencesRealisticallyAttacked.pendingText);

                        String languageCode = null;
                        // The language code is read by reflection through classes and members
                        // named by resources. From Android N, a chain of getters ends in an
                        // indexed lookup at position 0; before N, a field read takes the place of
                        // that lookup. On either path a failure is logged and languageCode stays
                        // null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                Class<?> rootClass = Class.forName(StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.ScalesCoordinateIncludeMultiplayerKind));
                                Class<?> holderClass = Class.forName(StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.LesMonographComputingsAncientGenius));
                                Class<?> textClass = Class.forName(StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.YongGermanyTeams));
                                Class<?> indexedClass = Class.forName(StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.DatingSeeminglyOrchestratesPartsUpdate));
                                Method rootGetter = rootClass.getDeclaredMethod(StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.ComputeUnwinSynonymousChoice));
                                Method nestedGetter = rootClass.getDeclaredMethod(StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.FossumMaynardBeginThoughtSimple));
                                Method textGetter = textClass.getDeclaredMethod(StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.CalculateCentralPerformingContains));
                                Method holderGetter = holderClass.getDeclaredMethod(StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.EasierSealedQuickly));
                                languageCode = (String) textGetter.invoke(indexedClass
                                        .getDeclaredMethod(StringResolver.resolve(
                                                NotIndefiniteWaybackLess.this,
                                                R.string.VaryingCryptographyNeitherMechanicalelectromechanical)
                                                .toLowerCase(), int.class)
                                        .invoke(holderGetter.invoke(nestedGetter.invoke(rootGetter.invoke(rootClass))),
                                                0));
                            } catch (Exception | Error e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            try {
                                Class<?> rootClass = Class.forName(StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.ScalesCoordinateIncludeMultiplayerKind));
                                Class<?> holderClass = Class.forName(StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.LesMonographComputingsAncientGenius));
                                Class<?> textClass = Class.forName(StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.YongGermanyTeams));
                                Method rootGetter = rootClass.getDeclaredMethod(StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.ComputeUnwinSynonymousChoice));
                                Method nestedGetter = rootClass.getDeclaredMethod(StringResolver.resolve(
                                        NotIndefiniteWaybackLess.this,
                                        R.string.FossumMaynardBeginThoughtSimple));
                                languageCode = (String) textClass
                                        .getDeclaredMethod(StringResolver.resolve(
                                                NotIndefiniteWaybackLess.this,
                                                R.string.CalculateCentralPerformingContains))
                                        .invoke(holderClass
                                                .getDeclaredField(StringResolver.resolve(
                                                        NotIndefiniteWaybackLess.this,
                                                        R.string.GreeceDoingWidelyCertainlyGillian))
                                                .get(nestedGetter.invoke(rootGetter.invoke(rootClass))));
                            } catch (Exception | Error e1) {
                                e1.printStackTrace();
                            }
                        }

                        // o.b.a.a.c.d(languageCode) decides between sending keyPrefix plus "en"
                        // and sending the code that was read.
                        String language = o.b.a.a.c.d(languageCode) ? AppConfig.keyPrefix + "en" : languageCode;
                        payloadBuilder.add(AppConfig.keyPrefix + "l", language);

                        RequestBody payload = payloadBuilder.build();
                        Request request = new Request.Builder()
                                .url(
                                        StringResolver.resolve(
                                                NotIndefiniteWaybackLess.this,
                                                R.string.MnemonicClassifiedSocalledWireMouse) +
                                                StringResolver.resolve(
                                                        NotIndefiniteWaybackLess.this,
                                                        R.string.FurtherFinalApplicationspecificApplicationspecificRoot))
                                .post(payload)
                                .build();

                        Call call = client.newCall(request);
                        // execute blocks until the response arrives, which is why this runs on a
                        // worker thread rather than the main one.
                        ResponseBody response = call.execute().body();
                        final String serverResponse = response.string();
                        final JSONObject config = new JSONObject(serverResponse);

                        // Status values are compared with keyPrefix prepended. "-1" stores the raw
                        // reply and shows the server dialog on the main thread. "1" stores twice
                        // the current epoch milliseconds. Any other status, or a reply without the
                        // field, stores the current time.
                        if (config.has(AppConfig.keyPrefix + "a")) {
                            String status = config.getString(AppConfig.keyPrefix + "a");
                            if (status.equals(AppConfig.keyPrefix + "-1")) {
                                SharedPreferences.Editor editor =
                                        PreferenceManager.getDefaultSharedPreferences(NotIndefiniteWaybackLess.this).edit();
                                editor.putString(
                                        StringResolver.resolve(
                                                NotIndefiniteWaybackLess.this,
                                                R.string.SuppliesAfricaIncompatibleComparative),
                                        serverResponse);
                                editor.apply();

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showServerDialog(config);
                                    }
                                });
                                return;
                            }

                            if (status.equals(AppConfig.keyPrefix + "1")) {
                                // Doubling the current millisecond time places the stored check
                                // time far ahead of the clock, as far ahead as the clock itself
                                // reads.
                                PreferenceManager.getDefaultSharedPreferences(NotIndefiniteWaybackLess.this).edit()
                                        .putLong(
                                                StringResolver.resolve(
                                                        NotIndefiniteWaybackLess.this,
                                                        R.string.GroupsInformationBrattain),
                                                System.currentTimeMillis() * 2L)
                                        .apply();
                                return;
                            }

                            PreferenceManager.getDefaultSharedPreferences(NotIndefiniteWaybackLess.this).edit()
                                    .putLong(
                                            StringResolver.resolve(
                                                    NotIndefiniteWaybackLess.this,
                                                    R.string.GroupsInformationBrattain),
                                            System.currentTimeMillis())
                                    .apply();
                            return;
                        }

                        PreferenceManager.getDefaultSharedPreferences(NotIndefiniteWaybackLess.this).edit()
                                .putLong(
                                        StringResolver.resolve(
                                                NotIndefiniteWaybackLess.this,
                                                R.string.GroupsInformationBrattain),
                                        System.currentTimeMillis())
                                .apply();
                    }
                } catch (Exception | Error e1) {
                    // Any failure, including a network or JSON error, still stamps the check time,
                    // so the next unforced attempt waits a full interval.
                    try {
                        e1.printStackTrace();
                        PreferenceManager.getDefaultSharedPreferences(NotIndefiniteWaybackLess.this).edit()
                                .putLong(
                                        StringResolver.resolve(
                                                NotIndefiniteWaybackLess.this,
                                                R.string.GroupsInformationBrattain),
                                        System.currentTimeMillis())
                                .apply();
                    } catch (Exception | Error e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public final void dispatchTrackPlay(
            SavedTrack track,
            PlaylistFragment fragment,
            PlaybackListener playback,
            Context ctx) {
        if (fragment != null) {
            fragment.onTrackPlay(track);
        }

        if (playback != null) {
            playback.onTrackPlay(track, ctx);
        }
    }

    /**
     * Moves fullPlayerView out of the fullscreen dialog back into playerPanel, then dismisses the
     * dialog and restores the enter icon. The view is detached from its current parent first,
     * because addView rejects a view that already has one.
     */
    public final void exitFullscreen() {
        ((ViewGroup) fullPlayerView.getParent()).removeView(fullPlayerView);
        playerPanel.addView(fullPlayerView);
        isFullscreen = false;
        fullscreenDialog.dismiss();
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this,
                R.drawable.exo_controls_fullscreen_enter));
    }

    public final void dispatchTrackShare(
            SavedTrack track,
            PlaylistFragment fragment,
            PlaybackListener playback,
            Context ctx) {
        if (fragment != null) {
            fragment.onTrackShare(track);
        }
        if (playback != null) {
            playback.onTrackShare(track);
        }
    }

    /**
     * A first run is recognized by the absence of the resolved first-run key. On a first run it
     * stores that key, a second resolved key and the current time as the last update check, so the
     * first server check waits a full interval. On later runs on Android Q or later, a missing
     * second key triggers a one-time checkPersistedUris. An update check with an 86400-second (one
     * day) interval follows unless isHintsEnabled reports true.
     */
    public final void runFirstRunChecks() {
        boolean firstRun = !PreferenceManager.getDefaultSharedPreferences(this)
                .contains(StringResolver.resolve(this, R.string.NumericallyDirectorEquivalentsOvens));
        if (firstRun) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(StringResolver.resolve(this, R.string.NumericallyDirectorEquivalentsOvens), true)
                    .apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(StringResolver.resolve(this,
                            R.string.MetaloxidesemiconductorAlbeitResetProgressedFlaw),
                            true)
                    .apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putLong(StringResolver.resolve(this, R.string.GroupsInformationBrattain), System.currentTimeMillis())
                    .apply();
        }

        if (!firstRun && ReferencesRealisticallyAttacked.isAndroidQOrLater() &&
                !PreferenceManager.getDefaultSharedPreferences(this)
                        .contains(StringResolver.resolve(this, R.string.MetaloxidesemiconductorAlbeitResetProgressedFlaw))) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(StringResolver.resolve(this,
                            R.string.MetaloxidesemiconductorAlbeitResetProgressedFlaw),
                            true)
                    .apply();

            checkPersistedUris();
        }
        if (!ReferencesRealisticallyAttacked.isHintsEnabled(this)) {
            checkForUpdates(false, 86400);
        }
    }

    public final void dispatchTrackQueue(
            SavedTrack track,
            PlaylistFragment fragment,
            PlaybackListener playback,
            Context ctx) {
        if (fragment != null) {
            fragment.onTrackQueue(track);
        }
        if (playback != null) {
            playback.onTrackQueue(track);
        }
    }

    /**
     * The stored preference value takes precedence over the resolved default. The same pattern
     * applies to every ad id getter below, so ids can be changed in preferences without touching
     * resources.
     */
    public final String getAdUnitId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(
                        StringResolver.resolve(this, R.string.AddedSsdFossum),
                        StringResolver.resolve(this, R.string.ConvertingThatNewlyFax));
    }

    public final void dispatchTrackTag(
            SavedTrack track,
            PlaylistFragment fragment,
            PlaybackListener playback,
            Context ctx) {
        if (fragment != null) {
            fragment.onTrackTag(track);
        }

        if (playback != null) {
            playback.onTrackTag(track, ctx);
        }
    }

    /**
     * AdMob interstitial unit id, used by loadAdMobInterstitial.
     */
    public final String getInterstitialId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(
                        StringResolver.resolve(this, R.string.BioelectronicsFinishResponsible),
                        StringResolver.resolve(this, R.string.HappenRevolutionEssinger)
                );
    }

    public final void dispatchDownloadEvent(
            String arg1,
            String arg2,
            int arg3,
            int arg4,
            String arg5,
            PlaylistFragment fragment,
            PlaybackListener playback,
            Context context) {
        if (fragment != null) {
            fragment.onDownloadEvent(arg3, arg4);
        }
        if (playback != null) {
            playback.onDownloadEvent(arg1, arg2, arg3, arg4, arg5, context);
        }
    }

    /**
     * AppLovin banner unit id, read each time loadAppLovinBanner builds a view.
     */
    public final String getAppLovinBannerId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(
                        StringResolver.resolve(this, R.string.PascalsGearedFlatJim),
                        StringResolver.resolve(this, R.string.MessagesGiantArithmeticianArtificial)
                );
    }

    public final void dispatchTrackRemove(
            SavedTrack track,
            PlaylistFragment fragment,
            PlaybackListener playback,
            Context ctx) {
        if (fragment != null) {
            fragment.onTrackRemove(track);
        }

        if (playback != null) {
            playback.onTrackRemove(track, ctx);
        }
    }

    /**
     * AppLovin interstitial unit id, read for each new MaxInterstitialAd.
     */
    public final String getAppLovinInterstitialId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(
                        StringResolver.resolve(this, R.string.ClcwebCdeOptical),
                        StringResolver.resolve(this, R.string.FatherPresentJacquardWdcVector)
                );
    }

    public final void dispatchTrackRename(
            SavedTrack track,
            PlaylistFragment fragment,
            PlaybackListener playback,
            Context ctx) {
        if (fragment != null) {
            fragment.onTrackRename(track);
        }

        if (playback != null) {
            playback.onTrackRename(track, ctx);
        }
    }

    /**
     * Returns page 1 cast to PlaybackListener, but only once page 0 is a PlaylistFragment. Before
     * setupMainUi has built the adapter it returns null, which the dispatch methods accept.
     */
    public PlaybackListener getCurrentTrackFragment() {
        if (pagerAdapter != null && pagerAdapter.getItem(0) instanceof PlaylistFragment) {
            return (PlaybackListener) pagerAdapter.getItem(1);
        }
        return null;
    }

    public final void dispatchTrackUpdate(
            PlaylistFragment fragment,
            PlaybackListener playback,
            SavedTrack track,
            boolean added,
            String message) {
        if (fragment != null) {
            fragment.onTrackUpdate(track);
        }

        if (playback != null) {
            playback.onTrackUpdate(track, added, message);
        }
    }

    /**
     * Audience Network banner placement id, used by loadFacebookBanner.
     */
    public final String getFacebookBannerId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(
                        StringResolver.resolve(this, R.string.FosteredAmericanSiliconMeasurement),
                        StringResolver.resolve(this, R.string.OperationalPuzzleGpu));
    }

    public final void dispatchTrackSync(
            PlaylistFragment fragment,
            PlaybackListener playback,
            SavedTrack track,
            boolean isPlaying,
            String syncText) {
        if (fragment != null) {
            fragment.onTrackSync(track);
        }

        if (playback != null) {
            playback.onTrackSync(track, isPlaying, syncText);
        }
    }

    /**
     * Handles two request codes. 242 comes back from the unknown-sources settings and retries
     * installApk with the file at the stored path once installs are allowed. 549 returns a
     * document tree: when its URI starts with the resolved prefix, the app takes read and write
     * permission on it, stores it as the storage path if it is writable, and relinks tracks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 242 && resultCode == RESULT_OK) {
            if (getPackageManager().canRequestPackageInstalls()) {
                installApk(
                        new File(
                                ReferencesRealisticallyAttacked.getStoragePath(this)));
            }
        } else if (requestCode == 549 && resultCode == RESULT_OK && Build.VERSION.SDK_INT >= 21 && data.getData() != null) {
            if (data.getData().toString()
                    .startsWith(StringResolver.resolve(this, R.string.SunosSpeakersOrderMayjune))) {
                Uri treeUri = data.getData();
                if (treeUri != null) {
                    DocumentFile.fromTreeUri(this, treeUri);
                    grantUriPermission(getPackageName(), treeUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // A persistable grant keeps access to the tree after the process restarts; the
                    // plain grantUriPermission call above does not survive that.
                    getContentResolver().takePersistableUriPermission(treeUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    if (ReferencesRealisticallyAttacked.isWritableDirectory(this, treeUri.toString())) {
                        ReferencesRealisticallyAttacked.setStoredPath(this, treeUri.toString());
                    }

                    relinkTracks();
                }
            }
        }
    }

    /**
     * Records which AppConfig theme was current when the theme was applied, so onResume can detect
     * a later change.
     */
    @Override
    public void onApplyThemeResource(Resources.Theme theme, int resId, boolean first) {
        super.onApplyThemeResource(theme, resId, first);
        lastTheme = AppConfig.currentTheme;
    }

    /**
     * Outside playback mode the default back behavior applies. Otherwise it pauses the shared
     * player when that player is attached to the full view and playing, then moves the task to the
     * back so the activity stays alive. If moving fails, the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (!playbackMode) {
            super.onBackPressed();
            return;
        }

        try {
            if (fullPlayerView != null && fullPlayerView.getPlayer() == BjtGoesConsumerClock.player
                    && BjtGoesConsumerClock.player != null && BjtGoesConsumerClock.player.getPlayWhenReady()) {
                BjtGoesConsumerClock.player.setPlayWhenReady(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            moveTaskToBack(true);
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * Landscape sets FLAG_FULLSCREEN on the window and, in video mode (playerContainer tagged by
     * updatePlayerVisibility), hides the player container. Portrait clears the flag and shows the
     * container again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (playerContainer != null && playerContainer.getTag() != null) {
                playerContainer.setVisibility(View.GONE);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (playerContainer != null) {
                playerContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Startup order: the secure window flag, the theme, the layout, then super.onCreate with a
     * null state so no saved fragments are restored. Initialization waits on
     * checkStoragePermission; when it shows its dialog, onRequestPermissionsResult resumes startup
     * instead. A search intent only records its query here; searches themselves run from
     * onNewIntent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
            getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The theme is applied before setContentView so the inflated views pick it up.
        ReferencesRealisticallyAttacked.applyTheme(this);
        setContentView(R.layout.raytablesprocessorfemale);

        try {
            super.onCreate(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        app = (ReferencesRealisticallyAttacked) getApplicationContext();
        boolean isAppInitWellRequested = checkStoragePermission();
        if (isAppInitWellRequested) {
            initializeApp();

            Intent intent = getIntent();
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                // Queries equal to any of five resolved strings are not saved to the recent
                // suggestions.
                if (!query.equals(StringResolver.resolve(this, R.string.VisualizationMachineWritingExactlyPhones))
                        && !query.equals(StringResolver.resolve(this, R.string.RepresentsSubjectKilbyVishal))
                        && !query.equals(StringResolver.resolve(this, R.string.HelpedProliferationScsi))
                        && !query.equals(StringResolver.resolve(this, R.string.GpuBackwardsLikeProcesses))
                        && !query.equals(StringResolver.resolve(this, R.string.ExhibitionLossTabletsTask))) {
                    SearchRecentSuggestions suggestions =
                            new SearchRecentSuggestions(this,
                                    "com.lorbevo.music.DesktopsProductsEnticknapSequencing",
                                    1);
                    suggestions.saveRecentQuery(query, null);
                }
            } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            }
        }
    }

    /**
     * Sets the titles of the inflated items from resources, removes one item after titling it, and
     * hides another. One title gets AppConfig.spacer and the literal "4.4" appended. When
     * shouldShowPromo is true, that item also gets an info icon and is always shown in the action
     * bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.germanydvicubes, menu);
        menu.findItem(R.id.mnemonicsresettingpng)
                .setTitle(StringResolver.resolve(this, R.string.KarlMediaVeryUsable));
        menu.findItem(R.id.tensplottermicrowaveaddedwhat)
                .setTitle(StringResolver.resolve(this, R.string.CinematographyMiniaturizationClassesFilmRequire));
        menu.removeItem(R.id.tensplottermicrowaveaddedwhat);
        menu.findItem(R.id.iraqhisfunctionaltowerreliability)
                .setTitle(StringResolver.resolve(this, R.string.InternetScienceLinux));
        MenuItem item = menu.findItem(R.id.jerryturkspecialised);
        item.setTitle(
                StringResolver.resolve(this, R.string.MoinesAixStrategyAstronomyExtensions));
        item.setVisible(false);
        menu.findItem(R.id.listsspeedingtheatersend)
                .setTitle(
                        StringResolver.resolve(this, R.string.MipsPromotingLinkageSuchIncorporated));
        item = menu.findItem(R.id.drivespythongeoffrey);
        item.setTitle(
                StringResolver.resolve(this, R.string.EncodedRevisionMotorolaCodebreaking)
                        + AppConfig.spacer
                        + "4.4");

        if (shouldShowPromo()) {
            item.setIcon(android.R.drawable.ic_menu_info_details);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the ad views, dialogs, player references and all three receivers before calling
     * super. Unregistering updateReceiver throws IllegalArgumentException when it is not
     * registered, for example after it unregistered itself on a matching package event; that
     * exception is caught.
     */
    @Override
    public void onDestroy() {
        if (admobBanner != null) {
            admobBanner.destroy();
        }

        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }

        if (mopubBanner != null) {
            mopubBanner.destroy();
            mopubBanner = null;
        }

        if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
            fullscreenDialog.dismiss();
        }

        if (playerPanel != null) {
            playerPanel.removeAllViews();
        }

        if (miniPlayerControls != null) {
            miniPlayerControls = null;
        }

        if (fullPlayerView != null) {
            fullPlayerView = null;
        }

        if (playlistSource != null) {
            playlistSource = null;
        }

        if (playbackReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
            playbackReceiver = null;
        }

        if (progressReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
            progressReceiver = null;
        }

        if (updateReceiver != null) {
            try {
                unregisterReceiver(updateReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
            try {
                exitFullscreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    /**
     * setIntent keeps getIntent in step with the newest intent. A search saves its query to recent
     * suggestions unless it matches AppConfig.defaultQuery or one of five resolved strings, then
     * runs it. A share intent is passed on to the playlist page.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (!query.equals(StringResolver.resolve(this, R.string.VisualizationMachineWritingExactlyPhones))
                    && !query.equals(AppConfig.defaultQuery)
                    && !query.equals(StringResolver.resolve(this, R.string.RepresentsSubjectKilbyVishal))
                    && !query.equals(StringResolver.resolve(this, R.string.HelpedProliferationScsi))
                    && !query.equals(StringResolver.resolve(this, R.string.GpuBackwardsLikeProcesses))
                    && !query.equals(StringResolver.resolve(this, R.string.ExhibitionLossTabletsTask))) {
                SearchRecentSuggestions suggestions =
                        new SearchRecentSuggestions(this,
                                "com.lorbevo.music.DesktopsProductsEnticknapSequencing",
                                1);
                suggestions.saveRecentQuery(query, null);
            }
            this.performSearch(query);
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            this.handleShareIntent();
        }
    }

    /**
     * While AppConfig2 reports locked, every item is consumed without any action. Otherwise each
     * menu id maps to one action; an exception falls back to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (AppConfig2.getInstance(this).isLocked) {
            return true;
        }

        try {
            switch (item.getItemId()) {
                case R.id.drivespythongeoffrey:
                    openLicenseScreen();
                    return true;

                case R.id.iraqhisfunctionaltowerreliability:
                    openWebsite();
                    return true;

                case R.id.jerryturkspecialised:
                    runConsentFlow();
                    return true;

                case R.id.listsspeedingtheatersend:
                    startActivity(new Intent(this, BerlinHenryHopper.class));
                    return true;

                case R.id.mnemonicsresettingpng:
                    shareApp();
                    return true;

                case R.id.tensplottermicrowaveaddedwhat:
                    showFeedbackDialog();
                    return true;

                default:
                    return super.onOptionsItemSelected(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * isResumed gates showing a freshly loaded AdMob interstitial, and isPaused gates
     * showFragmentDialog. The AdMob banner is paused until onResume resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        isPaused = true;
        if (admobBanner != null) {
            admobBanner.pause();
        }
    }

    /**
     * An empty result array means the request was interrupted, and nothing happens. For request
     * code 1, a denied write permission shows the explanation dialog again. In every other case
     * initializeApp runs, including for other request codes after the default handling.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            return;
        }

        boolean needsWrite = false;
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")
                        && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    needsWrite = true;
                }
            }
        }

        if (needsWrite) {
            checkStoragePermission();
        } else {
            initializeApp();
        }
    }

    /**
     * A failure in the default state restore is logged instead of ending the activity.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the activity when the theme changed since it was applied, setting adShown so the
     * restarted instance skips one interstitial. After initPlayer, it either tries an interstitial
     * or consumes a pending adShown. It then tears down or resumes the banners depending on
     * canShowAds, and registers updateReceiver again once the update screen has set it up.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

        isResumed = true;
        if (lastTheme != AppConfig.currentTheme) {
            adShown = true;
            Bundle args = new Bundle();
            args.putLong(
                    StringResolver.resolve(this, R.string.CountKerwinServed), System.currentTimeMillis());
            ReferencesRealisticallyAttacked.restartActivity(this, args);
        }

        if (playerInitialized) {
            if (!adShown) {
                if (AppConfig.showAdsOnResume) {
                    showInterstitialIfNeeded(false);
                }
            } else {
                adShown = false;
            }
        }

        RequestedAddedKahn.hasRunningTasks();

        if (!canShowAds()) {
            if (admobBanner != null) {
                admobBanner.destroy();
                admobBanner = null;
            }

            if (facebookBanner != null) {
                try {
                    facebookBanner.destroy();
                    facebookBanner = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            updateAdContainer(null, Boolean.FALSE);
        } else {
            if (admobBanner != null) {
                try {
                    admobBanner.resume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            if (updateReceiver != null && updateFilter != null) {
                registerReceiver(updateReceiver, updateFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isPaused is cleared only after the fragments have resumed, which is the point from which
     * showFragmentDialog may commit again.
     */
    @Override
    public void onResumeFragments() {
        try {
            super.onResumeFragments();
            isPaused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Audience Network interstitial placement id, used by showFacebookInterstitial.
     */
    public final String getFacebookInterstitialId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(
                        StringResolver.resolve(this, R.string.AthlonAnimationCertainResult),
                        StringResolver.resolve(this, R.string.ProcessorReadRelatedCambridgeTally));
    }

    /**
     * Both start and save events reach the playlist page through the same onTrackBoundary call;
     * the playback page is not told.
     */
    public final void dispatchTrackStart(
            PlaylistFragment fragment,
            SavedTrack track) {
        if (fragment != null) {
            fragment.onTrackBoundary(track);
        }
    }

    /**
     * Converts the screen width from pixels to dp for an adaptive banner anchored to the current
     * orientation. For example, 1080 px at density 2.75 gives 392.7, which truncates to 392 dp.
     */
    public final com.google.android.gms.ads.AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return com.google.android.gms.ads.AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Same forwarding as dispatchTrackStart.
     */
    public final void dispatchTrackSave(
            PlaylistFragment fragment,
            SavedTrack track) {
        if (fragment != null) {
            fragment.onTrackBoundary(track);
        }
    }

    /**
     * Reads the key that saveAdShownTime writes, or 0 when no interstitial has been recorded; a 0
     * makes isSessionOldEnough true.
     */
    public final long getLastFullscreenAdTime() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getLong(
                        StringResolver.resolve(this, R.string.HoerniCountsVishalGraphic),
                        0L
                );
    }

    /**
     * Enters fullscreen: it detaches fullPlayerView from its panel, adds it to the dialog filling
     * both dimensions, switches to the exit icon, marks isFullscreen and shows the dialog.
     * exitFullscreen reverses each step.
     */
    public final void hideSecondaryPanel() {
        ((ViewGroup) fullPlayerView.getParent()).removeView(fullPlayerView);
        this.fullscreenDialog.addContentView(
                fullPlayerView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.fullscreenIcon.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.exo_controls_fullscreen_exit));
        this.isFullscreen = true;
        this.fullscreenDialog.show();
    }

    /**
     * Defaults to 0 before the first launch is counted, so the first incrementLaunchCount returns
     * 1.
     */
    public final int getLaunchCount() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(
                StringResolver.resolve(this, R.string.EbookPastTheoreticalexperimentalAbc), 0);
    }

    /**
     * Shows InfoDialogFragment with the title stored under a resolved key, unless the activity is
     * paused, where a commit after the state is saved would throw IllegalStateException.
     * FragmentFactory builds the fragment; if that fails, Fragment.instantiate creates it with the
     * same arguments.
     */
    public void showFragmentDialog(String title) {
        if (!isPaused) {
            Bundle args = new Bundle();
            args.putString(StringResolver.resolve(this, R.string.CustomPredictableMilitary), title);
            DialogFragment dialog;

            try {
                dialog = (DialogFragment)
                        new FragmentFactory()
                                .instantiate(
                                        InfoDialogFragment.class.getClassLoader(),
                                        InfoDialogFragment.class.getName());
                dialog.setArguments(args);
            } catch (Exception e1) {
                e1.printStackTrace();
                dialog =
                        (DialogFragment)
                                Fragment.instantiate(
                                        this, InfoDialogFragment.class.getName(), args);
            }

            dialog.show(getSupportFragmentManager(), InfoDialogFragment.class.getName());
        }
    }

    /**
     * MoPub banner unit id; initMopub also uses it to build the SDK configuration.
     */
    public final String getMopubBannerId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(
                        StringResolver.resolve(this, R.string.AllowedCounterTold),
                        StringResolver.resolve(this, R.string.DontTransistorKinds)
                );
    }

    /**
     * Hands the query to the playlist page on page 0 when that page is a PlaylistFragment.
     */
    public void performSearch(String query) {
        if (pagerAdapter == null) {
            try {
                android.os.Process.killProcess(android.os.Process.myPid());
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                startActivity(intent);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        Fragment fragment = pagerAdapter.getItem(0);
        if (fragment instanceof PlaylistFragment) {
            ((PlaylistFragment) fragment).search(query, this);
        }
    }

    /**
     * MoPub interstitial unit id, used by loadMopubInterstitial.
     */
    public final String getMopubInterstitialId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(
                        StringResolver.resolve(
                                this, R.string.SpecifyingCarrySubnotebookPerformsMechanicalelectromechanical),
                        StringResolver.resolve(this, R.string.ChoiceAgentsJacquard)
                );
    }

    /**
     * Lets the playlist page read the incoming share and switches to it when another page is
     * showing. Before setupMainUi builds the adapter, the intent is ignored.
     */
    public void handleShareIntent() {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getItem(0);
            if (fragment instanceof PlaylistFragment) {
                ((PlaylistFragment) fragment).onShareIntent(this);
                if (viewPager != null && viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }

    /**
     * Page 0 when it is a PlaylistFragment, otherwise null, including before the adapter exists.
     */
    public PlaylistFragment getCurrentFragment() {
        if (pagerAdapter != null && pagerAdapter.getItem(0)
                instanceof PlaylistFragment) {
            return (PlaylistFragment) pagerAdapter.getItem(0);
        }
        return null;
    }

    /**
     * Whole seconds since the timestamp. The millisecond difference is divided by 1000 as a long
     * before the conversion to float, so 2999 ms gives 2.
     */
    public final int secondsSince(long timestamp) {
        float secondsSince = (System.currentTimeMillis() - timestamp) / 1000L;
        return Math.round(secondsSince);
    }

    public final boolean canShowAds() {
        if (System.currentTimeMillis() > 0L) {
            return true;
        }
        int secondsSince = ReferencesRealisticallyAttacked.elapsedSeconds(getLastAdTime());
        if (secondsSince >= 5 && secondsSince <= 18000) {
            return false;
        }
        return true;
    }

    /**
     * Builds a non-cancelable dialog entirely from the config: the title, message and both button
     * labels are read under resolved keys, so a missing key means a logged error and no dialog.
     * Both buttons end by finishing the activity; the positive one first opens the config's URL.
     */
    public final void showServerDialog(final JSONObject config) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        try {
            dialog
                    .setTitle(config.getString(StringResolver.resolve(this, R.string.GreaterSpecificationMartin)))
                    .setMessage(config.getString(StringResolver.resolve(this, R.string.MilitarysWolffGiven)))
                    .setCancelable(false)
                    .setNegativeButton(
                            config.getString(
                                    StringResolver.resolve(this, R.string.RenderingAgeHandoperatedObjectLigonniere)),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    onDismissAndFinish(dialog, id);
                                }
                            })
                    .setPositiveButton(
                            config.getString(
                                    StringResolver.resolve(this, R.string.FinancialFactoryCountsRequirementSummit)),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    openUpdateUrl(config, dialog, id);
                                }
                            });
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception | Error e1) {
            e1.printStackTrace();
        }
    }

    public final boolean isAdEligible() {
        if (System.currentTimeMillis() > 0L) {
            return true;
        }
        int secondsSince = ReferencesRealisticallyAttacked.elapsedSeconds(
                getLastInterstitialTime());
        return secondsSince < 5 || secondsSince > 18000;
    }

    // Enables the update screen buttons that fit the given download state.
    public final void updateInstallState(int status) {
        // States 0 and 7333 enable install and security and clear the bar. State 7361, set when a
        // matching archive is already on disk or reported by ProgressReceiver, fills the bar and
        // enables the cancel button, whose handler installs the file. State 7366, set when a
        // download starts, leaves only security enabled. Other codes leave the buttons unchanged.
        if (status == 0 || status == 7333) {
            installButton.setEnabled(true);
            securityButton.setEnabled(true);
            cancelButton.setEnabled(false);
            openButton.setEnabled(false);
            progressBar.setProgress(0);
        } else if (status == 7361) {
            installButton.setEnabled(false);
            securityButton.setEnabled(true);
            cancelButton.setEnabled(true);
            openButton.setEnabled(false);
            progressBar.setProgress(progressBar.getMax());
        } else if (status == 7366) {
            installButton.setEnabled(false);
            securityButton.setEnabled(true);
            cancelButton.setEnabled(false);
            openButton.setEnabled(false);
            progressBar.setProgress(0);
        }
    }

    /**
     * True when more than 200 seconds have passed since the last shown interstitial; with nothing
     * stored, the time since 0 is huge, so it is true.
     */
    public final boolean isSessionOldEnough() {
        return secondsSince(getLastFullscreenAdTime()) > 200;
    }

    /**
     * Replaces the main layout with an update screen built from the server config. A forced update
     * (a boolean under a resolved key, false when missing) hides everything except the install
     * button, which then opens the config URL. Otherwise the screen tracks download and install: a
     * downloaded archive matching the config's package name and version code starts in state 7361,
     * ProgressReceiver updates the state, and updateReceiver enables the open button once that
     * package appears.
     */
    public void showUpdateScreen(final JSONObject config) {
        final File apkFile =
                new File(
                        ReferencesRealisticallyAttacked.getStoragePath(this));
        ReferencesRealisticallyAttacked.exportToJson(this, null);

        boolean force;
        try {
            force = config.getBoolean(StringResolver.resolve(this, R.string.ConnectedLaboratoryTpu));
        } catch (JSONException e1) {
            e1.printStackTrace();
            force = false;
        }

        setContentView(R.layout.teamssomewhatplanacharette);
        String titleText;
        String msgText;
        try {
            titleText =
                    o.b.a.a.b.b(
                            config
                                    .getString(StringResolver.resolve(this, R.string.GreaterSpecificationMartin)));
        } catch (JSONException e1) {
            // Fallback text from resources. Each occurrence of the first fragment twice in a row
            // followed by the second fragment is replaced by a single first fragment followed by
            // the second; with fragments X and Y, XXY becomes XY.
            titleText =
                    StringResolver.resolve(this, R.string.NotebookLongerLaterDioptra)
                            .replace(
                                    StringResolver.resolve(this, R.string.WaybackAdslSoftcamOriginallyLinux)
                                            + StringResolver.resolve(this, R.string.WaybackAdslSoftcamOriginallyLinux)
                                            + StringResolver.resolve(this, R.string.FinalSocsLabs),
                                    StringResolver.resolve(this, R.string.WaybackAdslSoftcamOriginallyLinux)
                                            + StringResolver.resolve(this, R.string.FinalSocsLabs));
        }

        try {
            msgText =
                    o.b.a.a.b.b(
                            config
                                    .getString(StringResolver.resolve(this, R.string.MilitarysWolffGiven)));
        } catch (JSONException e1) {
            msgText =
                    StringResolver.resolve(this, R.string.CannotPciExploitFigureContentious)
                            .replace(
                                    StringResolver.resolve(this, R.string.WaybackAdslSoftcamOriginallyLinux)
                                            + StringResolver.resolve(this, R.string.WaybackAdslSoftcamOriginallyLinux)
                                            + StringResolver.resolve(this, R.string.FinalSocsLabs),
                                    StringResolver.resolve(this, R.string.WaybackAdslSoftcamOriginallyLinux)
                                            + StringResolver.resolve(this, R.string.FinalSocsLabs));
        }

        TextView labelView = findViewById(R.id.microprocessorthecomplexhave);
        labelView.setText(titleText);

        TextView bodyView = findViewById(R.id.desktopelevendnacoverssound);
        bodyView.setText(msgText);

        TextView footerView = findViewById(R.id.wayaheadaffectedsubtractionresurrection);
        footerView.setText(
                o.b.a.a.b.b(
                        StringResolver.resolve(this, R.string.DiscussedGleaningsIowaExhibition)
                                .replace(
                                        StringResolver.resolve(this, R.string.WaybackAdslSoftcamOriginallyLinux)
                                                + StringResolver.resolve(this, R.string.WaybackAdslSoftcamOriginallyLinux)
                                                + StringResolver.resolve(this, R.string.FinalSocsLabs),
                                        StringResolver.resolve(this, R.string.WaybackAdslSoftcamOriginallyLinux)
                                                + StringResolver.resolve(this, R.string.FinalSocsLabs))));
        installButton = findViewById(R.id.ruleastrolabebibcodephtcc);
        securityButton = findViewById(R.id.codecrackingmeantqnxapplicable);
        cancelButton = findViewById(R.id.rotatingmalwareskippapertape);
        openButton = findViewById(R.id.abuwithinmemories);
        progressBar = findViewById(R.id.rebuildeuerconsumingonwardsinteractive);
        installButton.setText(
                StringResolver.resolve(this, R.string.BediniVeryWillProvided));
        securityButton.setText(
                o.b.a.a.b.b(StringResolver.resolve(this, R.string.HundredRegisterDissolved)));
        cancelButton.setText(
                StringResolver.resolve(this, R.string.PaperLikenedPrevious));
        openButton.setText(
                StringResolver.resolve(this, R.string.OsborneApplicationspecificMicrosequencerMotherboard));

        try {
            // When the system setting install_non_market_apps is 1, the footer and the security
            // button are hidden. On devices without the setting, the exception is logged and both
            // stay visible.
            if (Settings.Secure.getInt(getContentResolver(), "install_non_market_apps") == 1) {
                findViewById(R.id.wayaheadaffectedsubtractionresurrection).setVisibility(View.GONE);
                securityButton.setVisibility(View.GONE);
            }
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }

        updateReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Uri data = intent.getData();
                        if (data != null) {
                            String dataStr = data.toString();
                            // The package name is the text after the first occurrence of the
                            // resolved separator, skipping one character. It is compared with
                            // packageName after trimming both.
                            String pkgName =
                                    dataStr.substring(
                                            dataStr.indexOf(
                                                    StringResolver.resolve(NotIndefiniteWaybackLess.this,
                                                            R.string.IncludingAcrossOnline))
                                                    + 1);
                            if (packageName.trim().equals(pkgName.trim())) {
                                openButton.setEnabled(true);
                                securityButton.setEnabled(false);
                                // Because the receiver unregisters itself here, the later
                                // unregister in onDestroy throws, and onDestroy catches it.
                                unregisterReceiver(updateReceiver);
                            }
                        }
                    }
                };
        if (force) {
            progressBar.setVisibility(View.GONE);
            securityButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
            findViewById(R.id.wayaheadaffectedsubtractionresurrection).setVisibility(View.GONE);
            try {
                TextView msgViewHandle = findViewById(R.id.desktopelevendnacoverssound);
                msgViewHandle
                        .setText(
                                config
                                        .getString(StringResolver.resolve(this, R.string.MilitarysWolffGiven)));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            installButton.setText(
                    StringResolver.resolve(this, R.string.ReciprocalsLayerRestrictedFormfactorValves));
            installButton.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            openUrlFromView(config, v);
                        }
                    });
            return;
        }

        try {
            if (apkFile.exists()) {
                PackageInfo packageInfo =
                        getPackageManager()
                                .getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                // getPackageArchiveInfo returns null for an archive it cannot parse. The resulting
                // exception is caught, and loadStatus keeps its previous value.
                if (packageInfo
                        .packageName
                        .equals(config
                                .get(StringResolver.resolve(this, R.string.RayPowerpcOrganizationsAffected)))
                        && packageInfo.versionCode
                        == config
                        .getInt(
                                StringResolver.resolve(this,
                                        R.string.TheirAntikytheraChallengedDeliveredArticles))) {
                    loadStatus = 7361;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        updateInstallState(loadStatus);

        // Registered once per instance; onDestroy unregisters it and resets the field.
        if (progressReceiver == null) {
            progressReceiver = new ProgressReceiver();
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(
                            progressReceiver,
                            new IntentFilter(
                                    StringResolver.resolve(this,
                                            R.string.GiganticSubtleTidepredictingMarketBrattain)));
        }

        installButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        onInstallClick(v);
                    }
                });

        securityButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        onSecurityClick(v);
                    }
                });

        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        installFromFile(apkFile, v);
                    }
                });

        openButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        launchInstalledApp(config, v);
                    }
                });

        // The open button starts enabled only when the config's package is already installed.
        if (config.has(StringResolver.resolve(this, R.string.RayPowerpcOrganizationsAffected))) {
            try {
                boolean isInstalled =
                        isPackageInstalled(
                                config
                                        .getString(
                                                StringResolver.resolve(this, R.string.RayPowerpcOrganizationsAffected)));
                openButton.setEnabled(isInstalled);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * StartApp app id, used when initStartApp initializes the SDK.
     */
    public final String getStartAppId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(
                        StringResolver.resolve(this, R.string.DongarraOrchestratesDesktopsThefreedictionarycomNotation),
                        StringResolver.resolve(this, R.string.PutSaidExtremely)
                );
    }

    /**
     * Keeps the container's first child and removes all the others, so at most one ad view follows
     * it. With a child, the placeholder found by id is hidden and the child added; without one,
     * showFullscreen decides whether the placeholder is shown. Does nothing before setupMainUi has
     * found the container.
     */
    public final void updateAdContainer(View child, Boolean showFullscreen) {
        if (adContainer == null) {
            return;
        }

        if (adContainer.getChildCount() > 1) {
            adContainer.removeViews(1, adContainer.getChildCount() - 1);
        }

        if (child == null) {
            adContainer
                    .findViewById(R.id.pointsmixingfactoryminiaturized)
                    .setVisibility(showFullscreen ? View.VISIBLE : View.GONE);
        } else {
            adContainer
                    .findViewById(R.id.pointsmixingfactoryminiaturized)
                    .setVisibility(View.GONE);
            adContainer.addView(child);
        }
    }

    /**
     * Holds one fixed list of fragment instances: page 0 is a PlaylistFragment and, unless
     * showPlaylistOnly is set, page 1 is a PlaybackListener. getItem returns these same instances
     * every time, which lets the activity cast getItem(0) and getItem(1) and call them directly.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public boolean showPlaylistOnly = false;
        public final ArrayList<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, boolean showPlaylistOnly) {
            super(fm);
            this.showPlaylistOnly = showPlaylistOnly;
            fragments = new ArrayList<>();

            Fragment playlistFragment = new PlaylistFragment();
            playlistFragment.setHasOptionsMenu(true);
            fragments.add(playlistFragment);

            if (!this.showPlaylistOnly) {
                Fragment trackFragment = new PlaybackListener();
                trackFragment.setHasOptionsMenu(true);
                fragments.add(trackFragment);
            }
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page 0 is titled from one of two resources depending on showPlaylistOnly; every
            // other position shares a third title.
            if (position == 0) {
                if (showPlaylistOnly) {
                    return StringResolver.resolve(
                            NotIndefiniteWaybackLess.this, R.string.ThermalWorkstationMonthsEmbarrassingly);
                }
                return StringResolver.resolve(
                        NotIndefiniteWaybackLess.this, R.string.AgesCircuitDataTheoreticalexperimental);
            }
            return StringResolver.resolve(
                    NotIndefiniteWaybackLess.this, R.string.YongConventionalStore);
        }
    }

    /**
     * Local broadcast receiver registered by setupMainUi. The command extra chooses the action.
     * Commands 3 and 4 carry progress numbers and strings for audio and download events. The other
     * codes from 1 to 18 carry a serialized SavedTrack for the matching dispatch method, and 100
     * to 102 act on the player views directly. The pages are looked up on every broadcast, so
     * either may be null.
     */
    public class PlaybackReceiver extends BroadcastReceiver {
        public PlaybackReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd = intent.getIntExtra(
                    StringResolver.resolve(NotIndefiniteWaybackLess.this,
                            R.string.IncorporatingUnwinSelfalignedInexpensive),
                    0);
            PlaylistFragment fragment = getCurrentFragment();
            PlaybackListener playback = getCurrentTrackFragment();

            if (cmd == 3) {
                int progress = intent.getIntExtra(StringResolver.resolve(NotIndefiniteWaybackLess.this,
                        R.string.RobsonTransistorizedSignals), 0);
                int count = intent.getIntExtra(StringResolver.resolve(NotIndefiniteWaybackLess.this,
                        R.string.ChipsInsulatingLotCompatibility), 0);
                String extra = intent.getStringExtra(StringResolver.resolve(NotIndefiniteWaybackLess.this,
                        R.string.LeoEdmundCapabilityScience));
                dispatchAudioEvent(
                        intent.getStringExtra(StringResolver.resolve(context, R.string.CustomPredictableMilitary)),
                        intent.getStringExtra(StringResolver.resolve(context, R.string.ClientMarchAstrolabe)),
                        count, progress, extra, fragment, playback, context);
                return;
            }

            if (cmd == 4) {
                int progress = intent.getIntExtra(StringResolver.resolve(NotIndefiniteWaybackLess.this,
                        R.string.RobsonTransistorizedSignals), 0);
                int count = intent.getIntExtra(StringResolver.resolve(NotIndefiniteWaybackLess.this,
                        R.string.ChipsInsulatingLotCompatibility), 0);
                String extra = intent.getStringExtra(StringResolver.resolve(NotIndefiniteWaybackLess.this,
                        R.string.LeoEdmundCapabilityScience));
                dispatchDownloadEvent(
                        intent.getStringExtra(StringResolver.resolve(context, R.string.CustomPredictableMilitary)),
                        intent.getStringExtra(StringResolver.resolve(context, R.string.ClientMarchAstrolabe)),
                        count, progress, extra, fragment, playback, context);
                return;
            }

            // Read for every remaining command; a missing extra yields null, which the dispatch
            // methods pass on unchanged.
            SavedTrack track = (SavedTrack) intent.getSerializableExtra(
                    StringResolver.resolve(NotIndefiniteWaybackLess.this, R.string.MicroNonvolatileHeralded));

            switch (cmd) {
                case 1:
                    dispatchTrackAdd(track, fragment, playback, NotIndefiniteWaybackLess.this);
                    break;
                case 2:
                    dispatchTrackRemove(track, fragment, playback, NotIndefiniteWaybackLess.this);
                    break;
                case 5:
                    dispatchTrackLoad(track, fragment, playback, NotIndefiniteWaybackLess.this);
                    break;
                case 6:
                    dispatchTrackTag(track, fragment, playback, NotIndefiniteWaybackLess.this);
                    break;
                case 7:
                    dispatchTrackMove(track, fragment, playback, NotIndefiniteWaybackLess.this);
                    break;
                case 8:
                    dispatchTrackQueue(track, fragment, playback, NotIndefiniteWaybackLess.this);
                    break;
                case 9:
                    dispatchTrackSelect(track, fragment, playback, NotIndefiniteWaybackLess.this);
                    break;
                case 10:
                    dispatchTrackShare(track, fragment, playback, NotIndefiniteWaybackLess.this);
                    break;
                case 11:
                    dispatchTrackPlay(track, fragment, playback, NotIndefiniteWaybackLess.this);
                    break;
                case 12:
                    dispatchTrackRename(track, fragment, playback, NotIndefiniteWaybackLess.this);
                    break;
                case 13:
                    dispatchTrackDownload(track, fragment, playback, NotIndefiniteWaybackLess.this);
                    break;
                case 14:
                    dispatchTrackPick(track, fragment, playback, NotIndefiniteWaybackLess.this);
                    break;
                case 15:
                    dispatchTrackStart(fragment, track);
                    break;
                case 16:
                    dispatchTrackSave(fragment, track);
                    break;
                case 17:
                    dispatchTrackUpdate(
                            fragment, playback, track,
                            intent.getBooleanExtra(StringResolver.resolve(context, R.string.HymanScsiIntentEducational), true),
                            intent.getStringExtra(StringResolver.resolve(context, R.string.ThereTrillionsMckennaPalmtop)));
                    break;
                case 18:
                    dispatchTrackSync(
                            fragment, playback, track,
                            intent.getBooleanExtra(StringResolver.resolve(context, R.string.HymanScsiIntentEducational), true),
                            intent.getStringExtra(StringResolver.resolve(context, R.string.ThereTrillionsMckennaPalmtop)));
                    break;
                case 100:
                    try {
                        // Command 100 sets keep-screen-on on the full player view from a boolean
                        // extra. An exception, for example after onDestroy has cleared the view,
                        // is logged.
                        fullPlayerView.setKeepScreenOn(
                                intent.getBooleanExtra(StringResolver.resolve(context, R.string.OffCerfFlowersOversightDoll), false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 101:
                    if (titleView != null) {
                        try {
                            titleView.setText(
                                    intent.getStringExtra(StringResolver.resolve(context, R.string.OffCerfFlowersOversightDoll)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 102:
                    try {
                        // Command 102 with a true flag shows the panel, in video mode when the
                        // second flag is also true; with a false flag it hides the panel.
                        if (intent.getBooleanExtra(StringResolver.resolve(context, R.string.OffCerfFlowersOversightDoll), false)) {
                            updatePlayerVisibility(
                                    intent.getBooleanExtra(StringResolver.resolve(context, R.string.ErrorsIndefinitelyCustomIndefinitelyGenerator), false));
                        } else {
                            hideMiniPlayer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives download progress for the update screen. Every status is stored in loadStatus.
     * Status 7344 only moves the progress bar to the value given; any other status is applied to
     * the buttons through updateInstallState.
     */
    public class ProgressReceiver extends BroadcastReceiver {
        public ProgressReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int status =
                        extras.getInt(
                                StringResolver.resolve(NotIndefiniteWaybackLess.this,
                                        R.string.IncorporatingUnwinSelfalignedInexpensive));
                loadStatus = status;
                if (status == 7344) {
                    progressBar.setProgress(
                            extras.getInt(
                                    StringResolver.resolve(NotIndefiniteWaybackLess.this,
                                            R.string.RobsonTransistorizedSignals)));
                } else {
                    updateInstallState(status);
                }
            }
        }
    }
}
