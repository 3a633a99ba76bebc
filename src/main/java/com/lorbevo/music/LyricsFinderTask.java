/*
 * Looks up lyrics for one query in the background. onPreExecute reports the start, then
 * doInBackground turns the query into a search string and fetchLyrics has a WebView on the main
 * thread load a page. Meanwhile the worker thread waits up to LOAD_TIMEOUT_MS for that page's
 * HTML, which is handed over through a one-slot array and a shared lock object that a JavaScript
 * interface method fills and notifies. onPostExecute then reports lyrics with a source text, or
 * reports nothing found for a null or blank result.
 */
package com.lorbevo.music;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.text.HtmlCompat;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class LyricsFinderTask extends AsyncTask<String, Void, String[]> {

    interface LyricsFinderAsyncListener {
        void onFetchStarted();
        void onLyricsFound(String lyrics, String lyricPublisher);
        void onLyricsNotFound();
    }

    private final LyricsFinderAsyncListener listener;

    /**
     * 30 000 ms; it bounds both the worker's wait and the delayed clean-up of a WebView that never
     * hands back its HTML.
     */
    private static final long LOAD_TIMEOUT_MS = 30 * 1000;

    LyricsFinderTask(LyricsFinderAsyncListener listener) {
        this.listener = listener;
    }

    private String[] fetchLyrics(String searchString) {
        try {
            // The page is loaded in a WebView on the main thread; this thread waits until its HTML is handed back.
            final String url = searchString
                    + AppConstants.SEPARATOR
                    + AppStrings.get(AppUtils.getAppContext(), 2131952244);

            final String[] html = new String[1];
            final Object lock = new Object();
            final Handler mainLooperHandler = new Handler(Looper.getMainLooper());

            mainLooperHandler.post(() -> loadLyricsPage(mainLooperHandler, lock, html, url));

            // The wait is bounded, so a page that never hands its HTML back ends in "not found".
            synchronized (lock) {
                try {
                    lock.wait(LOAD_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A null value means no HTML reached this thread, for example when the wait was
            // interrupted or timed out. The task then reports that nothing was found.
            if (html[0] != null) {
                final Element data = Jsoup.a(html[0]);
                final StringBuilder sb = new StringBuilder();
                // Each entry's text is followed by a <br>, which HtmlCompat turns into a line
                // break when the joined markup becomes plain text.
                final String br = new String(new char[] { '<', 'b', 'r', '>' });
                Elements lyrics = data.O0(AppStrings.get(AppUtils.getAppContext(), 2131952246));
                for (int i = 0; i < lyrics.size(); ++i) {
                    sb.append(lyrics.get(i).B0());
                    sb.append(br);
                }

                String lyricsStr = HtmlCompat.fromHtml(sb.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
                String candidate1 = data.O0(AppStrings.get(AppUtils.getAppContext(), 2131951851)).l().T0();
                String candidate2 = data.O0(AppStrings.get(AppUtils.getAppContext(), 2131951812)).l().T0();
                // The second element joins the two candidate strings with PART_SEPARATOR.
                return new String[] { lyricsStr, candidate1 + AppConstants.PART_SEPARATOR + candidate2 };
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Must run on the main thread, where the WebView is created and used. JavaScript is enabled,
     * and each time a page finishes, a second fixed URL is loaded 500 ms later.
     */
    private void loadLyricsPage(Handler mainLooperHandler, Object lock, String[] html, String url) {
        final WebView[] ds = new WebView[1];
        ds[0] = new WebView(AppUtils.getAppContext());
        ds[0].getSettings().setJavaScriptEnabled(true);
        ds[0].setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mainLooperHandler.postDelayed(() -> {
                    if (view != null) {
                        view.loadUrl(AppStrings.get(AppUtils.getAppContext(), 2131951975));
                    }
                }, 500);
            }
        });

        ds[0].addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void processHTML(String result) {
                synchronized (lock) {
                    html[0] = result;
                    lock.notify(); // free lock
                }
                mainLooperHandler.postDelayed(ds[0]::destroy, 3 * 1000); // Destroy after 3 seconds
            }
        }, StringUtils.a(AppStrings.get(AppUtils.getAppContext(), 2131952166)));
        // The loaded address is a fixed prefix string followed by the query url.
        ds[0].loadUrl(AppStrings.get(AppUtils.getAppContext(), 2131951994) + url);
        // A page that never hands its HTML back is destroyed once the fetching thread stops waiting.
        mainLooperHandler.postDelayed(() -> {
            synchronized (lock) {
                // Checking html under lock keeps this clean-up from destroying a WebView that did
                // return its HTML; that one is destroyed by the 3-second post in processHTML.
                if (html[0] == null) ds[0].destroy();
            }
        }, LOAD_TIMEOUT_MS);
    }

    @Override
    protected String[] doInBackground(String... params) {
        try {
            // Only params[0] is used; an exception here, including one from a missing parameter,
            // ends as null, which onPostExecute reports as not found.
            final String searchString = AppUtils.toSearchQuery(params[0], false, true);
            return fetchLyrics(searchString);
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String[] result) {
        // fetchLyrics returns only null or a two-element array, so the length check holds for
        // every non-null result. Lyrics that are empty or whitespace after replacing
        // PART_SEPARATOR with REPLACEMENT count as not found, so a first element of "  " calls
        // onLyricsNotFound.
        if (result == null || (result.length == 2 && result[0].replace(AppConstants.PART_SEPARATOR,
                AppConstants.REPLACEMENT).trim()
                .length() == 0))
            listener.onLyricsNotFound();
        else
            listener.onLyricsFound(result[0], result[1]);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onFetchStarted();
        super.onPreExecute();
    }
}
