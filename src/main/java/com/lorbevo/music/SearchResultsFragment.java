/*
 * Lists search results fetched page by page through a TrackRetriever, whose callbacks
 * onSearchStarted, onResults and onError drive the spinner, title and rows. When the list opens
 * empty it first tries the first page of the last query, cached in SharedPreferences. Each row has
 * download buttons that send the row's item to DownloadService, and a preview button that fills
 * MusicPlayerService's static queue and starts that service. Package-private mark and update
 * methods let other classes set download state on rows, which the adapter finds by their idx
 * field. playingPosition and playingTrackId, shared by fragment and adapter, track the one
 * previewing row across clears, reloads and restarts.
 */
package com.lorbevo.music;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Search screen: runs queries through SearchLoader, lists results with preview and download
 * buttons, and keeps row state in step with MusicPlayerService and DownloadService.
 */
public class SearchResultsFragment extends Fragment implements SearchResultsListener {

    /**
     * Host activity, captured in onAttach. startSearch and onBindViewHolder may replace it. Most
     * methods cast it to MainActivity, so the fragment expects to be hosted by that activity.
     */
    public Context context;
    /**
     * Created once and kept across onCreateView calls, so the loaded rows survive the view being
     * torn down and rebuilt.
     */
    private MyRecyclerViewAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll metrics refreshed on every onScrolled call and read only by the load-more test there.
     */
    private int firstVisiblePosition;
    private int visibleCount;
    private int totalCount;
    /**
     * Search backend. It receives this fragment as its SearchResultsListener, whose
     * onSearchStarted, onResults and onError are implemented below.
     */
    private TrackRetriever loader;
    private SearchView searchView;
    private SearchManager searchManager;
    private final int spanCount = 3;
    private final int columnCount = 4;
    /**
     * Bound to the looper of the thread that creates the fragment, which is the main thread. Posts
     * from the thumbnail worker therefore run on the UI thread. onDestroy drops every pending
     * post.
     */
    private final Handler handler = new Handler();
    /**
     * Tints for the download buttons: index 0 for the normal and downloaded states, index 1 for
     * queued. The light-gray defaults apply until onAttach resolves the theme colors.
     */
    private int[] buttonColors = new int[]{Color.LTGRAY, Color.LTGRAY, Color.LTGRAY};
    /**
     * Card backgrounds: normalColor for idle rows, downloadedColor for a row that is preparing or
     * previewing. Both are resolved from the theme in onAttach.
     */
    private int normalColor = Color.WHITE;
    private int downloadedColor = Color.WHITE;
    /**
     * Adapter position of the row whose preview is active, or -1. It is reset to -1 whenever the
     * list is cleared, because old positions no longer mean anything; playingTrackId may outlive
     * it.
     */
    private int playingPosition = -1;
    /**
     * Id of the previewed track. clearItems keeps it when the list is emptied, so addItems can
     * find the same track among new results and restore playingPosition.
     */
    private String playingTrackId = null;
    /**
     * Seconds left on the paused-app download dialog. Both download paths share it and set it to
     * 10 before starting the tick.
     */
    private int countdown = 15;

    /**
     * Number of result pages received, increased in onResults. A value above 1 makes onResults
     * call showInterstitial, which sets it back to 0 once it reaches 5.
     */
    private int pageCount = 0;
    /**
     * Count of downloads marked queued. markAudioQueued and markVideoQueued raise it, and
     * showInterstitial resets it once it reaches 10.
     */
    private int adCounter = 0;
    /**
     * True from the moment the scroll listener asks for another page until onResults arrives, so
     * one fast fling does not request the same page several times.
     */
    private boolean loadingMore = false;
    /**
     * Query shown in the title and search box. startSearch sets it for each non-null query,
     * onResults sets it on the first page of the pending query, and loadCachedResults sets it when
     * a cache is restored.
     */
    private String currentQuery = Globals.EMPTY;
    /**
     * Set by startSearch and cleared by the first non-empty onResults for the same query, so only
     * that first page is written to the cache.
     */
    private boolean pendingSearch = false;
    private String pendingQuery = Globals.EMPTY;
    /**
     * Activity intent already handled by onCreateView. It is compared by reference, so a rebuilt
     * view does not rerun the search for the same shared link.
     */
    private Intent handledIntent;

