/*
 * Turns the video link in a DownloadRequest into a direct audio or video download link, either
 * through remote JSON services reached via HttpHelper or through the stream extractor library.
 * Most converters record which path is active in request.convertingWith, send one or two requests
 * whose keys and URLs all come from ResourceStrings, and, where needed, poll until the service
 * reports a ready status. On success a method writes the link into directLinkToMp3,
 * directLinkToPreview or directLinkToMp4 and returns true; a null HTTP reply or an unparseable
 * link gives false, while a missing JSON key throws JSONException to the caller. isValidUrl is the
 * last check on every path that produces a link, and encodeVideoId with toHexString builds the id
 * that pollForMp4Link sends.
 */
package com.lorbevo.music;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.Stream;
import org.schabi.newpipe.extractor.stream.StreamExtractor;
import org.schabi.newpipe.extractor.stream.VideoStream;

/**
 * Is abstract and has no instance state, so callers use its static methods directly.
 */
public abstract class LinkConverters {
    /**
     * Exchanges the video link for a token, then exchanges request.id plus that token for the
     * link. The token sits three objects deep in the first reply, and a missing key throws
     * JSONException rather than returning false.
     */
    static boolean tryFirstConverter(Context context, DownloadRequest request) throws IOException, JSONException {
        // Set first, so the field names this converter even when the method returns early or
        // throws.
        request.convertingWith = 0;

        String fullUrl;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        JSONObject jsonObject, jsonObject2, jsonObject3, jsonObject4;
        String jsonResponseString;

        String token;
        headers.put(ResourceStrings.get(context, 2131951822), ResourceStrings.get(context, 2131951961));
        params.put(ResourceStrings.get(context, 2131951808), request.videoLink);

        params.put(ResourceStrings.get(context, 2131952491), ResourceStrings.get(context, 2131951631));
        fullUrl = HttpHelper.submitQuery(ResourceStrings.get(context, 2131951715), params, headers);
        // A null reply ends the attempt with false before the JSON parser is reached.
        if (fullUrl == null) return false;

        jsonResponseString = fullUrl;

        jsonObject = new JSONObject(jsonResponseString);
        jsonObject2 = jsonObject.getJSONObject(ResourceStrings.get(context, 2131952072));
        jsonObject3 = jsonObject2.getJSONObject(ResourceStrings.get(context, 2131951631));
        // The innermost key is the format string sent above with "128" appended, so both must
        // change together.
        jsonObject4 = jsonObject3.getJSONObject(ResourceStrings.get(context, 2131951631) + "128");
        token = jsonObject4.getString(ResourceStrings.get(context, 2131952109));

        // The params map is cleared and reused, so the first request's link and format entries are
        // not sent again; the headers stay the same for the second call.
        params.clear();
        params.put(ResourceStrings.get(context, 2131952114), request.id);
        params.put(ResourceStrings.get(context, 2131952109), token);

        fullUrl = HttpHelper.submitQuery(ResourceStrings.get(context, 2131951921), params, headers);

        if (fullUrl == null) return false;

        jsonResponseString = fullUrl;

        String jsonResponseStatus;
        jsonObject = new JSONObject(jsonResponseString);
        jsonResponseStatus = jsonObject.getString(ResourceStrings.get(context, 2131952414));
        // Any other status returns false at once; unlike the later converters, this one never
        // polls.
        if (jsonResponseStatus.equals(ResourceStrings.get(context, 2131952185))) {
            String link = jsonObject.getString(ResourceStrings.get(context, 2131952495));
            if (isValidUrl(link)) {
                request.directLinkToMp3 = link;
                request.skip_self_referer = false;
                // A success also resets skip_self_referer and stores this converter's own referer
                // value next to the link.
                request.customReferer = ResourceStrings.get(context, 2131951809);
                return true;
            }
        }

        return false;
    }

