/*
 * Runs music and video playback in a background service around one ExoPlayer, with nearly all
 * state kept in static fields that the loader threads and other code read and write directly.
 * onStartCommand picks one of four start paths from the intent's action extra and autoQueue: local
 * playlist, streamed audio (handed to SongLoaderThread), streamed video or local video. Each start
 * path increments sessionId. Background threads capture that id and drop their results once it
 * changes; the loader threads also stop when the id appears in cancelledSessions. onCreate builds
 * the player, notification manager, media session and locks, so it must run before any start path.
 * Player callbacks keep currentIndex, the locks, foreground state and the auto-queue in step with
 * playback.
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

import k.t.a.a_2;

import l.l.a.AppConfig2;
import l.l.a.BecomingNoisyReceiver;
import l.l.a.DownloadException;
import l.l.a.Mp3StreamDownloader;
import l.l.a.PreferenceUtils;
import l.l.a.SavedTrack;
import l.l.a.ServiceHelper;
import l.l.a.StringResolver;

import lombok.SneakyThrows;

import o.b.a.a.c;
import o.f.a.a.k_2;
import o.f.a.a.u.d;

public class PlayerService extends Service {
    /**
     * Created in onCreate and shared by the service, its callbacks and the loader threads; null
     * until onCreate has run.
     */
    public static SimpleExoPlayer player = null;
    public static PlayerNotificationManager notificationManager;
    public static MediaSessionCompat mediaSession;
    public static MediaSessionConnector mediaSessionConnector;
    /**
     * Track list whose indexes match the playlist's window indexes. The start paths read it but
     * never fill it, and it is assigned here only in onDestroy (to null). playFromIndex narrows it
     * to the playable tracks, and auto-queue appends to it on the main thread. Every start path
     * returns early if it is null.
     */
    public static ArrayList<SavedTrack> songs;
    /**
     * Source the player is prepared with. Each start path replaces it with a fresh empty one, and
     * later additions check both the session and this field on the main thread before adding.
     */
    public static ConcatenatingMediaSource playlistSource;
    /**
     * Ids already queued in the current auto-queue run, which queueMoreSongs checks to skip
     * repeats. onStartCommand replaces it with a new list only on the auto-queue paths.
     */
    public static ArrayList<String> queuedIds;

    /**
     * Chooses streamed playback with related-track extension over local playback; read by
     * onStartCommand, buildDescription, the artwork adapter and the player listener.
     */
    public static boolean autoQueue = false;
    /**
     * Index into songs of the track now playing, -1 before any start; set by the start paths and
     * by onPositionDiscontinuity.
     */
    public static int currentIndex = -1;

    /**
     * True while a queueMoreSongs thread runs, so further calls return early until its finally
     * block resets it.
     */
    public static boolean loadingMore = false;

    /**
     * Generation counter bumped by each start path. Work started for an older value gives up when
     * it sees a mismatch, so results from a superseded request are not applied.
     */
    public static int sessionId = -1;

    /**
     * Tracks whether startForeground is in effect, so the notification listener calls
     * startForeground and stopForeground only on a change.
     */
    public static boolean foreground = false;

    public static BecomingNoisyReceiver noisyReceiver = null;

    /**
     * Created in onCreate and only changed through setWakeLockHeld and setWifiLockHeld.
     */
    public static PowerManager.WakeLock wakeLock;
    public static WifiManager.WifiLock wifiLock;

    /**
     * Session ids marked by cancelCurrentSession. A loader thread that finds its own id here
     * removes it, drops the Wi-Fi lock and stops. The list is cleared on the main thread once a
     * session is prepared, which also removes stale ids.
     */
    public static ArrayList<Integer> cancelledSessions = new ArrayList<>();

    public static boolean videoMode = false;

    public static boolean isForeground() {
        return foreground;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setForeground(boolean foreground) {
        PlayerService.foreground = foreground;
        return foreground;
    }

    /**
     * Static form of setWakeLockHeld for the player listener and loader threads, which hold only a
     * service reference.
     */
    public static void updateWakeLock(PlayerService self, boolean held) {
        self.setWakeLockHeld(held);
    }

    public static void updateWifiLock(PlayerService self, boolean held) {
        self.setWifiLockHeld(held);
    }

    public static int getSessionId() {
        return sessionId;
    }

    /**
     * Handler on the main looper. Worker threads post player and playlist changes here so they run
     * on the thread that created the player and handles start commands.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean setLoadingMore(boolean loadingMore) {
        PlayerService.loadingMore = loadingMore;
        return loadingMore;
    }

    /**
     * Only marks the id; it takes effect at the next check a loader thread makes and does not stop
     * playback that is already prepared.
     */
    public static void cancelCurrentSession() {
        cancelledSessions.add(sessionId);
    }

    @SneakyThrows
    public static Bitmap loadArtwork(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        byte[] artwork;
        try {
            if (path.startsWith(StringResolver.resolve(AppUtils.getAppContext(), R.string.SunosSpeakersOrderMayjune)))
                mmr.setDataSource(AppUtils.getAppContext(), Uri.parse(path));
            else
                mmr.setDataSource(path);
            artwork = mmr.getEmbeddedPicture();
        } finally {
            // Released in finally so the retriever is freed even when setDataSource throws.
            mmr.release();
        }

        return BitmapFactory.decodeByteArray(artwork, 0, artwork.length);
    }

    public static MediaDescriptionCompat buildDescription(Context context)
    {
        return buildDescription(context, currentIndex);
    }

    /**
     * Builds the queue entry the media session shows for one window: the track's id and title,
     * with the artist in the extras. In auto-queue mode the artist comes from the saved track.
     * Otherwise it is read from the file's metadata, using videoPath or audioPath as
     * c.d(song.audioPath) decides. A failed metadata read leaves the artist out.
     */
    private static MediaDescriptionCompat buildDescription(Context context, int index)
    {
        try {
            SavedTrack song = songs.get(index);
            Bundle extras = new Bundle();
            if (autoQueue) {
                extras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artist);
            } else {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                Uri uri = Uri.fromFile(new File(c.d(song.audioPath) ?
                        song.videoPath :
                        song.audioPath));
                try {
                    mmr.setDataSource(context, uri);
                    extras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                } finally {
                    mmr.release();
                }
            }

            MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder()
                    .setMediaId(song.id)
                    .setTitle(song.title)
                    .setExtras(extras);
            return builder.build();
        } catch (Exception | Error ex) {
            ex.printStackTrace();
            return new MediaDescriptionCompat.Builder()
                    .build();
        }
    }

    /**
     * Each of these helpers builds an intent on one shared action string and puts a numeric type
     * code under one extra key: 100 here, 101 for the title, 102 for status, and 15 and 16 from
     * the loaders' failure paths. The intent is then passed to a_2.b(context).d.
     */
    public static void sendPlayingState(Context context, boolean playing) {
        Intent intent = new Intent(StringResolver.resolve(context, R.string.VectorsAcquisitionFirstpersonEhealth));
        intent.putExtra(StringResolver.resolve(context, R.string.OffCerfFlowersOversightDoll), playing);
        intent.putExtra(StringResolver.resolve(context, R.string.IncorporatingUnwinSelfalignedInexpensive), 100);
        a_2.b(context).d(intent);
    }

    public static void sendTitleBroadcast(Context context, String title) {
        Intent intent = new Intent(StringResolver.resolve(context, R.string.VectorsAcquisitionFirstpersonEhealth));
        intent.putExtra(StringResolver.resolve(context, R.string.OffCerfFlowersOversightDoll), title);
        intent.putExtra(StringResolver.resolve(context, R.string.IncorporatingUnwinSelfalignedInexpensive), 101);
        a_2.b(context).d(intent);
    }

    /**
     * Carries both a playing flag and a preparing flag. onStartCommand sends preparing true only
     * for video starts; onPlayerError and onDestroy send false for both.
     */
    public static void sendStatusBroadcast(Context context, boolean playing, boolean preparing) {
        Intent intent = new Intent(StringResolver.resolve(context, R.string.VectorsAcquisitionFirstpersonEhealth));
        intent.putExtra(StringResolver.resolve(context, R.string.OffCerfFlowersOversightDoll), playing);
        intent.putExtra(StringResolver.resolve(context, R.string.ErrorsIndefinitelyCustomIndefinitelyGenerator), preparing);
        intent.putExtra(StringResolver.resolve(context, R.string.IncorporatingUnwinSelfalignedInexpensive), 102);
        a_2.b(context).d(intent);
    }

    // In auto-queue mode, keeps two related tracks queued after the current one.
    public void queueMoreSongs() {
        // Returns without work in offline mode, while another extension runs, outside auto-queue,
        // or before a playlist and song list exist.
        if (AppConfig2.getInstance(this).offlineMode)
            return;
        if (loadingMore)
            return;
        if (!autoQueue)
            return;
        if (playlistSource == null)
            return;
        if (songs == null)
            return;
        // Number of tracks to add so that two follow the current one, where (size-1)-currentIndex
        // tracks already follow it. Example: 5 songs with currentIndex 3 leaves one after it, so
        // remaining is 2-1 = 1; with two or more after it, remaining is 0 or less and the loop
        // never runs. It is a one-element array so the anonymous thread can decrement it.
        final int[] remaining = {2 - ((songs.size() - 1) - currentIndex)};
        // Set before the thread starts, so a second call made before the thread runs already
        // returns at the loadingMore check.
        setLoadingMore(true);
        new Thread() {
            @Override
            public void run() {
                // Captured when the thread runs; once a start path increments sessionId, the loop
                // ends and pending additions are dropped.
                int session = getSessionId();
                setLoadingMore(true);
                try {
                    while (remaining[0] > 0 && session == getSessionId()) {
                        // Related tracks are looked up from the current last entry of songs. The
                        // first entry of the extractor's q().j() list becomes the starting
                        // candidate, and a null entry ends the thread.
                        SavedTrack last = songs.get(songs.size() - 1);
                        k_2 service = ServiceHelper.getService(0);
                        o.f.a.a.u.c extractor = service.j(last.url);
                        extractor.b();
                        d item = extractor.q().j().get(0);
                        if (item == null)
                            return;
                        o.f.a.a.u.c related = service.j(item.e());
                        related.b();
                        String id = related.g();
                        // attempts counts candidates skipped as already queued. Once it exceeds 3
                        // the current candidate is taken anyway, so at most five candidates are
                        // examined per track.
                        int attempts = 0;
                        while (true) {
                            // Take the next related stream while this one is already queued
                            if (!queuedIds.contains(id) || attempts > 3 || session != getSessionId()) {
                                // The new track's url is the resolved prefix string followed by
                                // its id.
                                SavedTrack track = new SavedTrack(related.g());
                                track.thumbnailUrl = related.r();
                                track.title = related.i();
                                track.url = StringResolver.resolve(PlayerService.this, R.string.MeasurementTargetCommand) + track.id;
                                boolean loaded;
                                try {
                                    // A DownloadException counts as a failed load, not as an exit
                                    // from the thread.
                                    loaded = new Mp3StreamDownloader(track, PlayerService.this, true).loadAudioStream(3);
                                } catch (DownloadException ex) {
                                    ex.printStackTrace();
                                    loaded = false;
                                }
                                // A failed stream load still decrements remaining, so a stream
                                // that keeps failing is not retried without end.
                                if (loaded) {
                                    // Recorded before the source is built, so later rounds skip
                                    // this id even if adding the source fails.
                                    queuedIds.add(id);
                                    // Each data source gets the resolved user-agent string and a
                                    // request property, named by a resolved string, set to the
                                    // track's audioUrl; the same audioUrl is also the source's
                                    // URI.
                                    HttpDataSource.BaseFactory dataSourceFactory = new HttpDataSource.BaseFactory() {
                                        @Override
                                        public HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
                                            HttpDataSource dataSource = new DefaultHttpDataSource(StringResolver.resolve(PlayerService.this, R.string.FurtherAudioDecodesDidWhatever));
                                            dataSource.setRequestProperty(StringResolver.resolve(PlayerService.this, R.string.AdvanceCoresAmplifier), track.audioUrl);
                                            return dataSource;
                                        }
                                    };
                                    try {
                                        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true))
                                                .createMediaSource(Uri.parse(track.audioUrl));
                                        // Early check on this thread avoids posting work for a
                                        // session that has already ended.
                                        if (session != getSessionId())
                                            return;
                                        // Checked again and added on the main thread, where every
                                        // session starts, so a newer session cannot begin between
                                        // the check and the add.
                                        getMainHandler().post(() -> {
                                            if (session != getSessionId())
                                                return;
                                            // Read once into a local so the null check and the add
                                            // use the same object.
                                            ConcatenatingMediaSource source = playlistSource;
                                            if (source == null)
                                                return;
                                            source.addMediaSource(mediaSource);
                                            songs.add(track);
                                        });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                remaining[0]--;
                                break;
                            }
                            attempts++;
                            // The next candidate is the entry at position attempts in the list of
                            // the most recently loaded related extractor, not of the first one.
                            d next = related.q().j().get(attempts);
                            if (next == null)
                                return;
                            related = service.j(next.e());
                            related.b();
                            id = related.g();
                        }
                    }
                } catch (Exception | Error ex) {
                    ex.printStackTrace();
                } finally {
                    // Runs on normal exit, early return or exception, so a later call can start a
                    // new extension.
                    setLoadingMore(false);
                }
            }
        }.start();
    }

    /**
     * Starts a new session playing the local songs list from song index. Each track with a usable
     * path becomes one window in a fresh concatenated source. Tracks without such a path are
     * dropped from songs, and index is mapped to the window of the same song.
     */
    public void playFromIndex(int index) {
        // Incremented before the null check, so pending loaders from the previous session are
        // abandoned even when nothing new plays.
        sessionId++;
        videoMode = false;
        playlistSource = new ConcatenatingMediaSource();
        if (songs == null)
            return;
        ArrayList<SavedTrack> added = new ArrayList<>();
        int position = 0;
        int windowIndex = index;
        for (SavedTrack song : songs) {
            // Example: songs A, B, C with B's file missing and index 2. A becomes window 0, B is
            // skipped, and at C windowIndex = added.size() = 1. songs becomes [A, C] and playback
            // seeks to window 1. If the indexed song itself is unplayable, windowIndex is the
            // window of the next song that gets added.
            if (position++ == index)
                windowIndex = added.size();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                    Util.getUserAgent(this, StringResolver.resolve(this, R.string.app_name)));
            String path = song.audioPath;
            if (path != null) {
                Uri uri = null;
                // Paths starting with the resolved prefix string are parsed directly as a Uri;
                // other paths must name an existing file, which AppUtils.getUriForFile turns into
                // a Uri.
                if (path.startsWith(StringResolver.resolve(this, R.string.SunosSpeakersOrderMayjune)))
                    uri = Uri.parse(song.audioPath);
                else {
                    File file = new File(song.audioPath);
                    if (file.exists())
                        uri = AppUtils.getUriForFile(this, file);
                }
                // Tracks with no path or a missing file add no window and leave songs afterwards,
                // so song indexes match window indexes and index is mapped to its window.
                if (uri != null) {
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true))
                            .createMediaSource(uri);
                    playlistSource.addMediaSource(mediaSource);
                    added.add(song);
                }
            }
        }
        songs.clear();
        songs.addAll(added);
        // The player is prepared with the full playlist first, so seekTo can address any of its
        // windows.
        player.prepare(playlistSource);
        player.seekTo(windowIndex, 0);
        player.setPlayWhenReady(true);
        // Set to the window index so onPositionDiscontinuity compares later windows against the
        // same numbering.
        currentIndex = windowIndex;
    }

    /**
     * Starts a streamed audio session with only songs[0]. It takes the Wi-Fi lock, resets the
     * playlist and leaves loading to SongLoaderThread, which prepares the player and then calls
     * queueMoreSongs.
     */
    public void startAudioPlayback() {
        setWifiLockHeld(true);
        sessionId++;
        videoMode = false;
        playlistSource = new ConcatenatingMediaSource();
        currentIndex = 0;
        if (songs == null)
            return;
        SavedTrack song = songs.get(0);
        // Lets queueMoreSongs skip the first track as a related candidate, within its attempt
        // limit.
        queuedIds.add(song.id);
        new SongLoaderThread(this, song, sessionId).start();
    }

    /**
     * Streams songs[0] as video in a new session. The calling thread stops and clears the player.
     * A worker then loads the video stream with the preferred quality and format, builds a source
     * whose request property carries videoUrl, and posts prepare back to the main thread.
     */
    public void startVideoPlayback() {
        setWifiLockHeld(true);
        sessionId++;
        videoMode = true;
        playlistSource = new ConcatenatingMediaSource();
        currentIndex = 0;
        if (songs == null)
            return;
        SavedTrack song = songs.get(0);
        int session = sessionId;
        queuedIds.add(songs.get(0).id);
        // stop(true) also clears the old media and position, so nothing from the previous session
        // plays while the stream loads.
        player.stop(true);
        player.setPlayWhenReady(true);
        new Thread() {
            @Override
            public void run() {
                try {
                    if (new Mp3StreamDownloader(song, PlayerService.this, false)
                            .loadVideoStream(3, PreferenceUtils.getPreferredVideoQuality(PlayerService.this), PreferenceUtils.getPreferredVideoFormat(PlayerService.this))) {
                        HttpDataSource.BaseFactory dataSourceFactory = new HttpDataSource.BaseFactory() {
                            @Override
                            public HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
                                HttpDataSource dataSource = new DefaultHttpDataSource(StringResolver.resolve(PlayerService.this, R.string.FurtherAudioDecodesDidWhatever));
                                dataSource.setRequestProperty(StringResolver.resolve(PlayerService.this, R.string.AdvanceCoresAmplifier), song.videoUrl);
                                return dataSource;
                            }
                        };
                        // The session and cancel checks are repeated after each slow step, because
                        // a newer start or a cancel can arrive while the stream or source is being
                        // prepared. A cancel also releases the Wi-Fi lock taken at start.
                        if (session != getSessionId())
                            return;
                        if (cancelledSessions.contains(session)) {
                            cancelledSessions.remove(Integer.valueOf(session));
                            updateWifiLock(PlayerService.this, false);
                            return;
                        }
                        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true));
                        ProgressiveMediaSource mediaSource = factory.createMediaSource(Uri.parse(song.videoUrl));
                        if (session != getSessionId())
                            return;
                        if (cancelledSessions.contains(session)) {
                            cancelledSessions.remove(Integer.valueOf(session));
                            updateWifiLock(PlayerService.this, false);
                            return;
                        }
                        playlistSource.addMediaSource(mediaSource);
                    }
                    // Also reached when loadVideoStream returns false; the player is then prepared
                    // with the still-empty playlist.
                    if (session != getSessionId())
                        return;
                    if (cancelledSessions.contains(session)) {
                        cancelledSessions.remove(Integer.valueOf(session));
                        updateWifiLock(PlayerService.this, false);
                        return;
                    }
                    getMainHandler().post(() -> {
                        player.prepare(playlistSource);
                        player.setPlayWhenReady(true);
                        // Clearing here removes this session's id and any stale ones once playback
                        // is set up.
                        cancelledSessions.clear();
                    });
                } catch (Exception | Error ex) {
                    // On failure, code 16 is sent with the song, the Wi-Fi lock is released, and
                    // the player is paused and cleared on the main thread.
                    ex.printStackTrace();

                    Intent intent = new Intent(StringResolver.resolve(PlayerService.this, R.string.VectorsAcquisitionFirstpersonEhealth));
                    intent.putExtra(StringResolver.resolve(PlayerService.this, R.string.IncorporatingUnwinSelfalignedInexpensive), 16);
                    intent.putExtra(StringResolver.resolve(PlayerService.this, R.string.MicroNonvolatileHeralded), song);
                    a_2.b(PlayerService.this).d(intent);

                    updateWifiLock(PlayerService.this, false);
                    getMainHandler().post(() -> {
                        player.setPlayWhenReady(false);
                        player.stop(true);
                    });
                }
            }
        }.start();
    }

    /**
     * Plays the local videoPath of songs[0] in a new session, using the same prefix and
     * file-exists rule as playFromIndex. If the path is null or the file is missing, nothing is
     * prepared and the player stays paused as onStartCommand left it. No Wi-Fi lock is taken.
     */
    public void startLocalVideoPlayback() {
        sessionId++;
        currentIndex = 0;
        videoMode = true;
        playlistSource = new ConcatenatingMediaSource();
        if (songs == null)
            return;
        SavedTrack song = songs.get(0);
        String path = song.videoPath;
        if (path != null) {
            Uri uri = null;
            if (path.startsWith(StringResolver.resolve(this, R.string.SunosSpeakersOrderMayjune)))
                uri = Uri.parse(song.videoPath);
            else {
                File file = new File(song.videoPath);
                if (file.exists())
                    uri = AppUtils.getUriForFile(this, file);
            }
            if (uri != null) {
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                        Util.getUserAgent(this, StringResolver.resolve(this, R.string.app_name)));
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true))
                        .createMediaSource(uri);
                playlistSource.addMediaSource(mediaSource);
                player.prepare(playlistSource);
                player.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Returning null means clients cannot bind; the service is driven only through start intents
     * and its static members.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds every shared playback object that the start paths and static helpers use. The player
     * is created before the receiver, listener, session connector and notification manager that
     * attach to it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Both locks are created here without being acquired; the player listener and start paths
        // acquire them later.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PlayerService.class.getSimpleName());
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, PlayerService.class.getSimpleName());

        // On Android O and later the notification channel must exist before the notification is
        // posted. Its id is the same resolved string passed to PlayerNotificationManager below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = StringResolver.resolve(this, R.string.AvionicsClarkSmartglasses);
            String description = StringResolver.resolve(this, R.string.ResistorsMassproductionBceJavascript);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(StringResolver.resolve(this, R.string.PatternsPostSynthesisEarliestSic), name, importance);
            channel.setDescription(description);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            channel.enableVibration(false);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }

        // Notification id 900 is the id the listener passes to startForeground.
        notificationManager = new PlayerNotificationManager(this,
                StringResolver.resolve(this, R.string.PatternsPostSynthesisEarliestSic),
                900,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        SavedTrack song = null;
                        try {
                            // An out-of-range currentIndex is caught and gives a null title
                            // instead of an exception.
                            song = songs.get(currentIndex);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return song != null ? song.title : null;
                    }
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        return null;
                    }
                    @Override
                    public String getCurrentContentText(Player player) {
                        return null;
                    }
                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        try {
                            // For auto-queue tracks, null is returned at once and the thumbnail is
                            // fetched with Picasso on a worker thread, then handed to callback.
                            // Local tracks instead decode the embedded artwork of the current
                            // window's audioPath synchronously.
                            if (autoQueue) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Range check because currentIndex can move while the
                                            // worker runs.
                                            if (currentIndex >= 0 && currentIndex <= (songs.size() - 1)) {
                                                SavedTrack song = songs.get(currentIndex);
                                                if (song != null) {
                                                    String artworkUrl = song.thumbnailUrl;
                                                    if (c.e(artworkUrl)) {
                                                        Bitmap artwork = Picasso.get().load(artworkUrl)
                                                                .get();
                                                        callback.onBitmap(artwork);
                                                    }
                                                }
                                            }
                                        } catch (Exception | Error ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }.start();
                                return null;
                            }
                            return loadArtwork(songs.get(player.getCurrentWindowIndex()).audioPath);
                        } catch (Exception ex) {
                            return null;
                        }
                    }
                },
                new PlayerNotificationManager.NotificationListener() {
                    @Override
                    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                        // An ongoing notification promotes the service to the foreground. When it
                        // stops being ongoing, the service leaves the foreground but keeps the
                        // notification (stopForeground(false)).
                        if (ongoing && !isForeground()) {
                            setForeground(true);
                            startForeground(notificationId, notification);
                        } else if (!ongoing && isForeground()) {
                            setForeground(false);
                            stopForeground(false);
                        }
                    }
                });
        // Increments of 0 remove the fast-forward and rewind buttons, leaving navigation and
        // play/pause.
        notificationManager.setFastForwardIncrementMs(0);
        notificationManager.setRewindIncrementMs(0);
        notificationManager.setUseNavigationActions(true);
        notificationManager.setUsePlayPauseActions(true);
        notificationManager.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);
        notificationManager.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        playlistSource = new ConcatenatingMediaSource();

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        player = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .build();

        // Registered for ACTION_AUDIO_BECOMING_NOISY with the player, and unregistered in
        // onDestroy.
        noisyReceiver = new BecomingNoisyReceiver(player);
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        player.addListener(new Player.EventListener() {
            @Override
            public void onPositionDiscontinuity(int reason) {
                // Acts only when the window actually changes. It updates currentIndex, sends the
                // new title, and extends the auto-queue when at most one track follows.
                int windowIndex = player.getCurrentWindowIndex();
                if (windowIndex != currentIndex) {
                    currentIndex = windowIndex;
                    try {
                        sendTitleBroadcast(PlayerService.this, songs.get(currentIndex).title);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Example: with 5 songs, moving to index 3 triggers it, since 3 >= 5-2.
                    if (autoQueue && (currentIndex >= (songs.size() - 2)))
                        queueMoreSongs();
                }
            }
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                // When paused or ended, both locks are released and the service leaves the
                // foreground with its notification kept. When playing, the wake lock is held, the
                // Wi-Fi lock is held only for streamed auto-queue playback, and the playing state
                // is sent only in video mode.
                if (!playWhenReady || (state == Player.STATE_ENDED)) {
                    updateWakeLock(PlayerService.this, false);
                    updateWifiLock(PlayerService.this, false);
                    stopForeground(false);
                    sendPlayingState(PlayerService.this, false);
                } else {
                    updateWakeLock(PlayerService.this, true);
                    if (autoQueue)
                        updateWifiLock(PlayerService.this, true);
                    if (videoMode)
                        sendPlayingState(PlayerService.this, true);
                }
            }
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Pauses playback and reports playing and preparing as false, so listeners leave
                // any loading state.
                player.setPlayWhenReady(false);
                sendStatusBroadcast(PlayerService.this, false, false);
            }
        });

        mediaSession = new MediaSessionCompat(this, StringResolver.resolve(this, R.string.RenderingBackReached));
        mediaSession.setActive(true);
        notificationManager.setMediaSessionToken(mediaSession.getSessionToken());

        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        // The navigator asks for a description of each window by index, which is why songs indexes
        // must match window indexes.
        mediaSessionConnector.setQueueNavigator(new TimelineQueueNavigator(mediaSession) {
            @Override
            public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
                return buildDescription(PlayerService.this, windowIndex);
            }
        });
        mediaSessionConnector.setPlayer(player);

        notificationManager.setPlayer(player);
    }

    /**
     * isHeld checks keep each lock at one acquisition, so repeated calls neither stack acquires
     * nor release a lock that is not held. Before onCreate runs, a null lock makes both setters do
     * nothing.
     */
    public final void setWakeLockHeld(boolean held) {
        if (wakeLock != null) {
            if (held) {
                if (!wakeLock.isHeld())
                    wakeLock.acquire();
            } else {
                if (wakeLock.isHeld())
                    wakeLock.release();
            }
        }
    }

    public final void setWifiLockHeld(boolean held) {
        if (wifiLock != null) {
            if (held) {
                if (!wifiLock.isHeld())
                    wifiLock.acquire();
            } else {
                if (wifiLock.isHeld())
                    wifiLock.release();
            }
        }
    }

    /**
     * Releases the locks, stops and releases the player, drops the static playlist and song
     * references, releases the session, detaches the notification and unregisters the receiver. It
     * then reports a stopped status.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        setWakeLockHeld(false);
        setWifiLockHeld(false);

        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (playlistSource != null)
            playlistSource = null;
        if (songs != null)
            songs = null;

        if (mediaSession != null)
            mediaSession.release();
        if (mediaSessionConnector != null)
            mediaSessionConnector = null;
        if (notificationManager != null)
            notificationManager.setPlayer(null);

        if (noisyReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, so the call is guarded.
                unregisterReceiver(noisyReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        sendStatusBroadcast(PlayerService.this, false, false);
    }

    /**
     * The action values compared against the intent's action extra in onStartCommand.
     */
    public final static String actionPlay = new String(new char[] {'P', 'L', 'A', 'Y'});
    public final static String actionPlayVideo = new String(new char[] {'P', 'L', 'A', 'Y', 'V', 'I', 'D', 'E', 'O'});

    /**
     * A null intent goes to the default handling. Otherwise the action extra and autoQueue select
     * the start path; video paths detach the notification from the player and report preparing as
     * true. START_NOT_STICKY keeps the system from recreating the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null)
            return super.onStartCommand(null, flags, startId);
        if (intent.getStringExtra(StringResolver.resolve(this, R.string.IncorporatingUnwinSelfalignedInexpensive)).equals(actionPlay)) {
            if (!autoQueue) {
                player.setPlayWhenReady(false);
                // The index extra defaults to 0, the first song.
                playFromIndex(intent.getIntExtra(StringResolver.resolve(this, R.string.BletchleysDownSerious), 0));
                notificationManager.setPlayer(player);
                sendStatusBroadcast(this, true, false);
            } else {
                player.setPlayWhenReady(false);
                // A fresh list is set before startAudioPlayback, which records the first track's
                // id in it.
                queuedIds = new ArrayList<>();
                startAudioPlayback();
                notificationManager.setPlayer(player);
                sendStatusBroadcast(this, true, false);
            }
        }
        else if (intent.getStringExtra(StringResolver.resolve(this, R.string.IncorporatingUnwinSelfalignedInexpensive)).equals(actionPlayVideo)) {
            if (!autoQueue) {
                player.setPlayWhenReady(false);
                notificationManager.setPlayer(null);
                startLocalVideoPlayback();
                sendStatusBroadcast(this, true, true);
            } else {
                player.setPlayWhenReady(false);
                queuedIds = new ArrayList<>();
                notificationManager.setPlayer(null);
                startVideoPlayback();
                sendStatusBroadcast(this, true, true);
            }
        }
        return START_NOT_STICKY;
    }
}
