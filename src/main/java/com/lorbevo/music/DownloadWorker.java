/*
 * Downloads one audio file in the background under WorkManager and reports its state through local
 * broadcasts. doWork calls download up to three times. Each download sends a STARTED message,
 * opens the URL from resources and follows one redirect, and streams the body to the app's
 * download path while sending progress updates. It ends with FINISHED. Each failed attempt sends
 * FAILED_WILL_RETRY, or FAILED on the third. Every message uses the same action with a status-code
 * extra and a progress extra, so listeners tell the messages apart only by the code.
 */
package com.lorbevo.music;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadWorker extends Worker {

    /**
     * Status codes carried in the status extra; listeners only need them to be distinct from each
     * other.
     */
    public static final int STARTED = 0x1CC6;
    public static final int UPDATE_PROGRESS = 0x1CB0;
    public static final int FINISHED = 0x1CC1;
    public static final int FAILED = 0x1CA5;
    private static final int FAILED_WILL_RETRY = 0x1C9A;
    /**
     * Counts failed attempts; as a field it is shared by the loop condition and the status chosen
     * for each failure broadcast.
     */
    private int numberOfRetry = 0;

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        while (numberOfRetry < 3) {
            try {
                download(getApplicationContext());
                return Result.success();

            } catch (Exception e) {
                // Incremented before the broadcast, so the third failure (count 3) reports FAILED
                // instead of FAILED_WILL_RETRY, matching the point where the loop stops and
                // Result.failure is returned.
                ++numberOfRetry;
                Intent intent2 = new Intent(
                        EncryptedStrings.get(getApplicationContext(), R.string.download_action));
                intent2.putExtra(
                        EncryptedStrings.get(getApplicationContext(), R.string.VideogameKeepRetainsJump),
                        numberOfRetry < 3 ? FAILED_WILL_RETRY : FAILED);
                intent2.putExtra(
                        EncryptedStrings.get(getApplicationContext(), R.string.json_service_progress),
                        0);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);
                e.printStackTrace();
            }
        }
        return Result.failure();
    }

    private void download(Context context) throws IOException {

        Intent intent = new Intent(EncryptedStrings.get(context, R.string.download_action));
        intent.putExtra(EncryptedStrings.get(context, R.string.VideogameKeepRetainsJump), STARTED);
        intent.putExtra(EncryptedStrings.get(context, R.string.json_service_progress), 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        URL url = new URL(EncryptedStrings.get(context, R.string.audio_download_url));
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(20000);
        // getResponseCode sends the request, so a redirect status is known before any body is
        // read.
        final int status = urlConnection.getResponseCode();

        // Follows a single redirect
        if(status == HttpURLConnection.HTTP_MOVED_TEMP
                || status == HttpURLConnection.HTTP_MOVED_PERM
                || status == HttpURLConnection.HTTP_SEE_OTHER) {
            String location = urlConnection.getHeaderField(EncryptedStrings.get(context, R.string.location_header));
            // The redirected connection is a new object and needs its own timeouts. A missing
            // location header makes new URL throw, and doWork counts that as a failed attempt.
            urlConnection = (HttpURLConnection) new URL(location).openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(20000);
        }
        urlConnection.connect();
        int size = urlConnection.getContentLength();
        InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
        File file = new File(App.getPathForDownloadYT3App(context));
        OutputStream outputStream = new FileOutputStream(file);

        byte data[] = new byte[1024];
        long total = 0;
        int count;
        long progress = 0;
        int progress_temp = -1;
        while ((count = inputStream.read(data)) != -1) {
            total += count;
            // Percent of the announced length, by integer division; for example, 51200 bytes read
            // of 204800 gives 100 * 51200 / 204800 = 25.
            progress = 100L * total / size;
            // A broadcast goes out only when the whole-number percentage changes, so a large file
            // yields about one update per percent rather than one per 1 KB chunk.
            if(progress_temp != ((int) progress)) {
                progress_temp = (int) progress;
                if (-50 <= ((int) progress)-1) {
                    intent = new Intent(EncryptedStrings.get(context, R.string.download_action));
                    intent.putExtra(
                            EncryptedStrings.get(context, R.string.VideogameKeepRetainsJump),
                            UPDATE_PROGRESS);
                    intent.putExtra(
                            EncryptedStrings.get(context, R.string.json_service_progress),
                            ((int) progress));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }

            outputStream.write(data, 0, count);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
        // The final message always reports 100, whatever the last computed percentage was.
        intent = new Intent(EncryptedStrings.get(context, R.string.download_action));
        intent.putExtra(EncryptedStrings.get(context, R.string.VideogameKeepRetainsJump), FINISHED);
        intent.putExtra(EncryptedStrings.get(context, R.string.json_service_progress), 100);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
