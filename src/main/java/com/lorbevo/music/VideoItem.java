/*
 * Holds the state of one media item: its listing metadata, download progress for the audio and
 * video files, file paths, conversion results and status flags. The four constructors build an
 * item from full metadata, as a copy of another item, from an id alone, or from local file paths.
 * saveConverterStats turns the per-item converter success and failure lists into counters in the
 * default shared preferences. Items are Serializable, so field changes affect stored or passed
 * instances.
 */
package com.lorbevo.music;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoItem implements Serializable {
    /**
     * A fixed serialVersionUID lets instances serialized earlier still load after compatible field
     * changes; changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    int index;
    final String id;
    /**
     * Taken from id.hashCode() in every constructor, so it can never disagree with id.
     */
    private final int idHash;
    int idx;
    String published, title, description, videoLink, thumbnailLink, thumbnailLinkHigh, duration, viewCount,  directLinkToMp3, directLinkToMp4, directLinkToPreview, size, channelTitle;
    float rating;
    long chunk, filesize;
    /**
     * -1 is the starting value, before any conversion time is set.
     */
    long convertedAt = -1;
    private int retries = 0;
    int bitrate = 0;
    int forcedConverter = -1, forcedQuality = 1;
    int progress = 0, progressVideo = 0;

    boolean isDownloaded = false, isDownloading = false, isDownloadedVideo = false, isDownloadingVideo = false, isQueued = false, isQueuedVideo = false, isPreparingMp3 = false, isPreviewingMp3 = false;
    boolean isBroken = false;
    int previewTime = 0, bufferedPercentage = 0;

    String filePath, filePathVideo; //File Path Stuff

    int convertingWith = -1, convertedWith = -1;
    boolean convertingSucceeded = false;

    Exception exception = null;
    ArrayList<Integer> failedWithConverter = new ArrayList<>(), succeedWithConverter = new ArrayList<>();

    StringBuilder debug = new StringBuilder();

    boolean isVideoItem = false;

    String cookie3 = null;

    boolean isDeleteDisabled = false, isLocal = false;

    boolean backup_user_agent = false, skip_self_referer = false;

    String customReferer = null;

    private int source;

    private boolean isLoadingInfo = false, isLoadedInfo = false;

    /**
     * idx and idHash both start as id.hashCode(); a null id throws NullPointerException.
     */
    public VideoItem(int source, String id, String published, String title, String description, String videoLink, String thumbnailLink, float rating, String viewCount, String duration, boolean isDownloaded, boolean isDownloadedVideo) {
        this.source = source;
        this.id = id;
        this.idx = id.hashCode();
        this.idHash = id.hashCode();

        this.published = published;
        this.title = title;
        this.description = description;
        this.videoLink = videoLink;
        this.thumbnailLink = thumbnailLink;
        this.rating = rating;
        this.viewCount = viewCount;
        this.duration = duration;

        this.isDownloaded = isDownloaded;
        this.isDownloadedVideo = isDownloadedVideo;
    }

    /**
     * Copies only some fields. Among those left at their defaults are directLinkToMp4,
     * channelTitle, filesize, bitrate and the queued flags, and the copy gets its own empty
     * converter lists.
     */
    public VideoItem(VideoItem item) {
        this.id = item.id;
        this.idx = item.idx;
        this.idHash = item.idHash;
        this.published = item.published;
        this.title = item.title;
        this.description = item.description;
        this.videoLink = item.videoLink;
        this.thumbnailLink = item.thumbnailLink;
        this.thumbnailLinkHigh = item.thumbnailLinkHigh;
        this.rating = item.rating;
        this.viewCount = item.viewCount;
        this.duration = item.duration;
        this.retries = item.retries;
        this.source = item.source;

        this.progress = item.progress;
        this.progressVideo = item.progressVideo;
        this.filePath = item.filePath;
        this.filePathVideo = item.filePathVideo;
        this.isDownloaded = item.isDownloaded;
        this.isDownloading = item.isDownloading;
        this.isDownloadedVideo = item.isDownloadedVideo;
        this.isDownloadingVideo = item.isDownloadingVideo;
        this.isLoadingInfo = item.isLoadingInfo;
        this.isLoadedInfo = item.isLoadedInfo;
        this.isBroken = item.isBroken;
        this.isVideoItem = item.isVideoItem;
        this.directLinkToMp3 = item.directLinkToMp3;
    }

    /**
     * idx is left at 0 here, unlike in the other constructors that set it.
     */
    public VideoItem(String id){
        this.id = id;
        this.idHash = id.hashCode();
    }

    /**
     * isVideoItem becomes true only for a non-empty video path; both progress values start at 100.
     */
    public VideoItem(String id, String title, String filePath, String filePathVideo) {
        this.id = id;
        this.idx = id.hashCode();
        if (filePathVideo != null && !filePathVideo.isEmpty()) {
            isVideoItem = true;
        }
        this.idHash = id.hashCode();
        this.title = title;
        this.filePath = filePath;
        this.filePathVideo = filePathVideo;

        this.progress = 100;
        this.progressVideo = 100;
    }

    /**
     * With both lists empty it returns before touching preferences. Each entry adds one to a
     * counter whose key is a prefix string plus the converter index. For example, if converter 3
     * succeeded and its stored count is 4, it becomes 5. apply() writes asynchronously.
     */
    void saveConverterStats(Context c) {
        if (succeedWithConverter.size() == 0 && failedWithConverter.size() == 0)
            return;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor spe = sp.edit();
        for (Integer i : succeedWithConverter) {
            int count = sp.getInt(EncryptedStrings.get(App.appContext, 2131952527) + i, 0);
            spe.putInt(EncryptedStrings.get(App.appContext, 2131952527) + i, count + 1);
        }
        for (Integer i : failedWithConverter) {
            int count = sp.getInt(EncryptedStrings.get(App.appContext, 2131952448) + i, 0);
            spe.putInt(EncryptedStrings.get(App.appContext, 2131952448) + i, count + 1);
        }
        spe.apply();
    }

    /**
     * Returns the title, which can be null.
     */
    @Override
    public String toString() {
        return title;
    }
}