    /**
     * Runs the same token exchange as the first converter, but through submitForm, with an extra
     * header and a different link key. It checks a top-level field first, and after the token
     * request it polls until the status matches.
     */
    static boolean trySecondConverter(Context context, DownloadRequest request) throws IOException, InterruptedException, JSONException {
        request.convertingWith = 1;

        String fullUrl;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        JSONObject jsonObject, jsonObject2, jsonObject3, jsonObject4;
        String jsonResponseString;

        String token;
        headers.put(ResourceStrings.get(context, 2131951822), ResourceStrings.get(context, 2131951961));
        headers.put(ResourceStrings.get(context, 2131952083), ResourceStrings.get(context, 2131951866));
        params.put(ResourceStrings.get(context, 2131951827), request.videoLink);

        params.put(ResourceStrings.get(context, 2131952491), ResourceStrings.get(context, 2131951631));
        fullUrl = HttpHelper.submitForm(ResourceStrings.get(context, 2131952073), params, headers);
        if (fullUrl == null) return false;

        jsonResponseString = fullUrl;

        String s;
        jsonObject = new JSONObject(jsonResponseString);

        s = jsonObject.getString(ResourceStrings.get(context, 2131951981));
        // A mismatching top-level field returns false before any nested lookup, so the
        // getJSONObject chain only runs on the expected reply.
        if (!s.equals(ResourceStrings.get(context, 2131952519))) return false;

        jsonObject2 = jsonObject.getJSONObject(ResourceStrings.get(context, 2131952072));
        jsonObject3 = jsonObject2.getJSONObject(ResourceStrings.get(context, 2131951631));
        jsonObject4 = jsonObject3.getJSONObject(ResourceStrings.get(context, 2131951631) + String.valueOf(128));
        token = jsonObject4.getString(ResourceStrings.get(context, 2131952109));

        // A new map rather than clearing params, so param2 stays intact for every repeat of the
        // poll request.
        Map<String, String> param2 = new HashMap<>();
        param2.put(ResourceStrings.get(context, 2131952114), request.id);
        param2.put(ResourceStrings.get(context, 2131952109), token);

        fullUrl = HttpHelper.submitForm(ResourceStrings.get(context, 2131952318), param2, headers);

        if (fullUrl == null) return false;

        jsonResponseString = fullUrl;

        jsonObject = new JSONObject(jsonResponseString);

        // Poll until the status is reached; a changed response restarts the countdown
        for (int counter = 10; counter > 0 && !jsonObject.get(ResourceStrings.get(context, 2131952414)).equals(ResourceStrings.get(context, 2131952185)); counter--) {
            // Each pass sleeps 3 s and then resends. A null reply, or one identical to the last,
            // counts down; a changed reply sets counter to 10, and the loop's decrement leaves 9.
            // With identical replies the loop ends after 10 passes, about 30 s, and the link
            // lookup below runs on the last reply whatever its status.
            Thread.sleep(3000);

            fullUrl = HttpHelper.submitForm(ResourceStrings.get(context, 2131952318), param2, headers);
            if (fullUrl != null && !fullUrl.equals(jsonResponseString)) {
                jsonObject = new JSONObject(fullUrl);
                jsonResponseString = fullUrl;
                counter = 10;
            }
        }

        // If polling ran out before the ready status and the key is absent, getString throws
        // JSONException instead of returning false.
        String link = jsonObject.getString(ResourceStrings.get(context, 2131952495));
        if (isValidUrl(link)) {
            request.directLinkToMp3 = link;
            request.skip_self_referer = false;
            request.customReferer = ResourceStrings.get(context, 2131952553);
            // convertedAt keeps the success time in epoch milliseconds; the first converter does
            // not set it.
            request.convertedAt = System.currentTimeMillis();
            return true;
        }

        return false;
    }

