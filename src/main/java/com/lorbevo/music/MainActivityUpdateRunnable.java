/*
 * Runs one of several UI or data steps picked by an integer code, each working on a single untyped
 * argument that its branch casts. Code 0 reloads the saved JSON configuration from default shared
 * preferences and passes it to MainActivity._access$400. Code 1 prepares the SearchFragment for a
 * search by showing the progress bar and setting the title, and for a new search it also clears
 * results and resets the search field. Code 2 adds a non-cancelable ServerStatusDialogFragment.
 * Code 3 reads finished and broken downloads from DownloadsDatabase, merges them into the
 * downloads adapter and posts code 4 to the main looper, where the default branch redraws the
 * list.
 */
package com.lorbevo.music;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

final public class MainActivityUpdateRunnable implements Runnable {
    private final int classId;
    private final Object first;

    @Override
    public void run() {
        switch (classId){
            case 0: {
                MainActivity$2 owner = ((MainActivity$2)first);
                try {
                    // Malformed JSON in the saved value is caught and only logged, so the activity
                    // then does not receive the configuration.
                    MainActivity._access$400(owner.activity, new JSONObject(PreferenceManager.getDefaultSharedPreferences(
                            owner.activity).getString(
                            AppStrings.get(owner.activity, R.string.saved_config_pref_key), null)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 1:{
                SearchLoader.retrieveAsync owner = ((SearchLoader.retrieveAsync)first);
                SearchFragment searchFragment = (SearchFragment) owner.owner.listener;
                boolean isNew = owner.mIsNew;

                // The cast to MainActivity sits inside the try, so a context of another type or a
                // missing progress bar only logs the exception and the rest of the setup still
                // runs.
                try {
                    ((ProgressBar) ((MainActivity) searchFragment.mContext)
                            .findViewById(R.id.progress_bar)).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (searchFragment.mContext instanceof MainActivity) {
                    try {
                        // A null or empty last search shows the app name; otherwise the query
                        // itself becomes the title.
                        if (StringUtils.isEmpty(searchFragment.lastSearch)) {
                            Context context = searchFragment.mContext;
                            ((MainActivity) context).setTitle(AppStrings.get(context, R.string.app_name));
                        } else {
                            ((MainActivity) searchFragment.mContext).setTitle(searchFragment.lastSearch);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only a new search discards the current results; a follow-up page keeps them so
                // that code 1 of MainActivityLoadRunnable can append to them.
                if (isNew) {
                    SearchFragment.MyRecyclerViewAdapter adapter = searchFragment.mRecyclerAdapter;
                    if (adapter != null) {
                        adapter.mData.clear();
                        adapter.notifyDataSetChanged();
                    }
                    UiHelper.hideKeyboard(searchFragment.mContext);
                    SearchView searchView = searchFragment.mSearchView;
                    if (searchView != null) {
                        searchView.setIconified(true);
                        searchFragment.mSearchView.setIconified(true);
                        searchFragment.mSearchView.clearFocus();
                        // Reserved queries are not shown in the search field
                        if (!searchFragment.lastSearch.equals(AppStrings.get(searchFragment.getContext(), R.string.reserved_search_query_1))
                                && !searchFragment.lastSearch.equals(AppGlobals.country)
                                && !searchFragment.lastSearch.equals(AppStrings.get(searchFragment.getContext(), R.string.reserved_search_query_2))
                                && !searchFragment.lastSearch.equals(AppStrings.get(searchFragment.getContext(), R.string.reserved_search_query_3))
                                && !searchFragment.lastSearch.equals(AppStrings.get(searchFragment.getContext(), R.string.reserved_search_query_4))
                                && !searchFragment.lastSearch.equals(AppStrings.get(searchFragment.getContext(), R.string.reserved_search_query_5))) {
                            searchFragment.mSearchView.setQuery$1(searchFragment.lastSearch);
                        } else {
                            // Clearing lastSearch keeps it in step with the emptied field, so the
                            // next run of this branch titles the screen with the app name.
                            searchFragment.lastSearch = "";
                            searchFragment.mSearchView.setQuery$1("");
                        }
                    }
                }
            }
            break;
            case 2:{
                ServerStatusListener serverStatusListener = ((ServerStatusListener)first);

                // The fragment is added with container id 0, so it is shown as a dialog rather
                // than placed in a layout. commitAllowingStateLoss lets the commit go through even
                // after the activity's state has been saved, at the cost of the transaction not
                // being restored.
                ServerStatusDialogFragment compactPlayListDialogFragment = new ServerStatusDialogFragment();
                // Not cancelable, so Back or an outside touch will not dismiss the status dialog.
                compactPlayListDialogFragment.setCancelable(false);
                FragmentTransaction transaction = serverStatusListener.activity.getSupportFragmentManager().beginTransaction();
                transaction.add(0, compactPlayListDialogFragment, null).commitAllowingStateLoss();
            }
            break;
            case 3:{
                DownloadsFragment databaseFragment = ((DownloadsFragment)first);
                FragmentActivity context = databaseFragment.mContext;
                // Both lists stay null when the fragment has no context, and null lists leave the
                // adapter data untouched below.
                ArrayList<Track> tracks = null;
                if (context != null) {
                    tracks = DownloadsDatabase.getInstance(context).getAllDownloadsAsTrack();
                }
                ArrayList<Track> brokenDownloads = null;
                if (databaseFragment.mContext != null) {
                    DownloadsDatabase database = DownloadsDatabase.getInstance(databaseFragment.mContext);
                    brokenDownloads = new ArrayList<>();
                    // Queries the broken-downloads table ordered by KEY_ID; the order of the
                    // projection fixes the column indexes 0 to 7 read below.
                    Cursor cursor = DownloadsDatabase.mInstance.getReadableDatabase()
                            .query(database.DATABASE_TABLE_DOWNLOADS_BROKEN,
                            new String[]{database.KEY_VIDEO_ID, database.KEY_TITLE, database.KEY_PATH,
                            database.KEY_IS_MP3, database.KEY_SIZE, database.KEY_CHUNK, database.KEY_URL,
                            database.KEY_THUMB_URL}, null, null, null, null, database.KEY_ID);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            // Column 3 tells whether the broken download is an mp3
                            if (cursor.getInt(3) == 1) {
                                // For an mp3, the stored path is the third Track argument and the
                                // URL goes to directLinkToMp3; the video branch passes the path as
                                // the fourth argument and uses directLinkToMp4.
                                Track track = new Track(cursor.getString(0),
                                        cursor.getString(1), cursor.getString(2), null);
                                track.isBroken = true;
                                track.filesize = cursor.getInt(4);
                                track.chunk = cursor.getInt(5);
                                track.directLinkToMp3 = cursor.getString(6);
                                track.thumbnailLink = cursor.getString(7);
                                // Progress is chunk over filesize as a float percentage,
                                // truncated: chunk 250 of filesize 1000 gives 25. A filesize of 0
                                // gives infinity or NaN, which the int cast turns into
                                // Integer.MAX_VALUE or 0.
                                track.progress = (int) ((float) track.chunk / track.filesize * 100.0F);
                                track.isVideoItem = false;
                                // The video link is the configured prefix followed by the track
                                // id.
                                track.videoLink = AppStrings.get(database.mContext, R.string.video_link_prefix) + track.id;
                                brokenDownloads.add(track);
                            } else {
                                Track track = new Track(cursor.getString(0),
                                        cursor.getString(1), null, cursor.getString(2));
                                track.isBroken = true;
                                track.filesize = cursor.getInt(4);
                                track.chunk = cursor.getInt(5);
                                track.directLinkToMp4 = cursor.getString(6);
                                track.thumbnailLink = cursor.getString(7);
                                track.progress = (int) ((float) track.chunk / track.filesize * 100.0F);
                                track.isVideoItem = true;
                                track.videoLink = AppStrings.get(database.mContext, R.string.video_link_prefix) + track.id;
                                brokenDownloads.add(track);
                            }
                        } while (cursor.moveToNext());
                    }
                    // Closed after the loop so the cursor is released even when moveToFirst found
                    // no rows.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                DownloadsFragment.DownloadListAdapterRecycler downloadListAdapterRecycler = databaseFragment.mRecyclerAdapter;
                if (tracks != null) {
                    // The finished list replaces the adapter's data wholesale, then broken entries
                    // are inserted at indexes 0, 1, 2 in query order so they come first: finished
                    // [A, B] and broken [X, Y] give [X, Y, A, B].
                    downloadListAdapterRecycler.mData = tracks;
                }
                if (brokenDownloads != null) {
                    int i = 0;
                    for (Track track : brokenDownloads) {
                        downloadListAdapterRecycler.mData.add(i++, track);
                    }
                }
                // The redraw is posted to the main looper so notifyDataSetChanged runs on the UI
                // thread; code 4 falls into the default branch.
                new Handler(Looper.getMainLooper()).post(new MainActivityUpdateRunnable(downloadListAdapterRecycler, 4));
            }
            break;
            default:{
                DownloadsFragment.DownloadListAdapterRecycler downloadListAdapterRecycler = ((DownloadsFragment.DownloadListAdapterRecycler)first);

                downloadListAdapterRecycler.notifyDataSetChanged();
            }
            break;
        }


    }

    public MainActivityUpdateRunnable(Object first, int classId) {
        this.classId = classId;
        this.first = first;
    }
}
