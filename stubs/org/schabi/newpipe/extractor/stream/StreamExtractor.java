// Stand-in for NewPipeExtractor (not served by any registry): one video's page, read from the
// stand-in web server's watch?v=ID JSON through NewPipe's Downloader:
// {"id", "url", "name", "thumbnail", "audio": [...], "video": [...], "related": [items]}.
package org.schabi.newpipe.extractor.stream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItemsCollector;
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

    private JSONObject page() throws ParsingException {
        if (page == null) {
            throw new ParsingException("Page not fetched: " + url);
        }
        return page;
    }

    public String getId() throws ParsingException {
        return page().optString("id");
    }

    public String getName() throws ParsingException {
        return page().optString("name");
    }

    public List<Image> getThumbnails() throws ParsingException {
        List<Image> images = new ArrayList<>();
        String thumbnail = page().optString("thumbnail", "");
        if (!thumbnail.isEmpty()) {
            images.add(new Image(thumbnail));
        }
        return images;
    }

    public InfoItemsCollector<StreamInfoItem, Object> getRelatedItems() throws IOException, ExtractionException {
        InfoItemsCollector<StreamInfoItem, Object> collector = new InfoItemsCollector<>();
        JSONArray related = page().optJSONArray("related");
        for (int i = 0; related != null && i < related.length(); i++) {
            collector.commit(StreamInfoItem.fromJson(related.optJSONObject(i)));
        }
        return collector;
    }

    private JSONArray streams(String kind) throws ParsingException {
        return page().optJSONArray(kind) == null ? new JSONArray() : page().optJSONArray(kind);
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
