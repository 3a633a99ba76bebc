package com.lorbevo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class SearchTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final List<ArrayList> pages = new ArrayList<>();
    private StandInServer server;
    private File media;

    private final SearchResultsListener listener = new SearchResultsListener() {
        @Override
        public void onSearchStarted(boolean succeed) {
            events.add("started " + succeed);
        }

        @Override
        public void onResults(ArrayList items, String query) {
            events.add("results " + query);
            pages.add(items);
        }

        @Override
        public void onError() {
            events.add("error");
        }
    };

    @Before
    public void startServer() throws Exception {
        media = temp.newFolder("media");
        for (int i = 0; i < 25; i++) {
            StandIn.sample(media, String.format("love%07d", i), "Love song " + i, "Singer " + i, 3725, 1000 + i, "top");
        }
        StandIn.sample(media, "other000001", "Quiet night", "Band", 59, 7, "top");
        server = StandIn.start(context, media);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void textSearchPagesThroughTheSiteAndMarksDownloads() throws Exception {
        DownloadDatabase.mInstance = null;
        DownloadDatabase.getInstance(context).addDownload("love0000003", "/music/love3.mp3", "Love song 3");
        TrackRetriever retriever = new TrackRetriever(listener, context, false);

        retriever.retrieve("love song", true);
        StandIn.await(() -> pages.size() == 1);
        assertEquals("started true", events.get(0));
        assertEquals("results love song", events.get(1));
        ArrayList<VideoItem> first = pages.get(0);
        assertEquals(20, first.size());
        VideoItem item = first.get(3);
        assertEquals("love0000003", item.id);
        assertEquals("Love song 3", item.title);
        assertEquals("Singer 3", item.channelTitle);
        assertEquals("1:02:05", item.duration);
        assertEquals("1,003", item.viewCount);
        assertEquals(server.getBaseUrl() + "watch?v=love0000003", item.videoLink);
        assertTrue(item.isDownloaded);
        assertEquals("/music/love3.mp3", item.filePath);
        assertFalse(first.get(4).isDownloaded);

        retriever.retrieve(null, false);
        StandIn.await(() -> pages.size() == 2);
        assertEquals("started false", events.get(2));
        ArrayList<VideoItem> second = pages.get(1);
        assertEquals(5, second.size());
        assertEquals(24, second.get(4).index);

        // The last page has no next page: a further request ends with nothing.
        retriever.retrieve(null, false);
        StandIn.await(() -> pages.size() == 3);
        assertNull(pages.get(2));
    }

    @Test
    public void presetLabelLoadsItsPlaylistMostViewedFirst() throws Exception {
        TrackRetriever retriever = new TrackRetriever(listener, context, false);
        retriever.retrieve(context.getString(R.string.LorenzBerryIdeasTopics), true);
        StandIn.await(() -> pages.size() == 1);
        ArrayList<VideoItem> items = pages.get(0);
        assertEquals("love0000024", items.get(0).id);
        assertEquals("love0000005", items.get(19).id);
        assertTrue(retriever.latestRequestWasPlaylist);
    }

    @Test
    public void serverErrorAndNoNetworkReachTheListenerAsFailures() throws Exception {
        server.stop();
        server = StandIn.start(context, new File(media, "missing"));
        TrackRetriever retriever = new TrackRetriever(listener, context, false);
        retriever.retrieve("love", true);
        StandIn.await(() -> events.contains("error"));
        assertEquals("error", events.get(events.size() - 1));

        server.stop();
        events.clear();
        retriever.retrieve("love", true);
        StandIn.await(() -> events.contains("error"));
        assertTrue(events.contains("error"));
        server = StandIn.start(context, media);
    }

    @Test
    public void suggestionsMergeRecentQueriesWithTheSitesAndPresetsForAnEmptyQuery() throws Exception {
        Globals.option_suggestions = true;
        String authority = "com.lorbevo.music.PublishingJackDevicesFoundationAgatha";
        new SearchRecentSuggestions(context, authority, SuggestionsProvider.DATABASE_MODE_QUERIES)
                .saveRecentQuery("quiet", null);
        Uri uri = Uri.parse("content://" + authority + "/search_suggest_query");

        List<String> typed = new ArrayList<>();
        StandIn.await(() -> {
            typed.clear();
            try (Cursor c = context.getContentResolver().query(uri, null, " ?", new String[]{"qu"}, null)) {
                while (c != null && c.moveToNext()) {
                    typed.add(c.getString(c.getColumnIndex("suggest_text_1")));
                }
            }
            return typed.contains("quiet");
        });
        assertEquals(List.of("quiet", "quiet night"), typed);

        List<String> empty = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(uri, null, " ?", new String[]{""}, null)) {
            while (c.moveToNext()) {
                empty.add(c.getString(c.getColumnIndex("suggest_text_1")));
            }
        }
        assertEquals(List.of("Top songs", "Top in United States", "New releases", "Pop", "Rock", "Hip hop", "quiet"), empty);

        Globals.option_suggestions = false;
        assertNull(context.getContentResolver().query(uri, null, " ?", new String[]{"qu"}, null));
    }
}
