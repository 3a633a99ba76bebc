/*
 * Looks up a title in a remote catalogue and keeps the first result whose artist words, and for
 * short artist lists also name words, all occur in the lower-cased title-plus-artist phrase. The
 * constructor does all of the work: it fetches through HttpHelper, parses the JSON, scans the
 * results and fills the fields. The getters and formatTemplate only read those fields afterwards.
 * Any exception, an empty count or no accepted result leaves matched false, so callers check
 * isMatched before using the other values.
 */
package com.lorbevo.music;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TrackMatch {
    TrackMatch(String title, String artist) {
        JSONObject results;
        JSONArray trackResults;
        JSONObject trackResult;

        String cleanedTitle = AppUtils.cleanTitle(title, true, false);

        // title must be non-null, since it is lower-cased here; a null artist adds nothing after
        // the title.
        String searchPhrase = title.toLowerCase(Locale.ENGLISH)
                + ((artist != null) ? AppConfig.WORD_SEPARATOR + artist.toLowerCase(Locale.ENGLISH) : AppConfig.TEXT_PREFIX);

        String searchUrl = ResourceStrings.get(AppUtils.getAppContext(), 2131952431) + cleanedTitle;

        try {
            String response;
            if ((response = HttpHelper.fetchString(searchUrl)) == null) return;
            String jsonResponseString = response;

            results = new JSONObject(jsonResponseString);
            // A zero count field ends the search with every field null and matched false.
            if (results.getInt(ResourceStrings.get(AppUtils.getAppContext(), 2131952268)) == 0) {
                this.title = null;
                this.artist = null;
                this.id = null;
                return;
            }
            String match = ResourceStrings.get(AppUtils.getAppContext(), 2131952359);
            trackResults = results.getJSONArray(ResourceStrings.get(AppUtils.getAppContext(), 2131952545));
            for (int i = 0; i < trackResults.length(); i++) {
                trackResult = trackResults.getJSONObject(i);
                String[] artistParts = AppUtils.normalizeText(trackResult.getString(ResourceStrings.get(AppUtils.getAppContext(), 2131952009))).split(AppConfig.WORD_SEPARATOR);
                this.matched = true;
                // A sole result skips the artist-word check; its name words are still checked when
                // the artist has at most two parts.
                if (trackResults.length() > 1) {
                    for (String s : artistParts) {
                        // Words equal to the match string are exempt; every other word only has to
                        // appear as a substring, so "art" passes inside "heart".
                        if (!s.equals(match) && !searchPhrase.contains(s)) {
                            this.matched = false;
                            break;
                        }
                    }
                }
                if (this.matched) {
                    // Name words are checked only when the artist split into at most two parts;
                    // longer artist lists skip this check.
                    if (artistParts.length <= 2) {
                        String[] nameParts = AppUtils.normalizeText(trackResult.getString(ResourceStrings.get(AppUtils.getAppContext(), 2131951945))).split(AppConfig.WORD_SEPARATOR);
                        for (String s : nameParts) {
                            if (!s.equals(match) && !searchPhrase.contains(s)) {
                                this.matched = false;
                                break;
                            }
                        }
                    }
                    if (this.matched) {
                        this.title = trackResult.getString(ResourceStrings.get(AppUtils.getAppContext(), 2131951945));
                        this.artist = trackResult.getString(ResourceStrings.get(AppUtils.getAppContext(), 2131952009));
                        this.id = trackResult.getString(ResourceStrings.get(AppUtils.getAppContext(), 2131952222));
                        this.template = trackResult.getString(ResourceStrings.get(AppUtils.getAppContext(), 2131951640));
                        this.matched = true;
                        return;
                    }
                }
            }
        } catch (JSONException e) { this.matched = false; e.printStackTrace(); }
        catch (Exception | Error e) { this.matched = false; e.printStackTrace(); }
        catch (Throwable e) { this.matched = false; e.printStackTrace(); }
    }

    String formatTemplate(int size) {
        // When the StringUtils.f check on template passes, each placeholder becomes size, a
        // separator and size again, so 300 yields "300", the separator and "300"; otherwise it
        // returns null.
        if (StringUtils.f(template)) return template.replace(ResourceStrings.get(AppUtils.getAppContext(), 2131952066), String.valueOf(size) + ResourceStrings.get(AppUtils.getAppContext(), 2131951914) + size);
        return null;
    }

    private String title = null;
    private String artist = null;
    private String id = null;
    private boolean matched = false;
    private String template = null;

    String getId() { return id; }
    String getTitle() { return title; }
    String getArtist() { return artist; }
    boolean isMatched() { return matched; }
}
