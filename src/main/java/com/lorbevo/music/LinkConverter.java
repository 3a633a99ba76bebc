/*
 * Tries several ways to turn a VideoEntry's video link into a direct media link and stores the
 * result on the entry. Audio links go to directLinkToMp3 or directLinkToPreview, and video links
 * go to directLinkToMp4. The audio routes first record in convertingWith which route ran, numbered
 * 0 to 4. Most routes either poll a remote conversion service until it reports completion or read
 * the stream list from the NewPipe extractor. Every method returns true only after isValidUrl
 * accepts the link it found, and the JSON-based routes return false as soon as NetworkClient gives
 * back a null response.
 */
package com.lorbevo.music;

import android.content.Context;

import j$.net.URLEncoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.StreamExtractor;
import org.schabi.newpipe.extractor.stream.VideoStream;

public abstract class LinkConverter {
    /**
     * Sends the video link to the first service, reads a job id from its reply, then polls the
     * progress URL for that id until the progress field equals 1000. At that point the download
     * field must hold a parseable URL.
     */
    static boolean convertViaJsonPolling(Context context,
                                         VideoEntry obj)
            throws IOException, InterruptedException, JSONException {
        obj.convertingWith = 0;

        Map<String, String> headers = new HashMap<>();
        Map<String, String> data = new HashMap<>();

        final String firstResponse = NetworkClient.fetchText(
                String.format(
                        StringResolver.resolve(context, R.string.first_service_partial_url),
                        obj.videoLink));
        if (firstResponse == null) return false;
        JSONObject jsonResponse = new JSONObject(firstResponse);
        final String id = jsonResponse.getString(
                StringResolver.resolve(context, R.string.json_service_id));
        final String secondResponse = NetworkClient.fetchText(
                String.format(
                        StringResolver.resolve(context, R.string.first_service_progress_url), id));
        if (secondResponse == null) return false;
        jsonResponse = new JSONObject(secondResponse);
        // Gives up once the progress value stops changing for too many polls
        int tries = 6;
        int lastValue = 0;
        while (jsonResponse.getInt(
                StringResolver.resolve(context, R.string.json_service_progress)) != 1000) {
            // The wait comes before each further poll, so the progress URL is requested at most
            // once every 6 seconds; a first reply already at 1000 skips the loop entirely.
            Thread.sleep(6000);
            final String response = NetworkClient.fetchText(
                    String.format(
                            StringResolver.resolve(context, R.string.first_service_progress_url),
                            id));
            if (response == null) {
                return false;
            } else {
                jsonResponse = new JSONObject(response);
                // Budget trace: tries starts at 6 with lastValue 0, so a job stuck at 0 fails
                // after six polls, about 36 seconds. Any change in progress resets tries to 10, so
                // later stalls are allowed ten unchanged polls.
                if (jsonResponse.getInt(StringResolver.resolve(context, R.string.json_service_progress)) == lastValue) {
                    tries--;
                } else {
                    lastValue = jsonResponse.getInt(StringResolver.resolve(context, R.string.json_service_progress));
                    tries = 10;
                }
            }

            if (tries == 0)
                return false;
        }
        // Reached only once progress equals 1000; a missing download field throws JSONException to
        // the caller instead of returning false.
        final String mp3 = jsonResponse.getString(StringResolver.resolve(context, R.string.json_service_download));
        if (isValidUrl(mp3)) {
            obj.directLinkToMp3 = mp3;
            return true;
        }
        return false;
    }

