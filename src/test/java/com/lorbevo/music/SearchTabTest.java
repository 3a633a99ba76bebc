package com.lorbevo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.Service;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The search tab as the launcher shows it: search, paging, shared links, cache, row buttons, preview. */
@RunWith(AppTestRunner.class)
public class SearchTabTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private File media;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    @Before
    public void start() throws Exception {
        media = temp.newFolder("media");
        for (int i = 0; i < 25; i++) {
            StandIn.sample(media, String.format("love%07d", i), "Love song " + i, "Singer " + i, 200, 100 + i, "mix");
        }
        // The start's default search ("Top songs") lists the playlist "top", most viewed first.
        sample("song0000001", 6, "song0000001.m4a");
        sample("pick0000001", 5, "pick0000001.mp3");
        sample("film0000001", 4, "film0000001.1080p.mp4", "film0000001.360p.mp4");
        sample("slow0000001", 3, "slow0000001.mp3");
        sample("prev0000001", 2, "prev0000001.m4a");
        sample("prev0000002", 1, "prev0000002.360p.mp4");
        Files.write(new File(media, "slow0000001.properties").toPath(), "converting=100\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
        server = StandIn.start(context, media);
        DownloadDatabase.mInstance = null;
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        org.robolectric.shadows.ShadowStatFs.registerStats(new File(App.getPathForDownloads(context)), 1000, 1000, 1000);
    }

    @After
    public void stop() {
        server.stop();
        // The activity's receiver would hear the next tests' broadcasts (LocalBroadcastManager is one per process).
        if (controller != null) controller.pause().stop().destroy();
        if (services.containsKey(MusicPlayerService.class)) shadowOf(MusicPlayerService.player.getPlaybackLooper()).unPause();
        for (ServiceController<?> s : services.values()) s.destroy();
        MusicPlayerService.cancelledTokens.clear(); // the closed preview's token outlives the test
    }

    private void sample(String id, int views, String... files) throws Exception {
        StandIn.sample(media, id, id + " Blue Sky", "Singer", 200, views, "top");
        for (String name : files) {
            if (name.endsWith(".mp3") || id.startsWith("prev")) PlaybackTest.mp3(new File(media, name), 3000);
            else Files.write(new File(media, name).toPath(), DownloadTest.mp4());
        }
    }

    private MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    private SearchResultsFragment.MyRecyclerViewAdapter rows() {
        return (SearchResultsFragment.MyRecyclerViewAdapter) list().getAdapter();
    }

    private RecyclerView list() {
        return activity.getSongsFragment().getView().findViewById(R.id.recyclerview);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows().getItemCount(); i++) ids.add(rows().getItem(i).id);
        return ids;
    }

    private void awaitRows(int count) throws InterruptedException {
        StandIn.await(() -> activity.getSongsFragment().getView() != null && rows().getItemCount() == count, 10);
        assertEquals(count, rows().getItemCount());
    }

    /** The row's view: the list is laid out again so that it is bound. */
    private SearchResultsFragment.ViewHolderRecycler row(int position) {
        list().scrollToPosition(position);
        list().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list().layout(0, 0, 1080, 1920);
        return (SearchResultsFragment.ViewHolderRecycler) list().findViewHolderForAdapterPosition(position);
    }

    /** Delivers the service starts that the screen and the services sent, as the system would. */
    private boolean deliverStarts() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> type = DownloadService.class.getName().equals(i.getComponent().getClassName())
                    ? DownloadService.class : MusicPlayerService.class;
            ServiceController<? extends Service> s = services.get(type);
            if (s == null || shadowOf(s.get()).isStoppedBySelf()) {
                services.put(type, Robolectric.buildService(type, i).create().startCommand(0, ++startId));
                // The player's thread runs only between the clock's steps, as in PlaybackTest.await.
                if (type == MusicPlayerService.class) shadowOf(MusicPlayerService.player.getPlaybackLooper()).pause();
            } else {
                s.withIntent(i).startCommand(0, ++startId);
            }
        }
        return false;
    }

    private boolean runPlayer() {
        if (services.containsKey(MusicPlayerService.class)) shadowOf(MusicPlayerService.player.getPlaybackLooper()).idle();
        return false;
    }

    private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        StandIn.await(() -> deliverStarts() || runPlayer() || condition.getAsBoolean(), 30);
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void typedQueryListsTheSitesResultsAndScrollingLoadsTheNextPage() throws Exception {
        launch(new Intent(context, MainActivity.class));
        awaitRows(6);
        assertEquals(List.of("song0000001", "pick0000001", "film0000001", "slow0000001", "prev0000001", "prev0000002"), ids());

        // The system gives the search view the activity's searchable info (Robolectric has none).
        SearchView searchView = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        assertEquals("", searchView.getQuery().toString());
        Method parse = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", Context.class,
                org.xmlpull.v1.XmlPullParser.class, ComponentName.class);
        parse.setAccessible(true);
        searchView.setSearchableInfo((SearchableInfo) parse.invoke(null, activity,
                activity.getResources().getXml(R.xml.searchable), activity.getComponentName()));
        searchView.setIconified(false);
        searchView.setQuery("love song", true);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("love song", search.getStringExtra(SearchManager.QUERY));
        controller.newIntent(search);
        awaitRows(20);
        assertEquals("Love song 0", rows().getItem(0).title);
        assertEquals("love song", activity.getTitle().toString());

        row(19);
        awaitRows(25);
        assertEquals("love0000024", rows().getItem(24).id);
    }

    @Test
    public void sharedLinkSearchesItsVideoAtStartAndWhileRunning() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://youtu.be/love0000007&feature=share");
        launch(share.setClass(context, MainActivity.class));
        awaitRows(1);
        assertEquals("love0000007", rows().getItem(0).id);

        controller.newIntent(new Intent(share).putExtra(Intent.EXTRA_TEXT, "https://youtu.be/film0000001"));
        StandIn.await(() -> ids().equals(List.of("film0000001")), 10);
        assertEquals(List.of("film0000001"), ids());
    }

    @Test
    public void lastResultsComeBackAfterARestartForFiveDays() throws Exception {
        launch(new Intent(context, MainActivity.class));
        awaitRows(6);
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "love song"));
        awaitRows(20);
        row(19);
        awaitRows(25);
        controller.pause().stop().destroy();

        // The first page comes back from the cache with the server down; download marks come from the database.
        server.stop();
        DownloadDatabase.getInstance(context).addDownload("love0000002", "/music/love2.mp3", "Love song 2");
        launch(new Intent(context, MainActivity.class));
        awaitRows(20);
        assertEquals("Love song 0", rows().getItem(0).title);
        assertTrue(rows().getItem(2).isDownloaded);
        assertEquals("/music/love2.mp3", rows().getItem(2).filePath);
        controller.pause().stop().destroy();

        // Five days on, the default search runs instead.
        server = StandIn.start(context, media);
        String key = EncryptedStrings.get(context, 2131952143);
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong(key, prefs.getLong(key, 0) - 432000000L).commit();
        launch(new Intent(context, MainActivity.class));
        awaitRows(6);
        assertEquals("song0000001", rows().getItem(0).id);
    }

    @Test
    public void rowButtonsDownloadIntoTheDownloadsTabAndCancel() throws Exception {
        launch(new Intent(context, MainActivity.class));
        awaitRows(6);
        DownloadsFragment downloads = activity.getQueueFragment();

        // Audio in the stored converter order.
        row(0).audioButton.performClick();
        await(() -> rows().getItem(0).isDownloaded);
        assertTrue(rows().getItem(0).filePath.endsWith("song0000001 Blue Sky.m4a"));

        // Audio with the converter chosen on a long press.
        row(1).audioButton.performLongClick();
        AlertDialog converters = (AlertDialog) ShadowDialog.getLatestDialog();
        converters.getListView().performItemClick(null, 2, 2);
        await(() -> rows().getItem(1).isDownloaded);
        assertEquals(2, rows().getItem(1).convertedWith);

        // Video at the quality chosen on a long press.
        row(2).videoButton.performLongClick();
        AlertDialog qualities = (AlertDialog) ShadowDialog.getLatestDialog();
        qualities.getListView().performItemClick(null, 0, 0);
        await(() -> rows().getItem(2).isDownloadedVideo);
        assertTrue(rows().getItem(2).filePathVideo.endsWith(".mp4"));
        await(() -> downloads.getAdapterItemCount() == 3);

        // A download still converting is cancelled by a tap on its queued button.
        row(3).audioButton.performClick();
        await(() -> rows().getItem(3).isDownloading && downloads.getAdapterItemCount() == 4);
        row(3).audioButton.performClick();
        await(() -> rows().getItem(3).isBroken);
        assertFalse(rows().getItem(3).isDownloading || rows().getItem(3).isQueued || rows().getItem(3).isDownloaded);
        assertEquals(4, downloads.getAdapterItemCount());
    }

    @Test
    public void previewPlaysInThePlayerVideoGoesFullscreenAndCloseHidesIt() throws Exception {
        launch(new Intent(context, MainActivity.class));
        awaitRows(6);

        row(4).previewButton.performClick();
        await(() -> MusicPlayerService.player != null && MusicPlayerService.player.isPlaying()
                && activity.isPlayerVisible() && rows().getItem(4).isPreviewingMp3);
        assertEquals(View.VISIBLE, activity.findViewById(2131362192).getVisibility());
        assertEquals(View.GONE, activity.findViewById(2131362972).getVisibility());

        // A long press previews the video: the other row stops, the video player shows.
        row(5).previewButton.performLongClick();
        await(() -> activity.findViewById(2131362972).getVisibility() == View.VISIBLE && MusicPlayerService.player.isPlaying());
        assertFalse(rows().getItem(4).isPreviewingMp3);
        View videoPlayer = activity.findViewById(2131362972);
        videoPlayer.findViewById(R.id.fullscreen_button).performClick();
        assertTrue(activity.isFullscreen);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        videoPlayer.findViewById(R.id.fullscreen_button).performClick();
        assertFalse(activity.isFullscreen);
        assertEquals(activity.findViewById(2131362615), videoPlayer.getParent());

        activity.findViewById(R.id.player_close_icon).performClick();
        assertFalse(activity.isPlayerVisible());
        assertFalse(MusicPlayerService.player.getPlayWhenReady());
        assertFalse(rows().getItem(5).isPreviewingMp3 || rows().getItem(5).isPreparingMp3);
    }
}
