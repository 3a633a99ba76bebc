/*
 * Runs music and video playback as an Android service around one ExoPlayer, sharing its state
 * through static fields with TrackLoaderThread, VideoLoaderThread and the CourtSumVery views.
 * onCreate builds the notification channel, the PlayerNotificationManager, the player, its
 * listener and a media session. onStartCommand then picks one of four start paths from the action
 * extra and relatedMode. Local paths build file sources at once. Related paths bump generation and
 * hand the first entry to a loader thread, which adds its source on the main thread and calls
 * loadRelatedTracks to append more tracks. The generation counter and cancelledGenerations let a
 * loader drop results from a request that is no longer current.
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
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;

import org.schabi.newpipe.extractor.k_2;

/**
 * Audio/video player that plays audio streams and local files as Foreground Media Playback Service.
 * Resolves track streaming urls with TrackResolver in background threads,
 * and uses ExoPlayer as the player itself.
 */
public class PartTuringsStrohmaier extends Service {

    /**
     * Bound to the main looper; loader threads post player and mediaSource work here, and posts
     * run in the order they were made.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in onCreate and released in onDestroy; every play path, listener and loader thread
     * reaches it through this static field.
     */
    public static SimpleExoPlayer player; // the player
    /**
     * Replaced by a new empty concatenation at the start of each play path; play paths and
     * loadRelatedTracks add a window for each playlist entry they keep, so currentIndex and the
     * player's window index name the same track.
     */
    public static ConcatenatingMediaSource mediaSource;
    public static MediaSessionCompat mediaSession;
    public static MediaSessionConnector mediaSessionConnector;
    public static PlayerNotificationManager notificationManager;
    /**
     * playAudioAt replaces it with the playable subset, loadRelatedTracks appends to it from a
     * background thread, and onDestroy sets it to null.
     */
    public static ArrayList<ActionPayload> playlist; // current or next track queue / playlist
    /**
     * onStartCommand gives it a fresh list before either related path runs; those paths add the
     * first entry's id, and the fill loop checks it to avoid queueing a track twice.
     */
    public static ArrayList<String> queuedIds; // ids of the related tracks already queued
    /**
     * onStartCommand reads this to choose local files or resolved streams; the notification and
     * media description read it to choose where artist and artwork come from.
     */
    public static boolean relatedMode = false; // whether we're playing a list or related tracks

    // the current playing track index in the playlist
    public static int currentIndex = -1;

    /**
     * Set when the related-track thread is launched and reset in its finally block, so only one
     * fill loop runs at a time.
     */
    private static volatile boolean relatedLoading = false; // use this to prevent clients from fetching tracks twice
    /**
     * Incremented by every play path. Loader threads capture the value and give up once it has
     * moved on, so a slow resolve for an older request never lands in a newer queue; starting at
     * -1 makes the first session 0.
     */
    static int generation = -1; // are we on the same session?
    /**
     * Tracks whether startForeground is in effect, so onNotificationPosted calls startForeground
     * or stopForeground only when the ongoing state changes.
     */
    private static boolean foregroundStarted = false; // foreground service flag
    private static NoisyAudioReceiver noisyReceiver = null; // should we pause if we change audio output?
    /**
     * Holds generations marked by cancelPendingLoads; a loader thread finding its own value
     * removes it and stops, and each successful loader prepare clears the whole list.
     */
    public static ArrayList<Integer> cancelledGenerations = new ArrayList<>();
    /**
     * Set by each play path; the player listener keeps the fullscreen view's screen on only while
     * this is true.
     */
    public static boolean videoMode = false; // whether we're in video mode

    // wakelock and wifi locks while playing
    private static WifiManager.WifiLock wifiLock;
    /**
     * Both locks are created in onCreate; before that they are null and the update methods do
     * nothing.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * Action values compared with the intent's action extra in onStartCommand; the first selects
     * audio playback, the second video.
     */
    static final String playAction = new String(new char[]{'P' + 0, 'L' + 0, 'A' + 0, 'Y' + 0});
    static final String playVideoAction = new String(new char[]{'P' + 0, 'L' + 0, 'A' + 0, 'Y' + 0, 'V' + 0, 'I' + 0, 'D' + 0, 'E' + 0, 'O' + 0});

