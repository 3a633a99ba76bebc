// Stand-in for NewPipeExtractor (not served by any registry): the pages of a playlist.
package org.schabi.newpipe.extractor.playlist;

import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandler;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public class PlaylistExtractor extends ListExtractor<StreamInfoItem> {
    public PlaylistExtractor(ListLinkHandler linkHandler) {
        super(linkHandler);
    }
}
