// Stand-in for NewPipeExtractor (not served by any registry): turns a list's URL into its handler.
package org.schabi.newpipe.extractor.linkhandler;

public class ListLinkHandlerFactory {
    public ListLinkHandler fromUrl(String url) {
        return new ListLinkHandler(url);
    }
}
