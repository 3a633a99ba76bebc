/*
 * Runs playback as an Android Service around one ExoPlayer that plays a list of MediaItem2 tracks,
 * either from device files (local mode) or from network streams (streaming mode). The playlist,
 * the ConcatenatingMediaSource queue, the current index and the player sit in static fields, and
 * the player's listener and notification callbacks read them from other threads. onStartCommand
 * picks one of four start paths from the intent's action extra and streamingMode. Each start path
 * increments playGeneration, and background loader threads compare their captured generation with
 * it so work for an older start is dropped. In streaming mode, preloadNextTracks follows related
 * items to keep tracks queued ahead, while the listener ties the wake and Wi-Fi locks and the
 * local broadcasts to the play state.
 */
package com.lorbevo.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import broadcast.LocalBroadcaster;

import core.MediaItem2;
import core.NoisyReceiver;
import core.PlaybackSettings;
import core.ResourceStrings;
import core.ServiceRegistry;
import core.TrackLoadException;
import core.TrackLoader;
import core.UserSettings;

import extractor.ContentService;
import extractor.ListItem;

import stream.PageExtractor;
import stream.RelatedItem;

import text.StringUtil;

/**
 * Service to play the music
 */
public class ComputationExtendUse extends Service {
    /**
     * Bound to the main looper; the worker threads below post player.prepare and player.stop
     * through it so the player is driven from the thread that built it in onCreate.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * No method here changes it; it is read on each start command, by the player listener, by
     * preloading and by the notification artwork callback.
     */
    public static boolean streamingMode = false; // true = streaming mode false = local mode
    /**
     * Index into playlist of the playing track, kept equal to the player's window index because
     * playlist and concatenatedSource are changed in step; -1 until a start path sets it.
     */
    public static int currentIndex = -1;
    /**
     * Set before a preload thread starts and cleared in that thread's finally block, so another
     * preloadNextTracks call in the meantime returns at its guard instead of starting a second
     * loader.
     */
    public static boolean loadingMore = false;
    /**
     * Starts at -1, so the first start makes it 0. Worker threads compare their captured value
     * with it and stop once a newer start has incremented it.
     */
    public static int playGeneration = -1;
    /**
     * Posts the media notification; its listener below moves the service in and out of the
     * foreground.
     */
    public static PlayerNotificationManager notificationManager;
    public static WifiManager.WifiLock wifiLock;
    public static PowerManager.WakeLock wakeLock;
    /**
     * The queue the player plays. Every start path replaces it with a new instance, and preloading
     * appends to whatever instance is current when it adds a track.
     */
    public static ConcatenatingMediaSource concatenatedSource;
    /**
     * Kept aligned with the windows of concatenatedSource: playFromIndex rebuilds it from the
     * tracks it queued, and preloading adds a track only together with its media source.
     */
    public static ArrayList<MediaItem2> playlist;
    public static MediaSessionCompat mediaSession;
    public static MediaSessionConnector mediaSessionConnector;
    /**
     * Replaced with an empty list by onStartCommand before each streaming start; both streaming
     * start paths add to it straight away, so it must be non-null before they run.
     */
    public static ArrayList<String> playedIds; // streaming mode: ids of played tracks
    public static SimpleExoPlayer player;
    /**
     * Mirrors whether startForeground is in effect, so the notification listener calls
     * startForeground or stopForeground only on a change.
     */
    public static boolean foregroundActive = false;
    public static NoisyReceiver noisyReceiver = null;
    /**
     * Generations marked by cancelCurrentGeneration. Start threads that find their own generation
     * here remove it, release the Wi-Fi lock and exit without playing; the list is cleared once a
     * start reaches prepare.
     */
    public static ArrayList<Integer> cancelledGenerations = new ArrayList<>();
    /**
     * When true, the player listener also broadcasts the playing state on start; playFromIndex and
     * playFirstTrack set it false, the two video paths set it true. Stop broadcasts are sent
     * regardless.
     */
    public static boolean broadcastEnabled = false;

    /**
     * Compared with the intent's action extra in onStartCommand; the strings are built with new
     * String, so the match relies on equals, not identity.
     */
    public static final String playAction = new String(new char[]{'P', 'L', 'A', 'Y'});
    public static final String playVideoAction = new String(new char[]{'P', 'L', 'A', 'Y', 'V', 'I', 'D', 'E', 'O'});

