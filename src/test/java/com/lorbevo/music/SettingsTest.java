package com.lorbevo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/** Settings and the about dialog, opened from the main screen's menu. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private StandInServer server;
    private File media;

    @Before
    public void start() throws Exception {
        media = temp.newFolder("media");
        server = StandIn.start(context, media);
        DownloadDatabase.mInstance = null;
    }

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private void startMain() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        StandIn.await(() -> activity.findViewById(R.id.tab_layout) != null
                && ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount() == 2);
    }

    /** The main screen, then its settings menu item. */
    private void openSettings() throws InterruptedException {
        startMain();
        activity.onOptionsItemSelected(new RoboMenuItem(2131362105));
    }

    private PreferencesFragment settings() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreferencesFragment) return (PreferencesFragment) f;
        }
        throw new AssertionError("settings not shown");
    }

    private Preference row(int category, int title) {
        PreferenceGroup group = (PreferenceGroup) settings().getPreferenceScreen().getPreference(category);
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            if (context.getString(title).contentEquals(group.getPreference(i).getTitle())) return group.getPreference(i);
        }
        throw new AssertionError("no row " + context.getString(title));
    }

    /** Answers the document picker that the last click opened. */
    private void answerPicker(String action, Uri uri) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Cursor suggestions() {
        Uri uri = Uri.parse("content://com.lorbevo.music.PublishingJackDevicesFoundationAgatha/search_suggest_query");
        return context.getContentResolver().query(uri, null, " ?", new String[]{""}, null);
    }

    private static boolean has(Cursor cursor, String text) {
        while (cursor.moveToNext()) {
            if (text.equals(cursor.getString(cursor.getColumnIndex("suggest_text_1")))) return true;
        }
        return false;
    }

    @Test
    public void suggestionsHistoryAndStatusOptionsReachTheirReaders() throws Exception {
        new SearchRecentSuggestions(context, "com.lorbevo.music.PublishingJackDevicesFoundationAgatha", 1).saveRecentQuery("blue sky", null);
        openSettings();
        assertTrue(has(suggestions(), "blue sky"));
        row(2, R.string.LogarithmMetaloxidesiliconZilog).performClick();
        assertFalse(has(suggestions(), "blue sky"));

        row(0, R.string.ArpanetTruthJumpsLetterConventionally).performClick();
        assertFalse(prefs.getBoolean("BackPartlyAircraft", true));
        assertNull(suggestions());

        // The converter-status box and option_status (read by the search tab) share one key.
        row(1, R.string.PerformingSummingInterconnectsNextReferences).performClick();
        assertFalse(Globals.option_status);
        Preference player = row(1, R.string.RestructuringBoardKleinSubtractionClcweb);
        player.performClick();
        assertTrue(Globals.option_use_built_in_player);
        assertEquals(context.getString(R.string.FictionalTorresBatteriesRods), player.getSummary().toString());
    }

    @Test
    public void aPickedFolderIsStoredAndTheNextDownloadGoesThereWithoutNotice() throws Exception {
        File folder = temp.newFolder("music");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        org.robolectric.shadows.ShadowStatFs.registerStats(temp.getRoot(), 1000, 1000, 1000);
        openSettings();
        row(1, R.string.ComputersOfficeUsbSavedHdmi).performClick();
        row(1, R.string.ActMicrophoneFrance).performClick();
        answerPicker(Intent.ACTION_OPEN_DOCUMENT_TREE, Uri.fromFile(folder));
        assertEquals(folder.getAbsolutePath(), App.getPathForDownloads(context));
        assertEquals(folder.getAbsolutePath(), settings().pDownloadFolder.getSummary().toString());

        // A folder that cannot be written is refused and the stored one kept.
        settings().handleDirectoryChoice(temp.newFile("plain").getAbsolutePath() + "/sub");
        assertEquals(folder.getAbsolutePath(), App.getPathForDownloads(context));

        StandIn.sample(media, "fold0000001", "Folder Song", "Singer", 200, 5, "top", "fold0000001.360p.mp4");
        VideoItem item = new VideoItem(1, "fold0000001", "2026-01-01", "Folder Song", "", server.getBaseUrl() + "watch?v=fold0000001",
                server.getBaseUrl() + "media/fold0000001.jpg", 0, "", "3:20", false, false);
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EncryptedStrings.get(context, 2131952169), item);
        intent.putExtra(EncryptedStrings.get(context, 2131951881), 2);
        intent.putExtra(EncryptedStrings.get(context, 2131951865), 360);
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        StandIn.await(() -> DownloadDatabase.getInstance(context).getPath("fold0000001")[1] != null, 30);
        File file = new File(DownloadDatabase.getInstance(context).getPath("fold0000001")[1]);
        assertEquals(folder, file.getParentFile());
        assertTrue(file.exists());
        for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            assertFalse("Download finished".contentEquals(shadowOf(n).getContentText()));
        }
    }

    private static ConverterAdapter.MyViewHolder firstRow(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 2000);
        return (ConverterAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void converterDialogShowsStatsReordersTogglesAndTestsAConverter() throws Exception {
        prefs.edit().putString("conversion_stats_key", "{\"conversionCounts\":{\"4\":4},\"conversionSuccessCount\":{\"4\":3},"
                + "\"conversionTimes\":{\"4\":[2,4]},\"downloadSpeeds\":{\"4\":[100,200]}}").commit();
        ConversionStats.instance = null;
        StandIn.sample(media, "testvideo01", "Test Song", "Singer", 200, 5, "top", "testvideo01.mp3", "testvideo01.m4a");
        openSettings();
        row(1, R.string.MazorEncodedBlockFeature).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout column = dialog.findViewById(R.id.predominantlymagneticcoreslowlyplacedpapertape);
        RecyclerView list = (RecyclerView) column.getChildAt(1);
        ConverterAdapter.MyViewHolder first = firstRow(list);
        assertEquals("Converter 4 (video site)", first.mTextViewTitle.getText().toString());
        assertEquals("Success % 75: 3 s, speed: 150 kB/s", first.mTextViewStatus.getText().toString());

        ConverterAdapter adapter = WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), ConverterAdapter.class);
        adapter.onItemDragFinished(0, 2, true);
        assertEquals("[2, 3, 4, 1, 0]", Arrays.toString(App.getConverterOrder(context)));
        adapter.onItemDragFinished(3, 3, true);
        assertEquals("[2, 3, 4, 1, 0]", Arrays.toString(App.getConverterOrder(context)));
        ConverterAdapter.MyViewHolder moved = firstRow(list);
        moved.toggleButton.performClick();
        assertEquals(Arrays.asList(2), App.getDisabledConverters(context));
        moved.toggleButton.performClick();
        assertTrue(App.getDisabledConverters(context).isEmpty());

        moved.mButton.performClick();
        StandIn.await(() -> moved.mTextViewStatus.getText().toString().equals("Test: OK"), 20);
        assertEquals("Test: OK", moved.mTextViewStatus.getText().toString());
        assertTrue(moved.mButton.isEnabled());
        new File(media, "testvideo01.properties").delete();
        ConverterAdapter.MyViewHolder second = (ConverterAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(2);
        second.mButton.performClick();
        StandIn.await(() -> second.mTextViewStatus.getText().toString().equals("Test: failed"), 20);
        assertEquals("Test: failed", second.mTextViewStatus.getText().toString());
    }

    @Test
    public void turningOnAConverterThatIsNotOffKeepsItOn() {
        App.setDisabledConverter(context, 1, true);
        App.setDisabledConverter(context, 3, false);
        assertEquals(Arrays.asList(1), App.getDisabledConverters(context));
    }

    @Test
    public void backupWritesTheListRestoreReadsItBackAndTheDownloadsTabReloads() throws Exception {
        DownloadDatabase db = DownloadDatabase.getInstance(context);
        db.addDownload("song0000001", "/music/a.m4a", "Song A");
        db.addDownloadVideo("film0000001", "/music/b.mp4", "Film B");
        openSettings();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        StandIn.await(() -> activity.getQueueFragment() != null && activity.getQueueFragment().getAdapterItemCount() == 2);

        File backup = new File(context.getFilesDir(), "backup.json");
        Uri uri = FileProvider.getUriForFile(context, "com.lorbevo.music.fileprovider", backup);
        row(2, R.string.NeuchatelMuchUnivacAffect).performClick();
        answerPicker(Intent.ACTION_CREATE_DOCUMENT, uri);
        JSONArray list = new JSONObject(new String(Files.readAllBytes(backup.toPath()), "UTF-8")).getJSONArray("list");
        assertEquals(2, list.length());

        // Clearing the download history empties the list, and the tab reloads when it resumes.
        row(2, R.string.FinalOpenAndrew).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        controller.pause().resume();
        StandIn.await(() -> activity.getQueueFragment().getAdapterItemCount() == 0);
        assertTrue(db.getAllDownloadsAsTrack().isEmpty());

        row(2, R.string.IbmRepresentedWilliam).performClick();
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, uri);
        assertEquals("/music/a.m4a", db.getPath("song0000001")[0]);
        assertEquals("/music/b.mp4", db.getPath("film0000001")[1]);
        controller.pause().resume();
        StandIn.await(() -> activity.getQueueFragment().getAdapterItemCount() == 2);
        assertEquals(2, activity.getQueueFragment().getAdapterItemCount());
        assertFalse(prefs.contains("AblePatchManagementCheckeredAnticipated"));
    }

    @Test
    public void followSystemDarkAndTheThemeListRestartWithTheChosenTheme() throws Exception {
        prefs.edit().putInt("RevolutionaryConsumptionEventStatisticsWhenever", 6).commit();
        openSettings();
        settings().pAutoDarkMode.performClick();
        assertEquals(6, Globals.gTheme);
        settings().pAutoDarkMode.performClick();
        assertEquals(1, Globals.gTheme);
        settings().pAutoDarkMode.performClick();
        assertEquals(6, Globals.gTheme);

        settings().themeButton.performClick();
        ListView themes = (ListView) ((ViewGroup) settings().dialogThemeChooser.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        themes.getAdapter().getView(5, null, themes).performClick();
        assertEquals(5, prefs.getInt("RevolutionaryConsumptionEventStatisticsWhenever", 0));
        assertNotNull(settings());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, restart).setup();
        assertEquals(App.GetThemeIdForTheme(5), (int) shadowOf(controller.get()).callGetThemeResId());
    }

    @Test
    public void personalisedAdsChoiceIsStored() throws Exception {
        openSettings();
        Preference ads = row(2, R.string.DissolvedColossiWidelyBoundariesOtherwise);
        ads.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertFalse(Globals.gUsePersonalizedAds);
        assertFalse(prefs.getBoolean("IntelbSeeMultiplicationModify", true));
        assertEquals(context.getString(R.string.DesignkEsataExpansion), ads.getSummary().toString());
    }

    @Test
    public void aboutDialogShowsTheVersionsAndHidingTheNoticeClearsTheBadge() throws Exception {
        prefs.edit().putBoolean("ProperInheritanceKilburnFirstDoijproc", true).putInt("RuleSanfordSir", 530)
                .putString("FieldprogrammablePioneeringTelephoneMetaloxidesilicon", "4.9.200").commit();
        startMain();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(2131363047).getIcon());
        activity.onOptionsItemSelected(new RoboMenuItem(2131363047));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout column = dialog.findViewById(R.id.predominantlymagneticcoreslowlyplacedpapertape);
        assertEquals("Version: 4.8 (226) New version: 4.9.200 (530)", ((TextView) column.getChildAt(2)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.hasUnseenNotice());
        assertNull(toolbar.getMenu().findItem(2131363047).getIcon());
    }

    @Test
    public void checkForUpdatesTurnsIntoInstallOnlyForANewerVersion() throws Exception {
        startMain();
        activity.onOptionsItemSelected(new RoboMenuItem(2131363047));
        LinearLayout column = ShadowDialog.getLatestDialog().findViewById(R.id.predominantlymagneticcoreslowlyplacedpapertape);
        TextView button = (TextView) column.getChildAt(2);
        String check = button.getText().toString();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the check runs within the click

        Files.write(new File(media, "update.properties").toPath(), "versionCode=226\n".getBytes());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(check, button.getText().toString());

        Files.write(new File(media, "update.properties").toPath(), "versionCode=612\n".getBytes());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.HorseytlBroaderTheGil), button.getText().toString());
        button.performClick();
        assertEquals(context.getString(R.string.BeqGamingArabicislamic), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
