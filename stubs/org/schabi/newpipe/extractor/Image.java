// Stand-in for NewPipeExtractor (not served by any registry): one size of a thumbnail.
package org.schabi.newpipe.extractor;

public class Image {
    private final String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
