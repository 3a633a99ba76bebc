/*
 * Downloads one track as audio or video on a worker thread, then tags it and publishes it to
 * storage. run first tries to resume a broken download recorded in history, then loops: a
 * TrackConverter resolves a direct link, getFileForNewDownload picks the target file or document,
 * and enqueueAndWaitForFinishOrCancelOrInterruptOrError runs an OkDownload task. That task's
 * listener updates the shared counters, exception and flags, which run then inspects to retry,
 * give up or finish. On success onDownloadSuccessful writes tags, through a temporary copy for
 * document targets, and may republish the file through MediaStore. Progress, cancellation and
 * completion reach the UI through a notification keyed on the track index and through local
 * broadcasts.
 */
package com.lorbevo.music;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointSQLiteHelper;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.exception.ServerCanceledException;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.acra.ACRA;
import org.apache.commons.lang3.StringUtils;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.id3.AbstractTagFrameBody;
import org.jaudiotagger.tag.id3.ID3v24Frame;
import org.jaudiotagger.tag.id3.ID3v24Frames;
import org.jaudiotagger.tag.id3.ID3v24Tag;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTALB;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTIT2;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTPE1;
import org.jaudiotagger.tag.id3.valuepair.ImageFormats;
import org.jaudiotagger.tag.images.AndroidArtwork;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.StandardArtwork;
import org.jaudiotagger.tag.reference.PictureTypes;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamExtractor;

/**
 * Runnable holding all state for one track's download chain; its fields are public and are written
 * both by run and by the OkDownload listener callbacks, so each field describes whichever attempt
 * last touched it.
 */
