// Stand-in for NewPipeExtractor (not served by any registry): builds the search address on the
// service's site. Content and sort filters are not used by the app.
package org.schabi.newpipe.extractor.linkhandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SearchQueryHandlerFactory {
    private final String baseUrl;

    public SearchQueryHandlerFactory(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public SearchQueryHandler fromQuery(String query, List<String> contentFilters, String sortFilter) {
        try {
            return new SearchQueryHandler(baseUrl + "search?q=" + URLEncoder.encode(query, "UTF-8"), query);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
