/*
 * Loads pages of stream items for a query and turns them into list elements marked with their
 * download state. A few request strings are mapped to fixed playlist URLs and read as playlists;
 * everything else is searched. retrieve queues work on a single background thread, where
 * loadResults reads and updates the paging state kept in the instance fields, and the results are
 * posted back to the listener on the main thread. A new request resets that state, while a
 * follow-up passes no string and continues from the stored page token and request string until the
 * last page. Duration text and video IDs depend on static patterns and formats that the
 * constructor loads from resources.
 */
package com.lorbevo.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.playlist.PlaylistExtractor;
import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

class StreamPageFetcher {
    /**
     * These are static, so each constructed instance overwrites them for all instances and for
     * getDurationString; at least one instance must exist before getDurationString runs, because
     * String.format fails on a null format.
     */
    public static String youTubeUrlRegEx;
    /**
     * extractVideoIdFromUrl tries these in array order and takes the first capture group of the
     * first match as the ID.
     */
    public static String[] videoIdRegex;
    public static String formatDHMS;
    public static String formatHMS;
    public static String formatMS;
    public final EntireOperationsThin listener;
    public final Context mContext;
    /**
     * A single thread runs the queued loads one after another in submission order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Token for the next page of the current request; null means the next load starts from the
     * initial page.
     */
    public Page nextPageToken = null;
    /**
     * The request string actually sent, after any playlist mapping, which a follow-up load reuses
     * when it passes no string.
     */
    public String latestRequestString = null;
    /**
     * Selects the playlist branch and stays set across follow-up loads, so a continuation keeps
     * using the playlist extractor.
     */
    public boolean latestRequestWasPlaylist = false;
    /**
     * Once true, follow-up loads return null until a new request clears it.
     */
    public boolean lastPage = false;
    /**
     * Zero-based page counter that gives items a running index; retrieve sets it to 0 for a new
     * request and increments it for each follow-up.
     */
    public int pageNum = -1;

    public StreamPageFetcher(EntireOperationsThin listener, Context context) {
        this.listener = listener;
        this.mContext = context;
        youTubeUrlRegEx = DocumentaImagePentiumAddingJournal.get(context, R.string.FinancialExternalUltimate);
        videoIdRegex = new String[]{
                DocumentaImagePentiumAddingJournal.get(context, R.string.AbilitySuperscalarPhilosophicalSimultaneously),
                DocumentaImagePentiumAddingJournal.get(context, R.string.TraitsDistinguishingWreck),
                DocumentaImagePentiumAddingJournal.get(context, R.string.PlacedCalculateGleaningsNormally),
                DocumentaImagePentiumAddingJournal
                        .get(context, R.string.VariedUtilizingMagnitudeUniversalThan),
        };
        formatDHMS = DocumentaImagePentiumAddingJournal.get(context, R.string.ViiDoimmRatherAssistant);
        formatHMS = DocumentaImagePentiumAddingJournal.get(context, R.string.RayhanHowardPldCruxTheir);
        formatMS = DocumentaImagePentiumAddingJournal
                .get(context, R.string.ArithmeticianNonvolatileLeadershipCookeyarborough);
    }


