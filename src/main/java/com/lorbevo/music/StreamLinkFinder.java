/*
 * Resolves a direct media link for a VideoItem through one of several remote conversion engines or
 * through the NewPipe extractor, and writes the result into the item's link fields. Engines 0 to 3
 * post the item's link to an analyze or page endpoint, carry the returned key, token or cookie
 * into a convert request, and return false when any request yields null. Engines 1 to 3 then poll
 * a status endpoint every three seconds until it reports completion. The NewPipe methods instead
 * fetch the stream page and pick one audio or video stream. Every link is stored only after
 * isValidUrl accepts it, and all endpoints, parameter names and JSON keys come from
 * EncryptedStrings.
 */
package com.lorbevo.music;

import android.content.Context;
import android.os.Build;

import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.Stream;
import org.schabi.newpipe.extractor.stream.StreamExtractor;
import org.schabi.newpipe.extractor.stream.VideoStream;

/**
 * Finds direct stream links through conversion services or through NewPipe.
 */

public class StreamLinkFinder {

    /**
     * Two posts and no polling. The analyze answer holds a conversion key at links, then format,
     * then format plus 128. That key and the item id go to the convert endpoint, and the link is
     * taken only if that single answer is already ready. Returns false on API 19 and below, on a
     * null response, on a status that is not ready, or on an invalid link. A missing JSON key
     * throws JSONException to the caller.
     */
    public static boolean getLinkToMp3FromEngine0(Context context, VideoItem videoSd) throws IOException, JSONException {

        // Set before any check, so the disable call below and later readers of the item know which
        // engine this attempt used.
        videoSd.convertingWith = 0;

        // On API 19 or lower the engine is not attempted and is recorded as disabled through App.
        if (Build.VERSION.SDK_INT <= 19) {// needs Lollipop or newer

            App.setDisabledConverter(context, videoSd.convertingWith, true);

            return false;

        }

        String response;

        // The same header map is sent with both posts of this engine.
        HashMap<String, String> headers = new HashMap<>();
        headers.put(EncryptedStrings.get(context, R.string.header_kind_name), EncryptedStrings.get(context, R.string.header_kind_form));

        HashMap<String, String> data = new HashMap<>();
        data.put(EncryptedStrings.get(context, R.string.param_video_link_engine0), videoSd.videoLink);
        data.put(EncryptedStrings.get(context, R.string.param_format), EncryptedStrings.get(context, R.string.format_value));
        response = HttpHelper.post(EncryptedStrings.get(context, R.string.url_engine0_analyze), data, headers);
        if (response == null) return false;

        JSONObject converterResponseObject = new JSONObject(response);

        converterResponseObject = converterResponseObject.getJSONObject(EncryptedStrings.get(context, R.string.json_links));
        converterResponseObject = converterResponseObject.getJSONObject(EncryptedStrings.get(context, R.string.format_value));
        // The innermost key is the format value with 128 appended, so a format value f gives the
        // path links, f, f128.
        converterResponseObject = converterResponseObject.getJSONObject(EncryptedStrings.get(context, R.string.format_value) + "128");

        String statusUrl = converterResponseObject.getString(EncryptedStrings.get(context, R.string.key_conversion));

        // Clearing the shared map drops the link and format fields, so the second post carries
        // only the item id and the conversion key.
        data.clear();
        data.put(EncryptedStrings.get(context, R.string.param_video_id), videoSd.id);
        data.put(EncryptedStrings.get(context, R.string.key_conversion), statusUrl);

        response = HttpHelper.post(EncryptedStrings.get(context, R.string.url_engine0_convert), data, headers);

        if (response == null) return false;

        JSONObject statusResponseObject = new JSONObject(response);

        // The status is read only once; any value other than ready returns false without retrying.
        if (statusResponseObject.getString(EncryptedStrings.get(context, R.string.json_convert_status)).equals(EncryptedStrings.get(context, R.string.convert_status_ready))) {

            String mp3Conv = statusResponseObject.getString(EncryptedStrings.get(context, R.string.json_download_link));

            if (!isValidUrl(mp3Conv)) {

                return false;

            }

            videoSd.directLinkToMp3 = mp3Conv;

            return true;

        } else {

            return false;

        }

    }