    public static boolean isForegroundActive() {
        return foregroundActive;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setForegroundActive(boolean state) {
        foregroundActive = state;
        return foregroundActive;
    }

    /**
     * Static forwarders to the instance lock methods, used from listeners and worker threads that
     * hold a service reference.
     */
    public static void applyWakeLock(ComputationExtendUse serviceInstance, boolean acquire) {
        serviceInstance.updateWakeLock(acquire);
    }

    public static void applyWifiLock(ComputationExtendUse serviceInstance, boolean acquire) {
        serviceInstance.updateWifiLock(acquire);
    }

    public static int getPlayGeneration() {
        return playGeneration;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns the value just stored, like setForegroundActive.
     */
    public static boolean setLoadingMore(boolean state) {
        loadingMore = state;
        return loadingMore;
    }

    /**
     * Only the threads of playFirstTrack and playFirstTrackStreamed check cancelledGenerations;
     * preloading watches playGeneration alone.
     */
    public static void cancelCurrentGeneration() {
        cancelledGenerations.add(playGeneration);
    }

    /**
     * Returns the decoded embedded picture of an audio file. The retriever is released in the
     * finally block even when setDataSource throws; exceptions go to the caller, and
     * getCurrentLargeIcon catches them and shows no icon.
     */
    public static Bitmap loadEmbeddedArtwork(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
        // Context comes from IndefiniteRootsBeenCalculi.getAppContext(), so the method needs no
        // Context argument; the prefix decides between URI and file-path access.
        String streamPrefix = ResourceStrings.getString(IndefiniteRootsBeenCalculi.getAppContext(), R.string.SpringerverlagLoadingAvoidReadonly);

        if (path.startsWith(streamPrefix)) {
            // path with the resource prefix is read as a URI
            retriever.setDataSource(IndefiniteRootsBeenCalculi.getAppContext(), Uri.parse(path));
        } else {
            // plain file path
            retriever.setDataSource(path);

        }

        // BitmapFactory returns null when the bytes are not a decodable image, so callers can
        // receive a null bitmap.
        byte[] embedded = retriever.getEmbeddedPicture();
        return BitmapFactory.decodeByteArray(embedded, 0, embedded.length);
        } finally {
            retriever.release();
        }
    }

    // To get title and artist when notification is shown
    public static MediaDescriptionCompat buildMediaDescription(Context context) {
        // Describes the track at currentIndex, using the same rules as the indexed overload.
        return buildMediaDescription(context, currentIndex);
    }

    /**
     * Used by the queue navigator with each window index. In streaming mode the artist comes from
     * the MediaItem2; in local mode it is read from the file's tags on every call.
     */
    private static MediaDescriptionCompat buildMediaDescription(Context context, int index) {
        // Any failure, such as a null playlist or index out of range, yields an empty
        // description instead of crashing the media session.
        try {
            // Get artist name
            MediaItem2 song = playlist.get(index);
            Bundle extras = new Bundle();

            if (streamingMode) {
                extras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artist);
            } else {

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                // audioPath is used unless StringUtil.isEmpty reports it empty, in which case
                // videoPath is read instead.
                String path = StringUtil.isEmpty(song.audioPath) ? song.videoPath : song.audioPath;
                Uri songUri = Uri.fromFile(new File(path));

                // A bad path or denied access only leaves the artist out of the extras; the
                // description still gets id and title, and the retriever is released in either
                // case.
                try {
                    mmr.setDataSource(context, songUri);
                    extras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } finally {
                    mmr.release();
                }
            }


            return new MediaDescriptionCompat.Builder()
                    .setMediaId(song.id)
                    .setTitle(song.title)
                    .setExtras(extras)
                    .build();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return new MediaDescriptionCompat.Builder().build();
        }
    }

    // Broadcast helpers
    public static void broadcastPlaybackState(Context context, boolean isPlaying) {
        // All three helpers send the same action with a type code under FormalizedClothesHomeTurn;
        // the ScottishPortraitTodino extra holds a boolean for codes 100 and 102 but a String for
        // 101, so receivers must read the code first.
        Intent i = new Intent(ResourceStrings.getString(context, R.string.EducationalExtensiveAnimation));
        i.putExtra(ResourceStrings.getString(context, R.string.ScottishPortraitTodino), isPlaying);
        i.putExtra(ResourceStrings.getString(context, R.string.FormalizedClothesHomeTurn), 100); // 100 for playback update
        LocalBroadcaster.getInstance(context).send(i);
    }

    public static void broadcastTitle(Context context, String title) {
        Intent i = new Intent(ResourceStrings.getString(context, R.string.EducationalExtensiveAnimation));
        i.putExtra(ResourceStrings.getString(context, R.string.ScottishPortraitTodino), title);
        i.putExtra(ResourceStrings.getString(context, R.string.FormalizedClothesHomeTurn), 101); // 101 for title update
        LocalBroadcaster.getInstance(context).send(i);
    }

