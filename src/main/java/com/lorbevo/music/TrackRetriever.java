/*
 * Fetches pages of stream results from a NewPipe streaming service, either as a search query or as
 * a playlist, turns each stream into a VideoItem carrying its download state, and delivers the
 * list to a SearchResultsListener on the main thread. retrieve queues every step on one
 * single-thread executor, so state resets, page-counter bumps and page requests run in the order
 * they were submitted. requestPage reads and writes the shared paging fields: nextPageToken,
 * lastPage, pageNum, latestRequestString and latestRequestWasPlaylist. The constructor fills the
 * static patterns and duration formats that extractVideoIdFromUrl and getDurationString use, so
 * one instance must exist before those methods are called.
 */
package com.lorbevo.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandler;
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandlerFactory;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler;
import org.schabi.newpipe.extractor.playlist.PlaylistExtractor;
import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

class TrackRetriever {

	public final Context mContext;
	public final SearchResultsListener listener;
	/**
	 * These static fields are shared by all instances, and each construction overwrites them with
	 * the same resource values.
	 */
	public static String youTubeUrlRegEx;
	public static String[] videoIdRegex;
	public static String formatDHMS, formatHMS, formatMS;

	/**
	 * A single worker thread runs the queued tasks one at a time, so the paging fields below are
	 * changed by only that thread when reached through retrieve.
	 */
	public ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Bound to the main looper so that listener callbacks run on the UI thread.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * While this is null, the next request fetches the first page instead of continuing.
	 */
	public Page nextPageToken = null;

	public String latestRequestString = null;
	public boolean latestRequestWasPlaylist = false;

	public boolean lastPage = false;
	/**
	 * Stays -1 until the first new request resets it to 0. It is used as the page offset in each
	 * item's index.
	 */
	public int pageNum = -1;

	public TrackRetriever(SearchResultsListener listener, Context context, boolean byNewest) {
		this.listener = listener;
		this.mContext = context;

		youTubeUrlRegEx = EncryptedStrings.get(mContext, R.string.RestructuringHuffRedeemingTabletIntegrates);
		videoIdRegex = new String[] {
				EncryptedStrings.get(mContext, R.string.ApproximatelySimultaneouslyAlreadyFame),
				EncryptedStrings.get(mContext, R.string.ControlsStockholmRapid),
				EncryptedStrings.get(mContext, R.string.ShortcutsSwadePowerful),
				EncryptedStrings.get(mContext, R.string.AfterPointingImplementing),
		};

		formatDHMS = EncryptedStrings.get(mContext, R.string.PiezotronicsHyperbolicJamesTechnologies);
		formatHMS = EncryptedStrings.get(mContext, R.string.ExtendCarriedMultipleMacrocell);
		formatMS = EncryptedStrings.get(mContext, R.string.PaperSubYearsCodes);
	}

	/**
	 * A new request resets paging and searches for param. A follow-up passes a null param, so
	 * requestPage falls back to latestRequestString and the stored token.
	 */
	public void retrieve(String param, boolean isNew) {

		if (isNew) {
			// The reset is queued rather than done inline so it cannot run before page requests
			// that were submitted earlier.
			executor.execute(() -> {
				nextPageToken = null;
				lastPage = false;
				pageNum = 0;
				latestRequestWasPlaylist = false;
			});
			executor.execute(new retrieveAsync(param,true));
		} else {
			executor.execute(() -> {
				// This runs before the page task queued next, so that task's items are indexed
				// with the new page number.
				pageNum += 1;
			});
			executor.execute(new retrieveAsync(null,false));
		}
	}

