/*
 * Android service that owns one ExoPlayer and what surrounds it: a concatenated media source, a
 * media session with its connector, a player notification, a wake lock, a Wi-Fi lock and a
 * receiver for the audio-becoming-noisy broadcast. Most of this state sits in static fields shared
 * with AudioStreamLoader, VideoStreamLoader and the UI class. onCreate builds these objects;
 * onStartCommand reads the requested action and then either plays the local playlist or starts a
 * loader thread for the first stream. In continuous mode, loadRelatedTracks appends more items as
 * playback nears the end of the playlist. Each of the four play methods increments generation, and
 * loader and preload threads compare against it before touching shared state.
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
import android.media.MediaMetadata;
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
import java.io.IOException;
import java.util.ArrayList;

import org.schabi.newpipe.extractor.j_2;

public class HennessyAprilLanguagesGenius extends Service {

    static final String ACTION_PLAY = new String(new char[] { 'P', 'L', 'A', 'Y' });
    static final String ACTION_PLAY_VIDEO = new String(new char[] { 'P', 'L', 'A', 'Y', 'V', 'I', 'D', 'E', 'O' });
    /**
     * True selects the streaming paths: related-track loading, thumbnails from thumbnailUrl and
     * the artist from ActionData. False selects local-file playback. onStartCommand, the
     * notification adapter and the player listener all read it.
     */
    public static boolean continuousPlayback = false;

    /**
     * Shared with the loaders and the UI. In local mode playFromIndex rewrites it so that each
     * entry's index equals its window index in mediaSource.
     */
    public static ArrayList<ActionData> playlist = null;
    /**
     * Index into playlist of the item now playing, kept equal to the player's current window index
     * by onPositionDiscontinuity; -1 before any playback.
     */
    public static int currentIndex = -1;

    /**
     * Names already queued in continuous mode, which loadRelatedTracks checks to avoid repeats;
     * onStartCommand creates it empty before each streaming start.
     */
    public static ArrayList<String> playedUrls = null;

    // Bumped on every new playback request so that stale loader threads stop.
    static int generation = -1;

    private static PowerManager.WakeLock wakeLock = null;
    private static WifiManager.WifiLock wifiLock = null;
    /**
     * Records whether startForeground has been called, so onNotificationPosted switches foreground
     * state only when it actually changes.
     */
    private static boolean foreground = false;

    private static NoisyReceiver noisyReceiver = null;

    public static MediaSessionCompat mediaSession = null;
    public static MediaSessionConnector mediaSessionConnector = null;
	public static SimpleExoPlayer player = null;
	public static PlayerNotificationManager notificationManager = null;
	/**
	 * Concatenated source the player is prepared with. Each play method swaps in a new empty
	 * instance, and loaders append to whichever instance is current when their task runs.
	 */
	public static ConcatenatingMediaSource mediaSource = null;
    /**
     * Main-looper handler that loader threads post to, so their player calls run on the main
     * thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // requests.
        return null;
    }

    /**
     * Reads a media file's embedded picture and decodes it. Locations starting with the resource
     * prefix are opened as URIs through the app context, and anything else as a file path. If
     * there is no picture, getEmbeddedPicture returns null and the length access throws; every
     * throwable is rethrown unchanged, and finally releases the retriever either way.
     */
    static Bitmap loadEmbeddedArtwork(String location) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();

            if(location.startsWith(ResourceStrings.getString(FileUris.appContext(), R.string.ComplexPracticeNotebook))) {
                mediaMetadataRetriever.setDataSource(FileUris.appContext(), Uri.parse(location));
            }
            else {
                mediaMetadataRetriever.setDataSource(location);
            }
            byte[] imgByte = mediaMetadataRetriever.getEmbeddedPicture();
            return BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
        finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the compiler allows checked exceptions
        // through; the declared RuntimeException return lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    /**
     * Builds the session's description of the current item. In continuous mode the artist comes
     * from ActionData; otherwise it is read from the file's metadata and left out if the retriever
     * rejects the source. Any exception, such as a null playlist or an out-of-range currentIndex,
     * gives an empty description instead.
     */
    public static MediaDescriptionCompat buildMediaDescription(Context context) {

        MediaDescriptionCompat retMetadata;
        try {
            ActionData actionData = playlist.get(currentIndex);

            Bundle metadataBundle = new Bundle();
            if(continuousPlayback == true) {
                metadataBundle.putString(MediaMetadata.METADATA_KEY_ARTIST, actionData.artist);
            }
            else {
                String path = org.apache.a.a.c.a(actionData.location) ? actionData.localPath : actionData.location;
                // Paths with the resource prefix are already URIs, while plain paths are wrapped
                // with Uri.fromFile, so setDataSource(context, uri) accepts both.
                Uri uri = path.startsWith(ResourceStrings.getString(context, R.string.ComplexPracticeNotebook)) ? Uri.parse(path) : Uri.fromFile(new File(path));
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(context, uri);
                    metadataBundle.putString(MediaMetadata.METADATA_KEY_ARTIST, mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
                }
                catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                finally {
                    try {
                        mediaMetadataRetriever.release();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            MediaDescriptionCompat metadata = new MediaDescriptionCompat.Builder()
                    .setMediaId(actionData.id)
                    .setTitle(actionData.title)
                    .setExtras(metadataBundle).build();
            retMetadata = metadata;
        }
        catch(Exception | Error e) {
            e.printStackTrace();
            retMetadata = new MediaDescriptionCompat.Builder().build();
        }
        return retMetadata;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // A partial wake lock keeps the CPU running with the screen off. It is created once here
        // and acquired only during playback, through setWakeLockHeld.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HennessyAprilLanguagesGenius.class.getSimpleName());
        // Created once like the wake lock and acquired only through setWifiLockHeld: during
        // continuous playback and while a stream is starting.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, HennessyAprilLanguagesGenius.class.getSimpleName());

        // Notification channels exist only from Android O, so the channel is registered only
        // there; low importance, no vibration and no badge keep it quiet.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String name = ResourceStrings.getString(HennessyAprilLanguagesGenius.this, R.string.EssingerDoimahcKindsMicroprocessorthe);
            String description = ResourceStrings.getString(HennessyAprilLanguagesGenius.this, R.string.WebcamCommunicateGenerateGauthiervillars);

            NotificationChannel notificationChannel = new NotificationChannel(
                ResourceStrings.getString(HennessyAprilLanguagesGenius.this, R.string.SendCommercialCompaqFoundAnything),
                name,
                NotificationManager.IMPORTANCE_LOW);

            notificationChannel.setDescription(description);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.enableVibration(false);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // The channel id must match the channel created above. 900 is the notification id, which
        // onNotificationPosted receives and passes to startForeground.
        notificationManager = new PlayerNotificationManager(
                this,
                ResourceStrings.getString(HennessyAprilLanguagesGenius.this, R.string.SendCommercialCompaqFoundAnything),
                900,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        // Stays null when playlist is null or currentIndex is out of range,
                        // because the exception from the lookup is caught.
                        String ret = null;
                        ActionData actionData = null;
                        try {
                            actionData = playlist.get(currentIndex);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                        if (actionData != null) {
                            ret = actionData.title;
                        }
                        return ret;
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
                    public Bitmap getCurrentLargeIcon(
                            Player player,
                            PlayerNotificationManager.BitmapCallback callback) {
                        try {
                            // In continuous mode the thumbnail is fetched on a new thread, null is
                            // returned at once, and the bitmap arrives later through
                            // callback.onBitmap. The bounds check covers currentIndex moving or
                            // the playlist changing before the thread runs.
                            if(continuousPlayback == true) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {

                                            if (currentIndex >= 0 &&
                                                currentIndex <= playlist.size() - 1) {
                                                callback.onBitmap(com.squareup.picasso.u.b()
                                                                .a(playlist.get(currentIndex).thumbnailUrl)
                                                                .c()
                                                );
                                            }
                                        }
                                        catch(Exception | Error e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();

                            }
                            else {
                                // Local mode reads embedded artwork synchronously for the player's
                                // current window; any failure, including a file without a picture,
                                // falls into the catch and returns null.
                                return loadEmbeddedArtwork(playlist.get(player.getCurrentWindowIndex()).location);
                            }
                        }
                        catch(Exception e) {
                        }
                        return null;
                    }
                },
                new PlayerNotificationManager.NotificationListener() {

                    @Override
                    public void onNotificationPosted(int notificationId, Notification notification,
                            boolean ongoing) {

                        // startForeground runs once when the notification turns ongoing, and
                        // stopForeground(false) once when it stops being ongoing; false keeps the
                        // notification on screen.
                        if(ongoing == true && foreground == false) {
                            foreground = true;
                            startForeground(notificationId, notification);
                        }
                        else if(ongoing == false && foreground == true) {
                            foreground = false;
                            stopForeground(false);
                        }
                    }


                    @Override
                    @Deprecated
                    public void onNotificationCancelled(int notificationId) {
                        PlayerNotificationManager.NotificationListener.super.onNotificationCancelled(notificationId);
                    }
                }
        );
        // Zero increments leave fast-forward and rewind off the notification, while navigation and
        // play/pause actions stay.
        notificationManager.setFastForwardIncrementMs(0);
        notificationManager.setRewindIncrementMs(0);
        notificationManager.setUseNavigationActions(true);
        notificationManager.setUsePlayPauseActions(true);
        notificationManager.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);
        notificationManager.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Created here so mediaSource is non-null from onCreate until onDestroy clears it; the
        // play methods replace it per request.
        mediaSource = new ConcatenatingMediaSource();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        player = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .build();

        // Registered for ACTION_AUDIO_BECOMING_NOISY with the player handed over; onDestroy
        // unregisters it.
        noisyReceiver = new NoisyReceiver(player);
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        player.addListener(new Player.EventListener() {
            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
                Player.EventListener.super.onTracksChanged(trackGroupArray, trackSelectionArray);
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

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Player.EventListener.super.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

                // Fires when playback moves between windows of the concatenated source. Syncs
                // currentIndex and the shown title, and in continuous mode fetches more items once
                // one of the last two entries is reached: with 5 entries, moving to index 3
                // triggers loadRelatedTracks, since 3 >= 5 - 2.
                int newIndex = player.getCurrentWindowIndex();

                if(newIndex != currentIndex) {
                    currentIndex = newIndex;
                    if(RecognitionSynchronousGraphingBooksPrinciples.infoText != null) {
                        try {
                            RecognitionSynchronousGraphingBooksPrinciples.infoText.setText(playlist.get(currentIndex).title);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(continuousPlayback == true && currentIndex >= playlist.size() - 2) {
                        loadRelatedTracks();
                    }
                }
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int reason) {
                Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Locks are held only while playback is wanted and has not ended, and the Wi-Fi
                // lock only in continuous mode. Pausing or reaching the end releases both and
                // leaves foreground while keeping the notification.
                if(playWhenReady == true && playbackState != Player.STATE_ENDED) {
                    setWakeLockHeld(true);
                    if(continuousPlayback == true) {
                        setWifiLockHeld(true);
                    }
                }
                else {
                    setWakeLockHeld(false);
                    setWifiLockHeld(false);
                    stopForeground(false);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // On any playback error the player is paused and the player UI hidden; the error
                // is not reported further.
                player.setPlayWhenReady(false);
                RecognitionSynchronousGraphingBooksPrinciples.hidePlayer();
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Player.EventListener.super.onLoadingChanged(isLoading);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.EventListener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onSeekProcessed() {
                Player.EventListener.super.onSeekProcessed();
            }
        });

        // The session is activated and its token handed to the notification before the connector
        // and player are attached below.
        mediaSession = new MediaSessionCompat(this, ResourceStrings.getString(HennessyAprilLanguagesGenius.this, R.string.GeneralpurposeSpeechDumasSent));
        mediaSession.setActive(true);
        notificationManager.setMediaSessionToken(mediaSession.getSessionToken());

        mediaSessionConnector = new MediaSessionConnector(mediaSession);

        // Every queue entry receives the current item's description, since buildMediaDescription
        // does not use windowIndex.
        mediaSessionConnector.setQueueNavigator(new TimelineQueueNavigator(mediaSession) {
            @Override
            public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
                return buildMediaDescription(HennessyAprilLanguagesGenius.this);
            }
        });

        // The player is attached last, after the queue navigator and the session token are in
        // place.
        mediaSessionConnector.setPlayer(player);
        notificationManager.setPlayer(player);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        setWakeLockHeld(false);
        setWifiLockHeld(false);

        if(player != null) {
            try {
                player.stop();
                player.release();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        // With mediaSource nulled, loader tasks still queued on mainHandler that check it return
        // without touching the released player.
        if(mediaSource != null) {
            mediaSource = null;
        }
        if(playlist != null) {
            playlist = null;
        }
        if(mediaSession != null) {
            mediaSession.release();
        }
        if(mediaSessionConnector != null) {
            mediaSessionConnector = null;
        }
        if(notificationManager != null) {
            // Detaches the notification from the released player so it stops updating.
            notificationManager.setPlayer(null);
        }
        if(noisyReceiver != null) {
            try {
                unregisterReceiver(noisyReceiver);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        RecognitionSynchronousGraphingBooksPrinciples.hidePlayer();
    }

    /**
     * The isHeld checks make this idempotent: repeated true calls acquire once, and false never
     * releases a lock that is not held, which matters because wake locks are reference counted by
     * default.
     */
    private void setWakeLockHeld(boolean bHeld) {

        if(wakeLock != null) {
            if (bHeld) {
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            } else {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
    }

    /**
     * Same idempotent pattern as setWakeLockHeld, applied to the Wi-Fi lock.
     */
    private void setWifiLockHeld(boolean bHeld) {

        if(wifiLock != null) {
            if (bHeld) {
                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                }
            } else {
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Without an intent there is no action to read, so the default handling is used.
        if(intent == null) {

            return super.onStartCommand(intent, flags, startId);
        }

        // The action comes from a string extra: ACTION_PLAY starts audio, ACTION_PLAY_VIDEO starts
        // video, and any other value leaves playback alone. playWhenReady is cleared first so the
        // previous item stops before the new source is prepared.
        if(intent.getStringExtra(ResourceStrings.getString(HennessyAprilLanguagesGenius.this, R.string.ShockleysLeastWatchmakerAlexander)).equals(ACTION_PLAY)) {
            if (continuousPlayback == false) {
                player.setPlayWhenReady(false);
                // Local mode starts at the index given in another extra, or 0 if it is absent.
                playFromIndex(intent.getIntExtra(ResourceStrings.getString(HennessyAprilLanguagesGenius.this, R.string.BritishTheaterEvansIndefiniteSmaller), 0));
                notificationManager.setPlayer(player);
                RecognitionSynchronousGraphingBooksPrinciples.setPlayerVisible(false);
            }
            else {
                player.setPlayWhenReady(false);
                // playedUrls is reset before the first stream is queued, because
                // playFirstAudioStream adds to it and loadRelatedTracks checks repeats only within
                // this start.
                playedUrls = new ArrayList<String>();
                playFirstAudioStream();
                notificationManager.setPlayer(player);
                RecognitionSynchronousGraphingBooksPrinciples.setPlayerVisible(false);
            }
        }
        else if(intent.getStringExtra(ResourceStrings.getString(HennessyAprilLanguagesGenius.this, R.string.ShockleysLeastWatchmakerAlexander)).equals(ACTION_PLAY_VIDEO)) {
            if(continuousPlayback == false) {
                player.setPlayWhenReady(false);
                // Video detaches the notification from the player and shows the in-app player view
                // instead.
                notificationManager.setPlayer(null);
                playFirstLocal();
            }
            else {
                player.setPlayWhenReady(false);
                playedUrls = new ArrayList<String>();
                notificationManager.setPlayer(null);
                playFirstVideoStream();
            }
            RecognitionSynchronousGraphingBooksPrinciples.setPlayerVisible(true);
        }

        // START_NOT_STICKY: if the system kills the service, it is not recreated until a new start
        // request arrives.
        return Service.START_NOT_STICKY;
    }

    /**
     * Plays only the first entry, from its localPath, and only if that file exists; otherwise the
     * player stays unprepared. generation is bumped and mediaSource replaced before the
     * null-playlist return, so pending loaders give up and the old source is dropped even when
     * there is nothing to play.
     */
    void playFirstLocal() {

        ++generation;

        int i = 0;
        currentIndex = 0;
        mediaSource = new ConcatenatingMediaSource();
        if(playlist == null) return;

        ActionData actionData = playlist.get(i);

        if(actionData.localPath != null) {

            File f = new File(actionData.localPath);
            if (f.exists()) {

                Uri localUri = FileUris.toUri(this, f);

                DefaultDataSourceFactory defaultDataSourceFactory =
                        new DefaultDataSourceFactory(this, Util.getUserAgent(this,
                                ResourceStrings.getString(HennessyAprilLanguagesGenius.this, R.string.app_name))
                        );
                ProgressiveMediaSource progressiveMediaSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(localUri);
                mediaSource.addMediaSource(progressiveMediaSource);

                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Entries with a null location, or a file path that does not exist, are skipped and taken out
     * of the playlist; prefixed content URIs are added without checking.
     */
    void playFromIndex(int iStartIndex) {

        // Bumping generation first makes any running stream loader or preload thread give up.
        ++generation;
        mediaSource = new ConcatenatingMediaSource();
        if(playlist == null) return;
        ArrayList<ActionData> added = new ArrayList<>();
        int entry = 0;
        int startWindow = iStartIndex;

        for(ActionData actionData : playlist) {
            // Evaluated before the entry is checked, so if the start entry is itself skipped,
            // startWindow points at the next entry that does get added.
            if(entry++ == iStartIndex) startWindow = added.size();

            DefaultDataSourceFactory defaultDataSourceFactory =
                    new DefaultDataSourceFactory(HennessyAprilLanguagesGenius.this, Util.getUserAgent(HennessyAprilLanguagesGenius.this,
                            ResourceStrings.getString(HennessyAprilLanguagesGenius.this, R.string.app_name))
                    );

            ProgressiveMediaSource progressiveMediaSource;
            if(actionData.location != null) {

                Uri uri = null;

                if(actionData.location.startsWith(ResourceStrings.getString(HennessyAprilLanguagesGenius.this, R.string.ComplexPracticeNotebook))) {
                    uri = Uri.parse(actionData.location);
                }
                else {
                    File f = new File(actionData.location);
                    if(f.exists()) uri = FileUris.toUri(this, f);
                }

                if (uri != null) {

                    progressiveMediaSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(uri);

                    mediaSource.addMediaSource(progressiveMediaSource);
                    added.add(actionData);
                }
            }
        }
        // Skipped entries leave the playlist, so playlist indices match window indices.
        playlist.clear();
        playlist.addAll(added);
        player.prepare(mediaSource);
        // Must follow prepare. The start entry's index is mapped to its window: if entry 0 was
        // skipped, entry 3 plays as window 2.
        player.seekTo(startWindow,0);
        player.setPlayWhenReady(true);
        // currentIndex takes the window index, which matches the rewritten playlist.
        currentIndex = startWindow;
    }

    /**
     * Starts continuous audio. Holds the Wi-Fi lock from the start, bumps generation, resets
     * mediaSource and currentIndex, and records the first entry's id in playedUrls. It then hands
     * the entry to an AudioStreamLoader, which prepares the player once the source is ready.
     * playedUrls must already be non-null; onStartCommand creates it just before.
     */
    void playFirstAudioStream() {
        setWifiLockHeld(true);
        generation++;
        // Captured now so the loader can tell whether a later request has replaced it.
        int iGeneration = generation;
        int index = 0;
        mediaSource = new ConcatenatingMediaSource();
        currentIndex = 0;
        if(playlist == null) return;

        ActionData actionData = playlist.get(index);
        playedUrls.add(actionData.id);

        new AudioStreamLoader(
                this,
                actionData,
                iGeneration).start();
    }

    /**
     * Video counterpart of playFirstAudioStream, handing the first entry to a VideoStreamLoader.
     */
    void playFirstVideoStream() {
        setWifiLockHeld(true);
        generation++;
        int iGeneration = generation;
        int index = 0;
        mediaSource = new ConcatenatingMediaSource();
        currentIndex = 0;
        if(playlist == null) return;

        ActionData actionData = playlist.get(index);
        playedUrls.add(playlist.get(0).id);

        new VideoStreamLoader(
                this,
                actionData,
                iGeneration).start();
    }

    /**
     * Set while a preload thread runs so that only one appends at a time; that thread's finally
     * clears it.
     */
    private static boolean preloading = false;

    /**
     * Appends further streams after the last playlist entry until two entries follow the current
     * one. Does nothing in direct playback, while a preload runs, outside continuous mode, or when
     * there is no source or playlist.
     */
    void loadRelatedTracks() {
        if(AppSettings.get(this).directPlayback == true) return;
        if (preloading == true) return;
        if (continuousPlayback == false) return;
        if (mediaSource == null) return;
        if (playlist == null) return;

        final int iWantItems[] = new int[1];
        // Count of entries still needed to keep two after currentIndex. With 5 entries and
        // currentIndex 3 it is 2 - (4 - 3) = 1; with one entry at 0 it is 2; when two or more
        // already follow, it is zero or less and the loop never runs. It is held in an array so
        // the anonymous thread can decrement it.
        iWantItems[0] = 2 - ((playlist.size() - 1) - currentIndex);

        preloading = true;
        new Thread() {
            @Override
            public void run() {
                // The generation is read when the thread starts, so a newer play request ends the
                // loop and stops any append.
                int iGeneration = generation;
                preloading = true;
                try {
                    while (iWantItems[0] > 0 && iGeneration == generation) {

                        // Each round starts from the current last entry, so the item appended in
                        // the previous round seeds the next one.
                        ActionData actionData = playlist.get(playlist.size() - 1);
                        j_2 service = NewPipeServices.getService(0);
                        org.schabi.newpipe.extractor.j.c streamInfoItemExtractor = service.c(actionData.cacheName);
                        streamInfoItemExtractor.b();
                        org.schabi.newpipe.extractor.j.d relatedItemsLink = streamInfoItemExtractor.s();
                        if (relatedItemsLink != null) {

                            streamInfoItemExtractor = service.c(relatedItemsLink.c());
                            streamInfoItemExtractor.b();

                            String nextCacheName = streamInfoItemExtractor.d();
                            int i = 0;
                            // While the found name is already queued, the lookup repeats from the
                            // latest result at most four times (i from 0 to 3); after that the
                            // name is added whether or not it repeats.
                            while (playedUrls.contains(nextCacheName) == true &&
                                    i <= 3 &&
                                    iGeneration == generation) {

                                i++;
                                relatedItemsLink = streamInfoItemExtractor.s();
                                // If the chain ends while skipping, the thread returns without
                                // appending, and finally still clears preloading.
                                if(relatedItemsLink == null) return;
                                streamInfoItemExtractor = service.c(relatedItemsLink.c());
                                streamInfoItemExtractor.b();
                                nextCacheName = streamInfoItemExtractor.d();
                            }

                            playedUrls.add(nextCacheName);

                            ActionData nextActionData = new ActionData(streamInfoItemExtractor.d());
                            nextActionData.thumbnailUrl = streamInfoItemExtractor.o();
                            nextActionData.title = streamInfoItemExtractor.e();
                            // cacheName is the resource prefix followed by the id; the item is
                            // cached before its audioUrl is used for the source URI and the
                            // request header.
                            nextActionData.cacheName = ResourceStrings.getString(HennessyAprilLanguagesGenius.this, R.string.PressesExecutedInvolvingWorldHolds) + nextActionData.id;
                            nextActionData.ensureCached(null, HennessyAprilLanguagesGenius.this, true);

                            ProgressiveMediaSource progressiveMediaSource;
                            HttpDataSource.BaseFactory httpDataSourceFactory = new HttpDataSource.BaseFactory() {
                                @Override
                                protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties requestProperties) {
                                    HttpDataSource dataSource = new DefaultHttpDataSource(ResourceStrings.getString(HennessyAprilLanguagesGenius.this, R.string.WheneverPuersMadeTechnica));
                                    dataSource.setRequestProperty(ResourceStrings.getString(HennessyAprilLanguagesGenius.this, R.string.WorldwideScannerBletchleysNobel), nextActionData.audioUrl);
                                    return dataSource;
                                }
                            };
                            try {
                                progressiveMediaSource = new ProgressiveMediaSource.Factory(httpDataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(nextActionData.audioUrl));
                                // Checked again after the slow work: a newer request stops the
                                // thread, and a null mediaSource after onDestroy stops it before
                                // appending.
                                if (iGeneration != generation) return;

                                if (mediaSource == null) return;
                                mediaSource.addMediaSource(progressiveMediaSource);
                                playlist.add(nextActionData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Counted even when building the source failed, so a failing item
                            // cannot keep the loop running forever.
                            iWantItems[0]--;
                        } else {
                            return;
                        }
                    }
                }
                catch (org.schabi.newpipe.extractor.c.b e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                catch(Error e) {
                    e.printStackTrace();
                }
                catch(Throwable t) {
                    t.printStackTrace();
                }
                finally {
                    preloading = false;
                }
            }
        }.start();
    }

}
