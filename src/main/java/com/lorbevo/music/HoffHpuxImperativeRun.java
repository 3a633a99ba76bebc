/*
 * Supplies search suggestions by extending the platform's recent-query provider: query first gets
 * the saved recent queries from the superclass. For an empty query, or one equal to a preset label
 * or the country title, it puts a fixed list of preset rows (plus a country row) ahead of those
 * recent queries. For any other query it fetches remote suggestions for the typed text and appends
 * them after the recent queries. loadCountry fills the shared country fields in AppConstants that
 * query reads, and query calls it before building the preset list. Any failure while building the
 * merged result falls back to the plain recent-query cursor.
 */
package com.lorbevo.music;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import common.NetworkUtils;
import common.AppConstants;
import common.ResourceStrings;

public class HoffHpuxImperativeRun extends SearchRecentSuggestionsProvider {

    public HoffHpuxImperativeRun() {
        // DATABASE_MODE_QUERIES stores only the query text without a second display line, which
        // fixes the column layout of the cursor that super.query hands to the branches below.
        setupSuggestions("com.lorbevo.music.HoffHpuxImperativeRun", DATABASE_MODE_QUERIES);
    }

    /**
     * The body runs only while AppConstants.countryCode is null, so after one success the country
     * fields stay cached for the process; a locale country that is not two letters resets the code
     * to null and the lookup repeats on the next call. If the JSON resource has no entry for the
     * code, getString throws, the exception is printed and countryData keeps its earlier value.
     */
    public final void loadCountry()
    {
        if(AppConstants.countryCode == null)
        {
            //Get the user's country code
            AppConstants.countryCode = Locale.getDefault().getCountry();

            //Keep it only if it is a two-letter code
            if (AppConstants.countryCode.length() != 2) {
                AppConstants.countryCode = null;
            } else {
                // Locale.ENGLISH keeps the lowercasing independent of the device language (a
                // Turkish locale would map 'I' to a dotless i), so the code can match the JSON
                // keys.
                AppConstants.countryCode = AppConstants.countryCode.toLowerCase(Locale.ENGLISH);

                //Get the display name of this country
                AppConstants.countryTitle = Locale.getDefault().getDisplayCountry();
                // This formatted string is the exact text of the country row, and query compares
                // the typed query against it.
                AppConstants.countryTitle = String.format(ResourceStrings.getString(getContext(),R.string.country_title_format), AppConstants.countryTitle);
                try {
                    // The resource holds a JSON object keyed by lowercase country code; for
                    // example, code "de" reads the string stored under "de".
                    JSONObject jobjcou = new JSONObject(ResourceStrings.getString(getContext(), R.string.country_data_json));
                    AppConstants.countryData = jobjcou.getString(AppConstants.countryCode);
                }
                catch (Exception e) {e.printStackTrace();}
            }
        }
    }

