/*
 * Background Runnable with two jobs chosen by kind, taking four untyped arguments that each branch
 * casts to its own types. Kind 0 walks a track list from a start index, points each track at a
 * same-named file in a chosen folder through the database, and then posts a list refresh to the
 * activity's handler. Any other kind writes tags into a downloaded file, deletes the temporary
 * file, reports the move and drops the download id from the active targets list.
 */
package com.lorbevo.music;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.List;

public final class MainActivityBackgroundTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public MainActivityBackgroundTask(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.first;
                // A one-element array used as a mutable index. The loop advances it in place, so a
                // caller holding the same array can see how far the scan got.
                int[] index = (int[]) this.second;
                List list = (List) this.third;
                DocumentFile folder = (DocumentFile) this.fourth;
                ConstraintLayout constraintLayout = MainActivity.mCustomPlayerControlsLayout;
                mainActivity.getClass();
                // Point each track at the file of the same name in the chosen folder
                while (index[0] < list.size()) {
                    TrackItem item = (TrackItem) list.get(index[0]);
                    // Video items are matched by their video path and others by their audio path,
                    // and only the final name segment is compared.
                    File trackFile = new File(item.isVideoItem ? item.filePathVideo : item.filePath);
                    String name = trackFile.getName();
                    // The folder is listed again for every track, so 10 tracks over 50 files cost
                    // 10 listings and up to 500 name comparisons.
                    DocumentFile[] listFiles = folder.listFiles();
                    int length = listFiles.length;
                    int i = 0;
                    DocumentFile match;
                    while (true) {
                        if (i < length) {
                            DocumentFile candidate = listFiles[i];
                            // The first listed file with an equal name is taken. With no equal
                            // name, the track keeps its old path.
                            if (name.equals(candidate.getName())) {
                                match = candidate;
                                break;
                            } else {
                                i++;
                            }
                        } else {
                            match = null;
                            break;
                        }
                    }
                    if (match != null) {
                        TrackDatabase.getInstance(mainActivity).updateTrackPath(item, match.getUri().toString());
                    }
                    index[0] = index[0] + 1;
                }
                // Posting through the handler runs the adapter refresh on the handler's thread
                // once every track has been processed.
                mainActivity.mHandler.post(new MainActivityRunnable(mainActivity, 0));
                return;
            }
            default: {
                DownloadTagger$1 tagTarget = (DownloadTagger$1) this.first;
                File file = (File) this.second;
                TagData tagData = (TagData) this.third;
                File tempFile = (File) this.fourth;
                tagTarget.getClass();
                // Write the tags, then always remove the temporary file and report the move
                try {
                    DownloadTagger tagger = tagTarget.this$0;
                    // The last argument tells setTagInfo whether a temporary file was supplied.
                    tagger.setTagInfo(tagger.context, file, tagger.t, null, tagData, tempFile != null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs whether tagging succeeded or threw, so the temporary
                    // file is removed and the move is reported in both cases.
                    if (tempFile != null && tempFile.exists()) {
                        try {
                            tempFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    DownloadTagger tagger = tagTarget.this$0;
                    String message = null;
                    // A bitrate of zero or less adds an unknown-bitrate message; otherwise the
                    // message stays null.
                    if (tagger.t.bitrate <= 0) {
                        message = ResourceStrings.get(tagger.context, R.string.unknown_bitrate_message);
                    }
                    tagger.notifyFileMoved(true, message);
                }
                // The id is boxed so that remove drops the element equal to it rather than the
                // element at that position.
                DownloadTargets.targetArrayList.remove(Integer.valueOf(tagTarget.this$0.downloadId));
                return;
            }
        }
    }
}