    /**
     * Besides the running flag, code 102 carries a video-mode flag under
     * DoronPatentClergymanLorenzLittle.
     */
    public static void broadcastStatus(Context context, boolean running, boolean videoMode) {
        Intent i = new Intent(ResourceStrings.getString(context, R.string.EducationalExtensiveAnimation));
        i.putExtra(ResourceStrings.getString(context, R.string.ScottishPortraitTodino), running);
        i.putExtra(ResourceStrings.getString(context, R.string.DoronPatentClergymanLorenzLittle), videoMode);
        i.putExtra(ResourceStrings.getString(context, R.string.FormalizedClothesHomeTurn), 102); // 102 for status update
        LocalBroadcaster.getInstance(context).send(i);
    }

    // Appends related tracks in streaming mode so that two tracks are queued after the current one
    public void preloadNextTracks() {

        // Five guards each end the call before any state changes; loadingMore is only set after
        // all of them pass.
        if (UserSettings.getInstance(this).offlineMode) return; // Return when using offline mode
        if (loadingMore) return; // Return when preload is in progress
        if (!streamingMode) return; // Return when using local mode (which does not require preloading)
        if (concatenatedSource == null) return; // Return when concatenatedSource is null
        if (playlist == null) return; // Return when playlist is null

        // Tracks still missing for two queued after the current one. Example: size 5 and
        // currentIndex 3 leave 5-1-3 = 1 queued, so 2-1 = 1 is loaded; at the last track (index 4)
        // it is 2; at two or more ahead it is zero or less and the loop never runs. A one-element
        // array lets the inner class change it.
        final int[] uncachedTracksToLoad = {2 - (playlist.size() - 1 - currentIndex)};

        // Set on the calling thread before the thread starts so a call arriving before run()
        // begins already sees the flag.
        setLoadingMore(true);
        new Thread() {
            @Override
            public void run() {
                // Captured when the thread begins running, so a start that happens before that
                // point is treated as this thread's own generation.
                int currentGeneration = getPlayGeneration();
                setLoadingMore(true);
                try {
                    // Each pass adds at most one track; the loop also ends as soon as a newer
                    // start changes playGeneration.
                    while (uncachedTracksToLoad[0] > 0 && currentGeneration == getPlayGeneration()) {
                        // Retrieve next track ID
                        MediaItem2 lastTrack = playlist.get(playlist.size() - 1);
                        // Uses the content service registered at index 0 of ServiceRegistry to
                        // fetch the page of the seed and of its related item.
                        ContentService instance = ServiceRegistry.getService(0);
                        PageExtractor extractor = instance.getPageExtractor(lastTrack.url);
                        extractor.load();
                        // Takes the first related item; an empty related list makes get(0) throw,
                        // which the outer catch turns into ending the thread, and finally still
                        // clears loadingMore.
                        ListItem related = (RelatedItem) extractor.getRelatedItems().getItems().get(0);
                        if (related == null) return; // Return when there is no related item
                        PageExtractor request = instance.getPageExtractor(related.getUrl());
                        request.load();
                        String name = request.getId();

                        String id = name;

                        // Now we have track ID.  Check if it is in the list of previous tracks
                        int ri = 0;
                        // Tries related items 1 to 4 in turn while the candidate's id is already
                        // in playedIds; once ri reaches 4 the loop stops and the last candidate is
                        // used even if it was played before.
                        while (playedIds.contains(id) && ri <= 3 && currentGeneration == getPlayGeneration()) {
                            ri++;
                            related = (RelatedItem) extractor.getRelatedItems().getItems().get(ri);
                            if (related == null) return; // Return when there is no further related item
                            request = instance.getPageExtractor(related.getUrl());
                            request.load();
                            name = request.getId();
                            id = name;
                        }

                        // Now we have track info.   Let's load it
                        final MediaItem2 tmp = new MediaItem2(request.getId());
                        tmp.thumbnailUrl = request.getThumbnailUrl();
                        tmp.title = request.getTitle();
                        tmp.url = ResourceStrings.getString(ComputationExtendUse.this, R.string.NumericallyMailScalabilityThroughoutPitman) + tmp.id;
                        boolean downloadResult = false;
                        try {
                            // The boolean result decides whether the track is queued; a
                            // TrackLoadException counts as a failed load.
                            downloadResult = new TrackLoader(tmp, ComputationExtendUse.this, true).loadAudio(3);
                        } catch (TrackLoadException e) {
                            e.printStackTrace();
                        }

                        if (downloadResult) {
                            // loading was successful
                            playedIds.add(name);

                            // Every data source this factory creates sets the request property
                            // named by R.string.ParallelDayPhillipsSource to the track's audio URL
                            // and uses R.string.IraqCharlesGraphicalSmartphones as its user agent.
                            HttpDataSource.BaseFactory http = new HttpDataSource.BaseFactory() {
                                @Override
                                public HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
                                    HttpDataSource ret = new DefaultHttpDataSource(ResourceStrings.getString(ComputationExtendUse.this, R.string.IraqCharlesGraphicalSmartphones));
                                    ret.setRequestProperty(ResourceStrings.getString(ComputationExtendUse.this, R.string.ParallelDayPhillipsSource), tmp.audioUrl);
                                    return ret;
                                }
                            };
                            try {
                                ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(http, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(tmp.audioUrl));
                                // Rechecked just before appending, because a new start may have
                                // replaced the queue while the loader ran; the source and the
                                // playlist entry are then added together so indices stay aligned.
                                if (currentGeneration != getPlayGeneration()) return;
                                if (concatenatedSource == null) return;
                                concatenatedSource.addMediaSource(source);
                                playlist.add(tmp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The counter drops on every attempt, whether the load succeeded or not,
                        // so a track that keeps failing is not retried endlessly.
                        uncachedTracksToLoad[0] -= 1;
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    return;
                } finally {
                    setLoadingMore(false);
                }
            }
        }.start();
    }

    /**
     * Plays local files: rebuilds the queue from the playlist, drops tracks it cannot open, and
     * starts at the window that corresponds to index.
     */
    public void playFromIndex(int index) {
        // Invalidate older loads
        playGeneration++;
        broadcastEnabled = false;

        // Replaced before the null check, so with a null playlist the call still advances the
        // generation and swaps in an empty queue, but prepares nothing.
        concatenatedSource = new ConcatenatingMediaSource();
        if (playlist == null) return;
        ArrayList<MediaItem2> queued = new ArrayList<>();
        int position = 0;
        // Example: playlist [A, B, C], index 1, B's file missing. A is queued at window 0; at
        // position 1 windowIndex becomes queued.size() = 1 and B is skipped; C is queued at window
        // 1, so playback starts at C. An index past the end keeps its raw value.
        int windowIndex = index;
        for (MediaItem2 track : playlist) {
            if (position++ == index) windowIndex = queued.size();
            ProgressiveMediaSource s = null;
            Uri u = null;

            DefaultDataSourceFactory bundled = new DefaultDataSourceFactory(this, Util.getUserAgent(this, ResourceStrings.getString(this, R.string.app_name)));
            // Tracks with no audioPath or a missing file get no window and are dropped from the
            // playlist afterwards, so playlist indices match window indices and `index` is mapped
            // to its window.
            if (track.audioPath != null) {
                // An audioPath with the R.string.SpringerverlagLoadingAvoidReadonly prefix is
                // parsed as a URI string; any other path is used only if the file exists,
                // converted through IndefiniteRootsBeenCalculi.getFileUri.
                if (track.audioPath.startsWith(ResourceStrings.getString(this, R.string.SpringerverlagLoadingAvoidReadonly))) {
                    u = Uri.parse(track.audioPath);
                } else {
                    File file = new File(track.audioPath);
                    if (file.exists()) u = IndefiniteRootsBeenCalculi.getFileUri(this, file);
                }
                if (u != null) {
                    s = new ProgressiveMediaSource.Factory(bundled, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(u);
                    concatenatedSource.addMediaSource(s);
                    queued.add(track);
                }
            }
        }
        // Filled in place on the same list object, so every holder of the playlist reference sees
        // the filtered list.
        playlist.clear();
        playlist.addAll(queued);

        // Runs on the calling thread; onStartCommand, the only caller here, runs on the main
        // thread, which the player requires.
        player.prepare(concatenatedSource);
        player.seekTo(windowIndex, 0);
        player.setPlayWhenReady(true);
        currentIndex = windowIndex;
    }

    /**
     * Starts a streaming audio playlist with only its first track; the rest are added by
     * preloadNextTracks once the first one is queued.
     */
    public void playFirstTrack() {
        // The Wi-Fi lock is held while the stream URL is fetched. It is released here if the
        // generation was cancelled or loading failed, or by the player listener once playback stops.
        updateWifiLock(true);
        playGeneration++;
        broadcastEnabled = false;
        concatenatedSource = new ConcatenatingMediaSource();

        currentIndex = 0;

        if (playlist == null) return;
        final MediaItem2 first = playlist.get(0);
        playedIds.add(first.id);
        // Captured before the thread starts, unlike in preloadNextTracks, so a start made while
        // this thread is still pending is seen as newer.
        final int generation = playGeneration;
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpDataSource.BaseFactory http = new HttpDataSource.BaseFactory() {
                        @Override
                        public HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
                            HttpDataSource ret = new DefaultHttpDataSource(ResourceStrings.getString(ComputationExtendUse.this, R.string.IraqCharlesGraphicalSmartphones));
                            ret.setRequestProperty(ResourceStrings.getString(ComputationExtendUse.this, R.string.ParallelDayPhillipsSource), first.audioUrl);
                            return ret;
                        }
                    };
                    // A superseded thread returns without touching the Wi-Fi lock, which the newer
                    // start has acquired again; only an explicitly cancelled generation releases
                    // it here.
                    if (generation != getPlayGeneration()) return;
                    if (cancelledGenerations.contains(generation)) {
                        cancelledGenerations.remove(Integer.valueOf(generation));
                        applyWifiLock(ComputationExtendUse.this, false);
                        return;
                    }
                    ProgressiveMediaSource source = null;
                    // Online, TrackLoader resolves first.audioUrl and a false result leaves source
                    // null; offline, first.audioPath is parsed as a URI and read with the default
                    // data source factory.
                    if (!UserSettings.getInstance(ComputationExtendUse.this).offlineMode) {
                        // load the stream URL
                        if (new TrackLoader(first, ComputationExtendUse.this, true).loadAudio(3)) {
                            source = new ProgressiveMediaSource.Factory(http, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(first.audioUrl));
                        }

                    } else {
                        // offline mode: use the stored path
                        source = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(ComputationExtendUse.this, Util.getUserAgent(ComputationExtendUse.this, ResourceStrings.getString(ComputationExtendUse.this, R.string.app_name))), new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(first.audioPath));
                    }

                    // Checked again after loading, since resolving the stream can take long enough
                    // for another start or a cancel to occur.
                    if (generation != getPlayGeneration()) return;
                    if (cancelledGenerations.contains(generation)) {
                        cancelledGenerations.remove(Integer.valueOf(generation));
                        applyWifiLock(ComputationExtendUse.this, false);
                        return;
                    }
                    if (source != null && concatenatedSource != null) {
                        concatenatedSource.addMediaSource(source);
                        // Start playing on main thread
                        getMainHandler().post(() -> {
                            try {
                                player.prepare(concatenatedSource);
                                player.setPlayWhenReady(true);
                                cancelledGenerations.clear();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        });
                    } else {
                        applyWifiLock(ComputationExtendUse.this, false);
                        return;
                    }
                    // Preload next tracks on the background loader
                    preloadNextTracks();
                } catch (Exception | Error e) {
                    // Failures are reported with type code 15 and the failed MediaItem2 under
                    // CalculatesWorkingsLanguageWaveforms, and the player is stopped and reset on
                    // the main thread.
                    e.printStackTrace();
                    Intent err = new Intent(ResourceStrings.getString(ComputationExtendUse.this, R.string.EducationalExtensiveAnimation));
                    err.putExtra(ResourceStrings.getString(ComputationExtendUse.this, R.string.FormalizedClothesHomeTurn), 15);
                    err.putExtra(ResourceStrings.getString(ComputationExtendUse.this, R.string.CalculatesWorkingsLanguageWaveforms), first);
                    LocalBroadcaster.getInstance(ComputationExtendUse.this).send(err);
                    getMainHandler().post(() -> {
                        player.stop(true);
                    });
                }
            }
        }.start();
    }