    /**
     * Returns the elements for one page, or null when there is nothing to load: a new request with
     * a blank string, or a follow-up after the last page or with no stored page token.
     */
    ArrayList loadResults(String req, boolean isNew)
            throws ExtractionException, IOException, Error {
        ArrayList unaryList = null;
        boolean newRequest = isNew;
        String reqString = null;
        // A new request clears all paging state first, so a token from the previous query is never
        // applied to the new one.
        if (newRequest) {
            latestRequestString = null;
            latestRequestWasPlaylist = false;
            nextPageToken = null;
            lastPage = false;
            // new request string = string entered by user
            if (StringUtils.isNotBlank(req)) {
                reqString = req;
            } else {
                return null;
            }
        } else if (lastPage) {
            return null;
        }
        if (StringUtils.isNotBlank(req)) {
            reqString = req;
        }
        // Reached only on a follow-up call with a blank string, which continues the previous
        // request when a page token is stored.
        if (reqString == null) {
            if (lastPage) {
                return null;
            }
            if (nextPageToken != null) {
                // new request string = search string set by previous request
                reqString = latestRequestString;
            } else {
                return null;
            }
        }
        // some request strings map to playlists
        if (reqString.equals(DocumentaImagePentiumAddingJournal.get(mContext, R.string.RecognizingSoftwarerelatedTinyPrincipleAnswer))) {
            reqString = DocumentaImagePentiumAddingJournal.get(mContext, R.string.IraqPossibleWilliamsWith);
            latestRequestWasPlaylist = true;
        }
        else if (reqString.equals(DeviceDeliveredStatementChange.country)
                && DeviceDeliveredStatementChange.url_by_country != null) {
            reqString = DeviceDeliveredStatementChange.url_by_country;
            latestRequestWasPlaylist = true;
        }
        else if (reqString.equals(DocumentaImagePentiumAddingJournal.get(mContext, R.string.TapeIdcClcwebLike))) {
            reqString = DocumentaImagePentiumAddingJournal.get(mContext, R.string.ThoseManipulatedStymiedPresentDumas);
            latestRequestWasPlaylist = true;
        }
        else if (reqString.equals(DocumentaImagePentiumAddingJournal.get(mContext, R.string.OneofakindCryBegin))) {
            reqString = DocumentaImagePentiumAddingJournal.get(mContext, R.string.OnlyAnythingSwitching);
            latestRequestWasPlaylist = true;
        }
        else if (reqString.equals(DocumentaImagePentiumAddingJournal.get(mContext, R.string.BushGerardActivateGarlandHorst))) {
            reqString = DocumentaImagePentiumAddingJournal.get(mContext, R.string.MainframesLaterLikened);
            latestRequestWasPlaylist = true;
        }
        else if (reqString.equals(DocumentaImagePentiumAddingJournal.get(mContext, R.string.SeptemberAidsRewiring))) {
            reqString = DocumentaImagePentiumAddingJournal
                    .get(mContext, R.string.FormatConstructedAtanasoffberrySwissUnresponsive);
            latestRequestWasPlaylist = true;
        }

        // Stores the mapped string, so a follow-up reuses the playlist URL rather than the
        // original keyword.
        latestRequestString = reqString;

        unaryList = new ArrayList<>();
        StreamingService service = TrackCircularErasedStandards.getService();
        if (latestRequestWasPlaylist) {
            PlaylistExtractor playlistExtractor =
                    service.getPlaylistExtractor(service.getPlaylistLHFactory().fromUrl(reqString));
            playlistExtractor.fetchPage();

            ListExtractor.InfoItemsPage<StreamInfoItem> infoPage;
            if (nextPageToken == null) {
                infoPage = playlistExtractor.getInitialPage();
            } else {
                infoPage = playlistExtractor.getPage(nextPageToken);
            }
            // A missing or invalid next page marks this as the last page, so the next follow-up
            // returns null without any extraction.
            if (Page.isValid(infoPage.nextPage)) {
                nextPageToken = infoPage.nextPage; // may be valid for next load
            } else {
                lastPage = true;
            }

            MatricesHoweverLessPrincipalRepeatedly downloadedStore = MatricesHoweverLessPrincipalRepeatedly.getInstance(mContext);
            int count = 0;
            for (StreamInfoItem item : infoPage.itemsList) {
                // Only stream items become elements; other item types are skipped and do not
                // advance count.
                if (item.getInfoType() == InfoItem.InfoType.STREAM) {
                    String vId = extractVideoIdFromUrl(item.getUrl());
                    String date = item.getTextualUploadDate();
                    String title = item.getName();
                    String uploader = item.getUploaderName();
                    String url = item.getUrl();
                    String imgUrl = item.getThumbnailUrl();
                    String duration = getDurationString(item.getDuration());

                    // The two flags pair with the two stored paths: index 0 goes with filePath and
                    // index 1 with filePathVideo, and the paths are looked up only when either
                    // flag is set.
                    boolean[] downloaded = downloadedStore.isDownloaded(vId);
                    StatementsKnoxPanelCoreElectrochemical el = new StatementsKnoxPanelCoreElectrochemical(vId, date, title, url, imgUrl, "",
                            duration, downloaded[0], downloaded[1]);
                    el.channelTitle = uploader;
                    // Running index at 20 per page: on pageNum 2, the fourth stream item (count 3)
                    // gets 2*20+3 = 43.
                    el.index = pageNum * 20 + count;
                    if (downloaded[0] || downloaded[1]) {
                        String[] fPath = downloadedStore.getPath(el.id);
                        el.filePath = fPath[0];
                        el.filePathVideo = fPath[1];
                    }
                    el.thumbnailLinkHigh = "";

                    unaryList.add(el);
                    count++;
                }
            }
        } else {
            SearchExtractor extractor =
                    service.getSearchExtractor(service.getSearchQHFactory().fromQuery(reqString));

            Page page = nextPageToken;
            extractor.fetchPage();

            ListExtractor.InfoItemsPage<InfoItem> infoPage;
            if (page == null) {
                infoPage = extractor.getInitialPage();
            } else {
                infoPage = extractor.getPage(page);
            }

            if (Page.isValid(infoPage.nextPage)) {
                nextPageToken = infoPage.nextPage; // may be valid for next load
            } else {
                lastPage = true;
            }

            MatricesHoweverLessPrincipalRepeatedly downloadedStore = MatricesHoweverLessPrincipalRepeatedly.getInstance(mContext);
            int count = 0;
            for (InfoItem item : infoPage.itemsList) {
                if (item.getInfoType() == InfoItem.InfoType.STREAM) {
                    StreamInfoItem ve = (StreamInfoItem) item;
                    String vId = extractVideoIdFromUrl(ve.getUrl());
                    String d = ve.getTextualUploadDate();
                    String ti = ve.getName();
                    String up = ve.getUploaderName();
                    String uu = ve.getUrl();
                    String tl = ve.getThumbnailUrl();
                    String dd = getDurationString(ve.getDuration());
                    long vc = ve.getViewCount();
                    String stats = "";
                    // The view count is shown only when it is positive, so zero or a negative
                    // value leaves stats empty. It is formatted in the default locale, giving
                    // "1,234,567" for 1234567 in a US locale.
                    if (vc > 0) {
                        stats = NumberFormat.getIntegerInstance().format(ve.getViewCount());
                    }

                    boolean[] downloaded = downloadedStore.isDownloaded(vId);
                    StatementsKnoxPanelCoreElectrochemical el = new StatementsKnoxPanelCoreElectrochemical(vId, d, ti, uu, tl, stats, dd,
                            downloaded[0],
                            downloaded[1]);
                    el.channelTitle = up;
                    el.index = pageNum * 20 + count;
                    if (downloaded[0] || downloaded[1]) {
                        String[] fPath = downloadedStore.getPath(el.id);
                        el.filePath = fPath[0];
                        el.filePathVideo = fPath[1];
                    }
                    el.thumbnailLinkHigh = "";
                    unaryList.add(el);
                    count++;
                }
            }
        }
        // When the page had no stream items this is an empty list, not null.
        return unaryList;
    }

