/*
 * Downloads an update file on the IntentService worker thread and reports its progress through
 * local broadcasts on one action, told apart by a type extra and carrying a progress extra.
 * onHandleIntent calls downloadFile until it completes or three attempts have failed. downloadFile
 * sends a first broadcast, follows at most one redirect, streams the body to the storage path from
 * MusicApp and broadcasts each change in whole percent. It ends with a broadcast at progress 100.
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

import common.AppConstants;
import common.ResourceStrings;

public class UpdateDownloadService extends IntentService {

    /**
     * This is a field, not a local, so failed attempts are counted across intents handled by the
     * same service instance; once it reaches 3, onHandleIntent makes no further attempt.
     */
    public int retryCount = 0;
    public UpdateDownloadService() { super(AppConstants.updateServiceName);}

    public final void downloadFile() throws IOException {
        HttpURLConnection urlConnection;
        InputStream inputStream;
        OutputStream outputStream;
        int totalSize;
        long downloadedSize;

        int progress;
        // It starts at -1 so the first computed percentage, even 0, counts as a change.
        int lastReadProgress = -1;

        byte[] data;
        int bufferSize;

        //local broadcast: download started
        Intent localIntent = new Intent(ResourceStrings.getString(this, R.string.action_update_download));
        localIntent.putExtra(ResourceStrings.getString(this, R.string.extra_type), 7366);
        localIntent.putExtra(ResourceStrings.getString(this, R.string.extra_progress), 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

        URL url = new URL(ResourceStrings.getString(this, R.string.update_download_url));
        boolean redirect = false;

        urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(10 * 1000);
        urlConnection.setReadTimeout(20 * 1000);

        int status = urlConnection.getResponseCode();
        // Only 301, 302 and 303 count as redirects, and only one hop is followed; the target comes
        // from the response header whose name is a resource string.
        if (status == HttpURLConnection.HTTP_MOVED_TEMP
                || status == HttpURLConnection.HTTP_MOVED_PERM
                || status == HttpURLConnection.HTTP_SEE_OTHER)
            redirect = true;

        // redirect url
        if (redirect) {

            String newUrl = urlConnection.getHeaderField(ResourceStrings.getString(this,R.string.redirect_header_name));

            urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(20 * 1000);
        }

        // Without a redirect the connection is already open from getResponseCode and this call has
        // no further effect; after a redirect it opens the new connection.
        urlConnection.connect();
        //connect

        totalSize = urlConnection.getContentLength();
        inputStream = new BufferedInputStream(urlConnection.getInputStream());

        outputStream = new FileOutputStream(new File(MusicApp.buildStoragePath(this)));

        data = new byte[1024];
        downloadedSize = 0;
        bufferSize = 0;
        while( (bufferSize = inputStream.read(data)) != -1)
        {
            downloadedSize += bufferSize;
            //call progress
            progress = (int) (100L * downloadedSize / totalSize);
            // A broadcast goes out only when the whole percentage changes, so a file of many 1 KB
            // chunks sends about one progress broadcast per percent rather than one per chunk.
            if (lastReadProgress != progress) {
                if (progress - 1 >= -50) {
                    Intent localIntent1 = new Intent(ResourceStrings.getString(this, R.string.action_update_download));
                    localIntent1.putExtra(ResourceStrings.getString(this, R.string.extra_type), 7344);
                    localIntent1.putExtra(ResourceStrings.getString(this, R.string.extra_progress), progress);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent1);
                }
                lastReadProgress = progress;
            }
            outputStream.write(data, 0, bufferSize);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();

        //download completed
        localIntent = new Intent(ResourceStrings.getString(this, R.string.action_update_download));
        localIntent.putExtra(ResourceStrings.getString(this, R.string.extra_type), 7361);
        localIntent.putExtra(ResourceStrings.getString(this, R.string.extra_progress), 100);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    @Override
    public void onHandleIntent(Intent intent) {

        // Any exception from downloadFile, including a failed redirect or write, counts as one
        // failed attempt, while a success leaves the loop at once.
        while (retryCount < 3)
        {
            try {
                downloadFile();
                break;
            }
            catch (Exception e)
            {
                retryCount++;
                
                //local broadcast: retrying, or failed after the last attempt
                Intent localIntent = new Intent(ResourceStrings.getString(this, R.string.action_update_download));
                // The type extra tells listeners whether another attempt follows (retryCount still
                // below 3) or the attempts are used up.
                localIntent.putExtra(ResourceStrings.getString(this, R.string.extra_type),
                        retryCount < 3 ? 7322 :
                                7333);
                localIntent.putExtra(ResourceStrings.getString(this, R.string.extra_progress), 0);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
                e.printStackTrace();
            }
        }
    }
}
