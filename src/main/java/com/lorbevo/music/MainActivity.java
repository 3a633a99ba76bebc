package com.lorbevo.music;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.transition.TransitionInflater;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cleveradssolutions.sdk.AdContentInfo;
import com.cleveradssolutions.sdk.AdFormat;
import com.cleveradssolutions.sdk.screen.CASInterstitial;
import com.cleveradssolutions.sdk.screen.ScreenAdContentCallback;
import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdStatusHandler;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.InitialConfiguration;
import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.android.CASBannerView;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.tabs.TabLayout;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.enums.ProductType;
import games.moisoni.google_iab.listener.BillingEventListener;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;

import java.util.Objects;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")

public class MainActivity extends AppCompatActivity {

    private ViewPager2 viewPager;
    MyViewPagerAdapter pagerAdapter;
    public LinearLayout playerContainer;
    public StyledPlayerView videoPlayer;

    public PlayerControlView audioControl;
    private ConcatenatingMediaSource mediaSource;
    public static ConstraintLayout rootLayout;

    private AdView bannerAd;
    static AdFailover policy = new AdFailover();

    private static int startMode = -1;
    private App appContext;
    private LinearLayout notificationContainer;
    public TextView nowPlayingText; // Now Playing text in app bar

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Dialog fullscreenDialog;
    boolean isFullscreen;
    private ImageView fullscreenIcon;

