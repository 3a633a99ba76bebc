/*
 * Checks, off the UI thread, whether a format fetch succeeds for one sample video whose id and
 * link host come from string resources, and reports the Boolean result to a FormatCheckCallback.
 * onStarted runs before the background work and onFinished after it, both on the UI thread. The
 * Context is held weakly; execute needs at least one Integer, since params[0] is passed to fetch.
 */
package com.lorbevo.music;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

class FormatCheckTask extends AsyncTask<Integer, Void, Boolean> {

    private final WeakReference contextRef;
    private final FormatCheckCallback resultCallback;

    FormatCheckTask(Context context, FormatCheckCallback resultCallback) {
        this.contextRef = new WeakReference(context);
        this.resultCallback = resultCallback;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {

        // Create a sample media object
        VideoItem testMedia = new VideoItem(StringProvider.get((Context) contextRef.get(), R.string.prefetch_test_default_video));
        // The link is the host string with the sample id appended; if the weak Context was
        // collected, get() yields null here.
        testMedia.videoLink = StringProvider.get((Context) contextRef.get(), R.string.youtube_video_url_host) + testMedia.id;

        // Test its media format retrieval
        return new FormatFetcher(testMedia, (Context) contextRef.get(), true).fetch(params[0]);
    }

    @Override
    protected void onPostExecute(Boolean formatFound) {
        super.onPostExecute(formatFound);
        resultCallback.onFinished(formatFound, true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        resultCallback.onStarted();
    }
}
