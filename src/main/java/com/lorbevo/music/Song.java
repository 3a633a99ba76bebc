/*
 * Holds one media item as a Serializable object: its id and metadata, its audio and video download
 * state, its preview and buffering state, and the converters tried on it. Package code mostly
 * reads and writes the fields directly. Each of the four constructors sets idHash from the id.
 * saveConverterStats adds the item's converter outcomes to running totals kept in the default
 * SharedPreferences.
 */
package com.lorbevo.music;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Song implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored or passed forms readable after compatible field
     * changes; without it Java derives the id from the class shape.
     */
    private static final long serialVersionUID = 1L;
    final String id;
    /**
     * Set from id.hashCode() in every constructor except the copy constructor, which takes it from
     * the source, so a null id throws NullPointerException in the other three.
     */
    private final int idHash;
    String published, title, description, videoLink, thumbnailLink, thumbnailLinkHigh, viewCount, duration, directLinkToMp3, directLinkToMp4, filePath, filePathVideo, directLinkToPreview;
    float rating;
    private int source, retries;
    int idx, progress, progressVideo, bitrate;
    boolean isDownloaded, isDownloading, isDownloadedVideo, isDownloadingVideo, isQueued, isQueuedVideo, isPreparingMp3, isPreviewingMp3, isBroken;
    private boolean isLoadingInfo, isLoadedInfo;
    int forcedConverter = -1;
    int forcedQuality = 1;
    int previewTime = 0;
    int bufferedPercentage = 0;
    int convertingWith = -1;
    int convertedWith = -1;
    boolean convertingSucceeded = false;
    long convertedAt = -1;
    Exception exception = null;
    ArrayList<Integer> failedWithConverter = new ArrayList<>();
    ArrayList<Integer> succeedWithConverter = new ArrayList<>();
    StringBuilder debug = new StringBuilder();
    boolean isVideoItem = false;
    long chunk, filesize;
    String size, cookie3, channelTitle;
    boolean isDeleteDisabled = false;
    boolean isLocal = false;
    boolean backup_user_agent = false;
    boolean skip_self_referer = false;
    String customReferer = null;
    int index;

    public Song(int source, String id, String published, String title, String description, String videoLink, String thumnailLink, float rating, String viewCount, String duration, boolean isDownloaded, boolean isDownloadedVideo) {
        this.source = source;
        this.id = id;
        this.idx = id.hashCode();
        this.idHash = id.hashCode();
        this.published = published;
        this.title = title;
        this.description = description;
        this.videoLink = videoLink;
        this.thumbnailLink = thumnailLink;
        this.rating = rating;
        this.viewCount = viewCount;
        this.duration = duration;
        this.isDownloaded = isDownloaded;
        this.isDownloadedVideo = isDownloadedVideo;
    }

    /**
     * Copies only identity, metadata, progress, file paths, download flags and the MP3 link. The
     * MP4 and preview links, forced converter and quality, and both converter lists keep their
     * defaults.
     */
    public Song(Song song) {
        this.id = song.id;
        this.idx = song.idx;
        this.idHash = song.idHash;
        this.published = song.published;
        this.title = song.title;
        this.description = song.description;
        this.videoLink = song.videoLink;
        this.thumbnailLink = song.thumbnailLink;
        this.thumbnailLinkHigh = song.thumbnailLinkHigh;
        this.rating = song.rating;
        this.viewCount = song.viewCount;
        this.duration = song.duration;
        this.retries = song.retries;
        this.source = song.source;
        this.progress = song.progress;
        this.progressVideo = song.progressVideo;
        this.filePath = song.filePath;
        this.filePathVideo = song.filePathVideo;
        this.isDownloaded = song.isDownloaded;
        this.isDownloading = song.isDownloading;
        this.isDownloadedVideo = song.isDownloadedVideo;
        this.isDownloadingVideo = song.isDownloadingVideo;
        this.isLoadingInfo = song.isLoadingInfo;
        this.isLoadedInfo = song.isLoadedInfo;
        this.isBroken = song.isBroken;
        this.isVideoItem = song.isVideoItem;
        this.directLinkToMp3 = song.directLinkToMp3;
    }

    /**
     * Sets only the id and idHash; idx stays 0 instead of the hash the other constructors give it.
     */
    public Song(String id) {
        this.id = id;
        this.idHash = id.hashCode();
    }

    /**
     * Builds an item for files already on disk: both progress values start at 100, and a non-empty
     * video path marks it as a video item.
     */
    public Song(String id, String title, String filePath, String filePathVideo) {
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
     * Returns at once when no converter outcome was recorded. Successes and failures are stored
     * under different key prefixes, each followed by the converter number.
     */
    void saveConverterStats(Context context) {
        if (succeedWithConverter.size() == 0 && failedWithConverter.size() == 0) return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        HashMap<String, Integer> counts = new HashMap<>();
        for (int converter : succeedWithConverter) {
            String key = StringResources.text(AppContexts.applicationContext(), R.string.converterSuccessKey) + converter;
            // The counts map carries the running value, so repeated entries stack: with 5 stored
            // and succeedWithConverter [2, 2], the first pass reads 5 and writes 6, and the second
            // reads 6 from the map and writes 7.
            int count = counts.containsKey(key) ? counts.get(key) : prefs.getInt(key, 0);
            counts.put(key, ++count);
            editor.putInt(key, count);
        }
        for (int converter : failedWithConverter) {
            String key = StringResources.text(AppContexts.applicationContext(), R.string.converterKey) + converter;
            int count = counts.containsKey(key) ? counts.get(key) : prefs.getInt(key, 0);
            counts.put(key, ++count);
            editor.putInt(key, count);
        }
        editor.apply();
    }

    @Override
    public String toString() {
        return title;
    }
}
