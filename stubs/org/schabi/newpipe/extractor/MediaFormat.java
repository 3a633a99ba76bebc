// Stand-in for NewPipeExtractor (not served by any registry): the container format of a stream.
package org.schabi.newpipe.extractor;

public enum MediaFormat {
    MPEG_4("mp4"), M4A("m4a"), WEBMA("webm"), MP3("mp3");

    public final String suffix;

    MediaFormat(String suffix) {
        this.suffix = suffix;
    }

    public static MediaFormat getFromSuffix(String suffix) {
        for (MediaFormat format : values()) {
            if (format.suffix.equals(suffix)) {
                return format;
            }
        }
        return null;
    }
}
