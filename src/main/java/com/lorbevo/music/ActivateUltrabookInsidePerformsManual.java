package com.lorbevo.music;

import android.app.Dialog;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import i.b.k.c;
import i.b.p.d;
import i.i.r.t;
import i.n.d.h;
import i.n.d.o;

import j.c.a.g;

import app.music.core.ActivityLauncher;
import app.music.core.AdPolicy;
import app.music.core.ConfigLoadTask;
import app.music.core.ConnectionState;
import app.music.core.FetchTask;
import app.music.core.FirstRunFragment;
import app.music.core.LibraryFragment;
import app.music.core.LicenseFragment;
import app.music.core.MediaFragment;
import app.music.core.MediaItem;
import app.music.core.ProfileManager;
import app.music.core.RemoteCheckTask;
import app.music.core.ResourceHelper;
import app.music.core.Settings2;
import app.music.core.UpdateCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateUltrabookInsidePerformsManual extends c {
    public static final int REQUESTSTORAGE = 1;
    private static final int ACTIVATEADVANTAGE = 242;
    private static final int SELECTFOLDER = 549;
    public static int appliedThemeRes = -1;
    public static boolean adInteracted;
    public static ConstraintLayout fullscreenContainer;
    public static AdPolicy adSequencer = AdPolicy.getInstance();
    public Button openButton;
    public Button launchButton;
    public ProgressBar progressBar;
    public BroadcastReceiver installReceiver;
    public IntentFilter installFilter;
    public String downloadedPackageName;
    public LinearLayout adContainer;
    public InterstitialAd interstitialAd;
    public AdView adView;
    public AdPreferences adPreferences;
    public PlayerControlView playerControls;
    public PlayerView playerView;
    public ConcatenatingMediaSource playlistSource;
    public LinearLayout playerContainer;
    public MainPagerAdapter pagerAdapter;
    public TextView titleView;
    public Dialog fullscreenDialog;
    public boolean inFullscreen;
    public ImageView fullscreenButton;
    public FrameLayout fullscreenToggle;
    public com.facebook.ads.AdView facebookBannerView;
    public MoPubView mopubBannerView;
    public ViewPager viewPager;
    public i.b.k.b progressDialog;
    public ComputationsNearlyFormalizedSocietiesFacilities appContext;
    public Button downloadButton;
    public Button installButton;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean flagFound = false;
    public PlaybackReceiver playbackReceiver = null;
    private ProgressReceiver progressReceiver = null;
    public int pendingAction = 0;
    public boolean paused = false;
    public boolean adsStarted = false;
    public boolean adsInitialized = false;
    public boolean startAppReady = false;
    public boolean facebookReady = false;
    public boolean mediationReady = false;
    public boolean inPlayerMode = false;
    public boolean resumed = true;
    public List<Callable<Void>> pendingLoaders = null;

    private void onTitleClicked(View view) {
        if (ConnectionState.get(this).locked) {
            return;
        }
        try {
            String title = titleView.getText().toString();
            if (l.b.a.a.c.f(title)) {
                i.b.k.b.a builder = new i.b.k.b.a(new d(this,
                        ComputationsNearlyFormalizedSocietiesFacilities.getDialogTheme(Settings2.themeId)))
                        .setMessage(ResourceHelper.getString(this, R.string.OptoelectronicsThoughSocs)
                                + Settings2.separator + Settings2.separator + title)
                        .setPositiveButton(ResourceHelper.getString(this, R.string.FaxTwoCompatibilityInternal),
                                (dialogInterface, which) -> onSearchConfirmed(title, dialogInterface, which))
                        .setCancelable(true);
                Dialog dialog = builder.setNeutralButton(
                        ResourceHelper.getString(this, R.string.KontoghiorghesSaidSpringerLeonard), null).create();
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readMarkerFile() {
        try (FileReader fileReader = new FileReader(ResourceHelper.getString(this, R.string.ExpertsEveryPlotterUtility));
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                if (line.toLowerCase(Locale.ENGLISH)
                        .contains(ResourceHelper.getString(this, R.string.OwnClockRequiresPerformsOut))) {
                    synchronized (this) {
                        flagFound = true;
                    }
                }
            }
            bufferedReader.close();
            fileReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onSearchConfirmed(String confirmedTitle, DialogInterface dialogInterface, int which) {
        performSearch(confirmedTitle);
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            viewPager.N(0, true);
        }
    }

    private void enableHomeButton() {
        getLibraryFragment().reload(true);
    }

    private void onExitConfirmed(DialogInterface dialogInterface, int which) {
        finish();
    }

    private void openUrlFromNotice(JSONObject notice, DialogInterface dialogInterface, int which) {
        try {
            String url = notice.getString(ResourceHelper.getString(this, R.string.RackmountProgrammableDartAidSkip));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        finish();
    }

    private void onOpenUrlClicked(JSONObject notice, View view) {
        try {
            String url = notice.getString(ResourceHelper.getString(this, R.string.RackmountProgrammableDartAidSkip));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startDownloadService(View view) {
        updateButtonStates(7366);
        startService(new Intent(ActivateUltrabookInsidePerformsManual.this, ArcadeSynchronousMoskowitzSwitzerland.class));
    }

    private void openSecuritySettings(View view) {
        startActivityForResult(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS), 0);
    }

    private void installApkClicked(File downloadedApk, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                                .setData(Uri.parse(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.NothingThoughtSimplest) +
                                        ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.KermitFrequentlyTechnologiesSawTranslate) + getPackageName())),
                        ACTIVATEADVANTAGE);
                return;
            }
        }
        installApk(downloadedApk);
    }

    private void launchOtherApp(JSONObject json, View view) {
        try {
            startActivity(getPackageManager().getLaunchIntentForPackage(
                    json.getString(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.LettersBrowserGraphing))));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Settings2 retryBannerAd() throws Exception {
        loadBannerAd();
        return null;
    }

    private Settings2 retryInterstitialAd() throws Exception {
        loadAdmobInterstitial();
        return null;
    }

    private Void loadBannerTask() throws Exception {
        loadMopubBanner();
        return null;
    }

    private Void loadMopubInterstitialTask() throws Exception {
        loadMopubInterstitial();
        return null;
    }

    private void checkAppStatus(String rating) {
        UpdateCallback callback = new UpdateCallback() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onResult(Object result, boolean error) {
                if (result instanceof String) {
                    if (((String) result).trim()
                            .equalsIgnoreCase(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this,
                                    R.string.WashingLogarithmsWhenFactConsiderably).trim())) {
                        i.b.k.b.a builder;
                        builder = new i.b.k.b.a(ActivateUltrabookInsidePerformsManual.this);
                        builder.setTitle(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.UnbakedTechniquesSomething));
                        builder.setMessage(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.HorstTextbasedQualifies));
                        builder.setPositiveButton(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.FarUsingApril), null);
                        builder.create().show();
                    } else {
                        i.b.k.b.a builder;
                        builder = new i.b.k.b.a(ActivateUltrabookInsidePerformsManual.this);
                        builder.setTitle(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.EnoughConditionallyDevelopmentsIndustry));
                        builder.setMessage(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.GlobalCrescentTootill));
                        builder.setPositiveButton(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.FarUsingApril), null);
                        builder.create().show();
                    }
                }
            }
        };
        AsyncTask<String, Void, String> task = new RemoteCheckTask(this, callback);

        task.execute(String.valueOf(3),
                rating, Settings2.prefix
        );
    }

    private void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private void dismissAndSavePrefs(SharedPreferences prefs, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        prefs.edit().putBoolean(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this,
                R.string.HundredsPhonesTuncerBandWomen), true).apply();
    }

    private void dismissAndShare(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        shareApp();
    }

    private void copyFiles(int[] counter, List<MediaItem> selected, i.l.a.a root) {
        while (counter[0] < selected.size()) {
            MediaItem item = selected.get(counter[0]);
            i.l.a.a cf = root.f(new File(item.isVideo ? item.videoPath : item.audioPath).getName());
            if (cf != null) {
                ProfileManager.getInstance(this).setItemUri(item, cf.j().toString());
            }
            counter[0]++;
        }
        mainHandler.post(() -> enableHomeButton());
    }

    private void onPermissionRequested(ArrayList<String> permissions, DialogInterface dialogInterface, int which) {
        i.i.h.a.o(this,
                permissions.toArray(new String[0]),
                REQUESTSTORAGE);
        dialogInterface.dismiss();
    }

    private void onPermissionDenied(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        finish();
    }

    private void onFullscreenClicked(View view) {
        if (!inFullscreen) {
            enterFullscreen();
        } else {
            exitFullscreen();
        }
    }

    private void runPendingLoaders() {
        mediationReady = true;
        try {
            List<Callable<Void>> loaders = this.pendingLoaders;
            if (loaders != null) {
                for (Callable<Void> task : loaders) {
                    task.call();
                }
            }
            if (this.pendingLoaders != null) {
                this.pendingLoaders.clear();
            }
            this.pendingLoaders = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onInstallClicked(View view) {
        hideFullscreenPlayer(true);
    }

    private void onFullscreenToggle(View view) {
        if (inFullscreen) {
            exitFullscreen();
        } else {
            hideFullscreenPlayer(true);
        }
    }

    public final void scanMediaFiles() {
        List<MediaItem> list = ProfileManager.getInstance(this).getItems();
        List<MediaItem> selected = new ArrayList<>();
        String backupPath = ResourceHelper.getString(this, R.string.DisplaysEitherInc);
        for (MediaItem item : list) {
            if ((!item.isVideo && !item.audioPath.startsWith(backupPath)) ||
                    (item.isVideo && !item.videoPath.startsWith(backupPath))) {
                selected.add(item);
            }
        }
        if (selected.size() > 0) {
            final int[] count = {
                    0
            };
            String location = ComputationsNearlyFormalizedSocietiesFacilities.getOrCreateStoragePath(this);
            if (location.startsWith(ResourceHelper.getString(this, R.string.DisplaysEitherInc))) {
                i.l.a.a root = i.l.a.a.h(this, Uri.parse(location));

                if (root != null && root.a() && root.b()) {
                    new Thread(() -> copyFiles(count, selected, root)).start();
                }
            } else {
                Cursor cursor;
                for (MediaItem item : selected) {
                    if (item.isVideo) continue;
                    cursor = getContentResolver()
                            .query(ComputationsNearlyFormalizedSocietiesFacilities.getMediaUri(true),
                                    new String[]{
                                            "_id"
                                    },
                                    "_data" + ResourceHelper.getString(this, R.string.ThreedimensionalSliceDivision)
                                            + ResourceHelper.getString(this, R.string.MoneyOperationalFew),
                                    new String[]{
                                            item.audioPath
                                    },
                                    null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                Uri uri = Uri.withAppendedPath(ComputationsNearlyFormalizedSocietiesFacilities.getMediaUri(true),
                                        cursor.getString(0));
                                ProfileManager.getInstance(this).setItemUri(item, uri.toString());
                            }
                        } catch (Throwable error) {
                            try {
                                throw error;
                            } finally {
                                if (cursor != null) {
                                    try {
                                        cursor.close();
                                    } catch (Throwable closeError) {
                                        // Closing failures are ignored; the original error is rethrown
                                    }
                                }
                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                for (MediaItem item : selected) {
                    if (!item.isVideo) continue;
                    cursor = getContentResolver()
                            .query(ComputationsNearlyFormalizedSocietiesFacilities.getMediaUri(false),
                                    new String[]{
                                            "_id"
                                    },
                                    "_data" + ResourceHelper.getString(this, R.string.ThreedimensionalSliceDivision)
                                            + ResourceHelper.getString(this, R.string.MoneyOperationalFew),
                                    new String[]{
                                            item.videoPath
                                    },
                                    null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                Uri uri = Uri.withAppendedPath(ComputationsNearlyFormalizedSocietiesFacilities.getMediaUri(false),
                                        cursor.getString(0));
                                ProfileManager.getInstance(this).setItemUri(item, uri.toString());
                            }
                        } catch (Throwable error) {
                            try {
                                throw error;
                            } finally {
                                if (cursor != null) {
                                    try {
                                        cursor.close();
                                    } catch (Throwable closeError) {
                                        // Closing failures are ignored; the original error is rethrown
                                    }
                                }
                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    public final void dispatchItemA(MediaItem item, MediaFragment fragment, LibraryFragment parent, Context context) {
        if (fragment != null) {
            fragment.onItemStarted(item);
        }
        if (parent != null) {
            parent.onItemStarted(item, context);
        }
    }

    public final boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void dispatchSaved(MediaItem item, MediaFragment fragment, LibraryFragment parent, Context context) {
        if (fragment != null) {
            fragment.onItemSaved(item);
        }
        if (parent != null) {
            parent.onItemSaved(item, context);
        }
    }

    public final void checkWritePermission() {
        if (ComputationsNearlyFormalizedSocietiesFacilities.isAndroidQOrLater()) {
            List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
            Uri uri = Uri.parse(ComputationsNearlyFormalizedSocietiesFacilities.getOrCreateStoragePath(this));
            for (int index = 0; index < permissions.size(); index++) {
                if (permissions.get(index).getUri() == uri
                        && permissions.get(index).isWritePermission()
                        && uri.toString().startsWith(ResourceHelper.getString(this, R.string.DisplaysEitherInc))) {
                    scanMediaFiles();
                    return;
                }
            }
            scanMediaFiles();
        }
    }

    public final void dispatchFlagItem(MediaFragment fragment, LibraryFragment parent, MediaItem item, boolean remove, String order) {
        if (fragment != null) {
            fragment.onItemDeleted(item);
        }
        if (parent != null) {
            parent.onItemDeleted(item, remove, order);
        }
    }

    public final boolean requestStoragePermission() {
        ArrayList<String> permissions = new ArrayList<>();
        boolean requestPermissions = false;

        //Check if we have write permission
        int permission = i.i.i.a.a(this, "android.permission.WRITE_EXTERNAL_STORAGE");

        if (permission == PackageManager.PERMISSION_DENIED) {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            requestPermissions = true;
        }

        if (requestPermissions) {
            i.b.k.b.a builder;
            Dialog dialog;
            builder = new i.b.k.b.a(this);
            builder.setTitle(ResourceHelper.getString(this, R.string.CenturiesBootingWetwareorganic));
            builder.setMessage(ResourceHelper.getString(this, R.string.DemonstratedCentralHipparchusBelieved));
            builder.setPositiveButton(ResourceHelper.getString(this, R.string.UnresponsiveScsiMasatoshiResulted),
                    (dialogInterface, which) -> onPermissionRequested(permissions, dialogInterface, which));
            builder.setNeutralButton(ResourceHelper.getString(this, R.string.WheelsConnectionsComputerizedOriginated),
                    (dialogInterface, which) -> onPermissionDenied(dialogInterface, which));
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();
            return false;
        }
        return true;
    }

    public final void dispatchFlagItemAlt(MediaFragment fragment, LibraryFragment parent, MediaItem item, boolean remove, String order) {
        if (fragment != null) {
            fragment.onItemDeleteFinished(item);
        }
        if (parent != null) {
            parent.onItemDeleteFinished(item, remove, order);
        }
    }

    public final void runUpdateCheck(UpdateCallback callback) {
        new FetchTask(this, callback).execute();
    }

    public final void notifyItemChanged(MediaFragment fragment, MediaItem item) {
        if (fragment != null) {
            fragment.onItemUpdated(item);
        }
    }

    public final void checkUpdateInBackground(final boolean force, final int expireAfter) {
        new Thread() {
            private void showCachedUpdate() {
                try {
                    JSONObject notice = new JSONObject(i.w.b.a(ActivateUltrabookInsidePerformsManual.this).getString(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.MoinesDoimmUsuallyMilitarySummer), null));
                    showUpdateDialog(notice);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void showUpdate(final JSONObject notice) {
                showUpdateDialog(notice);
            }

            @Override
            public void run() {
                try {
                    // Skips the check until the interval has passed, unless forced
                    if (ComputationsNearlyFormalizedSocietiesFacilities.elapsedSeconds(i.w.b.a(ActivateUltrabookInsidePerformsManual.this).getLong(
                            ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.HoffSquaresEasierSubprograms),
                            System.currentTimeMillis())) < expireAfter
                            && !force) {
                        return;
                    }
                    if (i.w.b.a(ActivateUltrabookInsidePerformsManual.this).contains(
                            ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.MoinesDoimmUsuallyMilitarySummer))) {
                        mainHandler.post(() -> showCachedUpdate());
                        return;
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    try {
                        ContextWrapper instance = (ContextWrapper) Class.forName(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.DependingBranchesPhones))
                                .getConstructor(Context.class)
                                .newInstance(ActivateUltrabookInsidePerformsManual.this);
                        ComputationsNearlyFormalizedSocietiesFacilities.lastLabel = (String) instance.getClass()
                                .getDeclaredMethod(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.ThusBipolarReadingFuat)).invoke(instance);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    if (l.b.a.a.c.f(ComputationsNearlyFormalizedSocietiesFacilities.lastLabel)) {
                        String reflectedValue = null;
                        if (Build.VERSION.SDK_INT >= 24) {
                            try {
                                Class<?> sourceClass = Class.forName(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.MayjuneConciseVincent));
                                Class<?> holderClass = Class.forName(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.DoififBoardBackwardsMeuer));
                                Class<?> entryClass = Class.forName(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.WilliamPcsTerminalsEight));
                                Class<?> listClass = Class.forName(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.FeasibilityInterventionInterpretedFormalDid));
                                Method sourceMethod = sourceClass.getDeclaredMethod(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.SpaceBeyondFrancis));
                                Method childMethod = sourceClass.getDeclaredMethod(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.LivestockCharetteGatesVincentFamous));
                                Method entryValueMethod = entryClass.getDeclaredMethod(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.IncCliffordFlatAbacusMemories));
                                Method holderMethod = holderClass.getDeclaredMethod(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.MultiplyAnyTubesPeripheralsApply));
                                reflectedValue = (String) entryValueMethod.invoke(listClass.getDeclaredMethod(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this,
                                        R.string.StepFiledStoryFont).toLowerCase(), int.class)
                                        .invoke(holderMethod.invoke(childMethod.invoke(sourceMethod.invoke(sourceClass))), 0));
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Class<?> sourceClass = Class.forName(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.MayjuneConciseVincent));
                                Class<?> holderClass = Class.forName(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.DoififBoardBackwardsMeuer));
                                Class<?> entryClass = Class.forName(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.WilliamPcsTerminalsEight));
                                Method sourceMethod = sourceClass.getDeclaredMethod(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.SpaceBeyondFrancis));
                                Method childMethod = sourceClass.getDeclaredMethod(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.LivestockCharetteGatesVincentFamous));
                                reflectedValue = (String) entryClass.getDeclaredMethod(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.IncCliffordFlatAbacusMemories))
                                        .invoke(holderClass.getDeclaredField(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.CompanyDayGeneral))
                                                .get(childMethod.invoke(sourceMethod.invoke(sourceClass))));
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        }

                        String localeParam = l.b.a.a.c.d(reflectedValue) ? Settings2.prefix + "en" : reflectedValue;
                        OkHttpClient httpClient = new OkHttpClient.Builder().build();
                        Request snServer = new Request.Builder()
                                .url(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.PresperVideogameConstruction) +
                                        ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.DefinedColingeCpld))
                                .post(new FormBody.Builder()
                                        .add(Settings2.prefix + "p", ComputationsNearlyFormalizedSocietiesFacilities.lastLabel)
                                        .add(Settings2.prefix + "l", localeParam).build())
                                .build();
                        String notice = httpClient.newCall(snServer).execute().body().string();
                        JSONObject noticeObj = new JSONObject(notice);

                        if (noticeObj.has(Settings2.prefix + "a")) {
                            String action = noticeObj.getString(Settings2.prefix + "a");
                            if (action.equals(Settings2.prefix + "-1")) {
                                i.w.b.a(ActivateUltrabookInsidePerformsManual.this).edit()
                                        .putString(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.MoinesDoimmUsuallyMilitarySummer), notice).apply();
                                mainHandler.post(() -> showUpdate(noticeObj));
                                return;
                            }
                            if (action.equals(Settings2.prefix + "1")) {
                                i.w.b.a(ActivateUltrabookInsidePerformsManual.this).edit()
                                        .putLong(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.HoffSquaresEasierSubprograms),
                                                System.currentTimeMillis() * 2L).apply();
                                return;
                            }
                            i.w.b.a(ActivateUltrabookInsidePerformsManual.this).edit()
                                    .putLong(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.HoffSquaresEasierSubprograms),
                                            System.currentTimeMillis()).apply();
                            return;
                        }
                        i.w.b.a(ActivateUltrabookInsidePerformsManual.this).edit()
                                .putLong(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.HoffSquaresEasierSubprograms),
                                        System.currentTimeMillis()).apply();
                    }
                } catch (Exception | Error e) {
                    try {
                        e.printStackTrace();
                        i.w.b.a(ActivateUltrabookInsidePerformsManual.this).edit()
                                .putLong(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.HoffSquaresEasierSubprograms),
                                        System.currentTimeMillis()).apply();
                    } catch (Exception | Error error) {
                        error.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public final void notifyItemDeleted(MediaFragment fragment, MediaItem item) {
        if (fragment != null) {
            fragment.onItemUpdated(item);
        }
    }

    public final void exitFullscreen() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        playerContainer.addView(playerView);
        inFullscreen = false;
        fullscreenDialog.dismiss();
        fullscreenButton.setImageDrawable(i.i.i.a.e(this, R.drawable.exo_controls_fullscreen_enter));
    }

    public final void enterFullscreen() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenButton.setImageDrawable(i.i.i.a.e(this, R.drawable.exo_controls_fullscreen_exit));
        inFullscreen = true;
        fullscreenDialog.show();
    }

    public final void initFirstRunSettings() {
        boolean isNewInstall = false;
        if (!i.w.b.a(this).contains(ResourceHelper.getString(this, R.string.ChieflyComplexityLowerendPreth))) {
            i.w.b.a(this).edit().putBoolean(ResourceHelper.getString(this, R.string.ChieflyComplexityLowerendPreth), true).apply();
            i.w.b.a(this).edit().putBoolean(ResourceHelper.getString(this, R.string.RuleTurkAvailableHutchinsonEnabled), true).apply();
            i.w.b.a(this).edit().putLong(ResourceHelper.getString(this, R.string.HoffSquaresEasierSubprograms),
                    System.currentTimeMillis()).apply();
            isNewInstall = true;
        }
        if (!isNewInstall && ComputationsNearlyFormalizedSocietiesFacilities.isAndroidQOrLater()) {
            if (!i.w.b.a(this).contains(ResourceHelper.getString(this, R.string.RuleTurkAvailableHutchinsonEnabled))) {
                i.w.b.a(this).edit().putBoolean(ResourceHelper.getString(this, R.string.RuleTurkAvailableHutchinsonEnabled), true).apply();
                checkWritePermission();
            }
        }
        if (!ComputationsNearlyFormalizedSocietiesFacilities.isDebuggable(this)) {
            checkUpdateInBackground(false, 86400);
        }
    }

    public void showLicenseDialog(String text) {
        if (!paused) {
            Bundle arguments = new Bundle();
            arguments.putString(ResourceHelper.getString(this, R.string.ElseSimplifiedFollowsnote), text);
            i.n.d.b dialogFragment;
            try {
                h fragmentFactory = new h();
                ClassLoader classLoader = LicenseFragment.class.getClassLoader();
                dialogFragment = (i.n.d.b) fragmentFactory.a(classLoader, LicenseFragment.class.getName());
                dialogFragment.setArguments(arguments);
            } catch (Exception e) {
                e.printStackTrace();
                Fragment fragment = Fragment.instantiate(this, LicenseFragment.class.getName(), arguments);
                dialogFragment = (i.n.d.b) fragment;
            }
            dialogFragment.show(m(), LicenseFragment.class.getName());
        }
    }

    public final String getBannerAdUnitId() {
        SharedPreferences prefs = i.w.b.a(this);
        String key = ResourceHelper.getString(this, R.string.DisplaysUntilSocieties);
        String defaultAppId = ResourceHelper.getString(this, R.string.CacheTopLeursSeemingly);
        return prefs.getString(key, defaultAppId);
    }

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
        Fragment fragment = pagerAdapter.p(0);
        if (fragment instanceof MediaFragment) {
            ((MediaFragment) fragment).search(query, this);
        }
    }

    public final String getInterstitialAdUnitId() {
        SharedPreferences prefs = i.w.b.a(this);
        String key = ResourceHelper.getString(this, R.string.WritingBourneIbmIncarnationsMathematician);
        String defaultAppId = ResourceHelper.getString(this, R.string.PlacedAbleSmartphone);
        return prefs.getString(key, defaultAppId);
    }

    public void onShareIntent() {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.p(0);
            if (fragment instanceof MediaFragment) {
                ((MediaFragment) fragment).handleSharedText(this);
                if (viewPager != null && viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }

    public LibraryFragment getLibraryFragment() {
        if (pagerAdapter != null &&
                pagerAdapter.p(0) instanceof MediaFragment) {
            return (LibraryFragment) pagerAdapter.p(1);
        }
        return null;
    }

    public final int secondsSince(long timestamp) {
        return Math.round((System.currentTimeMillis() - timestamp) / 1000L);
    }

    public final String getFacebookBannerId() {
        SharedPreferences prefs = i.w.b.a(this);
        String key = ResourceHelper.getString(this, R.string.LedMoreAnthonyHeat);
        String defaultAppId = ResourceHelper.getString(this, R.string.ContrastWaveformsBrowserOneYears);
        return prefs.getString(key, defaultAppId);
    }

    public final void showUpdateDialog(JSONObject notice) {
        i.b.k.b.a builder = new i.b.k.b.a(this);
        try {
            builder.setTitle(notice.getString(ResourceHelper.getString(this, R.string.EncryptedDontBceRequireIec)))
                    .setMessage(notice.getString(ResourceHelper.getString(this, R.string.ScriptingNearDeveloped)))
                    .setCancelable(false)
                    .setNegativeButton(notice.getString(ResourceHelper.getString(this, R.string.SiliconRelatedSealedNotes)),
                            (dialogInterface, which) -> onExitConfirmed(dialogInterface, which))
                    .setPositiveButton(notice.getString(ResourceHelper.getString(this, R.string.ArthurSubmarineBackSineCyphers)),
                            (dialogInterface, which) -> openUrlFromNotice(notice, dialogInterface, which));
            if (!isFinishing()) {
                builder.show();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public final String getFacebookInterstitialId() {
        SharedPreferences prefs = i.w.b.a(this);
        String key = ResourceHelper.getString(this, R.string.HandMicroMilitarysRoutes);
        String defaultAppId = ResourceHelper.getString(this, R.string.MnemonicRadionavigationAlreadyClusterAllelectronic);
        return prefs.getString(key, defaultAppId);
    }

    public final void updateButtonStates(int type) {
        switch (type) {
            case 0:
            case 7333:
                downloadButton.setEnabled(true);
                installButton.setEnabled(true);
                openButton.setEnabled(false);
                launchButton.setEnabled(false);
                progressBar.setProgress(0);
                break;
            case 7361:
                downloadButton.setEnabled(false);
                installButton.setEnabled(true);
                openButton.setEnabled(true);
                launchButton.setEnabled(false);
                progressBar.setProgress(progressBar.getMax());
                break;
            case 7366:
                downloadButton.setEnabled(false);
                installButton.setEnabled(true);
                openButton.setEnabled(false);
                launchButton.setEnabled(false);
                progressBar.setProgress(0);
                break;
            default:
                break;
        }
    }

    public final long getInstallTime() {
        SharedPreferences prefs = i.w.b.a(this);
        String key = ResourceHelper.getString(this, R.string.TransferredOriginallySignificant);
        return prefs.getLong(key, 0);
    }

    public void buildLayout(JSONObject notice) {
        boolean isDeprecated;
        File downloadedApk = new File(ComputationsNearlyFormalizedSocietiesFacilities.getStorageRootPath(this));

        ComputationsNearlyFormalizedSocietiesFacilities.exportJsonBackup(this, null);

        try {
            isDeprecated = notice.getBoolean(ResourceHelper.getString(this, R.string.OperatedLoudspeakerLatter));
        } catch (JSONException e) {
            e.printStackTrace();
            isDeprecated = false;
        }

        setContentView(R.layout.alucategoriesenvironmentmaynard);

        String title;
        String desc;
        try {
            title = notice.getString(
                    ResourceHelper.getString(this, R.string.EncryptedDontBceRequireIec));
            title = l.b.a.a.b.b(title);
        } catch (JSONException e) {
            title = ResourceHelper.getString(this, R.string.ShockleyMicrochipCrowellcollierHeaterIndicates)
                    .replace(ResourceHelper.getString(this, R.string.SiliconbasedDistinctionTransistorLabeledMoving) + ResourceHelper.getString(this, R.string.SiliconbasedDistinctionTransistorLabeledMoving) + ResourceHelper.getString(this, R.string.TuringcompleteEuerJosephLittleAthlon),
                            ResourceHelper.getString(this, R.string.SiliconbasedDistinctionTransistorLabeledMoving) + ResourceHelper.getString(this, R.string.TuringcompleteEuerJosephLittleAthlon));
        }

        try {
            desc = notice.getString(ResourceHelper.getString(this, R.string.ScriptingNearDeveloped));
            desc = l.b.a.a.b.b(desc);
        } catch (JSONException e) {
            desc = ResourceHelper.getString(this, R.string.NanoelectronicsTrivediContinued)
                    .replace(ResourceHelper.getString(this, R.string.SiliconbasedDistinctionTransistorLabeledMoving) + ResourceHelper.getString(this, R.string.SiliconbasedDistinctionTransistorLabeledMoving) + ResourceHelper.getString(this, R.string.TuringcompleteEuerJosephLittleAthlon),
                            ResourceHelper.getString(this, R.string.SiliconbasedDistinctionTransistorLabeledMoving) + ResourceHelper.getString(this, R.string.TuringcompleteEuerJosephLittleAthlon));
        }

        TextView titleView = findViewById(R.id.setgivesconventionalconstructedbeen);
        titleView.setText(title);

        TextView textView = findViewById(R.id.builtparksunconventional);
        textView.setText(desc);

        textView = findViewById(R.id.charlessubtletower);
        textView.setText(l.b.a.a.b.b(ResourceHelper.getString(this, R.string.InvolvesHofsteinColinge)
                .replace(ResourceHelper.getString(this, R.string.SiliconbasedDistinctionTransistorLabeledMoving) + ResourceHelper.getString(this, R.string.SiliconbasedDistinctionTransistorLabeledMoving) + ResourceHelper.getString(this, R.string.TuringcompleteEuerJosephLittleAthlon),
                        ResourceHelper.getString(this, R.string.SiliconbasedDistinctionTransistorLabeledMoving) + ResourceHelper.getString(this, R.string.TuringcompleteEuerJosephLittleAthlon))));

        downloadButton = findViewById(R.id.noycewriterdifferentiateportableexchanges);
        installButton = findViewById(R.id.bipolarspecialisedsiliconecommodityspecific);
        openButton = findViewById(R.id.counthardwaregaming);
        launchButton = findViewById(R.id.causingspringerverlagbibcodenaturcphillipsnotation);
        progressBar = findViewById(R.id.elseunescominiaturizedvoordelight);

        downloadButton.setText(ResourceHelper.getString(this, R.string.RegistersLoadingWas));
        installButton.setText(l.b.a.a.b.b(ResourceHelper.getString(this, R.string.ErasableBipolarArticlesTsuya)));
        openButton.setText(ResourceHelper.getString(this, R.string.BurksPatternsSequencesPuersMac));
        launchButton.setText(ResourceHelper.getString(this, R.string.PliDownRay));

        try {
            if (Settings.Secure.getInt(getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS) == 1) {
                findViewById(R.id.charlessubtletower).setVisibility(View.GONE);
                installButton.setVisibility(View.GONE);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri dataUri = intent.getData();
                if (dataUri != null) {
                    String packageName = dataUri.toString();
                    packageName = packageName.substring(
                            packageName.indexOf(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.KermitFrequentlyTechnologiesSawTranslate)) + 1);
                    if (downloadedPackageName.trim().equals(packageName.trim())) {
                        launchButton.setEnabled(true);
                        openButton.setEnabled(false);
                        unregisterReceiver(installReceiver);
                    }
                }
            }
        };
        if (isDeprecated) {
            progressBar.setVisibility(View.GONE);
            installButton.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
            launchButton.setVisibility(View.GONE);
            findViewById(R.id.charlessubtletower).setVisibility(View.GONE);

            try {
                title = notice.getString(ResourceHelper.getString(this, R.string.ScriptingNearDeveloped));
                TextView descView = findViewById(R.id.builtparksunconventional);
                descView.setText(title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            downloadButton.setText(ResourceHelper.getString(this, R.string.TypesStephenContainsCalculators));
            downloadButton.setOnClickListener(view -> onOpenUrlClicked(notice, view));
        } else {
            try {
                if (downloadedApk.exists()) {
                    PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(downloadedApk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    if (packageInfo.packageName.equals(notice.get(ResourceHelper.getString(this, R.string.LettersBrowserGraphing)))
                            && packageInfo.versionCode == notice.getInt(ResourceHelper.getString(this, R.string.TechniquesConditionalClassesMessageCobol))) {
                        pendingAction = 7361;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            updateButtonStates(pendingAction);

            if (progressReceiver == null) {
                progressReceiver = new ProgressReceiver();
                i.r.a.a.b(this).c(progressReceiver,
                        new IntentFilter(ResourceHelper.getString(this, R.string.StylizedAccessedLccnCombination)));
            }

            downloadButton.setOnClickListener(view -> startDownloadService(view));

            installButton.setOnClickListener(view -> openSecuritySettings(view));

            openButton.setOnClickListener(view -> installApkClicked(downloadedApk, view));

            launchButton.setOnClickListener(view -> launchOtherApp(notice, view));

            if (notice.has(ResourceHelper.getString(this, R.string.LettersBrowserGraphing))) {
                try {
                    launchButton.setEnabled(isPackageInstalled(
                            notice.getString(ResourceHelper.getString(this, R.string.LettersBrowserGraphing))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final int getLaunchCount() {
        SharedPreferences prefs = i.w.b.a(this);
        String key = ResourceHelper.getString(this, R.string.BletchleySequencesMagneticVaxAllowed);
        return prefs.getInt(key, 0);
    }

    public final void showAdContainer(View adView, Boolean show) {
        if (adContainer != null) {
            if (adContainer.getChildCount() > 1) {
                adContainer.removeViews(1, adContainer.getChildCount() - 1);
            }
            if (adView == null) {
                adContainer.findViewById(R.id.switchingagentscombinationalcanless).setVisibility(show ? View.VISIBLE : View.GONE);
            } else {
                adContainer.findViewById(R.id.switchingagentscombinationalcanless).setVisibility(View.GONE);
                adContainer.addView(adView);
            }
        }
    }

    public final String getMopubAdUnitId() {
        SharedPreferences prefs = i.w.b.a(this);
        String key = ResourceHelper.getString(this, R.string.SolvedTodayNoiseIdeaTechnica);
        String defaultAppId = ResourceHelper.getString(this, R.string.FunctionsScienceLife);
        return prefs.getString(key, defaultAppId);
    }

    public void recordAdShown() {
        i.w.b.a(this).edit()
                .putLong(ResourceHelper.getString(this, R.string.TransferredOriginallySignificant),
                        System.currentTimeMillis()).apply();
    }

    public final String getMopubInterstitialUnitId() {
        SharedPreferences prefs = i.w.b.a(this);
        String key = ResourceHelper.getString(this, R.string.CompatibilityConnectionsSquares);
        String defaultAppId = ResourceHelper.getString(this, R.string.IetLondonRoutineCardsGeoffrey);
        return prefs.getString(key, defaultAppId);
    }

    public final void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.WolfSpringerverlagServiceComputerized));
        shareIntent.putExtra(Intent.EXTRA_TEXT, ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.AdslAttemptStates));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.BeginAchievedTerahertzLinkInstant));
        shareIntent.putExtra(Intent.EXTRA_TITLE, ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.BeginAchievedTerahertzLinkInstant));
        startActivity(Intent.createChooser(shareIntent, ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.BeginAchievedTerahertzLinkInstant)));
    }

    public MediaFragment getMediaFragment() {
        if (pagerAdapter != null &&
                pagerAdapter.p(0) instanceof MediaFragment) {
            return (MediaFragment) pagerAdapter.p(0);
        }
        return null;
    }

    public final void loadBannerAd() {
        if (!adsInitialized) {
            boolean shouldShow;
            if (Settings2.checkInstaller) {
                shouldShow = false;
                try {
                    shouldShow = ComputationsNearlyFormalizedSocietiesFacilities.isInstalledFromStore(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                shouldShow = true;
            }
            if (!shouldShow) {
                showAdByType(adSequencer.nextBannerType(1));
                return;
            }
            initAdSdk(() -> retryBannerAd());
            return;
        }
        Bundle extras = new Bundle();
        AdRequest admobRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        showAdContainer(null, true);
        if (adView != null) {
            adView.loadAd(admobRequest);
        }
    }

    public final boolean shouldShowAds() {
        if (System.currentTimeMillis() > 0L) {
            return true;
        }
        int elapsedSeconds = ComputationsNearlyFormalizedSocietiesFacilities.elapsedSeconds(getLastAdShownTime());
        return elapsedSeconds < 5 || elapsedSeconds > 18000;
    }

    public void loadAdmobInterstitial() {
        if (!adsInitialized) {
            boolean shouldShow;
            if (Settings2.checkInstaller) {
                shouldShow = false;
                try {
                    shouldShow = ComputationsNearlyFormalizedSocietiesFacilities.isInstalledFromStore(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                shouldShow = true;
            }
            if (!shouldShow) {
                showInterstitialByType(adSequencer.nextInterstitialType(1));
                return;
            }
            initAdSdk(() -> retryInterstitialAd());
            return;
        }
        int delta = ComputationsNearlyFormalizedSocietiesFacilities.elapsedSeconds(getLastInterstitialTime());
        if (delta > 0 && delta <= 18000) {
            return;
        }
        Bundle extras = new Bundle();

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .addKeyword(ResourceHelper.getString(this, R.string.DondiScriptingFunctionsTabletEqual))
                .build();
        InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                ActivateUltrabookInsidePerformsManual.this.interstitialAd = loadedAd;
                loadedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        showInterstitialByType(adSequencer.nextInterstitialType(1));
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        ActivateUltrabookInsidePerformsManual.adInteracted = true;
                        recordAdShown();
                    }
                });
                if (resumed && ActivateUltrabookInsidePerformsManual.this.interstitialAd != null) {
                    if (ComputationsNearlyFormalizedSocietiesFacilities.isMonkeyTest()) {
                        showInterstitialByType(2);
                    } else {
                        ActivateUltrabookInsidePerformsManual.this.interstitialAd.show(ActivateUltrabookInsidePerformsManual.this);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ActivateUltrabookInsidePerformsManual.this.interstitialAd = null;
                showInterstitialByType(adSequencer.nextInterstitialType(1));
            }
        };
        InterstitialAd.load(this, getInterstitialAdUnitId(),
                adRequest, loadCallback);
    }

    public final boolean shouldShowInterstitial() {
        if (System.currentTimeMillis() > 0L) {
            return true;
        }
        int elapsedSeconds = ComputationsNearlyFormalizedSocietiesFacilities.elapsedSeconds(getLastInterstitialTime());
        return elapsedSeconds < 5 || elapsedSeconds > 18000;
    }

    public final void showAdByType(int type) {
        if (!shouldShowAds()) {
            showAdContainer(null, false);
            return;
        }
        if (ComputationsNearlyFormalizedSocietiesFacilities.isMonkeyTest()) {
            type = 2;
        }
        switch (type) {
            case 1:
                loadBannerAd();
                break;
            case 2:
                loadStartAppInterstitialBanner();
                break;
            case 3:
                loadStartAppBanner();
                break;
            case 4:
                loadMopubBanner();
                break;
            default:
                showAdContainer(null, false);
        }
    }

    public final boolean isAdCooldownOver() {
        return secondsSince(getInstallTime()) > 200;
    }

    public final void showInterstitialByType(int type) {
        if (ComputationsNearlyFormalizedSocietiesFacilities.isMonkeyTest()) {
            type = 2;
        }
        switch (type) {
            case 1:
                loadAdmobInterstitial();
                break;
            case 2:
                loadStartAppAd();
                break;
            case 3:
                loadFacebookInterstitial();
                break;
            case 4:
                loadMopubInterstitial();
                break;
            default:
                break;
        }
    }

    public final String getStartAppId() {
        SharedPreferences prefs = i.w.b.a(this);
        String key = ResourceHelper.getString(this, R.string.MooresFirstpersonFilm);
        String defaultAppId = ResourceHelper.getString(this, R.string.DirectxFollowFormfactor);
        return prefs.getString(key, defaultAppId);
    }

    public final void loadStartAppBanner() {
        if (!facebookReady) {
            boolean shouldShow;
            if (Settings2.checkInstaller) {
                shouldShow = false;
                try {
                    shouldShow = ComputationsNearlyFormalizedSocietiesFacilities.isInstalledFromStore(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                shouldShow = true;
            }
            if (!shouldShow) {
                showAdByType(adSequencer.nextBannerType(3));
                return;
            }
            initAudienceNetwork();
        }
        try {
            facebookBannerView = new com.facebook.ads.AdView(this, getFacebookBannerId(),
                    AdSize.BANNER_HEIGHT_50);
            showAdContainer(null, true);
            facebookBannerView.loadAd(
                    facebookBannerView.buildLoadAdConfig()
                            .withAdListener(new AdListener() {
                                @Override
                                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                                    if (facebookBannerView != null) {
                                        facebookBannerView.destroy();
                                        facebookBannerView = null;
                                    }
                                    showAdByType(adSequencer.nextBannerType(3));
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    adInteracted = true;
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            }).build()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final long getLastAdShownTime() {
        SharedPreferences prefs = i.w.b.a(this);
        String key = ResourceHelper.getString(this, R.string.ShipmentsProblemExactlyAlus);
        return prefs.getLong(key, 0);
    }

    public final void loadFacebookInterstitial() {
        if (!facebookReady) {
            boolean shouldShow;
            if (Settings2.checkInstaller) {
                shouldShow = false;
                try {
                    shouldShow = ComputationsNearlyFormalizedSocietiesFacilities.isInstalledFromStore(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                shouldShow = true;
            }
            if (!shouldShow) {
                showInterstitialByType(adSequencer.nextInterstitialType(3));
                return;
            }
            initAudienceNetwork();
        }
        try {
            final com.facebook.ads.InterstitialAd facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getFacebookInterstitialId());
            InterstitialAdListener adListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    recordAdShown();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    showInterstitialByType(adSequencer.nextInterstitialType(3));
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (resumed) {
                        facebookInterstitial.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    adInteracted = true;
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            facebookInterstitial.loadAd(
                    facebookInterstitial.buildLoadAdConfig()
                            .withAdListener(adListener).build()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final long getLastInterstitialTime() {
        SharedPreferences prefs = i.w.b.a(this);
        String key = ResourceHelper.getString(this, R.string.RotatingBuildingInterpretedIntel);
        return prefs.getLong(key, 0);
    }

    public final void showFeedbackDialog() {
        ConfigLoadTask.Listener listener = new ConfigLoadTask.Listener() {
            @Override
            public void onStart() {
                i.b.k.b.a builder;
                builder = new i.b.k.b.a(ActivateUltrabookInsidePerformsManual.this);
                builder.setTitle(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.AlgebraCriticalPlanimeter));
                builder.setCancelable(false);

                progressDialog = builder.create();
                if (!isFinishing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess() {

                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainHandler.post(() -> showFirstRunFragment());
            }

            @Override
            public void onError() {

                try {
                    progressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    i.b.k.b.a builder;
                    builder = new i.b.k.b.a(ActivateUltrabookInsidePerformsManual.this);
                    builder.setTitle(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.EnoughConditionallyDevelopmentsIndustry));
                    builder.setMessage(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.IrixInitialInterventionFeatureSpeaker));
                    builder.setCancelable(true);

                    progressDialog = builder.create();
                    if (!isFinishing()) {
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void showFirstRunFragment() {
                i.n.d.b fragment = new FirstRunFragment();

                fragment.setCancelable(false);

                i.n.d.r transaction = m().i();
                transaction.e(fragment, null);
                transaction.i();
            }
        };
        new ConfigLoadTask(listener).execute();
    }

    public final void openDeveloperPage() {
        Intent intent;
        try {
            getPackageManager().getPackageInfo(ResourceHelper.getString(this, R.string.AboveGamesAboveMeet), 0);
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ResourceHelper.getString(this, R.string.HalfDensityCore)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ResourceHelper.getString(this, R.string.ConnectsHolonicUnescoSuzanneMalware)));
        }
        startActivity(intent);
    }

    public void loadMopubBanner() {
        if (Build.VERSION.SDK_INT <= 19) {
            showAdByType(adSequencer.nextBannerType(4));
            return;
        }
        if (!mediationReady) {
            initMediationSdk(() -> loadBannerTask());
            return;
        }
        try {
            mopubBannerView = new MoPubView(this);
            showAdContainer(null, true);
            mopubBannerView.setAdUnitId(getMopubAdUnitId());
            mopubBannerView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);

            mopubBannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView moPubView) {

                }

                @Override
                public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                    if (mopubBannerView != null) {
                        mopubBannerView.pauseAutoRefresh();
                        mopubBannerView.destroy();
                        mopubBannerView = null;
                    }
                    showAdByType(adSequencer.nextBannerType(4));
                    showAdContainer(null, false);
                }

                @Override
                public void onBannerClicked(MoPubView moPubView) {
                    adInteracted = true;
                }

                @Override
                public void onBannerExpanded(MoPubView moPubView) {

                }

                @Override
                public void onBannerCollapsed(MoPubView moPubView) {

                }
            });

            if (mopubBannerView != null) {
                mopubBannerView.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideAdContainer() {
        if (playerContainer != null) {
            playerContainer.setVisibility(View.GONE);
        }
        if (playerView != null) {
            playerView.setKeepScreenOn(false);
        }
    }

    public void loadMopubInterstitial() {
        if (Build.VERSION.SDK_INT <= 19) {
            showInterstitialByType(adSequencer.nextInterstitialType(4));
            return;
        }
        if (!mediationReady) {
            initMediationSdk(() -> loadMopubInterstitialTask());
            return;
        }
        try {
            MoPubInterstitial interstitial = new MoPubInterstitial(this,
                    getMopubInterstitialUnitId());
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    if (resumed) {
                        interstitial.show();
                    }
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    showInterstitialByType(adSequencer.nextInterstitialType(4));
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    recordAdShown();
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    adInteracted = true;
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {

                }
            });
            interstitial.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int incrementLaunchCount() {
        SharedPreferences prefs = i.w.b.a(this);

        int launchCount = getLaunchCount();
        if (launchCount == Integer.MAX_VALUE) {
            launchCount = 0;
        }
        launchCount++;
        prefs.edit().putInt(ResourceHelper.getString(this, R.string.BletchleySequencesMagneticVaxAllowed), launchCount).apply();
        return launchCount;
    }

    public final void showShareDialog() {
        g.c builder = new g.c(this);
        builder.I(ResourceHelper.getString(this, R.string.SpreadDumasInvolve));
        builder.D(ResourceHelper.getString(this, R.string.SomethingWayHandoperatedPatent));
        builder.B(ResourceHelper.getString(this, R.string.PersonalClustersApplies));
        builder.A(ResourceHelper.getString(this, R.string.WheelsConnectionsComputerizedOriginated));
        builder.C(ResourceHelper.getString(this, R.string.ClientJuliusPlaced));
        builder.G(ResourceHelper.getString(this, R.string.BirthBecameTerm));
        builder.H(4.0f);
        builder.F(rating -> checkAppStatus(rating));

        g dialog = builder.z();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public final void initAdSdk(Callable<Settings2> callable) {
        if (adsInitialized) {
            return;
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                adsInitialized = true;
                try {
                    callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        adView = new AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(getBannerAdUnitId());
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
                adInteracted = true;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (adView != null) {
                    adView.pause();
                    adView.destroy();
                    adView = null;
                    adsInitialized = false;
                }
                showAdByType(adSequencer.nextBannerType(1));
            }

            @Override
            public void onAdLoaded() {
                showAdContainer(adView, false);
            }
        });
    }

    public void updateToolbar(String title, boolean visible) {
        ((Toolbar) findViewById(R.id.onelinuxcmosmacmillannegative)).invalidate();
    }

    public final void startAds(boolean resetPolicy) {
        adsStarted = true;
        adSequencer.init(this);
        if (resetPolicy) {
            adSequencer.reset();
        }
        showAdByType(adSequencer.firstBannerType());
        maybeShowInterstitial(false);
    }

    public void setPlayerView(boolean videoMode) {
        try {
            if (playerContainer != null) {
                playerContainer.setVisibility(View.VISIBLE);
                if (videoMode) {
                    playerControls.setVisibility(View.GONE);
                    playerControls.setPlayer(null);
                    playerView.setVisibility(View.VISIBLE);
                    playerView.setPlayer(DanielMinicomputerRouteSimplicity.player);
                    playerView.setKeepScreenOn(true);
                    fullscreenContainer.setTag(1);
                } else {
                    playerView.setVisibility(View.GONE);
                    playerView.setPlayer(null);
                    playerControls.setVisibility(View.VISIBLE);
                    playerControls.setPlayer(DanielMinicomputerRouteSimplicity.player);
                    fullscreenContainer.setTag(null);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void initAudienceNetwork() {
        if (facebookReady) {
            return;
        }
        if (Build.VERSION.SDK_INT <= 23) {
            return;
        }
        try {
            AudienceNetworkAds.initialize(this);
            facebookReady = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void maybeShowInterstitial(boolean force) {
        if (!force) {
            if (shouldShowInterstitial() && isAdCooldownOver()) {
                showInterstitialByType(adSequencer.firstInterstitialType());
            }
        } else {
            showInterstitialByType(adSequencer.firstInterstitialType());
        }
    }

    public final void bindFullscreenViews() {
        fullscreenButton = playerView.findViewById(R.id.conventionalmonthstransferperpetual);
        fullscreenToggle = playerView.findViewById(R.id.fredflashenable);

        fullscreenToggle.setOnClickListener(view -> onFullscreenClicked(view));
    }

    public final void maybeShowRatingPrompt() {
        try {
            SharedPreferences prefs = i.w.b.a(this);
            String key = ResourceHelper.getString(this, R.string.HundredsPhonesTuncerBandWomen);
            boolean hideShareDialog = prefs.getBoolean(key, false);

            int launchCount = incrementLaunchCount();
            if (launchCount % 10 == 0) {
                hideShareDialog = false;
            }
            if (launchCount % 5 == 0 && !hideShareDialog) {
                i.b.k.b.a builder;
                builder = new i.b.k.b.a(ActivateUltrabookInsidePerformsManual.this);
                builder.setTitle(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.BeginAchievedTerahertzLinkInstant));
                builder.setMessage(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.PeripheralsMakeJohns));
                builder.setNegativeButton(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.AvoidTortoiseHillPink),
                        (dialogInterface, which) -> dismissDialog(dialogInterface, which));
                builder.setNeutralButton(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.KontoghiorghesSaidSpringerLeonard),
                        (dialogInterface, which) -> dismissAndSavePrefs(prefs, dialogInterface, which));
                builder.setPositiveButton(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.ReadsThunderboltDer),
                        (dialogInterface, which) -> dismissAndShare(dialogInterface, which));
                builder.setCancelable(false);
                if (!isFinishing()) {
                    builder.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void createFullscreenDialog() {

        fullscreenDialog = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (inFullscreen) {
                    exitFullscreen();
                }
                super.onBackPressed();
            }
        };
    }

    public final void loadStartAppInterstitialBanner() {
        if (!startAppReady) {
            initStartApp();
        }
        try {
            showAdContainer(null, false);
            Banner banner = new Banner(this, adPreferences, new BannerListener() {
                @Override
                public void onClick(View view) {
                    adInteracted = true;
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    showAdByType(adSequencer.nextBannerType(2));
                }

                @Override
                public void onImpression(View view) {

                }

                @Override
                public void onReceiveAd(View view) {
                    showAdContainer(view, false);
                }
            });
            banner.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initMediationSdk(Callable<Void> callback) {
        if (Build.VERSION.SDK_INT <= 19) {
            return;
        }
        SdkConfiguration.Builder configurationBuilder = new SdkConfiguration.Builder(getMopubAdUnitId());

        if (pendingLoaders == null) {
            pendingLoaders = new ArrayList<>();
        }
        pendingLoaders.add(callback);
        AppLovinSdk.getInstance(this)
                .setMediationProvider(ResourceHelper.getString(this, R.string.PreviousMsdosDebuggerLeurs));
        AppLovinSdk.initializeSdk(this);
        String[] extraKeys = new String[2];
        extraKeys[0] = ResourceHelper.getString(this, R.string.TransistorsDoififThoughDefining);
        extraKeys[1] = ResourceHelper.getString(this, R.string.SimdLossMilitaryIncorporatedGirvan);
        String phrase = ResourceHelper.getString(this, R.string.BletchleyInteractionAboard);
        if (phrase.length() > 5) {
            j.a.a.a.l(this, phrase, extraKeys);
        }

        MoPub.initializeSdk(this, configurationBuilder.build(), () -> runPendingLoaders());
    }

    public final void loadStartAppAd() {
        if (!startAppReady) {
            initStartApp();
        }
        try {
            final StartAppAd startAppAd = new StartAppAd(this);
            startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                    showInterstitialByType(adSequencer.nextInterstitialType(2));
                }

                @Override
                public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                    if (resumed) {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adClicked(com.startapp.sdk.adsbase.Ad ad) {
                                adInteracted = true;
                            }

                            @Override
                            public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                                adInteracted = true;
                                recordAdShown();
                            }

                            @Override
                            public void adHidden(com.startapp.sdk.adsbase.Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                                showInterstitialByType(adSequencer.nextInterstitialType(2));
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindMainViews() {
        playerContainer = (LinearLayout) findViewById(R.id.eckheatwayback);
        fullscreenContainer = (ConstraintLayout) findViewById(R.id.conventionallycollectiveversionunwinfacts);
        playerControls = (PlayerControlView) findViewById(R.id.airjuliusedsacadvantagedart);
        playerView = (PlayerView) findViewById(R.id.instanceleapimproveinsecurity);
        playerView.setBackgroundColor(-16777216);
        try {
            int[] colors = ComputationsNearlyFormalizedSocietiesFacilities.obtainThemeColors(this,
                    new int[]{R.attr.colorPrimary, android.R.attr.textColorPrimary, R.attr.colorPrimaryDark, R.attr.customAttrColorPrimaryLight},
                    new int[]{R.color.customColorPrimaryLight, R.color.customColorTextPrimaryBlack, R.color.customColorPrimaryDark, R.color.customColorTextPrimaryWhite}
            );
            fullscreenContainer.setBackgroundColor(colors[0]);
            t.n0(fullscreenContainer.findViewById(R.id.camerevolutionizingremembering), ColorStateList.valueOf(colors[2]));
            ((TextView) fullscreenContainer.findViewById(R.id.numericallytransferjumped)).setTextColor(colors[1]);
            ((Button) fullscreenContainer.findViewById(R.id.camerevolutionizingremembering)).setTextColor(colors[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindFullscreenViews();
        createFullscreenDialog();

        Button changeFolderButton = findViewById(R.id.camerevolutionizingremembering);
        changeFolderButton.setOnClickListener(view -> onInstallClicked(view));
        changeFolderButton.setText(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.FarUsingApril));

        ImageView playerToggleButton = findViewById(R.id.multiplayeropenglend);
        playerToggleButton.setOnClickListener(view -> onFullscreenToggle(view));

        playerControls.setRepeatToggleModes(3);
        playerView.setRepeatToggleModes(3);
        playerView.setControllerShowTimeoutMs(3000);
    }

    public final void openOptionsAction() {
        new ActivityLauncher(this);
    }

    public final void initStartApp() {
        if (startAppReady) {
            return;
        }
        try {
            adPreferences = new AdPreferences()
                    .setLatitude(ConnectionState.get(this).latitude)
                    .setLongitude(ConnectionState.get(this).longitude)
            ;
            StartAppSDK.init(this, getStartAppId(), false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
            StartAppAd.enableConsent(this, false);
            startAppReady = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void installApk(File downloadedApk) {
        downloadedPackageName = getPackageManager().getPackageArchiveInfo(ComputationsNearlyFormalizedSocietiesFacilities.getStorageRootPath(this), PackageManager.GET_ACTIVITIES).packageName;
        installFilter = new IntentFilter();
        installFilter.addAction(ResourceHelper.getString(this, R.string.RecognizingCommodityEncoded));
        installFilter.addDataScheme(ResourceHelper.getString(this, R.string.NothingThoughtSimplest));
        registerReceiver(installReceiver, installFilter);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(ComputationsNearlyFormalizedSocietiesFacilities.getFileUri(this, downloadedApk));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(downloadedApk),
                        ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this,
                                R.string.PenHistoricallyDebugger));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupMainUi(boolean showRatingPrompt) {
        inPlayerMode = true;
        E((Toolbar) findViewById(R.id.onelinuxcmosmacmillannegative));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.seriesrepeatedinitiallarrytony);
        int[] colors = ComputationsNearlyFormalizedSocietiesFacilities.obtainThemeColors(this,
                new int[]{R.attr.colorPrimary, android.R.attr.textColorPrimary, android.R.attr.textColorSecondary},
                new int[]{R.color.customColorPrimary, R.color.customColorTextPrimaryBlack, R.color.customColorTextSecondaryBlack});
        tabLayout.setBackgroundColor(colors[0]);
        tabLayout.setTabTextColors(colors[2], colors[1]);
        pagerAdapter = new MainPagerAdapter(m(), false);
        viewPager = (ViewPager) findViewById(R.id.cubesvalvessubnotebookinvolving);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        adContainer = (LinearLayout) findViewById(R.id.havingcapacitorsmetaloxidesiliconbegin);
        ((TextView) findViewById(R.id.switchingagentscombinationalcanless))
                .setText(ResourceHelper.getString(this, R.string.SanRevealedTheseMagazine));
        titleView = (TextView) findViewById(R.id.numericallytransferjumped);
        titleView.setOnClickListener(view -> onTitleClicked(view));
        if (playbackReceiver == null) {
            playbackReceiver = new PlaybackReceiver();
            i.r.a.a.b(this).c(playbackReceiver, new IntentFilter(ResourceHelper.getString(this, R.string.RootsBytesTrapped)));
        }
        bindMainViews();
        SimpleExoPlayer player = DanielMinicomputerRouteSimplicity.player;
        if (player != null && player.getPlayWhenReady()) {
            setPlayerView(DanielMinicomputerRouteSimplicity.videoMode);
            ArrayList<MediaItem> playlist = DanielMinicomputerRouteSimplicity.playlist;
            if (playlist != null && playlist.size() > 0) {
                titleView.setText(DanielMinicomputerRouteSimplicity.playlist.get(0).title);
            }
        }
        if (showRatingPrompt) {
            maybeShowRatingPrompt();
        }
    }

    public boolean hideFullscreenPlayer(boolean doRestore) {
        boolean ret = false;
        ComputationsNearlyFormalizedSocietiesFacilities.setKeepScreenOn(this, false);
        if (DanielMinicomputerRouteSimplicity.player != null && DanielMinicomputerRouteSimplicity.player.getPlayWhenReady()) {
            DanielMinicomputerRouteSimplicity.player.setPlayWhenReady(false);
        }
        if (pagerAdapter != null && pagerAdapter.p(0) instanceof MediaFragment) {
            ((MediaFragment) pagerAdapter.p(0)).stopPlayback();
        }
        if (isFullscreenVisible()) {
            hideAdContainer();
            ret = true;
        }
        return ret;
    }

    public void startLocalScan() {
        new Thread(() -> readMarkerFile()).start();
    }

    public boolean shouldShowRatingPrompt() {
        SharedPreferences prefs = i.w.b.a(this);
        String key = ResourceHelper.getString(this, R.string.SystematicallyLineFound);
        boolean hasFeedback = prefs.getBoolean(key, false);

        key = ResourceHelper.getString(this, R.string.DataPascalLogarithmBulky);
        int launchCount = prefs.getInt(key, 0);

        key = ResourceHelper.getString(this, R.string.LynchExampleSocietyOnly) + launchCount;
        boolean alreadyShown = prefs.getBoolean(key, false);

        return hasFeedback && !alreadyShown;
    }

    public boolean isFullscreenVisible() {
        return playerContainer != null
                && playerContainer.getVisibility() == View.VISIBLE;
    }

    public final void initRemoteConfig() {
        try {
            appContext.resetState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ContextWrapper instance = (ContextWrapper) Class.forName(ResourceHelper.getString(this, R.string.DependingBranchesPhones))
                    .getConstructor(Context.class)
                    .newInstance(this);
            ComputationsNearlyFormalizedSocietiesFacilities.lastLabel = (String) instance.getClass()
                    .getDeclaredMethod(ResourceHelper.getString(this, R.string.ThusBipolarReadingFuat)).invoke(instance);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        appContext.loadSettings();
        appContext.initServices();
        runUpdateCheck(new UpdateCallback() {
            @Override
            public void onFinished() {
                startLocalScan();
                setupMainUi(true);
                initFirstRunSettings();
            }

            @Override
            public void onResult(Object result, boolean error) {
                boolean skipUpdates = ConnectionState.get(ActivateUltrabookInsidePerformsManual.this).skipUpdates;
                Integer noResult = -1;
                if (skipUpdates) {
                    result = noResult;
                }
                if (result != null && !result.equals(noResult)) {
                    startAds(false);
                }
            }
        });
    }

    public final void dispatchAdded(MediaItem item, MediaFragment fragment, LibraryFragment parent, Context context) {
        parent.onItemAdded(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == ACTIVATEADVANTAGE && resultCode == RESULT_OK) {
            if (getPackageManager().canRequestPackageInstalls()) {
                installApk(new File(ComputationsNearlyFormalizedSocietiesFacilities.getStorageRootPath(this)));
            }
        } else if (requestCode == SELECTFOLDER && resultCode == RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && intent.getData() != null
                && intent.getData().toString().startsWith(ResourceHelper.getString(this, R.string.DisplaysEitherInc))) {
            Uri uri = intent.getData();
            if (uri != null) {
                i.l.a.a.h(this, uri);
                grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (ComputationsNearlyFormalizedSocietiesFacilities.isWritableDirectory(this, uri.toString())) {
                    ComputationsNearlyFormalizedSocietiesFacilities.saveStoragePath(this, uri.toString());
                }
                scanMediaFiles();
            }
        }
    }

    @Override
    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        appliedThemeRes = Settings2.themeId;
    }

    @Override
    public void onBackPressed() {
        if (!inPlayerMode) {
            super.onBackPressed();
            return;
        }
        try {
            if (playerView != null) {
                Player currentPlayer = playerView.getPlayer();
                SimpleExoPlayer player = DanielMinicomputerRouteSimplicity.player;
                if (currentPlayer == player && player != null && player.getPlayWhenReady()) {
                    DanielMinicomputerRouteSimplicity.player.setPlayWhenReady(false);
                }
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

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(1024);
            if (fullscreenContainer != null && fullscreenContainer.getTag() != null) {
                fullscreenContainer.setVisibility(View.GONE);
            }
        } else {
            getWindow().clearFlags(1024);
            if (fullscreenContainer != null) {
                fullscreenContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Blocks screenshots and screen recording of this window
            getWindow().setFlags(8192, 8192);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ComputationsNearlyFormalizedSocietiesFacilities.applyTheme(this);
        setContentView(R.layout.representsubscriptioncarrythomsonsbooting);
        try {
            super.onCreate(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appContext = (ComputationsNearlyFormalizedSocietiesFacilities) getApplicationContext();
        if (requestStoragePermission()) {
            initRemoteConfig();
            Intent intent = getIntent();
            if ("android.intent.action.SEARCH".equals(intent.getAction())) {
                String query = intent.getStringExtra("query");
                if (!query.equals(ResourceHelper.getString(this, R.string.TimesBuiltMicrophone))
                        && !query.equals(ResourceHelper.getString(this, R.string.DissolvedHddWdc))
                        && !query.equals(ResourceHelper.getString(this, R.string.InstallerpackageExecutingGiovanniDimensionFly))
                        && !query.equals(ResourceHelper.getString(this, R.string.ComputationsWithEtymologySlowlyFoundation))
                        && !query.equals(ResourceHelper.getString(this, R.string.HarwellDisplayComposedCircaRoute))) {
                    new SearchRecentSuggestions(this, "com.lorbevo.music.IsbnAccessedEmphasized", 1)
                            .saveRecentQuery(query, null);
                }
            } else {
                "android.intent.action.SEND".equals(intent.getAction());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ballanddiskjoncustomizedeffects, menu);
        menu.findItem(R.id.downconsistingprogramcitationmimd)
                .setTitle(ResourceHelper.getString(this, R.string.ReadsThunderboltDer));
        menu.findItem(R.id.computablefirstpersonpricealbiruni)
                .setTitle(ResourceHelper.getString(this, R.string.HolonicDiscussedRevisionDisambiguationActive));
        menu.removeItem(R.id.computablefirstpersonpricealbiruni);
        menu.findItem(R.id.difficultieswiresthomsons)
                .setTitle(ResourceHelper.getString(this, R.string.ApplicationsRebuildAllinoneInsulatingNumeric));
        MenuItem feedbackItem = menu.findItem(R.id.isfahanchangingray);
        feedbackItem.setTitle(ResourceHelper.getString(this, R.string.ExternalMarksPerpetualIndeed));
        feedbackItem.setVisible(false);
        menu.findItem(R.id.itemswomangnomemanagerskip)
                .setTitle(ResourceHelper.getString(this, R.string.AcmArchitectureLincSection));
        MenuItem versionItem = menu.findItem(R.id.outnumericaltooksawspheres);
        versionItem.setTitle(ResourceHelper.getString(this, R.string.SuccessDataDescriptionRevisionRace) + Settings2.versionSeparator + "4.2");
        if (shouldShowRatingPrompt()) {
            versionItem.setIcon(android.R.drawable.ic_menu_info_details);
            versionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (facebookBannerView != null) {
            facebookBannerView.destroy();
            facebookBannerView = null;
        }
        if (mopubBannerView != null) {
            mopubBannerView.destroy();
            mopubBannerView = null;
        }
        if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
            fullscreenDialog.dismiss();
        }
        if (playerContainer != null) {
            playerContainer.removeAllViews();
        }
        if (playerControls != null) {
            playerControls = null;
        }
        if (playerView != null) {
            playerView = null;
        }
        if (playlistSource != null) {
            playlistSource = null;
        }
        if (playbackReceiver != null) {
            i.r.a.a.b(this).e(playbackReceiver);
            playbackReceiver = null;
        }
        if (progressReceiver != null) {
            i.r.a.a.b(this).e(progressReceiver);
            progressReceiver = null;
        }
        if (installReceiver != null) {
            try {
                unregisterReceiver(installReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (fullscreenContainer != null && fullscreenContainer.getContext() == this) {
            fullscreenContainer = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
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

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if ("android.intent.action.SEARCH".equals(intent.getAction())) {
            String query = intent.getStringExtra("query");
            if (!query.equals(ResourceHelper.getString(this, R.string.TimesBuiltMicrophone))
                    && !query.equals(Settings2.reservedQuery)
                    && !query.equals(ResourceHelper.getString(this, R.string.DissolvedHddWdc))
                    && !query.equals(ResourceHelper.getString(this, R.string.InstallerpackageExecutingGiovanniDimensionFly))
                    && !query.equals(ResourceHelper.getString(this, R.string.ComputationsWithEtymologySlowlyFoundation))
                    && !query.equals(ResourceHelper.getString(this, R.string.HarwellDisplayComposedCircaRoute))) {
                new SearchRecentSuggestions(this, "com.lorbevo.music.IsbnAccessedEmphasized", 1)
                        .saveRecentQuery(query, null);
            }
            performSearch(query);
        } else if ("android.intent.action.SEND".equals(intent.getAction())) {
            onShareIntent();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ConnectionState.get(this).locked) {
            return true;
        }
        try {
            switch (item.getItemId()) {
                case R.id.computablefirstpersonpricealbiruni:
                    showShareDialog();
                    return true;
                case R.id.difficultieswiresthomsons:
                    openDeveloperPage();
                    return true;
                case R.id.downconsistingprogramcitationmimd:
                    shareApp();
                    return true;
                case R.id.isfahanchangingray:
                    showFeedbackDialog();
                    return true;
                case R.id.itemswomangnomemanagerskip:
                    startActivity(new Intent(this, ChurchturingOrganicInvolvedMainframeViewed.class));
                    return true;
                case R.id.outnumericaltooksawspheres:
                    openOptionsAction();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        paused = true;
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            return;
        }
        boolean denied = false;
        if (requestCode != REQUESTSTORAGE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            for (int index = 0; index < permissions.length; index++) {
                if (permissions[index].equals("android.permission.WRITE_EXTERNAL_STORAGE")
                        && grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    denied = true;
                }
            }
        }
        if (denied) {
            requestStoragePermission();
        } else {
            initRemoteConfig();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        resumed = true;
        if (appliedThemeRes != Settings2.themeId) {
            adInteracted = true;
            Bundle bundle = new Bundle();
            bundle.putLong(ResourceHelper.getString(this, R.string.ProducingPermitAdding), System.currentTimeMillis());
            ComputationsNearlyFormalizedSocietiesFacilities.logEvent(this, bundle);
        }
        if (adsStarted) {
            if (!adInteracted) {
                maybeShowInterstitial(false);
            } else {
                adInteracted = false;
            }
        }
        FrancisTelegraphProductsAirline.refresh();
        if (!shouldShowAds()) {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (facebookBannerView != null) {
                try {
                    facebookBannerView.destroy();
                    facebookBannerView = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showAdContainer(null, Boolean.FALSE);
        } else {
            if (adView != null) {
                try {
                    adView.resume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            if (installReceiver != null && installFilter != null) {
                registerReceiver(installReceiver, installFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dispatchRemoved(MediaItem item, MediaFragment fragment, LibraryFragment parent, Context context) {
        fragment.onItemRemoved(item);
    }

    public final void dispatchResumed(MediaItem item, MediaFragment fragment, LibraryFragment parent, Context context) {
        if (fragment != null) {
            fragment.onItemResumed(item);
        }
        if (parent != null) {
            parent.onItemResumed(item);
        }
    }

    @Override
    public void r() {
        try {
            super.r();
            paused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dispatchCancelled(MediaItem item, MediaFragment fragment, LibraryFragment parent, Context context) {
        if (fragment != null) {
            fragment.onItemCancelled(item);
        }
        if (parent != null) {
            parent.onItemCancelled(item);
        }
    }

    public final void dispatchCompleted(MediaItem item, MediaFragment fragment, LibraryFragment parent, Context context) {
        if (fragment != null) {
            fragment.onItemCompleted(item);
        }
        if (parent != null) {
            parent.onItemCompleted(item, context);
        }
    }

    public final void dispatchTrack(String title, String subtitle, int position, int duration, String url, MediaFragment fragment, LibraryFragment parent, Context context) {
        if (fragment != null) {
            fragment.onDownloadProgress(position, duration);
        }
        if (parent != null) {
            parent.onDownloadProgress(title, subtitle, position, duration, url, context);
        }
    }

    public final void dispatchItemS(MediaItem item, MediaFragment fragment, LibraryFragment parent, Context context) {
        if (fragment != null) {
            fragment.onItemQueued(item);
        }
        if (parent != null) {
            parent.onItemQueued(item, context);
        }
    }

    public final void dispatchItemT(MediaItem item, MediaFragment fragment, LibraryFragment parent, Context context) {
        if (fragment != null) {
            fragment.onItemConverted(item);
        }
        if (parent != null) {
            parent.onItemConverted(item, context);
        }
    }

    public final void dispatchItemU(MediaItem item, MediaFragment fragment, LibraryFragment parent, Context context) {
        if (fragment != null) {
            fragment.onItemRetried(item);
        }
        if (parent != null) {
            parent.onItemRetried(item);
        }
    }

    public final void dispatchItemV(MediaItem item, MediaFragment fragment, LibraryFragment parent, Context context) {
        if (fragment != null) {
            fragment.onItemPaused(item);
        }
        if (parent != null) {
            parent.onItemPaused(item);
        }
    }

    public final void dispatchItemW(MediaItem item, MediaFragment fragment, LibraryFragment parent, Context context) {
        if (fragment != null) {
            fragment.onItemFailed(item);
        }
        if (parent != null) {
            parent.onItemFailed(item, context);
        }
    }

    public final void dispatchTrackAlt(String title, String subtitle, int position, int duration, String url, MediaFragment fragment, LibraryFragment parent, Context context) {
        if (fragment != null) {
            fragment.onConvertProgress(position, duration);
        }
        if (parent != null) {
            parent.onConvertProgress(title, subtitle, position, duration, url, context);
        }
    }

    public class MainPagerAdapter extends o {
        public boolean singleTab = false;
        public final ArrayList<Fragment> fragments;

        public MainPagerAdapter(i.n.d.l fm, boolean singleTab) {
            super(fm);
            this.singleTab = singleTab;
            fragments = new ArrayList<>();
            Fragment fragment = new MediaFragment();
            fragment.setHasOptionsMenu(true);
            fragments.add(fragment);
            if (!this.singleTab) {
                Fragment libraryFragment = new LibraryFragment();
                libraryFragment.setHasOptionsMenu(true);
                fragments.add(libraryFragment);
            }
        }

        @Override
        public int c() {
            return fragments.size();
        }

        @Override
        public CharSequence e(int position) {
            if (position == 0) {
                if (singleTab) {
                    return ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.WhatHowardScience);
                }
                return ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.FaxTwoCompatibilityInternal);
            }
            return ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.MinicomputersJstorTrillions);
        }

        @Override
        public Fragment p(int position) {
            return fragments.get(position);
        }
    }

    public class PlaybackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int bType = intent.getIntExtra(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.TorresNavigationalTheOff), 0);

            MediaFragment parent = getMediaFragment();
            LibraryFragment grandParent = getLibraryFragment();
            if (bType == 3) {
                int dur = intent.getIntExtra(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.EditorImperativeNearRuby), 0);
                int id = intent.getIntExtra(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.PhenomenallyMechanismUnitaryPringlerverlag), 0);
                String url = intent.getStringExtra(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.BernardAdmiralBarnaInstructedTarget));
                dispatchTrack(intent.getStringExtra(ResourceHelper.getString(context, R.string.ElseSimplifiedFollowsnote)),
                        intent.getStringExtra(ResourceHelper.getString(context, R.string.FossumIiiAppearanceWidely)),
                        id, dur, url, parent, grandParent, context);
                return;
            }
            if (bType == 4) {
                int dur = intent.getIntExtra(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.EditorImperativeNearRuby), 0);
                int id = intent.getIntExtra(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.PhenomenallyMechanismUnitaryPringlerverlag), 0);
                String url = intent.getStringExtra(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.BernardAdmiralBarnaInstructedTarget));
                dispatchTrackAlt(intent.getStringExtra(ResourceHelper.getString(context, R.string.ElseSimplifiedFollowsnote)),
                        intent.getStringExtra(ResourceHelper.getString(context, R.string.FossumIiiAppearanceWidely)),
                        id, dur, url, parent, grandParent, context);
                return;
            }
            MediaItem item = (MediaItem) intent.getSerializableExtra(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this, R.string.EnginesSuppliedFewWheels));
            switch (bType) {
                case 1:
                    dispatchItemS(item, parent, grandParent, ActivateUltrabookInsidePerformsManual.this);
                    break;
                case 2:
                    dispatchItemA(item, parent, grandParent, ActivateUltrabookInsidePerformsManual.this);
                    break;
                case 5:
                    dispatchCompleted(item, parent, grandParent, ActivateUltrabookInsidePerformsManual.this);
                    break;
                case 6:
                    dispatchItemW(item, parent, grandParent, ActivateUltrabookInsidePerformsManual.this);
                    break;
                case 7:
                    dispatchCancelled(item, parent, grandParent, ActivateUltrabookInsidePerformsManual.this);
                    break;
                case 8:
                    dispatchItemV(item, parent, grandParent, ActivateUltrabookInsidePerformsManual.this);
                    break;
                case 9:
                    dispatchResumed(item, parent, grandParent, ActivateUltrabookInsidePerformsManual.this);
                    break;
                case 10:
                    dispatchItemU(item, parent, grandParent, ActivateUltrabookInsidePerformsManual.this);
                    break;
                case 11:
                    dispatchItemT(item, parent, grandParent, ActivateUltrabookInsidePerformsManual.this);
                    break;
                case 12:
                    dispatchSaved(item, parent, grandParent, ActivateUltrabookInsidePerformsManual.this);
                    break;
                case 13:
                    dispatchRemoved(item, parent, grandParent, ActivateUltrabookInsidePerformsManual.this);
                    break;
                case 14:
                    dispatchAdded(item, parent, grandParent, ActivateUltrabookInsidePerformsManual.this);
                    break;
                case 15:
                    notifyItemChanged(parent, item);
                    break;
                case 16:
                    notifyItemDeleted(parent, item);
                    break;
                case 17:
                    dispatchFlagItem(parent, grandParent, item, intent.getBooleanExtra(ResourceHelper.getString(context, R.string.LectureTransferredSupercomputersEase), true), intent.getStringExtra(ResourceHelper.getString(context, R.string.SaxenaEniacInterpreterNoticeBoard)));
                    break;
                case 18:
                    dispatchFlagItemAlt(parent, grandParent, item, intent.getBooleanExtra(ResourceHelper.getString(context, R.string.LectureTransferredSupercomputersEase), true), intent.getStringExtra(ResourceHelper.getString(context, R.string.SaxenaEniacInterpreterNoticeBoard)));
                    break;
                case 100:
                    try {
                        playerView.setKeepScreenOn(intent.getBooleanExtra(ResourceHelper.getString(context, R.string.AllelectronicSperrySoftware), false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 101:
                    if (titleView != null) {
                        try {
                            titleView.setText(intent.getStringExtra(ResourceHelper.getString(context, R.string.AllelectronicSperrySoftware)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 102:
                    try {
                        if (intent.getBooleanExtra(ResourceHelper.getString(context, R.string.AllelectronicSperrySoftware), false)) {
                            setPlayerView(intent.getBooleanExtra(ResourceHelper.getString(context, R.string.ThirdMemoriesInputs), false));
                        } else {
                            hideAdContainer();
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

    public class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int tmpAction = extras.getInt(ResourceHelper.getString(ActivateUltrabookInsidePerformsManual.this,
                        R.string.TorresNavigationalTheOff));
                pendingAction = tmpAction;
                if (tmpAction == 7344) {
                    progressBar.setProgress(extras.getInt(ResourceHelper.getString(
                            ActivateUltrabookInsidePerformsManual.this, R.string.EditorImperativeNearRuby)));
                } else {
                    updateButtonStates(tmpAction);
                }
            }
        }
    }
}