    /**
     * Load an embedded picture from a media file.
     *
     * @param filePath the path of the media file
     * @return the image as Bitmap
     */
    static Bitmap loadEmbeddedPicture(String filePath) {
        try {
            @SuppressWarnings("UnnecessaryLocalVariable") Bitmap bm;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            byte[] artBytes;
            try {
                // A path starting with the resolved string-resource prefix is parsed into a Uri
                // and opened through the app context; any other path goes to the retriever as a
                // plain file path.
                if (filePath.startsWith(StringResolver.resolve(Const.getAppContext(), R.string.SoftcamAluBerryHierarchicalPartial)))
                    mediaMetadataRetriever.setDataSource(Const.getAppContext(), Uri.parse(filePath));
                else
                    mediaMetadataRetriever.setDataSource(filePath);
                artBytes = mediaMetadataRetriever.getEmbeddedPicture();
            } finally {
                // Released in finally so the retriever is freed even when setDataSource throws.
                mediaMetadataRetriever.release();
            }
            // A file without an embedded picture leaves artBytes null and this line throws; that
            // exception reaches the caller unchecked, and getCurrentLargeIcon turns it into no
            // icon.
            bm = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length);
            return bm;
        } catch (Throwable t) {
            // sneakyThrow never returns normally; the throw in front only lets the method end
            // without a return value.
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrow any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not, is
        // rethrown unchanged without the caller declaring it.
        throw (T) t;
    }

    /**
     * Build the media description for notification and lockscreen
     *
     * @param context android context
     * @return MediaDescription
     */
    public static MediaDescriptionCompat buildMediaDescription(Context context) {
        // Uses the shared currentIndex, so the result describes the entry the player listener or a
        // play path last recorded as current.
        return buildMediaDescription(context, currentIndex);
    }

    /**
     * Build the media description of the playlist entry at the given position
     *
     * @param context android context
     * @param index   playlist position
     * @return MediaDescription
     */
    private static MediaDescriptionCompat buildMediaDescription(Context context, int index) {
        try {
            // Throws when index is -1 or playlist is null. The catch below then yields the
            // empty description.
            ActionPayload payload = playlist.get(index);
            Bundle extras = new Bundle();
            // In related mode the artist comes from the payload, since no local file exists; local
            // entries read the artist tag from the file.
            if (relatedMode)
                extras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, payload.artist);
            else {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                // When the test on filePath returns true, fallbackPath is opened instead.
                String fp = org.apache.a.a.c.a(payload.filePath) ? payload.fallbackPath : payload.filePath;
                Uri uri = Uri.fromFile(new File(fp));
                try {
                    // A file that cannot be opened only loses its artist: both catches log and
                    // fall through, and the description is still built with the extras bundle as
                    // it stands.
                    mediaMetadataRetriever.setDataSource(context, uri);
                    extras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException se) {
                    se.printStackTrace();
                } finally {
                    mediaMetadataRetriever.release();
                }
            }
            // Media id and title come straight from the payload; the bundle carries only the
            // artist key.
            return new MediaDescriptionCompat.Builder()
                    .setMediaId(payload.id)
                    .setTitle(payload.title)
                    .setExtras(extras)
                    .build();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Reached only after an exception or error, so callers always get a non-null description
        // even for a bad index.
        return new MediaDescriptionCompat.Builder().build();
    }

    /**
     * Toggle the wifi lock while playing.
     *
     * @param lock whether we should lock or not
     */
    final void updateWifiLock(boolean lock) {
        // The isHeld checks make repeated calls harmless; wifi and wake locks are
        // reference-counted by default, so acquiring twice would need two releases.
        if (wifiLock != null) {
            if (lock) {
                if (!wifiLock.isHeld())
                    wifiLock.acquire();
            } else {
                if (wifiLock.isHeld())
                    wifiLock.release();
            }
        }
    }

    /**
     * Toggle the wake lock while playing.
     *
     * @param lock whether we should lock or not
     */
    private void updateWakeLock(boolean lock) {
        // Same pattern as updateWifiLock; the wake lock is acquired without a timeout and stays
        // held until the listener or onDestroy passes false.
        if (wakeLock != null) {
            if (lock) {
                if (!wakeLock.isHeld())
                    wakeLock.acquire();
            } else {
                if (wakeLock.isHeld())
                    wakeLock.release();
            }
        }
    }

