// Stand-in for NewPipeExtractor (not served by any registry): one entry of a result list.
package org.schabi.newpipe.extractor;

import java.io.Serializable;

public class InfoItem implements Serializable {
    public enum InfoType { STREAM, PLAYLIST, CHANNEL }

    private final InfoType infoType;
    private final String url;
    private final String name;
    private String thumbnailUrl;

    public InfoItem(InfoType infoType, String url, String name) {
        this.infoType = infoType;
        this.url = url;
        this.name = name;
    }

    public InfoType getInfoType() {
        return infoType;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