    /**
     * Makes a GET with the video link formatted into a URL, takes an id from the first element of
     * an array, posts it to a host named by the reply or a default one, and then polls a path
     * under that host with the returned token.
     */
    static boolean tryThirdConverter(Context context, DownloadRequest request) throws IOException, InterruptedException, JSONException {
        request.convertingWith = 2;

        String fullUrl;
        Map<String, String> headers = new HashMap<>();
        JSONObject jsonObject;
        String jsonResponseString;

        String token;
        String videoId;
        String hostname;
        headers.put(ResourceStrings.get(context, 2131951902), ResourceStrings.get(context, 2131952007));

        fullUrl = String.format(ResourceStrings.get(context, 2131951679), request.videoLink);
        fullUrl = HttpHelper.fetchWithHeaders(fullUrl, headers);
        if (fullUrl == null) return false;

        jsonResponseString = fullUrl;

        jsonObject = new JSONObject(jsonResponseString);

        // getBoolean throws when the flag is missing, so the reply must carry it; a true value
        // ends the attempt.
        if (jsonObject.getBoolean(ResourceStrings.get(context, 2131952094))) return false;

        JSONArray downloadsArray = jsonObject.getJSONObject(ResourceStrings.get(context, 2131952397)).getJSONArray(ResourceStrings.get(context, 2131952092));
        // An empty array makes getJSONObject(0) throw JSONException.
        JSONObject downloadObject = downloadsArray.getJSONObject(0);
        videoId = downloadObject.getString(ResourceStrings.get(context, 2131952419));

        // The key that gave the id inside the array element is read again on the top-level object;
        // if present there, it replaces the default host for every later request.
        if (jsonObject.has(ResourceStrings.get(context, 2131952419)))
            hostname = jsonObject.getString(ResourceStrings.get(context, 2131952419));
        else hostname = ResourceStrings.get(context, 2131952481);

        Map<String, String> param2 = new HashMap<>();
        param2.put(ResourceStrings.get(context, 2131952486), videoId);
        fullUrl = HttpHelper.submitForm(hostname, param2, headers);
        if (fullUrl == null) return false;

        jsonResponseString = fullUrl;

        jsonObject = new JSONObject(jsonResponseString);
        token = jsonObject.getString(ResourceStrings.get(context, 2131952187));

        // The poll URL is the host plus two appended resource suffixes, so the host value must
        // form a valid prefix.
        String requestUrl = hostname.concat(ResourceStrings.get(context, 2131951842)).concat(ResourceStrings.get(context, 2131951947));
        param2.clear();
        param2.put(ResourceStrings.get(context, 2131952187), token);

        fullUrl = HttpHelper.submitForm(requestUrl, param2, headers);
        if (fullUrl == null) return false;

        jsonResponseString = fullUrl;

        jsonObject = new JSONObject(jsonResponseString);

        // Poll until the status is reached; a changed response restarts the countdown
        for (int counter = 10; counter > 0 && !jsonObject.get(ResourceStrings.get(context, 2131951981)).equals(ResourceStrings.get(context, 2131952380)); counter--) {
            // Readiness here compares a different field with a different value than the other
            // converters; the 3 s sleep and the countdown reset work the same way.
            Thread.sleep(3000);

            fullUrl = HttpHelper.submitForm(requestUrl, param2, headers);
            if (fullUrl != null && !fullUrl.equals(jsonResponseString)) {
                jsonObject = new JSONObject(fullUrl);
                jsonResponseString = fullUrl;
                counter = 10;
            }
        }

        String link = jsonObject.getString(ResourceStrings.get(context, 2131952352));
        if (isValidUrl(link)) {
            // No referer fields are touched, so skip_self_referer and customReferer keep their
            // earlier values.
            request.directLinkToMp3 = link;
            request.convertedAt = System.currentTimeMillis();
            return true;
        }

        return false;
    }

    /**
     * Marks the fourth converter as active and returns false without sending any request.
     */
    @SuppressWarnings("all")
    static boolean tryFourthConverter(Context context, DownloadRequest request) {
        request.convertingWith = 3;
        return false;
    }

    /**
     * Uses the extractor library instead of a remote service. In normal mode it clears
     * directLinkToMp3 and sets convertingWith to 4; in preview mode it saves the current link and
     * leaves convertingWith alone.
     */
    static boolean resolveAudioStream(Context context, DownloadRequest request, boolean preview) throws IOException, ExtractionException {
        String previousLink = null;
        if (!preview) {
            request.directLinkToMp3 = null;
            request.convertingWith = 4;
        }
        else previousLink = request.directLinkToMp3;
        // AppConfig.useAltService picks the service; the same flag below decides which format
        // strings are accepted.
        StreamExtractor streamExtractor = AppConfig.useAltService ?
                ExtractorServices.getService(ServiceList.b.i()).j(request.videoLink) :
                ExtractorServices.getService(0).j(request.videoLink);
        streamExtractor.b();
        String link = null;
        List<AudioStream> extractedAudioStreams = streamExtractor.o();
        // The first stream whose c() value, lower-cased with Locale.ROOT so the locale's casing
        // rules cannot change the text, equals an accepted string wins. With the flag set, either
        // of two strings is accepted, otherwise only one. If none matches, link stays null and
        // isValidUrl rejects it.
        for (AudioStream audioStream : extractedAudioStreams) {
            if (AppConfig.useAltService) {
                if (!audioStream.c().toString().toLowerCase(Locale.ROOT).equals(ResourceStrings.get(context, 2131951631))
                        && !audioStream.c().toString().toLowerCase(Locale.ROOT).equals(ResourceStrings.get(context, 2131952122))) continue;
                link = audioStream.d();
                break;
            }
            else {
                if (!audioStream.c().toString().toLowerCase(Locale.ROOT).equals(ResourceStrings.get(context, 2131952122))) continue;
                link = audioStream.d();
                break;
            }

        }
        if (isValidUrl(link)) {
            request.directLinkToMp3 = link;
            // A preview result goes to directLinkToPreview and directLinkToMp3 gets its saved
            // value back, so a preview never replaces the download link; on failure in preview
            // mode that field is also left as it was.
            if (preview) {
                request.directLinkToPreview = link;
                request.directLinkToMp3 = previousLink;
            }
            return true;
        }
        return false;
    }

