/*
 * Looks up lyrics for a title off the main thread. It fetches a search page, takes the first regex
 * match as the item link, song and artist, then posts to that link and collects the text of each
 * marked line. The listener hears onLyricsLoading before the work. Afterwards it gets either
 * onLyricsFetched, with the lyrics and an "artist separator song" title, or onLyricsNotFound.
 */
package com.lorbevo.music;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LyricsFinderAsync extends AsyncTask<String, Void, String[]> {
    @SuppressLint({"StaticFieldLeak"})
    public final LyricsFinderAsyncListener listener;

    public LyricsFinderAsync(LyricsFinderAsyncListener listener) {
        this.listener = listener;
    }

    /**
     * Any failure, including a null page, no regex match or an empty item page, leaves result
     * null.
     */
    public String[] doInBackground(String... strings) {
        String[] result = null;
        try {
            String title = App.normaliseTitleForSearch(strings[0], false, true);
            String searchLink = EncryptedStrings.get(App.appContext, R.string.lyrics_base_url) + EncryptedStrings.get(App.appContext, R.string.lyrics_search_path) + EncryptedStrings.get(App.appContext, R.string.lyrics_search_query) + title;
            String searchSource = HttpHelper.get(searchLink);

            if (searchSource != null) {
                Pattern urlPattern = Pattern.compile(EncryptedStrings.get(App.appContext, R.string.lyrics_result_pattern));
                Matcher urlMatcher = urlPattern.matcher(searchSource);

                if (urlMatcher.find()) {
                    // Capture groups 1, 2 and 3 of the result pattern are taken as the item path,
                    // the song and the artist.
                    String url = urlMatcher.group(1);
                    String song = urlMatcher.group(2);
                    String artist = urlMatcher.group(3);

                    // The item path is appended to the same base URL that the search used.
                    String itemSource = HttpHelper.post(EncryptedStrings.get(App.appContext, R.string.lyrics_base_url) + url, null, null);

                    if (itemSource != null && !itemSource.equals("")) {
                        StringBuilder lyricsBuilder = new StringBuilder();
                        String rawSource = itemSource;

                        // Each marker starts a lyrics line; the text runs from the tag's end to the next tag
                        while (rawSource.contains(EncryptedStrings.get(App.appContext, R.string.lyrics_line_marker))) {
                            rawSource = rawSource.substring(rawSource.indexOf(EncryptedStrings.get(App.appContext, R.string.lyrics_line_marker)));
                            // Skips past the next Globals.symGT, so the line's text starts after
                            // the tag closes.
                            rawSource = rawSource.substring(rawSource.indexOf(Globals.symGT) + 1);
                            // If no Globals.symLT follows, substring throws, and the catch below
                            // leaves result null.
                            lyricsBuilder.append(rawSource.substring(0, rawSource.indexOf(Globals.symLT))).append("\n");
                        }

                        lyricsBuilder.append("\n").append("\n");
                        result = new String[]{lyricsBuilder.toString(), artist + " " + EncryptedStrings.get(App.appContext, R.string.lyrics_title_separator) + " " + song};
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void onPostExecute(String[] s) {
        // Lyrics made only of newlines and spaces count as not found; for example, markers with
        // empty text yield only newlines plus the two trailing ones, which trims to nothing.
        if (s == null || (s.length == 2 && s[0].replace("\n", "").trim().length() == 0)) {
            this.listener.onLyricsNotFound();
        } else {
            this.listener.onLyricsFetched(s[0], s[1]);
        }
        super.onPostExecute(s);
    }

    public void onPreExecute() {
        this.listener.onLyricsLoading();
        super.onPreExecute();
    }

    public interface LyricsFinderAsyncListener {

        void onLyricsFetched(String lyrics, String title);

        void onLyricsNotFound();

        void onLyricsLoading();
    }
}
