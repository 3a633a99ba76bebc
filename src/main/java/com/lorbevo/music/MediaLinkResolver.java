/*
 * Resolves direct media links for a DownloadItem. Audio comes from one of four remote conversion
 * engines or from a NewPipe stream extractor, and video from the extractor or from a probed URL.
 * Each getLinkToMp3FromEngineN method records its engine number in convertingWith before any
 * network work. Each then chains HTTP calls through HttpUtils, parses the JSON replies and, on
 * success, writes the result into the item's directLinkToMp3 and related flags, returning true. A
 * false result or a thrown exception leaves the caller to try another engine. Every candidate link
 * passes through isValidUrl before it is stored, and getReversedHex builds the probe id for the
 * alternative video path.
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

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.Stream;
import org.schabi.newpipe.extractor.stream.StreamExtractor;
import org.schabi.newpipe.extractor.stream.VideoStream;

public class MediaLinkResolver {
    /**
     * Makes two POSTs with a shared header map. The first sends the video link and reads a key
     * from a nested object whose last name is a resource string with "128" appended. The second
     * sends the item id with that key. It returns true only if the second reply's status field
     * equals the expected resource value and its link field parses as a URL. A null reply from
     * either POST returns false, and a missing JSON key throws JSONException.
     */
    public static boolean getLinkToMp3FromEngine0(Context context, DownloadItem statementOpener) throws IOException, JSONException {
        // Set before the SDK check, so even a rejected attempt records which engine was tried.
        statementOpener.convertingWith = 0;
        // On API level 19 or lower, this engine is marked disabled for the whole app and the
        // method gives up without any network call.
        if(Build.VERSION.SDK_INT <= 19) {
            AppGlobals.setDisabledConverter(context,0,true);
            return false;
        }

        HashMap<String,String> mp3Header = new HashMap<>();
        HashMap<String,String> mp3Post = new HashMap<>();

        mp3Header.put(ResourceStrings.get(context,R.string.LikenedOrenBoolean), ResourceStrings.get(context,R.string.TheyAmdSee));

        mp3Post.put(ResourceStrings.get(context,R.string.ComputingWikiversityAppearEras),statementOpener.videoLink);
        mp3Post.put(ResourceStrings.get(context,R.string.AbleTechnologyInterconnectedProtocol),ResourceStrings.get(context,R.string.TraitsHadUltrabook));

        String mp3Json1 = HttpUtils.post(ResourceStrings.get(context,R.string.AccessedRegistersExecute),mp3Post,mp3Header);
        if(mp3Json1 == null) return false;
        // Each getJSONObject throws if its key is absent, so an unexpected reply shape surfaces as
        // JSONException rather than false.
        JSONObject mp3Object = new JSONObject(mp3Json1)
                .getJSONObject(ResourceStrings.get(context,R.string.AcknowledgedFundingAcceptablyBarry))
                .getJSONObject(ResourceStrings.get(context,R.string.TraitsHadUltrabook))
                .getJSONObject(ResourceStrings.get(context,R.string.TraitsHadUltrabook)+"128");
        String mp3vKey = mp3Object.getString(ResourceStrings.get(context,R.string.ComponentHenryAgeSmpsSources));

        // The same map is reused for the second POST. Clearing it drops the video link and format
        // entries so only the id and key are sent.
        mp3Post.clear();

        mp3Post.put(ResourceStrings.get(context,R.string.PrintedGigaflopsService),statementOpener.id);
        mp3Post.put(ResourceStrings.get(context,R.string.ComponentHenryAgeSmpsSources),mp3vKey);

        String mp3Json2 = HttpUtils.post(ResourceStrings.get(context,R.string.PalmtopScidAcrossCeramicCarry), mp3Post, mp3Header);

        if(mp3Json2 == null) return false;

        JSONObject mp3Object2 = new JSONObject(mp3Json2);

        // A status other than the expected value is not polled here. The method returns false at
        // once.
        if(mp3Object2.getString(ResourceStrings.get(context,R.string.FemaleBibcodescisDesNumerically)).equals(ResourceStrings.get(context,R.string.GiovanniRepresentedEntire))) {
            String link = mp3Object2.getString(ResourceStrings.get(context,R.string.FullEditingAboveLowerendSpherical));
            if(isValidUrl(link)) {
                statementOpener.directLinkToMp3 = link;
                return true;
            }
        }
        return false;
    }

    /**
     * Works like engine 0 but checks a status field on the first reply before digging for the key.
     * It then polls the second endpoint until the conversion reports done or ten straight polls
     * bring no new reply. On success it also sets skip_self_referer and stamps convertedAt with
     * the current time in milliseconds.
     */
    public static boolean getLinkToMp3FromEngine1(Context context, DownloadItem statementOpener) throws JSONException, IOException, InterruptedException {
        statementOpener.convertingWith = 1;
        HashMap<String,String> mp3Header = new HashMap<>();
        HashMap<String,String> mp3Post = new HashMap<>();

        mp3Header.put(ResourceStrings.get(context,R.string.LikenedOrenBoolean), ResourceStrings.get(context,R.string.TheyAmdSee));

        mp3Post.put(ResourceStrings.get(context,R.string.PentiumsTorresCore),statementOpener.videoLink);
        mp3Post.put(ResourceStrings.get(context,R.string.AbleTechnologyInterconnectedProtocol),ResourceStrings.get(context,R.string.TraitsHadUltrabook));

        String mp3Json1 = HttpUtils.post(ResourceStrings.get(context,R.string.EmbeddedSolveSymbolic),mp3Post,mp3Header);
        if(mp3Json1 == null) return false;

        JSONObject mp3Object = new JSONObject(mp3Json1);

        if(mp3Object.getString(ResourceStrings.get(context,R.string.PurposesPioneeringTranslationWhereas)).equals(ResourceStrings.get(context,R.string.ConnectedOriginatedPrecision))) {
            JSONObject mp3Detail = mp3Object.getJSONObject(ResourceStrings.get(context,R.string.AcknowledgedFundingAcceptablyBarry))
                    .getJSONObject(ResourceStrings.get(context, R.string.TraitsHadUltrabook))
                    .getJSONObject(ResourceStrings.get(context, R.string.TraitsHadUltrabook) + String.valueOf(128));

            String mp3vKey = mp3Detail.getString(ResourceStrings.get(context, R.string.ComponentHenryAgeSmpsSources));

            // A fresh map replaces the first request's body, so only the id and key go to the
            // status endpoint.
            mp3Post = new HashMap<>();

            mp3Post.put(ResourceStrings.get(context, R.string.PrintedGigaflopsService), statementOpener.id);
            mp3Post.put(ResourceStrings.get(context, R.string.ComponentHenryAgeSmpsSources), mp3vKey);

            String mp3Json2 = HttpUtils.post(ResourceStrings.get(context, R.string.EitherExpansionRewrittenComplicated), mp3Post, mp3Header);

            if (mp3Json2 == null) return false;

            JSONObject mp3Data2 = new JSONObject(mp3Json2);

            // Counter for consecutive unchanged polls. With a reply that never changes, the loop
            // runs 10 times at 3 s each, about 30 s, before giving up on waiting.
            int i = 10;
            while ((i > 0) && !(mp3Data2.get(ResourceStrings.get(context, R.string.FemaleBibcodescisDesNumerically)).equals(ResourceStrings.get(context, R.string.GiovanniRepresentedEntire)))) {
                Thread.sleep(3000); // wait 3s before checking the conversion status again
                String newMp3Json2 = HttpUtils.post(ResourceStrings.get(context, R.string.EitherExpansionRewrittenComplicated), mp3Post, mp3Header);
                // A null poll reply is ignored and only costs one count, so transient failures do
                // not abort the wait.
                if (newMp3Json2 != null) {
                    // Any change in the raw reply text counts as progress and restarts the count
                    // at 10. The decrement below then brings it to 9, so a conversion that keeps
                    // changing can be polled without limit.
                    if (!newMp3Json2.equals(mp3Json2)) {
                        mp3Json2 = newMp3Json2;
                        mp3Data2 = new JSONObject(mp3Json2);
                        i = 10;
                    }
                }
                i--;
            }

            // Reached either when the status matched or when the counter ran out. In the second
            // case the link field may be absent, and getString then throws JSONException.
            String link = mp3Data2.getString(ResourceStrings.get(context, R.string.FullEditingAboveLowerendSpherical));
            if (isValidUrl(link)) {
                statementOpener.directLinkToMp3 = link;
                statementOpener.skip_self_referer = true;
                statementOpener.convertedAt = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    /**
     * Prepares a session in two page loads and then posts the video link. The first load's cookie
     * becomes an "X-" header plus a cookie header, and a regex capture from the page body becomes
     * a further header. A second load through the cookie-keeping client repeats this with fresh
     * cookies. The POST returns a job id, whose status is polled until the action field reaches
     * the expected value. On success it sets backup_user_agent as well as the link.
     */
    public static boolean getLinkToMp3FromEngine2(Context context, DownloadItem statementOpener) throws IOException, JSONException, InterruptedException {
        statementOpener.convertingWith = 2;
        if(Build.VERSION.SDK_INT <= 19) {
            AppGlobals.setDisabledConverter(context,2,true);
            return false;
        }

        HashMap<String,String> mp3Header = new HashMap<>();
        Object[] headerCookieValue = HttpUtils.getAndGetCookie(ResourceStrings.get(context,R.string.CarriedWhereasNanoelectronicsJim), ResourceStrings.get(context,R.string.KeystrokesDesBcsDeveloperBook));
        // getAndGetCookie returns the body at index 0 and, at index 1, the list of values for the
        // named header. The same shape is rebuilt by hand below for the second load.
        if(headerCookieValue != null && headerCookieValue[0] instanceof String) {

            if (headerCookieValue.length == 2 && headerCookieValue[1] instanceof List) {
                StringBuilder cookieName = new StringBuilder();
                try {
                    // Only the first cookie is used. It is split on a separator resource, and its
                    // value is cut at the first terminator resource. For a cookie shaped like
                    // "name<sep>value<term>rest", the header string becomes "name<sep>value<term>
                    // " and the "X-name" header carries URL-decoded "value".
                    String cookie = ((String) ((List) headerCookieValue[1]).get(0));
                    String[] cookies = cookie.split(ResourceStrings.get(context,R.string.OnlyMeasurementCommercialResultsHazen));
                    cookieName.append(cookies[0])
                            .append(ResourceStrings.get(context,R.string.OnlyMeasurementCommercialResultsHazen))
                            .append(cookies[1].substring(0, cookies[1].indexOf(ResourceStrings.get(context,R.string.UnitedTransistorsDemonstrationMarkers))))
                            .append(ResourceStrings.get(context,R.string.UnitedTransistorsDemonstrationMarkers))
                            .append(" ");
                    mp3Header.put("X-" + cookies[0], URLDecoder.decode(cookies[1].substring(0, cookies[1].indexOf(ResourceStrings.get(context, R.string.UnitedTransistorsDemonstrationMarkers))), ResourceStrings.get(context,R.string.AutomaticKnoxPentium)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mp3Header.put(ResourceStrings.get(context,R.string.ClicksIndividualTimelineKeystrokes), cookieName.toString());
            }

            Pattern cookiePatternSteps = Pattern.compile(ResourceStrings.get(context,R.string.ParticularIllustratedRadioBasedTrademark));
            Matcher cookieMatcher = cookiePatternSteps.matcher((String) (headerCookieValue[0]));
            // Without a regex match the second load is skipped, and the headers built from the
            // first cookie are kept for the later calls.
            if (cookieMatcher.find()) {
                mp3Header.put(ResourceStrings.get(context, R.string.CachesEmbarrassinglyOberonaos), cookieMatcher.group(1));
                mp3Header.put(ResourceStrings.get(context, R.string.ShannonMeinArchitecturesFelt), ResourceStrings.get(context, R.string.CarriedWhereasNanoelectronicsJim));

                String url = ResourceStrings.get(context, R.string.WatersLanguageLong);
                String cookieHeader = ResourceStrings.get(context, R.string.KeystrokesDesBcsDeveloperBook);

                Request.Builder builder = new Request.Builder();
                builder.url(url);
                // These two fixed headers are added on the builder directly, before the map's
                // entries, and are not stored in mp3Header.
                builder.addHeader(ResourceStrings.get(AppGlobals.appContext, R.string.AnsiWebcamTrivediAbstracted), ResourceStrings.get(AppGlobals.appContext, R.string.ShallowIdcFileCollierPrimitive));
                builder.addHeader(ResourceStrings.get(AppGlobals.appContext, R.string.RespectsWolffShellHuff), ResourceStrings.get(AppGlobals.appContext, R.string.SkipUnitIncreasinglyOffRegularly));
                for (Map.Entry headerEntry : mp3Header.entrySet()) {
                    builder.addHeader((String) headerEntry.getKey(), (String) headerEntry.getValue());
                }

                // clientWithCookie is used here instead of the plain helpers, so any cookies it
                // keeps follow into the later postWithCookies and getWithHeadersWithCookies calls.
                Call call = HttpUtils.clientWithCookie.newCall(builder.build());

                // The Response is not closed in this method, but reading the body with string()
                // consumes it fully.
                Response response = call.execute();
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    headerCookieValue = new Object[]{responseBody.string(), response.headers().values(cookieHeader)};
                } else {
                    headerCookieValue = null;
                }

                if (headerCookieValue != null) {
                    if (headerCookieValue[0] instanceof String) {
                        if (headerCookieValue.length == 2) {
                            if (headerCookieValue[1] instanceof List) {

                                StringBuilder cookieName = new StringBuilder();
                                // The header map is rebuilt from the second load's cookie. The
                                // regex capture from the first page is put back because the
                                // rebuilt map no longer holds it.
                                mp3Header = new HashMap<>();
                                try {
                                    String cookie = ((String) ((List) headerCookieValue[1]).get(0));
                                    String[] cookies = cookie.split(ResourceStrings.get(context, R.string.OnlyMeasurementCommercialResultsHazen));
                                    cookieName.append(cookies[0])
                                            .append(ResourceStrings.get(context, R.string.OnlyMeasurementCommercialResultsHazen))
                                            .append(cookies[1].substring(0, cookies[1].indexOf(ResourceStrings.get(context, R.string.UnitedTransistorsDemonstrationMarkers))))
                                            .append(ResourceStrings.get(context, R.string.UnitedTransistorsDemonstrationMarkers))
                                            .append(" ");
                                    mp3Header.put("X-" + cookies[0], URLDecoder.decode(cookies[1].substring(0, cookies[1].indexOf(ResourceStrings.get(context, R.string.UnitedTransistorsDemonstrationMarkers))), ResourceStrings.get(context, R.string.AutomaticKnoxPentium)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mp3Header.put(ResourceStrings.get(context, R.string.ClicksIndividualTimelineKeystrokes), cookieName.toString());
                                mp3Header.put(ResourceStrings.get(context, R.string.CachesEmbarrassinglyOberonaos), cookieMatcher.group(1));
                                mp3Header.put(ResourceStrings.get(context, R.string.ShannonMeinArchitecturesFelt), ResourceStrings.get(context, R.string.CarriedWhereasNanoelectronicsJim));
                            }
                        }
                    }
                }
            }
        }else {
            // A failed or non-text first load leaves no headers at all. The POST and GET below
            // then receive null as their header map.
            mp3Header = null;
        }

        HashMap<String,String> mp3Post = new HashMap<>();
        mp3Post.put(ResourceStrings.get(context,R.string.SomePackArpadChoiceMore),ResourceStrings.get(context,R.string.TraitsHadUltrabook));
        mp3Post.put(ResourceStrings.get(context,R.string.ShorterInternalIntegratorsJournal),statementOpener.videoLink);

        if(mp3Header != null) {
            mp3Header.put(ResourceStrings.get(context, R.string.LikenedOrenBoolean), ResourceStrings.get(context, R.string.DependingAloudPerformsFemaleShapes));
            mp3Header.put(ResourceStrings.get(context, R.string.RespectsWolffShellHuff), ResourceStrings.get(context, R.string.MarketsPeriodEvenJobPurposes));
        }

        String mp3Json = HttpUtils.postWithCookies(ResourceStrings.get(context,R.string.ExactlyIancuConceptualizedSure),mp3Post,mp3Header);
        if(mp3Json == null) return false;

        // Only the nested data object is kept. Its string-valued fields are copied into a map, and
        // values of other types are dropped.
        JSONObject mp3Data = new JSONObject(mp3Json).getJSONObject(ResourceStrings.get(context,R.string.FinalInteractionNotice));
        HashMap<String,String> mp3DownloadHeader = new HashMap<>();
        Iterator<String> keys = mp3Data.keys();

        while(keys.hasNext()) {
            String key = keys.next();
            Object v = mp3Data.get(key);
            if(v instanceof String) mp3DownloadHeader.put(key,(String)v);
        }

        // The job id key must be present as a string, otherwise the method returns false without
        // polling.
        if(!(mp3DownloadHeader.containsKey(ResourceStrings.get(context,R.string.JoinedMosWay))))
            return false;

        String newMp3ID = (mp3DownloadHeader.get(ResourceStrings.get(context,R.string.JoinedMosWay)));
        String requestString =  ResourceStrings.get(context,R.string.TrackballGiganticStymiedGenerateCyphers) + newMp3ID;

        String mp3Json2 = HttpUtils.getWithHeadersWithCookies(requestString,mp3Header);
        if(mp3Json2 == null) return false;

        JSONObject mp3Data2 = new JSONObject(mp3Json2).getJSONObject(ResourceStrings.get(context,R.string.FinalInteractionNotice));
        // Starts as null and -1, so the first successful poll always counts as a change and resets
        // the counter.
        String currentEngineAction = null;
        int currentEngineProgress = -1;
        int newEngineProgress = -1;
        int i = 10;
        // Unlike engine 1, a null poll reply here ends the whole attempt with false.
        while((i > 0) && !(mp3Data2.getString(ResourceStrings.get(context,R.string.PurposesPioneeringTranslationWhereas)).equals(ResourceStrings.get(context,R.string.FlightWhyDiscovered)))) {
            i--;
            Thread.sleep(3000);

            mp3Json2 = HttpUtils.getWithHeadersWithCookies(requestString,mp3Header);
            if(mp3Json2 == null) return false;
            mp3Data2 = new JSONObject(mp3Json2).getJSONObject(ResourceStrings.get(context,R.string.FinalInteractionNotice));

            String newEngineAction = mp3Data2.getString(ResourceStrings.get(context,R.string.PurposesPioneeringTranslationWhereas));
            // Progress is optional in the reply. When it is absent, the previous value stays, so
            // only a change in the action string can reset the wait.
            if(mp3Data2.has(ResourceStrings.get(context,R.string.NewlyGarlandMiniNature))) {
                Object p = mp3Data2.get(ResourceStrings.get(context,R.string.NewlyGarlandMiniNature));
                newEngineProgress = mp3Data2.getInt(ResourceStrings.get(context,R.string.NewlyGarlandMiniNature));
            }

            // any change in status or progress restarts the wait
            if(!newEngineAction.equals(currentEngineAction) || (currentEngineProgress != newEngineProgress)) {
                currentEngineAction = newEngineAction;
                currentEngineProgress = newEngineProgress;
                i = 10;
            }
        }

        // The link is read from the last status reply even if the counter ran out. A missing field
        // throws JSONException.
        String link = mp3Data2.getString(ResourceStrings.get(context,R.string.PlanThisDamage));

        if(isValidUrl(link)) {
            statementOpener.directLinkToMp3 = link;
            statementOpener.backup_user_agent = true;
            return true;
        }else return false;
    }

    /**
     * Loads a page whose URL is a format resource filled with the URL-encoded video link. It takes
     * a token from the page with a regex and posts it, with the link, the item id and fixed
     * numeric fields, to start a conversion. It then polls a status URL until the status matches
     * case-insensitively or ten unchanged replies pass, and stores the returned link.
     */
    public static boolean getLinkToMp3FromEngine3(Context context, DownloadItem statementOpener) throws JSONException, IOException, InterruptedException {
        statementOpener.convertingWith = 3;
        if(Build.VERSION.SDK_INT <= 19) {
            AppGlobals.setDisabledConverter(context,3,true);
            return false;
        }

        String mp3DownloadUrl = String.format(ResourceStrings.get(context,R.string.GraphicsConsistsIdcHired), URLEncoder.encode(statementOpener.videoLink, ResourceStrings.get(context,R.string.AutomaticKnoxPentium)));

        Object[] notificationsAndCookie = HttpUtils.getAndGetCookie(mp3DownloadUrl, ResourceStrings.get(context,R.string.KeystrokesDesBcsDeveloperBook));
        // Requires both the body and the cookie list slot; any other result, including a null, is
        // false.
        if(notificationsAndCookie == null || notificationsAndCookie.length != 2) return false;

        // Without a regex match nothing is posted and the method returns false.
        Pattern patternMp3Download = Pattern.compile(ResourceStrings.get(context,R.string.IncludeSaraceAutomatedCounts));

        Matcher matcherMp3Download = patternMp3Download.matcher((String)notificationsAndCookie[0]);
        if(matcherMp3Download.find()) {
            notificationsAndCookie[0] = matcherMp3Download.group(1);
            HashMap<String,String> mp3Post = new HashMap<>();
            mp3Post.put(ResourceStrings.get(context,R.string.IndividualConstructsGatesFertileMid),String.valueOf(0));
            mp3Post.put(ResourceStrings.get(context,R.string.OnlinePutGenerationsJaquetdrozPda),String.valueOf(10));
            mp3Post.put(ResourceStrings.get(context,R.string.ExpansionPhotographConsoleCivilisations),String.valueOf(0));
            mp3Post.put(ResourceStrings.get(context,R.string.AdvancePentiumAlexanderBatteryVarieties),ResourceStrings.get(context,R.string.WinstonAddIndefiniteBefore));
            mp3Post.put(ResourceStrings.get(context,R.string.ShorterInternalIntegratorsJournal),statementOpener.videoLink);
            mp3Post.put(ResourceStrings.get(context,R.string.PrintedGigaflopsService),statementOpener.id);
            mp3Post.put(ResourceStrings.get(context,R.string.OperationKeepingMuchEssingerMinimum),(String)notificationsAndCookie[0]);
            mp3Post.put(ResourceStrings.get(context,R.string.TopicsPromisingResponse),String.valueOf(128));

            HashMap<String,String> mp3DlUrlHead = new HashMap<>();
            // Unlike engine 2, every value in the cookie list is used. Each contributes
            // "name<sep>value<term> " in list order. A value without the separator or terminator
            // throws from here, since this loop has no catch.
            if(notificationsAndCookie[1] != null) {
                StringBuilder cookieName = new StringBuilder();
                for(String s:(List<String>)(notificationsAndCookie[1])) {
                    String[] splitString = (s.split(ResourceStrings.get(context,R.string.OnlyMeasurementCommercialResultsHazen)));
                    cookieName.append(splitString[0]).append(ResourceStrings.get(context,R.string.OnlyMeasurementCommercialResultsHazen)).append(splitString[1].substring(0,splitString[1].indexOf(ResourceStrings.get(context,R.string.UnitedTransistorsDemonstrationMarkers)))).append(ResourceStrings.get(context,R.string.UnitedTransistorsDemonstrationMarkers)).append(" ");
                }
                mp3DlUrlHead.put(ResourceStrings.get(context,R.string.ClicksIndividualTimelineKeystrokes),cookieName.toString());
                // The same cookie string is kept on the item, so later requests can send it
                // outside this method.
                statementOpener.cookie3 = cookieName.toString();
            }
            // Carries the page URL that supplied the token, so the conversion request is tied to
            // that page load.
            mp3DlUrlHead.put(ResourceStrings.get(context,R.string.ShannonMeinArchitecturesFelt),mp3DownloadUrl);
            mp3DlUrlHead.put(ResourceStrings.get(context,R.string.LikenedOrenBoolean),ResourceStrings.get(context,R.string.TheyAmdSee));

            String mp3Json3 = HttpUtils.postWithCookies(ResourceStrings.get(context,R.string.HoldingListsEmployedWarManufacturing),mp3Post,mp3DlUrlHead);
            if(mp3Json3 == null) return false;

            JSONObject mp3Data3 = new JSONObject(mp3Json3);
            String mp3ConversionID = mp3Data3.getString(ResourceStrings.get(context,R.string.WhyProcessedStillProcessorsManufacture));
            // The current time in milliseconds fills the second format slot, so each status
            // request gets a distinct URL, here and in every poll below.
            String requestString =  String.format(ResourceStrings.get(context,R.string.SuppliesErricosAnythingDesktopDesktops),mp3ConversionID,System.currentTimeMillis());

            String mp3Json4 = HttpUtils.getWithHeadersWithCookies(requestString,mp3DlUrlHead);
            if(mp3Json4 == null) return false;

            JSONObject mp3Data4 = new JSONObject(mp3Json4);

            int i = 10;
            while(!mp3Data4.getString(ResourceStrings.get(context,R.string.ExploitNasaThereStarting)).equalsIgnoreCase(ResourceStrings.get(context,R.string.GiantDescriptionJoseph)) && i > 0) {
                Thread.sleep(3000);
                String newMp3Json4 = HttpUtils.getWithHeadersWithCookies(String.format(ResourceStrings.get(context,R.string.SuppliesErricosAnythingDesktopDesktops),mp3ConversionID,System.currentTimeMillis()),mp3DlUrlHead);
                // Only a non-null reply whose text differs from the last one restarts the count. A
                // null or identical reply uses up one of the 10 tries.
                if(newMp3Json4 != null && !newMp3Json4.equals(mp3Json4)) {
                    mp3Json4 = newMp3Json4;
                    i = 10;
                } else {
                    i--;
                }
                // Always re-parses the latest kept reply. When the poll returned null or the same
                // text, this parses the previous reply again.
                mp3Data4 = new JSONObject(mp3Json4);
            }

            // The link field is read even if the status never matched. A missing field throws
            // JSONException.
            String linkToMp3 = mp3Data4.getString(ResourceStrings.get(context,R.string.ShorterInternalIntegratorsJournal));
            if(isValidUrl(linkToMp3)) {
                statementOpener.directLinkToMp3 = linkToMp3;
                return true;
            }
        }
        return false;
    }

    /**
     * Reads audio streams for the video through the NewPipe extractor and takes the first whose
     * lower-cased format name equals a resource string. In normal mode the result replaces
     * directLinkToMp3. In preview mode the URL goes to directLinkToPreview, and the item's
     * existing MP3 link is put back unchanged.
     */
    public static boolean getLinkToMp3FromEngine4(Context context, DownloadItem statementOpener, boolean preview) throws InterruptedException, ExtractionException, IOException {
        // Saved only in preview mode so the existing link can be restored after the shared field
        // is used for the lookup.
        String directLinkToMp3 = !preview ? null : statementOpener.directLinkToMp3;
        if(!preview) {
            statementOpener.directLinkToMp3 = null;
            statementOpener.convertingWith = 4;
        }

        StreamExtractor extractor = NewPipeHelper.getService().getStreamExtractor(statementOpener.videoLink);
        // fetchPage does the network work and must run before the stream lists are read.
        // Extraction failures surface as ExtractionException or IOException.
        extractor.fetchPage();
        List<AudioStream> audioStreams = extractor.getAudioStreams();

        Stream preferredStream = null;
        for(Stream stream:audioStreams) {
            if(stream.getFormat().toString().toLowerCase().equals(ResourceStrings.get(context,R.string.RequiredPrintersUnsourcedAutomotiveComparison))) {
                preferredStream = stream;
                break;
            }
        }

        // A null stream maps to a null URL, which isValidUrl rejects. That guard keeps the getUrl
        // call below from running on null.
        if(isValidUrl(preferredStream == null ? null : preferredStream.getUrl())) {
            statementOpener.directLinkToMp3 = preferredStream.getUrl();
            if(preview) {
                statementOpener.directLinkToPreview = statementOpener.directLinkToMp3;
                statementOpener.directLinkToMp3 = directLinkToMp3;
            }
            return true;
        }

        return false;
    }

    /**
     * Picks a muxed video stream from the NewPipe extractor and stores its URL in directLinkToMp4,
     * or leaves it null and returns false. Which resolution wins depends on two default-preference
     * switches combined with the demuxed and fast arguments.
     */
    public static boolean getLinkToMp4FromNewPipe(Context context, DownloadItem statementOpener, boolean demuxed, boolean fast) throws InterruptedException, IOException, ExtractionException, JSONException {
        statementOpener.directLinkToMp4 = null;
        String ua = AppGlobals.pn;

        // Since && binds tighter than ||, this is (first switch, default true, and demuxed) or
        // (second switch, default false, and fast). With both preferences unset, it is true
        // exactly when demuxed is true.
        boolean preferVideoOnly = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0).getBoolean(ResourceStrings.get(context, R.string.PerformingSummingInterconnectsNextReferences), true) && demuxed || context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0).getBoolean(ResourceStrings.get(context, R.string.LogarithmsAliveTasks), false) && fast;

        StreamExtractor extractor = NewPipeHelper.getService().getStreamExtractor(statementOpener.videoLink);
        extractor.fetchPage();

        Stream preferredStream = null;
        for(VideoStream stream:extractor.getVideoStreams()) {
            // Video-only streams are skipped. The first muxed stream is taken, and a later one
            // replaces it if its resolution equals the second resource, or the first resource when
            // preferVideoOnly is set. The last match in list order therefore wins. With streams [P
            // at another resolution, Q at the second resource], Q is chosen.
            if(!stream.isVideoOnly && (preferredStream == null || preferVideoOnly && stream.resolution.equals(ResourceStrings.get(context,R.string.AddGrahamNetworkBusiness)) || stream.resolution.equals(ResourceStrings.get(context,R.string.IssnPldKempfMax))))
                preferredStream = stream;
        }

        // The assignment stores the candidate before validation. The else branch clears it again
        // so an invalid URL is never left on the item.
        if(isValidUrl(statementOpener.directLinkToMp4 = (preferredStream == null ? null : preferredStream.getUrl()))) {
            return true;
        } else {
            statementOpener.directLinkToMp4 = null;
            return false;
        }
    }

    /**
     * Probes a URL built from the reversed-hex form of the item id for up to 15 requests. A JSON
     * reply reporting a false flag waits 1 s before the next try. A reply whose content type
     * contains the media resource and whose size header exceeds 5000 triggers a second probe with
     * a fixed id. The built URL is accepted only when that probe's size header equals 19125338.
     */
    public static boolean getLinkToMp4FromNewPipeAlternative(Context context, DownloadItem statementOpener) throws InterruptedException, IOException, ExtractionException, JSONException {
        statementOpener.directLinkToMp4 = null;
        String mp4Id = getReversedHex(statementOpener.id);
        String mp4Url = String.format(ResourceStrings.get(context,R.string.ScientistTransactionsValuesReductionPress), ResourceStrings.get(context,R.string.GenericTranslateGrahamBernardHeavily),mp4Id);
        boolean linkAvailable = false;

        int tries = 0;
        // The loop never exits early on success, so all 15 requests are made. The result is
        // whatever the latest try that set linkAvailable left, and a JSON reply leaves it
        // unchanged.
        while(tries < 15) {
            tries++;
            Response response = HttpUtils.getResponse(mp4Url);

            // A reply with no body goes straight to the next try, and that try still counts toward
            // the 15.
            if(response.body() == null)
                continue;

            String contentType = response.header(ResourceStrings.get(context, R.string.LikenedOrenBoolean));
            if(contentType == null) {
                if(response.body() != null)
                    try {
                        ResponseBody body = response.body();
                        if(body != null)
                            body.close();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                continue;
            }

            // JSON replies only decide whether to pause. The string compared is "false", since
            // String.valueOf(false) is already lower case.
            if(contentType.contains(ResourceStrings.get(context,R.string.TrademarkPlacementAvailableSeminalTheoreticalexperimental))) {
                String json = response.body().string();
                JSONObject converting = new JSONObject(json);
                if(converting.has(ResourceStrings.get(context,R.string.RevealedConditionHoffFabricatedIntegrate))) {
                    if(converting.getString(ResourceStrings.get(context,R.string.RevealedConditionHoffFabricatedIntegrate)).equals(String.valueOf(false).toLowerCase())) {
                        Thread.sleep(1000);
                    }
                }
            } else if(contentType.contains(ResourceStrings.get(context,R.string.GenericTranslateGrahamBernardHeavily))) {
                String packageString = response.header(ResourceStrings.get(context,R.string.GuidingUniversallySubnotebook));
                // parseLong throws NumberFormatException if the size header is not a plain number.
                // A size of 5000 or less is treated like no match and leaves linkAvailable as it
                // was.
                if(packageString != null && Long.parseLong(packageString) > 5000) {
                    ResponseBody firstBody = response.body();
                    if(firstBody != null)
                        firstBody.close();
                    // The first response's body is closed before response is reassigned to the
                    // second probe, since the final close below reaches only the latest response.
                    response = HttpUtils.getResponse(String.format(ResourceStrings.get(context,R.string.ScientistTransactionsValuesReductionPress), ResourceStrings.get(context,R.string.GenericTranslateGrahamBernardHeavily), getReversedHex(ResourceStrings.get(context,R.string.ArcadeArsOven))));
                    packageString = response.header(ResourceStrings.get(context,R.string.GuidingUniversallySubnotebook));

                    if(packageString != null) {

                        // Only an exact size match accepts the original built URL, not the probe
                        // URL. Any other size marks the link as unavailable for this try.
                        if(Long.parseLong(packageString) != 19125338)
                            linkAvailable = false;
                        else if(isValidUrl(mp4Url)) {
                            statementOpener.directLinkToMp4 = mp4Url;
                            linkAvailable = true;
                        }

                    }

                    if(response.body() != null)
                        try {
                            ResponseBody body = response.body();
                            if(body != null)
                                body.close();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                }
            } else {
                linkAvailable = false;
            }
            // Runs for every branch that reaches the end of an iteration, so each response read on
            // this path is closed before the next request.
            if(response.body() != null)
                try {
                    ResponseBody body = response.body();
                    if(body != null)
                        body.close();
                } catch(Exception e) {
                    e.printStackTrace();
                }
        }
        return linkAvailable;
    }

    /**
     * Reverses the id, reads its ASCII bytes as one unsigned big-endian number and prints it in
     * lower-case hex, left-padded with zeros to at least 16 digits. For "ab" the reversed "ba"
     * gives bytes 0x62 0x61, the number 0x6261, and "0000000000006261". Ids longer than 8
     * characters give more than 16 digits, and an empty id gives "0000000000000000".
     */
    public static String getReversedHex(String id) throws UnsupportedEncodingException {
        StringBuilder string = new StringBuilder(id);
        string = string.reverse();
        return String.format("%016x", new BigInteger(1, string.toString().getBytes("ASCII")));
    }

    /**
     * Checks only that java.net.URL can parse the string, which needs a known protocol. No
     * connection is made and reachability is not tested.
     */
    public static boolean isValidUrl(String url) {
        if(url != null) {
            try {
                new URL(url);
                return true;
            } catch(MalformedURLException e) {
                // A malformed URL is logged and then reported as false by the return below, the
                // same result as a null input.
                e.printStackTrace();
            }
        }

        return false;
    }
}
