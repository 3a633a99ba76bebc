/*
 * A Runnable that tags a music file through the helper's setTagInfo, passing both a Bitmap and an
 * AlbumArtwork. It then deletes the metadata file, reports the move, and drops the download's
 * Picasso target from TargetRegistry. It does the same as case 0 of MusicDownloaderCallback's
 * other runnable, except that it supplies the bitmap.
 */
package com.lorbevo.music;

import android.graphics.Bitmap;

import com.squareup.picasso.Target;

import java.io.File;
import java.util.Map;

public final /* synthetic */ class MusicDownloaderCallback$$ExternalSyntheticLambda1 implements Runnable {
    public final /* synthetic */ MusicDownloaderCallback f$0;
    public final /* synthetic */ File f$1;
    public final /* synthetic */ Bitmap f$2;
    public final /* synthetic */ AlbumArtwork f$3;
    public final /* synthetic */ File f$4;

    public /* synthetic */ MusicDownloaderCallback$$ExternalSyntheticLambda1(MusicDownloaderCallback musicDownloaderCallback, File file, Bitmap bitmap, AlbumArtwork embeddedAlbumCoverBitmap, File file2) {
        this.f$0 = musicDownloaderCallback;
        this.f$1 = file;
        this.f$2 = bitmap;
        this.f$3 = embeddedAlbumCoverBitmap;
        this.f$4 = file2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MusicDownloaderCallback musicDownloaderCallback = this.f$0;
        File file = this.f$1;
        Bitmap bitmap = this.f$2;
        AlbumArtwork embeddedAlbumCoverBitmap = this.f$3;
        File file2 = this.f$4;
        try {
            MusicDownloaderCallbackHelper musicDownloaderCallbackHelper = musicDownloaderCallback.this$0;
            // The last flag is true only when a metadata file was supplied.
            musicDownloaderCallbackHelper.setTagInfo(musicDownloaderCallbackHelper.context, file, musicDownloaderCallbackHelper.t, bitmap, embeddedAlbumCoverBitmap, file2 != null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (file2 != null && file2.exists()) {
                try {
                    file2.delete();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            MusicDownloaderCallbackHelper musicDownloaderCallbackHelper2 = musicDownloaderCallback.this$0;
            // Non-positive bitrates, such as 0, attach the missing-bitrate message; positive ones
            // pass null.
            musicDownloaderCallbackHelper2.notifyFileMoved(true, musicDownloaderCallbackHelper2.t.bitrate <= 0 ? StringProvider.get(musicDownloaderCallbackHelper2.context, R.string.missing_bitrate_message) : null);
        }
        Map<Integer, Target> targetArrayList = TargetRegistry.targetArrayList;
        // Removed under the same downloadId that MusicDownloaderCallbackHelper's case-0 runnable
        // used to register the target.
        targetArrayList.remove(musicDownloaderCallback.this$0.downloadId);
    }
}
