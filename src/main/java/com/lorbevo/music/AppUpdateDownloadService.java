/*
 * Downloads an update package from a fixed URL into a local file and reports progress through
 * local broadcasts on one action. onHandleIntent runs on the IntentService worker thread and calls
 * download() up to three times, stopping at the first success. download() sends a start broadcast
 * and follows at most one redirect. It then streams the body to disk in 1 KB chunks, broadcasting
 * each new whole percentage, and ends with a finish broadcast at progress 100.
 */
package com.lorbevo.music;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdateDownloadService extends IntentService {
    /**
     * Counts failed download attempts; onHandleIntent stops retrying once this reaches 3.
     */
    public int numberOfRetry;

    public AppUpdateDownloadService() {
        super(AppConstants.strBanned_service_constructor);
        numberOfRetry = 0;
    }

    public final void download() throws IOException {
        int nNotifyProgress = -1, percentage;
        // notify
        Intent localIntent = new Intent(AppStrings.get(this, R.string.update_download_action));
        localIntent.putExtra(AppStrings.get(this, R.string.extra_action), 7366);
        localIntent.putExtra(AppStrings.get(this, R.string.extra_progress), 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

        URL url = new URL(AppStrings.get(this, R.string.update_download_url));
        HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
        httpConnection.setConnectTimeout(10000);
        httpConnection.setReadTimeout(20000);
        // getResponseCode connects implicitly, so the status is known before any body is read.
        int responseCode = httpConnection.getResponseCode();
        boolean redirectFlag = responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER;
        // HttpURLConnection already follows same-protocol redirects on its own, so this branch
        // mainly sees cross-protocol ones; one hop is handled, and the timeouts are set again
        // because they belong to each connection object.
        if (redirectFlag) {
            // get redirect url from the header field
            String newUrl = httpConnection.getHeaderField(AppStrings.get(this, R.string.redirect_header));
            httpConnection = (HttpURLConnection) new URL(newUrl).openConnection();
            // connect again
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
        }
        // connect() is ignored on a connection that getResponseCode already opened; for the
        // redirect target it opens the new connection.
        httpConnection.connect();
        int fileLength = httpConnection.getContentLength();

        InputStream input = new BufferedInputStream(httpConnection.getInputStream());
        File file = new File(AppUtils.getPathForDownloadYT3App(this));
        OutputStream output = new FileOutputStream(file);

        byte[] data = new byte[1024];
        long total = 0;
        int count2 = 0;
        while ((count2 = input.read(data)) != -1) {
            total += count2;
            // publishing the progress....
            percentage = (int) (total * 100 / fileLength);
            if (nNotifyProgress != percentage) {
                int minPercentageBackwardStep = -50;
                int backwardStep = percentage - 1;
                // The test passes only for percentage >= -49, so when the length is unknown (-1) a
                // first 1024-byte read gives -102400 and no progress broadcast goes out, while
                // bytes are still written.
                if (minPercentageBackwardStep <= backwardStep) {
                    // notify downloading
                    localIntent = new Intent(AppStrings.get(this, R.string.update_download_action));
                    localIntent.putExtra(AppStrings.get(this, R.string.extra_action), 7344);
                    localIntent.putExtra(AppStrings.get(this, R.string.extra_progress), percentage);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
                }

                nNotifyProgress = percentage;
            }

            output.write(data, 0, count2);
        }

        output.flush();
        output.close();
        input.close();
        // notify finished
        localIntent = new Intent(AppStrings.get(this, R.string.update_download_action));
        localIntent.putExtra(AppStrings.get(this, R.string.extra_action), 7361);
        localIntent.putExtra(AppStrings.get(this, R.string.extra_progress), 100);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // Any exception from download() counts as one failure: failures 1 and 2 broadcast 7322 and
        // loop again, and the third broadcasts 7333 and ends the loop, each with progress 0.
        while (numberOfRetry < 3) {
            try {
                download();
                break;
            } catch (Exception e) {
                numberOfRetry++;
                // notify error -----------------------------------
                Intent localIntent = new Intent(AppStrings.get(this, R.string.update_download_action));
                localIntent.putExtra(AppStrings.get(this, R.string.extra_action), numberOfRetry < 3 ? 7322 : 7333);
                localIntent.putExtra(AppStrings.get(this, R.string.extra_progress), 0);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
                e.printStackTrace();
            }
        }
    }
}
