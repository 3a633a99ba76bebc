/*
 * Looks up a song's metadata in a JSON search service while constructing, and stores the first
 * acceptable result in the public fields. The query is built from the artist only; the track only
 * joins the lowercased text that result words are matched against. isSucceed is true only when a
 * result was accepted. A failed request, a parse error or an empty result list leaves it false.
 */
package com.lorbevo.music;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SongInfo {
    public String songArtist, songName, songAlbum, artworkUrl;
    public boolean isSucceed;

    public SongInfo(String artist, String track) {
        songArtist = null;
        songName = null;
        songAlbum = null;
        isSucceed = false;
        artworkUrl = null;
        String trackSearch = App.normaliseTitleForSearch(artist, true, false);
        // For example, artist "Foo" and track "Bar Baz" give "foo bar baz"; with a null track the
        // text is just "foo".
        track = artist.toLowerCase(Locale.ENGLISH) + (track != null ? " " + track.toLowerCase(Locale.ENGLISH) : "");
        String url = EncryptedStrings.get(App.appContext, R.string.song_search_url) + trackSearch;
        try {
            String src = HttpHelper.get(url);
            if (src == null)
                return;
            JSONObject sourceObj = new JSONObject(src);
            // A result count of zero leaves every field null and isSucceed false.
            if (sourceObj.getInt(EncryptedStrings.get(App.appContext, R.string.json_result_count)) == 0) {
                songArtist = null;
                songName = null;
                songAlbum = null;
            } else {
                String skipWord = EncryptedStrings.get(App.appContext, R.string.song_skip_word);
                JSONArray arr = sourceObj.getJSONArray(EncryptedStrings.get(App.appContext, R.string.json_results));
                // A result is accepted only when every word of its name (and of its artist for short names) occurs in the query
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    String s = App.normaliseTitleForPureChars(obj.getString(EncryptedStrings.get(App.appContext, R.string.json_track_name)));
                    String[] split = s.split(" ");
                    // Each result starts as accepted and is rejected by the first word that fails.
                    isSucceed = true;
                    // With a single result the name check is skipped, so that result is judged
                    // only by the artist check below.
                    if (arr.length() > 1)
                        for (String str : split) {
                            // contains is a substring test, so a word "bar" also passes against
                            // "foo barbaz"; words equal to skipWord are ignored.
                            if (!str.equals(skipWord) && !track.contains(str)) {
                                isSucceed = false;
                                break;
                            }
                        }
                    if (isSucceed) {
                        // For names of one or two words, the artist name's words must also occur
                        // in the query text.
                        if (split.length <= 2)
                            for (String str : App.normaliseTitleForPureChars(obj.getString(EncryptedStrings.get(App.appContext, R.string.json_artist_name))).split(" ")) {
                                if (!str.equals(skipWord) && !track.contains(str)) {
                                    isSucceed = false;
                                    break;
                                }
                            }
                        // Leaving the loop without this break means the last result was rejected,
                        // so isSucceed ends false.
                        if (isSucceed) {
                            songArtist = obj.getString(EncryptedStrings.get(App.appContext, R.string.json_artist_name));
                            songName = obj.getString(EncryptedStrings.get(App.appContext, R.string.json_track_name));
                            songAlbum = obj.getString(EncryptedStrings.get(App.appContext, R.string.json_album_name));
                            artworkUrl = obj.getString(EncryptedStrings.get(App.appContext, R.string.json_artwork_url));
                            isSucceed = true;
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Fields assigned before a failing getString keep their values, so only isSucceed says
            // whether they form a match.
            isSucceed = false;
            e.printStackTrace();
        } catch (Exception ignored) {
            isSucceed = false;
            ignored.printStackTrace();
        } catch (Throwable throwable) {
            isSucceed = false;
            throwable.printStackTrace();
        }
    }

    /**
     * Replaces the default size text in the artwork URL with size, separator, size; for example,
     * 600 gives "600" + separator + "600". Returns null when the artwork URL is null or empty.
     */
    public String getArtworkUrlCustomSized(int size) {
        if (StringUtils.isNotEmpty(artworkUrl))
            return artworkUrl.replace(EncryptedStrings.get(App.appContext, R.string.artwork_default_size), size + EncryptedStrings.get(App.appContext, R.string.artwork_size_separator) + size);
        else
            return null;
    }
}