    /**
     * Fetches the third service's base page with a host header, extracts a key with the regex from
     * resources, and URL-encodes it. It then queries the download-link endpoint with the key, the
     * entry id and the current time until the step field reads "1".
     */
    static boolean convertViaRegexLookup(Context context, VideoEntry obj)
            throws IOException, InterruptedException, JSONException {
        obj.convertingWith = 1;

        Map<String, String> headers = new HashMap<>();
        Map<String, String> data = new HashMap<>();

        headers.put(StringResolver.resolve(context, R.string.host),
                StringResolver.resolve(context, R.string.third_service_base_url));

        final String response = NetworkClient.fetchTextWithHeaders(
                StringResolver.resolve(context, R.string.third_service_base_url),
                headers);
        if (response == null)
            return false;
        final String regex = StringResolver.resolve(context, R.string.third_service_key_regex);
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(response);
        // Without a regex match, no further request is made and the method returns false.
        if (matcher.find()) {
            final String key = URLEncoder.encode(matcher.group(1),
                    StringResolver.resolve(context, R.string.encoding));

            // The current time is sent with each request, so every poll builds a fresh URL even
            // though the key and id stay the same.
            final String response1 = NetworkClient.fetchTextWithHeaders(
                    String.format(
                            StringResolver.resolve(context,
                                    R.string.third_service_get_download_link),
                            key, obj.id, System.currentTimeMillis()),
                    headers);
            if (response1 == null)
                return false;

            JSONObject object = new JSONObject(response1);
            String step = object.getString(StringResolver.resolve(context, R.string.json_service_step));
            // Step is compared as a string; the loop ends only when it reads "1" or a request
            // returns null, polling every 3 seconds.
            while (!step.equals(String.valueOf(1))) {
                Thread.sleep(3000);
                final String response2 = NetworkClient.fetchTextWithHeaders(
                        String.format(
                                StringResolver.resolve(context, R.string.third_service_get_download_link),
                                key, obj.id, System.currentTimeMillis()),
                        headers);
                if (response2 == null)
                    return false;
                object = new JSONObject(response2);
                step = object.getString(StringResolver.resolve(context, R.string.json_service_step));
            }
            final String mp3 = object.getString(StringResolver.resolve(context, 2131951848));
            if (isValidUrl(mp3)) {
                obj.directLinkToMp3 = mp3;
                // Only this method in the class sets convertedAt, the time the link was obtained.
                obj.convertedAt = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    static boolean convertViaThirdService(Context context, VideoEntry obj) {
        obj.convertingWith = 2;

        Map<String, String> headers = new HashMap<>();
        Map<String, String> data = new HashMap<>();

        return false;
    }

    static boolean convertViaFourthService(Context context,
                                           VideoEntry obj) {
        obj.convertingWith = 3;
        return false;
    }

    /**
     * Reads the audio stream list from the extractor and keeps the c() value of the first stream
     * whose d() string, lowercased, matches an accepted type. With USE_ALT_SERVICE, the alternate
     * service is used, and stream_type_waw and stream_type_aac are both accepted; otherwise
     * service 0 is used and only stream_type_aac is accepted.
     */
    static boolean findAudioStreamLink(Context context,
                                       VideoEntry obj, final boolean isPreview)
            throws IOException, ExtractionException {

        String temp = null, source;

        // Preview mode saves the current mp3 link in source; otherwise the mp3 link is cleared and
        // convertingWith set to 4, so a failure leaves the entry with no mp3 link.
        if (isPreview) {
            source = obj.directLinkToMp3;
        } else {
            obj.directLinkToMp3 = null;
            source = obj.directLinkToMp3;
            obj.convertingWith = 4;
        }

        StreamExtractor extractor;

        if(Constants.USE_ALT_SERVICE)
            extractor = ServiceProvider.getService(ServiceList.b.i()).j(obj.videoLink);
        else
            extractor = ServiceProvider.getService(0).j(obj.videoLink);

        extractor.b();
        List<AudioStream> audioStreams = extractor.o();

        for(AudioStream stream : audioStreams) {

            if(Constants.USE_ALT_SERVICE) {
                if(!stream.d().toString().toLowerCase(Locale.ROOT).equals(
                        StringResolver.resolve(context, R.string.stream_type_waw)) &&
                        !stream.d().toString().toLowerCase(Locale.ROOT).equals(
                                StringResolver.resolve(context, R.string.stream_type_aac)))
                    continue;

                // The loop breaks at the first accepted stream, so the order of the list decides
                // which one is used.
                temp = stream.c();
                break;

            } else {
                if(!stream.d().toString().toLowerCase(Locale.ROOT).equals(
                        StringResolver.resolve(context, R.string.stream_type_aac)))
                    continue;

                temp = stream.c();
                break;

            }
        }

        // If no stream matched, temp stays null and isValidUrl rejects it; in preview mode the mp3
        // link is then untouched because it was never overwritten.
        if(isValidUrl(temp)) {
            obj.directLinkToMp3 = temp;
        } else return false;

        // In preview mode the found link goes to the preview and the previous mp3 link is restored
        if(isPreview) {
            obj.directLinkToPreview = obj.directLinkToMp3;
            obj.directLinkToMp3 = source;
        }

        return true;
    }

    /**
     * Posts the video link with type avc_1080 to the MP4 API, then reads the sign from
     * links.avc_1080. It takes the entry under key "137", or "136" when that is absent, or else
     * the avc_1080 object itself. It then posts the id and sign to the convert URL every 2 seconds
     * until status equals ok.
     */
    static boolean convertToMp4ViaApi(Context context,
                                      VideoEntry obj)
            throws IOException, InterruptedException, JSONException {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> data = new HashMap<>();

        headers.put(StringResolver.resolve(context, R.string.content_type),
                StringResolver.resolve(context, R.string.content_type_form_x));
        data.put(StringResolver.resolve(context, R.string.url), obj.videoLink);
        data.put(StringResolver.resolve(context, R.string.type),
                StringResolver.resolve(context, R.string.avc_1080));

        final String firstResponse = NetworkClient.postText(
                StringResolver.resolve(context, R.string.mp4_api_base_url),
                data,
                headers);

        // A null first response skips all parsing and returns false.
        if(firstResponse != null) {
            JSONObject object = new JSONObject(firstResponse);
            object = object.getJSONObject(StringResolver.resolve(context, R.string.links));
            object = object.getJSONObject(StringResolver.resolve(context, R.string.avc_1080));
            if(object.has(String.valueOf(137)))
                object = object.getJSONObject(String.valueOf(137));
            else if(object.has(String.valueOf(136)))
                object = object.getJSONObject(String.valueOf(136));
            final String sign = object.getString(StringResolver.resolve(context, R.string.sign));

            Map<String, String> data2 = new HashMap<>();
            data2.put(StringResolver.resolve(context, R.string.vid), obj.id);
            data2.put(StringResolver.resolve(context, R.string.sign), sign);

            String secondResponse = NetworkClient.postText(StringResolver.resolve(context, R.string.convert_avc_1080_url),
                    data2,
                    headers);

            if(secondResponse == null)
                return false;

            JSONObject secondObject = new JSONObject(secondResponse);
            // The retry budget is refilled whenever the response changes
            int tries = 10;
            while (tries > 0 && !secondObject.get(StringResolver.resolve(context, R.string.status)).equals(
                    StringResolver.resolve(context, R.string.ok))) {
                Thread.sleep(2000);
                final String tempResponse = NetworkClient.postText(
                        StringResolver.resolve(context, R.string.convert_avc_1080_url),
                        data2,
                        headers);
                if (tempResponse != null && !tempResponse.equals(secondResponse)) {
                    secondObject = new JSONObject(tempResponse);
                    secondResponse = tempResponse;
                    tries = 10;
                }
                // Also runs after a refill, so a changed reply leaves 9 polls. Ten unchanged or
                // null replies in a row, about 20 seconds, end the loop.
                tries--;
            }

            // The link is read after the loop whether or not status reached ok, so an unfinished
            // job ends at the isValidUrl check or with a JSONException.
            final String link = secondObject.getString(StringResolver.resolve(context, 2131951971));
            if(isValidUrl(link)) {
                obj.directLinkToMp4 = link;
                obj.skip_self_referer = true;
                return true;
            }

        }

        return false;
    }

    /**
     * Picks a video stream from service 0's list and ignores any stream for which f() is true.
     * highQuality is recomputed here. It is true when the high-quality setting is on and the
     * caller asked for it, or when the fallback setting is on and the caller passed fallback.
     */
    static boolean findVideoStream(Context context, VideoEntry obj,
                                   boolean highQuality, boolean fallback)
            throws IOException, ExtractionException {
        obj.directLinkToMp4 = null;
        highQuality = AppSettings.isHighQualityEnabled(context) && highQuality || AppSettings.isFallbackEnabled(context) && fallback;

        String link = null;
        StreamExtractor streamExtractor = ServiceProvider.getService(0)
                .j(obj.videoLink);
        streamExtractor.b();
        List<VideoStream> videoStreams = streamExtractor.r();
        VideoStream selectedStream = null;
        for (VideoStream stream : videoStreams) {
            // The first eligible stream is taken, and a later one replaces it when its e() matches
            // video_format_mpeg_4, or video_format_h264 while highQuality is set. For streams A
            // (other), B (mpeg_4) and C (other), B is kept, because C matches neither format.
            if (!stream.f() &&
                    (selectedStream == null ||
                            (highQuality && stream.e().equals(StringResolver.resolve(context, R.string.video_format_h264)))
                            || stream.e().equals(StringResolver.resolve(context, R.string.video_format_mpeg_4)))) {
                selectedStream = stream;
            }
        }
        // If every stream has f() true, selectedStream stays null and the method returns false
        // with the mp4 link cleared.
        if (selectedStream != null) {
            link = selectedStream.c();
            if (isValidUrl(link)) {
                obj.directLinkToMp4 = link;
            } else {
                return false;
            }
            return true;
        }
        obj.directLinkToMp4 = null;
        return false;
    }

    /**
     * Builds the converter URL from the reversed, hex-encoded id. A JSON reply whose finished
     * field reads "false" waits 1 second. If the reply's content type contains converter_url and
     * its length exceeds 5000, test_video_id is requested. The link is accepted only when that
     * reply's content length equals the constant in the code.
     */
    static boolean resolveDirectLinkByPolling(Context context, VideoEntry obj,
                                              boolean highQuality, boolean fallback)
            throws IOException, InterruptedException, JSONException {

        obj.directLinkToMp4 = null;
        boolean success = false;
        final String videoId = reverseAndEncode(obj.id);
        final String videoLink = String
                .format(StringResolver.resolve(context, R.string.direct_url),
                        StringResolver.resolve(context, R.string.converter_url),
                        videoId);

        int tries = 0;
        // Nothing breaks this loop, so all 15 requests are made and success keeps the value from
        // the last iteration that assigned it.
        while (tries < 15) {
            tries++;
            Response response = NetworkClient.fetchResponse(videoLink);

            if (response.d() != null) {
                final String contentType = response.q(
                        StringResolver.resolve(context, R.string.content_type));

                if (contentType != null && contentType.contains(
                        StringResolver.resolve(context, R.string.content_type_json))) {
                    final String responseJson = response.d().string();
                    JSONObject object = new JSONObject(responseJson);
                    if (object.has(StringResolver.resolve(context, R.string.video_response_finished)) &&
                            object.getString(StringResolver.resolve(context, R.string.video_response_finished)).equals(
                                    String.valueOf(false).toLowerCase(Locale.ROOT))) {
                        Thread.sleep(1000);
                    }
                } else if (contentType != null && contentType.contains(
                        StringResolver.resolve(context, R.string.converter_url))) {
                    String contentLength = response.q(
                            StringResolver.resolve(context, R.string.content_length));
                    if (contentLength != null &&
                            Long.parseLong(contentLength) > 5000) {
                        // Requests a known test video to compare its content length
                        response.d().close();
                        // The first body is closed before the variable is replaced, so its
                        // connection is released before the test request.
                        response = NetworkClient.fetchResponse(
                                String.format(
                                        StringResolver.resolve(context, R.string.direct_url),
                                        StringResolver.resolve(context, R.string.converter_url),
                                        reverseAndEncode(
                                                StringResolver.resolve(context,
                                                        R.string.test_video_id))));

                        contentLength = response.q(
                                StringResolver.resolve(context, R.string.content_length));

                        if(contentLength != null) {
                            if(Long.parseLong(contentLength) != 19125338L)
                                success = false;

                            else if (isValidUrl(videoLink)) {
                                obj.directLinkToMp4 = videoLink;
                                success = true;
                            }
                        }

                        try {
                            if(response.d() != null)
                                response.d().close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (contentType != null) {
                    success = false;
                }

                // Closes whichever response the variable holds at this point, which is the test
                // response when one was made.
                try {
                    if(response.d() != null)
                        response.d().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    private static String reverseAndEncode(String source)
            throws UnsupportedEncodingException {
        final StringBuilder input1 = new StringBuilder(source);
        final String input2 = input1.reverse().toString();
        // Example: "abc" is reversed to "cba", whose ASCII bytes 0x63 0x62 0x61 become 636261,
        // zero-padded by toHexString to 0000000000636261 after the prefix.
        return toHexString(input2);
    }

    /**
     * Only checks that java.net.URL can parse the string with a known protocol; no connection is
     * made, and null gives false.
     */
    static boolean isValidUrl(String url) {
        if (url == null)
            return false;
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // Hex-encodes the ASCII bytes of the input
    public static String toHexString(String msg)
            throws UnsupportedEncodingException {
        // BigInteger with signum 1 reads the bytes as one unsigned number, so leading zero bytes
        // are dropped. %016x pads to at least 16 lowercase digits, and longer inputs give two
        // digits per byte.
        return String.format(
                Constants.ENCODING_PREFIX + "%016x",
                new BigInteger(
                        1,
                        msg.getBytes(
                                Constants.ENCODING_PREFIX + "ASCII"
                        )
                )
        );
    }
}
