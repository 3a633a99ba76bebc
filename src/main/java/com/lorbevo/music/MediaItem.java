/*
 * Holds one media entry: its id and listing metadata, plus public mutable flags, progress values
 * and file paths that callers update directly while audio or video is downloaded, converted or
 * previewed. The constructors differ in which fields they fill. Every constructor sets the final
 * id and idHash from the id string, so a null id throws NullPointerException. Because the class is
 * Serializable and no field is transient, the stored exception and debug buffer travel with a
 * serialized item.
 */
package com.lorbevo.music;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaItem
  implements Serializable
{
  /**
   * Fixed serial version id; changing it makes previously serialized items unreadable.
   */
  private static final long serialVersionUID = 1L;
  public final String id;
  private int source;
  public int idx;
  public String published;
  public String title;
  public long filesize;
  public String description;
  public String videoLink;
  public String directLinkToMp3;
  public String thumbnailLink;
  public String thumbnailLinkHigh;
  public float rating;
  public String viewCount;
  public String duration;
  public long chunk;
  /**
   * Starts at -1, the same initial value used by forcedConverter, convertingWith and
   * convertedWith.
   */
  public long convertedAt=-1;
  public int bitrate=0;
  public int index;
  public String channelTitle;
  private int retries;
  public String filePath;
  public String filePathVideo;
  public String directLinkToPreview;
  public String directLinkToMp4;
  public int forcedConverter=-1;
  public int forcedQuality=1;
  public int progress=0;
  public int progressVideo=0;
  public boolean isDownloaded =false;
  public boolean isDownloading=false;
  public boolean isDownloadedVideo =false;
  public boolean isDownloadingVideo=false;
  private boolean isLoadingInfo;
  private boolean isLoadedInfo;
  public boolean isQueued=false;
  public boolean isQueuedVideo=false;
  public boolean isPreparingMp3=false;
  public boolean isPreviewingMp3=false;
  public boolean isBroken=false;
  public int previewTime=0;
  public int bufferedPercentage=0;
  public int convertingWith=-1;
  public int convertedWith=-1;
  public String size;
  public boolean convertingSucceeded=false;
  public Exception exception=null;
  public ArrayList<Integer> failedWithConverter=new ArrayList<>();
  public ArrayList<Integer> succeedWithConverter=new ArrayList<>();
  public StringBuilder debug=new StringBuilder();
  public boolean isVideoItem=false;
  public String cookie3 = null;
  public boolean isDeleteDisabled=false;
  public boolean isLocal=false;
  public boolean backup_user_agent=false;
  public boolean skip_self_referer=false;
  public String customReferer=null;

  /**
   * Fields not passed in keep their declared defaults, and idx and idHash both take id.hashCode();
   * for example, id "a" gives 97 for each.
   */
  public MediaItem(int source, String id,
    String published,
    String title,
    String description,
    String videoLink,
    String thumbnailLink,
    float rating,
    String viewCount,
    String duration,
    boolean isDownloaded,
    boolean isDownloadedVideo)
  {
    super();
    retries = 0;
    isLoadingInfo = false;
    isLoadedInfo = false;
    
    this.source = source;
    this.id = id;
    this.idx = id.hashCode();
    this.idHash = id.hashCode();
    this.published=published;
    this.title=title;
    this.description=description;
    this.videoLink=videoLink;
    this.thumbnailLink=thumbnailLink;
    this.rating=rating;
    this.viewCount=viewCount;
    this.duration=duration;
    this.isDownloaded=isDownloaded;
    this.isDownloadedVideo=isDownloadedVideo;
  }

  /**
   * Copies identity, metadata, paths, progress and state flags from other; fields it never
   * assigns, such as filesize, chunk, bitrate, directLinkToMp4 and the converter lists, start from
   * their declared defaults instead of other's values.
   */
  public MediaItem(MediaItem other)
  {
    retries = 0;
    isLoadingInfo = false;
    isLoadedInfo = false;
    
    id = other.id;
    idx = other.idx;
    idHash = other.idHash;
    published = other.published;
    title = other.title;
    description = other.description;
    videoLink = other.videoLink;
    thumbnailLink = other.thumbnailLink;
    thumbnailLinkHigh = other.thumbnailLinkHigh;
    rating = other.rating;
    viewCount = other.viewCount;
    duration = other.duration;
    // Replaces the 0 set at the top, so the copy keeps other's retry count.
    retries = other.retries;
    source = other.source;
    progress = other.progress;
    progressVideo = other.progressVideo;
    filePath = other.filePath;
    filePathVideo = other.filePathVideo;
    isDownloaded = other.isDownloaded;
    isDownloading = other.isDownloading;
    isDownloadedVideo = other.isDownloadedVideo;
    isDownloadingVideo = other.isDownloadingVideo;
    isLoadingInfo = other.isLoadingInfo;
    isLoadedInfo = other.isLoadedInfo;
    isBroken = other.isBroken;
    isVideoItem = other.isVideoItem;
    directLinkToMp3 = other.directLinkToMp3;
  }
  
  /**
   * Final, so every constructor must assign it exactly once.
   */
  private final int idHash;
  
  /**
   * Returns null for items built with the id-only constructor, since that one leaves title unset.
   */
  public String toString()
  {
    return title;
  }
  
  /**
   * Minimal item: idx stays 0 instead of the id hash the other constructors store, and all
   * metadata stays null.
   */
  public MediaItem(String id)
  {
    retries = 0;
    isLoadingInfo = false;
    isLoadedInfo = false;
    
    this.id = id;
    idHash = id.hashCode();
  }
  
  /**
   * For files already on disk: both progress values are set to 100, and a non-null, non-empty
   * video path marks the item as a video item.
   */
  public MediaItem(String id, String title, String filePath, String filePathVideo)
  {
    retries = 0;
    isLoadingInfo = false;
    isLoadedInfo = false;
    
    this.id = id;
    this.idx = id.hashCode();
    if (filePathVideo!=null && !filePathVideo.isEmpty()){ this.isVideoItem =true;}
    idHash = id.hashCode();
    this.title = title;
    this.filePath = filePath;
    this.filePathVideo=filePathVideo;
    this.progress=100;
    this.progressVideo=100;
  }
}