    /**
     * Cancel the current resolving track session.
     */
    static void cancelPendingLoads() {
        // Only marks the current generation; each loader of that generation notices the mark at
        // its next check, removes it, releases the wifi lock and stops.
        cancelledGenerations.add(generation);
    }

    /**
     * Play the first playlist entry from its local file.
     */
    void playFirstVideo() {
        // Bumping generation first makes any loader still running for an earlier request discard
        // its result.
        generation++;
        currentIndex = 0;
        videoMode = true;
        // The source is replaced before the null check, so even with no playlist the previous
        // queue is dropped.
        mediaSource = new ConcatenatingMediaSource();
        if (playlist == null)
            return;
        ActionPayload payload = playlist.get(0);
        // Video plays from fallbackPath; an entry without one, or whose file does not exist,
        // leaves the new source empty and nothing prepared.
        if (payload.fallbackPath != null) {
            Uri uri = null;
            if (payload.fallbackPath.startsWith(StringResolver.resolve(PartTuringsStrohmaier.this, R.string.SoftcamAluBerryHierarchicalPartial)))
                uri = Uri.parse(payload.fallbackPath);
            else {
                File f = new File(payload.fallbackPath);
                if (f.exists())
                    uri = Const.getFileUri(this, f);
            }
            if (uri != null) {
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                        Util.getUserAgent(this, StringResolver.resolve(this, R.string.app_name)));
                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true);
                // This local name shadows the static field, which is why the add and prepare below
                // name the class explicitly.
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(uri);
                PartTuringsStrohmaier.mediaSource.addMediaSource(mediaSource);
                player.prepare(PartTuringsStrohmaier.mediaSource);
                player.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Queue the local files of the playlist and start playing at the specified index.
     *
     * @param index start position
     */
    void playAudioAt(int index) {
        // Builds the whole queue synchronously on the calling thread; there is no resolving, so no
        // loader thread or generation check is involved.
        generation++;
        videoMode = false;
        mediaSource = new ConcatenatingMediaSource();
        if (playlist == null)
            return;
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, StringResolver.resolve(this, R.string.app_name)));
        // Entries with a null filePath or a missing file are skipped: no window is added for
        // them and they are left out of the playlist, so windows and positions match.
        ArrayList<ActionPayload> playable = new ArrayList<>();
        // startWindow counts kept entries before index. Example: four entries, index 2, entry 1's
        // file missing: entry 0 counts (1), entry 1 is skipped, so startWindow is 1, which is old
        // entry 2 in the new three-entry list. If index itself is skipped, play starts at the next
        // kept entry.
        int position = 0, startWindow = 0;
        for (ActionPayload payload1 : playlist) {
            boolean beforeIndex = position++ < index;
            if (payload1.filePath != null) {
                Uri uri = null;
                if (payload1.filePath.startsWith(StringResolver.resolve(PartTuringsStrohmaier.this, R.string.SoftcamAluBerryHierarchicalPartial)))
                    uri = Uri.parse(payload1.filePath);
                else {
                    File f = new File(payload1.filePath);
                    if (f.exists())
                        uri = Const.getFileUri(this, f);
                }
                if (uri != null) {
                    ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true);
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(uri);
                    PartTuringsStrohmaier.mediaSource.addMediaSource(mediaSource);
                    playable.add(payload1);
                    if (beforeIndex)
                        startWindow++;
                }
            }
        }
        playlist = playable;
        // A start past the last playable entry falls back to the last one.
        if (startWindow > playable.size() - 1)
            startWindow = Math.max(0, playable.size() - 1);
        // Example: index 10 with three kept entries gives startWindow 3, clamped to 2; with no
        // kept entries it stays 0 and the player is prepared on an empty source.
        player.prepare(mediaSource);
        // Seeks to the start of the chosen window, position 0.
        player.seekTo(startWindow, 0);
        player.setPlayWhenReady(true);

        // currentIndex is the position in the new playlist, not the index argument, since skipped
        // entries shift everything after them.
        currentIndex = startWindow;
    }

    /**
     * Resolve and play the first track of the playlist in a background thread,
     * then keep queueing related tracks.
     */
    void playRelatedAudio() {

        // The wifi lock is taken before resolving because the loader thread needs the network; the
        // loader releases it when it is cancelled or fails.
        updateWifiLock(true);

        generation++;
        videoMode = false;
        mediaSource = new ConcatenatingMediaSource();
        currentIndex = 0;

        // queuedIds must already be non-null here; onStartCommand gives it a fresh list just
        // before calling.
        if (playlist == null)
            return;
        ActionPayload payload = playlist.get(0);

        // Recording the first id keeps the related fill loop from queueing this same track again.
        queuedIds.add(payload.id);

        // gen1 ties the thread to this request; if another play path bumps generation while it
        // resolves, the thread drops its source.
        final int gen1 = generation;
        new TrackLoaderThread(this, payload, gen1).start();
    }

    /**
     * Resolve and play the first video of the playlist in a background thread.
     */
    void playRelatedVideo() {

        updateWifiLock(true);

        generation++;
        videoMode = true;
        mediaSource = new ConcatenatingMediaSource();
        currentIndex = 0;

        if (playlist == null)
            return;
        ActionPayload payload = playlist.get(0);

        final int gen1 = generation;
        queuedIds.add(playlist.get(0).id);

        // stop(true) resets the player so the previous queue is cleared while the video resolves.
        player.stop(true);
        player.setPlayWhenReady(true); // we're starting

        new VideoLoaderThread(this, payload, gen1).start();
    }

    /**
     * Queue up related tracks to the playlist in a background thread.
     */
    void loadRelatedTracks() {
        // Every guard returns without side effects, so calling this often, as
        // onPositionDiscontinuity does, is harmless.
        if (AppConfig.getConfig(this).streamOnly)
            return; // stream only, return
        if (relatedLoading)
            return; // thread is already launched, return
        if (!relatedMode)
            return; // related mode off, return
        if (mediaSource == null)
            return; // no media source, return
        if (playlist == null)
            return; // empty/blank playlist, return
        // 2 = keep 2 songs in buffer from now
        final int[] songsToGo = {2 - ((playlist.size() - 1) - currentIndex)};
        // songsToGo is 2 minus the entries after currentIndex. Example: five entries with
        // currentIndex 3 leave one after it, so one track is fetched; currentIndex 1 leaves three,
        // giving -1 and a loop that never runs. It is an array so the thread can decrement it, and
        // relatedLoading is set here before start so a second call is turned away at once.
        relatedLoading = true;
        new Thread() {
            @Override
            public void run() {
                // gen is read when the thread starts running; the loop and the add both stop once
                // a play path bumps generation.
                int gen = generation;
                relatedLoading = true;
                try {
                    while (songsToGo[0] > 0 && gen == generation) {

                        // Each pass follows the related list of the last playlist entry, so after
                        // an add the next pass continues from the track just queued.
                        ActionPayload currentPayload = playlist.get(playlist.size() - 1);
                        k_2 extractor = ExtractorServices.getService(0);
                        org.schabi.newpipe.extractor.j.c streamInfo = extractor.c(currentPayload.pageUrl);
                        streamInfo.b();
                        org.schabi.newpipe.extractor.j.d relatedStream = (org.schabi.newpipe.extractor.j.d) streamInfo.q().d().get(0);
                        // A null first related entry ends the thread; the finally block still
                        // clears relatedLoading.
                        if (relatedStream == null)
                            return;
                        streamInfo = extractor.c(relatedStream.c());
                        streamInfo.b();
                        String sid = streamInfo.d();
                        int saturation = 0;

                        // get a new related stream that hasn't been queued yet;
                        // after a few attempts the last one found is used anyway
                        while (queuedIds.contains(sid) && saturation <= 3 && gen == generation) {

                            // saturation counts attempts and also picks the related entry tried
                            // next: indices 1 to 4, because the saturation <= 3 check happens
                            // before the increment.
                            saturation++;
                            relatedStream = (org.schabi.newpipe.extractor.j.d) streamInfo.q().d().get(saturation);
                            if (relatedStream == null)
                                return;
                            streamInfo = extractor.c(relatedStream.c());
                            streamInfo.b();
                            sid = streamInfo.d();

                        }

                        // The new entry is keyed by the stream id; pageUrl below is the resolved
                        // resource prefix followed by that id.
                        final ActionPayload payload = new ActionPayload(streamInfo.d());

                        payload.thumbnailUrl = streamInfo.n();
                        payload.title = streamInfo.e();
                        payload.pageUrl = StringResolver.resolve(PartTuringsStrohmaier.this, R.string.CourtNegativeCite) + payload.id;
                        boolean yes;

                        try {
                            TrackResolver trackResolver = new TrackResolver(payload, PartTuringsStrohmaier.this, true);
                            // audioUrl is used below only after resolve returns true; a
                            // ResolveException counts as a failed resolve rather than ending the
                            // loop.
                            yes = trackResolver.resolve(3);
                        } catch (ResolveException ex) {
                            ex.printStackTrace();
                            yes = false;
                        }

                        if (yes) {

                            // Only resolved tracks are recorded, so one that failed may be chosen
                            // again on a later pass.
                            queuedIds.add(sid);

                            // resolved, add to media source now
                            HttpDataSource.Factory dataSourceFactory = new HttpDataSource.BaseFactory() {
                                @Override
                                protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
                                    // The header value is read from payload.audioUrl each time a
                                    // data source is created, which is after resolve has set it.
                                    HttpDataSource ds = new DefaultHttpDataSource(StringResolver.resolve(PartTuringsStrohmaier.this, R.string.PredominantlyLeonardMultimediaTheoryHampshire));
                                    ds.setRequestProperty(StringResolver.resolve(PartTuringsStrohmaier.this, R.string.ComplicatedAntivirusBeginHofsteinSupplied), payload.audioUrl);
                                    return ds;
                                }
                            };
                            try {
                                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true);
                                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                                        dataSourceFactory,
                                        extractorsFactory)
                                        .createMediaSource(Uri.parse(payload.audioUrl));
                                // generation is checked again after the slow resolve, so an older
                                // pass never appends to a newer session's queue.
                                if (gen != generation)
                                    return;
                                if (PartTuringsStrohmaier.mediaSource == null)
                                    return;
                                // Source and playlist entry are appended together so window n and
                                // playlist entry n stay the same track.
                                PartTuringsStrohmaier.mediaSource.addMediaSource(mediaSource);
                                playlist.add(payload);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Every pass counts toward songsToGo, whether the track was added,
                        // failed to build or failed to resolve.
                        songsToGo[0]--;
                    }
                } catch (Exception | Error ignored) {
                    ignored.printStackTrace();
                } finally {
                    // Cleared on every exit, including the early returns and caught exceptions, so
                    // a later discontinuity can start a new fill.
                    relatedLoading = false;
                }
            }
        }.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off and WIFI_MODE_FULL keeps the
        // radio active; both are tagged with the class name.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PartTuringsStrohmaier.class.getSimpleName());
        wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, PartTuringsStrohmaier.class.getSimpleName());

        // Notification channels exist only from Android O; on older versions the notification is
        // posted without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // playback notification channel
            CharSequence channelName = StringResolver.resolve(this, R.string.MercuryMulticoreFloatingEniacRoots);
            String channelDescription = StringResolver.resolve(this, R.string.MacmillanRefharvHeatingShorting);
            // Low importance shows the notification without sound; vibration and the badge are
            // also turned off below.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(StringResolver.resolve(this, R.string.RequirementWhatDuePopular), channelName, importance);
            mChannel.setDescription(channelDescription);
            mChannel.setShowBadge(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.enableVibration(false);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(mChannel);
        }
        // The channel id here is the same resource used to create the channel, and 900 is the
        // notification id that onNotificationPosted later passes to startForeground.
        notificationManager = new PlayerNotificationManager(this, StringResolver.resolve(this, R.string.RequirementWhatDuePopular), 900, new PlayerNotificationManager.MediaDescriptionAdapter() {

            public String titleFor(Player player) {
                // An out-of-range currentIndex or a null playlist ends in the catch and a null
                // title.
                try {
                    ActionPayload payload = playlist.get(currentIndex);
                    return payload.title;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public PendingIntent createCurrentContentIntent(Player player) {
                // A null content intent means tapping the notification opens nothing.
                return null;
            }

            @Override
            public CharSequence getCurrentContentText(Player player) {
                return textFor(player);
            }

            @Override
            public CharSequence getCurrentContentTitle(Player player) {
                return titleFor(player);
            }

            public String textFor(Player player) {
                return null;
            }

            @Override
            public Bitmap getCurrentLargeIcon(final Player player, final PlayerNotificationManager.BitmapCallback callback) {
                try {
                    // In related mode the artwork is a remote thumbnail, so it is fetched on a new
                    // thread and handed over through callback; returning null now leaves the icon
                    // empty until then.
                    if (relatedMode) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // The index is checked on the worker thread because playlist
                                    // and currentIndex can change between the request and the run.
                                    if (currentIndex < 0 || currentIndex > playlist.size() - 1)
                                        return;
                                    Bitmap bm = com.squareup.picasso.u.b().a(playlist.get(currentIndex).thumbnailUrl).c();
                                    callback.onBitmap(bm);
                                } catch (Exception | Error ignored) {
                                    ignored.printStackTrace();
                                }
                            }
                        }.start();
                        return null;
                    }
                    Bitmap bm;
                    // Local entries use the embedded picture of the file at the player's current
                    // window; any failure, including a file with no picture, yields no icon.
                    bm = loadEmbeddedPicture(playlist.get(player.getCurrentWindowIndex()).filePath);
                    return bm;
                } catch (Exception e) {
                    return null;
                }
            }

        }, new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationStarted(int notificationId, Notification notification) {
                PlayerNotificationManager.NotificationListener.super.onNotificationStarted(notificationId, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                PlayerNotificationManager.NotificationListener.super.onNotificationCancelled(notificationId, dismissedByUser);
            }

            @Override
            public void onNotificationCancelled(int notificationId) {
                PlayerNotificationManager.NotificationListener.super.onNotificationCancelled(notificationId);
            }

            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // startForeground runs only on the first ongoing post and stopForeground only when
                // the notification stops being ongoing; passing false keeps the notification
                // shown.
                if (ongoing && !foregroundStarted) {
                    foregroundStarted = true;
                    startForeground(notificationId, notification);
                } else if (!ongoing && foregroundStarted) {
                    foregroundStarted = false;
                    stopForeground(false);
                }
            }
        });
        // Zero increments remove the fast-forward and rewind actions, leaving previous/next and
        // play/pause.
        notificationManager.setFastForwardIncrementMs(0);
        notificationManager.setRewindIncrementMs(0);
        notificationManager.setUseNavigationActions(true);
        notificationManager.setUsePlayPauseActions(true);
        notificationManager.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);
        notificationManager.setVisibility(Notification.VISIBILITY_PUBLIC);

        // build exoplayer
        mediaSource = new ConcatenatingMediaSource();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        player = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .build();
        noisyReceiver = new NoisyAudioReceiver(player);
        // The receiver, given the player, is registered for the audio-becoming-noisy broadcast;
        // onDestroy unregisters it.
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Buffering and ready both count as playing when playWhenReady is set, so the
                // locks stay held while a stream buffers; ended does not.
                if (playWhenReady && playbackState != Player.STATE_ENDED) {

                    updateWakeLock(true);
                    // Only related playback streams over the network, so only it takes the wifi
                    // lock here.
                    if (relatedMode)
                        updateWifiLock(true);

                    if (videoMode)
                        if (CourtSumVery.fullscreenPlayerView != null)
                            CourtSumVery.fullscreenPlayerView.setKeepScreenOn(true);

                } else {
                    // Pausing, ending or going idle drops both locks and leaves foreground while
                    // keeping the notification shown.
                    updateWakeLock(false);
                    updateWifiLock(false);
                    stopForeground(false);

                    if (CourtSumVery.fullscreenPlayerView != null)
                        CourtSumVery.fullscreenPlayerView.setKeepScreenOn(false);
                }
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
            }

            @Override
            public void onSeekProcessed() {
                Player.EventListener.super.onSeekProcessed();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

                // A discontinuity covers auto-advance, seeks and skips; currentIndex follows the
                // player's window only when the window actually changed.
                int newWindowIndex = player.getCurrentWindowIndex();
                if (newWindowIndex != currentIndex) {
                    currentIndex = newWindowIndex;
                    if (CourtSumVery.titleText != null) {
                        try {
                            // A bad index only skips the title update; the catch keeps the
                            // listener running.
                            CourtSumVery.titleText.setText(playlist.get(currentIndex).title);
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                    if (relatedMode) {
                        // Example: with five entries the fill starts when currentIndex reaches 3
                        // or 4; loadRelatedTracks ignores the call while another fill runs.
                        if (currentIndex >= playlist.size() - 2)
                            // 2 songs left, get more to playlist before it ends
                            loadRelatedTracks();
                    }
                }
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Player.EventListener.super.onLoadingChanged(isLoading);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.EventListener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Any playback error pauses and hides the player views; nothing is retried.
                player.setPlayWhenReady(false);
                CourtSumVery.hidePlayers();
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            @Deprecated
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
            }
        });

        mediaSession = new MediaSessionCompat(this, StringResolver.resolve(this, R.string.ClickSeminalIntegrating));
        mediaSession.setActive(true);
        // Handing the notification the session token ties its controls to the same session the
        // connector drives.
        notificationManager.setMediaSessionToken(mediaSession.getSessionToken());
        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        // The navigator exposes the player's windows as the session queue, asking
        // buildMediaDescription for each window.
        mediaSessionConnector.setQueueNavigator(new TimelineQueueNavigator(mediaSession) {
            @Override
            public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
                // The description reflects the playlist entry at the requested windowIndex.
                return buildMediaDescription(PartTuringsStrohmaier.this, windowIndex);
            }
        });
        // The connector and the notification follow the same player, so transport actions from
        // either reach it.
        mediaSessionConnector.setPlayer(player);
        notificationManager.setPlayer(player);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Locks are released first so nothing keeps the CPU or wifi awake after the service goes.
        updateWakeLock(false);
        updateWifiLock(false);

        if (player != null) {
            try {
                // stop and release sit in a try so a failure there does not skip the rest of
                // teardown.
                player.stop();
                player.release();
            } catch (Exception e) { e.printStackTrace(); }
        }
        // Static fields outlive the service instance, so they are cleared here and a later
        // instance starts without the old queue.
        if (mediaSource != null)
            mediaSource = null;
        if (playlist != null)
            playlist = null;
        if (mediaSession != null)
            mediaSession.release();
        if (mediaSessionConnector != null)
            mediaSessionConnector = null;
        if (notificationManager != null)
            notificationManager.setPlayer(null);

        if (noisyReceiver != null) {
            try {
                // unregisterReceiver throws for a receiver that is not registered; the catch lets
                // teardown finish.
                unregisterReceiver(noisyReceiver);
            } catch (Exception e) { e.printStackTrace(); }
        }

        // The UI player views are hidden so none stays attached to a released player.
        CourtSumVery.hidePlayers();
    }

    @SuppressWarnings("UnusedReturnValue")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent goes straight to the base class without starting any playback.
        if (intent == null)
            return super.onStartCommand(null, flags, startId);

        // The action extra picks audio or video and relatedMode picks local files or resolved
        // streams, giving four paths; each pauses the player first.
        if (intent.getStringExtra(StringResolver.resolve(this, R.string.EnginesWorkedCouldveDebugger)).equals(playAction)) {
            if (!relatedMode) {
                player.setPlayWhenReady(false);
                // The start index extra defaults to 0 when absent.
                playAudioAt(intent.getIntExtra(StringResolver.resolve(PartTuringsStrohmaier.this, R.string.StorageWinsProgrammer), 0));
                notificationManager.setPlayer(player);
                CourtSumVery.setPlayerVisible(false);
            } else {
                player.setPlayWhenReady(false);
                // A fresh list forgets ids queued in the previous related session.
                queuedIds = new ArrayList<>();
                playRelatedAudio();
                notificationManager.setPlayer(player);
                CourtSumVery.setPlayerVisible(false);
            }
        } else if (intent.getStringExtra(StringResolver.resolve(this, R.string.EnginesWorkedCouldveDebugger)).equals(playVideoAction)) {
            if (!relatedMode) {
                player.setPlayWhenReady(false);
                // Video paths detach the notification from the player and show the player view;
                // audio paths attach it and hide the view.
                notificationManager.setPlayer(null);
                playFirstVideo();
                CourtSumVery.setPlayerVisible(true);
            } else {
                player.setPlayWhenReady(false);
                queuedIds = new ArrayList<>();
                notificationManager.setPlayer(null);
                playRelatedVideo();
                CourtSumVery.setPlayerVisible(true);
            }
        }

        // START_NOT_STICKY: if the system kills the service it is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }
}
