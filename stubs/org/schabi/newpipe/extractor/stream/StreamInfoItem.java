// Stand-in for NewPipeExtractor (not served by any registry): a video in a result list.
package org.schabi.newpipe.extractor.stream;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;

public class StreamInfoItem extends InfoItem {
    private String uploaderName;
    private String textualUploadDate;
    private long duration = -1;
    private long viewCount = -1;

    public StreamInfoItem(String url, String name) {
        super(InfoType.STREAM, url, name);
    }

    public static StreamInfoItem fromJson(JSONObject json) {
        StreamInfoItem item = new StreamInfoItem(json.optString("url"), json.optString("name"));
        item.setThumbnailUrl(json.optString("thumbnail", null));
        item.uploaderName = json.optString("uploader", null);
        item.textualUploadDate = json.optString("date", null);
        item.duration = json.optLong("duration", -1);
        item.viewCount = json.optLong("views", -1);
        return item;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public String getTextualUploadDate() {
        return textualUploadDate;
    }

    public long getDuration() {
        return duration;
    }

    public long getViewCount() {
        return viewCount;
    }
}