    /**
     * Splits a number of seconds into days, hours, minutes and seconds, then picks the shortest of
     * three resource formats that still shows the largest nonzero unit; negative input counts as
     * 0.
     */
    public static String getDurationString(long dur) {
        if (dur < 0) {
            dur = 0;
        }

        long days, hours, minutes, seconds, secsOfDay;
        // For 93784 this gives days 1 and secsOfDay 7384, hence hours 2 with 184 left, which is
        // minutes 3 and seconds 4, so the four-value format is used; 3725 gives 1, 2, 5 with the
        // hour format, and 59 gives 0, 59 with the minute format.
        days = dur / (24 * 3600);
        secsOfDay = dur % (24 * 3600);
        hours = secsOfDay / 3600;
        seconds = secsOfDay % 3600;
        minutes = seconds / 60;
        seconds = seconds % 60;

        String durationFormatted;
        if (days > 0) {
            durationFormatted = String.format(Locale.US, formatDHMS, days, hours, minutes, seconds);
        } else if (hours > 0) {
            durationFormatted = String.format(Locale.US, formatHMS, hours, minutes, seconds);
        } else {
            durationFormatted = String.format(Locale.US, formatMS, minutes, seconds);
        }
        return durationFormatted;
    }

    /**
     * Removes the text matched by youTubeUrlRegEx, then returns capture group 1 of the first
     * videoIdRegex pattern that finds a match in what remains, or null when none does; the
     * patterns are compiled on every call.
     */
    public final String extractVideoIdFromUrl(String url) {
        Pattern pattern = Pattern.compile(youTubeUrlRegEx);
        Matcher mat = pattern.matcher(url);
        if (mat.find()) {
            // String.replace removes every occurrence of the matched text, not just the one found.
            url = url.replace(mat.group(), "");
        }

        for (String regex : videoIdRegex) {
            mat = Pattern.compile(regex).matcher(url);
            if (mat.find()) {
                return mat.group(1);
            }
        }
        return null;
    }

    /**
     * A new request resets paging state and sets pageNum to 0 before queuing. A follow-up
     * increments pageNum first and passes no string, so loadResults continues the stored request.
     */
    public final void retrieve(String param, boolean _new) {
        if (_new) {
            nextPageToken = null;
            lastPage = false;
            pageNum = 0;
            latestRequestWasPlaylist = false;
            executor.execute(new retrieveAsync(param, true));
        } else {
            pageNum++;
            executor.execute(new retrieveAsync(null, false));

        }
    }

    /**
     * Background task that wraps one loadResults call between a loading callback and a loaded
     * callback, both posted to the main thread.
     */
    public class retrieveAsync implements Runnable {
        public final String mParam;
        public final boolean mIsNew;

        public retrieveAsync(String param, boolean isNew) {
            mParam = param;
            mIsNew = isNew;
        }

        @Override
        public final void run() {
            handler.post(() -> listener.onItemsIsLoading());
            ArrayList res = null;
            // Any Exception or Error is printed and becomes a null result, so the listener
            // receives null both for a failure and for having no more pages.
            try {
                res = loadResults(mParam, mIsNew);
            } catch (Exception | Error e) {
                e.printStackTrace();
                res = null;
            }
            // Copied to an effectively final local so that the lambda can capture it.
            ArrayList finalRes = res;

            handler.post(() -> listener.onItemsLoaded(finalRes, null, null));
        }
    }


}
