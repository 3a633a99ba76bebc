// Stand-in for NewPipeExtractor (not served by any registry): reads one video's page
// (watch?v=ID, JSON with "audio" and "video" stream lists) from the site through NewPipe's
// Downloader.
package org.schabi.newpipe.extractor.stream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;

public class StreamExtractor {
    private final String url;
    private JSONObject page;

    public StreamExtractor(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void fetchPage() throws IOException, ExtractionException {
        Response response = NewPipe.getDownloader().get(url);
        if (response.responseCode() != 200 || response.responseBody() == null) {
            throw new ExtractionException("HTTP " + response.responseCode() + " for " + url);
        }
        try {
            page = new JSONObject(response.responseBody());
        } catch (JSONException e) {
            throw new ParsingException("Not a JSON object: " + url, e);
        }
    }

    private JSONArray streams(String kind) throws ParsingException {
        if (page == null) {
            throw new ParsingException("Page not fetched: " + url);
        }
        return page.optJSONArray(kind) == null ? new JSONArray() : page.optJSONArray(kind);
    }

    public List<AudioStream> getAudioStreams() throws IOException, ExtractionException {
        List<AudioStream> list = new ArrayList<>();
        JSONArray array = streams("audio");
        for (int i = 0; i < array.length(); i++) {
            JSONObject s = array.optJSONObject(i);
            list.add(new AudioStream(s.optString("url"), MediaFormat.getFromSuffix(s.optString("format")), s.optInt("bitrate", -1)));
        }
        return list;
    }

    public List<VideoStream> getVideoStreams() throws IOException, ExtractionException {
        List<VideoStream> list = new ArrayList<>();
        JSONArray array = streams("video");
        for (int i = 0; i < array.length(); i++) {
            JSONObject s = array.optJSONObject(i);
            list.add(new VideoStream(s.optString("url"), MediaFormat.getFromSuffix(s.optString("format")), s.optString("resolution"), s.optBoolean("videoOnly")));
        }
        return list;
    }
}
