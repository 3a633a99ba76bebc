/*
 * Writes tags for a finished download through the owner's enclosing task. It then deletes the
 * temporary file, reports the move and drops the download's id from
 * DownloadTargets.targetArrayList.
 */
package com.lorbevo.music;

import android.graphics.Bitmap;

import java.io.File;

final class TagWriteRunnable implements Runnable {
    final File file;
    final Bitmap bitmap;
    final SongInfo specification;
    final File tempFile;
    private final DownloadTask$1 owner;

    TagWriteRunnable(DownloadTask$1 owner, File file, Bitmap bitmap, SongInfo specification, File tempFile) {
        this.owner = owner;
        this.file = file;
        this.bitmap = bitmap;
        this.specification = specification;
        this.tempFile = tempFile;
    }

    public void run() {
        DownloadTask$1 o = this.owner;
        try {
            // The last argument tells setTagInfo whether a temporary file was supplied.
            o.this$0.setTagInfo(o.this$0.context, this.file, o.this$0.t, this.bitmap, this.specification, this.tempFile != null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The temporary file is removed and the move is reported whether or not tagging worked
            if (this.tempFile != null && this.tempFile.exists()) {
                try {
                    this.tempFile.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A message is passed only when the bitrate is zero or below; otherwise the argument
            // is null.
            o.this$0.notifyFileMoved(true, o.this$0.t.bitrate <= 0 ? ResourceStrings.get(o.this$0.context, R.string.no_bitrate_message) : null);
        }
        // Integer.valueOf makes remove drop the id as an element rather than treat it as a list
        // index.
        DownloadTargets.targetArrayList.remove(Integer.valueOf(o.this$0.downloadId));
    }
}
