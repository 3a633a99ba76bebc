// Stand-in for NewPipeExtractor (not served by any registry): the address of a text search.
package org.schabi.newpipe.extractor.linkhandler;

public class SearchQueryHandler extends ListLinkHandler {
    private final String searchString;

    public SearchQueryHandler(String url, String searchString) {
        super(url);
        this.searchString = searchString;
    }

    public String getSearchString() {
        return searchString;
    }
}
