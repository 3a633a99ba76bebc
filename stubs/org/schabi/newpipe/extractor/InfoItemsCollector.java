// Stand-in for NewPipeExtractor (not served by any registry): the items an extractor collected.
package org.schabi.newpipe.extractor;

import java.util.ArrayList;
import java.util.List;

public class InfoItemsCollector<I extends InfoItem, E> {
    private final List<I> items = new ArrayList<>();

    public void commit(I item) {
        items.add(item);
    }

    public List<I> getItems() {
        return items;
    }
}
