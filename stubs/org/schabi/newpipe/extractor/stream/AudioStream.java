// Stand-in for NewPipeExtractor (not served by any registry): an audio stream of a video page.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

public class AudioStream extends Stream {
    public final int average_bitrate;

    public AudioStream(String url, MediaFormat format, int averageBitrate) {
        super(url, format);
        this.average_bitrate = averageBitrate;
    }

    public int getAverageBitrate() {
        return average_bitrate;
    }
}
