/*
 * Supplies search-box suggestions by extending Android's recent-queries provider. Each query reads
 * saved history from the superclass; when the typed text is empty or equals one of a fixed set of
 * entries, those entries are placed ahead of the history, and otherwise phrases fetched over HTTP
 * as JSON are appended after it. The fixed set can include a localized country entry, whose values
 * setupCountrySuggestion computes once and caches in Globals. If an exception is thrown, the
 * result falls back to the plain history cursor.
 */
package com.lorbevo.music;

import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionsProvider extends SearchRecentSuggestionsProvider {
    public SuggestionsProvider() {
        // The authority and mode must match those used when queries are saved through
        // SearchRecentSuggestions, or the stored rows will not line up with the columns read back
        // here.
        setupSuggestions("com.lorbevo.music.PublishingJackDevicesFoundationAgatha", DATABASE_MODE_QUERIES);
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Returning null gives the search UI no suggestions at all, so history is hidden too.
        if (!Globals.option_suggestions) {
            return null;
        }
        // The search framework passes the typed text as the first selection argument.
        String query = selectionArgs[0];
        Cursor mCursor = null;
        try {
            mCursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            boolean moved;
            int nbRow;
            if (mCursor != null) {
                // This history layout includes an icon column, so _id sits at index 4 and every
                // added row carries a null icon to keep the same column order for MergeCursor.
                if (mCursor.getColumnCount() == 5) {
                    // An empty query, or one that is already a fixed entry, shows the fixed menu
                    // instead of calling the network.
                    if (query == null || query.length() == 0
                            || query.equals(EncryptedStrings.get(getContext(), R.string.RecognizingSoftwarerelatedTinyPrincipleAnswer))
                            || query.equals(Globals.country)
                            || query.equals(EncryptedStrings.get(getContext(), R.string.TapeIdcClcwebLike))
                            || query.equals(EncryptedStrings.get(getContext(), R.string.OneofakindCryBegin))
                            || query.equals(EncryptedStrings.get(getContext(), R.string.BushGerardActivateGarlandHorst))
                            || query.equals(EncryptedStrings.get(getContext(), R.string.SeptemberAidsRewiring))) {
                        // Runs before Globals.country is read below, because the country row
                        // depends on values this call caches.
                        setupCountrySuggestion();
                        MatrixCursor cursorCustom2 = new MatrixCursor(new String[]{"suggest_format", "suggest_icon_1", "suggest_text_1", "suggest_intent_query", "_id"});
                        cursorCustom2.addRow(new Object[]{null, null, EncryptedStrings.get(getContext(), R.string.RecognizingSoftwarerelatedTinyPrincipleAnswer), EncryptedStrings.get(getContext(), R.string.RecognizingSoftwarerelatedTinyPrincipleAnswer), 0});
                        String country = Globals.country;
                        int baseId = 1;
                        // The country row is offered only when the URL lookup in
                        // setupCountrySuggestion succeeded; otherwise url_by_country stays null
                        // and the row is skipped.
                        if (country != null && Globals.url_by_country != null) {
                            cursorCustom2.addRow(new Object[]{(Object)null, (Object)null, Globals.country, Globals.country, 1});
                            baseId = 2;
                        }

                        // With the country row, ids run 0,1,2,3,4,5; without it they run
                        // 0,1,2,3,4.
                        int secondId = baseId + 1;
                        cursorCustom2.addRow(new Object[]{null, null, EncryptedStrings.get(this.getContext(), R.string.TapeIdcClcwebLike), EncryptedStrings.get(this.getContext(), R.string.TapeIdcClcwebLike), baseId});
                        cursorCustom2.addRow(new Object[]{null, null, EncryptedStrings.get(this.getContext(), R.string.OneofakindCryBegin), EncryptedStrings.get(this.getContext(), R.string.OneofakindCryBegin), secondId});
                        int thirdId = secondId + 1;
                        cursorCustom2.addRow(new Object[]{null, null, EncryptedStrings.get(this.getContext(), R.string.BushGerardActivateGarlandHorst), EncryptedStrings.get(this.getContext(), R.string.BushGerardActivateGarlandHorst), thirdId});
                        cursorCustom2.addRow(new Object[]{null, null, EncryptedStrings.get(this.getContext(), R.string.SeptemberAidsRewiring), EncryptedStrings.get(this.getContext(), R.string.SeptemberAidsRewiring), thirdId + 1});
                        // Fixed entries come first, then history.
                        return new MergeCursor(new Cursor[]{cursorCustom2, mCursor});
                    } else {
                        // moved是否成功移到结果集的首行
                        nbRow = 1;
                        moved =mCursor.moveToFirst();
                        if (moved) {
                            // Remote rows are numbered after the first history row's _id; if that
                            // row has _id 7, nbRow becomes 8 and the fetched rows get ids 8, 9 and
                            // so on. An empty history leaves nbRow at 1.
                            nbRow += mCursor.getInt(4);
                        }

                        Cursor cursorCustom;
                        MatrixCursor cursorCustom4;

                        cursorCustom4 = new MatrixCursor(new String[]{"suggest_format", "suggest_icon_1", "suggest_text_1", "suggest_intent_query", "_id"});
                        // The request URL is a prefix from resources followed by the query,
                        // URL-encoded with a charset name also read from resources.
                        String json = HttpHelper.get(EncryptedStrings.get(getContext(), R.string.JobNauduLetters) + URLEncoder.encode(query, EncryptedStrings.get(App.appContext, R.string.AutomaticKnoxPentium)));
                        // The response must be a JSON array whose element at index 1 is an array
                        // of strings, e.g. ["ab",["abc","abd"]] gives two rows; any other shape
                        // throws and lands in the catch.
                        JSONArray jsonA = ((JSONArray) new JSONArray((String) json).get(1));
                        int i = 0;
                        while (i < jsonA.length()) {
                            // Each phrase is both the shown text and the query submitted when it
                            // is picked.
                            cursorCustom4.addRow(new Object[]{null, null, jsonA.getString(i), jsonA.getString(i), nbRow + i});
                            ++i;
                        }
                        cursorCustom = cursorCustom4;
                        // Here history stays on top and remote phrases follow.
                        return new MergeCursor(new Cursor[]{mCursor, cursorCustom});
                    }
                } else if (mCursor.getColumnCount() == 4) {

                    // Same logic for a history layout without the icon column, where _id is at
                    // index 3.
                    if (query == null || query.length() == 0
                            || query.equals(EncryptedStrings.get(getContext(), R.string.RecognizingSoftwarerelatedTinyPrincipleAnswer))
                            || query.equals(Globals.country)
                            || query.equals(EncryptedStrings.get(getContext(), R.string.TapeIdcClcwebLike))
                            || query.equals(EncryptedStrings.get(getContext(), R.string.OneofakindCryBegin))
                            || query.equals(EncryptedStrings.get(getContext(), R.string.BushGerardActivateGarlandHorst))
                            || query.equals(EncryptedStrings.get(getContext(), R.string.SeptemberAidsRewiring))) {
                        setupCountrySuggestion();
                        MatrixCursor cursorCustom2 = new MatrixCursor(new String[]{"suggest_format", "suggest_text_1", "suggest_intent_query", "_id"});
                        cursorCustom2.addRow(new Object[]{null, EncryptedStrings.get(getContext(), R.string.RecognizingSoftwarerelatedTinyPrincipleAnswer), EncryptedStrings.get(getContext(), R.string.RecognizingSoftwarerelatedTinyPrincipleAnswer), 0});
                        String country = Globals.country;
                        int baseId = 1;

                        if (country != null && Globals.url_by_country != null) {
                            cursorCustom2.addRow(new Object[]{null, Globals.country, Globals.country, 1});
                            baseId = 2;
                        }

                        int secondId = baseId + 1;
                        cursorCustom2.addRow(new Object[]{null, EncryptedStrings.get(this.getContext(), R.string.TapeIdcClcwebLike), EncryptedStrings.get(this.getContext(), R.string.TapeIdcClcwebLike), baseId});

                        cursorCustom2.addRow(new Object[]{null, EncryptedStrings.get(this.getContext(), R.string.OneofakindCryBegin), EncryptedStrings.get(this.getContext(), R.string.OneofakindCryBegin), secondId});
                        int thirdId = secondId + 1;
                        cursorCustom2.addRow(new Object[]{null, EncryptedStrings.get(this.getContext(), R.string.BushGerardActivateGarlandHorst), EncryptedStrings.get(this.getContext(), R.string.BushGerardActivateGarlandHorst), thirdId});

                        cursorCustom2.addRow(new Object[]{null, EncryptedStrings.get(this.getContext(), R.string.SeptemberAidsRewiring), EncryptedStrings.get(this.getContext(), R.string.SeptemberAidsRewiring), thirdId + 1});
                        return new MergeCursor(new Cursor[]{cursorCustom2, mCursor});
                    } else {
                        // moved是否成功移到结果集的首行
                        nbRow = 1;
                        moved =mCursor.moveToFirst();
                        if (moved) {
                            nbRow += mCursor.getInt(3);
                        }

                        Cursor cursorCustom;
                        MatrixCursor cursorCustom4;

                        cursorCustom4 = new MatrixCursor(new String[]{"suggest_format", "suggest_text_1", "suggest_intent_query", "_id"});
                        String json = HttpHelper.get(EncryptedStrings.get(getContext(), R.string.JobNauduLetters) + URLEncoder.encode(query, EncryptedStrings.get(App.appContext, R.string.AutomaticKnoxPentium)));
                        JSONArray jsonA = ((JSONArray) new JSONArray((String) json).get(1));
                        int i = 0;
                        while (i < jsonA.length()) {
                            cursorCustom4.addRow(new Object[]{null, jsonA.getString(i), jsonA.getString(i), nbRow + i});
                            ++i;
                        }
                        cursorCustom = cursorCustom4;
                        return new MergeCursor(new Cursor[]{mCursor, cursorCustom});
                    }
                }

                // Any other column layout is returned unchanged.
                return mCursor;
            }
        } catch (Exception e) {
            // Network or JSON failures are swallowed so typing still works; the history cursor is
            // closed before a fresh one is requested below.
            e.printStackTrace();
            if (mCursor != null) {
                mCursor.close();
            }
        }

        // Reached after an exception or when the first history query returned null, so the caller
        // gets at least the plain history.
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Computes the country entry once; later calls return at once while Globals.countryCode is
     * set.
     */
    public final void setupCountrySuggestion() {
        if (Globals.countryCode != null) {
            return;
        } else {
            Globals.countryCode = Locale.getDefault().getCountry();
            // Only a two-letter region code is used; anything else, such as an empty code, resets
            // the field to null so the next call tries again.
            if (Globals.countryCode.length() != 2) {
                Globals.countryCode = null;
            } else {
                // Lowercasing with Locale.ENGLISH avoids locale-specific case rules, such as the
                // Turkish dotless i, changing the lookup key.
                Globals.countryCode = Globals.countryCode.toLowerCase(Locale.ENGLISH);
                Globals.country = Locale.getDefault().getDisplayCountry();
                // The display name is inserted into a format string from resources, and the result
                // is the text shown and matched in query.
                Globals.country = String.format(EncryptedStrings.get(this.getContext(), R.string.DecodesTechnologyWindowsSameSector), Globals.country);
                try {
                    // A missing key makes getString throw, which leaves url_by_country null while
                    // countryCode and country stay set, so the country row is never offered but
                    // the code is not looked up again.
                    Globals.url_by_country = new JSONObject(EncryptedStrings.get(this.getContext(), R.string.CylindersHampshireDecodes)).getString(Globals.countryCode);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
