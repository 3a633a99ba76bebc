package com.lorbevo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;


import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;

import com.codemybrainsout.ratingdialog.RatingDialog;

import org.acra.ACRA;
import org.acra.config.CoreConfiguration;
import org.acra.sender.SendingConductor;
import org.acra.util.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import standin.StandInServer;

/**
 * The app's own server against the stand-in, which keeps what it receives: remote config,
 * announcement, update screen, server check and contact form, feedback from MainActivity; the
 * branches and error paths of its tasks alone.
 */
@RunWith(AppTestRunner.class)
public class OwnServerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final List<Object> events = new ArrayList<>();
    private StandInServer server;
    private File media;

    private final TaskListener listener = new TaskListener() {
        @Override
        public void preExecute() {
            events.add("pre");
        }

        @Override
        public void postExecute(Object result, boolean serverStatus) {
            events.add(result);
        }
    };

    @Before
    public void startServer() throws Exception {
        media = temp.newFolder("media");
        server = StandIn.start(context, media);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(media, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String received(String name) throws Exception {
        return new String(Files.readAllBytes(new File(media, "received/" + name).toPath()), StandardCharsets.UTF_8);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startAppliesTheServersConverterOrderDisabledListAndFlagsAndShowsItsMessage() throws Exception {
        write("config.properties", context.getString(R.string.SanfordMovedSpendWiet) + "=3,1,0,2,4\n"
                + context.getString(R.string.TorpedoRegularLouis) + "=1,3\n"
                + context.getString(R.string.HeraldedMipsSurveying) + "=300\n");
        write("message.properties", context.getString(R.string.IncompatibleCommercialSuppliesMauchly) + "=7\n"
                + context.getString(R.string.ApplicationsChieflyGlobalJenniferRequirement) + "=Maintenance\n"
                + context.getString(R.string.HillRecordRoberts) + "=Downloads pause tonight\n"
                + context.getString(R.string.AgeSearchSoc) + "=Details\n"
                + context.getString(R.string.JamesSpeechDefinedRecentNoyce) + "=Later\n"
                + context.getString(R.string.PrincipleGigaflopsAvailable) + "=Never\n"
                + context.getString(R.string.SavedGnomeActuallyNearLack) + "=http://127.0.0.1:18089/notes\n");
        MainActivity activity = start();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Maintenance", text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals("Downloads pause tonight", text(dialog, android.R.id.message));
        assertTrue(Arrays.equals(new int[]{3, 1, 0, 2, 4}, App.getConverterOrder(context)));
        assertEquals(Arrays.asList(1, 3), App.getDisabledConverters(context));
        assertEquals(300, Globals.adDelay);
        JSONObject sent = new JSONObject(received("config-1.json"));
        assertEquals("226", sent.getString(context.getString(R.string.PackagedControlsUnitMicrocomputerc)));
        assertEquals("com.lorbevo.music", sent.getString(context.getString(R.string.SavedGnomeActuallyNearLack)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("http://127.0.0.1:18089/notes"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void disabledInstallAsksAgainAtOnceAnotherFlagIsKeptForTheDay() throws Exception {
        write("config.properties", context.getString(R.string.DisruptResponsibleRegularly) + "=-1\n");
        new ConfigFetchTask(context, listener).execute();
        StandIn.await(() -> events.size() == 2);
        assertEquals(Arrays.asList("pre", -1), events);
        assertFalse(Globals.isMp4ButtonEnabled);
        assertTrue(AppSettings.getInstance(context).isTester);

        write("config.properties", context.getString(R.string.DisruptResponsibleRegularly) + "=5\n");
        for (int run = 2; run <= 3; run++) {
            events.clear();
            new ConfigFetchTask(context, listener).execute();
            StandIn.await(() -> events.size() == 2);
            assertEquals(5, events.get(1));
            assertTrue(Globals.isMp4ButtonEnabled);
        }
        assertTrue(new File(media, "received/config-2.json").exists());
        assertFalse(new File(media, "received/config-3.json").exists());
    }

    @Test
    public void announcementMinusOneIsKeptAndShownOnEveryStartAndOneStopsTheChecks() throws Exception {
        String checked = context.getString(R.string.announcement_checked_key);
        prefs.edit().putBoolean(context.getString(R.string.pref_first_run), true)
                .putLong(checked, System.currentTimeMillis() - 2 * 86400000L).apply();
        write("announcement.properties", "title=New site\nmessage=We moved\nurl=http://127.0.0.1:18089/moved\n");
        MainActivity activity = start();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("We moved", text(dialog, android.R.id.message));
        assertTrue(prefs.getString(context.getString(R.string.announcement_json_key), "").contains("New site"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("http://127.0.0.1:18089/moved"), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());

        ShadowDialog.reset();
        start();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("New site", text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
        assertFalse(new File(media, "received/announce-2.properties").exists());

        // "1": this install gets no notice and is not asked again
        prefs.edit().remove(context.getString(R.string.announcement_json_key)).apply();
        write("announcement.properties", "title=Local\ncountries=zz\n");
        start();
        StandIn.await(() -> prefs.getLong(checked, 0) > System.currentTimeMillis());
        start();
        StandIn.await(() -> new File(media, "received/announce-3.properties").exists());
        assertTrue(new File(media, "received/announce-2.properties").exists());
        assertFalse(new File(media, "received/announce-3.properties").exists());
    }

    /** A fresh WorkManager for this test's Application, and the update download's broadcasts. */
    private void workManager(List<Integer> states, List<Integer> progress) throws Exception {
        // WorkManager is started once per process: each test's Application gets its own.
        for (String instance : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(instance);
            field.setAccessible(true);
            field.set(null, null);
        }
        WorkManager.initialize(context, new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Executors.newSingleThreadExecutor()).build());
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                states.add(intent.getIntExtra(context.getString(R.string.VideogameKeepRetainsJump), -1));
                progress.add(intent.getIntExtra(context.getString(R.string.json_service_progress), -1));
            }
        }, new IntentFilter(context.getString(R.string.download_action)));
    }

    @Test
    public void appMovedShowsTheUpdateScreenThatDownloadsInstallsAndOpensTheNewApp() throws Exception {
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        Files.write(new File(media, "update.apk").toPath(), apk);
        write("update.properties", "versionCode=530\nversionName=5.0\npackage=com.lorbevo.next\ntitle=We moved\n");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        PackageInfo next = new PackageInfo();
        next.packageName = "com.lorbevo.next";
        packages.setPackageArchiveInfo(App.getPathForDownloadYT3App(context), next);
        List<Integer> states = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        workManager(states, progress);

        MainActivity activity = start();
        StandIn.await(() -> activity.findViewById(R.id.update_title) != null);
        assertEquals("We moved", ((TextView) activity.findViewById(R.id.update_title)).getText().toString());
        Button download = activity.findViewById(R.id.btn_update_primary);
        Button install = activity.findViewById(R.id.btn_update_install);
        assertFalse(install.isEnabled());

        download.performClick();
        StandIn.await(() -> install.isEnabled());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.update_progress)).getProgress());
        assertFalse(download.isEnabled());
        assertEquals(Integer.valueOf(DownloadWorker.FINISHED), states.get(states.size() - 1));
        List<Integer> sorted = new ArrayList<>(progress);
        sorted.sort(null);
        assertEquals(sorted, progress);
        assertTrue(progress.stream().anyMatch(p -> p > 0 && p < 100));
        assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(App.getPathForDownloadYT3App(context)).toPath())));

        // Without the right to install, the settings page for it opens first.
        install.performClick();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        packages.setCanRequestPackageInstalls(true);
        install.performClick();
        Intent installing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installing.getAction());
        assertEquals("content", installing.getData().getScheme());

        // Once the new package is installed, the open button launches it.
        packages.installPackage(next);
        ComponentName launcher = new ComponentName("com.lorbevo.next", "com.lorbevo.next.Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        View open = activity.findViewById(R.id.btn_update_open);
        assertFalse(open.isEnabled());
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.lorbevo.next")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(open.isEnabled());
        assertFalse(install.isEnabled());
        open.performClick();
        assertEquals("com.lorbevo.next", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateDownloadTriesThreeTimesThenFails() throws Exception {
        List<Integer> states = new ArrayList<>();
        workManager(states, new ArrayList<>());
        OneTimeWorkRequest request = OneTimeWorkRequest.from(DownloadWorker.class);
        WorkManager.getInstance(context).enqueue(request);
        WorkInfo[] info = new WorkInfo[1];
        StandIn.await(() -> {
            try {
                info[0] = WorkManager.getInstance(context).getWorkInfoById(request.getId()).get();
                return info[0].getState().isFinished();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(WorkInfo.State.FAILED, info[0].getState());
        int started = DownloadWorker.STARTED;
        assertEquals(Arrays.asList(started, 0x1C9A, started, 0x1C9A, started, DownloadWorker.FAILED), states);
    }

    @Test
    public void versionCheckReportsANewerVersionAndAWithdrawnOne() throws Exception {
        List<Boolean> results = new ArrayList<>();
        UpdateCheckTask.UpdaterClassListener updates = new UpdateCheckTask.UpdaterClassListener() {
            @Override
            public void preExecute() {
            }

            @Override
            public void postExecute(Boolean result) {
                results.add(result);
            }
        };
        write("update.properties", "versionCode=530\nversionName=4.9.106\n");
        new UpdateCheckTask(context, updates).execute();
        StandIn.await(() -> results.size() == 1);
        assertEquals(Boolean.TRUE, results.get(0));
        assertFalse(prefs.getBoolean(context.getString(R.string.pref_update_flag), false));

        write("update.properties", "versionCode=530\nwithdrawn=true\n");
        new UpdateCheckTask(context, updates).execute();
        StandIn.await(() -> results.size() == 2);
        assertEquals(Boolean.FALSE, results.get(1));
        assertTrue(prefs.getBoolean(context.getString(R.string.pref_update_flag), false));
    }

    private LoginDialogFragment contactForm(MainActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        Fragment last = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
        return last instanceof LoginDialogFragment ? (LoginDialogFragment) last : null;
    }

    @Test
    public void serverCheckShowsTheContactFormWhenUpThatRefusesAShortMessageAndAnErrorWhenDown() throws Exception {
        MainActivity activity = start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_server_status));
        StandIn.await(() -> contactForm(activity) != null);
        LoginDialogFragment form = contactForm(activity);
        View view = form.getView();
        View decor = form.getDialog().getWindow().getDecorView();
        ((EditText) view.findViewById(R.id.edit_password)).setText(" ab ");
        view.findViewById(R.id.button_no).performClick();
        StandIn.await(() -> decor.findViewById(R.id.snackbar_text) != null);
        assertEquals(context.getString(R.string.ParadigmsFrancePresperDoll),
                ((TextView) decor.findViewById(R.id.snackbar_text)).getText().toString());

        ((EditText) view.findViewById(R.id.edit_username)).setText("me@example.org");
        ((EditText) view.findViewById(R.id.edit_password)).setText("The player stops");
        ((RadioButton) view.findViewById(R.id.radio_login_cookies)).setChecked(true);
        view.findViewById(R.id.button_no).performClick();
        StandIn.await(() -> contactForm(activity) == null);
        assertEquals(context.getString(R.string.login_success_title), text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
        Properties kept = new Properties();
        kept.load(new java.io.StringReader(received("status-1.properties")));
        assertEquals("2", kept.getProperty(context.getString(R.string.key_device_id)));
        assertEquals("The player stops", kept.getProperty(context.getString(R.string.key_status_type)));
        assertEquals("me@example.org", kept.getProperty(context.getString(R.string.key_share_channel)));
        assertEquals("com.lorbevo.music", kept.getProperty(context.getString(R.string.key_package)));
        assertFalse(new File(media, "received/status-2.properties").exists());

        server.stop();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_server_status));
        StandIn.await(() -> context.getString(R.string.server_unavailable).equals(text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle)));
        assertEquals(context.getString(R.string.server_down_message), text(ShadowDialog.getLatestDialog(), android.R.id.message));
        server = StandIn.start(context, media);
    }

    @Test
    public void ratingFeedbackIsPostedAndTheServersAnswerShown() throws Exception {
        MainActivity activity = start();
        for (String feedback : new String[]{"Too many ads", "ab"}) {
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rating));
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            RatingDialog rating = (RatingDialog) shown.get(shown.size() - 1);
            rating.ratingBar.setRating(2);
            rating.feedback.setText(feedback);
            rating.submit.performClick();
            StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertEquals(context.getString(feedback.length() > 2 ? R.string.feedback_success_title : R.string.feedback_error_title),
                    text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
        }
        Properties kept = new Properties();
        kept.load(new java.io.StringReader(received("status-1.properties")));
        assertEquals("3", kept.getProperty(context.getString(R.string.key_device_id)));
        assertEquals("Too many ads", kept.getProperty(context.getString(R.string.key_status_type)));
    }

    @Test
    public void aCrashReachesTheServerAsAReport() throws Exception {
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("boom in the player"));
        // The sender job that ACRA scheduled runs as JobSenderService would run it.
        JobScheduler jobs = context.getSystemService(JobScheduler.class);
        JobInfo job = jobs.getAllPendingJobs().get(0);
        CoreConfiguration config = IOUtils.INSTANCE.deserialize(CoreConfiguration.class, job.getExtras().getString("acraConfig"));
        new SendingConductor(context, config).sendReports(false, new Bundle(job.getExtras()));

        JSONObject report = new JSONObject(received("crash-1.json"));
        assertEquals("com.lorbevo.music", report.getString("PACKAGE_NAME"));
        assertTrue(report.getString("STACK_TRACE").contains("boom in the player"));
    }
}
