// Stand-in for NewPipeExtractor (not served by any registry): the HTTP client that the app hands
// to NewPipe.init. The extractors send every request through it.
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;

import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

public abstract class Downloader {
    public abstract Response execute(Request request) throws IOException, ReCaptchaException;

    public Response get(String url) throws IOException, ReCaptchaException {
        return execute(new Request("GET", url, java.util.Collections.emptyMap(), null));
    }
}
