// Stand-in for NewPipeExtractor (not served by any registry): the address of a list.
package org.schabi.newpipe.extractor.linkhandler;

public class ListLinkHandler {
    private final String url;

    public ListLinkHandler(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
