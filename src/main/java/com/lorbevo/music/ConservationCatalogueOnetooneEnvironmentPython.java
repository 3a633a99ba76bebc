/*
 * Serves search suggestions by combining the stored recent queries with extra rows. When the typed
 * query is empty or equals one of the fixed labels, a fixed list of label rows is put before the
 * history. Any other query is sent to a remote endpoint, and the returned strings are added after
 * the history. initCountry fills the AppState country code, trending label and region id, which
 * decide whether the trending row appears. Both branches exist twice, once per column layout of
 * the history cursor, and any failure falls back to the plain history query.
 */
package com.lorbevo.music;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;

import j$.net.URLEncoder;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConservationCatalogueOnetooneEnvironmentPython extends SearchRecentSuggestionsProvider {
    public ConservationCatalogueOnetooneEnvironmentPython() {
        super();
        // The authority and mode given here must match the provider's manifest entry and the one
        // used when queries are saved, or no history is read back; DATABASE_MODE_QUERIES keeps one
        // line of text per saved query.
        setupSuggestions("com.lorbevo.music.ConservationCatalogueOnetooneEnvironmentPython", DATABASE_MODE_QUERIES);
    }

    /**
     * Does its work only while AppState.countryCode is null. A country that is not two letters
     * resets it to null, so the lookup runs again on the next call. For a locale whose country is
     * "US", the code becomes "us" and the trending label is the display country put into a format
     * string. regionId is read from a JSON object keyed by that code; a missing key throws, is
     * printed, and leaves regionId as it was.
     */
    private void initCountry() {
        if (AppState.countryCode != null)
            return;
        AppState.countryCode = Locale.getDefault().getCountry();
        if (AppState.countryCode.length() != 2)
            AppState.countryCode = null;
        else {
            AppState.countryCode = AppState.countryCode.toLowerCase(Locale.ROOT);
            AppState.trendingRegionLabel = Locale.getDefault().getDisplayCountry();
            AppState.trendingRegionLabel = String.format(ResourceStrings.get(getContext(), 2131952171), AppState.trendingRegionLabel);
            try {
                AppState.regionId = new JSONObject(ResourceStrings.get(getContext(), 2131951797)).getString(AppState.countryCode);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returning null here gives the search UI no suggestions at all, not even history.
        if (!AppState.suggestionsEnabled)
            return null;
        // Assumes selectionArgs is non-null with at least one element; the query inside it may
        // still be null.
        String query = selectionArgs[0];
        Cursor cur = null;
        try {
            cur = super.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cur != null) {
                // The new rows must copy the history cursor's column layout for MergeCursor to
                // line them up, so the five-column layout with an icon column and the four-column
                // layout each get their own branch; _id is the last column.
                if (cur.getColumnCount() == 5) {
                    // Matching a fixed label keeps the fixed list on screen after the user picks
                    // one of its own entries.
                    if (query == null || query.length() == 0
                            || query.equals(ResourceStrings.get(getContext(), 2131952280))
                            || query.equals(AppState.trendingRegionLabel)
                            || query.equals(ResourceStrings.get(getContext(), 2131952313))
                            || query.equals(ResourceStrings.get(getContext(), 2131951708))
                            || query.equals(ResourceStrings.get(getContext(), 2131951955))
                            || query.equals(ResourceStrings.get(getContext(), 2131951618))
                    ) {
                        initCountry();
                        // Keeps _id values consecutive. Without the trending row the four later
                        // rows get ids 1 to 4; with it, offset becomes 3 and they get 2 to 5.
                        int offset = 2;
                        MatrixCursor m = new MatrixCursor(new String[]{
                                SearchManager.SUGGEST_COLUMN_FORMAT,
                                SearchManager.SUGGEST_COLUMN_ICON_1,
                                SearchManager.SUGGEST_COLUMN_TEXT_1,
                                SearchManager.SUGGEST_COLUMN_INTENT_QUERY,
                                "_id"});
                        m.addRow(new Object[]{null, null, ResourceStrings.get(getContext(), 2131952280), ResourceStrings.get(getContext(), 2131952280), 0});
                        // In limited mode only the first fixed row is shown above the history.
                        if (!AppState.limitedMode) {
                            if (AppState.trendingRegionLabel != null && AppState.regionId != null) {
                                m.addRow(new Object[]{null, null, AppState.trendingRegionLabel, AppState.trendingRegionLabel, 1});
                                offset = 3;
                            }
                            m.addRow(new Object[]{null, null, ResourceStrings.get(getContext(), 2131952313), ResourceStrings.get(getContext(), 2131952313), offset - 1});
                            m.addRow(new Object[]{null, null, ResourceStrings.get(getContext(), 2131951708), ResourceStrings.get(getContext(), 2131951708), offset});
                            m.addRow(new Object[]{null, null, ResourceStrings.get(getContext(), 2131951955), ResourceStrings.get(getContext(), 2131951955), offset + 1});
                            m.addRow(new Object[]{null, null, ResourceStrings.get(getContext(), 2131951618), ResourceStrings.get(getContext(), 2131951618), offset + 2});
                        }
                        return new MergeCursor(new Cursor[]{m, cur});
                    } else {
                        int offset = 1;
                        // Remote rows take ids after the first history row's _id. If that _id is
                        // 7, remote rows get 8, 9 and so on; with no history they start at 1.
                        if (cur.moveToFirst())
                            offset = cur.getInt(4) + 1;
                        MatrixCursor m = new MatrixCursor(new String[]{
                                SearchManager.SUGGEST_COLUMN_FORMAT,
                                SearchManager.SUGGEST_COLUMN_ICON_1,
                                SearchManager.SUGGEST_COLUMN_TEXT_1,
                                SearchManager.SUGGEST_COLUMN_INTENT_QUERY,
                                "_id"});
                        // The URL is one resource string followed by the URL-encoded query, using
                        // a charset name read from another resource string. The network call runs
                        // on the thread that calls query.
                        String result = HttpUtils.fetch((ResourceStrings.get(getContext(), 2131952140) + URLEncoder.encode(query, ResourceStrings.get(MusicApp.getContext(), 2131952548))));
                        // Expects a JSON array whose element at index 1 is an array of strings;
                        // any other shape throws and ends in the catch block.
                        JSONArray tmp = (JSONArray) (new JSONArray(result)).get(1);
                        for (int i = 0; i < tmp.length(); ++i)
                            m.addRow(new Object[]{null, null, tmp.getString(i), tmp.getString(i), offset + i});
                        // History rows come first here, then the remote rows.
                        return new MergeCursor(new Cursor[]{cur, m});
                    }
                } else if (cur.getColumnCount() == 4) {
                    // Same logic as the five-column branch, with the icon column left out of each
                    // row.
                    if (query == null || query.length() == 0
                            || query.equals(ResourceStrings.get(getContext(), 2131952280))
                            || query.equals(AppState.trendingRegionLabel)
                            || query.equals(ResourceStrings.get(getContext(), 2131952313))
                            || query.equals(ResourceStrings.get(getContext(), 2131951708))
                            || query.equals(ResourceStrings.get(getContext(), 2131951955))
                            || query.equals(ResourceStrings.get(getContext(), 2131951618))
                    ) {
                        initCountry();
                        int offset = 2;
                        MatrixCursor m = new MatrixCursor(new String[]{
                                SearchManager.SUGGEST_COLUMN_FORMAT,
                                SearchManager.SUGGEST_COLUMN_TEXT_1,
                                SearchManager.SUGGEST_COLUMN_INTENT_QUERY,
                                "_id"});
                        m.addRow(new Object[]{null, ResourceStrings.get(getContext(), 2131952280), ResourceStrings.get(getContext(), 2131952280), 0});
                        if (!AppState.limitedMode) {
                            if (AppState.trendingRegionLabel != null && AppState.regionId != null) {
                                m.addRow(new Object[]{null, AppState.trendingRegionLabel, AppState.trendingRegionLabel, 1});
                                offset = 3;
                            }
                            m.addRow(new Object[]{null, ResourceStrings.get(getContext(), 2131952313), ResourceStrings.get(getContext(), 2131952313), offset - 1});
                            m.addRow(new Object[]{null, ResourceStrings.get(getContext(), 2131951708), ResourceStrings.get(getContext(), 2131951708), offset});
                            m.addRow(new Object[]{null, ResourceStrings.get(getContext(), 2131951955), ResourceStrings.get(getContext(), 2131951955), offset + 1});
                            m.addRow(new Object[]{null, ResourceStrings.get(getContext(), 2131951618), ResourceStrings.get(getContext(), 2131951618), offset + 2});
                        }
                        return new MergeCursor(new Cursor[]{m, cur});
                    } else {
                        int offset = 1;
                        if (cur.moveToFirst())
                            offset = cur.getInt(3) + 1;
                        MatrixCursor m = new MatrixCursor(new String[]{
                                SearchManager.SUGGEST_COLUMN_FORMAT,
                                SearchManager.SUGGEST_COLUMN_TEXT_1,
                                SearchManager.SUGGEST_COLUMN_INTENT_QUERY,
                                "_id"});
                        String result = HttpUtils.fetch((ResourceStrings.get(getContext(), 2131952140) + URLEncoder.encode(query, ResourceStrings.get(MusicApp.getContext(), 2131952548))));
                        JSONArray tmp = (JSONArray) (new JSONArray(result)).get(1);
                        for (int i = 0; i < tmp.length(); ++i)
                            m.addRow(new Object[]{null, tmp.getString(i), tmp.getString(i), offset + i});
                        return new MergeCursor(new Cursor[]{cur, m});
                    }
                }
                else
                    return cur;
            }
        } catch (Exception e) {
            // The partly used cursor is closed, and the code falls through to a fresh super.query,
            // so the user still sees plain history. A null cursor from the first query reaches the
            // same fallback.
            e.printStackTrace();
            if (cur != null)
                cur.close();
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