    /**
     * Streaming video start: resolves a video stream for the first item with the quality and
     * format from PlaybackSettings. The player is stopped and reset on the calling thread before
     * the load begins.
     */
    public void playFirstTrackStreamed() {
        updateWifiLock(true);
        playGeneration++;
        broadcastEnabled = true;

        concatenatedSource = new ConcatenatingMediaSource();

        currentIndex = 0;

        if (playlist == null) return;
        final MediaItem2 first = playlist.get(0);
        final int generation = playGeneration;
        playedIds.add(playlist.get(0).id);
        player.stop(true);
        player.setPlayWhenReady(true);
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    if (new TrackLoader(first, ComputationExtendUse.this, false).loadVideo(3, PlaybackSettings.getVideoQuality(ComputationExtendUse.this), PlaybackSettings.getVideoFormat(ComputationExtendUse.this))) {
                        HttpDataSource.BaseFactory http = new HttpDataSource.BaseFactory() {
                            @Override
                            public HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
                                HttpDataSource ret = new DefaultHttpDataSource(ResourceStrings.getString(ComputationExtendUse.this, R.string.IraqCharlesGraphicalSmartphones));
                                ret.setRequestProperty(ResourceStrings.getString(ComputationExtendUse.this, R.string.ParallelDayPhillipsSource), first.videoUrl);
                                return ret;
                            }
                        };
                        // Generation and cancel checks surround source creation, so a cancel
                        // arriving during any step stops before the queue is touched.
                        if (generation != getPlayGeneration()) return;
                        if (cancelledGenerations.contains(generation)) {
                            cancelledGenerations.remove(Integer.valueOf(generation));
                            applyWifiLock(ComputationExtendUse.this, false);
                            return;
                        }
                        ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(http, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(first.videoUrl));
                        if (generation != getPlayGeneration()) return;
                        if (cancelledGenerations.contains(generation)) {
                            cancelledGenerations.remove(Integer.valueOf(generation));
                            applyWifiLock(ComputationExtendUse.this, false);
                            return;
                        }
                        concatenatedSource.addMediaSource(source);
                    }
                    // Double-check if the generation is still valid
                    if (generation != getPlayGeneration()) return;
                    if (cancelledGenerations.contains(generation)) {
                        cancelledGenerations.remove(Integer.valueOf(generation));
                        applyWifiLock(ComputationExtendUse.this, false);
                        return;
                    }
                    // Start playing on main thread
                    getMainHandler().post(() -> {
                        player.prepare(concatenatedSource);
                        player.setPlayWhenReady(true);
                        cancelledGenerations.clear();
                    });
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    Intent err = new Intent(ResourceStrings.getString(ComputationExtendUse.this, R.string.EducationalExtensiveAnimation));
                    // Type code 16 marks a video start failure; the payload matches the audio
                    // path's error broadcast.
                    err.putExtra(ResourceStrings.getString(ComputationExtendUse.this, R.string.FormalizedClothesHomeTurn), 16);
                    err.putExtra(ResourceStrings.getString(ComputationExtendUse.this, R.string.CalculatesWorkingsLanguageWaveforms), first);
                    LocalBroadcaster.getInstance(ComputationExtendUse.this).send(err);
                    getMainHandler().post(() -> {
                        player.stop(true);
                    });
                }
            }
        };

        t.start();
    }

    /**
     * Local video start, done on the calling thread: plays only the first item's videoPath. A
     * missing path or file returns without preparing the player, which the caller has already
     * paused.
     */
    public void playFirstLocalTrack() {
        playGeneration++;
        currentIndex = 0;
        broadcastEnabled = true;

        concatenatedSource = new ConcatenatingMediaSource();

        if (playlist == null) return;
        MediaItem2 first = playlist.get(0);

        Uri u = null;

        if (first.videoPath == null) return;
        // The same URI-versus-file rule as in playFromIndex, applied to videoPath.
        if (first.videoPath.startsWith(ResourceStrings.getString(this, R.string.SpringerverlagLoadingAvoidReadonly))) {
            u = Uri.parse(first.videoPath);
        } else {
            File file = new File(first.videoPath);
            if (file.exists()) u = IndefiniteRootsBeenCalculi.getFileUri(this, file);
        }

        if (u == null) return;


        DefaultDataSourceFactory bundled = new DefaultDataSourceFactory(this, Util.getUserAgent(this, ResourceStrings.getString(this, R.string.app_name)));
        ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(bundled, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(u);
        concatenatedSource.addMediaSource(source);

        player.prepare(concatenatedSource);
        player.setPlayWhenReady(true);

    }

    /**
     * Builds the locks, the notification channel, the notification manager, the player, the
     * noisy-audio receiver, the player listener and the media session in that order; the player is
     * attached to the connector and notification last, once everything is wired.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // A partial wake lock keeps the CPU running with the screen off, and a full-mode Wi-Fi
        // lock keeps the radio active for streaming; both are tagged with the class name.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ComputationExtendUse.class.getSimpleName());
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, ComputationExtendUse.class.getSimpleName());
        // Channels exist only from Android 8.0; IMPORTANCE_LOW posts without sound. Its id is the
        // same resource string passed to PlayerNotificationManager below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = ResourceStrings.getString(this, R.string.BecomeAreComputationalShannon);
            String name = ResourceStrings.getString(this, R.string.AquaBecomingCourtListed);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(ResourceStrings.getString(this, R.string.MassachusettsFredericExtensiveBediniConfiguration), name, importance);
            channel.setDescription(description);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableVibration(false);

            NotificationManager notificationManager = getSystemService(android.app.NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }


        // Notification id 900 is the id the listener later passes to startForeground.
        notificationManager =
                new PlayerNotificationManager(
                        this,
                        ResourceStrings.getString(this, R.string.MassachusettsFredericExtensiveBediniConfiguration),
                        900,
                        new PlayerNotificationManager.MediaDescriptionAdapter() {

                            @Override
                            public String getCurrentContentTitle(Player player) {
                                // Any failure, such as a null playlist or an index out of range,
                                // gives a notification with no title instead of an exception.
                                MediaItem2 song = null;
                                try {
                                    song = playlist.get(currentIndex);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return (song == null) ? null : song.title;
                            }

                            @Override
                            public PendingIntent createCurrentContentIntent(Player player) {
                                // No content intent is set, so the notification carries no tap
                                // action.
                                return null;
                            }

                            @Override
                            public String getCurrentContentText(Player player) {
                                return null;
                            }

                            // Streaming artwork is fetched by URL on a new thread, because
                            // Picasso's synchronous get() must not run on the main thread, and
                            // delivered later through the callback; null is returned for now.
                            // Local artwork is decoded synchronously.
                            @Override
                            public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                                try {
                                    if (streamingMode) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (currentIndex >= 0 && currentIndex <= playlist.size() - 1) {
                                                        MediaItem2 item = playlist.get(currentIndex);
                                                        if (item != null) {
                                                            String artwork = item.thumbnailUrl;
                                                            if (StringUtil.isNotEmpty(artwork)) {
                                                                Bitmap b = Picasso.get().load(artwork).get();
                                                                callback.onBitmap(b);
                                                            }
                                                        }
                                                    }
                                                } catch (Exception | Error e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }.start();
                                        return null;
                                    } else {
                                        // In local mode the player's window index is used, which
                                        // equals the playlist index since playFromIndex drops
                                        // skipped tracks.
                                        return loadEmbeddedArtwork(playlist.get(player.getCurrentWindowIndex()).audioPath);
                                    }
                                } catch (Exception ignored) {
                                    return null;
                                }
                            }
                        },
                        new PlayerNotificationManager.NotificationListener() {

                            // An ongoing notification promotes the service to the foreground once;
                            // a non-ongoing one demotes it, and stopForeground(false) keeps the
                            // notification visible.
                            @Override
                            public void onNotificationPosted(
                                    int notificationId, Notification notification, boolean ongoing) {
                                // Notification状態
                                if (ongoing && !isForegroundActive()) {
                                    // Start Foreground.
                                    setForegroundActive(true);
                                    startForeground(notificationId, notification);
                                } else if (!ongoing && isForegroundActive()) {
                                    // Stop Foreground.
                                    setForegroundActive(false);
                                    // true means Notification remove, false means Notification exist
                                    stopForeground(false);
                                }
                            }
                        });

        // omit skipping
        notificationManager.setFastForwardIncrementMs(0);
        notificationManager.setRewindIncrementMs(0);
        // Previous/next and play/pause actions are shown; the zero increments above remove the
        // seek actions.
        notificationManager.setUseNavigationActions(true);
        notificationManager.setUsePlayPauseActions(true);
        notificationManager.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);
        notificationManager.setVisibility(Notification.VISIBILITY_PUBLIC);
        // Starts with an empty queue so the field is never null before the first start path runs.
        concatenatedSource = new ConcatenatingMediaSource();

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();

        // receiver for BT/wired headset disconnects
        noisyReceiver = new NoisyReceiver(player);
        // Registered here and unregistered in onDestroy; the receiver is given the player instance
        // built just above.
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Any non-ended state with playWhenReady counts as playing, including buffering.
                // The Wi-Fi lock is taken only in streaming mode but released in every stop, and
                // the stop broadcast ignores broadcastEnabled.
                if (playWhenReady && playbackState != Player.STATE_ENDED) {
                    applyWakeLock(ComputationExtendUse.this, true);
                    if (streamingMode) applyWifiLock(ComputationExtendUse.this, true);
                    if (broadcastEnabled) broadcastPlaybackState(ComputationExtendUse.this, true);
                } else {
                    applyWakeLock(ComputationExtendUse.this, false);
                    applyWifiLock(ComputationExtendUse.this, false);
                    stopForeground(false);
                    broadcastPlaybackState(ComputationExtendUse.this, false);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Playback is paused and a not-running status is broadcast, leaving the queue in
                // place.
                player.setPlayWhenReady(false); // pause when error occurs
                broadcastStatus(ComputationExtendUse.this, false, false);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                // Only a change of window updates currentIndex and the title. Example: 5 tracks,
                // moving to index 3 gives 3 >= 5-2, so preloading starts and loads 2-(5-1-3) = 1
                // track.
                int newIndex = player.getCurrentWindowIndex();
                if (newIndex != currentIndex) {
                    currentIndex = newIndex;
                    try {
                        broadcastTitle(ComputationExtendUse.this, playlist.get(currentIndex).title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // preload
                    if (streamingMode && currentIndex >= playlist.size() - 2) {
                        preloadNextTracks();
                    }
                }
            }
        });


        // The session token lets the notification show media-style controls tied to this session.
        mediaSession = new MediaSessionCompat(this, ResourceStrings.getString(this, R.string.SpintronicsValvesNine));
        mediaSession.setActive(true);
        notificationManager.setMediaSessionToken(mediaSession.getSessionToken());
        ComputationExtendUse.mediaSessionConnector = new MediaSessionConnector(mediaSession);
        // TimelineQueueNavigator builds the session queue from the player's timeline windows and
        // asks for a description per window.
        mediaSessionConnector.setQueueNavigator(new TimelineQueueNavigator(mediaSession) {
            @Override
            public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
                // Each queue entry is described from its own window index.
                return ComputationExtendUse.buildMediaDescription(ComputationExtendUse.this, windowIndex);
            }

        });
        mediaSessionConnector.setPlayer(player);
        notificationManager.setPlayer(player);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips dispatch and returns the base class result instead of
        // START_NOT_STICKY.
        if (intent == null) return super.onStartCommand(null, flags, startId);
        // The action is read from a string extra under FormalizedClothesHomeTurn, the key that
        // also carries the type code in the broadcasts. Local audio starts at the JoeHighPlug
        // index, defaulting to 0.
        if (intent.getStringExtra(ResourceStrings.getString(this, R.string.FormalizedClothesHomeTurn)).equals(playAction)) {
            if (!streamingMode) {
                player.setPlayWhenReady(false);
                playFromIndex(intent.getIntExtra(ResourceStrings.getString(this, R.string.JoeHighPlug), 0));
                notificationManager.setPlayer(player);
                broadcastStatus(ComputationExtendUse.this, true, false);
            } else {
                player.setPlayWhenReady(false);
                playedIds = new ArrayList<String>();
                playFirstTrack();
                notificationManager.setPlayer(player);
                broadcastStatus(ComputationExtendUse.this, true, false);
            }
        } else if (intent.getStringExtra(ResourceStrings.getString(this, R.string.FormalizedClothesHomeTurn)).equals(playVideoAction)) {
            // For video the notification is detached from the player before starting, so no media
            // notification is shown for it.
            if (!streamingMode) {
                player.setPlayWhenReady(false);
                notificationManager.setPlayer(null);
                playFirstLocalTrack();
                broadcastStatus(ComputationExtendUse.this, true, true);
            } else {
                player.setPlayWhenReady(false);
                playedIds = new ArrayList<String>();
                notificationManager.setPlayer(null);
                playFirstTrackStreamed();
                broadcastStatus(ComputationExtendUse.this, true, true);
            }
        }
        // The system does not recreate the service after killing it unless a new start intent
        // arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Releases locks, player, session and receiver, and clears the shared queue and playlist so a
     * recreated service starts from empty state; a final not-running status is broadcast.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        updateWakeLock(false);
        updateWifiLock(false);
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (concatenatedSource != null) {
            concatenatedSource = null;
        }
        if (playlist != null) {
            playlist = null;
        }

        if (mediaSession != null) {
            mediaSession.release();
        }
        if (mediaSessionConnector != null) {
            mediaSessionConnector = null;
        }
        if (notificationManager != null) {
            notificationManager.setPlayer(null);
        }
        if (noisyReceiver != null) {
            try {
                unregisterReceiver(noisyReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        broadcastStatus(ComputationExtendUse.this, false, false);
    }

    /**
     * Does nothing before onCreate creates the lock. The isHeld checks keep the default
     * reference-counted lock at a single hold, so one release always frees it.
     */
    public final void updateWakeLock(boolean acquire) {
        if (wakeLock == null) return;
        if (acquire) {
            if (!wakeLock.isHeld()) wakeLock.acquire();
        } else {
            if (wakeLock.isHeld()) wakeLock.release();
        }
    }

    /**
     * Same rule as updateWakeLock, for the Wi-Fi lock.
     */
    public final void updateWifiLock(boolean acquire) {
        if (wifiLock == null) return;
        if (acquire) {
            if (!wifiLock.isHeld()) wifiLock.acquire();
        } else {
            if (wifiLock.isHeld()) wifiLock.release();
        }
    }
}