    /**
     * Follows the same analyze and convert shape as engine 0, but first requires the analyze
     * status to equal ok. It then re-posts the convert request until the answer is ready. On
     * success it also marks the item to skip its own referer and stamps the conversion time.
     */
    public static boolean getLinkToMp3FromEngine1(Context context, VideoItem videoSd) throws JSONException, IOException, InterruptedException {

        videoSd.convertingWith = 1;

        HashMap<String, String> headers = new HashMap<>();
        headers.put(EncryptedStrings.get(context, R.string.header_kind_name), EncryptedStrings.get(context, R.string.header_kind_form));

        HashMap<String, String> data = new HashMap<>();
        data.put(EncryptedStrings.get(context, R.string.param_video_link_engine1), videoSd.videoLink);
        data.put(EncryptedStrings.get(context, R.string.param_format), EncryptedStrings.get(context, R.string.format_value));
        String response = HttpHelper.post(EncryptedStrings.get(context, R.string.url_engine1_analyze), data, headers);

        if (response == null) return false;

        JSONObject jsonObject = new JSONObject(response);
        boolean isSucess = jsonObject.getString(EncryptedStrings.get(context, R.string.json_status)).equals(EncryptedStrings.get(context, R.string.status_ok));

        if (!isSucess) return false;

        // Same nested path as engine 0; the innermost key is the format value concatenated with
        // 128.
        String targetLink = jsonObject.getJSONObject(EncryptedStrings.get(context, R.string.json_links)).getJSONObject(EncryptedStrings.get(context, R.string.format_value)).getJSONObject(EncryptedStrings.get(context, R.string.format_value).concat(String.valueOf(128))).getString(EncryptedStrings.get(context, R.string.key_conversion));

        HashMap<String, String> dataForward = new HashMap<>();
        dataForward.put(EncryptedStrings.get(context, R.string.param_video_id), videoSd.id);
        dataForward.put(EncryptedStrings.get(context, R.string.key_conversion), targetLink);

        String postRe = HttpHelper.post(EncryptedStrings.get(context, R.string.url_engine1_convert), dataForward, headers);

        if (postRe == null) return false;

        JSONObject job = new JSONObject(postRe);

        // poll until ready; a changed answer restarts the countdown
        int triesNow = 10;
        // Uses get with equals, so a status that is not a string never matches ready and keeps the
        // loop going. Ten unchanged polls three seconds apart, about 30 seconds, end the loop. A
        // changed answer sets the count to 10, and the decrement below leaves it at 9.
        while (triesNow > 0 && (!job.get(EncryptedStrings.get(context, R.string.json_convert_status)).equals(EncryptedStrings.get(context, R.string.convert_status_ready)))) {

            Thread.sleep(3000);

            String postR = HttpHelper.post(EncryptedStrings.get(context, R.string.url_engine1_convert), dataForward, headers);

            // Answers are compared as raw text, so a null or identical answer only counts down.
            if (postR != null && !postR.equals(postRe)) {

                job = new JSONObject(postR);

                postRe = postR;
                triesNow = 10;

            }

            triesNow--;

        }

        // When the countdown runs out before ready, the link is still read from the last answer,
        // and a missing key throws JSONException.
        String mp3Conv = job.getString(EncryptedStrings.get(context, R.string.json_download_link));

        if (!isValidUrl(mp3Conv)) return false;

        videoSd.directLinkToMp3 = mp3Conv;
        videoSd.skip_self_referer = true;
        // Milliseconds since the epoch at the moment the link was accepted.
        videoSd.convertedAt = System.currentTimeMillis();

        return true;

    }

