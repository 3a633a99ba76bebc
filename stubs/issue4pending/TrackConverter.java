// TEMPORARY PLACEHOLDER, not a library stand-in: issue 4 builds the app's real TrackConverter
// (src/main/java/com/lorbevo/music/TrackConverter.java) in parallel. Only so that issue 5's
// MusicPlayerService compiles and its preview tests run before that merge, this answers the two
// calls the player makes, as the real class does through StreamLinkFinder: the item's watch page
// (the stand-in's watch?v=ID JSON) gives the first audio stream (preview) or the first muxed video,
// else it throws. Delete this folder and its pom include when issue 4 is merged.
package com.lorbevo.music;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

class TrackConverter {
    private final VideoItem track;

    TrackConverter(VideoItem track, Context context, boolean isMp3) {
        this.track = track;
    }

    private String firstUrl(String kind) throws AppException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(track.videoLink).openConnection();
            try (InputStream in = connection.getInputStream()) {
                JSONArray streams = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray(kind);
                return streams.getJSONObject(0).getString("url");
            }
        } catch (Exception e) {
            throw new AppException("no " + kind + " link: " + e);
        }
    }

    void convertAudioPreview() throws AppException {
        track.directLinkToPreview = firstUrl("audio");
    }

    void convertVideoPreview(boolean useAlternativeConvMethod, boolean preferVR) throws AppException {
        track.directLinkToMp4 = firstUrl("video");
    }
}
