/*
 * A Runnable holding four captured values that runs one of two jobs, chosen by $r8$classId. Job 0
 * comes from a MusicDownloaderCallback. It tags a music file through the helper's setTagInfo with
 * no bitmap, deletes the metadata file, reports the move, and drops the download's Picasso target
 * from TargetRegistry. Job 1 comes from a PlayerActivity. It walks a track list from a shared
 * index, points each track that has a same-named file in a folder at that file's URI in the
 * database, and then posts a follow-up to the activity's handler.
 */
package com.lorbevo.music;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.documentfile.provider.DocumentFile;

import com.squareup.picasso.Target;

import java.io.File;
import java.util.List;
import java.util.Map;

public final /* synthetic */ class MusicDownloaderCallback$$ExternalSyntheticLambda0 implements Runnable {
    /**
     * The four-argument tagging constructor sets 0 and the PlayerActivity constructor sets 1; any
     * value other than 0 runs the folder branch.
     */
    public final /* synthetic */ int $r8$classId;
    public final Object f$0;
    public final Object f$1;
    public final Object f$2;
    public final Object f$3;

    public /* synthetic */ MusicDownloaderCallback$$ExternalSyntheticLambda0(PlayerActivity playerActivity, int[] iArr, List list, DocumentFile documentFile) {
        this.$r8$classId = 1;
        this.f$0 = playerActivity;
        this.f$1 = iArr;
        // In this constructor the list goes into f$3 and the folder into f$2, the reverse of the
        // parameter order, and run's default branch reads them back the same way.
        this.f$3 = list;
        this.f$2 = documentFile;
    }

    public /* synthetic */ MusicDownloaderCallback$$ExternalSyntheticLambda0(MusicDownloaderCallback musicDownloaderCallback, File musicFile, AlbumArtwork embeddedAlbumCoverBitmap, File metadataFile) {
        this.$r8$classId = 0;
        this.f$0 = musicDownloaderCallback;
        this.f$1 = musicFile;
        this.f$2 = embeddedAlbumCoverBitmap;
        this.f$3 = metadataFile;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$r8$classId) {
            case 0:
                MusicDownloaderCallback musicDownloaderCallback = (MusicDownloaderCallback) this.f$0;
                File musicFile = (File) this.f$1;
                AlbumArtwork embeddedAlbumCoverBitmap = (AlbumArtwork) this.f$2;
                File metadataFile = (File) this.f$3;
                try {
                    MusicDownloaderCallbackHelper musicDownloaderCallbackHelper = musicDownloaderCallback.this$0;
                    // No bitmap is passed here. The last flag is true only when a metadata file
                    // was supplied.
                    musicDownloaderCallbackHelper.setTagInfo(musicDownloaderCallbackHelper.context, musicFile, musicDownloaderCallbackHelper.t, null, embeddedAlbumCoverBitmap, metadataFile != null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (metadataFile != null && metadataFile.exists()) {
                        try {
                            metadataFile.delete();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    MusicDownloaderCallbackHelper musicDownloaderCallbackHelper2 = musicDownloaderCallback.this$0;
                    // A bitrate of 0 or less attaches the missing-bitrate message; a positive
                    // bitrate passes null.
                    musicDownloaderCallbackHelper2.notifyFileMoved(true, musicDownloaderCallbackHelper2.t.bitrate <= 0 ? StringProvider.get(musicDownloaderCallbackHelper2.context, R.string.missing_bitrate_message) : null);
                }
                Map<Integer, Target> targetArrayList = TargetRegistry.targetArrayList;
                // Undoes the put made under the same downloadId in MusicDownloaderCallbackHelper's
                // case-0 runnable.
                targetArrayList.remove(musicDownloaderCallback.this$0.downloadId);
                return;
            default:
                PlayerActivity playerActivity = (PlayerActivity) this.f$0;
                int[] iArr = (int[]) this.f$1;
                List list = (List) this.f$3;
                DocumentFile documentFile = (DocumentFile) this.f$2;
                ConstraintLayout constraintLayout = PlayerActivity.mCustomPlayerControlsLayout;
                // iArr is a one-element array, so the index is shared with its creator. With
                // iArr[0] = 2 and five tracks, this loop handles tracks 2, 3 and 4 and leaves
                // iArr[0] at 5.
                while (iArr[0] < list.size()) {
                    TrackInfo trackInfo = (TrackInfo) list.get(iArr[0]);
                    // Video items are matched by the file name of filePathVideo; all other items
                    // are matched by filePath.
                    String name = new File(trackInfo.isVideoItem ? trackInfo.filePathVideo : trackInfo.filePath).getName();
                    DocumentFile documentFile2 = null;
                    // first file in the folder with the same name
                    for (DocumentFile documentFile3 : documentFile.listFiles()) {
                        if (name.equals(documentFile3.getName())) {
                            documentFile2 = documentFile3;
                            break;
                        }
                    }
                    // A track with no match keeps its stored path.
                    if (documentFile2 != null) {
                        String uri = documentFile2.getUri().toString();
                        MusicDatabaseHelper musicDatabaseHelper = MusicDatabaseHelper.getInstance(playerActivity);
                        musicDatabaseHelper.updateTrackPath(trackInfo, uri);
                    }
                    iArr[0] = iArr[0] + 1;
                }
                // Once every track has been handled, the follow-up is posted to the activity's
                // handler instead of being run here.
                playerActivity.mHandler.post(new PlayerActivity$$ExternalSyntheticLambda5(playerActivity, 1));
                return;
        }
    }
}