    /**
     * Follows the second converter's request flow, but asks for another format value, skips the
     * top-level check, does not set convertingWith and polls every 2 s.
     */
    static boolean tryMp4Converter(Context context, DownloadRequest request) throws IOException, InterruptedException, JSONException {
        String fullUrl;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        JSONObject jsonObject, jsonObject2, jsonObject3, jsonObject4;
        String jsonResponseString;

        String token;
        headers.put(ResourceStrings.get(context, 2131951822), ResourceStrings.get(context, 2131951961));
        params.put(ResourceStrings.get(context, 2131951827), request.videoLink);

        params.put(ResourceStrings.get(context, 2131952491), ResourceStrings.get(context, 2131952357));
        fullUrl = HttpHelper.submitForm(ResourceStrings.get(context, 2131952073), params, headers);
        if (fullUrl == null) return false;

        jsonResponseString = fullUrl;

        jsonObject = new JSONObject(jsonResponseString);
        jsonObject2 = jsonObject.getJSONObject(ResourceStrings.get(context, 2131952072));
        jsonObject3 = jsonObject2.getJSONObject(ResourceStrings.get(context, 2131952357));
        // The token object is taken from key "137" when present, else "136"; with neither key, the
        // token is read from the format object itself.
        if (jsonObject3.has(String.valueOf(137))) jsonObject4 = jsonObject3.getJSONObject(String.valueOf(137));
        else if (jsonObject3.has(String.valueOf(136))) jsonObject4 = jsonObject3.getJSONObject(String.valueOf(136));
        else jsonObject4 = jsonObject3;

        token = jsonObject4.getString(ResourceStrings.get(context, 2131952109));

        Map<String, String> param2 = new HashMap<>();
        param2.put(ResourceStrings.get(context, 2131952114), request.id);
        param2.put(ResourceStrings.get(context, 2131952109), token);

        fullUrl = HttpHelper.submitForm(ResourceStrings.get(context, 2131952318), param2, headers);

        if (fullUrl == null) return false;

        jsonResponseString = fullUrl;

        jsonObject = new JSONObject(jsonResponseString);

        // Poll until the status is reached; a changed response restarts the countdown
        for (int counter = 10; counter > 0 && !jsonObject.get(ResourceStrings.get(context, 2131952414)).equals(ResourceStrings.get(context, 2131952185)); counter--) {
            // As in the other loops, only a changed reply resets the countdown, so unchanged
            // replies stop polling after 10 passes of 2 s.
            Thread.sleep(2000);

            fullUrl = HttpHelper.submitForm(ResourceStrings.get(context, 2131952318), param2, headers);
            if (fullUrl != null && !fullUrl.equals(jsonResponseString)) {
                jsonObject = new JSONObject(fullUrl);
                jsonResponseString = fullUrl;
                counter = 10;
            }
        }

        String link = jsonObject.getString(ResourceStrings.get(context, 2131952495));
        if (isValidUrl(link)) {
            request.directLinkToMp4 = link;
            // Unlike the audio converters, this sets skip_self_referer to true and leaves
            // customReferer as it was.
            request.skip_self_referer = true;
            return true;
        }

        return false;
    }

    static boolean findMp4Stream(Context context, DownloadRequest request, boolean isSingle, boolean skipAudioOnly) throws IOException, ExtractionException {
        request.directLinkToMp4 = null;
        // && binds tighter than ||, so skipVideoOnly is false only when the single setting is on
        // with isSingle, or the batch setting is on with skipAudioOnly.
        boolean skipVideoOnly = !(AppUtils.isAltFormatForSingleEnabled(context) && isSingle || AppUtils.isAltFormatForBatchEnabled(context) && skipAudioOnly);

        StreamExtractor streamExtractor = ExtractorServices.getService(0).j(request.videoLink);
        streamExtractor.b();

        Stream extractedVideoStream = null;
        List<VideoStream> videoStreams = streamExtractor.r();

        // Only streams whose f() is false are considered. The first of them is always taken; a
        // later one replaces it if e() equals the second string, or the first string when
        // skipVideoOnly is false. The last such stream therefore wins: with skipVideoOnly false,
        // streams X, then B, then A end on A.
        for (VideoStream videoStream : videoStreams) {
            if (!videoStream.f()) {
                if (extractedVideoStream != null) {
                    if (skipVideoOnly || !videoStream.e().equals(ResourceStrings.get(context, 2131952334))) {
                        if (!videoStream.e().equals(ResourceStrings.get(context, 2131952469))) {
                            continue;
                        }
                    }
                }
                extractedVideoStream = videoStream;
            }
        }
        if (extractedVideoStream != null) {
            request.directLinkToMp4 = extractedVideoStream.d();
            if (isValidUrl(request.directLinkToMp4)) return true;
        }

        // Cleared again so that a stream with an unparseable link leaves no stale value.
        request.directLinkToMp4 = null;

        return false;
    }