    /**
     * selectionArgs must hold at least one element, because its first entry is taken as the typed
     * query. Cursors with five or four columns get matching extra rows, and any other column count
     * is returned untouched.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // With suggestions turned off the method returns null, so no list is shown at all, not
        // even recent queries.
        if(!AppConstants.suggestionsEnabled)return null;
        String oldQ = selectionArgs[0];
        Cursor cursor = null;
        String jsonStr = null;
        Cursor cursor2 = null;
        try {
            cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                // Five columns are filled as format, icon, text, query and _id, so every new row
                // supplies values in that order, with null for format and icon.
                if (cursor.getColumnCount() == 5) {
                    String resultsColumnNames[] = {SearchManager.SUGGEST_COLUMN_FORMAT, SearchManager.SUGGEST_COLUMN_ICON_1,
                            SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_QUERY, "_id"};

                    // Presets are shown not only for an empty query but also when the query equals
                    // a preset label or the country title, so picking one of those rows shows the
                    // presets again instead of fetching remote matches.
                    if (oldQ== null || oldQ.length() == 0 || oldQ.equals(ResourceStrings.getString(getContext(),R.string.first_preset_suggestion)) || oldQ.equals(AppConstants.countryTitle) || oldQ.equals(ResourceStrings.getString(getContext(),R.string.second_preset_suggestion)) || oldQ.equals(ResourceStrings.getString(getContext(),R.string.third_preset_suggestion)) || oldQ.equals(ResourceStrings.getString(getContext(),R.string.fourth_preset_suggestion)) || oldQ.equals(ResourceStrings.getString(getContext(),R.string.fifth_preset_suggestion))) {

                        loadCountry();

                        cursor2 = new MatrixCursor(resultsColumnNames);
                        // Preset ids count from 0 in insertion order: with the country row the six
                        // rows get ids 0 to 5, and without it the five rows get 0 to 4.
                        int id = 0;

                        ((MatrixCursor) cursor2).addRow(new Object[]{null, null, ResourceStrings.getString(getContext(),R.string.first_preset_suggestion),
                                ResourceStrings.getString(getContext(),R.string.first_preset_suggestion), id++});
                        // The country row appears only when loadCountry found both a title and a
                        // data entry for the locale.
                        if (AppConstants.countryTitle != null && AppConstants.countryData != null) {
                            ((MatrixCursor) cursor2).addRow(new Object[]{null, null, AppConstants.countryTitle, AppConstants.countryTitle, id++});
                        }
                        ((MatrixCursor) cursor2).addRow(new Object[]{null, null, ResourceStrings.getString(getContext(),R.string.second_preset_suggestion),
                                ResourceStrings.getString(getContext(),R.string.second_preset_suggestion), id++});
                        ((MatrixCursor) cursor2).addRow(new Object[]{null, null, ResourceStrings.getString(getContext(),R.string.third_preset_suggestion),
                                ResourceStrings.getString(getContext(),R.string.third_preset_suggestion), id++});
                        ((MatrixCursor) cursor2).addRow(new Object[]{null, null, ResourceStrings.getString(getContext(),R.string.fourth_preset_suggestion),
                                ResourceStrings.getString(getContext(),R.string.fourth_preset_suggestion), id++});
                        ((MatrixCursor) cursor2).addRow(new Object[]{null, null, ResourceStrings.getString(getContext(),R.string.fifth_preset_suggestion),
                                ResourceStrings.getString(getContext(),R.string.fifth_preset_suggestion), id++});
                        // Presets come first and recent queries follow them.
                        return new MergeCursor(new Cursor[]{cursor2, cursor});
                    }
                    //append remote suggestions after the recent queries
                    int id = 1;
                    // Remote ids continue from the _id of the first recent row, read from column
                    // 4, the last one; a first row with _id 7 gives remote rows 8, 9 and so on.
                    // With no recent rows the ids start at 1.
                    if (cursor.moveToFirst()) {
                        id = cursor.getInt(4);
                        id++;
                    }

                    cursor2 = new MatrixCursor(resultsColumnNames);

                    // The typed query is URL-encoded with the charset named by a resource and
                    // appended to the suggestion endpoint; the fetch runs inside this call, so
                    // query returns only after the response arrives or fails.
                    jsonStr = NetworkUtils.fetch(
                            ResourceStrings.getString(getContext(),R.string.suggest_query_url) +
                                    URLEncoder.encode(oldQ, ResourceStrings.getString(MusicApp.getAppContext(),R.string.url_encoding)));
                    // The response must be a JSON array whose element 1 is an array of strings;
                    // for example, ["abc",["abc live","abc remix"]] adds two rows. Any other shape
                    // throws and leads to the fallback below.
                    JSONArray jArray = new JSONArray(jsonStr);
                    JSONArray joArray = (JSONArray) jArray.get(1);
                    for (int i = 0; i < joArray.length(); i++) {
                        ((MatrixCursor) cursor2).addRow(new Object[]{null, null, joArray.getString(i), joArray.getString(i), id++});
                    }

                    // Unlike the preset case, recent queries stay on top and the remote rows
                    // follow them.
                    return new MergeCursor(new Cursor[]{cursor, cursor2});
                }
                else if (cursor.getColumnCount() == 4) {
                    // The four-column layout is the one above without the icon column, so _id sits
                    // at column 3 and every row has one null fewer.
                    String resultsColumnNames[] = {SearchManager.SUGGEST_COLUMN_FORMAT,
                            SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_QUERY, "_id"};

                    if (oldQ== null || oldQ.length() == 0 || oldQ.equals(ResourceStrings.getString(getContext(),R.string.first_preset_suggestion)) || oldQ.equals(AppConstants.countryTitle) || oldQ.equals(ResourceStrings.getString(getContext(),R.string.second_preset_suggestion)) || oldQ.equals(ResourceStrings.getString(getContext(),R.string.third_preset_suggestion)) || oldQ.equals(ResourceStrings.getString(getContext(),R.string.fourth_preset_suggestion)) || oldQ.equals(ResourceStrings.getString(getContext(),R.string.fifth_preset_suggestion))) {

                        loadCountry();

                        cursor2 = new MatrixCursor(resultsColumnNames);
                        int id = 0;

                        ((MatrixCursor) cursor2).addRow(new Object[]{null, ResourceStrings.getString(getContext(),R.string.first_preset_suggestion),
                                ResourceStrings.getString(getContext(),R.string.first_preset_suggestion), id++});
                        if (AppConstants.countryTitle != null && AppConstants.countryData != null) {
                            ((MatrixCursor) cursor2).addRow(new Object[]{null, AppConstants.countryTitle, AppConstants.countryTitle, id++});
                        }
                        ((MatrixCursor) cursor2).addRow(new Object[]{null, ResourceStrings.getString(getContext(),R.string.second_preset_suggestion),
                                ResourceStrings.getString(getContext(),R.string.second_preset_suggestion), id++});
                        ((MatrixCursor) cursor2).addRow(new Object[]{null, ResourceStrings.getString(getContext(),R.string.third_preset_suggestion),
                                ResourceStrings.getString(getContext(),R.string.third_preset_suggestion), id++});
                        ((MatrixCursor) cursor2).addRow(new Object[]{null, ResourceStrings.getString(getContext(),R.string.fourth_preset_suggestion),
                                ResourceStrings.getString(getContext(),R.string.fourth_preset_suggestion), id++});
                        ((MatrixCursor) cursor2).addRow(new Object[]{null, ResourceStrings.getString(getContext(),R.string.fifth_preset_suggestion),
                                ResourceStrings.getString(getContext(),R.string.fifth_preset_suggestion), id++});
                        return new MergeCursor(new Cursor[]{cursor2, cursor});
                    }
                    //append remote suggestions after the recent queries
                    int id = 1;
                    if (cursor.moveToFirst()) {
                        id = cursor.getInt(3);
                        id++;
                    }

                    cursor2 = new MatrixCursor(resultsColumnNames);

                    jsonStr = NetworkUtils.fetch(
                            ResourceStrings.getString(getContext(),R.string.suggest_query_url) +
                                    URLEncoder.encode(oldQ, ResourceStrings.getString(MusicApp.getAppContext(),R.string.url_encoding)));
                    JSONArray jArray = new JSONArray(jsonStr);
                    JSONArray joArray = (JSONArray) jArray.get(1);
                    for (int i = 0; i < joArray.length(); i++) {
                        ((MatrixCursor) cursor2).addRow(new Object[]{null, joArray.getString(i), joArray.getString(i), id++});
                    }

                    return new MergeCursor(new Cursor[]{cursor, cursor2});
                }
                else
                {
                    // Unknown column layouts are passed through without extra rows.
                    return cursor;
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            // The partly used cursor is closed before a fresh one is requested, so only the cursor
            // returned below stays open.
            if (cursor != null) cursor.close();
        }
        // This line is reached after an exception, or when the first super.query returned null, in
        // which case the superclass is asked a second time; either way only recent queries come
        // back.
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