    /**
     * Three stages. A page GET yields cookies, plus a request key scraped with a regex. A session
     * GET sent with those headers returns a newer cookie. A form post then starts a job, and its
     * id is polled on the status endpoint until the status is finished. If the page request fails,
     * headers stays null, and the convert post and the status polls go out with null headers.
     */
    public static boolean getLinkToMp3FromEngine2(Context context, VideoItem videoSd) throws IOException, JSONException, InterruptedException {

        videoSd.convertingWith = 2;

        if (Build.VERSION.SDK_INT <= 19) {// needs Lollipop or newer

            App.setDisabledConverter(context, videoSd.convertingWith, true);

            return false;

        }

        HashMap<String, String> headers = null;

        // The result is expected as the body text in slot 0 and the list of values of the cookie
        // response header in slot 1.
        Object[] result = HttpHelper.getAndGetCookie(EncryptedStrings.get(context, R.string.url_engine2_page), EncryptedStrings.get(context, R.string.header_cookie_response));

        // A null result or a body that is not a string skips all header building.
        if (result != null && (result[0] instanceof String)) {

            headers = new HashMap<>();

            if (result.length == 2 && result[1] instanceof List) {

                StringBuilder cookie = new StringBuilder();

                try {

                    // Only the first cookie line is used. Splitting on the name separator gives
                    // the name in slot 0 and the value with its attributes in slot 1, and the
                    // value is cut at the first end marker. The value is also sent URL-decoded in
                    // a header named X- plus the cookie name. An empty list, or a line without the
                    // separator or end marker, throws inside the try and leaves the cookie text
                    // partial.
                    String firstCookie = ((List<String>) result[1]).get(0);

                    String[] cookieSplit = firstCookie.split(EncryptedStrings.get(context, R.string.cookie_name_separator));

                    cookie.append(cookieSplit[0]).append(EncryptedStrings.get(context, R.string.cookie_name_separator));
                    cookie.append(cookieSplit[1].substring(0, cookieSplit[1].indexOf(EncryptedStrings.get(context, R.string.cookie_value_end)))).append(EncryptedStrings.get(context, R.string.cookie_value_end)).append(" ");
                    headers.put("X-" + cookieSplit[0], URLDecoder.decode((cookieSplit[1].substring(0, cookieSplit[1].indexOf(EncryptedStrings.get(context, R.string.cookie_value_end)))), EncryptedStrings.get(context, R.string.url_charset)));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Put even after a parse failure, so the cookie header may be empty or partial.
                headers.put(EncryptedStrings.get(context, R.string.header_cookie_request), cookie.toString());

            }

            // Declared outside the match so the session step can put it back into the rebuilt
            // header map.
            String requestKey = "";

            Pattern pattern = Pattern.compile(EncryptedStrings.get(context, R.string.pattern_engine2_key));
            Matcher matcher = pattern.matcher((String) result[0]);
            // Without a key match the session step is skipped, and the page-level headers go
            // straight to the convert post.
            if (matcher.find()) {

                requestKey = matcher.group(1);

                headers.put(EncryptedStrings.get(context, R.string.header_request_key), requestKey);
                headers.put(EncryptedStrings.get(context, R.string.header_page), EncryptedStrings.get(context, R.string.url_engine2_page));

                String cookieHeader = EncryptedStrings.get(context, R.string.header_cookie_response);

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(EncryptedStrings.get(context, R.string.url_engine2_session));
                requestBuilder.addHeader(EncryptedStrings.get(App.appContext, R.string.header_session_first), EncryptedStrings.get(App.appContext, R.string.header_session_first_value));
                requestBuilder.addHeader(EncryptedStrings.get(App.appContext, R.string.header_session_second), EncryptedStrings.get(App.appContext, R.string.header_session_second_value));
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }

                // Runs synchronously on the cookie-keeping client; string() reads the body once
                // and consumes it.
                Response sessionResponse = HttpHelper.clientWithCookie.newCall(requestBuilder.build()).execute();

                ResponseBody body = sessionResponse.body();

                if (body != null) {
                    result = new Object[]{body.string(), sessionResponse.headers().values(cookieHeader)};
                } else {
                    result = null;
                }

                if (result != null && (result[0] instanceof String)) {

                    // If the session answer carries no cookie list, the page headers built above
                    // stay in use.
                    if (result.length == 2 && result[1] instanceof List) {

                        // A fresh map replaces the page headers, so the session cookie supersedes
                        // the page cookie, and the key and page headers must be put back.
                        headers = new HashMap<>();

                        StringBuilder cookie = new StringBuilder();

                        try {

                            String firstCookie = ((List<String>) result[1]).get(0);

                            String[] cookieSplit = firstCookie.split(EncryptedStrings.get(context, R.string.cookie_name_separator));

                            cookie.append(cookieSplit[0]).append(EncryptedStrings.get(context, R.string.cookie_name_separator));
                            cookie.append(cookieSplit[1].substring(0, cookieSplit[1].indexOf(EncryptedStrings.get(context, R.string.cookie_value_end)))).append(EncryptedStrings.get(context, R.string.cookie_value_end)).append(" ");
                            headers.put("X-" + cookieSplit[0], URLDecoder.decode((cookieSplit[1].substring(0, cookieSplit[1].indexOf(EncryptedStrings.get(context, R.string.cookie_value_end)))), EncryptedStrings.get(context, R.string.url_charset)));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        headers.put(EncryptedStrings.get(context, R.string.header_cookie_request), cookie.toString());
                        headers.put(EncryptedStrings.get(context, R.string.header_request_key), requestKey);
                        headers.put(EncryptedStrings.get(context, R.string.header_page), EncryptedStrings.get(context, R.string.url_engine2_page));

                    }
                }
            }

        }

        // The form body carries the engine 2 format field and the video link under the url key.
        HashMap<String, String> data = new HashMap<>();
        data.put(EncryptedStrings.get(context, R.string.param_format_engine2), EncryptedStrings.get(context, R.string.format_value));
        data.put(EncryptedStrings.get(context, R.string.key_url), videoSd.videoLink);

        // Only when a page answer arrived are the content kind and the second session header
        // overridden for the convert post.
        if (headers != null) {

            headers.put(EncryptedStrings.get(context, R.string.header_kind_name), EncryptedStrings.get(context, R.string.header_kind_engine2));
            headers.put(EncryptedStrings.get(context, R.string.header_session_second), EncryptedStrings.get(context, R.string.header_session_second_convert));

        }

        String response = HttpHelper.postWithCookies(EncryptedStrings.get(context, R.string.url_engine2_convert), data, headers);

        if (response == null) return false;

        JSONObject jsonObject = new JSONObject(response);

        jsonObject = jsonObject.getJSONObject(EncryptedStrings.get(context, R.string.json_data));

        // Only string members of the data object are kept, so a job id sent as a number counts as
        // missing and the method returns false.
        HashMap<String, String> str = new HashMap<>();

        Iterator<String> iterator = jsonObject.keys();

        while (iterator.hasNext()) {

            String temp = iterator.next();

            Object value = jsonObject.get(temp);

            if (value instanceof String) {

                str.put(temp, (String) value);

            }
        }

        if (!str.containsKey(EncryptedStrings.get(context, R.string.json_job_id))) return false;

        String idConvert = str.get(EncryptedStrings.get(context, R.string.json_job_id));

        // The status URL is the status base with the job id appended directly.
        response = HttpHelper.getWithHeadersWithCookies(EncryptedStrings.get(context, R.string.url_engine2_status) + idConvert, headers);

        if (response == null) return false;

        jsonObject = new JSONObject(response);

        jsonObject = jsonObject.getJSONObject(EncryptedStrings.get(context, R.string.json_data));

        String status = null;

        // currRep holds the latest progress and nRep the value at the last reset. Both start at
        // -1, so the first poll that reports progress counts as a change.
        int currRep = -1;
        int nRep = -1;

        // poll until finished; a changed status or progress restarts the countdown
        int triesNow = 10;
        // Ends on the finished status, or after ten polls in a row with the same status and
        // progress. Because status starts null, the first poll always resets the count.
        while ((!jsonObject.getString(EncryptedStrings.get(context, R.string.json_status)).equals(EncryptedStrings.get(context, R.string.status_finished)) && triesNow > 0)) {

            Thread.sleep(3000);

            --triesNow;

            response = HttpHelper.getWithHeadersWithCookies(EncryptedStrings.get(context, R.string.url_engine2_status) + idConvert, headers);

            // A failed poll abandons the conversion instead of retrying.
            if (response == null) return false;

            jsonObject = new JSONObject(response);

            jsonObject = jsonObject.getJSONObject(EncryptedStrings.get(context, R.string.json_data));

            String currentStatus = jsonObject.getString(EncryptedStrings.get(context, R.string.json_status));

            if (jsonObject.has(EncryptedStrings.get(context, R.string.json_progress))) {

                Object s = jsonObject.get(EncryptedStrings.get(context, R.string.json_progress));

                // getInt throws JSONException when the progress value cannot be read as an int.
                currRep = jsonObject.getInt(EncryptedStrings.get(context, R.string.json_progress));
            }
            if (!currentStatus.equals(status) || nRep != currRep) {
                status = currentStatus;
                nRep = currRep;
                triesNow = 10;
            }

        }

        // Read from the last answer, even when polling stopped without a finished status.
        String mp3Conv = jsonObject.getString(EncryptedStrings.get(context, R.string.json_file_link));

        if (!isValidUrl(mp3Conv)) return false;

        videoSd.directLinkToMp3 = mp3Conv;
        videoSd.backup_user_agent = true;

        return true;

    }

    /**
     * The page URL fills the page template with the URL-encoded video link. Its body must contain
     * a token matching the engine 3 pattern. The token goes into a convert post together with
     * fixed fields (start 0, count 10, attempt 0), the format, link, id and bitrate 128. The post
     * answer gives a progress id, which is polled until its status equals done, ignoring case.
     * Returns false when a request yields null, when the result lacks a cookie slot, when no token
     * is found, or when the link is invalid.
     */
    public static boolean getLinkToMp3FromEngine3(Context context, VideoItem videoSd) throws JSONException, IOException, InterruptedException {

        videoSd.convertingWith = 3;

        if (Build.VERSION.SDK_INT <= 19) {// needs Lollipop or newer

            App.setDisabledConverter(context, videoSd.convertingWith, true);

            return false;

        }
        // fetch a domain cookie
        String linkToGetCookies = String.format(EncryptedStrings.get(context, R.string.url_engine3_page), URLEncoder.encode(videoSd.videoLink, EncryptedStrings.get(context, R.string.url_charset)));
        Object[] result = HttpHelper.getAndGetCookie(linkToGetCookies, EncryptedStrings.get(context, R.string.header_cookie_response));

        if (result == null) return false;

        // A result without the cookie slot falls through to the final return false.
        if (result.length == 2) {

            boolean errorToken = true; //default value

            Pattern pattern = Pattern.compile(EncryptedStrings.get(context, R.string.pattern_engine3_token));
            Matcher matcher = pattern.matcher((String) result[0]);
            if (matcher.find()) {

                String urlMigMg = matcher.group(1);

                // The token overwrites the page body in slot 0, and that slot is later sent as the
                // token parameter.
                result[0] = urlMigMg;

                errorToken = false;

            }

            if (!errorToken) {

                HashMap<String, String> data = new HashMap<>();
                data.put(EncryptedStrings.get(context, R.string.param_engine3_start), String.valueOf(0));
                data.put(EncryptedStrings.get(context, R.string.param_engine3_count), String.valueOf(10));
                data.put(EncryptedStrings.get(context, R.string.param_engine3_attempt), String.valueOf(0));
                data.put(EncryptedStrings.get(context, R.string.param_format_engine3), EncryptedStrings.get(context, R.string.format_value_engine3));
                data.put(EncryptedStrings.get(context, R.string.key_url), videoSd.videoLink);
                data.put(EncryptedStrings.get(context, R.string.param_video_id), videoSd.id);

                data.put(EncryptedStrings.get(context, R.string.param_token), (String) result[0]);
                data.put(EncryptedStrings.get(context, R.string.param_bitrate), String.valueOf(128));

                String response;

                HashMap<String, String> headers = new HashMap<>();

                if (result[1] != null) {

                    StringBuilder sb = new StringBuilder();

                    List<String> firstCookie = (List<String>) result[1];

                    // Unlike engine 2, every cookie line is joined into one header, each as name,
                    // separator, value, end marker and a space. A line lacking the separator or
                    // end marker throws out of the method.
                    for (String cookieLine : firstCookie) {

                        String[] cookieSplit = cookieLine.split(EncryptedStrings.get(context, R.string.cookie_name_separator));
                        sb.append(cookieSplit[0]).append(EncryptedStrings.get(context, R.string.cookie_name_separator));
                        sb.append(cookieSplit[1].substring(0, cookieSplit[1].indexOf(EncryptedStrings.get(context, R.string.cookie_value_end)))).append(EncryptedStrings.get(context, R.string.cookie_value_end)).append(" ");

                    }
                    headers.put(EncryptedStrings.get(context, R.string.header_cookie_request), sb.toString());

                    // Also kept on the item, so the same cookie string stays available after this
                    // call.
                    videoSd.cookie3 = sb.toString();
                }

                // The page header carries the exact page URL that supplied the cookie.
                headers.put(EncryptedStrings.get(context, R.string.header_page), linkToGetCookies);
                headers.put(EncryptedStrings.get(context, R.string.header_kind_name), EncryptedStrings.get(context, R.string.header_kind_form));

                response = HttpHelper.postWithCookies(EncryptedStrings.get(context, R.string.url_engine3_convert), data, headers);

                if (response == null) return false;

                JSONObject cookieResponse = new JSONObject(response);

                String currentDInfo = cookieResponse.getString(EncryptedStrings.get(context, R.string.json_progress_id));

                // The progress URL formats the id together with the current time in milliseconds,
                // so the URL changes from poll to poll.
                response = HttpHelper.getWithHeadersWithCookies(String.format(EncryptedStrings.get(context, R.string.url_engine3_progress), currentDInfo, System.currentTimeMillis()), headers);

                if (response == null) return false;

                cookieResponse = new JSONObject(response);

                // poll until done; a changed answer restarts the countdown
                int triesNow = 10;
                // The count falls only on null or unchanged answers. A changed answer restores the
                // full 10 with no decrement, so steady changes keep the loop running.
                while ((!cookieResponse.getString(EncryptedStrings.get(context, R.string.json_progress_status)).equalsIgnoreCase(EncryptedStrings.get(context, R.string.progress_status_done)) && triesNow > 0)) {

                    Thread.sleep(3000);

                    String response2 = HttpHelper.getWithHeadersWithCookies(String.format(EncryptedStrings.get(context, R.string.url_engine3_progress), currentDInfo, System.currentTimeMillis()), headers);

                    if (response2 != null && !response2.equals(response)) {

                        response = response2;
                        triesNow = 10;

                    } else {
                        triesNow--;
                    }

                    // Parses the last accepted text, so after a null poll the previous answer is
                    // read again.
                    cookieResponse = new JSONObject(response);

                }

                String link = cookieResponse.getString(EncryptedStrings.get(context, R.string.key_url));

                if (!isValidUrl(link)) return false;

                videoSd.directLinkToMp3 = link;

                return true;
            }

        }

        return false;

    }

    /**
     * Picks the first audio stream whose lower-cased format name equals the configured audio
     * format name. In preview mode (audioPreviewOrMp3 true) the found link goes to
     * directLinkToPreview and the earlier mp3 link is restored. Otherwise the mp3 link is cleared
     * first, engine 4 is recorded, and the found link becomes directLinkToMp3. With no matching
     * stream it returns false, leaving the mp3 link null in normal mode and unchanged in preview
     * mode.
     */
    public static boolean getLinkToMp3FromEngine4(Context context, VideoItem videoSd, boolean audioPreviewOrMp3) throws InterruptedException, ExtractionException, IOException {

        String youtubeLinkToGet = null;
        String mp3Link;

        String extractedLink = null;

        if (audioPreviewOrMp3) {

            // Saved because directLinkToMp3 is overwritten below and then restored in preview
            // mode.
            mp3Link = videoSd.directLinkToMp3;

        } else {

            videoSd.directLinkToMp3 = null;
            videoSd.convertingWith = 4;

            //streaming audio url
            mp3Link = null;

        }

        StreamExtractor urlYoutubeAudio;

        StreamingService youtubeService = NewPipeDownloader.getService();

        urlYoutubeAudio = youtubeService.getStreamExtractor(videoSd.videoLink);

        // fetchPage performs the network request; the stream lists are read only after it.
        urlYoutubeAudio.fetchPage();

        List<AudioStream> list = urlYoutubeAudio.getAudioStreams();

        for (Stream stream : list) {

            String format = stream.getFormat().toString().toLowerCase();
            // Only the format name is lower-cased, so the configured name must also be lower case
            // to match.
            if (format.equals(EncryptedStrings.get(context, R.string.audio_format_name))) {
                youtubeLinkToGet = stream.url;
                break;
            }

        }

        extractedLink = youtubeLinkToGet;

        youtubeLinkToGet = null;

        // A null from the search loop fails here, because isValidUrl rejects null.
        if (!isValidUrl(extractedLink)) return false;

        videoSd.directLinkToMp3 = extractedLink;

        if (audioPreviewOrMp3) {

            videoSd.directLinkToPreview = videoSd.directLinkToMp3;
            videoSd.directLinkToMp3 = mp3Link;

        }

        return true;

    }

    /**
     * Chooses one muxed video stream from the NewPipe extractor and stores its URL in
     * directLinkToMp4. Returns false, with the field null, when no muxed stream exists or its URL
     * does not parse.
     */
    public static boolean getLinkToMp4FromNewPipe(Context context, VideoItem videoSd, boolean overrideSettingsQuality, boolean overrideSettings60fps) throws InterruptedException, IOException, ExtractionException, JSONException {

        String extractedLink;

        videoSd.directLinkToMp4 = null;

        boolean premiumSettingsNext = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(EncryptedStrings.get(context, R.string.pref_key_quality), true) && overrideSettingsQuality;

        // Acts as a 0 or 1 flag. It is 1 when the quality preference (default true) is on and
        // overrideSettingsQuality is passed. Otherwise it is 1 when the 60fps preference (default
        // false) and overrideSettings60fps are both on.
        int bitrateCurrNext;

        if (premiumSettingsNext) {

            bitrateCurrNext = 1;

        } else {

            boolean lts = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(EncryptedStrings.get(context, R.string.pref_key_60fps), false);

            bitrateCurrNext = lts && overrideSettings60fps ? 1 : 0;

        }

        StreamExtractor urlYoutubeAudio;

        StreamingService youtubeService = NewPipeDownloader.getService();

        urlYoutubeAudio = youtubeService.getStreamExtractor(videoSd.videoLink);

        urlYoutubeAudio.fetchPage();

        List<VideoStream> list = urlYoutubeAudio.getVideoStreams();

        VideoStream selectedVideoStream = null;

        for (VideoStream selectedVideoStream2 : list) {

            if (selectedVideoStream2.isVideoOnly) continue;

            // Video-only streams are skipped, and the first muxed stream is always taken. A later
            // stream replaces it if its resolution equals the default resolution, or the preferred
            // one when the flag is 1, so the last match in list order wins. With flag 0, [A,
            // default, B] picks default; with flag 1, [A, preferred, default] also picks default.
            if (selectedVideoStream != null && ((bitrateCurrNext == 0 || !selectedVideoStream2.resolution.equals(EncryptedStrings.get(context, R.string.resolution_preferred)))) && (!selectedVideoStream2.resolution.equals(EncryptedStrings.get(context, R.string.resolution_default))))
                continue;

            selectedVideoStream = selectedVideoStream2;

        }

        extractedLink = selectedVideoStream == null ? null : selectedVideoStream.url;

        // Assigns the candidate to directLinkToMp4 and tests it in one expression; on failure the
        // field is reset, so it holds a link only when true is returned.
        if (!isValidUrl(extractedLink = videoSd.directLinkToMp4 = extractedLink)) {

            videoSd.directLinkToMp4 = null;

            return false;

        }

        return true;

    }

    /**
     * Builds a URL from the alternative template, a media kind and the reversed-hex form of the
     * item id, then requests it 15 times with no early exit. JSON answers with ready false pause
     * one second. A media answer longer than 5000 bytes triggers a probe for a fixed reversed-hex
     * id, and the URL is accepted only if the probe length equals 19125338. The returned flag is
     * the value from the last try that assigned it.
     */
    public static boolean getLinkToMp4FromNewPipeAlternative(Context context, VideoItem bundle) throws InterruptedException, IOException, ExtractionException, JSONException {

        bundle.directLinkToMp4 = null;

        boolean willReturnLink = false;

        String reversed = getReversedHex(bundle.id);

        String url = String.format(EncryptedStrings.get(context, R.string.url_alternative_format), EncryptedStrings.get(context, R.string.alternative_media_kind), reversed);

        int tries = 0;

        while (tries < 15) {

            tries++;

            Response response;

            response = HttpHelper.getResponse(url);

            if (response.body() != null) {

                // The content-kind header picks the branch; a missing header leaves the flag as it
                // was for this try.
                String c = response.header(EncryptedStrings.get(context, R.string.header_kind_name));

                if (c != null) {

                    if (c.contains(EncryptedStrings.get(context, R.string.alternative_json_kind))) {

                        String jsonD = response.body().string();

                        JSONObject jsonObject = new JSONObject(jsonD);

                        // ready is compared as text with false. Only that case pauses one second,
                        // and any other JSON answer retries at once.
                        if (jsonObject.has(EncryptedStrings.get(context, R.string.json_ready)) && jsonObject.getString(EncryptedStrings.get(context, R.string.json_ready)).equals(String.valueOf(false).toLowerCase())) {

                            Thread.sleep(1000);

                        }

                    } else if (c.contains(EncryptedStrings.get(context, R.string.alternative_media_kind))) {

                        String mat = response.header(EncryptedStrings.get(context, R.string.header_length));

                        // A length header that is not numeric throws NumberFormatException out of
                        // the method. Only bodies over 5000 bytes go on to the probe.
                        if (mat != null && Long.parseLong(mat) > 5000) {

                            // The first body is closed before response is reassigned, since the
                            // variable then refers to the probe answer.
                            response.body().close();
                            response = HttpHelper.getResponse(String.format(EncryptedStrings.get(context, R.string.url_alternative_format), EncryptedStrings.get(context, R.string.alternative_media_kind), getReversedHex(EncryptedStrings.get(context, R.string.alternative_probe_id))));

                            mat = response.header(EncryptedStrings.get(context, R.string.header_length));

                            if (mat != null) {

                                // Any probe length other than exactly 19125338 clears the flag.
                                if (Long.parseLong(mat) != 19125338) {

                                    willReturnLink = false;

                                } else if (isValidUrl(url)) {

                                    bundle.directLinkToMp4 = url;

                                    willReturnLink = true;

                                }

                            }

                            try {

                                if (response.body() != null)
                                    response.body().close();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {

                        willReturnLink = false;

                    }

                }

                try {

                    if (response.body() != null)
                        response.body().close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        return willReturnLink;

    }

    /**
     * Reverses the characters, reads their ASCII bytes as an unsigned big-endian integer, and
     * prints it in lower-case hex padded to at least 16 digits. For example, "ab" reverses to
     * "ba", whose bytes are 0x62 0x61, giving 0000000000006261. A 10-character id gives 20 digits
     * with no padding. Characters outside ASCII become '?' bytes.
     */
    public static String getReversedHex(String string) throws UnsupportedEncodingException {

        String reversed = new StringBuilder(string).reverse().toString();

        return String.format("%016x", new BigInteger(1, reversed.getBytes("ASCII")));

    }

    /**
     * Accepts any string that java.net.URL can parse, which requires a protocol it knows; it does
     * not check that the address is reachable. null returns false, and a parse failure prints its
     * stack trace and returns false.
     */
    public static boolean isValidUrl(String url) {

        if (url != null) {

            try {

                new URL(url);

                return true;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }


        }

        return false;
    }
}