    /**
     * Probes a URL built from two resource strings and the encoded id. The link counts as usable
     * only when a response with a length header above 5000 is followed by a reference fetch whose
     * length header is exactly 19125338.
     */
    static boolean pollForMp4Link(Context context, DownloadRequest request, boolean isSingle, boolean skipAudioOnly) throws IOException, InterruptedException, JSONException {
        request.directLinkToMp4 = null;

        boolean successful = false;

        String videoId = encodeVideoId(request.id);
        String providedUrl = String.format(ResourceStrings.get(context, 2131951664), ResourceStrings.get(context, 2131952169), videoId);

        int counter = 0;
        // The loop has no break, so it always makes 15 fetches unless something throws. The
        // returned flag is whatever the last assigning branch set, and a later pass into the final
        // else turns an earlier true back to false.
        while (counter < 15) {
            counter++;
            Response response = HttpHelper.fetchResponse(providedUrl);
            if (response.a() != null) {
                String value0 = response.i(ResourceStrings.get(context, 2131951822));
                if (value0 != null) {
                    // When the JSON flag equals "false", the next pass waits 1 s; otherwise the
                    // next fetch follows at once.
                    if (value0.contains(ResourceStrings.get(context, 2131951980))) {
                        String jsonResponseString = response.a().string();
                        JSONObject jsonObject = new JSONObject(jsonResponseString);
                        if (jsonObject.has(ResourceStrings.get(context, 2131952094))
                                && jsonObject.getString(ResourceStrings.get(context, 2131952094)).equals(String.valueOf(false).toLowerCase(Locale.ROOT))) {
                            Thread.sleep(1000L);
                        }
                    }
                    else if (value0.contains(ResourceStrings.get(context, 2131952169))) {
                        String length = response.i(ResourceStrings.get(context, 2131952310));
                        // Long.parseLong throws NumberFormatException for a non-numeric header; it
                        // is unchecked and passes straight to the caller.
                        if (length != null && Long.parseLong(length) > 5000L) {
                            // Compare against the length served for a reference id
                            response.a().close();
                            // The original response was closed just above, and response now refers
                            // to the reference fetch, so both closes below act on that reference
                            // response.
                            response = HttpHelper.fetchResponse(String.format(ResourceStrings.get(context, 2131951664), ResourceStrings.get(context, 2131952169), encodeVideoId(ResourceStrings.get(context, 2131952459))));
                            String referenceLength = response.i(ResourceStrings.get(context, 2131952310));
                            if (referenceLength != null) {
                                if (Long.parseLong(referenceLength) != 19125338L) {
                                    successful = false;
                                } else if (isValidUrl(providedUrl)) {
                                    // providedUrl itself becomes the link; nothing is read from
                                    // the body.
                                    request.directLinkToMp4 = providedUrl;
                                    successful = true;
                                }
                            }
                            try {
                                if (response.a() != null) {
                                    response.a().close();
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                    }
                    else {
                        successful = false;
                    }
                }
                try {
                    if (response.a() != null) {
                        response.a().close();
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
        }

        return successful;
    }

    /**
     * Reverses the id's characters before hex-encoding, so "abc" is encoded as "cba".
     */
    private static String encodeVideoId(String videoId) throws UnsupportedEncodingException {
        return toHexString(new StringBuilder(videoId).reverse().toString());
    }

    /**
     * Only checks that java.net.URL accepts the string's syntax and protocol; the host is not
     * contacted. Null returns false quietly, while a malformed string prints its stack trace and
     * returns false.
     */
    static boolean isValidUrl(String url) {
        if (url != null ) {
            try {
                new URL(url);
                return true;
            } catch (MalformedURLException e) { e.printStackTrace(); }
        }
        return false;
    }

    public static String toHexString(String str) throws UnsupportedEncodingException {
        // BigInteger(1, bytes) reads the bytes as one unsigned big-endian number, and %016x
        // zero-pads to at least 16 hex digits; strings longer than eight bytes give longer output.
        return String.format(AppConfig.TEXT_PREFIX + "%016x", new BigInteger(1, str.getBytes(AppConfig.TEXT_PREFIX + "ASCII")));
    }
}
