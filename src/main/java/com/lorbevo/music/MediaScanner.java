/*
 * Asks the system media scanner to index one file. The constructor connects a
 * MediaScannerConnection whose callbacks scan the file once connected and disconnect once the scan
 * completes. If connecting throws, it broadcasts a scan-file intent with the file's URI instead.
 */
package com.lorbevo.music;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    public final MediaScannerConnection mMs;
    public final File mFile;
    public final Context mContext;

    public MediaScanner(Context context, File f) {
        mFile = f;
        mContext = context;
        // mMs is assigned before connect() so the connected callback can use it.
        mMs = new MediaScannerConnection(context, this);
        try {
            mMs.connect();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Uri uri = Uri.fromFile(f);
                Intent intent
                        = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                mContext.sendBroadcast(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        mMs.scanFile(mFile.getAbsolutePath(), null);
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        mMs.disconnect();
    }
}