    private static final String[] legacyStoragePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] mediaPermissions = {
            Manifest.permission.READ_MEDIA_AUDIO
    };

    private static String[] getStoragePermissions() {
        return android.os.Build.VERSION.SDK_INT >= 33 ? mediaPermissions : legacyStoragePermissions;
    }

    boolean paused = false;

    private DownloadBroadcastReceiver downloadReceiver = null;

    private BillingConnector billingConnector;

    private MediationManager mediationManager;
    final CASInterstitial interstitialAd = new CASInterstitial("YOUR_CAS_ID");

    // BroadcastReceiver for handling download notifications from the UI
    class DownloadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int opcode = intent.getIntExtra(EncryptedStrings.get(MainActivity.this, 2131951881), 0);
            SearchResultsFragment tab = getSongsFragment();
            DownloadsFragment queueFragment = getQueueFragment();

            if (opcode == 3) {
                int downloadedSize = intent.getIntExtra(EncryptedStrings.get(MainActivity.this, 2131951699), 0);
                int totalSize = intent.getIntExtra(EncryptedStrings.get(MainActivity.this, 2131951710), 0);
                String bitrate = intent.getStringExtra(EncryptedStrings.get(MainActivity.this, 2131952511));
                String artist = intent.getStringExtra(EncryptedStrings.get(context, 2131952572));
                String title = intent.getStringExtra(EncryptedStrings.get(context, 2131952103));
                dispatchAudioDownloading(artist, title, totalSize, downloadedSize, bitrate, tab, queueFragment, context);
            } else if ( opcode == 4 ) {
                int downloadedSize = intent.getIntExtra(EncryptedStrings.get(MainActivity.this, 2131951699), 0);
                int totalSize = intent.getIntExtra(EncryptedStrings.get(MainActivity.this, 2131951710), 0);
                String bitrate = intent.getStringExtra(EncryptedStrings.get(MainActivity.this, 2131952511));
                String artist = intent.getStringExtra(EncryptedStrings.get(context, 2131952572));
                String title = intent.getStringExtra(EncryptedStrings.get(context, 2131952103));
                dispatchVideoDownloading(artist, title, totalSize, downloadedSize, bitrate, tab, queueFragment, context);
            } else {
                VideoItem downloaded = (VideoItem) intent.getSerializableExtra(EncryptedStrings.get(MainActivity.this, 2131952169));
                switch ( opcode )
                {
                    case 1: dispatchAudioPending(downloaded, tab, queueFragment, MainActivity.this); break;
                    case 2: dispatchBrokenAudio(downloaded, tab, queueFragment, MainActivity.this); break;
                    case 5: dispatchAudioDownloaded(downloaded, tab, queueFragment, MainActivity.this); break;
                    case 6: dispatchVideoDownloaded(downloaded, tab, queueFragment, MainActivity.this); break;
                    case 7: dispatchComplete(downloaded, tab, queueFragment); break;
                    case 8: dispatchBrokenVideo(downloaded, tab, queueFragment); break;
                    case 9: dispatchAdded(downloaded, tab, queueFragment); break;
                    case 10: dispatchCancelled(downloaded, tab, queueFragment); break;
                    case 11: dispatchAudioSize(downloaded, tab, queueFragment, MainActivity.this); break;
                    case 12: dispatchAudioError(downloaded, tab, queueFragment, MainActivity.this); break;
                    case 13: notifyItemChanged(downloaded, tab); break;
                    case 14: notifyQueueItemAlt(downloaded, queueFragment); break;
                    case 15: showTrackAdded(tab, downloaded); break;
                    case 16: showTrackRemoved(tab, downloaded); break;
                    case 18:
                        dispatchVideoDeleteState(tab, queueFragment, downloaded, intent.getBooleanExtra(EncryptedStrings.get(context, 2131951702), true), intent.getStringExtra(EncryptedStrings.get(context, 2131952503)));
                        break;
                    case 17:
                        dispatchAudioDeleteState(tab, queueFragment, downloaded, intent.getBooleanExtra(EncryptedStrings.get(context, 2131951702), true), intent.getStringExtra(EncryptedStrings.get(context, 2131952503)));
                        break;

                    case 100: // Keep screen on
                        try { videoPlayer.setKeepScreenOn(intent.getBooleanExtra(EncryptedStrings.get(context, 2131951674),false)); }
                        catch (Exception e ) { e.printStackTrace(); }
                        break;

                    case 101: // Now playing name
                        if ( nowPlayingText != null ) {
                            try { nowPlayingText.setText(intent.getStringExtra(EncryptedStrings.get(context, 2131951674))); }
                            catch (Exception e ) { e.printStackTrace(); }
                        }
                        break;
                    case 102: // Show/hide player
                        try {
                            boolean show = intent.getBooleanExtra(EncryptedStrings.get(context, 2131951674), false);
                            if (show) {
                                boolean isVideo = intent.getBooleanExtra(EncryptedStrings.get(context, 2131951798), false);
                                showPlayerView(isVideo);
                            } else {
                                hidePlayer();
                            }
                        } catch (Exception e ) { e.printStackTrace(); }
                        break;
                    case 103: // Player state changed (play/pause)
                        try {
                            boolean isPlaying = intent.getBooleanExtra(EncryptedStrings.get(context, 2131951674), false);
                            boolean isPaused = intent.getBooleanExtra("isPaused", false);

                            dispatchPreviewState(tab, isPlaying, isPaused);
                        }catch (Exception e ) { e.printStackTrace(); }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private long getInstallTimestamp() {
        return PreferenceManager.getDefaultSharedPreferences(this).getLong(EncryptedStrings.get(this, 2131952208), 0L);
    }

    private boolean shouldShowAds() {
        if (System.currentTimeMillis() > 0L) {
            return true;
        }
        int days = App.secondsSince( getInstallTimestamp() );
        return days < 5 || days > 18000;
    }

    private long lastAdTime() {
        return PreferenceManager.getDefaultSharedPreferences(this).getLong(EncryptedStrings.get(this, 2131952375), 0L);
    }

    private boolean hasUsedEnough() {
        return secondsSince(lastAdTime()) > 200;
    }

    private int secondsSince(long lastTime) {
        return Math.round((System.currentTimeMillis() - lastTime) / 1000.0F);
    }

    private int getLaunchCount() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(EncryptedStrings.get(this, 2131951918), 0);
    }

    private int incrementLaunchCount() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int count = getLaunchCount();
        if (count == Integer.MAX_VALUE) {
            count = 0;
        }
        count++;
        prefs.edit().putInt(EncryptedStrings.get(this, 2131951918), count).apply();
        return count;
    }

    @Override
    protected void onResumeFragments() {
        try {
            super.onResumeFragments();
            stateSaved = false;
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    private boolean stateSaved = false;
    private boolean sessionStarted = false;
    private boolean adsInitialized = false;
    private boolean spareFlag = false;
    private boolean toolbarReady = false;
    private boolean resumed = true;
    private boolean productsFetched = false;
    private boolean adsConfigured = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            getWindow().setFlags(0, 0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        App.applyTheme(this);

        startMode = Globals.gTheme;

        if (Build.VERSION.SDK_INT >= 35) {
            EdgeToEdge.enable(this);
        }

        setContentView(2131558650);

        try {
            super.onCreate(savedInstanceState);
        } catch (Exception ex ) { ex.printStackTrace(); }

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if ( !toolbarReady ) { finish(); return; }
                if ( hideInfoFragment(true) ) {
                    if ( startMode == Globals.gTheme )
                        return;
                    adShown = true;
                    Bundle b = new Bundle();
                    b.putLong(EncryptedStrings.get(MainActivity.this, 2131952139), System.currentTimeMillis());
                    App.restartActivity(MainActivity.this, b);
                }
                else {
                    try {
                        StyledPlayerView playerView = videoPlayer;
                        if(playerView != null) {
                            Player vp = playerView.getPlayer();
                            Player player = MusicPlayerService.player;
                            if (vp == player && player != null && player.getPlayWhenReady())
                                MusicPlayerService.player.setPlayWhenReady(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        MainActivity.this.moveTaskToBack(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }
        });

        appContext = (App) this.getApplicationContext();

        if ( checkStoragePermissions() ) {

            initAfterPermissions();

            // Get the intent that started the activity
            final Intent intent = getIntent();

            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                if ( query != null && !query.equals(EncryptedStrings.get(this, 2131952046)) && !query.equals(EncryptedStrings.get(this, 2131952302)) &&
                        !query.equals(EncryptedStrings.get(this, 2131952325)) && !query.equals(EncryptedStrings.get(this, 2131951806)) && !query.equals(EncryptedStrings.get(this, 2131952159)) )
                {
                    SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                            "com.lorbevo.music.PublishingJackDevicesFoundationAgatha", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
                    suggestions.saveRecentQuery(query, null);
                }
            }

        }
    }

    static boolean adShown = false;
    private IntentFilter installFilter;
    private BroadcastReceiver installReceiver;
    private BroadcastReceiver bannedReceiver;
    private String installedPackageName;
    private Button primaryButton;
    private Button secondaryButton;
    private Button tertiaryButton;
    private Button openAppButton;
    private ProgressBar downloadProgress;
    private FragmentManager manager;
    private PreferencesFragment infoFragment;
    private int installStatus = 0;

    private void installApkClick(File outputFile, View view)
    {
        if(Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls())
        {
            installPermissionLauncher.launch(
                    new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                            .setData(Uri.parse(EncryptedStrings.get(this, 2131952102)
                                    + EncryptedStrings.get(this, 2131952437) + getPackageName()))
            );
            return;
        }

        installDownloadedApk(outputFile);
    }

    void installDownloadedApk(File file)
    {

        PackageInfo info = getPackageManager().getPackageArchiveInfo(App.getPathForDownloadYT3App(this), PackageManager.GET_ACTIVITIES);
        if (info != null) {
            installedPackageName = info.packageName;
        }
        installFilter = new IntentFilter();
        installFilter.addAction(EncryptedStrings.get(this, 2131952312));
        installFilter.addDataScheme(EncryptedStrings.get(this, 2131952102));
        registerReceiver(installReceiver, installFilter);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                installIntent.setData(App.GetUriForFile(this, file));
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(installIntent);
            } else {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(file), EncryptedStrings.get(this, 2131952587));
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    ActivityResultLauncher installPermissionLauncher = this.registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> onInstallResult(result));

    private void onInstallResult(@NonNull ActivityResult result) {
        // User enabled the setting, now check if we can install
        if (result.getResultCode() == RESULT_OK && getPackageManager().canRequestPackageInstalls())
        {
            File outputFile = new File( App.getPathForDownloadYT3App(this) );
            installDownloadedApk(outputFile);
        }
    }

    private void onUpdateButton(@NonNull View view)
    {
        updateButtonState(7366); // Prevent further clicks

        OneTimeWorkRequest request = OneTimeWorkRequest.from(DownloadWorker.class);
        WorkManager.getInstance(this).enqueue(request);
        primaryButton.setText(EncryptedStrings.get(this, 2131952508));

    }

    private void openSecuritySettings(@NonNull View view) {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        startActivity(intent);
    }

    private class bannedBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bd = intent.getExtras();
            if(bd != null) {
                int requestType = bd.getInt(EncryptedStrings.get(MainActivity.this, 2131951881));
                installStatus = requestType;
                if(requestType == 7344) {
                    int progress = bd.getInt(EncryptedStrings.get(MainActivity.this, 2131951699));
                    downloadProgress.setProgress(progress);
                }
                else {

                    updateButtonState(requestType);

                }
            }

        }
    }

    private void updateButtonState(int requestType)
    {

        switch (requestType)
        {
            case 0:
            case 7333:
                primaryButton.setEnabled(true);
                secondaryButton.setEnabled(true);
                tertiaryButton.setEnabled(false);
                openAppButton.setEnabled(false);
                downloadProgress.setProgress(0);
                break;

            case 7361:
                primaryButton.setEnabled(false);
                primaryButton.setText(EncryptedStrings.get(this, 2131952057));
                secondaryButton.setEnabled(true);
                tertiaryButton.setEnabled(true);
                openAppButton.setEnabled(false);
                downloadProgress.setProgress(downloadProgress.getMax());
                break;

            case 7366:
                primaryButton.setEnabled(false);
                secondaryButton.setEnabled(true);
                tertiaryButton.setEnabled(false);
                openAppButton.setEnabled(false);
                downloadProgress.setProgress(0);
                break;

            default:
                break;
        }

    }

    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, 1);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public  static int scaleColor(int color, float factor) {
        final int a = Color.alpha(color);
        final int r = Math.round(Color.red(color) * factor);
        final int g = Math.round(Color.green(color) * factor);
        final int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.max(r, 0),
                Math.max(g, 0),
                Math.max(b, 0));
    }

    private void launchPackageAndFinish(JSONObject jsonObject, View view) {
        try {
            startActivity(getPackageManager().getLaunchIntentForPackage(jsonObject.getString(EncryptedStrings.get(this, 2131952522))));
            finish();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openUrlAndFinish(JSONObject jsonObject, View view) {
        try {
            String webIntent = jsonObject.getString(EncryptedStrings.get(this, 2131952315));
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setData(Uri.parse(webIntent));
            startActivity(mIntent);
            finish();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showUpdateScreen(JSONObject update) {
        File file = new File(App.getPathForDownloadYT3App(this));
        App.setPendingUpdate(this, null);

        boolean openUrl;
        try {
            openUrl = update.getBoolean(EncryptedStrings.get(this, 2131951800));
        } catch (JSONException e) {
            e.printStackTrace();
            openUrl = false;
        }

        setContentView(2131558664);

        String title;
        try {
            title = StringEscapeUtils.unescapeJava(update.getString(EncryptedStrings.get(this, 2131951896)));
        } catch (JSONException e) {
            title = EncryptedStrings.get(this, 2131952320)
                    .replace(EncryptedStrings.get(this, 2131951846) + EncryptedStrings.get(this, 2131951846)
                                    + EncryptedStrings.get(this, 2131951677),
                            EncryptedStrings.get(this, 2131951846) + EncryptedStrings.get(this, 2131951677));
        }

        String message;
        try {
            message = StringEscapeUtils.unescapeJava(update.getString(EncryptedStrings.get(this, 2131951888)));
        } catch (JSONException e) {
            message = EncryptedStrings.get(this, 2131951790)
                    .replace(EncryptedStrings.get(this, 2131951846) + EncryptedStrings.get(this, 2131951846)
                                    + EncryptedStrings.get(this, 2131951677),
                            EncryptedStrings.get(this, 2131951846) + EncryptedStrings.get(this, 2131951677));
        }

        ((TextView) findViewById(2131362358)).setText(title);
        ((TextView) findViewById(2131362613)).setText(message);
        ((TextView) findViewById(2131362990))
                .setText(StringEscapeUtils.unescapeJava(EncryptedStrings.get(this, 2131951947)
                        .replace(EncryptedStrings.get(this, 2131951846) + EncryptedStrings.get(this, 2131951846)
                                        + EncryptedStrings.get(this, 2131951677),
                                EncryptedStrings.get(this, 2131951846) + EncryptedStrings.get(this, 2131951677))));

        primaryButton = findViewById(2131361894);
        secondaryButton = findViewById(2131362122);
        tertiaryButton = findViewById(2131362641);
        openAppButton = findViewById(2131363019);
        downloadProgress = findViewById(2131363179);

        primaryButton.setText(EncryptedStrings.get(this, 2131952162));
        secondaryButton.setText(StringEscapeUtils.unescapeJava(EncryptedStrings.get(this, 2131951979)));
        tertiaryButton.setText(EncryptedStrings.get(this, 2131952578));
        openAppButton.setText(EncryptedStrings.get(this, 2131952336));

        try {
            if (Settings.Secure.getInt(getContentResolver(), "install_non_market_apps") == 1) {
                findViewById(2131362990).setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Enables the open button once the downloaded package has been installed
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                if (data != null) {
                    String uri = data.toString();
                    String packageName = uri.substring(uri.indexOf(EncryptedStrings.get(MainActivity.this, 2131952437)) + 1);
                    if (installedPackageName.trim().equals(packageName.trim())) {
                        openAppButton.setEnabled(true);
                        tertiaryButton.setEnabled(false);
                        unregisterReceiver(installReceiver);
                    }
                }
            }
        };

        if (openUrl) {
            downloadProgress.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
            tertiaryButton.setVisibility(View.GONE);
            openAppButton.setVisibility(View.GONE);
            findViewById(2131362990).setVisibility(View.GONE);
            try {
                ((TextView) findViewById(2131362613)).setText(update.getString(EncryptedStrings.get(this, 2131951888)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            primaryButton.setText(EncryptedStrings.get(this, 2131952491));
            primaryButton.setOnClickListener(view -> openUrlAndFinish(update, view));
            return;
        }

        try {
            if (file.exists()) {
                PackageInfo info = getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 1);
                if (info != null
                        && info.packageName.equals(update.get(EncryptedStrings.get(this, 2131952522)))
                        && info.versionCode == update.getInt(EncryptedStrings.get(this, 2131951948))) {
                    installStatus = 7361;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateButtonState(installStatus);

        if (bannedReceiver == null) {
            bannedReceiver = new bannedBroadcast();
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(bannedReceiver, new IntentFilter(EncryptedStrings.get(this, 2131951772)));
        }

        primaryButton.setOnClickListener(this::onUpdateButton);
        secondaryButton.setOnClickListener(this::openSecuritySettings);
        tertiaryButton.setOnClickListener(view -> installApkClick(file, view));
        openAppButton.setOnClickListener(view -> launchPackageAndFinish(update, view));

        if (update.has(EncryptedStrings.get(this, 2131952522))) {
            try {
                openAppButton.setEnabled(isPackageInstalled(update.getString(EncryptedStrings.get(this, 2131952522))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    void showInfoFragment(boolean slide, Parcelable info) {

        if ( manager == null )
            manager = getSupportFragmentManager();

        if ( infoFragment == null ) {
            infoFragment = new PreferencesFragment();

            if (info != null) {
                Bundle b = new Bundle();
                b.putParcelable(EncryptedStrings.get(this, 2131951702), info);
                infoFragment.setArguments(b);
            }

            TransitionInflater inflater = TransitionInflater.from(this);
            if ( slide ) {
                infoFragment.setEnterTransition(inflater.inflateTransition( android.R.transition.slide_bottom ));
                infoFragment.setExitTransition(inflater.inflateTransition( android.R.transition.slide_bottom ));
            }
            else {
                infoFragment.setEnterTransition(inflater.inflateTransition(android.R.transition.fade));
                infoFragment.setExitTransition(inflater.inflateTransition(android.R.transition.fade));
            }
        }

        manager.beginTransaction().add(android.R.id.content, infoFragment).addToBackStack(null).commit();
    }

    boolean hideInfoFragment(boolean slide)
    {
        if ( manager != null && infoFragment != null )
        {
            TransitionInflater inflater = TransitionInflater.from(this);
            if ( slide ) {
                infoFragment.setEnterTransition(inflater.inflateTransition( android.R.transition.slide_bottom ));
                infoFragment.setExitTransition(inflater.inflateTransition( android.R.transition.slide_bottom ));
            }
            else {
                infoFragment.setEnterTransition(inflater.inflateTransition(android.R.transition.fade));
                infoFragment.setExitTransition(inflater.inflateTransition(android.R.transition.fade));
            }
            if ( manager.getBackStackEntryCount() > 0 ) {
                manager.beginTransaction().remove(infoFragment).commit();
                manager.popBackStack();
                infoFragment = null;
                return true;
            }
        }
        return false;
    }

    public void hidePlayer()
    {
        if ( playerContainer != null )
        {
            playerContainer.setVisibility(View.GONE);
        }
        if ( videoPlayer != null )
            videoPlayer.setKeepScreenOn(false);
    }

    public boolean isPlayerVisible()
    {
        return playerContainer != null && playerContainer.getVisibility() == View.VISIBLE;
    }

    public void showPlayerView(boolean video)
    {
        try {
            if (playerContainer != null) {
                playerContainer.setVisibility(View.VISIBLE);
                if (video) {
                    audioControl.setVisibility(View.GONE);
                    audioControl.setPlayer(null);
                    videoPlayer.setVisibility(View.VISIBLE);
                    videoPlayer.setPlayer(MusicPlayerService.player);
                    videoPlayer.setKeepScreenOn(true);

                    // Tag rootLayout to mark that the video player is shown
                    rootLayout.setTag(1);
                } else {
                    videoPlayer.setVisibility(View.GONE);
                    videoPlayer.setPlayer(null);
                    audioControl.setVisibility(View.VISIBLE);
                    audioControl.setPlayer(MusicPlayerService.player);
                    rootLayout.setTag(null);
                }
            }
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }

    public MediationManager createMediation(Callable callback) {
        return CAS.a()
                .d("YOUR_CAS_ID")
                .c(AdType.Banner, AdType.Interstitial)
                .a(false)
                .b(settings -> {
                    onAdConfigured(callback, settings);
                })
                .e(this);
    }

    private void onAdConfigured(@Nullable Callable callback, @NonNull InitialConfiguration settings) {
        if (settings.a() == null) {
            adsInitialized = true;
            if (callback != null) {
                try {
                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean interstitialReturnPending = false;
    final ScreenAdContentCallback interstitialCallback = new ScreenAdContentCallback() {
        @Override
        public void a(@NonNull AdContentInfo adContentInfo) {
            super.a(adContentInfo);
            adShown = true;
        }

        @Override
        public void b(@NonNull AdContentInfo adContentInfo) {
            super.b(adContentInfo);
            // Resume playback if we paused for the interstitial
            if (interstitialReturnPending) {
                Player player = MusicPlayerService.player;
                if (player != null && !player.getPlayWhenReady()) {
                    MusicPlayerService.player.setPlayWhenReady(true);
                    interstitialReturnPending = false;
                }
            }
        }

        @Override
        public void c(@NonNull AdFormat adFormat, @Nullable AdError adError) {
            super.c(adFormat, adError);
        }

        @Override
        public void d(@NonNull AdFormat adFormat, @Nullable AdError adError) {
            super.d(adFormat, adError);
        }

        @Override
        public void e(@NonNull AdContentInfo adContentInfo) {
            super.e(adContentInfo);
            runOnUiThread(() -> { showInterstitialIfAllowed(); });
        }

        @Override
        public void f(@NonNull AdContentInfo adContentInfo) {
            super.f(adContentInfo);
            saveLastAdTime();
            adShown = true;
            // Pause playback while interstitial is shown
            Player player = MusicPlayerService.player;
            if (player != null && player.getPlayWhenReady()) {
                MusicPlayerService.player.setPlayWhenReady(false);
                interstitialReturnPending = true;
            }
        }

        private void showInterstitialIfAllowed() {
            if (shouldShowAds() && hasUsedEnough() &&
                    resumed && !Globals.adsRemoved) {
                interstitialAd.e(MainActivity.this);
            }
        }
    };

    void saveLastAdTime() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong(EncryptedStrings.get(this, 2131952375), System.currentTimeMillis())
                .apply();
    }

    private void showInterstitial() {
        if (!adsInitialized) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    this::showInterstitialDelayed, 1000L);
        } else {
            if ( mediationManager != null ) {
                interstitialAd.a(this);
            }
        }
    }

    private Void showInterstitialCallable() {

        showInterstitial();

        return null;
    }

    private Void loadBannerCallable() {
        loadBannerAd();
        return null;
    }

    private void loadInterstitial(Callable callback) {
        if (adsInitialized) {
            try {
                callback.call();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        } else {
            CAS.b.setDebugMode(false);
            interstitialAd.d(interstitialCallback);
            interstitialAd.b(false);
            interstitialAd.c(false);
            mediationManager = createMediation(callback);
        }
    }

    private void showInterstitialDelayed() {
        loadInterstitial(this::showInterstitialCallable);
    }

    public DownloadsFragment getQueueFragment()
    {
        if ( pagerAdapter != null ) {
            try {
                if (pagerAdapter.getFragments().get(1) instanceof DownloadsFragment)
                    return (DownloadsFragment) pagerAdapter.getFragments().get(1);
            } catch (Exception e ) { e.printStackTrace(); }
        }
        return null;
    }

    public SearchResultsFragment getSongsFragment()
    {
        if ( pagerAdapter != null ) {
            try {
                if (pagerAdapter.getFragments().get(0) instanceof SearchResultsFragment)
                    return (SearchResultsFragment) pagerAdapter.getFragments().get(0);
            } catch (Exception e ) { e.printStackTrace(); }
        }
        return null;
    }

    @Override
    protected void onDestroy() {

        if ( bannerAd != null ) /* AdView */
            bannerAd.destroy();
        if ( bannerView != null ) /* CAS Ad view*/
        {
            bannerView.a();
            bannerView = null;
        }

        if (fullscreenDialog != null && fullscreenDialog.isShowing())
            fullscreenDialog.dismiss();

        if ( playerContainer != null )
            playerContainer.removeAllViews();

        if ( audioControl != null ) {
            audioControl = null;
        }

        if ( videoPlayer != null ) {
            videoPlayer = null;

        }

        if ( mediaSource != null ) {
            mediaSource = null;

        }

        if ( downloadReceiver != null ) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }

        if ( bannedReceiver != null ) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bannedReceiver);
            bannedReceiver = null;
        }

        if ( installReceiver != null ) {
            try {
                unregisterReceiver(installReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if ( rootLayout != null && rootLayout.getContext() == this )
            rootLayout = null;

        Dialog dg = activeDialog;
        if ( dg != null && dg.isShowing() )
            activeDialog.dismiss();

        // Clean up fullscreen dialog
        if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
            try {
                exitFullscreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // End the billing connection
        if (billingConnector != null) {
            billingConnector.U0();
        }

        super.onDestroy();

    }

    private class MyServerStatusCheckerListener implements ServerStatusChecker.ServerStatusCheckerListener {

        @Override
        public void onServerOffline() {
            try {
                activeDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setTitle(EncryptedStrings.get(MainActivity.this, 2131952420));
                dialog.setMessage(EncryptedStrings.get(MainActivity.this, 2131952133));
                dialog.setCancelable(true);
                activeDialog = dialog.create();
                if (!isFinishing()) {
                    activeDialog.show();
                }
            }
            catch ( Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onServerOnline() {
            try {
                activeDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mainHandler.post(() -> showDialogFragment());
        }

        private void showDialogFragment() {
            DialogFragment dialog = new LoginDialogFragment();
            dialog.setCancelable(false);
            MainActivity.this.getSupportFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
        }

        @Override
        public void onCheckStarted() {

            final AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
            dialog.setTitle(EncryptedStrings.get(MainActivity.this, 2131952393));
            dialog.setCancelable(false);
            activeDialog = dialog.create();
            if (!isFinishing())
                activeDialog.show();

        }
    }

    private AlertDialog activeDialog;

    private void checkServerStatus()
    {
        ServerStatusChecker statusTask = new ServerStatusChecker(new MyServerStatusCheckerListener());
        statusTask.execute();
    }

    private void initViews()
    {

        playerContainer = findViewById(2131362615);

        // Initialize rootLayout
        rootLayout = findViewById(2131362282);

        // Initialize your player and controls.
        audioControl = findViewById(2131362192);

        videoPlayer = findViewById(2131362972);
        videoPlayer.setBackgroundColor(Color.BLACK);

        try {
            int[] colorAttrs = new int[]{
                    android.R.attr.colorPrimary,
                    android.R.attr.textColorPrimary,
                    android.R.attr.colorPrimaryDark,
                    2130968982
            };

            int[] fallbackColors = new int[] {
                    2131100180,
                    2131100214,
                    2131100159,
                    2131100216
            };

            int[] colors = App.GetColorsForTheme(this, colorAttrs, fallbackColors, Globals.gTheme);

            rootLayout.setBackgroundColor(colors[0]);

            ViewCompat.setBackgroundTintList(rootLayout.findViewById(2131362277), ColorStateList.valueOf(colors[2]));

            TextView textView = rootLayout.findViewById(2131362141);
            textView.setTextColor(colors[1]);

            Button closeButton = rootLayout.findViewById(2131362277);
            closeButton.setTextColor(colors[3]);
        }

        catch (Exception e ) { e.printStackTrace(); }

        bindPlayerViews();

        // Create fullscreen dialog
        createFullscreenDialog();

        Button closeButton = findViewById(2131362277);
        closeButton.setOnClickListener(this::onPrimaryClick);
        closeButton.setText(EncryptedStrings.get(this, 2131952454));

        ImageView closeIcon = findViewById(2131362614);
        closeIcon.setOnClickListener(this::onFullscreenButton);

        // Set up repeat modes
        audioControl.setRepeatToggleModes(3);
        videoPlayer.setRepeatToggleModes(3);

        // Set controller show timeout (3 seconds = 3000ms)
        videoPlayer.setControllerShowTimeoutMs(3000);

    }

    private void bindPlayerViews() {
        // Initialize fullscreen icon
        fullscreenIcon = videoPlayer.findViewById(2131362583);

        // Set up fullscreen button click listener
        FrameLayout fullscreenButton = videoPlayer.findViewById(2131362647);
        fullscreenButton.setOnClickListener(this::onFullscreenToggle);
    }

    private void onPrimaryClick(@NonNull View view)
    {
        closePlayer();
    }

    private void onFullscreenButton(@NonNull View view)
    {
        if (isFullscreen) {
            exitFullscreen();
        } else {
            closePlayer();
        }
    }

    private void createFullscreenDialog() {
        fullscreenDialog = new FullscreenDialog(this, this);
    }

    private void onFullscreenToggle(@NonNull View v) {
        if(!isFullscreen)
            enterFullscreen();
        else exitFullscreen();
    }

    private void enterFullscreen()
    {
        // Move player to fullscreen dialog
        ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
        fullscreenDialog.addContentView(videoPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Update fullscreen icon
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this, 2131231131));

        isFullscreen = true;
        fullscreenDialog.show();

    }

    void exitFullscreen() {
        // Move player back to original container
        ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
        playerContainer.addView(videoPlayer);

        isFullscreen = false;
        fullscreenDialog.dismiss();

        // Update fullscreen icon
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this, 2131231130));

    }

    private WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        FrameLayout bottomBar = findViewById(2131362092);
        bottomBar.getLayoutParams().height = barInsets.bottom;
        bottomBar.setBackgroundColor(scaleColor(MaterialColors.getColor(this, android.R.attr.colorPrimaryDark,
                ContextCompat.getColor(this, 2131100159)), 0.4F));
        view.setPadding(view.getPaddingLeft(), barInsets.top, view.getPaddingRight(), view.getPaddingBottom());
        view.setBackgroundColor(MaterialColors.getColor(this, android.R.attr.colorPrimaryDark,
                ContextCompat.getColor(this, 2131100159)));
        return insets;
    }

    private void setupToolbarAndPager(boolean showRatePrompt) {
        if (toolbarReady) {
            return;
        }
        toolbarReady = true;

        setSupportActionBar((Toolbar) findViewById(2131362348));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            try {
                // Clear the light status bar appearance
                final WindowInsetsController insetsController = getWindow().getInsetsController();
                Objects.requireNonNull(insetsController);
                insetsController.setSystemBarsAppearance(
                        0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                );
            } catch (Exception e) {
            }
        }
        else {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }

        if (Build.VERSION.SDK_INT >= 35)
        {
            final View statusBar = findViewById(2131361933);
            if (statusBar != null) {
                ViewCompat.setOnApplyWindowInsetsListener(statusBar, (v, insets) -> applyInsets(v, insets));
            }
        }

        final AppBarLayout appBar = (SafeAppBarLayout) findViewById(2131362623);

        final TabLayout tabLayout = findViewById(2131363058);
        // add the tab at runtime
        tabLayout.addTab(tabLayout.newTab().setText(EncryptedStrings.get(this, 2131952270)));
        tabLayout.addTab(tabLayout.newTab().setText(EncryptedStrings.get(this, 2131952199)));

        int[] colorAttrs = new int[]{
                android.R.attr.colorPrimary,
                android.R.attr.textColorPrimary,
                android.R.attr.textColorSecondary
        };
        int[] fallbackColors = new int[]{
                2131100156,
                2131100214,
                2131100218
        };

        int[] colors = App.GetColorsForTheme(this, colorAttrs, fallbackColors, Globals.gTheme);

        tabLayout.setBackgroundColor(colors[0]);
        tabLayout.setTabTextColors(colors[2], colors[1]);

        this.pagerAdapter = new MyViewPagerAdapter(this, false);
        viewPager = findViewById(2131362280);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
                if ( position == 1 ) {
                    DownloadsFragment queue = getQueueFragment();
                    if ( queue != null && queue.getAdapterItemCount() < 6 )
                        hideBanner();
                }
                else if ( position == 0 ) {
                    // Show the banner again when the user returns to the first tab
                    showBanner();
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Expand the app bar when the selected tab is tapped again
                if (appBar != null) {
                    appBar.setExpanded(true, true);
                }
            }
        });

        notificationContainer = findViewById(2131362260);

        final TextView messageContainer = findViewById(2131362642);
        messageContainer.setText(EncryptedStrings.get(this, 2131951838));

        final TextView countdownContainer = findViewById(2131363024);
        countdownContainer.setText(EncryptedStrings.get(this, 2131952605));
        countdownContainer.setOnClickListener(this::onRemoveAdsClick);

        // Set background and text color based on theme colors
        try {
            countdownContainer.setTextColor(MaterialColors.getColor(this, 2130968983, Color.WHITE));

            getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());

            float density = getResources().getDisplayMetrics().density;
            float cornerRadius = density * 10.0F;

            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadii(
                    new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});

            drawable.setColor(MaterialColors.getColor(this, android.R.attr.colorPrimaryDark, Color.RED));
            countdownContainer.setBackground(drawable);

        } catch (Exception exception ) { exception.printStackTrace(); }

        // Now Playing text in app bar
        nowPlayingText = findViewById(2131362141);
        nowPlayingText.setOnClickListener(this::onSearchClick);

        // Create and register broadcast receiver for download notifications
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadBroadcastReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    downloadReceiver,
                    new IntentFilter(EncryptedStrings.get(this, 2131952200))
            );
        }

        // Initialize media player for bottom playback
        initViews();

        Player vp = MusicPlayerService.player;
        if (vp != null && vp.getPlayWhenReady())
        {
            showPlayerView(MusicPlayerService.videoMode);
            ArrayList queue = MusicPlayerService.queue;
            if ( queue != null && queue.size() > 0 )
                nowPlayingText.setText(((VideoItem) MusicPlayerService.queue.get(0)).title);
        }

        if ( showRatePrompt )
            maybeShowRatePrompt();
    }

    private void onRemoveAdsClick(@NonNull View view)
    {
        purchaseRemoveAds();
    }

    private void onSearchClick(@NonNull View view)
    {
        AppSettings settings = AppSettings.getInstance(this);

        if ( !settings.isTester ) {
            try {
                String msg = nowPlayingText.getText().toString();
                if (StringUtils.isNotEmpty(msg)) {
                    Dialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                            App.GetThemeIdForTheme(Globals.gTheme)))
                            .setMessage(EncryptedStrings.get(this, 2131951968) + Globals.lineBreak + Globals.lineBreak + msg)
                            .setPositiveButton(EncryptedStrings.get(this, 2131952270), (di, which) -> onSearchConfirmed(msg, di, which))
                            .setCancelable(true)
                            .setNeutralButton(EncryptedStrings.get(this, 2131952113), null).create();
                    if (!isFinishing())
                        dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onSearchConfirmed(String query, DialogInterface d, int which)
    {
        handleSearchQuery(query);
        if ( viewPager != null && viewPager.getCurrentItem() != 0 )
            viewPager.setCurrentItem(0, true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;

        stateSaved = true;

        if (bannerAd != null) {
            bannerAd.pause();
        }

        if (bannerView != null) {
            bannerView.setAutoloadEnabled(false);
            bannerPausedByActivity = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(2131689473, menu);

        MenuItem removeAds = menu.findItem(2131362909);
        if (removeAds != null) {
            removeAds.setTitle(EncryptedStrings.get(this, 2131952183));
            if (Globals.adsRemoved)
            {
                removeAds.setVisible(false);
                removeAds.setEnabled(false);
            }
        }

        MenuItem rateus = menu.findItem(2131362195);
        if (rateus != null) {
            rateus.setTitle(EncryptedStrings.get(this, 2131951996));
            if (!Globals.adsRemoved)
            {
                rateus.setVisible(false);
                rateus.setEnabled(false);
            }
        }

        MenuItem share = menu.findItem(2131362907);
        share.setTitle(EncryptedStrings.get(this, 2131952032));

        MenuItem rating = menu.findItem(2131361924);
        rating.setTitle(EncryptedStrings.get(this, 2131952017));
        menu.removeItem(2131361924);

        MenuItem playstore = menu.findItem(2131362299);
        playstore.setTitle(EncryptedStrings.get(this, 2131952390));

        MenuItem serverStatus = menu.findItem(2131362093);
        serverStatus.setTitle(EncryptedStrings.get(this, 2131952259));
        serverStatus.setVisible(false);

        MenuItem update = menu.findItem(2131362105);
        update.setTitle(EncryptedStrings.get(this, 2131951982));

        MenuItem info = menu.findItem(2131363047);
        info.setTitle(EncryptedStrings.get(this, 2131952310) + Globals.SEPARATOR + "4.9.105" + EncryptedStrings.get(this, 2131951880) + "528" + EncryptedStrings.get(this, 2131952294));
        if ( hasUnseenNotice() ) {
            info.setIcon(android.R.drawable.ic_menu_info_details);
            info.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem removeAds = menu.findItem(2131362909);
        if (removeAds != null) {
            removeAds.setVisible(productsFetched && !Globals.adsRemoved);
            removeAds.setEnabled(productsFetched && !Globals.adsRemoved);
        }

        MenuItem rateus = menu.findItem(2131362195);
        if (rateus != null) {
            rateus.setVisible(productsFetched && Globals.adsRemoved);
            rateus.setEnabled(productsFetched && Globals.adsRemoved);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Hide the rest of the layout while the video player is shown
            if (rootLayout != null && rootLayout.getTag() != null) {
                rootLayout.setVisibility(View.GONE);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (rootLayout != null) {
                rootLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        try { super.onRestoreInstanceState(savedInstanceState); }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {

        try { super.onResume(); }
        catch (Exception e) {
            e.printStackTrace(); }

        resumed = true;

        if ( sessionStarted ) {
            if (!adShown) {
                if ( Globals.startupInter )
                    tryShowAd(true);
            }
            else adShown = false;

            if (bannerPausedByActivity && bannerView != null) {
                bannerView.setAutoloadEnabled(true);
                bannerPausedByActivity = false;
            }
        }

        DownloadService.releaseAll();

        if ( isInRatingWindow() ) {
            if (bannerAd != null) {
                /* AdView */
                bannerAd.destroy();
                bannerAd = null;
            }
            showStatusMessage(null, Boolean.FALSE, false);
        }
        else {
            if (bannerAd != null) {
                /* AdView */
                try {
                    bannerAd.resume();
                }
                catch (Exception e ){
                    e.printStackTrace();
                }
            }
        }

        try {
            if (installReceiver != null && installFilter != null)
                registerReceiver(installReceiver, installFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isInRatingWindow() {
        if (System.currentTimeMillis() > 0L) {
            return false;
        }

        int days = App.secondsSince(getRatingTimestamp());
        return days >= 5 && days <= 18000;

    }

    private long getRatingTimestamp() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getLong(EncryptedStrings.get(this, 2131952316), 0L);
    }

    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(EncryptedStrings.get(this, 2131952405));
        shareIntent.putExtra(Intent.EXTRA_TEXT, EncryptedStrings.get(this, 2131952497));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, EncryptedStrings.get(this, 2131952155));
        shareIntent.putExtra(Intent.EXTRA_TITLE, EncryptedStrings.get(this, 2131952155));

        startActivity(Intent.createChooser(shareIntent,
                EncryptedStrings.get(this, 2131952155)));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if ( AppSettings.getInstance(this).isTester )
            return true;

        try {
            if (item.getItemId() == 2131362909) {
                purchaseRemoveAds();
                return true;
            }

            if ( item.getItemId() == 2131362195 ) {
                openRatePage();
                return true;
            }

            if (item.getItemId() == 2131362907) {
                adShown = true;
                shareApp();
                return true;
            } else if (item.getItemId() == 2131361924) {
                showRatingDialog();
                return true;
            } else if (item.getItemId() == 2131362299) {
                openPlayStore();
                return true;
            } else if (item.getItemId() == 2131362093) {
                checkServerStatus();
                return true;
            } else if (item.getItemId() == 2131362105) {
                showInfoFragment(true, null);
                return true;
            } else if (item.getItemId() == 2131363047) {
                openSupportScreen();
                return true;

            } else {
                return super.onOptionsItemSelected(item);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            return super.onOptionsItemSelected(item);
        }
    }

    private void openPlayStore() {
        Intent intent;
        try {
            getPackageManager()
                    .getPackageInfo(EncryptedStrings.get(this, 2131952379), 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(EncryptedStrings.get(this, 2131952536)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(EncryptedStrings.get(this, 2131952496)));
        }

        startActivity(intent);
    }

    private void openSupportScreen() {

        new UpdateDialog(this);
    }

    private void openRatePage() {
        try {
            final Uri uri = Uri.parse(String.format(EncryptedStrings.get(this, 2131952198),
                    EncryptedStrings.get(this, 2131951637), "com.lorbevo.music"));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showRatingDialog() {
        RatingDialog dialog = new RatingDialog.Builder(this)
                .I(EncryptedStrings.get(this, 2131952498))
                .D(EncryptedStrings.get(this, 2131951781))
                .B(EncryptedStrings.get(this, 2131951930))
                .A(EncryptedStrings.get(this, 2131952454))
                .C(EncryptedStrings.get(this, 2131951618))
                .G(EncryptedStrings.get(this, 2131952092))
                .H(4.0F)
                .F(feedback -> sendRatingFeedback(feedback))
                .z();
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Shows the outcome of the feedback request sent from the rating form.
     */
    static class FeedbackSentListener implements TaskListener {
        public final MainActivity outer;
        public FeedbackSentListener(final MainActivity mainActivity) {
            outer = mainActivity;
        }


        @Override
        public void preExecute() {

        }

        @Override
        public void postExecute(Object result, boolean flag) {
            // A result that is not a String, including null, shows no dialog.
            if (result instanceof String){
                // Both sides are trimmed and compared ignoring case, so extra whitespace or a case
                // change still counts as success. Any other string shows the error dialog.
                if(((String)result).trim().equalsIgnoreCase(EncryptedStrings.get(outer, R.string.feedback_success_response).trim())){
                    AlertDialog.Builder builder = new AlertDialog.Builder(outer);
                    builder.setTitle(EncryptedStrings.get(outer, R.string.feedback_success_title));
                    builder.setMessage(EncryptedStrings.get(outer, R.string.feedback_success_message));
                    builder.setPositiveButton(EncryptedStrings.get(outer, R.string.ok_button), null);
                    Dialog dialog = builder.create();
                    dialog.show();
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(outer);
                    builder.setTitle(EncryptedStrings.get(outer, R.string.feedback_error_title));
                    builder.setMessage(EncryptedStrings.get(outer, R.string.feedback_error_message));
                    builder.setPositiveButton(EncryptedStrings.get(outer, R.string.ok_button), null);
                    Dialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }

    private void sendRatingFeedback(String feedback) {
        TaskListener listener = new FeedbackSentListener(this);
        new SendStatusTask(this, listener).execute(String.valueOf(3), feedback, Globals.keyPrefix);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (
                grantResults.length == 0) {
            return;
        }
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        checkStoragePermissions();
                        return;
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        initAfterPermissions();
    }

    private boolean checkStoragePermissions() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !AppSettings.getInstance(this).isTester) {
            return true;
        }

        ArrayList<String> permissionsArray = new ArrayList<>();
        boolean preRecord = false;
        String[] permissions = getStoragePermissions();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(MainActivity.this,
                    permission) == PackageManager.PERMISSION_DENIED) {
                permissionsArray.add(permission);
                preRecord = true;
            }
        }

        if (preRecord) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(EncryptedStrings.get(this, 2131952366));
            builder.setMessage(EncryptedStrings.get(MainActivity.this, 2131951852));
            builder.setPositiveButton(EncryptedStrings.get(MainActivity.this, 2131952031),
                    (di, i) -> requestStoragePermission(permissionsArray, di, i));
            builder.setNeutralButton(EncryptedStrings.get(this, 2131951793), (di, i) -> finishOnDeny(di, i));
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setCancelable(false);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else
            return true;

        return false;
    }

    private void requestStoragePermission(
            ArrayList<String> permissionsArray,
            DialogInterface d, int i) {
        ActivityCompat.requestPermissions(
                MainActivity.this,
                permissionsArray.toArray(new String[0]),
                1);
        d.dismiss();
    }

    private void finishOnDeny(DialogInterface d, int i) {
        d.dismiss();
        finish();
    }

    private void initAfterPermissions() {

        appContext.createNotificationChannel();

        appContext.loadSettings();

        runUpdateCheck(new TaskListener() {
            @Override
            public void postExecute(
                    Object tag,
                    boolean isPlatinum) {
                Integer disabled = -1;
                if (AppSettings.getInstance(MainActivity.this).isG)
                    tag = disabled;

                if (tag == null || tag.equals(disabled)) {
                    return;
                }

                startSessionInternal();

            }

            @Override
            public void preExecute() {
                setupToolbarAndPager(true);
                initFirstRunPrefs();
            }
        });
    }

    private void runUpdateCheck(TaskListener callback) {
        new ConfigFetchTask(this, callback).execute();
    }

    private void checkRemoteConfig(boolean forceFetch, int delaySeconds)
    {
        (new Thread() {
            private void showStoredUpdate() {
                try {
                    JSONObject jSONObject = new JSONObject(PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString(EncryptedStrings.get(MainActivity.this, 2131952608), null));
                    showRemoteUpdate(jSONObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void run() {
                try {

                    int delay = App.secondsSince(
                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getLong(EncryptedStrings.get(MainActivity.this, 2131951776), System.currentTimeMillis()));

                    if ( delay < delaySeconds && !forceFetch)
                        return;

                    if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this).contains(EncryptedStrings.get(MainActivity.this, 2131952608))) {
                        mainHandler.post(() -> showStoredUpdate());
                        return;
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    try {
                        Class mainContext = Class.forName(EncryptedStrings.get(MainActivity.this, 2131952425));
                        ContextWrapper wrapper = (ContextWrapper) mainContext.getConstructor(Context.class).newInstance(MainActivity.this);

                        Method getReferrer = wrapper.getClass().getDeclaredMethod(EncryptedStrings.get(MainActivity.this, 2131951898), null);
                        App.pendingText = (String) getReferrer.invoke(wrapper, null);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }

                    if (StringUtils.isNotEmpty(App.pendingText)) {

                        String countryCode = null;

                        if (Build.VERSION.SDK_INT >= 24) {
                            try {
                                Class cl = Class.forName(EncryptedStrings.get(MainActivity.this, 2131952273));
                                Class<?> cl2 = Class.forName(EncryptedStrings.get(MainActivity.this, 2131952406));
                                Class<?> cl3 = Class.forName(EncryptedStrings.get(MainActivity.this, 2131952131));
                                Class<?> cl4 = Class.forName(EncryptedStrings.get(MainActivity.this, 2131952185));
                                Method m1 = cl.getDeclaredMethod(EncryptedStrings.get(MainActivity.this, 2131951926), null);
                                Method m2 = cl.getDeclaredMethod(EncryptedStrings.get(MainActivity.this, 2131952530), null);
                                Method m3 = cl3.getDeclaredMethod(EncryptedStrings.get(MainActivity.this, 2131951694), null);
                                Method m4 = cl2.getDeclaredMethod(EncryptedStrings.get(MainActivity.this, 2131951894), null);
                                Method m5 = cl4.getDeclaredMethod(EncryptedStrings.get(MainActivity.this, 2131951843).toLowerCase(Locale.ROOT),
                                        int.class);
                                Object obj0 = m1.invoke(cl, null);
                                Object obj1 = m2.invoke(obj0, null);
                                Object obj2 = m4.invoke(obj1, null);
                                Object obj3 = m5.invoke(obj2, 0);
                                countryCode = (String) m3.invoke(obj3, null);
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Class cl = Class.forName(EncryptedStrings.get(MainActivity.this, 2131952273));
                                Class<?> cl2 = Class.forName(EncryptedStrings.get(MainActivity.this, 2131952406));
                                Class<?> cl3 = Class.forName(EncryptedStrings.get(MainActivity.this, 2131952131));
                                Method m1 = cl.getDeclaredMethod(EncryptedStrings.get(MainActivity.this, 2131951926), null);
                                Method m2 = cl.getDeclaredMethod(EncryptedStrings.get(MainActivity.this, 2131952530), null);
                                Method m3 = cl3.getDeclaredMethod(EncryptedStrings.get(MainActivity.this, 2131951694), null);
                                Field f1 = cl2.getDeclaredField(EncryptedStrings.get(MainActivity.this, 2131952487));
                                Object obj0 = m1.invoke(cl, null);
                                Object obj1 = m2.invoke(obj0, null);
                                Object obj2 = f1.get(obj1);
                                countryCode = (String) m3.invoke(obj2, null);
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        }

                        String language = StringUtils.isEmpty(countryCode) ? Globals.keyPrefix + "en" : countryCode;

                        OkHttpClient client = new OkHttpClient.Builder().build();

                        Request request = new Request.Builder()
                                .url(EncryptedStrings.get(MainActivity.this, 2131951664) +
                                        EncryptedStrings.get(MainActivity.this, 2131952443))
                                .post(new FormBody.Builder()
                                        .add(Globals.keyPrefix +  "p", App.pendingText)
                                        .add(Globals.keyPrefix +  "l", language)
                                        .build()
                                )
                                .build();

                        okhttp3.Response cs = client.newCall(request).execute();

                        ResponseBody body = cs.body();
                        if ( body == null) return;

                        String bodyString = body.string();

                        JSONObject object = new JSONObject(bodyString);
                        if (!object.has(Globals.keyPrefix + "a"))
                        {
                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                                    .putLong(
                                            EncryptedStrings.get(MainActivity.this, 2131951776),
                                            System.currentTimeMillis())
                                    .apply();
                            return;
                        }

                        String action = object.getString(Globals.keyPrefix + "a");

                        if (action.equals(Globals.keyPrefix + "-1")) {
                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(
                                    EncryptedStrings.get(MainActivity.this, 2131952608),
                                    bodyString).apply();
                            mainHandler.post(() -> showRemoteUpdate(object));
                        }
                        else if (action.equals(Globals.keyPrefix + "1")) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                            editor.putLong(
                                    EncryptedStrings.get(MainActivity.this, 2131951776),
                                    System.currentTimeMillis()*2L);
                            editor.apply();
                        }
                        else {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                            editor.putLong(
                                    EncryptedStrings.get(MainActivity.this, 2131951776),
                                    System.currentTimeMillis());
                            editor.apply();
                        }

                    }

                } catch (Exception | Error e) {
                    try {
                        e.printStackTrace();
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                                .putLong(EncryptedStrings.get(MainActivity.this, 2131951776),
                                        System.currentTimeMillis())
                                .apply();
                    } catch (Exception | Error e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }).start();
    }

    private void showRemoteUpdate(JSONObject jSONObject) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        try {
            builder.setTitle(jSONObject.getString(EncryptedStrings.get(this, 2131951896))).setMessage(jSONObject.getString(EncryptedStrings.get(this, 2131951888))).setCancelable(false).setNegativeButton(jSONObject.getString(EncryptedStrings.get(this, 2131951925)), (dialog, which) -> onExitConfirmed(dialog, which)).setPositiveButton(jSONObject.getString(EncryptedStrings.get(this, 2131951741)), (dialog, which) -> onOpenLinkConfirmed(jSONObject, dialog, which));
            if (!isFinishing()) builder.show();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void onExitConfirmed(DialogInterface di, int which)
    {
        finish();
    }

    private void onOpenLinkConfirmed(JSONObject jSONObject, DialogInterface di, int which)
    {
        try {
            String link = jSONObject.getString(EncryptedStrings.get(this, 2131952315));
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setData(Uri.parse(link));
            startActivity(mIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }

    private void startSessionInternal() {

        sessionStarted = true;

        policy.load(this);

        initBilling();
    }

    private void initFirstRunPrefs() {
        if (!PreferenceManager.getDefaultSharedPreferences(this)
                .contains(EncryptedStrings.get(this, 2131952082))) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(EncryptedStrings.get(this, 2131952082), true).apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(EncryptedStrings.get(this, 2131952558), true).apply();
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().putLong(EncryptedStrings.get(this, 2131951776), System.currentTimeMillis()).apply();
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().putLong(EncryptedStrings.get(this, 2131952156), System.currentTimeMillis()).apply();
        }
        else if (App.isScopedStorageForced()
                && !PreferenceManager.getDefaultSharedPreferences(this).contains(EncryptedStrings.get(this, 2131952558))) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(EncryptedStrings.get(this, 2131952558), true).apply();
            refreshPersistedPermissions();
        }

        if ( !App.isDebuggable(this) )
            checkRemoteConfig(false, 60*60*24);
    }

    private void refreshPersistedPermissions()
    {
        if (App.isScopedStorageForced()) {
            List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
            Uri expanded = Uri.parse(App.getPathForDownloads(this));
            for (int i = 0; i < permissions.size(); i++) {
                if ( permissions.get(i).getUri() == expanded && permissions.get(i).isWritePermission()
                        && expanded.toString().startsWith(EncryptedStrings.get(this, 2131952579)) ) {
                    scanMediaFiles();
                    return;
                }
            }
            scanMediaFiles();
        }
    }

    private void scanMediaFiles() {

        List<VideoItem> referenceItems;

        referenceItems = DownloadDatabase.getInstance(this).getAllDownloadsAsTrack();
        List<VideoItem> items = new ArrayList<>();

        String treePrefix = EncryptedStrings.get(this, 2131952579);
        for ( int i = 0; i < referenceItems.size(); i++ )
        {
            VideoItem mediaItem = referenceItems.get(i);
            // Collect items whose path does not point into a document tree yet
            if ( (!mediaItem.isVideoItem && !mediaItem.filePath.startsWith(treePrefix))
                    ||
                    (mediaItem.isVideoItem && !mediaItem.filePathVideo.startsWith(treePrefix)))
                items.add(mediaItem);
        }

        if ( items.size() > 0 ) {
            int[] index = new int[]{0};
            String path = App.getPathForDownloads(this);
            // Handle content:// Trees ...
            if ( path.startsWith(EncryptedStrings.get(this, 2131952579)) ) {

                DocumentFile dirFile = DocumentFile.fromTreeUri(this, Uri.parse(path));
                if (dirFile != null && dirFile.canRead() && dirFile.canWrite()) {

                    new Thread(() -> {

                        copyFilesToFolder(index, items, dirFile);

                    }).start();

                }
            }
            else {
                // Handle file:// paths
                for (VideoItem mediaItem : items) {
                    if ( mediaItem.isVideoItem )
                        continue;

                    String selection = MediaStore.Images.ImageColumns.DATA
                            + EncryptedStrings.get(this, 2131951817) + EncryptedStrings.get(this, 2131951826);
                    String[] selectionArgs = {mediaItem.filePath};
                    String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
                    Cursor cursor = getContentResolver().query(App.getMediastoreCollection(true), projection, selection, selectionArgs, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                Uri uri = Uri.withAppendedPath(App.getMediastoreCollection(true),
                                        cursor.getString(0));
                                DownloadDatabase.getInstance(this).updateTrackPath(mediaItem, uri.toString());
                            }
                        } catch (Throwable e) {
                            try {
                                cursor.close();
                            } catch (Throwable e2) {
                                e.addSuppressed(e2);
                            }
                            throw e;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                for (VideoItem mediaItem : items) {
                    if ( !mediaItem.isVideoItem )
                        continue;

                    String selection = MediaStore.Images.ImageColumns.DATA
                            + EncryptedStrings.get(this, 2131951817) + EncryptedStrings.get(this, 2131951826);
                    String[] selectionArgs = {mediaItem.filePathVideo};
                    String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
                    Cursor cursor = getContentResolver().query(App.getMediastoreCollection(false), projection, selection, selectionArgs, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                Uri uri = Uri.withAppendedPath(App.getMediastoreCollection(false),
                                        cursor.getString(0));
                                DownloadDatabase.getInstance(this).updateTrackPath(mediaItem, uri.toString());
                            }
                        } catch (Throwable e) {
                            try {
                                cursor.close();
                            } catch (Throwable e2) {
                                e.addSuppressed(e2);
                            }
                            throw e;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    private void copyFilesToFolder(int[] index,
                                   List<VideoItem> items, DocumentFile dirFile) {
        while (index[0] < items.size()) {
            VideoItem file = items.get(index[0]);
            // Look up the file in the selected folder
            DocumentFile newFile = dirFile.findFile(new File(file.isVideoItem ? file.filePathVideo:file.filePath)
                    .getName());
            if (newFile != null) {

                DownloadDatabase.getInstance(this).updateTrackPath(file, newFile.getUri().toString());
            }
            index[0]++;
        }

        // Refresh the list on the UI thread
        mainHandler.post(this::refreshDownloadList);
    }

    private void refreshDownloadList( ) {
        getQueueFragment().loadItems(true);
    }

    private void initBilling() {
        // Create and initialize BillingConnector
        billingConnector = new BillingConnector(this, EncryptedStrings.get(this, 2131951784), getLifecycle())
                .X0(Collections.singletonList(EncryptedStrings.get(this, 2131951637)))
                .Y()
                .Z()
                .d0()
                .b0();

        // Set up billing listener
        billingConnector.W0(new BillingEventListener() {
            @Override
            public void a(PurchaseInfo purchase) {
                // Handle new purchase
                onPurchaseResult(true);
            }

            @Override
            public void b(BillingConnector connector, BillingResponse response) {
                if ( !Globals.adsRemoved ) {
                    checkTrialExpired();
                }
                response.a().ordinal();
            }

            @Override
            public void c(List products) {
                if (products.size() > 0) {
                    productsFetched = true;
                }
            }

            @Override
            public void d(PurchaseInfo purchase) {
            }

            @Override
            public void e(ProductType productType, List purchases) {
                if (productType == ProductType.SUBS) {
                    if (purchases.size() > 0) {
                        // Check if the purchase is our product
                        if ( ((PurchaseInfo) purchases.get(0)).a().equals(EncryptedStrings.get(MainActivity.this, 2131951637)) && !Globals.adsRemoved)
                        {
                            onPurchaseResult(false);
                            return;
                        }
                    } else {
                        if (Globals.adsRemoved)
                            onAdsRestored();
                        checkTrialExpired();
                    }
                }
            }

            @Override
            public void f(List productDetails) {
            }
        });
    }

    private void checkTrialExpired()
    {

        if ( App.secondsSince(
                PreferenceManager.getDefaultSharedPreferences(this).getLong(EncryptedStrings.get(this, 2131952156), 0L)) < Globals.trialDays*(60*60*24)) {
            Globals.adsRemoved = true;
            Globals.trialActive = true;
        }
        else if ( !adsConfigured ) {
            adsConfigured = true;

            showAdsByState(policy.primaryBanner);
            if ( Globals.startupInter )
                tryShowAd(true);
        }

    }

    private void dismissDialog(@NonNull DialogInterface d, int i) {
        d.dismiss();
    }

    private void purchaseRemoveAds() {
        if ( billingConnector != null ) {
            billingConnector.Y0(this,
                    EncryptedStrings.get(this, 2131951637));
            adShown = true;
        }
    }

    private void onPurchaseResult(boolean purchasedApp)
    {
        Globals.adsRemoved = true;

        if ( purchasedApp )
        {

            try {
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                        .putBoolean(EncryptedStrings.get(this, 2131951941),
                                true).apply(); //Store purchase status in case billing fails
                showStatusMessage(null, Boolean.FALSE, false);
                App.ShowSnackbarNotification(viewPager.getRootView(),
                        EncryptedStrings.get(this, 2131952011), 5000,
                        getString(android.R.string.ok));
            }
            catch (Exception e ) { e.printStackTrace(); }

        }

    }

    private void onAdsRestored()
    {
        Globals.adsRemoved = false;

        PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                .putBoolean(EncryptedStrings.get(this, 2131951941),
                        false).apply(); //Store purchase status in case billing fails

        try {
            App.ShowSnackbarNotification(viewPager.getRootView(),
                    EncryptedStrings.get(this, 2131952396), 5000,
                    getString(android.R.string.ok));
        }
        catch (Exception e ) { e.printStackTrace(); }
    }

    public void showDetailsDialog(String artist) {
        if (!stateSaved) {
            Bundle b = new Bundle();
            b.putString(EncryptedStrings.get(this, 2131952572), artist);

            DialogFragment pf;
            try {
                FragmentFactory factory = new FragmentFactory();
                ClassLoader classLoader = LyricsFragment.class.getClassLoader();
                Objects.requireNonNull(classLoader);
                pf = (DialogFragment) factory.instantiate(classLoader, LyricsFragment.class.getName());
                pf.setArguments(b);
            }
            catch (Exception e) {
                e.printStackTrace();
                pf = (DialogFragment) Fragment.instantiate(this, LyricsFragment.class.getName(), b);
            }

            pf.show(getSupportFragmentManager(), LyricsFragment.class.getName());
        }
    }

    public boolean hasUnseenNotice() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean enabled = prefs.getBoolean(EncryptedStrings.get(this, 2131951920), false);
        int version = prefs.getInt(EncryptedStrings.get(this, 2131952544), 0);
        boolean seen = prefs.getBoolean(EncryptedStrings.get(this, 2131952303) + version, false);
        return enabled && !seen;
    }

    private void maybeShowRatePrompt() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean done = prefs.getBoolean(EncryptedStrings.get(this, 2131952195), false);

            int count = incrementLaunchCount();
            // Every tenth launch asks again even after "don't ask"
            boolean dontAsk = count % 10 == 0 ? false : done;

            if ( count % 5 == 0 && !dontAsk ) {
                AlertDialog.Builder ratingDialogBuilder = new AlertDialog.Builder(this);
                ratingDialogBuilder.setTitle(EncryptedStrings.get(this, 2131952155));
                ratingDialogBuilder.setMessage(EncryptedStrings.get(this, 2131952126));
                ratingDialogBuilder.setNegativeButton(EncryptedStrings.get(this, 2131951723), (dialog, which) -> dismissDialog(dialog, which));
                ratingDialogBuilder.setNeutralButton(EncryptedStrings.get(this, 2131952113), (dialog, which) -> onDontAskAgain(prefs, dialog, which));
                ratingDialogBuilder.setPositiveButton(EncryptedStrings.get(this, 2131952032), (dialog, which) -> onShareConfirmed(dialog, which));
                ratingDialogBuilder.setCancelable(false);
                if (!isFinishing())
                    ratingDialogBuilder.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDontAskAgain(@NonNull SharedPreferences prefs, @NonNull DialogInterface d, int i) {
        d.dismiss();
        prefs.edit().putBoolean(EncryptedStrings.get(this, 2131952195), true).apply();
    }

    private void onShareConfirmed(@NonNull DialogInterface d, int i) {
        d.dismiss();
        shareApp();
    }

    void hideBanner() {
        View view = bannerView;
        if (view != null) {
            view.setVisibility(View.GONE);
            bannerHidden = true;
        }
    }

    void showBanner() {
        if (bannerHidden) {
            View view = bannerView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                bannerHidden = false;
            }
        }
    }

    private boolean bannerPausedByActivity = false;
    private boolean bannerHidden = false;

    private CASBannerView bannerView;

    private void showStatusMessage(View view, Boolean showMessage, boolean showCountdown) {
        ViewGroup container = notificationContainer;
        if (container == null) {
            return;
        }
        // Keep the two status texts, drop any previously added ad view
        if (container.getChildCount() > 2) {
            notificationContainer.removeViews(2, notificationContainer.getChildCount() - 2);
        }
        if (view == null) {
            if (showCountdown && productsFetched) {
                notificationContainer.findViewById(2131363024).setVisibility(View.VISIBLE);
                notificationContainer.findViewById(2131362642).setVisibility(View.GONE);
                final TextView countdown = notificationContainer.findViewById(2131363024);
                new CountDownTimer(7000L, 1000L) {
                    @Override
                    public void onFinish() {
                        if (countdown != null) {
                            countdown.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (countdown != null) {
                            countdown.setText(String.format(EncryptedStrings.get(MainActivity.this, 2131952605),
                                    millisUntilFinished / 1000L));
                        }
                    }
                }.start();
                return;
            }
            if (showMessage) {
                notificationContainer.findViewById(2131363024).setVisibility(View.GONE);
                notificationContainer.findViewById(2131362642).setVisibility(View.VISIBLE);
                return;
            }
            notificationContainer.findViewById(2131363024).setVisibility(View.GONE);
            notificationContainer.findViewById(2131362642).setVisibility(View.GONE);
            return;
        }
        notificationContainer.findViewById(2131362642).setVisibility(View.GONE);
        notificationContainer.findViewById(2131363024).setVisibility(View.GONE);
        notificationContainer.addView(view);
    }

    /**
     * Show banner ads according to the given state
     */
    private void showAdsByState(int state) {
        if ( !isInRatingWindow() && !Globals.adsRemoved ) {
            int mode = App.isMonkey() ? 2 : state;
            Boolean hide = Boolean.FALSE;
            showStatusMessage(null, hide, false);
            switch ( mode ) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    break;

                case 6:
                    loadBannerAd();
                    break;

                default:
                    showStatusMessage(null, hide, false);
                    return;
            }
            return;
        }
        showStatusMessage(null, Boolean.FALSE, false);
    }

    private void maybeShowInterstitial(int state) {
        if ( Globals.adsRemoved || (App.isMonkey() ? 2 : state) != 6 ) {
            return;
        }
        showInterstitial();
    }

    /**
     * Show an interstitial according to the ad policy
     */
    void tryShowAd(final boolean sessionStart) {
        if ( !Globals.adsRemoved && shouldShowAds() && hasUsedEnough() ) {
            maybeShowInterstitial(policy.primaryInterstitial);
        }
    }

    private void loadBannerAd() {

        if (!adsInitialized) {
            loadInterstitial(this::loadBannerCallable);
            return;
        }
        if ( bannerView == null ) {
            bannerView = new CASBannerView(this, "YOUR_CAS_ID");
            bannerView.setAdListener(new AdViewListener() {

                @Override
                public void a(CASBannerView view, AdError error) {
                    showStatusMessage(null, Boolean.FALSE, false);
                }

                @Override
                public void b(CASBannerView view) {
                    showStatusMessage(bannerView, Boolean.FALSE, false);
                }

                @Override
                public void c(CASBannerView view, AdStatusHandler status) {
                }

                @Override
                public void d(CASBannerView view) {
                }
            });
            bannerView.setSize(AdSize.e);
            bannerView.b();
            bannerView.setAutoloadEnabled(true);
        }

    }

    public void closePlayer() {
        App.setKeepScreenOn(this, false);
        Player player = MusicPlayerService.player;
        if (player != null && player.getPlayWhenReady()) {
            MusicPlayerService.player.setPlayWhenReady(false);
        }
        if ( pagerAdapter != null ) {
            try {
                if (pagerAdapter.getFragments().get(0) instanceof SearchResultsFragment)
                    ((SearchResultsFragment) pagerAdapter.getFragments().get(0)).stopPreview();
            } catch (Exception e ) { e.printStackTrace(); }
        }
        if (isPlayerVisible()) {
            hidePlayer();
        }
    }

    public void invalidateToolbar() {
        ((Toolbar) findViewById(2131362348)).invalidate();
    }

    public void handleSharedContent() {

        if ( pagerAdapter != null )
        {
            Fragment fragment = pagerAdapter.getFragments().get(0);
            if ( fragment instanceof SearchResultsFragment ) {
                ((SearchResultsFragment) fragment).handleSendIntent(this);
                if (viewPager != null && viewPager.getCurrentItem() > 0)
                    viewPager.setCurrentItem(0);
            }
        }
    }

    public void handleSearchQuery( String query) {
        if ( pagerAdapter == null )
        {
            try {
                android.os.Process.killProcess(android.os.Process.myPid() );

                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                startActivity(intent);
            }
            catch (Exception | Error ex) { ex.printStackTrace(); }
        }
        Fragment fragment = pagerAdapter.getFragments().get(0);
        if ( fragment instanceof SearchResultsFragment )
            ((SearchResultsFragment) fragment).startSearch(query, this);
    }

    void reopenInfo(Parcelable parcelable)
    {
        // Close any opened info fragment first
        hideInfoFragment(false);
        showInfoFragment(false, parcelable);
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent); //Sets current intent

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if ( query != null && !query.equals(EncryptedStrings.get(this, 2131952046)) && !query.equals(Globals.country) &&
                    !query.equals(EncryptedStrings.get(this, 2131952302)) &&
                    !query.equals(EncryptedStrings.get(this, 2131952325)) && !query.equals(EncryptedStrings.get(this, 2131951806)) && !query.equals(EncryptedStrings.get(this, 2131952159)) )
            {
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                        "com.lorbevo.music.PublishingJackDevicesFoundationAgatha", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
                suggestions.saveRecentQuery(query, null);
            }
            adShown = true;
            handleSearchQuery(query);
        }
        else if ( Intent.ACTION_SEND.equals( intent.getAction() ) ) {
            handleSharedContent();
        }
    }

    static class MyViewPagerAdapter extends FragmentStateAdapter {

        private final ArrayList<Fragment> fragments = new ArrayList<>();

        MyViewPagerAdapter(@NonNull FragmentActivity fa, boolean senseless2) {
            super(fa);

            Fragment songsFragment = new SearchResultsFragment();
            songsFragment.setHasOptionsMenu(true);
            fragments.add(songsFragment);

            Fragment queueFragment = new DownloadsFragment();
            queueFragment.setHasOptionsMenu(true);
            fragments.add(queueFragment);

        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        ArrayList<Fragment> getFragments() {
            return fragments;
        }

    }

    private void dispatchPreviewState(
            @Nullable SearchResultsFragment tab,
            boolean isPlaying,
            boolean isPaused)
    {
        if (tab != null) {
            tab.updatePreviewState(isPlaying, isPaused);
        }
    }

    private void dispatchAdded(
            VideoItem item,
            @Nullable SearchResultsFragment tab,
            @Nullable DownloadsFragment queueFragment)
    {
        if (tab != null) {
            tab.resetAudioDownload(item.id);
        }
        if (queueFragment != null) {
            queueFragment.removeAudioItem(item);
        }
    }

    private void dispatchComplete(
            VideoItem item,
            @Nullable SearchResultsFragment tab,
            @Nullable DownloadsFragment queueFragment)
    {
        if (tab != null) {
            tab.markAudioBroken(item);
        }
        if (queueFragment != null) {
            queueFragment.addBrokenAudio(item);
        }
    }

    private void dispatchAudioDownloaded(
            VideoItem item,
            @Nullable SearchResultsFragment tab,
            @Nullable DownloadsFragment queueFragment,
            Context context)
    {
        if (tab != null) {
            tab.markAudioDownloaded(item);
        }
        if (queueFragment != null) {
            queueFragment.markAudioDownloaded(item, context);
        }
    }

    private void dispatchAudioDownloading(
            String artist,
            String title,
            int totalSize,
            int downloadedSize,
            String bitrate,
            @Nullable SearchResultsFragment tab,
            @Nullable DownloadsFragment queueFragment,
            Context context)
    {
        if (tab != null) {
            tab.updateAudioProgress(totalSize, downloadedSize);
        }
        if (queueFragment != null) {
            queueFragment.addDownloadingAudio(artist, title, totalSize, downloadedSize, bitrate, context);
        }
    }

    private void dispatchVideoDownloading(
            String artist,
            String title,
            int totalSize,
            int downloadedSize,
            String bitrate,
            @Nullable SearchResultsFragment tab,
            @Nullable DownloadsFragment queueFragment,
            Context context)
    {
        if (tab != null) {
            tab.updateVideoProgress(totalSize, downloadedSize);
        }
        if (queueFragment != null) {
            queueFragment.addDownloadingVideo(artist, title, totalSize, downloadedSize, bitrate, context);
        }
    }

    private void dispatchAudioPending(
            VideoItem item,
            @Nullable SearchResultsFragment tab,
            @Nullable DownloadsFragment queueFragment,
            Context context)
    {
        if (tab != null) {
            tab.markAudioQueued(item);
        }
        if (queueFragment != null) {
            queueFragment.addPendingAudio(item, context);
        }
    }

    private void dispatchAudioSize(
            VideoItem item,
            @Nullable SearchResultsFragment tab,
            @Nullable DownloadsFragment queueFragment,
            Context context)
    {
        if (tab != null) {
            tab.markAudioDownloading(item);
        }
        if (queueFragment != null) {
            queueFragment.updateAudioSize(item, context);
        }
    }

    private void dispatchCancelled(
            VideoItem item,
            @Nullable SearchResultsFragment tab,
            @Nullable DownloadsFragment queueFragment)
    {
        if (tab != null) {
            tab.resetVideoDownload(item.id);
        }
        if (queueFragment != null) {
            queueFragment.removeVideoItem(item);
        }
    }

    private void dispatchBrokenVideo(
            VideoItem item,
            @Nullable SearchResultsFragment tab,
            @Nullable DownloadsFragment queueFragment)
    {
        if (tab != null) {
            tab.markVideoBroken(item);
        }
        if (queueFragment != null) {
            queueFragment.addBrokenVideo(item);
        }
    }

    private void dispatchVideoDownloaded(
            VideoItem item,
            @Nullable SearchResultsFragment tab,
            @Nullable DownloadsFragment queueFragment,
            Context context)
    {
        if (tab != null) {
            tab.markVideoDownloaded(item);
        }
        if (queueFragment != null) {
            queueFragment.markVideoDownloaded(item, context);
        }
    }

    private void dispatchBrokenAudio(
            VideoItem item,
            @Nullable SearchResultsFragment tab,
            @Nullable DownloadsFragment queueFragment,
            Context context)
    {
        if (tab != null) {
            tab.markVideoQueued(item);
        }
        if (queueFragment != null) {
            queueFragment.addPendingVideo(item, context);
        }
    }

    private void dispatchAudioError(
            VideoItem item,
            @Nullable SearchResultsFragment tab,
            @Nullable DownloadsFragment queueFragment,
            Context context)
    {
        if (tab != null) {
            tab.markVideoDownloading(item);
        }
        if (queueFragment != null) {
            queueFragment.updateVideoSize(item, context);
        }
    }

    private void dispatchVideoDeleteState(
            @Nullable SearchResultsFragment tab,
            @Nullable DownloadsFragment queueFragment,
            VideoItem item,
            boolean deleteEnabled,
            String outputFilePath)
    {
        if (tab != null) {
            tab.updateVideoFilePath(item);
        }
        if (queueFragment != null) {
            queueFragment.setVideoDeleteState(item, deleteEnabled, outputFilePath);
        }
    }

    private void dispatchAudioDeleteState(
            @Nullable SearchResultsFragment tab,
            @Nullable DownloadsFragment queueFragment,
            VideoItem item,
            boolean deleteEnabled,
            String outputFilePath)
    {
        if (tab != null) {
            tab.updateAudioFilePath(item);
        }
        if (queueFragment != null) {
            queueFragment.setAudioDeleteState(item, deleteEnabled, outputFilePath);
        }
    }

    private void notifyQueueItemAlt(
            VideoItem item,
            @Nullable DownloadsFragment queueFragment)
    {
        if (queueFragment != null) {
            queueFragment.updateAudioBitrate(item);
        }
    }

    private void notifyItemChanged(
            VideoItem item,
            @Nullable SearchResultsFragment tab)
    {
        if (tab != null) {
            tab.updateConverting(item);
        }
    }

    private void showTrackAdded(
            @Nullable SearchResultsFragment tab,
            VideoItem item)
    {
        if (tab != null) {
            tab.clearPreviewState(item);
        }
    }

    private void showTrackRemoved(
            @Nullable SearchResultsFragment tab,
            VideoItem item)
    {
        if (tab != null) {
            tab.clearPreviewState(item);
        }
    }

}
