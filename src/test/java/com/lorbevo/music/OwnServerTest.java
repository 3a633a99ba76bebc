package com.lorbevo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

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
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The app's own server (issue 8): its tasks against the stand-in, which keeps what it receives. */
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

    @Test
    public void remoteConfigAppliesTheServersConverterOrderDisabledListAndFlagsOncePerDay() throws Exception {
        write("config.properties", context.getString(R.string.SanfordMovedSpendWiet) + "=3,1,0,2,4\n"
                + context.getString(R.string.TorpedoRegularLouis) + "=1,3\n"
                + context.getString(R.string.HeraldedMipsSurveying) + "=300\n"
                + context.getString(R.string.DisruptResponsibleRegularly) + "=-1\n");
        new ConfigFetchTask(context, listener).execute();
        StandIn.await(() -> events.size() == 2);

        assertEquals(Arrays.asList("pre", -1), events);
        assertTrue(Arrays.equals(new int[]{3, 1, 0, 2, 4}, OpenStoredThereforeQdos.getConverterOrder(context)));
        assertEquals(Arrays.asList(1, 3), OpenStoredThereforeQdos.getDisabledConverters(context));
        assertEquals(300, Globals.adDelay);
        assertFalse(Globals.isMp4ButtonEnabled);
        assertTrue(AppSettings.getInstance(context).isTester);
        JSONObject sent = new JSONObject(received("config-1.json"));
        assertEquals("226", sent.getString(context.getString(R.string.PackagedControlsUnitMicrocomputerc)));
        assertEquals("com.lorbevo.music", sent.getString(context.getString(R.string.SavedGnomeActuallyNearLack)));

        // A disabled install (-1) asks again at once; another flag is kept for the rest of the day.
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

    /** Enqueues the worker as the update screen does and collects its broadcasts. */
    private WorkInfo runUpdateDownload(List<Integer> states, List<Integer> progress) throws Exception {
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
        return info[0];
    }

    @Test
    public void updateDownloadFetchesTheApkThroughTheWorkerWithItsProgress() throws Exception {
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        Files.write(new File(media, "update.apk").toPath(), apk);
        List<Integer> states = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();

        assertEquals(WorkInfo.State.SUCCEEDED, runUpdateDownload(states, progress).getState());
        assertEquals(Integer.valueOf(DownloadWorker.STARTED), states.get(0));
        assertEquals(Integer.valueOf(DownloadWorker.UPDATE_PROGRESS), states.get(1));
        assertEquals(Integer.valueOf(DownloadWorker.FINISHED), states.get(states.size() - 1));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        List<Integer> sorted = new ArrayList<>(progress);
        sorted.sort(null);
        assertEquals(sorted, progress);
        assertTrue(progress.stream().anyMatch(p -> p > 0 && p < 100));
        assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(OpenStoredThereforeQdos.getPathForDownloadYT3App(context)).toPath())));
    }

    @Test
    public void updateDownloadTriesThreeTimesThenFails() throws Exception {
        List<Integer> states = new ArrayList<>();
        assertEquals(WorkInfo.State.FAILED, runUpdateDownload(states, new ArrayList<>()).getState());
        int started = DownloadWorker.STARTED;
        assertEquals(Arrays.asList(started, 0x1C9A, started, 0x1C9A, started, DownloadWorker.FAILED), states);
    }

    @Test
    public void serverCheckSeesTheServerUpThenDown() throws Exception {
        ServerStatusChecker.ServerStatusCheckerListener status = new ServerStatusChecker.ServerStatusCheckerListener() {
            @Override
            public void onServerOnline() {
                events.add("online");
            }

            @Override
            public void onServerOffline() {
                events.add("offline");
            }

            @Override
            public void onCheckStarted() {
                events.add("started");
            }
        };
        new ServerStatusChecker(status).execute();
        StandIn.await(() -> events.size() == 2);
        server.stop();
        new ServerStatusChecker(status).execute();
        StandIn.await(() -> events.size() == 4);
        assertEquals(Arrays.asList("started", "online", "started", "offline"), events);
        server = StandIn.start(context, media);
    }

    @Test
    public void feedbackIsPostedAndAnsweredAndATooShortMessageRefused() throws Exception {
        new SendStatusTask(context, listener).execute("3", "Great app, thanks", "me@example.org");
        StandIn.await(() -> events.size() == 2);
        assertEquals(context.getString(R.string.login_success_response), events.get(1));
        Properties kept = new Properties();
        kept.load(new java.io.StringReader(received("status-1.properties")));
        assertEquals("3", kept.getProperty(context.getString(R.string.key_device_id)));
        assertEquals("Great app, thanks", kept.getProperty(context.getString(R.string.key_status_type)));
        assertEquals("com.lorbevo.music", kept.getProperty(context.getString(R.string.key_package)));

        new SendStatusTask(context, listener).execute("1", "ab", "");
        StandIn.await(() -> events.size() == 4);
        assertEquals("refused", events.get(3));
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
