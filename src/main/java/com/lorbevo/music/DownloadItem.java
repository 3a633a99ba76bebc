/*
 * Serializable record for one downloadable track: its identity (id and its hash), display
 * metadata, local file paths, download and conversion flags, direct links and per-item converter
 * settings. The four constructors fill different subsets: full metadata, a partial copy, an id
 * alone, or an already-stored local item with both progress values at 100. Most fields are public
 * and mutable, so callers change state by assigning them directly.
 */
package com.lorbevo.music;

import java.io.Serializable;
import java.util.ArrayList;

public class DownloadItem implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible class changes such as
     * added fields.
     */
    private static final long serialVersionUID = 1L;

    public final String id;
    /**
     * Set to id.hashCode() by every constructor except the id-only one, where it stays 0; unlike
     * idHash it can be reassigned later.
     */
    public int idx;

    /**
     * Final hash of id, computed once; the constructors that take an id string throw
     * NullPointerException at id.hashCode() when it is null.
     */
    private final int idHash;
    public String published;
    public String title;
    public String description;
    public String videoLink;
    public String thumbnailLink;
    public String thumbnailLinkHigh;
    public float rating;
    public String viewCount;

    public String duration;
    public String channelTitle;

    private int retries = 0;
    /**
     * 1 after the full constructor, copied by the copy constructor, and 0 after the other two.
     */
    private int source;

    public String filePath;
    public String filePathVideo;
    public long filesize;
    public long chunk;
    public int index;
    public String size;
    private boolean isLoadingInfo = false;
    private boolean isLoadedInfo = false;
    public boolean isDownloaded = false;
    public boolean isDownloading = false;
    public boolean isDownloadedVideo = false;
    public boolean isDownloadingVideo = false;
    public boolean isQueued = false;
    public boolean isQueuedVideo = false;
    public boolean isLocal = false;
    public long convertedAt = -1;
    public int bitrate = 0;
    public boolean isPreparingMp3 = false;

    public String directLinkToMp3;
    public String directLinkToMp4;
    public String directLinkToPreview;
    public boolean isPreviewingMp3 = false;
    public boolean isBroken = false;
    public int previewTime = 0;
    public int bufferedPercentage = 0;
    public int convertingWith = -1;
    public int convertedWith = -1;
    public boolean convertingSucceeded = false;
    public Exception exception = null;
    public ArrayList<Integer> failedWithConverter = new ArrayList<>();
    public ArrayList<Integer> succeedWithConverter = new ArrayList<>();
    public StringBuilder debug = new StringBuilder();

    // used for video download
    public boolean isVideoItem = false;
    public String cookie3 = null;

    public int forcedConverter = -1;
    public int forcedQuality = 1;
    public boolean isDeleteDisabled = false;
    public boolean backup_user_agent = false;
    public boolean skip_self_referer = false;
    public String customReferer = null;

    public DownloadItem(String id, String published, String title, String videoLink,
                        String thumbnailLink, String viewCount, String duration, boolean isDownloaded, boolean isDownloadedVideo) {
        this.source = 1;
        this.id = id;
        this.idx = id.hashCode();
        this.idHash = id.hashCode();
        this.published = published;
        this.title = title;
        description = "";
        this.videoLink = videoLink;
        this.thumbnailLink = thumbnailLink;
        this.rating = 0;
        this.viewCount = viewCount;
        this.duration = duration;
        this.isDownloaded = isDownloaded;
        this.isDownloadedVideo = isDownloadedVideo;
    }
    /**
     * Copies only the fields listed below; every other field keeps its initializer value, so a
     * copy gets fresh empty converter lists, convertedAt -1, filesize 0 and a null
     * directLinkToMp4. String fields refer to the same immutable objects as the source.
     */
    public DownloadItem(DownloadItem objectToBeCopied) {
        id                      = objectToBeCopied.id;
        idx           			= objectToBeCopied.idx;
        idHash                  = objectToBeCopied.idHash;
        published               = objectToBeCopied.published;
        title                   = objectToBeCopied.title;
        description             = objectToBeCopied.description;
        videoLink               = objectToBeCopied.videoLink;
        thumbnailLink           = objectToBeCopied.thumbnailLink;
        thumbnailLinkHigh       = objectToBeCopied.thumbnailLinkHigh;
        rating                  = objectToBeCopied.rating;
        viewCount               = objectToBeCopied.viewCount;
        duration                = objectToBeCopied.duration;
        retries                 = objectToBeCopied.retries;
        source                  = objectToBeCopied.source;

        progress                = objectToBeCopied.progress;
        progressVideo           = objectToBeCopied.progressVideo;
        filePath                = objectToBeCopied.filePath;
        filePathVideo           = objectToBeCopied.filePathVideo;
        isDownloaded            = objectToBeCopied.isDownloaded;
        isDownloading           = objectToBeCopied.isDownloading;
        isDownloadedVideo       = objectToBeCopied.isDownloadedVideo;
        isDownloadingVideo      = objectToBeCopied.isDownloadingVideo;
        isLoadingInfo           = objectToBeCopied.isLoadingInfo;
        isLoadedInfo            = objectToBeCopied.isLoadedInfo;
        isBroken                = objectToBeCopied.isBroken;
        isVideoItem             = objectToBeCopied.isVideoItem;
        directLinkToMp3         = objectToBeCopied.directLinkToMp3;
    }

    /**
     * Leaves idx and source at 0 and title null, so toString returns null for such an item.
     */
    public DownloadItem(String id) {
        this.id = id;
        this.idHash = id.hashCode();
    }

    public DownloadItem(String id, String title, String filePath, String filePathVideo) {
        this.id = id;
        this.idx = id.hashCode();
        // Only a non-null, non-empty video path marks a video item; both null and "" leave
        // isVideoItem false.
        if (filePathVideo!=null && !filePathVideo.isEmpty())
            this.isVideoItem = true;

        this.idHash         = id.hashCode();
        this.title          = title;
        this.filePath       = filePath;
        this.filePathVideo  = filePathVideo;
        // The initializers of progress and progressVideo run before any constructor body, even
        // though they are declared at the end of the class, so these values of 100 are the ones
        // kept.
        this.progress       = 100;
        this.progressVideo  = 100;


    }

    @Override
    public final String toString() {
        return title;
    }

    /**
     * 0 by default and 100 from the local-file constructor, which treats the item as already
     * complete.
     */
    public int progress = 0;
    public int progressVideo = 0;
}
