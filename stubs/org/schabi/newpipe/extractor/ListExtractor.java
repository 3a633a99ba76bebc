// Stand-in for NewPipeExtractor (not served by any registry): reads a paged list from the
// stand-in web server through NewPipe's Downloader. A page is JSON:
// {"items": [{"url", "name", "thumbnail", "uploader", "date", "duration", "views"}], "next": url}.
package org.schabi.newpipe.extractor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandler;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public abstract class ListExtractor<R extends InfoItem> {
    public static class InfoItemsPage<T extends InfoItem> {
        private final List<T> items;
        private final Page nextPage;

        public InfoItemsPage(List<T> items, Page nextPage) {
            this.items = items;
            this.nextPage = nextPage;
        }

        public List<T> getItems() {
            return items;
        }

        public Page getNextPage() {
            return nextPage;
        }

        public boolean hasNextPage() {
            return Page.isValid(nextPage);
        }
    }

    private final ListLinkHandler linkHandler;
    private InfoItemsPage<R> initialPage;

    protected ListExtractor(ListLinkHandler linkHandler) {
        this.linkHandler = linkHandler;
    }

    public String getUrl() {
        return linkHandler.getUrl();
    }

    public void fetchPage() throws IOException, ExtractionException {
        initialPage = fetch(linkHandler.getUrl());
    }

    public InfoItemsPage<R> getInitialPage() throws IOException, ExtractionException {
        if (initialPage == null) {
            fetchPage();
        }
        return initialPage;
    }

    public InfoItemsPage<R> getPage(Page page) throws IOException, ExtractionException {
        if (!Page.isValid(page)) {
            throw new IllegalArgumentException("Page is not valid");
        }
        return fetch(page.getUrl());
    }

    static JSONObject getJson(String url) throws IOException, ExtractionException {
        Response response = NewPipe.getDownloader().get(url);
        if (response.responseCode() != 200 || response.responseBody() == null) {
            throw new ExtractionException("HTTP " + response.responseCode() + " for " + url);
        }
        try {
            return new JSONObject(response.responseBody());
        } catch (JSONException e) {
            throw new ParsingException("Not a JSON object: " + url, e);
        }
    }

    @SuppressWarnings("unchecked")
    private InfoItemsPage<R> fetch(String url) throws IOException, ExtractionException {
        JSONObject json = getJson(url);
        List<R> items = new ArrayList<>();
        JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add((R) StreamInfoItem.fromJson(array.optJSONObject(i)));
        }
        String next = json.optString("next", "");
        return new InfoItemsPage<>(items, next.isEmpty() ? null : new Page(next));
    }
}
