// Stand-in for NewPipeExtractor (not served by any registry): the pages of a text search.
package org.schabi.newpipe.extractor.search;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler;

public class SearchExtractor extends ListExtractor<InfoItem> {
    public SearchExtractor(SearchQueryHandler queryHandler) {
        super(queryHandler);
    }
}