	/**
	 * Returns null when there is nothing to fetch: a blank param on a new request, the last page
	 * already reached, or no next-page token. A page with no stream items gives an empty list.
	 * Extraction and network failures propagate to the caller.
	 */
	public static ArrayList requestPage(TrackRetriever activity, String param, boolean isNew) throws ExtractionException, IOException, Error {

		String request = null;

		if (isNew) {
			activity.latestRequestString = null;
			activity.latestRequestWasPlaylist = false;
			activity.nextPageToken = null;
			activity.lastPage = false;

			if (StringUtils.isNotBlank(param)) {
				request = param;
			} else {
				return null;
			}
		} else {
			if (activity.lastPage) {
				return null;
			} else {

				if (StringUtils.isNotBlank(param)) {
					request = param;
				} else if (activity.lastPage || activity.nextPageToken == null) {
					return null;
				} else {
					request = activity.latestRequestString;
				}
			}
		}

		// Certain fixed request strings, and the current country string when a country URL is set,
		// are replaced by a playlist URL and switch to playlist mode. Any other request stays a
		// search query.
		if (request.equals(EncryptedStrings.get(activity.mContext, R.string.LorenzBerryIdeasTopics))) {
			request = EncryptedStrings.get(activity.mContext, R.string.AppliesTootillHeavily);
			activity.latestRequestWasPlaylist = true;
		} else if (request.equals(Globals.country) && Globals.url_by_country != null) {
			request = Globals.url_by_country;
			activity.latestRequestWasPlaylist = true;
		} else if (request.equals(EncryptedStrings.get(activity.mContext, R.string.DosLargerHumanIncarnationsBackwards))) {
			request = EncryptedStrings.get(activity.mContext, R.string.ParksElecOvensParts);
			activity.latestRequestWasPlaylist = true;
		}		else if (request.equals(EncryptedStrings.get(activity.mContext, R.string.PageComputeronmoduleDistanceSureMultiprocessor))) {
			request = EncryptedStrings.get(activity.mContext, R.string.ApacheProgramInterruptStorageMayjune);
			activity.latestRequestWasPlaylist = true;
		}		else if (request.equals(EncryptedStrings.get(activity.mContext, R.string.MechanicalLanguageSiliconRackmount))) {
			request = EncryptedStrings.get(activity.mContext, R.string.SpecificallyJimErasableRoot);
			activity.latestRequestWasPlaylist = true;
		}		else if (request.equals(EncryptedStrings.get(activity.mContext, R.string.SolelyClosedLettersPracticallyPortables))) {
			request = EncryptedStrings.get(activity.mContext, R.string.SolelyEncryptedFlight);
			activity.latestRequestWasPlaylist = true;
		}
		// Stored after mapping, so follow-up pages reuse the resolved URL, and the playlist flag
		// set here carries over because follow-ups don't reset it.
		activity.latestRequestString = request;

		// assemble the music list
		ArrayList<VideoItem> track_item_list = new ArrayList<>();
		StreamingService subService = NewPipeDownloader.getService();
		InfoItem.InfoType infoType = InfoItem.InfoType.STREAM;

		if (activity.latestRequestWasPlaylist) {
			ListLinkHandlerFactory linkHandlerFac = subService.getPlaylistLHFactory();
			ListLinkHandler linkHandler = linkHandlerFac.fromUrl(request);
			PlaylistExtractor playlistExt = subService.getPlaylistExtractor(linkHandler);
			playlistExt.fetchPage();

			ListExtractor.InfoItemsPage<StreamInfoItem> page;
			if (activity.nextPageToken == null) {
				page = playlistExt.getInitialPage();
			} else {
				page = playlistExt.getPage(activity.nextPageToken);
			}
			// A missing or invalid next page sets lastPage, which makes later follow-up calls
			// return null without any network access.
			if (Page.isValid(page.getNextPage())) {
				activity.nextPageToken = page.getNextPage();
			} else {
				activity.lastPage = true;
			}
			// i counts only kept stream items, so index is continuous within a page. For example,
			// on page 2 the third kept item gets 2 * 20 + 2 = 42.
			int i = 0;
			DownloadDatabase downloadedTracksRegistry = DownloadDatabase.getInstance(activity.mContext);
			for (StreamInfoItem entry : page.getItems()) {
				if (entry.getInfoType() == infoType) {
					String id = activity.extractVideoIdFromUrl(entry.getUrl());
					String uploadDate = entry.getTextualUploadDate();
					String title = entry.getName();
					String artists = entry.getUploaderName();
					String coverUrl = entry.getThumbnailUrl();
					long duration = entry.getDuration();

					String lengthText = getDurationString(duration);
					// The first flag pairs with filePath and the second with filePathVideo.
					// getPath is called only when at least one of them is true.
					boolean[] downloaded = downloadedTracksRegistry.isDownloaded(id);

					VideoItem trackItem = new VideoItem(1, id, uploadDate, title, "", entry.getUrl(), coverUrl, 0, "", lengthText, downloaded[0], downloaded[1]);
					trackItem.channelTitle = artists;
					trackItem.index = activity.pageNum * 20 + i;
					if (downloaded[0] || downloaded[1]) {
						String[] trackFilePaths = downloadedTracksRegistry.getPath(trackItem.id);
						trackItem.filePath = trackFilePaths[0];
						trackItem.filePathVideo = trackFilePaths[1];
					}
					trackItem.thumbnailLinkHigh = "";
					track_item_list.add(trackItem);
					i++;
				}
			}
		} else {
			// The search uses no content filters and an empty sort filter.
			SearchQueryHandler queryHandler = subService.getSearchQHFactory().fromQuery(request, Collections.emptyList(), "");
			SearchExtractor searchExt = subService.getSearchExtractor(queryHandler);
			searchExt.fetchPage();

			ListExtractor.InfoItemsPage<InfoItem> page;
			if (activity.nextPageToken == null) {
				page = searchExt.getInitialPage();
			} else {
				page = searchExt.getPage(activity.nextPageToken);
			}
			if (Page.isValid(page.getNextPage())) {
				activity.nextPageToken = page.getNextPage();
			} else {
				activity.lastPage = true;
			}
			int i = 0;
			DownloadDatabase downloadedTracksRegistry = DownloadDatabase.getInstance(activity.mContext);
			for (InfoItem item : page.getItems()) {
				// Items of other info types are skipped and don't advance i, so only stream items
				// are cast and listed.
				if (item.getInfoType() == infoType) {
					StreamInfoItem entry = (StreamInfoItem) item;
					String id = activity.extractVideoIdFromUrl(entry.getUrl());
					String uploadDate = entry.getTextualUploadDate();
					String title = entry.getName();
					String artists = entry.getUploaderName();
					String coverUrl = entry.getThumbnailUrl();
					long duration = entry.getDuration();
					// Counts of zero or less give empty text. Positive counts get digit grouping
					// in the device's default locale.
					String viewCountText = entry.getViewCount() > 0 ? NumberFormat.getIntegerInstance().format(entry.getViewCount()) : "";

					String lengthText = getDurationString(duration);
					boolean[] downloaded = downloadedTracksRegistry.isDownloaded(id);

					VideoItem trackItem = new VideoItem(1, id, uploadDate, title, "", entry.getUrl(), coverUrl, 0, viewCountText, lengthText, downloaded[0], downloaded[1]);
					trackItem.channelTitle = artists;
					trackItem.index = activity.pageNum * 20 + i;
					if (downloaded[0] || downloaded[1]) {
						String[] trackFilePaths = downloadedTracksRegistry.getPath(trackItem.id);
						trackItem.filePath = trackFilePaths[0];
						trackItem.filePathVideo = trackFilePaths[1];
					}
					trackItem.thumbnailLinkHigh = "";
					track_item_list.add(trackItem);
					i++;
				}
			}
		}

		return track_item_list;
	}
	/**
	 * Splits a count of seconds into days, hours, minutes and seconds, then picks the format whose
	 * largest unit is nonzero. For example, 3725 gives 0 days, 1 hour, 2 minutes and 5 seconds, so
	 * formatHMS is used with 1, 2, 5. A negative input becomes 0 and uses formatMS with 0, 0.
	 */
	public static String getDurationString(long duration) {

		String lengthText;

		// Protect from negative input
		if (duration < 0) {
			duration = 0;
		}

		long days = TimeUnit.SECONDS.toDays(duration);
		duration -= java.util.concurrent.TimeUnit.DAYS.toSeconds(days);
		long hours = java.util.concurrent.TimeUnit.SECONDS.toHours(duration);
		duration -= TimeUnit.HOURS.toSeconds(hours);
		long minutes = TimeUnit.SECONDS.toMinutes(duration);
		duration -= TimeUnit.MINUTES.toSeconds(minutes);
		long seconds = TimeUnit.SECONDS.toSeconds(duration);

		if (days > 0) {
			// Locale.US keeps the digits the same whatever the device locale is.
			lengthText = String.format(Locale.US, formatDHMS, days, hours, minutes, seconds);
		} else if (hours > 0) {
			lengthText = String.format(Locale.US, formatHMS, hours, minutes, seconds);
		} else {
			lengthText = String.format(Locale.US, formatMS, minutes, seconds);
		}
		return lengthText;
	}

