package com.lorbevo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cleversolutions.ads.android.CASBannerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import games.moisoni.google_iab.BillingConnector;
import standin.StandInServer;

/** From the launcher: the downloads tab, the menu, ads, relinking. */
@RunWith(AppTestRunner.class)
public class MainMenuAndDownloadsTabTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private StandInServer server;
    private ServiceController<MusicPlayerService> player;

    @Before
    public void fresh() {
        DownloadDatabase.mInstance = null;
        Globals.adsRemoved = Globals.trialActive = false;
    }

    @After
    public void stop() {
        BillingConnector.setPurchasedForTest(List.of());
        if (server != null) server.stop();
        if (player != null) player.destroy();
    }

    /** The app's own server answers the start's config with these settings (a flag of 5 starts the session). */
    private void serve(String settings) throws Exception {
        File media = temp.newFolder();
        Files.write(new File(media, "config.properties").toPath(),
                ("DisruptResponsibleRegularly=5\n" + settings).getBytes(StandardCharsets.UTF_8));
        server = StandIn.start(context, media);
    }

    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> activity.getQueueFragment() != null);
        return activity;
    }

    /** The toolbar's menu as the activity builds and prepares it. */
    private MenuBuilder menu(MainActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private String downloaded(String name) throws Exception {
        File file = new File(App.getPathForDownloads(context), name);
        file.getParentFile().mkdirs();
        PlaybackTest.mp3(file, 2000);
        return file.getPath();
    }

    /** The downloads tab shown with its rows laid out once the database is read. */
    private RecyclerView downloadsTab(MainActivity activity, int rows) throws Exception {
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        StandIn.await(() -> activity.getQueueFragment().getAdapterItemCount() == rows);
        assertEquals(rows, activity.getQueueFragment().getAdapterItemCount());
        RecyclerView list = (RecyclerView) activity.getQueueFragment().getView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private DownloadsFragment.DownloadListAdapterRecycler.ViewHolderRecycler row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            DownloadsFragment.DownloadListAdapterRecycler.ViewHolderRecycler holder =
                    (DownloadsFragment.DownloadListAdapterRecycler.ViewHolderRecycler) list.findViewHolderForAdapterPosition(i);
            if (holder.titleView.getText().toString().equals(title)) return holder;
        }
        throw new AssertionError("no row " + title);
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog; the dialog answers through the main looper. */
    private void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsTabOpensSharesAndDeletesAFinishedFile() throws Exception {
        String path = downloaded("song.mp3");
        DownloadDatabase.getInstance(context).addDownload("song0000001", path, "Song");
        MainActivity activity = start();
        RecyclerView list = downloadsTab(activity, 1);

        row(list, "Song").itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/aac", open.getType());
        assertEquals("song.mp3", open.getData().getLastPathSegment());

        row(list, "Song").itemView.performLongClick();
        dialog().getListView().performItemClick(null, 0, 0);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(open.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        row(list, "Song").actionButton.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        StandIn.await(() -> !new File(path).exists() && DownloadDatabase.getInstance(context).getAllDownloadsAsTrack().isEmpty());
        assertFalse(new File(path).exists());
        assertTrue(DownloadDatabase.getInstance(context).getAllDownloadsAsTrack().isEmpty());
        assertEquals(0, activity.getQueueFragment().getAdapterItemCount());
    }

    @Test
    public void brokenRowIsRetriedAndAMissingFileIsRemovedOrItsFolderLocated() throws Exception {
        DownloadDatabase db = DownloadDatabase.getInstance(context);
        db.addBrokenDownload("brk0000001a", "/part/b.m4a", "Broken", 1, 1000, 250, "http://127.0.0.1:18089/media/b", "t");
        db.addDownload("gone000001a", new File(temp.getRoot(), "gone.mp3").getPath(), "Gone");
        String doc = "content://com.android.externalstorage.documents/document/primary%3AMusic%2Fd.mp3";
        db.addDownload("doc00000001", doc, "Doc");
        MainActivity activity = start();
        RecyclerView list = downloadsTab(activity, 3);

        // Retry: the broken row's button hands the item back to DownloadService as an audio job.
        row(list, "Broken").shareButton.performClick();
        Intent retry = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), retry.getComponent().getClassName());
        assertEquals(1, retry.getIntExtra(context.getString(R.string.VideogameKeepRetainsJump), 0));
        VideoItem job = (VideoItem) retry.getSerializableExtra(context.getString(R.string.DondiBrowsersMillBinaryAllen));
        assertEquals("brk0000001a", job.id);
        assertEquals("http://127.0.0.1:18089/media/b", job.directLinkToMp3);
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 1080, 1920);
        assertEquals("pause", row(list, "Broken").actionButton.getText().toString());

        // A file gone from storage: removed from the library on confirmation.
        row(list, "Gone").itemView.performClick();
        assertEquals(context.getString(R.string.com_HH26_requested_item_is_not_on) + "\n\n" + context.getString(R.string.com_HH26_do_you_want_to_remove_it),
                ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, activity.getQueueFragment().getAdapterItemCount());
        assertEquals(1, db.getAllDownloadsAsTrack().size());

        // A missing document: its folder can be located through the system picker.
        row(list, "Doc").itemView.performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        assertEquals(Uri.parse(doc), pick.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic");
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree, context.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    @Test
    public void withTheBuiltInPlayerAFinishedAudioRowPlaysTheDownloadsAsAQueueAndAVideoRowTheVideo() throws Exception {
        prefs.edit().putBoolean(context.getString(R.string.DesignedSkipEngineerIntel), true).apply();
        DownloadDatabase db = DownloadDatabase.getInstance(context);
        db.addDownload("aaaaaaaaaa1", downloaded("a.mp3"), "A");
        db.addDownload("bbbbbbbbbb1", downloaded("b.mp3"), "B");
        db.addDownloadVideo("vvvvvvvvvv1", downloaded("v.mp4"), "V");
        MainActivity activity = start();
        RecyclerView list = downloadsTab(activity, 3);

        row(list, "B").itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent play = shadowOf(activity).getNextStartedService();
        assertEquals(MusicPlayerService.playAction, play.getStringExtra(context.getString(R.string.VideogameKeepRetainsJump)));
        assertEquals(2, MusicPlayerService.queue.size());
        int index = play.getIntExtra(context.getString(R.string.com_HH26_start_index), -1);
        assertEquals("B", ((VideoItem) MusicPlayerService.queue.get(index)).title);
        player = Robolectric.buildService(MusicPlayerService.class, play).create().startCommand(0, 1);
        PlaybackTest.await(() -> MusicPlayerService.player.isPlaying());
        assertEquals("b.mp3", PlaybackTest.playing());
        assertEquals(2, MusicPlayerService.player.getMediaItemCount());
        StandIn.await(activity::isPlayerVisible);
        assertTrue(activity.isPlayerVisible());
        player.destroy();

        row(list, "V").itemView.performClick();
        play = shadowOf(activity).getNextStartedService();
        assertEquals(MusicPlayerService.playVideoAction, play.getStringExtra(context.getString(R.string.VideogameKeepRetainsJump)));
        player = Robolectric.buildService(MusicPlayerService.class, play).create().startCommand(0, 1);
        PlaybackTest.await(() -> MusicPlayerService.player.isPlaying());
        assertEquals("v.mp4", PlaybackTest.playing());
        assertEquals(1, MusicPlayerService.player.getMediaItemCount());
        assertTrue(MusicPlayerService.videoMode);
        StandIn.await(() -> activity.videoPlayer.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.videoPlayer.getVisibility());
    }

    @Test
    public void trialCountsFromTheFirstRunThenTheUnpaidPurchaseKeepsAdsAndOwnedRemovesThem() throws Exception {
        serve("");
        MainActivity first = start();
        StandIn.await(() -> Globals.trialActive);
        assertTrue(Globals.adsRemoved && Globals.trialActive);
        MenuBuilder menu = menu(first);
        assertFalse(menu.findItem(R.id.menu_remove_ads).isVisible());
        MenuItem manage = menu.findItem(R.id.menu_subscription);
        assertTrue(manage.isVisible());
        first.onOptionsItemSelected(manage);
        Intent page = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?sku=remove_ads_sku&package=com.lorbevo.music",
                page.getDataString());

        // Past the trial days since the first run: ads stay, and the purchase answers unpaid.
        prefs.edit().putLong(context.getString(R.string.pref_first_run_time),
                System.currentTimeMillis() - (Globals.trialDays * 24 + 1) * 3600_000L).apply();
        Globals.adsRemoved = Globals.trialActive = false;
        MainActivity later = start();
        StandIn.await(() -> menu(later).findItem(R.id.menu_remove_ads).isVisible());
        later.onOptionsItemSelected(menu(later).findItem(R.id.menu_remove_ads));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Globals.adsRemoved || Globals.trialActive);
        assertTrue(menu(later).findItem(R.id.menu_remove_ads).isVisible());

        // A subscription the store reports as owned removes the ads.
        BillingConnector.setPurchasedForTest(List.of(context.getString(R.string.remove_ads_sku)));
        start();
        StandIn.await(() -> Globals.adsRemoved);
        assertTrue(Globals.adsRemoved);
        assertFalse(Globals.trialActive);
    }

    @Test
    public void adChainsFromTheServerShowTheBannerAndOneStartupInterstitial() throws Exception {
        serve("ConclusionsUsesUnescoExact=6,1,3,2,4\nRegardMarchantDrainTimeline=6,1,3,2,4\nOntoForceProgrammerUnivacPatent=true\n");
        prefs.edit().putBoolean(context.getString(R.string.pref_first_run), true)
                .putBoolean(context.getString(R.string.pref_relinked), true).apply();
        MainActivity activity = start();
        ViewGroup notice = activity.findViewById(R.id.notice_container);
        StandIn.await(() -> notice.getChildCount() > 2 && activity.interstitialAd.shown != null);
        assertEquals(6, MainActivity.policy.primaryBanner);
        assertTrue(notice.getChildAt(2) instanceof CASBannerView);
        assertTrue(activity.interstitialAd.shown.isShowing());
        assertTrue(prefs.getLong(context.getString(2131952375), 0) > 0);

        // The downloads tab with few rows hides the banner; the search tab shows it again.
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(1, false);
        assertEquals(View.GONE, notice.getChildAt(2).getVisibility());
        pager.setCurrentItem(0, false);
        assertEquals(View.VISIBLE, notice.getChildAt(2).getVisibility());

        // The next chance within the pause after an interstitial shows none.
        activity.interstitialAd.shown.dismiss();
        activity.interstitialAd.shown = null;
        activity.tryShowAd(false);
        StandIn.await(() -> true);
        assertNull(activity.interstitialAd.shown);
    }

    @Test
    public void shareAndStorePageSendTheirIntents() throws Exception {
        MainActivity activity = start();
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.menu_share));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(context.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        activity.onOptionsItemSelected(menu(activity).findItem(R.id.menu_store));
        assertEquals(context.getString(R.string.store_web_url), shadowOf(activity).getNextStartedActivity().getDataString());
        PackageInfo store = new PackageInfo();
        store.packageName = context.getString(R.string.store_package);
        shadowOf(context.getPackageManager()).installPackage(store);
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.menu_store));
        assertEquals("market://details?id=com.lorbevo.music", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The system's media index: the ids of the files it knows. */
    public static class MediaIndex extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            if ("_data=?".equals(selection) && args[0].endsWith("known.mp3")) cursor.addRow(new Object[]{"7"});
            if ("_data=?".equals(selection) && args[0].endsWith("known.mp4")) cursor.addRow(new Object[]{"8"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void firstRunUnderScopedStorageRelinksFilesToTheMediaIndex() throws Exception {
        Robolectric.setupContentProvider(MediaIndex.class, "media");
        prefs.edit().putBoolean(context.getString(R.string.pref_first_run), true).apply();
        DownloadDatabase db = DownloadDatabase.getInstance(context);
        db.addDownload("known000001", "/music/known.mp3", "Known");
        db.addDownloadVideo("knownvideo1", "/music/known.mp4", "Known video");
        db.addDownload("other000001", "/music/other.mp3", "Other");
        start();
        assertTrue(prefs.getBoolean(context.getString(R.string.pref_relinked), false));
        List<String> paths = new ArrayList<>();
        for (VideoItem item : db.getAllDownloadsAsTrack()) paths.add(item.isVideoItem ? item.filePathVideo : item.filePath);
        assertTrue(paths.toString(), paths.contains("content://media/external_primary/audio/media/7"));
        assertTrue(paths.toString(), paths.contains("content://media/external_primary/video/media/8"));
        assertTrue(paths.toString(), paths.contains("/music/other.mp3"));
    }
}
