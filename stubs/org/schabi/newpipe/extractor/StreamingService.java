// Stand-in for NewPipeExtractor (not served by any registry): a video service and the extractors
// that read its pages from the stand-in web server through NewPipe's Downloader.
package org.schabi.newpipe.extractor;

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

    public int getServiceId() {
        return serviceId;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }
}
