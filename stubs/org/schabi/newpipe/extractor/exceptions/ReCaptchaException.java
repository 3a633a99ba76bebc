// Stand-in for NewPipeExtractor (not served by any registry): the site asked for a captcha
// (the Downloader reports HTTP 429 so).
package org.schabi.newpipe.extractor.exceptions;

public class ReCaptchaException extends ExtractionException {
    private final String url;

    public ReCaptchaException(String url) {
        super(url);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