public class TrackDownloader implements Runnable
{
	/**
	 * The track being downloaded; its links, paths, size, exception and description are updated in
	 * place and sent inside broadcasts.
	 */
	public final Track t;
	public final Context context;
	/**
	 * True for audio, false for video; it selects the converter call, extension, MIME type,
	 * history table, event codes and the sign of the notification id.
	 */
	public final boolean mIsMp3;
	public final NotificationManagerCompat mNotifyManager;
	public final int startId;
	/**
	 * Fed the byte delta on each progress callback; taskEnd reads its rate to store the
	 * converter's speed.
	 */
	public final SpeedCalculator speedCalculator = new SpeedCalculator();
	/**
	 * Id of the last built OkDownload task, -1 before any task exists; used to remove breakpoint
	 * records.
	 */
	public int downloadId = -1;
	/**
	 * Target path as a File; when documentFile is set the bytes go to that document instead.
	 */
	public File file;
	public DocumentFile documentFile = null;
	/**
	 * Total length reported by infoReady or restored from a broken download; 0 until known.
	 */
	public long fileLength = 0;
	public String sizeAsMb;
	/**
	 * Offset at the previous progress callback; speed deltas are measured from it, and run treats
	 * a value above 0 as proof that bytes arrived when deciding whether to retry.
	 */
	public long lastOffset = 0;
	/**
	 * Latest downloaded offset; stored in history when a download breaks so it can be resumed.
	 */
	public long total = 0;
	/**
	 * Resolved URL for the current attempt; a null or empty value makes the retry loop ask the
	 * converter for a new one.
	 */
	public String directLink = null;
	/**
	 * Progress notification, built lazily on the first progress callback and reused afterwards.
	 */
	public NotificationCompat.Builder mBuilder = null;
	/**
	 * Outcome of the last attempt: null means success; setException mirrors it into t.exception.
	 */
	public Exception exception = null;
	/**
	 * When set, a cancellation that carries a message is recorded as an IOException instead of a
	 * plain Exception.
	 */
	public boolean wasStucked = false; 
	public boolean mimeTypeProblematic = false;
	/**
	 * Set from outside to stop; progress then ignores callbacks, and run ends as cancelled once it
	 * checks the flag.
	 */
	public boolean isCancelled = false;
	/**
	 * Time of the last progress notification, used to throttle updates to one per second.
	 */
	public long lastNotificationSent = 0; 
	public DownloadTask task;
	/**
	 * Info of the task that last completed with data; taskStart and taskEnd clear it first, and
	 * makeSureBreakpointAddedSql reads it.
	 */
	public BreakpointInfo breakpointInfo = null;
	public boolean isTaskRunning = false;
	/**
	 * Once set, notifyDownloadCancelled returns at once, so the failure is reported a single time
	 * per instance.
	 */
	public boolean isCancelNotificationSent = false;
	/**
	 * Refreshed on every listener event and at task start, giving the time of the last download
	 * activity.
	 */
	public long lastProgressAt = System.currentTimeMillis();
	/**
	 * Set false just before a task executes and true when taskEnd returns; the wait loop in
	 * enqueueAndWaitForFinishOrCancelOrInterruptOrError polls it.
	 */
	public boolean endedThread = true;
	// Picasso keeps targets weakly, so pending artwork targets are held here until a callback
	// runs. Accessed only on the main thread.
	private static final List<Target> pendingArtworkTargets = new java.util.ArrayList<>();
	/**
	 * Created at the start of run; resolves direct links, supplies the broken track and stores
	 * converter speeds.
	 */
	public TrackConverter trackConverter;
	/**
	 * Shared by all instances and reassigned at the start of each run.
	 */
	public static DecimalFormat decimalFormat;
	/**
	 * Thread executing run, or null after run returns; isInterrupted and the progress callback
	 * read it.
	 */
	public Thread mCurrentThread; 
	/**
	 * Reports whether the active network is Wi-Fi; no manager, no active network or any exception
	 * gives false.
	 */
	public static boolean isWifi(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null){
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same check for mobile data; run treats both checks being false as having no connection at
	 * all.
	 */
	public static boolean isMobile(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null){
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only stores the inputs and the notification manager; no work starts until run is invoked.
	 */
	public TrackDownloader(final Track t, final boolean mIsMp3, final Context context, final int startId){
		this.t = t;
		this.mIsMp3 = mIsMp3;
		this.context = context;
		mNotifyManager = NotificationManagerCompat.from(context);
		this.startId = startId;
	}
	/**
	 * Broadcasts a status for the tagging stage after the download: finished false carries an
	 * intermediate step text, true marks the end, and the event code depends on audio or video.
	 */
	public final void notifyFileMoved(boolean finished, String errorMessage){
		Intent intent = new Intent(AppStrings.get(context, R.string.broadcast_action_download));
		intent.putExtra(AppStrings.get(context, R.string.extra_track), t);
		intent.putExtra(AppStrings.get(context, R.string.extra_finished), finished);
		intent.putExtra(AppStrings.get(context, R.string.extra_message), errorMessage);
		intent.putExtra(AppStrings.get(context, R.string.extra_event), mIsMp3 ? 17  : 18 );
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	/**
	 * Writes tags to file, optionally copies the result back to documentFile and, under forced
	 * scoped storage, publishes a private file through MediaStore. Every error is printed and
	 * swallowed, and the media scanner is started for file whatever happened.
	 */
	public final void setTagInfo(final Context context, final File file, final Track track, @Nullable final Bitmap artworkBitmap, final TrackInfoGatherer trackInfoGatherer, final boolean shouldCopy){
		try {
			// Audio not ending in the alternate extension goes to jaudiotagger first; a file it
			// cannot parse as audio frames falls back to the MP4 writer, which also handles video
			// and alternate-extension audio.
			if (mIsMp3 && !file.getName().endsWith(AppStrings.get(context, R.string.extension_audio_alt))){
				try{
					setTagsWithJaudio(context, file, track, artworkBitmap, trackInfoGatherer);
				}catch (InvalidAudioFrameException e){
					setTagsWithMp4MetadataWriter(file, track, artworkBitmap, trackInfoGatherer);
				}
			}else {
				setTagsWithMp4MetadataWriter(file, track, artworkBitmap, trackInfoGatherer);
			}

			// shouldCopy is true when file is a temporary copy of a document, so the tagged bytes
			// are written back over the document; a document that cannot be opened is only logged.
			if (shouldCopy){
				try {
					OutputStream outputStream = context.getContentResolver().openOutputStream(documentFile.getUri());
					InputStream inputStream;
					try {
						inputStream = new FileInputStream(file);
						try {
							if (outputStream != null) {
								byte[] buf = new byte[50240];
								int len;
								while ((len = inputStream.read(buf)) != -1) {
									outputStream.write(buf, 0, len);
								}
							}
						} finally {
							inputStream.close();
						}
					} finally {
						if (outputStream != null) {
							outputStream.close();
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Only files inside the app's private files directory are republished; files already
			// in shared storage stay where they are.
			if (App.isScopedStorageForced() && file.getAbsolutePath().startsWith(context.getFilesDir().getAbsolutePath())){
				ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
				Uri volume = App.getMediastoreCollection(mIsMp3);
				ContentValues newSongDetails = new ContentValues();
				newSongDetails.put("_display_name", t.title);
				newSongDetails.put("mime_type", mIsMp3 ? AppStrings.get(context, R.string.mime_type_audio) : AppStrings.get(context, R.string.mime_type_video));
				// is_pending 0 makes the new row visible at once; the column exists only from
				// Android Q on.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
					newSongDetails.put("is_pending", 0);

				// insert returns null when the row cannot be created, which skips the copy and
				// leaves the private file in place.
				Uri uri = contentResolver.insert(volume, newSongDetails);
				if (uri != null) {
					ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "w", null);
					if (pfd != null) {
						try {
							FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
							try {
								FileInputStream inputStream1 = new FileInputStream(file);
								try {
									byte[] buf = new byte[10240];
									int len;
									while ((len = inputStream1.read(buf)) != -1) {
										fileOutputStream.write(buf, 0, len);
									}
									// The private file is deleted only after the whole copy
									// succeeded, and the track and download history are then
									// pointed at the MediaStore URI instead of the path.
									file.delete();
									track.isVideoItem = mIsMp3 ? false : true;

									if (mIsMp3){
										track.filePath = uri.toString();
									}else {
										track.filePathVideo = uri.toString();
									}
									DownloadHistory.getInstance(context).updateTrackPath(track, uri.toString());
								} finally {
									inputStream1.close();
								}
							} finally {
								fileOutputStream.close();
							}
						} finally {
							pfd.close();
						}
					}
				}
			}
		}catch (Exception|Error e){
			e.printStackTrace();
		}finally {
			// Runs even when tagging or copying failed, so the scanner still indexes the file.
			new MediaFileScanner(context.getApplicationContext(), file);
		}
	}
	/**
	 * Writes title, album, artist and optional PNG artwork with Mp4MetadataWriter. Gathered
	 * metadata is used only when the gatherer succeeded; otherwise the track title fills all three
	 * fields, and without a bitmap no artwork bytes are passed.
	 */
	public final void setTagsWithMp4MetadataWriter(File file, Track track, @Nullable Bitmap artworkBitmap, TrackInfoGatherer trackInfoGatherer) throws IOException
	{
		byte[] artworkBuffer = null;
		if (artworkBitmap != null){
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			artworkBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			artworkBuffer = stream.toByteArray();
		}

		if (trackInfoGatherer != null && trackInfoGatherer.isSucceed)
			new Mp4MetadataWriter(context).writeMetadata(file.getAbsolutePath(), trackInfoGatherer.songName, trackInfoGatherer.songAlbum, trackInfoGatherer.songArtist, artworkBuffer);
		else
			new Mp4MetadataWriter(context).writeMetadata(file.getAbsolutePath(), track.title, track.title, track.title, artworkBuffer);

	}
	/**
	 * Rewrites the ID3v2.4 tag with jaudiotagger, commits it to the file, stores the resulting
	 * bitrate on the track and broadcasts the updated track. Read and write errors propagate to
	 * setTagInfo, which falls back to the MP4 writer only on InvalidAudioFrameException.
	 */
	public static void setTagsWithJaudio(Context context, File file, Track track, @Nullable Bitmap artworkBitmap, TrackInfoGatherer trackInfoGatherer) throws TagException, ReadOnlyFileException, CannotReadException, InvalidAudioFrameException, IOException, CannotWriteException
	{
		// Options on the jaudiotagger singleton: Android mode and text encoding byte 2 for both
		// Unicode and default text; they stay in effect for every later use of the library.
		TagOptionSingleton.getInstance().setAndroid(true);
		TagOptionSingleton.getInstance().setId3v24UnicodeTextEncoding((byte) 2);
		TagOptionSingleton.getInstance().setId3v24DefaultTextEncoding((byte) 2);
		AudioFile f = AudioFileIO.read(file);

		// Converter 0 keeps the file's existing tag; any other converter starts from an empty tag,
		// discarding whatever the converter wrote.
		Tag tag = track.convertedWith == 0 ? f.getTag() : new ID3v24Tag(); //will overwrite all tags

		// An absent tag or one of another ID3 type is replaced, so the frames below are set on an
		// ID3v2.4 tag.
		if (!(tag instanceof ID3v24Tag))
			tag = new ID3v24Tag();


		// Artwork is compressed to lossless PNG; after the branch the artwork's binary data and
		// MIME type are set to those PNG bytes and the configured type, and the old artwork field
		// is removed before the new one is added.
		if (artworkBitmap != null){
			Artwork artwork = null;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			artworkBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] artworkBuffer = stream.toByteArray();
			if (!TagOptionSingleton.getInstance().isAndroid()) {
				artwork = new org.jaudiotagger.tag.images.StandardArtwork();
				RandomAccessFile imageFile = new RandomAccessFile(file, "r");
				byte[] imagedata = new byte[(int)imageFile.length()];
				imageFile.read(imagedata);
				imageFile.close();
				((StandardArtwork) artwork).setBinaryData(imagedata);
				((StandardArtwork) artwork).setMimeType(ImageFormats.getMimeTypeForBinarySignature(imagedata));
				((StandardArtwork) artwork).setDescription("");
				((StandardArtwork) artwork).setPictureType(PictureTypes.DEFAULT_ID);
			} else {
				artwork = new org.jaudiotagger.tag.images.AndroidArtwork();
				RandomAccessFile imageFile = new RandomAccessFile(file, "r");
				byte[] imagedata = new byte[(int)imageFile.length()];
				imageFile.read(imagedata);
				imageFile.close();
				((AndroidArtwork) artwork).setBinaryData(imagedata);
				((AndroidArtwork) artwork).setMimeType(ImageFormats.getMimeTypeForBinarySignature(imagedata));
				((AndroidArtwork) artwork).setDescription("");
				((AndroidArtwork) artwork).setPictureType(PictureTypes.DEFAULT_ID);
			}

			artwork.setBinaryData(artworkBuffer);
			artwork.setMimeType(AppStrings.get(context, R.string.artwork_mime_type));
			tag.deleteArtworkField();
			tag.setField(artwork);
		}


		String title;
		String album;
		String artist;
		// Gathered metadata is used only when the lookup succeeded; otherwise the title also
		// stands in for album and artist.
		if (trackInfoGatherer != null && trackInfoGatherer.isSucceed){
			title = trackInfoGatherer.songName;
			album = trackInfoGatherer.songAlbum;
			artist = trackInfoGatherer.songArtist;
		}else {
			title = track.title;
			album = track.title;
			artist = track.title;
		}
		// Each frame body is linked to its frame in both directions before setField; encoding byte
		// 2 matches the option set above.
		AbstractTagFrameBody tbody = new FrameBodyTIT2((byte) 2, title);
		ID3v24Frame frame = new ID3v24Frame(ID3v24Frames.FRAME_ID_TITLE);
		frame.setBody(tbody);
		tbody.setHeader(frame);
		AbstractTagFrameBody tbody2 = new FrameBodyTALB((byte) 2, album);
		ID3v24Frame frame1 = new ID3v24Frame(ID3v24Frames.FRAME_ID_ALBUM);
		frame1.setBody(tbody2);
		tbody2.setHeader(frame1);
		AbstractTagFrameBody tbody3 = new FrameBodyTPE1((byte) 2, artist);
		ID3v24Frame frame2 = new ID3v24Frame(ID3v24Frames.FRAME_ID_ARTIST);
		frame2.setBody(tbody3);
		tbody3.setHeader(frame2);
		tag.setField(frame);
		tag.setField(frame1);
		tag.setField(frame2);

		// The rating is scaled by 2.55 and capped at 255, e.g. 80 becomes round(204.0) = 204 and
		// 100 becomes 255; a rating of 0 or less writes no rating field.
		if (track.rating > 0){
			int rating = Math.round((track.rating) * 2.55f);
			if (rating > 255)
				rating = 255;
			tag.setField(FieldKey.RATING, String.valueOf(rating));
		}
		// commit writes the tag to disk; the bitrate is read afterwards from the audio header and
		// stored on the track.
		f.setTag(tag);
		f.commit();
		track.bitrate = (int) f.getAudioHeader().getBitRateAsNumber();
		// Event 14 tells listeners the track's tags and bitrate were updated.
		Intent intent = new Intent(AppStrings.get(context, R.string.broadcast_action_download));
		intent.putExtra(AppStrings.get(context, R.string.extra_track), track);
		intent.putExtra(AppStrings.get(context, R.string.extra_event), 14);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	/**
	 * Runs after a download ends without error: marks the converter as successful, adds the
	 * history entry and then tags the file. Document targets are tagged through a temporary copy
	 * when small enough; plain files are tagged in place.
	 */
	public final void onDownloadSuccessful(){
		try{
			// Keeps succeedWithConverter free of duplicates before saving the converter info.
			if (!t.succeedWithConverter.contains(t.convertedWith))
				t.succeedWithConverter.add(t.convertedWith);

			t.saveMemoryConverterInfo(context);

			// History stores the document URI when there is one, otherwise the file path.
			if (mIsMp3)
				DownloadHistory.getInstance(context).addDownload(t.id, documentFile != null ? documentFile.getUri().toString() : file.getAbsolutePath(), t.title);
			else
				DownloadHistory.getInstance(context).addDownloadVideo(t.id, documentFile != null ? documentFile.getUri().toString() : file.getAbsolutePath(), t.title);

			if (documentFile != null){
				// Limits are 20,000,000 bytes for audio and 40,000,000 for video; larger documents
				// skip tagging and are only reported finished.
				if ((mIsMp3 && fileLength < 20000000) || (!mIsMp3 && fileLength < 40000000)){
					// Copy the document to a temp file so tags can be written to it
					InputStream inputStream = null;
					FileOutputStream fos = null;
					try {
						// The temp suffix must carry the same extension the download used.
						// setTagInfo picks the tag writer from the file name ending, and
						// converter 4 gets the alternate audio extension.
						File tempFile = File.createTempFile(System.nanoTime() + "", AppStrings.get(context, R.string.temp_file_suffix_prefix) + (mIsMp3 ? t.convertedWith == 4 ? AppStrings.get(context,R.string.extension_audio_alt) : (mIsMp3 ? AppStrings.get(context, R.string.extension_audio) : AppStrings.get(context, R.string.extension_video)) : (mIsMp3 ? AppStrings.get(context, R.string.extension_audio) : AppStrings.get(context, R.string.extension_video))));
						inputStream = context.getContentResolver().openInputStream(documentFile.getUri());
						if (inputStream != null) {
							fos = new FileOutputStream(tempFile);
							byte[] buf = new byte[10240];
							int len;
							while ((len = inputStream.read(buf)) != -1) {
								fos.write(buf, 0, len);
							}
							inputStream.close();
							fos.close();
							// setTags writes the tags into the temp file, copies them back to the
							// document through setTagInfo and deletes the temp file afterwards.
							setTags(tempFile);
						}
					}catch (Exception|Error e){
						e.printStackTrace();
					} finally {
						if (inputStream != null){
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (fos != null){
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}else {
					notifyFileMoved(true, AppStrings.get(context, R.string.download_finished));
				}
			}else {
				// Without a document the tags are written straight into file.
				setTags(null);
			}
		}catch (Throwable t){
			throw t;
		}
	}

	/**
	 * Creates the gatherer, optionally fetches artwork, then runs setTagInfo on tempFile or, when
	 * it is null, on file, deletes the temp file and sends the final notifyFileMoved. With artwork
	 * the tagging finishes on a new thread after Picasso's callback, so this method returns before
	 * the file is tagged.
	 */
	public final void setTags(File tempFile){
		try {
			File file1 = tempFile != null ? tempFile : file;
			String pn = App.pn;
			// The artwork path is taken only when the preference, on by default, allows it and at
			// least one thumbnail link is non-empty.
			if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AppStrings.get(context, R.string.pref_tag_artwork), true) && (StringUtils.isNotEmpty(t.thumbnailLink) || StringUtils.isNotEmpty(t.thumbnailLinkHigh))){
				notifyFileMoved(false, AppStrings.get(context, R.string.tag_status_step1));
				TrackInfoGatherer trackInfoGatherer = new TrackInfoGatherer(t.title, t.channelTitle);
				notifyFileMoved(false, AppStrings.get(context, R.string.tag_status_step2));
				if (mIsMp3){
					// For audio the gatherer's artwork URL replaces thumbnailLinkHigh, sized 300
					// on mobile data unless the high-quality preference is on, and 1000 otherwise.
					int artworkSize = isMobile(context) && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AppStrings.get(context, R.string.pref_hq_artwork_on_mobile), false) ? 300 : 1000;
					t.thumbnailLinkHigh = trackInfoGatherer.getArtworkUrlCustomSized(artworkSize);
				}
				// The condition holds only when thumbnailLinkHigh is empty; then a URL formatted
				// from the track id is used, provided the page does not answer 404.
				if (!StringUtils.isNotEmpty(t.thumbnailLinkHigh) && (StringUtils.isEmpty(t.thumbnailLinkHigh) || StringUtils.isNotEmpty(t.thumbnailLinkHigh) && !t.thumbnailLinkHigh.contains(AppStrings.get(context, R.string.thumbnail_marker)))){
					String thumbnailUrl = String.format(AppStrings.get(context, R.string.thumbnail_url_format), t.id);
					if (UrlUtils.isPageNot404(thumbnailUrl))
						t.thumbnailLinkHigh = thumbnailUrl;
				}
				final File finalFile = file1;
				// Both callbacks drop the target from the holding list and then tag on a fresh
				// thread, keeping file I/O off the main thread; a failed load tags without
				// artwork.
				Target target = new Target() {
					@Override
					public void onBitmapFailed(Exception e, Drawable errorDrawable) {
						pendingArtworkTargets.remove(this);
						new Thread(() -> {
							try {
								setTagInfo(context, finalFile, t, null, trackInfoGatherer, tempFile != null);
							} catch (Exception e1) {
								e1.printStackTrace();
							} finally {
								if (tempFile != null && tempFile.exists()) {
									try {
										tempFile.delete();
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
								// A positive bitrate sends null as the message; a bitrate of 0 or
								// less sends the finished text.
								notifyFileMoved(true, t.bitrate <= 0 ? AppStrings.get(context, R.string.download_finished) : null);
							}
						}).start();
						e.printStackTrace();
					}

					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
						pendingArtworkTargets.remove(this);
						new Thread(() -> {
							try {
								setTagInfo(context, finalFile, t, bitmap, trackInfoGatherer, tempFile != null);
							} catch (Exception e1) {
								e1.printStackTrace();
							} finally {
								if (tempFile != null && tempFile.exists()) {
									try {
										tempFile.delete();
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
								notifyFileMoved(true, t.bitrate <= 0 ? AppStrings.get(context, R.string.download_finished) : null);
							}
						}).start();
					}

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {
					}
				};
				// Registration and load both run on the main thread, the only thread that touches
				// pendingArtworkTargets; the high-quality link is preferred when non-empty.
				new Handler(Looper.getMainLooper()).post(() -> {
					pendingArtworkTargets.add(target);
					Picasso.get().load(StringUtils.isNotEmpty(t.thumbnailLinkHigh) ? t.thumbnailLinkHigh : t.thumbnailLink).into(target);
				});
			}else {
				// Without artwork every step runs synchronously on the calling thread.
				notifyFileMoved(false, AppStrings.get(context, R.string.tag_status_step1));
				TrackInfoGatherer trackInfoGatherer = new TrackInfoGatherer(t.title, t.channelTitle);
				notifyFileMoved(false, AppStrings.get(context, R.string.tag_status_step2));
				try {
					setTagInfo(context, file1, t, null, trackInfoGatherer, tempFile != null);
				}catch (Exception e){
					e.printStackTrace();
				}finally {
					if (tempFile != null && tempFile.exists()){
						try {
							tempFile.delete();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					notifyFileMoved(true, t.bitrate <= 0 ? AppStrings.get(context, R.string.download_finished) : null);
				}
			}
		}catch (Exception|Error e){
			// On an unexpected failure the file is still handed to the media scanner, but no
			// finished broadcast is sent from here.
			e.printStackTrace();
			new MediaFileScanner(context, file);
		}
	}

	/**
	 * Chooses where the next attempt writes and records that location on the track. A retried
	 * audio download whose file already has this extension deletes the old content and reuses
	 * file; otherwise a sanitized, unused name is built in the downloads directory, and a document
	 * is also created there when that directory is a content URI.
	 */
	public final File getFileForNewDownload(Track track){

		// Audio from converter 4 uses the alternate audio extension; all other audio uses the
		// plain audio extension and video the video one.
		String extension = mIsMp3 ? track.convertedWith == 4 ? AppStrings.get(context, R.string.extension_audio_alt) : (mIsMp3 ? AppStrings.get(context, R.string.extension_audio) : AppStrings.get(context, R.string.extension_video)) : (mIsMp3 ? AppStrings.get(context, R.string.extension_audio) : AppStrings.get(context, R.string.extension_video));
		// The previous target may be a content URI stored as a path, so deletion goes through
		// DocumentFile for those and through File otherwise.
		if (mIsMp3 && file != null && file.getAbsolutePath().endsWith(extension)){
			boolean deleted = false;
			String filePath = file.getPath();
			try {
				if (filePath != null){
					if (filePath.startsWith(AppStrings.get(context, R.string.content_uri_prefix))){
						DocumentFile document = DocumentFile.fromSingleUri(context, Uri.parse(filePath));
						if (document != null && document.exists()){
							deleted = document.delete();
						}
					}else {
						File file1 = new File(filePath);
						if (file1.exists()){
							deleted = file1.delete();
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			// The breakpoint is removed only if deletion succeeded, so the next task starts from
			// byte 0 instead of resuming into an empty file.
			if (deleted)
				OkDownload.with().breakpointStore().remove(downloadId);
			return file;
		}
		String downloadsDirString = App.getPathForDownloads(context);
		// First strips characters outside the allowed class, then replaces remaining reserved
		// characters with the configured replacement text.
		String filename = track.title.replaceAll("[^\\w\\s.-\\[\\]()]+", "") + AppStrings.get(context, R.string.extension_separator) + extension;
		filename = filename.replaceAll("[|?*<\":>+\\[\\]/'\\\\]", AppStrings.get(context, R.string.filename_replacement));
		// For a tree URI a new document is created on each call, and createFile's result, possibly
		// null, becomes documentFile.
		if (downloadsDirString.startsWith(AppStrings.get(context, R.string.content_uri_prefix))){
			DocumentFile downloadsDirFile = DocumentFile.fromTreeUri(context, Uri.parse(downloadsDirString));
			if (downloadsDirFile != null)
				this.documentFile = downloadsDirFile.createFile(mIsMp3 ? AppStrings.get(context,R.string.mime_type_audio) : AppStrings.get(context,R.string.mime_type_video), filename);

		}
		File file1 = new File(downloadsDirString + AppStrings.get(context, R.string.separator) + filename);

		// Appends an increasing counter until no file with that name exists; the last four
		// characters of filename are cut before the counter and extension are added, e.g. the
		// second collision produces a name containing 2.
		int i = 0;
		while (file1.exists()){
			file1 = new File(downloadsDirString + AppStrings.get(context, R.string.separator) + filename.substring(0, filename.length() - 4) + AppStrings.get(context, R.string.number_prefix) + (++i) + AppStrings.get(context, R.string.number_suffix) + AppStrings.get(context, R.string.extension_separator) + extension);
		}
		// Absent parent directories are created; a failure is only logged.
		File directory = file1.getParentFile();
		try {
			if (directory != null){
				if (!directory.exists()){
					directory.mkdirs();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// The track's path is the document URI when a document was created, otherwise the local
		// file's absolute path.
		if (mIsMp3)
			track.filePath = documentFile != null ? documentFile.getUri().toString() :  file1.getAbsolutePath();
		else
			track.filePathVideo = documentFile != null ? documentFile.getUri().toString() :  file1.getAbsolutePath();
		return file1;
	}
	/**
	 * Clears per-attempt state so that a new link and target are chosen; run calls it after a
	 * resume attempt did not end the run.
	 */
	public final void resetProps(){
		total = 0;
		lastOffset = 0;
		fileLength = 0;
		documentFile = null;
		file = null;
		directLink = null;
		setException(null);
	}

	/**
	 * Builds an OkDownload task for directLink that writes to documentFile's URI when present or
	 * to file, adds request headers, executes it and blocks until taskEnd sets endedThread.
	 * Results come back only through exception, lastOffset, mimeTypeProblematic and the related
	 * fields.
	 */
	public final void enqueueAndWaitForFinishOrCancelOrInterruptOrError(){
		setException(null);
		if (documentFile != null){
			// Progress callbacks are limited to at most one per 150 ms.
			DownloadTask.Builder dl = new DownloadTask.Builder(directLink, documentFile.getUri())
					.setMinIntervalMillisCallbackProcess(150);
			try {
				dl.addHeader(AppStrings.get(context, R.string.header_default_name), AppStrings.get(context, R.string.header_default_value));
			}catch (Exception e){
				e.printStackTrace();
			}
			try {
				// The referer is the track's custom referer or else the link itself, URL-encoded,
				// unless the track asks to skip it.
				if (!t.skip_self_referer)
					dl.addHeader(AppStrings.get(context, R.string.header_referer), URLEncoder.encode(t.customReferer == null ? directLink : t.customReferer, AppStrings.get(context, R.string.url_encoding_charset)));
			}catch (Exception e){
				e.printStackTrace();
			}
			if (t.cookie3 != null){
				try {
					dl.addHeader(AppStrings.get(context, R.string.header_cookie), t.cookie3);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			// The track chooses between the backup and the default user agent.
			if (t.backup_user_agent){
				dl.addHeader(AppStrings.get(context, R.string.header_user_agent), AppStrings.get(context, R.string.user_agent_backup));
			}else {
				dl.addHeader(AppStrings.get(context, R.string.header_user_agent), AppStrings.get(context, R.string.user_agent_default));
			}
			task = dl.build();
		}else {
			DownloadTask.Builder dl = new DownloadTask.Builder(directLink, file)
					.setMinIntervalMillisCallbackProcess(150);
			try {
				dl.addHeader(AppStrings.get(context, R.string.header_default_name), AppStrings.get(context, R.string.header_default_value));
			}catch (Exception e){
				e.printStackTrace();
			}
			try {
				if (!t.skip_self_referer)
					dl.addHeader(AppStrings.get(context, R.string.header_referer), URLEncoder.encode(t.customReferer == null ? directLink : t.customReferer, AppStrings.get(context, R.string.url_encoding_charset)));
			}catch (Exception e){
				e.printStackTrace();
			}
			if (t.cookie3 != null){
				try {
					dl.addHeader(AppStrings.get(context, R.string.header_cookie), t.cookie3);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			if (t.backup_user_agent){
				dl.addHeader(AppStrings.get(context, R.string.header_user_agent), AppStrings.get(context, R.string.user_agent_backup));
			}else {
				dl.addHeader(AppStrings.get(context, R.string.header_user_agent), AppStrings.get(context, R.string.user_agent_default));
			}
			// If building fails, stored breakpoints and files are removed and the build is tried
			// once more; a second failure propagates to run.
			try{
				task = dl.build();
			}catch (Exception e){
				e.printStackTrace();
				deleteFiles();
				task = dl.build();
			}
		}

		// Cleared before execute so that the wait loop below blocks until taskEnd has run.
		endedThread = false;
		lastProgressAt = System.currentTimeMillis();
		// downloadId follows the latest task so deleteFiles and the retry path remove the right
		// breakpoint.
		downloadId = task.getId();
		DownloadListener4WithSpeed listener4WithSpeed = new DownloadListener4WithSpeed(){
			@Override
			public void connectStart(@androidx.annotation.NonNull DownloadTask task, int blockIndex, @androidx.annotation.NonNull Map<String, List<String>> requestHeaderFields) {

			}

			@Override
			public void connectEnd(@androidx.annotation.NonNull DownloadTask task, int blockIndex, int responseCode, @androidx.annotation.NonNull Map<String, List<String>> responseHeaderFields) {
				lastProgressAt = System.currentTimeMillis();
				mimeTypeProblematic = false;
				// Marks the response problematic when there is no content type or it lacks the
				// expected audio or video prefix, unless it equals one of four accepted types. A
				// problem records an error and cancels the task; taskEnd then returns quietly so
				// run can retry with a new link.
				List<String> mimeTypes_ = responseHeaderFields.get(AppStrings.get(context, R.string.header_mime_type));
				if (mimeTypes_ != null && mimeTypes_.size() > 0){
					String foundMimeType = mimeTypes_.get(0);
					if (mIsMp3 && !foundMimeType.startsWith(AppStrings.get(context, R.string.mime_prefix_audio)))
						mimeTypeProblematic = true;
					else if (!mIsMp3 && !foundMimeType.startsWith(AppStrings.get(context, R.string.mime_prefix_video)))
						mimeTypeProblematic = true;

					if (foundMimeType.equals(AppStrings.get(context, R.string.mime_accepted_1))
							|| foundMimeType.equals(AppStrings.get(context, R.string.mime_accepted_2))
							|| foundMimeType.equals(AppStrings.get(context, R.string.mime_accepted_3))
							|| foundMimeType.equals(AppStrings.get(context, R.string.mime_accepted_4)))
						mimeTypeProblematic = false;
				}else {
					mimeTypeProblematic = true;
				}
				if (mimeTypeProblematic){
					setException(new Exception(AppStrings.get(context, R.string.error_wrong_mime_type)));
					task.cancel();
				}
			}

			// Stores the total length on this object and on the track as soon as the library knows
			// it.
			@Override
			public void infoReady(@androidx.annotation.NonNull DownloadTask task, @androidx.annotation.NonNull BreakpointInfo info, boolean fromBreakpoint, @androidx.annotation.NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
				fileLength = info.getTotalLength();
				t.filesize = fileLength;
				lastProgressAt = System.currentTimeMillis();
			}

			@Override
			public void progressBlock(@androidx.annotation.NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @androidx.annotation.NonNull SpeedCalculator blockSpeed) {

			}

			@Override
			public void progress(@androidx.annotation.NonNull DownloadTask task, long currentOffset, @androidx.annotation.NonNull SpeedCalculator taskSpeed) {
				// Callbacks are ignored once the thread is interrupted or the download is
				// cancelled.
				if (mCurrentThread.isInterrupted() || isCancelled) return;
				total = currentOffset;
				// The speed calculator is fed only the bytes received since the previous callback.
				speedCalculator.downloading(total - lastOffset);
				lastOffset = total;
				lastProgressAt = System.currentTimeMillis();
				// The size text is fixed from fileLength at the first callback and reused in every
				// later update.
				if (mBuilder == null){
					sizeAsMb = decimalFormat.format(fileLength / 1024f / 1024f) + AppStrings.get(context, R.string.size_unit_mb);
					t.size = sizeAsMb;
					mBuilder = new NotificationCompat.Builder(context, AppStrings.get(context, R.string.notification_channel_id))
							.setContentTitle(t.title)
							.setContentText("0" + AppStrings.get(context, R.string.separator) + sizeAsMb).setProgress(100, 0, true)
							.setSmallIcon(android.R.drawable.stat_sys_download)
							.setStyle(new NotificationCompat.BigTextStyle().bigText("0" + AppStrings.get(context, R.string.separator) + sizeAsMb))
							.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), App.getPendingIntentFlag(0)));
				}

				// Percent of fileLength, e.g. 5,242,880 of 20,971,520 bytes gives 25; with
				// fileLength 0 and total 0 the NaN ratio casts to 0.
				int curPct = (int) (100 * (total / (double)fileLength));
				String speedString = getProperSpeed(taskSpeed.getBytesPerSecondAndFlush()) + "/s";

				String speedAndSize = sizeAsMb + "\n" + speedString;
				// The notification is refreshed at most once per second, while the broadcast below
				// is sent on every callback.
				if (System.currentTimeMillis() - lastNotificationSent > 1000){
					lastNotificationSent = System.currentTimeMillis();
					mBuilder.setProgress(100, curPct, false)
							.setContentText(decimalFormat.format(total / 1024f / 1024f) + AppStrings.get(context, R.string.separator) + speedAndSize + " " + AppStrings.get(context, R.string.number_prefix) + curPct + AppStrings.get(context, R.string.percent_suffix) + AppStrings.get(context, R.string.number_suffix))
							.setOngoing(false)
							.setStyle(new NotificationCompat.BigTextStyle().bigText(decimalFormat.format(total / 1024f / 1024f) + AppStrings.get(context, R.string.separator) + speedAndSize + " " + AppStrings.get(context, R.string.number_prefix) + curPct + AppStrings.get(context, R.string.percent_suffix) + AppStrings.get(context, R.string.number_suffix)))
							.setPriority(NotificationCompat.PRIORITY_HIGH);

					// Audio uses t.idx as the notification id and video its negative, so with a
					// non-zero idx both kinds of download of one track keep separate
					// notifications.
					mNotifyManager.notify(mIsMp3 ? t.idx : -t.idx, mBuilder.build());
				}

				Intent intent = new Intent(AppStrings.get(context, R.string.broadcast_action_download));
				intent.putExtra(AppStrings.get(context, R.string.extra_title), t.title);
				intent.putExtra(AppStrings.get(context, R.string.extra_id), t.id);
				intent.putExtra(AppStrings.get(context, R.string.extra_idx), t.idx);
				intent.putExtra(AppStrings.get(context, R.string.extra_progress), curPct);
				intent.putExtra(AppStrings.get(context, R.string.extra_progress_text), decimalFormat.format(total / 1024f / 1024f) + AppStrings.get(context, R.string.separator) + speedAndSize);
				intent.putExtra(AppStrings.get(context, R.string.extra_event), mIsMp3 ? 3 : 4);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

			}

			@Override
			public void blockEnd(@androidx.annotation.NonNull DownloadTask task, int blockIndex, BlockInfo info, @androidx.annotation.NonNull SpeedCalculator blockSpeed) {

			}

			// Marks the task running and clears any breakpoint info left from an earlier task.
			@Override
			public void taskStart(@androidx.annotation.NonNull DownloadTask task) {
				isTaskRunning = true;
				lastProgressAt = System.currentTimeMillis();
				breakpointInfo = null;
			}

			// Turns the end cause into this object's state and sets endedThread on every return
			// path, which releases the wait loop.
			@Override
			public void taskEnd(@androidx.annotation.NonNull DownloadTask task, @androidx.annotation.NonNull EndCause cause, @Nullable Exception realCause, @androidx.annotation.NonNull SpeedCalculator taskSpeed) {
				isTaskRunning = false;
				lastProgressAt = System.currentTimeMillis();
				breakpointInfo = null;
				if (cause.equals(EndCause.COMPLETED)){
					// A completed task that never reported a progressed offset is treated as an
					// empty download and recorded as an IOException.
					if (lastOffset == 0){
						setException(new IOException(AppStrings.get(context, R.string.error_empty_download)));
						endedThread = true;
						return;
					}
					breakpointInfo = task.getInfo();
					// The progress notification is replaced by a finished one unless notifications
					// are set to be cleared; tapping it opens the file through App.GetUriForFile.
					mNotifyManager.cancel(mIsMp3 ? t.idx : -t.idx);

					if (!AppSettings.option_clear_notifications){
						NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppStrings.get(context, R.string.notification_channel_id))
								.setContentTitle(t.title)
								.setContentText(AppStrings.get(context, R.string.download_finished))
								.setProgress(0,0,false)
								.setSmallIcon(android.R.drawable.stat_sys_download_done)
								.setOngoing(false)
								.setPriority(NotificationCompat.PRIORITY_HIGH)
								.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), App.getPendingIntentFlag(0)));
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri data = App.GetUriForFile(context, file);
						intent.setDataAndType(data, mIsMp3 ? AppStrings.get(context, R.string.mime_type_audio) : AppStrings.get(context, R.string.mime_type_video));
						builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, App.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT))).setAutoCancel(true);
						mNotifyManager.notify(mIsMp3 ? t.idx : -t.idx, builder.build());
					}

					t.isDeleteDisabled = true;

					Intent intent = new Intent(AppStrings.get(context, R.string.broadcast_action_download));
					intent.putExtra(AppStrings.get(context, R.string.extra_track), t);
					intent.putExtra(AppStrings.get(context, R.string.extra_event), mIsMp3 ? 5 : 6);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

					// The status service also receives the completion event; a failure to start it
					// is only logged.
					Intent intent1 = new Intent(context, DownloadStatusService.class);
					intent1.putExtra(AppStrings.get(context, R.string.extra_track), t);
					intent1.putExtra(AppStrings.get(context, R.string.extra_event), mIsMp3 ? 5 : 6);
					try {
						context.startService(intent1);
					}catch (Exception e){
						e.printStackTrace();
					}
					// Speed is saved only for audio that went through conversion; bytes per second
					// are divided by 1024 with integer division, e.g. 2,048,000 gives 2000.
					if ((mIsMp3 && t.convertedWith >= 0 && trackConverter.usedConversionAudio)){
						int converter = t.convertedWith;
						int speed = Math.round((int) speedCalculator.getBytesPerSecondAndFlush()) / 1024;
						trackConverter.saveConverterDownloadSpeed(converter, speed);
					}
				}else if (cause.equals(EndCause.CANCELED)){
					// A cancel caused by a bad content type returns without reporting, leaving run
					// to retry with a new link.
					if (mimeTypeProblematic){
						endedThread = true;
						return;
					}

					// Message preference: the exception already recorded, then the library's
					// cause, else null.
					String msg = exception != null ? exception.getMessage() : realCause != null ? realCause.getMessage() : null;

					notifyDownloadCancelled(msg);
					// The task's breakpoint is saved afresh, remove then insert, so the broken
					// download can resume from it.
					BreakpointInfo info = task.getInfo();
					if (info != null){
						BreakpointSQLiteHelper breakpointSQLiteHelper = new BreakpointSQLiteHelper(context);
						try {
							breakpointSQLiteHelper.removeInfo(task.getId());
							breakpointSQLiteHelper.insert(info);
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							breakpointSQLiteHelper.close();
						}
					}
				}else if (cause.equals(EndCause.ERROR)){
					// An error end records the library's cause, which run then classifies for
					// retry or failure.
					if (realCause != null)
						setException(realCause);
				}
				endedThread = true;
			}
		};
		// Runs synchronously on the current thread
		task.execute(listener4WithSpeed);
		// Polls every 500 ms; an interrupt during sleep is logged and the loop keeps waiting until
		// taskEnd runs.
		while (!endedThread){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Persists breakpointInfo when an error is recorded and a completed task stored its info;
	 * insert is tried first and, when it throws, an update is attempted if a total length is
	 * known.
	 */
	public final void makeSureBreakpointAddedSql(){
		if (exception == null || breakpointInfo == null) return;
		BreakpointSQLiteHelper breakpointSQLiteHelper = new BreakpointSQLiteHelper(context);
		try{
			breakpointSQLiteHelper.insert(breakpointInfo);
		}catch (Exception|Error e){
			e.printStackTrace();
			if (breakpointInfo.getTotalLength() > 0){
				try{
					breakpointSQLiteHelper.updateInfo(breakpointInfo);
				}catch (IOException ioException){
					ioException.printStackTrace();
				}
			}
		}
		breakpointSQLiteHelper.close();

	}
	/**
	 * Drops the breakpoint for downloadId from the in-memory store and the database, reloads the
	 * cache, then deletes the document and the local file if they exist.
	 */
	public final void deleteFiles(){
		OkDownload.with().breakpointStore().remove(downloadId);
		BreakpointSQLiteHelper breakpointSQLiteHelper = new BreakpointSQLiteHelper(context);
		breakpointSQLiteHelper.removeInfo(downloadId);
		breakpointSQLiteHelper.loadToCache();
		breakpointSQLiteHelper.close();
		if (documentFile != null && documentFile.exists()){
			try{
				documentFile.delete();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if (file != null && file.exists()){
			try{
				file.delete();
				OkDownload.with().breakpointStore().remove(downloadId);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Reports a failed or cancelled download: records the final exception, adds a broken-download
	 * history entry with offsets and link for resuming, removes the progress notification, then
	 * broadcasts and notifies the status service.
	 */
	public final void notifyDownloadCancelled(String msg) {
		if (isCancelNotificationSent) return;
		isCancelNotificationSent = true;
		// Cancelled text when isCancelled; otherwise a given message becomes an IOException when
		// wasStucked or a plain Exception; with no message the cancelled text is used.
		setException(isCancelled ? new Exception(AppStrings.get(context, R.string.download_cancelled)) : msg != null ? wasStucked ? new IOException(msg) : new Exception(msg) : new Exception(AppStrings.get(context, R.string.download_cancelled)));

		DocumentFile documentFile = this.documentFile;
		File file1 = file;
		// The history write is synchronized on context; an empty path is stored when there is
		// neither document nor file, and the high-quality thumbnail is preferred when non-empty.
		synchronized (context){
			DownloadHistory.getInstance(context).addBrokenDownload(t.id, documentFile != null ? documentFile.getUri().toString() : (file1 != null ? file1.getAbsolutePath() : ""), t.title, mIsMp3 ? 1 : 0, fileLength, total, directLink, t.thumbnailLinkHigh != null && !t.thumbnailLinkHigh.isEmpty() ? t.thumbnailLinkHigh : t.thumbnailLink);
		}
		mNotifyManager.cancel(mIsMp3 ? t.idx : -t.idx);


		Intent intent = new Intent(AppStrings.get(context, R.string.broadcast_action_download));
		// The exception's message becomes the track description sent with the event.
		t.exception = exception;
		if (t.exception != null)
			t.description = t.exception.getMessage();
		intent.putExtra(AppStrings.get(context, R.string.extra_track), t);
		intent.putExtra(AppStrings.get(context, R.string.extra_event), mIsMp3 ? 7 : 8);
		intent.putExtra(AppStrings.get(context, R.string.extra_description), t.description);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

		Intent intent1 = new Intent(context, DownloadStatusService.class);
		intent1.putExtra(AppStrings.get(context, R.string.extra_track), t);
		intent1.putExtra(AppStrings.get(context, R.string.extra_event), mIsMp3 ? 7 : 8);
		try {
			context.startService(intent1);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Shows a preparing notification under the same id the progress notification uses and
	 * broadcasts the preparing event.
	 */
	public final void notifyDownloadPreparing() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppStrings.get(context, R.string.notification_channel_id))
				.setContentTitle(t.title)
				.setContentText(AppStrings.get(context, R.string.download_preparing))
				.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), App.getPendingIntentFlag(0)))
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setOngoing(false)
				.setPriority(NotificationCompat.PRIORITY_HIGH);
		mNotifyManager.notify(mIsMp3 ? t.idx : -t.idx, builder.build());

		Intent intent = new Intent(AppStrings.get(context, R.string.broadcast_action_download));
		intent.putExtra(AppStrings.get(context, R.string.extra_track), t);
		intent.putExtra(AppStrings.get(context, R.string.extra_event), mIsMp3 ? 11 : 12);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	/**
	 * Single place that records an attempt's outcome: it prints a non-null exception and mirrors
	 * it to the track, while null clears both.
	 */
	public final void setException(Exception exception) {
		if (exception != null){
			exception.printStackTrace();
		}
		this.exception = exception;
		t.exception = exception;
	}
	/**
	 * Drives the whole download: resumes a recorded broken download if one exists, otherwise or
	 * after that fails loops over new links until success, cancellation or an error it does not
	 * retry. The finally block saves breakpoints, may send a debug report and clears the thread
	 * reference.
	 */
	@Override
	public final void run() {
		setCurrentThread(Thread.currentThread());
		decimalFormat = new DecimalFormat(AppStrings.get(context, R.string.decimal_format_pattern));
		notifyDownloadPreparing();
		try{

			trackConverter = new TrackConverter(t, context, mIsMp3);
			// A broken download from history is consumed: its record is deleted, and its link,
			// path, offset and size are reused for one resume attempt.
			Track track1 = trackConverter.getBrokenTrack();
			if (track1 != null){
				DownloadHistory.getInstance(context).deleteBrokenDownload(track1);
				if (StringUtils.isNotEmpty(track1.directLinkToMp3)){
					directLink = track1.directLinkToMp3;
					if (mIsMp3 && StringUtils.isNotEmpty(track1.filePath)){
						if (track1.filePath.startsWith(AppStrings.get(context, R.string.content_uri_prefix))){
							documentFile = DocumentFile.fromSingleUri(context, Uri.parse(track1.filePath));
						}
						// file is set for both kinds of path; for a content URI it only wraps the
						// string while documentFile receives the bytes.
						file = new File(track1.filePath);
						t.filePath = track1.filePath;
					}else if (!mIsMp3 && StringUtils.isNotEmpty(track1.filePathVideo)){
						if (track1.filePathVideo.startsWith(AppStrings.get(context, R.string.content_uri_prefix))){
							documentFile = DocumentFile.fromSingleUri(context, Uri.parse(track1.filePathVideo));
						}
						file = new File(track1.filePathVideo);
						t.filePathVideo = track1.filePathVideo;
					}
					if (file != null){
						total = track1.chunk;
						fileLength = track1.filesize;
						enqueueAndWaitForFinishOrCancelOrInterruptOrError();
						if (exception != null){
							exception.printStackTrace();
						}

						if (isCancelled || exception != null){
							if (isCancelled){
								notifyDownloadCancelled(null);
								return;
							}else if (exception.getClass() == InterruptedException.class || exception.getClass() == InterruptedIOException.class){
								notifyDownloadCancelled(null);
								return;
							}else if (!isWifi(context) && !isMobile(context)){
								notifyDownloadCancelled(AppStrings.get(context, R.string.error_download_failed) + AppStrings.get(context, R.string.error_download_failed_detail) + " " + AppStrings.get(context, R.string.error_no_network));
								return;
							}else {
								// A server cancel, protocol or SSL error before any bytes discards
								// the partial files and falls through to a fresh attempt.
								if (lastOffset == 0 && (exception instanceof ServerCanceledException || exception instanceof ProtocolException || exception instanceof SSLException)){
									deleteFiles();
								}else if (exception instanceof IOException || exception instanceof YoutubeStreamExtractor.DeobfuscateException){
									// Other I/O errors end the run without deleting, so the
									// history entry written by notifyDownloadCancelled can be
									// resumed later.
									notifyDownloadCancelled(AppStrings.get(context, R.string.error_download_failed) + AppStrings.get(context, R.string.error_download_failed_detail) + " " + exception.getClass().getSimpleName());
									return;
								}else {
									// A bad content type also forgets the link; in both cases the
									// files are deleted and a fresh attempt follows.
									if (mimeTypeProblematic){
										mimeTypeProblematic = false;
										directLink = null;
									}
									deleteFiles();
								}
							}
						}else {
							onDownloadSuccessful();
							return;
						}
					}
				}

			}
			// Reaching here with a broken track means its resume did not end the run, so its state
			// is cleared first.
			if (track1 != null)
				resetProps();

			notifyDownloadPreparing();

			// Each pass resolves a link when needed, picks a target and downloads; the pass either
			// returns or loops again with directLink cleared.
			while (true){
				// An interrupt between attempts ends the run as cancelled.
				if (isInterrupted()){
					setException(new InterruptedException());
					notifyDownloadCancelled(null);
					return;
				}

				try {
					if (mIsMp3){
						// A forced converter that differs from the last one used invalidates the
						// stored audio link.
						if (t.forcedConverter >= 0 && t.convertedWith != t.forcedConverter){
							t.directLinkToMp3 = null;
						}
						// A link is resolved only when none is kept from the previous pass.
						if (StringUtils.isEmpty(directLink))
							trackConverter.convertAudio();
						directLink = this.t.directLinkToMp3;
						file = getFileForNewDownload(this.t);
					}else {
						if (StringUtils.isEmpty(directLink))
							trackConverter.convertVideo(this.t.forcedQuality, isWifi(context), isMobile(context));
						directLink = this.t.directLinkToMp4;
						file = getFileForNewDownload(this.t);
					}
				} catch (ConversionException | ExtractionException | InterruptedException | InterruptedIOException e) {
					setException(e);
					notifyDownloadCancelled(e.getMessage());
					return;
				}
				enqueueAndWaitForFinishOrCancelOrInterruptOrError();
				if (exception != null){
					exception.printStackTrace();
				}
				if (!isCancelled && exception == null){
					onDownloadSuccessful();
					return;
				}

				if (isCancelled){
					notifyDownloadCancelled(null);
					return;
				}
				// With a forced converter any failure is final; no retry is attempted.
				if (t.forcedConverter >= 0){
					notifyDownloadCancelled(exception.getMessage());
					return;
				}
				if (exception.getClass() == InterruptedException.class || exception.getClass() == InterruptedIOException.class){
					notifyDownloadCancelled(null);
					return;
				}else if (exception instanceof IOException || exception instanceof YoutubeStreamExtractor.DeobfuscateException){
					// An I/O error after some bytes ends the run with a resumable history entry;
					// before any bytes the link is dropped and the loop retries.
					if (lastOffset > 0){
						notifyDownloadCancelled(AppStrings.get(context, R.string.error_download_failed) + AppStrings.get(context, R.string.error_download_failed_detail) + " " + exception.getClass().getSimpleName());
						directLink = null;
						return;
					}else {
						directLink = null;
					}
				}else {
					// A bad content type retries with a new link whatever the offset.
					if (mimeTypeProblematic){
						mimeTypeProblematic = false;
						directLink = null;
						continue;
					}
					// Other errors after some bytes end the run; before any bytes the loop retries
					// with a new link.
					if (lastOffset > 0){
						notifyDownloadCancelled(exception.getMessage());
						return;
					}else {
						directLink = null;
					}
				}
			}
		}catch (Exception e){
			setException(e);
			notifyDownloadCancelled(e.getMessage());
		}finally {
			// Runs on every exit: saves the breakpoint if needed, reports t.debug silently through
			// ACRA when an error remains and the preference is on, and clears mCurrentThread.
			makeSureBreakpointAddedSql();
			if (exception != null){
				try {
					// The report is sent only when the preference is switched on.
					if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AppStrings.get(context, R.string.pref_debug_reports), false)){
						Exception exception1 = new Exception(t.debug.toString());
						ACRA.getErrorReporter().handleSilentException(exception1);
					}
				}catch (Exception | Error e1){
					e1.printStackTrace();
				}
			}
			setCurrentThread(null);
		}
	}
	// Formats a byte rate using decimal unit prefixes
	private static String getProperSpeed(long bytesPerSecond) {
		// Below 1000 bytes per second the raw count is shown; otherwise exp is the power of 1000,
		// e.g. 1,500,000 gives exp 2, prefix M and 1.5 MB.
		if (bytesPerSecond < 1000)
			return bytesPerSecond + " B";
		int exp = (int) (Math.log(bytesPerSecond) / Math.log(1000));
		String pre = "" + "kMGTPE".charAt(exp - 1);
		return String.format(Locale.ENGLISH, "%.1f %sB", bytesPerSecond / Math.pow(1000, exp), pre);
	}
	/**
	 * True when the running thread has been interrupted or the download was cancelled; it reads
	 * mCurrentThread, which run sets at its start.
	 */
	public final boolean isInterrupted() {
		return mCurrentThread.isInterrupted() || isCancelled;
	}
	public final void setCurrentThread(Thread thread) {
		mCurrentThread = thread;
	}
}