    /**
     * Resolves theme colors once the fragment has an activity. Each attribute array is passed with
     * a fallback array of matching length to App.GetColorsForTheme; the single-attribute lookups
     * keep element 0 of the result.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host activity, which later code casts to MainActivity, rather than the
        // context argument.
        this.context = getActivity();

        final int[] attrs = new int[]{
                2130968895,
                2130968982
        };
        final int[] defaultValues = new int[]{
                2131100159,
                2131100180
        };
        // buttonColors is replaced by the resolved array; the holder reads its entries 0 and 1.
        buttonColors = App.GetColorsForTheme(this.context, attrs, defaultValues, Globals.gTheme);

        final int[] normalAttrs = new int[]{2130968981};
        final int[] normalDefaults = new int[]{android.R.color.white};
        normalColor = App.GetColorsForTheme(this.context, normalAttrs, normalDefaults, Globals.gTheme)[0];

        final int[] downloadedAttrs = new int[]{2130968982};
        final int[] downloadedDefaults = new int[]{android.R.color.white};
        downloadedColor = App.GetColorsForTheme(this.context, downloadedAttrs, downloadedDefaults, Globals.gTheme)[0];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A failure in the superclass call is only logged, so the restore and setup below still
        // run.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restores the preview markers written by onSaveInstanceState; playingPosition falls back
        // to -1 when the key is absent.
        if (savedInstanceState != null) {
            playingTrackId = savedInstanceState.getString("currentPreviewingTrackId");
            playingPosition = savedInstanceState.getInt("currentPreviewingTrackPosition", -1);
        }

        setHasOptionsMenu(true);

        // this.context was set in onAttach, which the fragment lifecycle runs before onCreate.
        searchManager = (SearchManager) this.context.getSystemService(Context.SEARCH_SERVICE);

        // Built only if absent. onCreateView and startSearch apply the same guard, so whichever
        // runs first creates the single loader.
        if (loader == null) {
            loader = new TrackRetriever(this, this.context, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen re-marks the row of a track MusicPlayerService is still playing,
        // if no row is marked yet.
        resumePlayingTrack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131558604, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(false);
        // With no item animator, the frequent notifyItemChanged calls from progress updates rebind
        // rows in place without change animations.
        recyclerView.setItemAnimator(null);

        // The adapter is reused when the view is rebuilt; only the layout manager is created anew
        // each time.
        if (adapter == null) {
            adapter = new MyRecyclerViewAdapter();
        }

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // Requests the next page once the last visible child reaches the end of the list.
                // For example, 6 visible rows starting at position 14 of 20 gives 14 + 6 >= 20.
                // Lists of 10 or fewer items never trigger it, and loadingMore blocks repeats
                // until onResults clears it.
                if (!loadingMore
                        && (visibleCount + firstVisiblePosition >= totalCount)
                        && totalCount > 10) {
                    loadingMore = true;
                    // When AppSettings reports isTester, no request is made. loadingMore then
                    // stays true, so later scrolls do not ask again either.
                    if (!AppSettings.getInstance(getContext()).isTester) {
                        // Asks the loader with a null query and false; startSearch uses the query
                        // and true for a new search.
                        loader.retrieve(null, false);
                    }
                }
            }
        });

        if (loader == null) {
            loader = new TrackRetriever(this, context, false);
        }

        // A shared link that opened the activity starts its own search here, once per intent,
        // before the menu code considers restoring cached results.
        Intent shareIntent = getActivity() != null ? getActivity().getIntent() : null;
        if (shareIntent != handledIntent) {
            handledIntent = shareIntent;
            handleSendIntent(context);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The id is stored only when present. The position is always stored, as -1 when nothing
        // previews.
        super.onSaveInstanceState(outState);
        if (playingTrackId != null) {
            outState.putString("currentPreviewingTrackId", playingTrackId);
        }
        outState.putInt("currentPreviewingTrackPosition", playingPosition);
    }

    @Override
    public void onDestroy() {
        // Removes pending countdown ticks and thumbnail results, so neither touches views or
        // dialogs after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflates the menu only when the search item is not already present, so repeated calls do
        // not add duplicate items.
        if(menu.findItem(R.id.menu_search)==null) {
            inflater.inflate(2131689475, menu);
        }

        // The title shows the current query, or a fixed string when no query is set; a failed cast
        // or string lookup is only logged.
        if (context instanceof MainActivity) {
            try {
                if (StringUtils.isEmpty(currentQuery)) {
                    ((MainActivity) context).setTitle(EncryptedStrings.get(context, 2131952646));
                } else {
                    ((MainActivity) context).setTitle(currentQuery);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Fetched again in case onCreate did not set it for this instance.
        if(searchManager == null) {
            searchManager = (SearchManager)context.getSystemService(Context.SEARCH_SERVICE);
        }
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Configures the collapsible SearchView. Any failure, including a missing action view or a
        // context that is not MainActivity, leaves searchView null so the click fallback below is
        // used.
        try {
            searchView = (SearchView) searchItem.getActionView();
            if(searchView != null){
                searchView.setIconifiedByDefault(true);
                searchView.setFocusable(true);
                searchView.setSearchableInfo(searchManager.getSearchableInfo(((MainActivity) context).getComponentName()));
                searchView.setQueryRefinementEnabled(true);
                searchView.setQueryHint(EncryptedStrings.get(context, 2131951889));
                // Queries that isPlaceholderQuery recognises are kept out of the search box, which
                // is set empty for them.
                if (isPlaceholderQuery(currentQuery)) {
                    searchView.setQuery(Globals.EMPTY, false);
                } else {
                    searchView.setQuery(currentQuery, false);
                }
            }
        } catch (Exception e) {
            searchView = null;
            e.printStackTrace();
        }
    
        // Without a SearchView, tapping the menu item opens the activity's own search through
        // onSearchRequested.
        if(searchView == null) {
            try {
                searchItem.setOnMenuItemClickListener(item -> onSearchMenuClick(item));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Activity activity = getActivity();
        Intent intent = activity != null ? activity.getIntent() : null;
        // Fills only an empty list, and only when the activity intent is not ACTION_SEND; a shared
        // link is searched by handleSendIntent instead.
        if (adapter != null && adapter.getItemCount() == 0 && intent != null) {
            // isSendIntent is true when the action is null or differs from ACTION_SEND, and that
            // value selects the restore path below.
            boolean isSendIntent = intent.getAction() == null || (intent.getAction() != null && !intent.getAction().equals(Intent.ACTION_SEND));
            if (isSendIntent) {
                try {
                    // While pageCount is 0, the cached first page is tried first; if there is
                    // none, a search starts with a fixed default query. When pages have already
                    // arrived but the list is empty, the search box is opened for input instead.
                    if (pageCount == 0) {
                        ArrayList<VideoItem> saved = loadCachedResults();
                        // loadCachedResults has already set currentQuery, so the box and title
                        // below show the restored query.
                        if (saved != null && !saved.isEmpty()) {
                            adapter.addItems(saved);
                            if (searchView != null && StringUtils.isNotEmpty(currentQuery)) {
                                if (isPlaceholderQuery(currentQuery)) {
                                    searchView.setQuery(Globals.EMPTY, false);
                                } else {
                                    searchView.setQuery(currentQuery, false);
                                }
                            }
                            if (context instanceof MainActivity) {
                                try {
                                    ((MainActivity) context).setTitle(currentQuery);
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            }
                        } else {
                            // The default query is one of the strings isPlaceholderQuery matches,
                            // so the search box stays empty while its results are listed.
                            startSearch(EncryptedStrings.get(context, 2131952046), context);
                        }
                    } else {
                        if (searchView != null) {
                            searchView.setIconified(false);
                            searchView.requestFocusFromTouch();
                        } else {
                            ((MainActivity) context).onSearchRequested();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Searches for text shared into the activity. One fixed string in EXTRA_TEXT is replaced by
     * another, and everything from the first '&' on is cut, so "a&b" becomes "a".
     */
    void handleSendIntent(Context context) {
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null && Intent.ACTION_SEND.equals(intent.getAction())) {
                String query = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (query != null) {
                    query = query.replace(EncryptedStrings.get(context, 2131952339), EncryptedStrings.get(context, 2131952206));
                    if (query.contains("&")) {
                        query = query.substring(0, query.indexOf('&'));
                    }
                }
                // A null query still reaches startSearch, which then leaves currentQuery and the
                // pending flags as they were.
                startSearch(query, context);
            }
        }
    }

    @Override
    public void onError() {
        // The spinner is hidden for any error; the dialog below is built only when neither Wi-Fi
        // nor mobile data is connected.
        hideProgress();

        if (!DownloadJob.isWifiConnected(context) && !DownloadJob.isMobileConnected(context)) {
                Dialog builder = new AlertDialog.Builder(new ContextThemeWrapper(context, App.GetThemeIdForTheme(Globals.gTheme)))
                        .setTitle(EncryptedStrings.get(context, 2131951740))
                        .setMessage(EncryptedStrings.get(context, 2131952526))
                        .setCancelable(true)
                        .setPositiveButton(EncryptedStrings.get(context, 2131952454), null)
                        .create();

            // The dialog is skipped when the context is not an Activity or the activity is
            // finishing.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                builder.show();
            }
        }
    }

    @Override
    public void onSearchStarted(boolean succeed) {
        // The spinner is shown for either value of succeed; succeed only decides whether the old
        // rows are cleared and the search view collapsed.
        showProgress();

        if (context instanceof MainActivity) {
            try {
                if (StringUtils.isEmpty(currentQuery)) {
                    ((MainActivity) context).setTitle(EncryptedStrings.get(context, 2131952646));
                } else {
                    ((MainActivity) context).setTitle(currentQuery);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (succeed) {
            if (adapter != null) {
                // clearItems remembers the previewing track's id, so the incoming results can
                // re-mark it.
                adapter.clearItems();
            }

            App.hideKeyboard(context);

            // Collapses and unfocuses the search view, then puts the query text back, leaving
            // placeholder queries out of the box.
            if (searchView != null) {
                searchView.setIconified(true);
                searchView.setIconified(true);
                searchView.clearFocus();
                if (isPlaceholderQuery(currentQuery)) {
                    searchView.setQuery(Globals.EMPTY, false);
                } else {
                    searchView.setQuery(currentQuery, false);
                }
            }
        }
    }

    @Override
    public void onResults(ArrayList items, String query) {
        // loadingMore is cleared first, so the scroll listener can request another page.
        loadingMore = false;
        hideProgress();
        // A null list leaves pageCount unchanged. An empty list still counts as a page but
        // triggers neither the interstitial nor the cache.
        if (adapter != null && items != null) {
            adapter.addItems(items);
            pageCount++;
            // Starting from 0, the first page passes without an interstitial, and every later
            // non-empty page calls showInterstitial. For example, pageCount goes 1 (no ad), 2, 3,
            // 4, then 5 (ad each time), and showInterstitial resets it to 0 unless adCounter is at
            // 10 or more.
            if (items.size() > 0 && pageCount > 1) {
                showInterstitial();
            }
            // Caches only the first non-empty page for the query startSearch asked for. Comparing
            // with pendingQuery stops a late page of an older query from being cached under the
            // new one, and clearing pendingSearch keeps later pages out.
            if (items.size() > 0 && pendingSearch && StringUtils.isNotEmpty(query) && query.equals(pendingQuery)) {
                cacheResults(query, items);
                currentQuery = query;
                pendingSearch = false;
                pendingQuery = Globals.EMPTY;
            }
        }
    }

    /**
     * Both spinner helpers look up the activity's progress bar each time. Any failure, such as a
     * context that is not MainActivity, is only logged.
     */
    private void showProgress() {
        try {
            ProgressBar spinner = (ProgressBar) ((MainActivity) context).findViewById(R.id.progressBar);
            spinner.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            ProgressBar spinner = (ProgressBar) ((MainActivity) context).findViewById(R.id.progressBar);
            spinner.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached first page only if a query, its JSON and a positive save time are all
     * present and the save is less than 432,000,000 ms old (5 × 24 × 3600 × 1000). Otherwise it
     * returns null, as it also does for any parse error.
     */
    private ArrayList<VideoItem> loadCachedResults() {
        try {
            if (context == null) return null;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String savedQuery = prefs.getString(EncryptedStrings.get(context, 2131952122), "");
            String savedJson = prefs.getString(EncryptedStrings.get(context, 2131952448), "");
            long savedAt = prefs.getLong(EncryptedStrings.get(context, 2131952143), 0L);
            if (!StringUtils.isNotEmpty(savedQuery) || !StringUtils.isNotEmpty(savedJson)) {
                return null;
            }
            long now = System.currentTimeMillis();
            // cached results stay valid for five days
            if (savedAt <= 0 || (now - savedAt) >= 432000000L) {
                return null;
            }
            // currentQuery is set before parsing, so it changes even if the JSON then fails to
            // parse.
            currentQuery = savedQuery;
            Gson gson = new Gson();
            java.lang.reflect.Type listType = new TypeToken<ArrayList<VideoItem>>() {
            }.getType();
            ArrayList<VideoItem> cached = gson.fromJson(savedJson, listType);
            // Download flags stored in the cache may be stale, so each item is checked against the
            // download database before display.
            if (cached != null) {
                refreshDownloadState(cached);
            }
            return cached;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites the single cached slot with the query, its results as JSON and the current time.
     * Empty input leaves the previous cache untouched, and apply writes in the background.
     */
    private void cacheResults(String query, ArrayList<VideoItem> items) {
        try {
            if (context == null || StringUtils.isEmpty(query) || items == null || items.isEmpty()) {
                return;
            }
            Gson gson = new Gson();
            String json = gson.toJson(items);
            long now = System.currentTimeMillis();
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(EncryptedStrings.get(context, 2131952122), query)
                    .putString(EncryptedStrings.get(context, 2131952448), json)
                    .putLong(EncryptedStrings.get(context, 2131952143), now)
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 of the database arrays is audio and index 1 video. A format counts as downloaded
     * only when both the flag and a stored path exist; otherwise every progress and queue flag of
     * that format is cleared, so a restored row shows no half-finished download. Null items or
     * items without an id are skipped. An exception stops the loop for the remaining items.
     */
    private void refreshDownloadState(ArrayList<VideoItem> items) {
        try {
            DownloadDatabase dbHelper = DownloadDatabase.getInstance(context);
            for (VideoItem item : items) {
                if (item == null || !StringUtils.isNotEmpty(item.id)) continue;
                boolean[] states = dbHelper.isDownloaded(item.id);
                String[] paths = dbHelper.getPath(item.id);
                item.isDownloaded = states[0];
                if (item.isDownloaded && paths[0] != null) {
                    item.filePath = paths[0];
                    item.progress = 100;
                } else {
                    item.isDownloaded = false;
                    item.filePath = null;
                    item.progress = 0;
                    item.isDownloading = false;
                    item.isQueued = false;
                }
                item.isDownloadedVideo = states[1];
                if (item.isDownloadedVideo && paths[1] != null) {
                    item.filePathVideo = paths[1];
                    item.progressVideo = 100;
                } else {
                    item.isDownloadedVideo = false;
                    item.filePathVideo = null;
                    item.progressVideo = 0;
                    item.isDownloadingVideo = false;
                    item.isQueuedVideo = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The forwarding methods below let other classes set download state on the listed rows; each
     * does nothing while the adapter is absent. The reset methods find rows by id, the others by
     * the idx field.
     */
    void resetAudioDownload(String id) {
        if (adapter != null) {
            adapter.resetAudioState(id);
        }
    }

    void resetVideoDownload(String id) {
        if (adapter != null) {
            adapter.resetVideoState(id);
        }
    }

    /**
     * index is matched against VideoItem.idx, not against the adapter position.
     */
    void updateAudioProgress(int index, int progress) {
        if (adapter != null) {
            adapter.updateAudioProgressItem(index, progress);
        }
    }

    void markAudioDownloading(VideoItem item) {
        if (adapter != null) {
            adapter.markAudioDownloading(item);
        }
    }

    void markAudioDownloaded(VideoItem item) {
        if (adapter != null) {
            adapter.markAudioDownloaded(item);
        }
    }

    /**
     * Besides updating the row, counts toward the adCounter threshold of 10 checked in
     * showInterstitial.
     */
    void markAudioQueued(VideoItem item) {
        if (adapter != null) {
            adapter.markAudioQueued(item);
        }
        adCounter++;
    }

    void updateAudioFilePath(VideoItem item) {
        if (adapter != null) {
            adapter.updateAudioFilePath(item);
        }
    }

    void markAudioBroken(VideoItem item) {
        if (adapter != null) {
            adapter.markAudioBroken(item);
        }
    }
    /**
     * Same as markAudioBroken, except that the row's audio progress is left at its last value.
     */
    void markBroken(VideoItem item) {
        if (adapter != null) {
            adapter.markBroken(item);
        }
    }

    void updateConverting(VideoItem item) {
        if (adapter != null) {
            adapter.updateConverting(item);
        }
    }

    void updateVideoProgress(int index, int progress) {
        if (adapter != null) {
            adapter.updateVideoProgressItem(index, progress);
        }
    }

    void markVideoDownloading(VideoItem item) {
        if (adapter != null) {
            adapter.markVideoDownloading(item);
        }
    }

    void markVideoDownloaded(VideoItem item) {
        if (adapter != null) {
            adapter.markVideoDownloaded(item);
        }
    }

    /**
     * Raises adCounter in the same way as markAudioQueued.
     */
    void markVideoQueued(VideoItem item) {
        if (adapter != null) {
            adapter.markVideoQueued(item);
        }
        adCounter++;
    }

    void updateVideoFilePath(VideoItem item) {
        if (adapter != null) {
            adapter.updateVideoFilePath(item);
        }
    }

    void markVideoBroken(VideoItem item) {
        if (adapter != null) {
            adapter.markVideoBroken(item);
        }
    }

    /**
     * Differs from markVideoBroken only in keeping progressVideo.
     */
    void markVideoBrokenNoProgress(VideoItem item) {
        if (adapter != null) {
            adapter.markVideoBrokenNoProgress(item);
        }
    }

    /**
     * The first report of playing or preparing turns the marked row from preparing into
     * previewing. The row is rebound on every call, so its button text follows play, pause and
     * buffering.
     */
    void updatePreviewState(boolean isPlaying, boolean isPreparing) {
        try {
            if (adapter != null) {
                if (playingPosition >= 0 && playingPosition < adapter.getItemCount()) {
                    VideoItem item = adapter.getItem(playingPosition);
                    if (item != null) {
                        if (item.isPreparingMp3 && (isPlaying || isPreparing)) {
                            item.isPreparingMp3 = false;
                            item.isPreviewingMp3 = true;
                        }
                        App.notifyDatasetChanged(adapter, playingPosition);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by id. When the item is found, clears both preview flags and the fragment's markers,
     * then rebinds using the item's index field.
     */
    void clearPreviewState(VideoItem item) {
        if (adapter != null) {
            VideoItem it = adapter.findItemById(item.id);
            if (it != null) {
                it.isPreparingMp3 = false;
                it.isPreviewingMp3 = false;
                playingPosition = -1;
                playingTrackId = null;
                App.notifyDatasetChanged(adapter, it.index);
            }
        }
    }

    /**
     * Does nothing when no row is marked. Otherwise records a cancelled token with the player
     * service, clears the row's preview flags, preview time and buffered percentage, and drops the
     * markers.
     */
    void stopPreview() {
        if (playingPosition >= 0) {
            if (MusicPlayerService.player != null) {
                MusicPlayerService.recordCancelledToken();
            }
            releaseResources();
            if (adapter != null) {
                VideoItem item = adapter.getItem(playingPosition);
                if (item != null) {
                    item.isPreparingMp3 = false;
                    item.isPreviewingMp3 = false;
                    item.previewTime = 0;
                    item.bufferedPercentage = 0;
                    App.notifyDatasetChanged(adapter, playingPosition);
                }
            }
            playingPosition = -1;
            playingTrackId = null;
        }
    }

    /**
     * An exception from the player clears the marked row, so the UI stops showing a preview whose
     * state cannot be read.
     */
    private boolean isPlaying() {
        try {
            return MusicPlayerService.player != null && MusicPlayerService.player.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            clearPlayingState();
        }
        return false;
    }

    /**
     * True only while the player is set to play and reports STATE_BUFFERING. Unlike the two checks
     * beside it, it does not clear the marked row on error.
     */
    private boolean isBuffering() {
        try {
            return MusicPlayerService.player != null && MusicPlayerService.player.getPlayWhenReady() && MusicPlayerService.player.getPlaybackState() == Player.STATE_BUFFERING;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when the player is set to play but is not playing yet, which includes buffering.
     * playPosition checks it before isPlaying.
     */
    private boolean isWaitingToPlay() {
        try {
            return MusicPlayerService.player != null && MusicPlayerService.player.getPlayWhenReady() && !MusicPlayerService.player.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            clearPlayingState();
        }
        return false;
    }

    /**
     * Re-marks the row for MusicPlayerService's current queue item. This runs only when no row is
     * marked yet and the player is playing or set to play, so an existing mark is never moved.
     */
    private void resumePlayingTrack() {
        try {
            if (MusicPlayerService.player != null && adapter != null) {
                ArrayList queue = MusicPlayerService.queue;
                if (queue != null && !queue.isEmpty()
                        && (MusicPlayerService.player.isPlaying() || MusicPlayerService.player.getPlayWhenReady())
                        && playingPosition == -1) {
                    // Takes the service's current queue entry and marks the first row with the
                    // same id. Rows are compared by id because queue entries can be separate
                    // objects, as in onVideoPlayClick.
                    int idx = MusicPlayerService.currentIndex;
                    if (idx >= 0 && idx < MusicPlayerService.queue.size()) {
                        VideoItem qItem = (VideoItem) MusicPlayerService.queue.get(idx);
                        if (qItem != null) {
                            for (int i = 0; i < adapter.getItemCount(); i++) {
                                VideoItem item = adapter.getItem(i);
                                if (item != null && item.id.equals(qItem.id)) {
                                    item.isPreviewingMp3 = true;
                                    playingPosition = i;
                                    playingTrackId = item.id;
                                    App.notifyDatasetChanged(adapter, i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bounds-checks the marker before touching the row, then resets both markers even when the
     * position was out of range.
     */
    private void clearPlayingState() {
        try {
            if (adapter != null && playingPosition >= 0 && playingPosition < adapter.getItemCount()) {
                VideoItem item = adapter.getItem(playingPosition);
                if (item != null) {
                    item.isPreviewingMp3 = false;
                    item.isPreparingMp3 = false;
                    App.notifyDatasetChanged(adapter, playingPosition);
                }
            }
            playingPosition = -1;
            playingTrackId = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseResources() {
    }

    /**
     * Asks for POST_NOTIFICATIONS only on API levels above 32, only when the permission is not
     * granted (0 is PERMISSION_GRANTED), and only when no rationale is due. The request does not
     * wait for an answer, so the calling download continues.
     */
    private void requestNotificationPermission(Context context) {
        if (Build.VERSION.SDK_INT > 32
                && ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != 0
                && !shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
            ActivityCompat.requestPermissions((MainActivity) context, new String[]{"android.permission.POST_NOTIFICATIONS"}, 4);
        }
    }

    /**
     * Whenever a context is present, sets MainActivity.adShown and then calls tryShowAd; the
     * counters only decide which one is reset. With adCounter at 10 or more, adCounter is zeroed
     * and pageCount kept; otherwise pageCount is zeroed once it reaches 5. For example, adCounter
     * 3 and pageCount 5 resets pageCount to 0.
     */
    private void showInterstitial() {
        if (context == null) {
            return;
        }

        MainActivity.adShown = true;

        if (adCounter > 0 && adCounter >= 10) {
            adCounter = 0;
        } else if (pageCount >= 5) {
            pageCount = 0;
        }
        ((MainActivity) context).tryShowAd(false);
    }

    /**
     * Starts a new search and replaces this.context with the caller's context. A non-null query
     * becomes currentQuery and the pending query, whose first page onResults will cache. The
     * loader is created here if no lifecycle method has built it yet.
     */
    void startSearch(String query, Context context) {
        this.context = context;
        if(query != null) {
            currentQuery = query;
            pendingSearch = true;
            pendingQuery = query;
        }
        if(loader == null) {
            loader = new TrackRetriever(this, context, false);
        }
        loader.retrieve(query, true);
    }

    private boolean onSearchMenuClick(MenuItem item) {
        return ((MainActivity) context).onSearchRequested();
    }

    /**
     * True for the default search string used in onCreateOptionsMenu, for Globals.country and for
     * four more fixed strings; such queries are searched, but the search box is set empty for
     * them. Null input or a missing context gives false.
     */
    private boolean isPlaceholderQuery(String query) {
        if (query == null || context == null) return false;
        return query.equals(EncryptedStrings.get(context, 2131952046))
                || query.equals(Globals.country)
                || query.equals(EncryptedStrings.get(context, 2131952302))
                || query.equals(EncryptedStrings.get(context, 2131952325))
                || query.equals(EncryptedStrings.get(context, 2131951806))
                || query.equals(EncryptedStrings.get(context, 2131952159));
    }

    /**
     * Holds the result rows and binds them. It also acts as the long-click listener for the row's
     * buttons and as the card's click listener.
     */
    class MyRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolderRecycler> implements View.OnClickListener, View.OnLongClickListener {
        private final ArrayList<VideoItem> items = new ArrayList<>();

        MyRecyclerViewAdapter() {
            setHasStableIds(false);
        }

        /**
         * Appends a page. If a previewed track id is remembered, it looks for it only among the
         * new rows; the first match is marked previewing and becomes playingPosition.
         * resumePlayingTrack then marks a track the player is still playing if no match was found.
         */
        void addItems(ArrayList<VideoItem> newItems) {
            if (items == null) {
                return;
            }
            int start = items.size();
            if (items.size() == 0) {
                items.addAll(0, newItems);
            } else {
                items.addAll(items.size(), newItems);
            }

            if (playingTrackId != null) {
                for (int i = start; i < items.size(); i++) {
                    VideoItem item = items.get(i);
                    if (item != null && item.id.equals(playingTrackId)) {
                        item.isPreviewingMp3 = true;
                        playingPosition = i;
                        break;
                    }
                }
            }

            notifyDataSetChanged();
            resumePlayingTrack();
        }

        /**
         * Before emptying the list, stores the previewing row's id in playingTrackId (unless one
         * is already kept), so addItems can re-mark that track in the next results.
         */
        void clearItems() {
            if (playingTrackId == null && playingPosition >= 0 && playingPosition < items.size()) {
                VideoItem item = items.get(playingPosition);
                if (item != null && item.isPreviewingMp3) {
                    playingTrackId = item.id;
                }
            }

            playingPosition = -1;
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * Returns null for positions at or past the end; onBindViewHolder and
         * startAudioDownloadForeground check for that null.
         */
        VideoItem getItem(int position) {
            return items.size() > position ? items.get(position): null;
        }

        VideoItem findItemById(String id) {
            for (VideoItem item : items) {
                if (item.id.equals(id)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * The update methods below share one pattern: walk the list, take the first row whose idx
         * equals the reported item's idx, copy the changed fields, and rebind that row by its list
         * position i. A reported item that is not in the list changes nothing.
         */
        void updateConverting(VideoItem item) {
            int i = 0;
            for (VideoItem it : items) {
                if (it != null && it.idx == item.idx) {
                    it.convertingWith = item.convertingWith;
                    it.convertingSucceeded = item.convertingSucceeded;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        void resetAudioState(String id) {
            int i = 0;
            for (VideoItem item : items) {
                if (item != null && item.id.equals(id)) {
                    item.progress = 0;
                    item.isBroken = false;
                    item.isDownloading = false;
                    item.isDownloaded = false;
                    item.isQueued = false;
                    item.filePath = null;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        void resetVideoState(String id) {
            int i = 0;
            for (VideoItem item : items) {
                if (item != null && item.id.equals(id)) {
                    item.progressVideo = 0;
                    item.isBroken = false;
                    item.isDownloadingVideo = false;
                    item.isDownloadedVideo = false;
                    item.isQueuedVideo = false;
                    item.filePathVideo = null;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        /**
         * Puts the audio side into a failed state while keeping the reported file path and
         * converter, so the row reflects the last attempt.
         */
        void markAudioBroken(VideoItem item) {
            int i = 0;
            for (VideoItem it : items) {
                if (it != null && it.idx == item.idx) {
                    it.progress = 0;
                    it.isBroken = true;
                    it.isDownloading = false;
                    it.isDownloaded = false;
                    it.isQueued = false;
                    it.filePath = item.filePath;
                    it.convertingWith = item.convertingWith;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        /**
         * Like markAudioBroken, but leaves progress as it was.
         */
        void markBroken(VideoItem item) {
            int i = 0;
            for (VideoItem it : items) {
                if (it.idx == item.idx) {
                    it.isBroken = true;
                    it.isDownloading = false;
                    it.isDownloaded = false;
                    it.isQueued = false;
                    it.filePath = item.filePath;
                    it.convertingWith = item.convertingWith;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        void markAudioDownloaded(VideoItem item) {
            int i = 0;
            for (VideoItem it : items) {
                if (it != null && it.idx == item.idx) {
                    it.progress = 100;
                    it.isDownloading = false;
                    it.isDownloaded = true;
                    it.isQueued = false;
                    it.filePath = item.filePath;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        void updateAudioFilePath(VideoItem item) {
            int i = 0;
            for (VideoItem it : items) {
                if (it.idx == item.idx) {
                    it.filePath = item.filePath;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        /**
         * index here is the row's idx value, as in the fragment's wrapper.
         */
        void updateAudioProgressItem(int index, int progress) {
            int i = 0;
            for (VideoItem it : items) {
                if (it != null && it.idx == index) {
                    it.progress = progress;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        void markAudioQueued(VideoItem item) {
            int i = 0;
            for (VideoItem it : items) {
                if (it != null && it.idx == item.idx) {
                    it.isQueued = true;
                    it.isDownloaded = false;
                    it.isDownloading = false;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        /**
         * Besides the state flags, copies every link, converter and size field from the reported
         * item, so the row holds the same conversion details as the running download.
         */
        void markAudioDownloading(VideoItem item) {
            int i = 0;
            for (VideoItem it : items) {
                if (it != null && it.idx == item.idx) {
                    it.isDownloading = true;
                    it.isQueued = false;
                    it.isDownloaded = false;
                    it.filePath = item.filePath;
                    it.directLinkToMp3 = item.directLinkToMp3;
                    it.convertedAt = item.convertedAt;
                    it.convertingWith = item.convertingWith;
                    it.succeedWithConverter = item.succeedWithConverter;
                    it.failedWithConverter = item.failedWithConverter;
                    it.convertingSucceeded = item.convertingSucceeded;
                    it.convertedWith = item.convertedWith;
                    it.forcedConverter = item.forcedConverter;
                    it.filesize = item.filesize;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        /**
         * isBroken is the same field the audio methods set, so a broken video marks the whole row
         * broken.
         */
        void markVideoBroken(VideoItem item) {
            int i = 0;
            for (VideoItem it : items) {
                if (it != null && it.idx == item.idx) {
                    it.progressVideo = 0;
                    it.isBroken = true;
                    it.isDownloadingVideo = false;
                    it.isDownloadedVideo = false;
                    it.isQueuedVideo = false;
                    it.filePathVideo = item.filePathVideo;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        void markVideoBrokenNoProgress(VideoItem item) {
            int i = 0;
            for (VideoItem it : items) {
                if (it.idx == item.idx) {
                    it.isBroken = true;
                    it.isDownloadingVideo = false;
                    it.isDownloadedVideo = false;
                    it.isQueuedVideo = false;
                    it.filePathVideo = item.filePathVideo;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        void markVideoDownloaded(VideoItem item) {
            int i = 0;
            for (VideoItem it : items) {
                if (it != null && it.idx == item.idx) {
                    it.progressVideo = 100;
                    it.isDownloadingVideo = false;
                    it.isDownloadedVideo = true;
                    it.isQueuedVideo = false;
                    it.filePathVideo = item.filePathVideo;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        void updateVideoFilePath(VideoItem item) {
            int i = 0;
            for (VideoItem it : items) {
                if (it.idx == item.idx) {
                    it.filePathVideo = item.filePathVideo;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        void updateVideoProgressItem(int index, int progress) {
            int i = 0;
            for (VideoItem it : items) {
                if (it != null && it.idx == index) {
                    it.progressVideo = progress;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        void markVideoQueued(VideoItem item) {
            int i = 0;
            for (VideoItem it : items) {
                if (it != null && it.idx == item.idx) {
                    it.isQueuedVideo = true;
                    it.isDownloadedVideo = false;
                    it.isDownloadingVideo = false;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        void markVideoDownloading(VideoItem item) {
            int i = 0;
            for (VideoItem it : items) {
                if (it != null && it.idx == item.idx) {
                    it.isDownloadingVideo = true;
                    it.isQueuedVideo = false;
                    it.isDownloadedVideo = false;
                    it.filePathVideo = item.filePathVideo;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        @Override
        public ViewHolderRecycler onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131558605, parent, false);
            // The adapter itself is passed as both the click listener and the long-click listener.
            return new ViewHolderRecycler(view, context, this, this);
        }

        @Override
        public void onBindViewHolder(final ViewHolderRecycler holder, final int position) {
            // A position past the end leaves the holder with its previous contents.
            final VideoItem vevo = getItem(position);

            if (vevo == null) {
                return;
            }

            // Each clickable view carries the bound position, which onLongClick reads back.
            holder.card.setTag(position);
            holder.audioButton.setTag(position);
            holder.videoButton.setTag(position);
            holder.previewButton.setTag(position);

            holder.titleText.setText(vevo.title);
            holder.ratingBar.setProgress((int) vevo.rating);
            // A rating of exactly 0 hides the bar with INVISIBLE, which keeps its space so rows
            // stay aligned.
            if (vevo.rating == 0.0f) {
                holder.ratingBar.setVisibility(View.INVISIBLE);
            } else {
                holder.ratingBar.setVisibility(View.VISIBLE);
            }
            // The view-count label is a fixed string, the separator and the count, or empty text
            // when no count is known.
            holder.viewCountText.setText(!StringUtils.isEmpty(vevo.viewCount) ? EncryptedStrings.get(context, 2131952308) + Globals.SEPARATOR + vevo.viewCount : Globals.EMPTY);
            holder.publishedText.setText(vevo.published);

            if(context == null)
                context = getActivity();

            // Local files get their art and duration on a worker thread. Remote items load through
            // Picasso, with the same fallback image on error. Rows with no thumbnail link show the
            // system warning icon.
            if (vevo.thumbnailLink != null && !vevo.thumbnailLink.isEmpty()) {
                try {
                    if (vevo.isLocal) {
                        if (context == null) {
                            holder.thumbnail.setImageResource(2131755008);
                        } else {
                            new Thread(() -> loadLocalThumbnail(vevo, holder)).start();
                        }
                    } else {
                        Picasso.get().load(vevo.thumbnailLink).error(2131755008).into(holder.thumbnail);
                    }
                } catch (Exception e) {
                    holder.thumbnail.setImageResource(2131755008);
                    e.printStackTrace();
                }
            } else {
                holder.thumbnail.setImageResource(android.R.drawable.stat_sys_warning);
            }

            // isTester hides the preview button here and keeps the download buttons below from
            // being shown.
            boolean hideAds = AppSettings.getInstance(context).isTester;

            holder.previewButton.setVisibility(hideAds ? View.GONE : View.VISIBLE);
            // A previewing row uses the highlight color and hides the spinner. Its button shows
            // one string while the player is playing or buffering and another while it is waiting
            // or stopped, so the four checks produce only two labels.
            if (vevo.isPreviewingMp3) {
                boolean isPlaying = isPlaying();
                boolean isWaiting = isWaitingToPlay();
                boolean isBuffering = isBuffering();
                holder.card.setCardBackgroundColor(downloadedColor);
                holder.progressSpinner.setVisibility(View.GONE);
                if (isPlaying) {
                    holder.previewButton.setText(EncryptedStrings.get(context, 2131952180));
                } else if (isBuffering) {
                    holder.previewButton.setText(EncryptedStrings.get(context, 2131952180));
                } else if (isWaiting) {
                    holder.previewButton.setText(EncryptedStrings.get(context, 2131952030));
                } else {
                    holder.previewButton.setText(EncryptedStrings.get(context, 2131952030));
                }
                holder.durationText.setText(EncryptedStrings.get(context, 2131952542));
            } else {
                // && binds tighter than ||, so the details are shown when they are currently
                // hidden and either no converter is running and none has succeeded or failed for
                // this item, or Globals.option_status is off.
                if (holder.detailsLayout.getVisibility() != View.VISIBLE
                        && (vevo.convertingWith == -1 && vevo.succeedWithConverter.size() == 0 && vevo.failedWithConverter.size() == 0
                        || !Globals.option_status)) {
                    holder.detailsLayout.setVisibility(View.VISIBLE);
                    holder.durationText.setText(vevo.duration);
                }

                // A row still preparing its preview gets the highlight color and a spinner brought
                // in front of the other views.
                if (vevo.isPreparingMp3) {
                    holder.card.setCardBackgroundColor(downloadedColor);
                    holder.previewButton.setText(EncryptedStrings.get(context, 2131952180));
                    holder.progressSpinner.setVisibility(View.VISIBLE);
                    holder.progressSpinner.bringToFront();
                    holder.durationText.setText(EncryptedStrings.get(context, 2131952542));
                } else {
                    holder.card.setCardBackgroundColor(normalColor);
                    holder.progressSpinner.setVisibility(View.GONE);
                    holder.durationText.setText(vevo.duration);
                    holder.previewButton.setText(EncryptedStrings.get(context, 2131952030));
                }
            }

            // Both buttons depend on Globals.isMp4ButtonEnabled; the video button is also left out
            // in audio-only mode.
            boolean SHOW_AUDIO = Globals.isMp4ButtonEnabled;

            boolean SHOW_VIDEO = Globals.isMp4ButtonEnabled && !Globals.audioOnly;

            // Downloaded takes priority over queued and downloading. A downloading row uses the
            // queued look with its text replaced by the progress: at 42 it reads the prefix
            // string, the separator, 42 and the suffix string.
            if (SHOW_AUDIO && !hideAds) {
                holder.audioButton.setVisibility(View.VISIBLE);
                if (vevo.isDownloaded) {
                    setAudioDownloaded(holder);
                } else if (vevo.isQueued || vevo.isDownloading) {
                    setAudioQueued(holder);
                    if (vevo.isDownloading) {
                        String downloadMsg = EncryptedStrings.get(context, 2131951753) + Globals.SEPARATOR + vevo.progress + EncryptedStrings.get(context, 2131952575);
                        holder.audioButton.setText(downloadMsg);
                    }
                } else {
                    setAudioNormal(holder);
                }
            }

            // Same decision for video, using the video flags and progressVideo.
            if (SHOW_VIDEO && !hideAds) {
                holder.videoButton.setVisibility(View.VISIBLE);
                if (vevo.isDownloadedVideo) {
                    setVideoDownloaded(holder);
                } else if (vevo.isQueuedVideo || vevo.isDownloadingVideo) {
                    setVideoQueued(holder);
                    if (vevo.isDownloadingVideo) {
                        String downloadMsg = EncryptedStrings.get(context, 2131951753) + Globals.SEPARATOR + vevo.progressVideo + EncryptedStrings.get(context, 2131952575);
                        holder.videoButton.setText(downloadMsg);
                    }
                } else {
                    setVideoNormal(holder);
                }
            }
        }

        /**
         * Runs on a worker thread. A missing or empty file is turned into an IOException so the
         * retriever is not pointed at it. Error is caught as well, so a failure such as running
         * out of memory while decoding the art is only logged.
         */
        private void loadLocalThumbnail(final VideoItem item, final ViewHolderRecycler holder) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmap = null;
            String duration = null;
            try {
                File file = new File(item.filePath);
                if (!file.exists() || file.length() == 0) {
                    throw new IOException();
                }
                retriever.setDataSource(item.filePath);
                byte[] artBytes = retriever.getEmbeddedPicture();
                if (artBytes != null) {
                    bitmap = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length);
                }
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    // Duration metadata is in milliseconds; 215000 becomes 215 seconds before
                    // formatting.
                    duration = TrackRetriever.getDurationString(Long.parseLong(duration) / 1000);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            final Bitmap img = bitmap;
            final String dur = duration;
            // Back on the main thread, checks that the holder is still bound to this item. If the
            // row was recycled, only the duration is saved on the item, so the next bind shows it.
            handler.post(() -> {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || getItem(pos) != item) {
                    if (dur != null) {
                        item.duration = dur;
                    }
                    return;
                }
                if (img != null) {
                    holder.thumbnail.setImageBitmap(img);
                } else {
                    holder.thumbnail.setImageResource(2131755008);
                }
                if (dur != null) {
                    item.duration = dur;
                    holder.durationText.setText(dur);
                }
            });
            // The retriever is released once its results are copied into locals; the posted update
            // does not use it.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            // Audio long-press: a row that is already downloaded, downloading or queued consumes
            // the press without a dialog. Otherwise the menu gets one entry per converter in
            // App.getConverterOrder, entry 4 with a different trailing string, and the chosen
            // index goes to DownloadService.
            if(v.getId() == R.id.audio_button) {
                if(v.getTag() != null && v.getTag() instanceof Integer) {
                    final int position = (int) v.getTag();
                    final VideoItem item = adapter.getItem(position);
                    if(item.isDownloaded || item.isDownloading || item.isQueued) {
                        return true;
                    }
                    int count = App.getConverterOrder(v.getContext()).length;
                    String[] converters = new String[count];
                    for(int i = 0; i < count; i++) {
                        converters[i] = EncryptedStrings.get(v.getContext(), 2131951913) + Globals.SEPARATOR + i + Globals.SEPARATOR + EncryptedStrings.get(v.getContext(), 2131951880) + (i == 4 ? EncryptedStrings.get(v.getContext(), 2131951644) : EncryptedStrings.get(v.getContext(), 2131951728)) + EncryptedStrings.get(v.getContext(), 2131952294);
                    }
                    AlertDialog converter = new AlertDialog.Builder(v.getContext()).setTitle(item.title).setItems(converters, (dialog, which) -> SearchResultsFragment.MyRecyclerViewAdapter.this.startAudioChoiceDialog(item, dialog, which)).setCancelable(true).create();
                    try {
                        converter.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            } else if(v.getId() == R.id.video_button) {
                // Video long-press offers three quality entries, which startVideoChoiceDialog maps
                // to numbers.
                final int position = (int) v.getTag();
                final VideoItem item = adapter.getItem(position);
                String[] quality = new String[]{EncryptedStrings.get(v.getContext(), 2131952428), EncryptedStrings.get(v.getContext(), 2131952177), EncryptedStrings.get(v.getContext(), 2131952376)};
                AlertDialog qualityDialog = new AlertDialog.Builder(v.getContext()).setTitle(item.title).setItems(quality, (dialog, which) -> SearchResultsFragment.MyRecyclerViewAdapter.this.startVideoChoiceDialog(item, dialog, which)).setCancelable(true).create();
                try {
                    qualityDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Presses on other views, such as the card, are not consumed.
            return false;
        }

        /**
         * Sends the item, the chosen converter index and action 1, the same action the plain audio
         * download uses.
         */
        private void startAudioChoiceDialog(VideoItem item, DialogInterface dialog, int which) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952169), item);
            intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952279), which);
            intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951881), 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SearchResultsFragment.this.context.startService(intent);
            } else {
                SearchResultsFragment.this.context.startService(intent);
            }
        }

        /**
         * Maps the choice to a quality number: 0 gives 1080, 1 gives 720, anything else gives 1.
         * The item and action 2 are sent with it.
         */
        private void startVideoChoiceDialog(VideoItem item, DialogInterface dialog, int which) {
            int quality;
            switch (which) {
                case 0:
                    quality = 1080;
                    break;
                case 1:
                    quality = 720;
                    break;
                default:
                    quality = 1;
                    break;
            }
            Intent intent = new Intent(SearchResultsFragment.this.context, DownloadService.class);
            intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952169), item);
            intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951865), quality);
            intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951881), 2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SearchResultsFragment.this.context.startService(intent);
            } else {
                SearchResultsFragment.this.context.startService(intent);
            }
        }

        /**
         * These helpers translate a ButtonState into the holder's button styling and click
         * handler.
         */
        private void setAudioNormal(ViewHolderRecycler holder) {
            holder.setAudioState(ButtonState.NORMAL);
        }

        private void setVideoNormal(ViewHolderRecycler holder) {
            holder.setVideoState(ButtonState.NORMAL);
        }

        private void setAudioDownloaded(ViewHolderRecycler holder) {
            holder.setAudioState(ButtonState.DOWNLOADED);
        }

        private void setAudioQueued(ViewHolderRecycler holder) {
            holder.setAudioState(ButtonState.QUEUED);
        }

        private void setVideoDownloaded(ViewHolderRecycler holder) {
            holder.setVideoState(ButtonState.DOWNLOADED);
        }

        private void setVideoQueued(ViewHolderRecycler holder) {
            holder.setVideoState(ButtonState.QUEUED);
        }
    }

    /**
     * Look of a download button. QUEUED also covers downloads in progress, whose text
     * onBindViewHolder then replaces with the percentage.
     */
    enum ButtonState {
        NORMAL,
        QUEUED,
        DOWNLOADED
    }

    /**
     * Holds one row's views and owns the button click handlers, which act on the row through
     * getLayoutPosition and the fragment's adapter.
     */
    class ViewHolderRecycler extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        final CardView card;
        final ImageView thumbnail;
        final AppCompatButton audioButton;
        final AppCompatButton videoButton;
        final AppCompatButton previewButton;
        final ProgressBar progressSpinner;
        final TextView viewCountText;
        final TextView durationText;
        final TextView titleText;
        final ProgressBar ratingBar;
        final TextView publishedText;
        final LinearLayout detailsLayout;

        /**
         * The context passed from onCreateViewHolder, used for the settings lookup and the rating
         * drawable; button texts use the fragment's context instead.
         */
        final Context context;

        ViewHolderRecycler(View layout, Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
            super(layout);

            this.context = context;

            // The row root is the CardView; its click and long-click go to the adapter.
            card = (CardView) layout;
            card.setOnClickListener(clickListener);
            card.setOnLongClickListener(longClickListener);

            thumbnail = layout.findViewById(R.id.thumbnail);

            audioButton = (AppCompatButton) layout.findViewById(R.id.audio_button);
            audioButton.setClickable(true);
            audioButton.setLongClickable(true);
            audioButton.setOnLongClickListener(longClickListener);

            videoButton = (AppCompatButton) layout.findViewById(R.id.video_button);
            videoButton.setOnLongClickListener(longClickListener);

            previewButton = (AppCompatButton) layout.findViewById(R.id.preview_button);
            progressSpinner = layout.findViewById(R.id.playback_progress);

            previewButton.setClickable(true);
            previewButton.setLongClickable(true);
            previewButton.setOnLongClickListener(longClickListener);

            audioButton.setAllCaps(false);
            videoButton.setAllCaps(false);
            previewButton.setAllCaps(false);

            audioButton.setTypeface(Globals.awsomeFont);
            videoButton.setTypeface(Globals.awsomeFont);
            previewButton.setTypeface(Globals.awsomeFont);

            viewCountText = layout.findViewById(R.id.view_count);
            viewCountText.setTypeface(Globals.awsomeFont);

            audioButton.setText(String.valueOf(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951932)));
            videoButton.setText(String.valueOf(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951929)));

            boolean hideAds = AppSettings.getInstance(context).isTester;

            // In tester mode all three buttons are hidden, and a tap on the card searches by the
            // row's title, replacing the adapter click listener set above.
            if (hideAds) {
                audioButton.setVisibility(View.GONE);
                videoButton.setVisibility(View.GONE);
                previewButton.setVisibility(View.GONE);
                layout.setOnClickListener(view -> onTitleClick(view));
            } else if (Globals.audioOnly) {
                videoButton.setVisibility(View.GONE);
            }

            // Initial click handlers. Whenever the audio and video buttons are bound as shown,
            // setAudioState and setVideoState replace these handlers.
            audioButton.setOnClickListener(v -> onAudioClick(v));
            videoButton.setOnClickListener(v -> onVideoClick(v));
            previewButton.setOnClickListener(v -> onPreviewClick(v));
            // Replaces the adapter long-click listener set on previewButton above.
            previewButton.setOnLongClickListener(v -> onPreviewLongClick(v));
            thumbnail.setOnClickListener(v -> onThumbnailClick(v));

            durationText = layout.findViewById(R.id.duration);
            titleText = layout.findViewById(R.id.title);
            ratingBar = layout.findViewById(R.id.rating);
            ratingBar.setProgressDrawable(App.createDrawable(context, Globals.gTheme));
            publishedText = layout.findViewById(R.id.published);
            detailsLayout = layout.findViewById(R.id.details_layout);
        }
        /**
         * Normal state: default label and text color with tint 0, and a click starts a download.
         */
        void setAudioNormal() {
            audioButton.setText(String.valueOf(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951932)));
            audioButton.setTextColor(App.GetColorsForTheme(SearchResultsFragment.this.context, new int[]{2130968983}, new int[]{android.R.color.white}, Globals.gTheme)[0]);

            ViewCompat.setBackgroundTintList(audioButton, ColorStateList.valueOf(buttonColors[0]));
            audioButton.setOnClickListener(v -> onAudioSaveClick(v));
        }

        void setVideoNormal() {
            videoButton.setText(String.valueOf(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951929)));
            videoButton.setTextColor(App.GetColorsForTheme(SearchResultsFragment.this.context, new int[]{2130968983}, new int[]{android.R.color.white}, Globals.gTheme)[0]);

            ViewCompat.setBackgroundTintList(videoButton, ColorStateList.valueOf(buttonColors[0]));
            videoButton.setOnClickListener(v -> onVideoSaveClick(v));
        }

        /**
         * Downloaded state: formatted label with tint 0, and a click plays the saved file.
         */
        void setAudioDownloaded() {
            audioButton.setText(String.format(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952300), EncryptedStrings.get(SearchResultsFragment.this.context, 2131951932), EncryptedStrings.get(SearchResultsFragment.this.context, 2131952030)));
            audioButton.setTextColor(App.GetColorsForTheme(SearchResultsFragment.this.context, new int[]{2130968983}, new int[]{android.R.color.white}, Globals.gTheme)[0]);

            ViewCompat.setBackgroundTintList(audioButton, ColorStateList.valueOf(buttonColors[0]));
            audioButton.setOnClickListener(v -> onPlayAudioDownloadClick(v));
        }

        void setAudioState(ButtonState state) {
            switch (state) {
                case NORMAL:
                    setAudioNormal();
                    break;
                case QUEUED:
                    setAudioQueued();
                    break;
                case DOWNLOADED:
                    setAudioDownloaded();
                    break;
            }
        }

        /**
         * Queued or downloading: label, black fallback text color and tint 1, and a click cancels
         * the download.
         */
        void setAudioQueued() {
            audioButton.setText(String.valueOf(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952229)));
            audioButton.setTextColor(App.GetColorsForTheme(SearchResultsFragment.this.context, new int[]{2130968984}, new int[]{android.R.color.black}, Globals.gTheme)[0]);

            ViewCompat.setBackgroundTintList(audioButton, ColorStateList.valueOf(buttonColors[1]));
            audioButton.setOnClickListener(v -> onAudioCancelClick(v));
        }

        void setVideoDownloaded() {
            videoButton.setText(String.format(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952300), EncryptedStrings.get(SearchResultsFragment.this.context, 2131951929), EncryptedStrings.get(SearchResultsFragment.this.context, 2131952030)));
            videoButton.setTextColor(App.GetColorsForTheme(SearchResultsFragment.this.context, new int[]{2130968983}, new int[]{android.R.color.white}, Globals.gTheme)[0]);

            ViewCompat.setBackgroundTintList(videoButton, ColorStateList.valueOf(buttonColors[0]));
            videoButton.setOnClickListener(v -> onVideoPlayClick(v));
        }

        void setVideoState(ButtonState state) {
            switch (state) {
                case NORMAL:
                    setVideoNormal();
                    break;
                case QUEUED:
                    setVideoQueued();
                    break;
                case DOWNLOADED:
                    setVideoDownloaded();
                    break;
            }
        }

        void setVideoQueued() {
            videoButton.setText(String.valueOf(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952229)));
            videoButton.setTextColor(App.GetColorsForTheme(SearchResultsFragment.this.context, new int[]{2130968984}, new int[]{android.R.color.black}, Globals.gTheme)[0]);

            ViewCompat.setBackgroundTintList(videoButton, ColorStateList.valueOf(buttonColors[1]));
            videoButton.setOnClickListener(v -> onVideoCancelClick(v));
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        /**
         * Title and thumbnail taps both start a new search built from the row.
         */
        private void onTitleClick(View v) {
            showTitleForPosition(getLayoutPosition());
        }

        /**
         * An interstitial is attempted before each download started from a button.
         */
        private void onAudioClick(View v) {
            showInterstitial();
            startAudioDownloadForeground(getLayoutPosition(), SearchResultsFragment.this.context);
        }

        private void onVideoClick(View v) {
            showInterstitial();
            startVideoDownload(getLayoutPosition(), SearchResultsFragment.this.context);
        }

        private void onPreviewClick(View view) {
            try {
                playPosition(getLayoutPosition(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Long-press previews the row as video. Setting the preview counter to 11 takes it past 4,
         * the only value at which playPosition shows its notice, so that notice stops appearing.
         * Returns false in tester or audio-only mode, so the press is not consumed.
         */
        private boolean onPreviewLongClick(View view) {
            try {
                boolean hideAds = AppSettings.getInstance(view.getContext()).isTester;
                if (hideAds || Globals.audioOnly) {
                    return false;
                }
                PreferenceManager.getDefaultSharedPreferences(SearchResultsFragment.this.context)
                        .edit().putInt(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951967), 11)
                        .apply();
                playPosition(getLayoutPosition(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        private void onThumbnailClick(View v) {
            showTitleForPosition(getLayoutPosition());
        }

        private void onAudioSaveClick(View v) {
            showInterstitial();
            startAudioDownloadForeground(getLayoutPosition(), SearchResultsFragment.this.context);
        }

        private void onAudioCancelClick(View v) {
            cancelAudioDownload(getLayoutPosition(), SearchResultsFragment.this.context);
        }

        /**
         * Plays the downloaded video. MusicPlayerService's static queue is replaced by one new
         * item that carries only the id, title and video path, with auto-queueing off and index 0.
         */
        private void onVideoPlayClick(View v) {

            VideoItem selectedVevo = adapter.getItem(getLayoutPosition());
            VideoItem track = new VideoItem(selectedVevo.id);
            track.title = selectedVevo.title;
            track.filePathVideo = selectedVevo.filePathVideo;

            MusicPlayerService.autoQueue = false;
            MusicPlayerService.queue = new ArrayList();
            MusicPlayerService.queue.add(track);
            MusicPlayerService.sendTitleBroadcast(SearchResultsFragment.this.context, track.title);
            MusicPlayerService.currentIndex = 0;
            Intent intent = new Intent(SearchResultsFragment.this.context, MusicPlayerService.class);
            intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951881), MusicPlayerService.playVideoAction);
            SearchResultsFragment.this.context.startService(intent);
        }

        /**
         * Audio counterpart of onVideoPlayClick; it also passes start position 0 in the intent.
         */
        private void onPlayAudioDownloadClick(View v) {
            VideoItem selectedVevo = adapter.getItem(getLayoutPosition());
            VideoItem track = new VideoItem(selectedVevo.id);
            track.title = selectedVevo.title;
            track.filePath = selectedVevo.filePath;
            MusicPlayerService.autoQueue = false;
            MusicPlayerService.queue = new ArrayList();
            MusicPlayerService.queue.add(track);
            MusicPlayerService.sendTitleBroadcast(SearchResultsFragment.this.context, track.title);
            MusicPlayerService.currentIndex = 0;
            Intent intent = new Intent(SearchResultsFragment.this.context, MusicPlayerService.class);
            intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951881), MusicPlayerService.playAction);
            intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952419), 0);
            SearchResultsFragment.this.context.startService(intent);
        }

        private void onVideoSaveClick(View v) {
            showInterstitial();
            startVideoDownload(getLayoutPosition(),SearchResultsFragment.this.context);
        }

        private void onVideoCancelClick(View v) {
            cancelVideoDownload(getLayoutPosition(), SearchResultsFragment.this.context);
        }

        /**
         * Builds a new search from the row. If the title splits on Globals.SEPARATOR (a regular
         * expression to String.split) into at most two parts, the channel title is appended;
         * titles with more parts are searched as they are.
         */
        private void showTitleForPosition(int position) {
            if(SearchResultsFragment.this.context == null || adapter.getItem(position) == null) {
                return;
            }
            if(adapter.getItem(position).title.split(Globals.SEPARATOR).length <= 2) {
                ((MainActivity) context).handleSearchQuery(adapter.getItem(position).title + Globals.SEPARATOR + adapter.getItem(position).channelTitle);
            } else {
                ((MainActivity) context).handleSearchQuery(adapter.getItem(position).title);
            }
        }

        /**
         * Toggles the preview for a row. A tap on the marked row cancels preparation, resumes or
         * pauses the player, restarts a stopped preview, or closes the player. A tap on another
         * row closes the current player, counts the preview, marks the row preparing and starts
         * MusicPlayerService.
         */
        void playPosition(int position, boolean isAudio) {
            VideoItem item = adapter.getItem(position);

            // A tap counts as the same row only when both the position and the remembered id
            // agree, which guards against the position now holding a different track.
            if (playingPosition == position && item != null && playingTrackId != null && item.id.equals(playingTrackId)) {
                // Cancels a preview still loading: records the cancelled token, closes the player
                // and clears all markers.
                if (item.isPreparingMp3) {
                    if (MusicPlayerService.player != null) {
                        MusicPlayerService.recordCancelledToken();
                    }
                    if (SearchResultsFragment.this.context instanceof MainActivity) {
                        ((MainActivity) SearchResultsFragment.this.context).closePlayer();
                    }
                    item.isPreparingMp3 = false;
                    item.isPreviewingMp3 = false;
                    playingPosition = -1;
                    playingTrackId = null;
                    App.notifyDatasetChanged(adapter, position);
                } else if (isWaitingToPlay()) {
                    if (MusicPlayerService.player != null) {
                        MusicPlayerService.player.setPlayWhenReady(true);
                    }
                } else if (isPlaying()) {
                    if (MusicPlayerService.player != null) {
                        MusicPlayerService.player.setPlayWhenReady(false);
                    }
                } else {
                    // The row was previewing, but the player is neither playing nor set to play,
                    // so the preview restarts. With a live player and a direct preview link, only
                    // playWhenReady is set; otherwise the service is started again.
                    if (item.isPreviewingMp3) {
                        if(StringUtils.isNotEmpty(item.directLinkToPreview)) {
                            if (MusicPlayerService.player != null) {
                                item.isPreparingMp3 = true;
                                item.isPreviewingMp3 = false;
                                App.notifyDatasetChanged(adapter, position);
                                MusicPlayerService.player.setPlayWhenReady(true);
                                return;
                            }
                            item.isPreparingMp3 = true;
                            item.isPreviewingMp3 = false;
                            App.notifyDatasetChanged(adapter, position);
                            startPreviewService(item, position, isAudio ? MusicPlayerService.playAction : MusicPlayerService.playVideoAction);
                        } else {
                            item.isPreparingMp3 = true;
                            item.isPreviewingMp3 = false;
                            App.notifyDatasetChanged(adapter, position);
                            if (isAudio) {
                                startPreviewService(item, position, MusicPlayerService.playAction);
                            } else {
                                startPreviewService(item, position, MusicPlayerService.playVideoAction);
                            }
                        }
                        return;
                    } else {
                        // The row is marked but not previewing, so the player is closed and the
                        // markers dropped.
                        if (MusicPlayerService.player != null) {
                            MusicPlayerService.recordCancelledToken();
                        }
                        if (SearchResultsFragment.this.context instanceof MainActivity) {
                            ((MainActivity) SearchResultsFragment.this.context).closePlayer();
                        }
                        playingPosition = -1;
                        playingTrackId = null;
                    }
                }
            } else {
                // Closes the previous preview before the new row takes over.
                if (playingPosition > -1) {
                    if (SearchResultsFragment.this.context instanceof MainActivity) {
                        ((MainActivity) SearchResultsFragment.this.context).closePlayer();
                    }
                }
                Context fragmentContext = SearchResultsFragment.this.context;
                boolean hideAds = AppSettings.getInstance(fragmentContext).isTester;

                // Counts audio previews in preferences, except in tester or audio-only mode. The
                // count is read before the increment, so the notice appears on the fifth preview:
                // reads of 0 to 3 pass, and a read of 4 shows a 10000 ms snackbar.
                if(!hideAds && !Globals.audioOnly) {
                    int previewCount = PreferenceManager.getDefaultSharedPreferences(fragmentContext).getInt(EncryptedStrings.get(fragmentContext, 2131951967), 0);
                    if (isAudio) {
                        PreferenceManager.getDefaultSharedPreferences(fragmentContext)
                                .edit().putInt(EncryptedStrings.get(fragmentContext, 2131951967), previewCount + 1)
                                .apply();

                        if (previewCount == 4) {
                            String noticeMsg = String.format(EncryptedStrings.get(fragmentContext, 2131952416), EncryptedStrings.get(fragmentContext, 2131952255));
                            App.ShowSnackbarNotification(SearchResultsFragment.this.getView(), noticeMsg, 10000, EncryptedStrings.get(fragmentContext, 2131952454));
                        }
                    }
                }


                // Marks the new row and starts the service with the audio or video action. The
                // direct-link branch and the code after it mark the row the same way; the first
                // simply returns early.
                playingPosition = position;
                if (item != null) {
                    playingTrackId = item.id;
                    if(StringUtils.isNotEmpty(item.directLinkToPreview)) {
                        item.isPreparingMp3 = true;
                        item.isPreviewingMp3 = false;
                        App.notifyDatasetChanged(adapter, position);
                        startPreviewService(item, position, isAudio ? MusicPlayerService.playAction : MusicPlayerService.playVideoAction);
                        return;
                    }
                    item.isPreparingMp3 = true;
                    item.isPreviewingMp3 = false;
                    App.notifyDatasetChanged(adapter, position);
                }
                if (isAudio) {
                    startPreviewService(item, position, MusicPlayerService.playAction);
                } else {
                    startPreviewService(item, position, MusicPlayerService.playVideoAction);
                }
            }
        }

        /**
         * Resets MusicPlayerService's static queue. A local row queues every row of the list with
         * auto-queueing off and passes its position in the intent. A remote row is queued alone at
         * index 0 and its title is broadcast. If anything throws, the row's preparing and
         * previewing flags are reverted.
         */
        private void startPreviewService(VideoItem item, int position, String action) {
            try {
                MusicPlayerService.autoQueue = true;
                MusicPlayerService.queue = new ArrayList<>();
                Intent intent = new Intent(SearchResultsFragment.this.context, MusicPlayerService.class);
                if(item.isLocal) {
                    MusicPlayerService.autoQueue = false;
                    intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952419), position);
                    for(int i = 0; i < adapter.getItemCount(); i++) {
                        MusicPlayerService.queue.add(adapter.getItem(i));
                    }
                } else {
                    MusicPlayerService.queue.add(item);
                    MusicPlayerService.currentIndex = 0;
                    MusicPlayerService.sendTitleBroadcast(SearchResultsFragment.this.context, item.title);
                }
                intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951881), action);
                SearchResultsFragment.this.context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
                item.isPreparingMp3 = false;
                item.isPreviewingMp3 = false;
                App.notifyDatasetChanged(adapter, position);
            }
        }
    }

    /**
     * Requests notification permission without waiting, then the storage permission when scoped
     * storage is not forced. A missing storage grant ends the call, so the user must tap again
     * after granting.
     */
    private void startVideoDownload(int position, Context context) {
        requestNotificationPermission(context);

        // -1 is PERMISSION_DENIED.
        if (!App.isScopedStorageForced() && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
            ActivityCompat.requestPermissions((MainActivity) context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 3);
            return;
        }

        // While MainActivity reports paused, a non-cancelable dialog with a disabled OK button
        // counts down, and its dismissal starts the download.
        if (((MainActivity) context).paused) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setOnDismissListener(di -> startVideoDownloadConfirmed(context, position, di));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle(EncryptedStrings.get(context, 2131951740));
            alertDialogBuilder.setMessage(EncryptedStrings.get(context, 2131952417));
            alertDialogBuilder.setPositiveButton(EncryptedStrings.get(context, android.R.string.ok), null);

            final AlertDialog dialog = alertDialogBuilder.create();
            final Context context2 = context;
            // Tick trace: countdown starts at 10, so after 1 s the button reads 10. After 10 s it
            // reads 1 and countdown reaches 0. At 11 s the dialog is dismissed, which fires the
            // dismiss listener.
            Runnable dialogCountdown = new Runnable() {
                @Override
                public void run() {
                    if (countdown <= 0) {
                        dialog.dismiss();
                    } else {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(EncryptedStrings.get(context2, android.R.string.ok) + EncryptedStrings.get(SearchResultsFragment.this.context, 2131951880) + countdown + EncryptedStrings.get(SearchResultsFragment.this.context, 2131952294));
                        countdown--;
                        handler.postDelayed(this, 1000); // 1 second delay
                    }
                }
            };

            // Nothing is shown or scheduled for a finishing activity.
            if(((MainActivity) context).isFinishing())
                return;
            dialog.show();
            // getButton returns the button only after show, so it is disabled here; it stays
            // disabled while the label counts down.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            countdown = 10;
            handler.postDelayed(dialogCountdown, 1000);
            return;
        }

        // Normal path: hands the row's item to DownloadService with action 2.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952169), adapter.getItem(position));
        intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951881), 2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Like startVideoDownload but with action 1, started as a foreground service. Rows past the
     * end of the list are skipped.
     */
    private void startAudioDownloadForeground(int position, Context context) {
        requestNotificationPermission(context);

        if (!App.isScopedStorageForced() && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
            ActivityCompat.requestPermissions((MainActivity) context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 3);
            return;
        }

        // Same paused-app countdown as the video path. Its dismissal calls
        // startAudioDownloadChoice, which starts the service with startService rather than as a
        // foreground service.
        if (((MainActivity) context).paused) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setOnDismissListener(di -> startAudioDownloadChoice(context, position, di));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle(EncryptedStrings.get(context, 2131951740));
            alertDialogBuilder.setMessage(EncryptedStrings.get(context, 2131952417));
            alertDialogBuilder.setPositiveButton(EncryptedStrings.get(context, android.R.string.ok), null);

            final AlertDialog dialog = alertDialogBuilder.create();
            final Context context2 = context;
            Runnable dialogCountdown = new Runnable() {
                @Override
                public void run() {
                    if (countdown <= 0) {
                        dialog.dismiss();
                    } else {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(EncryptedStrings.get(context2, android.R.string.ok) + EncryptedStrings.get(SearchResultsFragment.this.context, 2131951880) + countdown + EncryptedStrings.get(SearchResultsFragment.this.context, 2131952294));
                        countdown--;
                        handler.postDelayed(this, 1000); // 1 second delay
                    }
                }
            };

            if(((MainActivity) context).isFinishing())
                return;
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            countdown = 10;
            handler.postDelayed(dialogCountdown, 1000);
            return;
        }

        // ContextCompat.startForegroundService uses startForegroundService on Android O and later,
        // so DownloadService is started in the foreground there.
        if(adapter.getItem(position) != null) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952169), adapter.getItem(position));
            intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951881), 1);

            ContextCompat.startForegroundService(context, intent);
        }
    }

    /**
     * Cancel requests send the row's item with action 9 for audio and 10 for video. The intent is
     * built on the passed context, while the extra keys come from the fragment's context.
     */
    private void cancelAudioDownload(int position, Context incomingContext) {
        Intent intent = new Intent(incomingContext, DownloadService.class);
        intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952169), adapter.getItem(position));
        intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951881), 9);
        incomingContext.startService(intent);
    }

    private void cancelVideoDownload(int position, Context incomingContext) {
        Intent intent = new Intent(incomingContext, DownloadService.class);
        intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952169), adapter.getItem(position));
        intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951881), 10);
        incomingContext.startService(intent);
    }

    /**
     * Dismiss-listener target for the audio countdown dialog. The item is read from the adapter at
     * dismissal time, so the position must still point at the same row then.
     */
    private void startAudioDownloadChoice(Context context, int position, DialogInterface dialog) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952169), adapter.getItem(position));
        intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951881), 1);
        context.startService(intent);
    }

    /**
     * Video counterpart, sending action 2 like the normal video path.
     */
    private void startVideoDownloadConfirmed(Context context, int position, DialogInterface dialog) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131952169), adapter.getItem(position));
        intent.putExtra(EncryptedStrings.get(SearchResultsFragment.this.context, 2131951881), 2);
        context.startService(intent);
    }
}
