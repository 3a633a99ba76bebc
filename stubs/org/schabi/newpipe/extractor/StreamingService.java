// Stand-in for NewPipeExtractor (not served by any registry): a video service and the extractors
// that read its pages from the stand-in web server through NewPipe's Downloader. The site's
// address is the system property newpipe.site, by default the stand-in on this machine.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandler;
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandlerFactory;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandlerFactory;
import org.schabi.newpipe.extractor.playlist.PlaylistExtractor;
import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.stream.StreamExtractor;

public class StreamingService {
    public static class ServiceInfo {
        private final String name;

        public ServiceInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final int serviceId;
    private final ServiceInfo serviceInfo;

    public StreamingService(int serviceId, String name) {
        this.serviceId = serviceId;
        this.serviceInfo = new ServiceInfo(name);
    }

    public static String getBaseUrl() {
        return System.getProperty("newpipe.site", "http://127.0.0.1:18089/");
    }

    public int getServiceId() {
        return serviceId;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public SearchQueryHandlerFactory getSearchQHFactory() {
        return new SearchQueryHandlerFactory(getBaseUrl());
    }

    public SearchExtractor getSearchExtractor(SearchQueryHandler queryHandler) {
        return new SearchExtractor(queryHandler);
    }

    public ListLinkHandlerFactory getPlaylistLHFactory() {
        return new ListLinkHandlerFactory();
    }

    public PlaylistExtractor getPlaylistExtractor(ListLinkHandler linkHandler) {
        return new PlaylistExtractor(linkHandler);
    }

    public StreamExtractor getStreamExtractor(String url) throws ExtractionException {
        return new StreamExtractor(url);
    }
}