	/**
	 * Extract the video id from YouTube Video url.
	 * @param youTubeURL - the YouTube url
	 * @return Returns the extracted video id, or null if none matches
	 */
	public final String extractVideoIdFromUrl(String youTubeURL) {

		// First remove the part matched by youTubeUrlRegEx
		Pattern compiledPattern = Pattern.compile(youTubeUrlRegEx);
		// The text of the first match is removed everywhere it occurs in the URL, because
		// String.replace replaces every literal occurrence. The id patterns are then tried in
		// array order, and group 1 of the first one that matches is returned. The patterns are
		// compiled again on every call.
		Matcher matcher = compiledPattern.matcher(youTubeURL);
		if (matcher.find()) {
			String regex = matcher.group();
			youTubeURL = youTubeURL.replace(regex, "");
		}

		// Now extract id
		for (String regex : videoIdRegex) {
			compiledPattern = Pattern.compile(regex);
			matcher = compiledPattern.matcher(youTubeURL);
			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		return null;
	}

	/**
	 * Runs one page request on the executor thread. It posts onSearchStarted first and then the
	 * results, so the listener always sees the start before the outcome.
	 */
	public class retrieveAsync implements Runnable {
		public final String mParam;
		public final boolean mIsNew;

		public retrieveAsync(String param, boolean isNew) {
			this.mParam = param;
			this.mIsNew = isNew;
		}

		@Override
		public void run() {

			handler.post(() -> listener.onSearchStarted(mIsNew));

			ArrayList<VideoItem> list = null;
			try {
				list = requestPage(TrackRetriever.this, mParam, mIsNew);
			} catch (Exception | Error e) {
				e.printStackTrace();
			}

			ArrayList<VideoItem> finalList = list;
			handler.post(() -> {
				// onResults is called even when the list is null, and onError follows it only in
				// that case.
				listener.onResults(finalList, mParam);
				if (finalList == null)
					listener.onError();
			});
		}
	}
}
