/*
 * Plays a list of SerializableEvent entries in a background service through one shared ExoPlayer.
 * Entries play either from local files or, in radio mode, from resolved network streams that are
 * topped up with related tracks. onCreate builds the player, the notification, the media session
 * and the noisy-audio receiver, and onStartCommand then picks one of four start paths from the
 * intent's action and the radio flag. All state is static, so UI classes and worker threads see
 * the same player, playlist and index. Each start path bumps requestId, and worker threads drop
 * their result once the id has moved on or sits in cancelledRequests.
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
import android.support.v4.media.session.MediaSessionCompat;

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
import java.util.ArrayList;

import org.schabi.newpipe.extractor.k_2;

/**
 * Works only as a started service, since onBind returns null. Its state lives in static fields
 * that onCreate fills and onDestroy releases or nulls.
 */
public class ScannerThereforePresperBerryFully extends Service {
    /**
     * Created on the main thread in onCreate. Worker threads below reach it only through
     * mainHandler posts, because ExoPlayer must be used from the thread that built it.
     */
    public static SimpleExoPlayer player;
    /**
     * Each start method replaces this with a fresh source. Window n of the player must be entry n
     * of playlist, which playPlaylistAt and fetchRelatedTracks both keep by adding to the two
     * together.
     */
    public static ConcatenatingMediaSource playlistSource;
    public static MediaSessionCompat mediaSession;
    public static MediaSessionConnector mediaSessionConnector;
    public static PlayerNotificationManager notificationManager;
    /**
     * Chooses between the local-file paths (playPlaylistAt, startPlaylist) and the streaming paths
     * (startRadio, startVideoRadio). It also gates the Wi-Fi lock and related-track fetching.
     */
    public static boolean radioMode;
    /**
     * Assigned outside this class. playPlaylistAt rewrites it in place and fetchRelatedTracks
     * appends to it from a worker thread.
     */
    public static ArrayList<SerializableEvent> playlist;
    /**
     * Follows the player's window index through onPositionDiscontinuity. It stays -1 until a start
     * method sets it.
     */
    public static int currentIndex;
    /**
     * Holds ids of tracks already queued in radio mode. onStartCommand makes a new list before
     * each radio start, and fetchRelatedTracks skips candidates found here.
     */
    public static ArrayList<String> playedIds;
    /**
     * Ids of requests that cancelCurrentRequest marked. A worker thread that finds its own id here
     * removes it, releases the Wi-Fi lock and stops, and a successful prepare clears the whole
     * list.
     */
    public static ArrayList<Integer> cancelledRequests;
    /**
     * Set true only by the video paths. onPlayerStateChanged reads it to keep the player view's
     * screen awake while playing.
     */
    public static boolean keepScreenOn;
    /**
     * Bound to the main looper so worker threads can hand player calls back to the main thread.
     */
    static Handler mainHandler;

    private static PowerManager.WakeLock wakeLock;
    private static WifiManager.WifiLock wifiLock;
    private static NoisyAudioReceiver noisyReceiver;
    /**
     * Mirrors whether startForeground is in effect, so the notification listener calls
     * startForeground or stopForeground only on a change.
     */
    private static boolean isForeground;

    /**
     * Starts at -1, so the first start method makes it 0. A worker thread keeps its start value
     * and compares it with this field to learn that a newer request has taken over.
     */
    static int requestId;
    /**
     * Volatile because worker threads write it and the main thread reads it. True while a
     * related-track fetch is running or about to start.
     */
    private static volatile boolean fetchingRelated;

    /**
     * onStartCommand compares these with the intent's string extra to choose audio or video
     * playback.
     */
    static final String ACTION_PLAY;
    static final String ACTION_PLAY_VIDEO;

    static
    {
        radioMode = false;
        currentIndex = -1;
        fetchingRelated = false;
        requestId = -1;
        isForeground = false;
        noisyReceiver = null;
        cancelledRequests = new ArrayList<Integer>();
        keepScreenOn = false;

        ACTION_PLAY = "PLAY";
        ACTION_PLAY_VIDEO = "PLAYVIDEO";

        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the picture embedded in a media file as a Bitmap. Any Throwable, including a checked
     * one, is rethrown unchecked through rethrow.
     */
    static Bitmap loadEmbeddedArt(String location) {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
            if (location.startsWith(StringResources.getString(SoftwareIslandMotoyoshiSagePractically.getAppContext(), R.string.SwitchingNavigationNeverVacuum))) {
                // Locations with the resource prefix are treated as content Uris and need a
                // Context. Any other location is opened as a plain path.
                mmr.setDataSource(SoftwareIslandMotoyoshiSagePractically.getAppContext(), Uri.parse(location));
            } else {
                mmr.setDataSource(location);
            }
            byte[] data = mmr.getEmbeddedPicture();
            // If the file has no embedded picture, data is null and data.length throws. The only
            // caller shown, getCurrentLargeIcon, turns that into a null icon.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
            } finally {
                // The retriever holds native resources, so it is released on every path, including
                // the throwing one.
                mmr.release();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Describes the entry at the current index, for callers that have no window index of their
     * own.
     */
    public static MediaDescriptionCompat buildMediaDescription(Context context)
    {
        return buildMediaDescription(context, currentIndex);
    }

    /**
     * The queue navigator passes player window indexes here, and they equal playlist positions
     * only while playlist and playlistSource stay in step.
     */
    private static MediaDescriptionCompat buildMediaDescription(Context context, int index)
    {
        try {
            // This describes the entry at the given index. Any
            // failure yields an empty description instead of throwing.
            SerializableEvent event = playlist.get(index);
            Bundle extras = new Bundle();
            // Radio entries carry their artist as a field. Local entries read the artist tag from
            // the file instead, which costs a retriever open for each call.
            if (radioMode)
                extras.putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST,event.artist);
            else {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                // Uses videoPath or audioPath depending on the check applied to audioPath.
                Uri uri = Uri.fromFile(new File(org.apache.a.a.c.a(event.audioPath) ? event.videoPath : event.audioPath));
                try {
                    mmr.setDataSource(context, uri);
                    extras.putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } finally {
                    mmr.release();
                }
            }

            return new MediaDescriptionCompat.Builder()
                    .setMediaId(event.id)
                    .setTitle(event.title)
                    .setExtras(extras)
                    .build();
        }
        catch(Exception | Error e)
        {
            e.printStackTrace();
            return new MediaDescriptionCompat.Builder()
                    .build();
        }
    }

    /**
     * Binding is not supported; clients start the service and share its static fields.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Wi-Fi and wake locks are reference-counted by default, and releasing one that is not held
     * throws. The isHeld checks keep each lock at one acquire at most and make repeated calls
     * harmless.
     */
    final void setWifiLockHeld(boolean held)
    {
        if(wifiLock != null)
        {
            if(held)
            {
                if(!wifiLock.isHeld())
                    wifiLock.acquire();
            }
            else
            {
                if(wifiLock.isHeld())
                    wifiLock.release();
            }
        }
    }

    /**
     * Same held-state guard as setWifiLockHeld, applied to the CPU wake lock.
     */
    private void setWakeLockHeld(boolean held)
    {
        if(wakeLock != null)
        {
            if(held)
            {
                if(!wakeLock.isHeld())
                    wakeLock.acquire();
            }
            else
            {
                if(wakeLock.isHeld())
                    wakeLock.release();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off, and the full-mode Wi-Fi
        // lock keeps the radio up for streaming. Both are only created here and are taken later by
        // the state listener and the radio paths.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,ScannerThereforePresperBerryFully.class.getSimpleName());
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,ScannerThereforePresperBerryFully.class.getSimpleName());


        // Notification channels exist only from API 26. The channel must be registered before the
        // PlayerNotificationManager below posts to the same channel id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = StringResources.getString(this, R.string.PurposeDevisedCommunicationsInheritanceJohn);
            String description = StringResources.getString(this, R.string.StephenUnixGrowthLettersAstronomy);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(StringResources.getString(this, R.string.ComputernotebookPowerfulInputKnoxSum), name, importance);
            mChannel.setDescription(description);
            mChannel.setShowBadge(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.enableVibration(false);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // Notification id 900 is the id later passed to startForeground by the listener.
        notificationManager = new PlayerNotificationManager(this, StringResources.getString(this, R.string.ComputernotebookPowerfulInputKnoxSum), 900, new PlayerNotificationManager.MediaDescriptionAdapter() {


            @Override
            public String getCurrentContentTitle(Player player) {
                return currentTitle(player);
            }

            @Override
            public PendingIntent createCurrentContentIntent(Player player) {
                return null;
            }

            @Override
            public String getCurrentContentText(Player player) {
                return currentText(player);
            }

            private String currentTitle(Player player)
            {
                try{
                    // Uses the static currentIndex rather than the player passed in, so the title
                    // follows whatever onPositionDiscontinuity last recorded. An out-of-range
                    // index gives a null title.
                    SerializableEvent event = playlist.get(currentIndex);
                    return event != null ? event.title : null;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    return null;
                }
            }

            private String currentText(Player player)
            {
                return null;
            }

            @Override
            public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                try {
                    // A network thumbnail cannot be fetched on the calling thread. The method
                    // returns null at once and delivers the bitmap later through the callback from
                    // a new thread.
                    if (radioMode) {
                        Thread thumbnailFetcher = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Re-checks the bounds inside the thread because the playlist
                                    // or index may have changed since the request was made.
                                    if (currentIndex >= 0 && currentIndex <= playlist.size() - 1)
                                        callback.onBitmap(com.squareup.picasso.u.b().a(playlist.get(currentIndex).thumbnailUrl).c());
                                } catch (Exception | Error e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        thumbnailFetcher.start();
                        return null;
                    } else {
                        // Local mode reads the embedded picture of the file at the player's
                        // current window.
                        return loadEmbeddedArt(playlist.get(player.getCurrentWindowIndex()).audioPath);
                    }
                }
                catch(Exception e)
                {
                    return null;
                }
            }
        }, new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {

                // Enters the foreground only when an ongoing notification appears while not
                // already foreground, and leaves it, keeping the notification, on the reverse
                // change.
                if(ongoing && !isForeground)
                {
                    isForeground = true;
                    startForeground(notificationId, notification);
                }
                else if(!ongoing && isForeground) {
                    isForeground = false;
                    stopForeground(false);
                }
            }
        });

        // Zero increments take the fast-forward and rewind buttons out of the notification,
        // leaving play/pause and next/previous.
        notificationManager.setFastForwardIncrementMs(0);
        notificationManager.setRewindIncrementMs(0);
        notificationManager.setUseNavigationActions(true);
        notificationManager.setUsePlayPauseActions(true);
        notificationManager.setBadgeIconType(0);
        notificationManager.setVisibility(Notification.VISIBILITY_PUBLIC);

        playlistSource = new ConcatenatingMediaSource();

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        player = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .build();

        // Registered for the becoming-noisy broadcast, sent when audio output leaves a headset.
        // onDestroy unregisters it.
        noisyReceiver = new NoisyAudioReceiver(player);
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        player.addListener(new com.google.android.exoplayer2.Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Locks are held only while playback is wanted and has not ended. Example:
                // playWhenReady true in STATE_BUFFERING holds them, while STATE_ENDED or a pause
                // releases them.
                if(playWhenReady && playbackState != com.google.android.exoplayer2.Player.STATE_ENDED) {
                    setWakeLockHeld(true);
                    // Only radio mode streams over the network, so local playback does not take
                    // the Wi-Fi lock.
                    if (radioMode)
                        setWifiLockHeld(true);
                    if (keepScreenOn && CompassUnresponsiveUsefulness.playerView != null)
                        CompassUnresponsiveUsefulness.playerView.setKeepScreenOn(true);
                }
                else{
                    setWakeLockHeld(false);
                    setWifiLockHeld(false);
                    // Drops foreground status but keeps the notification, so the system may stop
                    // the service while paused.
                    ScannerThereforePresperBerryFully.this.stopForeground(false);
                    if (CompassUnresponsiveUsefulness.playerView != null) {
                        CompassUnresponsiveUsefulness.playerView.setKeepScreenOn(false);
                    }
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Any playback error stops playback and hides the player UI. The failing source
                // stays prepared.
                player.setPlayWhenReady(false);
                CompassUnresponsiveUsefulness.hidePlayerView();
            }



            @Override
            public void onPositionDiscontinuity(int reason) {

                // Window changes caused by auto-advance, seeks or queue navigation all arrive
                // here, and this is the only place currentIndex follows the player.
                int newIndex = player.getCurrentWindowIndex();
                if (newIndex != currentIndex)
                {
                    currentIndex = newIndex;
                    if (CompassUnresponsiveUsefulness.titleText != null) {
                        try {
                            CompassUnresponsiveUsefulness.titleText.setText(playlist.get(currentIndex).title);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Example: with 5 entries, reaching index 3 triggers a fetch so that two
                    // tracks again follow the current one.
                    if (radioMode && currentIndex >= playlist.size() - 2)
                        fetchRelatedTracks();
                }
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

            }

            @Override
            public void onSeekProcessed() {

            }

        });

        // The session must be active and its token handed to the notification before the connector
        // links it to the player.
        mediaSession = new MediaSessionCompat(this, StringResources.getString(this, R.string.CrayCouldWholeCenturies));
        mediaSession.setActive(true);

        notificationManager.setMediaSessionToken(mediaSession.getSessionToken());
        mediaSessionConnector = new MediaSessionConnector(mediaSession);

        // Lets media controllers list and skip between playlist entries, described by window
        // index.
        mediaSessionConnector.setQueueNavigator(new TimelineQueueNavigator(mediaSession) {
            @Override
            public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
                return buildMediaDescription(ScannerThereforePresperBerryFully.this, windowIndex);
            }
        });

        mediaSessionConnector.setPlayer(player);
        notificationManager.setPlayer(player);
    }

    @Override
    public void onDestroy() {
        // Releases the locks before the player. It then nulls the static references so that a
        // later onCreate builds everything fresh.
        super.onDestroy();
        setWakeLockHeld(false);
        setWifiLockHeld(false);
        if (player != null)
        {
            try {
                player.stop();
                player.release();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        if (playlistSource != null)
            playlistSource = null;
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
                unregisterReceiver(noisyReceiver);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        CompassUnresponsiveUsefulness.hidePlayerView();
    }

    /**
     * Marks the request now in flight. Its worker thread notices at its next check and stops
     * without starting playback.
     */
    static void cancelCurrentRequest() {
        cancelledRequests.add(requestId);
    }

    /**
     * Video playback of a local list queues only the first entry's videoPath. Nothing plays if
     * that path is null or its file is missing.
     */
    void startPlaylist() {
        requestId++;
        currentIndex = 0;
        keepScreenOn = true;
        playlistSource = new ConcatenatingMediaSource();
        if (playlist == null)
            return;
        {
            SerializableEvent event = playlist.get(0);

            if (event.videoPath != null) {
                Uri uri = null;

                // Same rule as loadEmbeddedArt: prefixed strings are parsed as Uris, and other
                // strings must name an existing file.
                if (event.videoPath.startsWith(StringResources.getString(this,R.string.SwitchingNavigationNeverVacuum)))
                    uri = Uri.parse(event.videoPath);
                else {
                    File file = new File(event.videoPath);
                    if (file.exists())
                        uri = SoftwareIslandMotoyoshiSagePractically.getFileUri(this,file);
                }

                if (uri != null) {
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, StringResources.getString(this,R.string.app_name)));
                    // Constant-bitrate seeking lets files without a seek index still be seeked by
                    // estimated byte position.
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(uri);
                    playlistSource.addMediaSource(mediaSource);
                    player.prepare(playlistSource);
                    player.setPlayWhenReady(true);
                }
            }
        }
    }

    /**
     * index is a playlist position. Entries with a null or missing audioPath add no window and
     * leave the playlist, so index is mapped to its window and positions keep matching windows.
     */
    void playPlaylistAt(int index)
    {
        // Bumping the id makes radio worker threads still running drop their results instead of
        // adding to this new source.
        requestId++;
        keepScreenOn = false;
        playlistSource = new ConcatenatingMediaSource();
        if (playlist == null)
            return;
        // Collects the entries that really got a media source, so the playlist can be rebuilt to
        // match the windows one to one.
        ArrayList<SerializableEvent> added = new ArrayList<>();
        int position = 0;
        int window = index;
        for (SerializableEvent event : playlist) {
            // The test reads position before the increment. Example: for entries A, B with null
            // audioPath, and C, with index 2, C is reached with added holding one entry, so window
            // is 1. With index 1, B is dropped and window 1 lands on C.
            if (position++ == index)
                window = added.size();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, StringResources.getString(this,R.string.app_name)));
            if (event.audioPath != null) {
                Uri uri = null;
                if (event.audioPath.startsWith(StringResources.getString(this,R.string.SwitchingNavigationNeverVacuum)))
                    uri = Uri.parse(event.audioPath);
                else {
                    File file = new File(event.audioPath);
                    if (file.exists())
                        uri = SoftwareIslandMotoyoshiSagePractically.getFileUri(this,file);
                }

                if (uri != null) {
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(uri);
                    playlistSource.addMediaSource(mediaSource);
                    added.add(event);
                }
            }
        }
        // Rewrites the shared list in place, so other holders of the same list see the filtered
        // entries.
        playlist.clear();
        playlist.addAll(added);
        player.prepare(playlistSource);
        // If index is past the end, window keeps its initial value of index.
        player.seekTo(window, 0L);
        player.setPlayWhenReady(true);
        // Set here directly, because the seek may land on the same window number as before and
        // then would not move currentIndex through onPositionDiscontinuity.
        currentIndex = window;
    }

    /**
     * Plays the first playlist entry as a stream on a worker thread, then starts related-track
     * fetching to fill the queue.
     */
    void startRadio()
    {
        setWifiLockHeld(true);
        requestId++;
        keepScreenOn = false;
        playlistSource = new ConcatenatingMediaSource();
        currentIndex = 0;
        if (playlist == null)
            return;
        final SerializableEvent event = playlist.get(0);
        // Recording the seed track keeps fetchRelatedTracks from queueing it again.
        playedIds.add(event.id);
        // The local copy shadows the static field. Comparing the two later tells whether a newer
        // start has replaced this request.
        final int requestId = ScannerThereforePresperBerryFully.requestId;
        new Thread()
        {
            @Override
            public void run() {
                try {
                    // Each data source sends a request property whose value is this entry's
                    // resolvedUrl, read when a source is created and not when the factory is
                    // built.
                    HttpDataSource.BaseFactory dataSourceFactory = new HttpDataSource.BaseFactory() {
                        @Override
                        protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties requestProperties) {
                            HttpDataSource dataSource = new DefaultHttpDataSource(StringResources.getString(ScannerThereforePresperBerryFully.this,R.string.RadiofrequencySolarisChanged));
                            dataSource.setRequestProperty(StringResources.getString(ScannerThereforePresperBerryFully.this,R.string.WizardAbacusIet), event.resolvedUrl);
                            return dataSource;
                        }
                    };

                    // Checked both before and after the slow resolve step, since a new request or
                    // a cancel can arrive at either point.
                    if(requestId != ScannerThereforePresperBerryFully.requestId)
                        return;
                    else if(cancelledRequests.contains(requestId))
                    {
                        cancelledRequests.remove(Integer.valueOf(requestId));
                        setWifiLockHeld(false);
                        return;
                    }
                    ProgressiveMediaSource mediaSource = null;
                    // With the data saver setting the entry's directUrl is used as it is.
                    // Otherwise the URL is resolved first, with 3 passed to resolve, and the
                    // stream is taken from resolvedUrl.
                    if (PreferenceStore.get(ScannerThereforePresperBerryFully.this).dataSaver)
                        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(event.directUrl));
                    else {
                        TrackUrlResolver resolver = new TrackUrlResolver(event, ScannerThereforePresperBerryFully.this,true);
                        if (resolver.resolve(3))
                            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(event.resolvedUrl));
                    }
                    if(requestId != ScannerThereforePresperBerryFully.requestId)
                        return;
                    else if(cancelledRequests.contains(requestId))
                    {
                        cancelledRequests.remove(Integer.valueOf(requestId));
                        setWifiLockHeld(false);
                        return;
                    }


                    // A failed resolve leaves mediaSource null. The Wi-Fi lock is then released
                    // and nothing plays.
                    if (mediaSource != null && playlistSource != null) {
                        playlistSource.addMediaSource(mediaSource);
                        // Preparing and playing run on the main thread, and a successful start
                        // clears every pending cancel mark.
                        mainHandler.post(()->{
                            try {
                                player.prepare(playlistSource);
                                player.setPlayWhenReady(true);
                                cancelledRequests.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        // Called from the worker thread. fetchRelatedTracks only starts another
                        // thread and returns at once.
                        fetchRelatedTracks();
                    }
                    else
                        setWifiLockHeld(false);
                }
                catch (Exception | Error e)
                {
                    e.printStackTrace();
                    // On any failure an intent carrying the code 15 and the failing event is
                    // handed to the helper, and the player is reset on the main thread.
                    Intent intent = new Intent(StringResources.getString(ScannerThereforePresperBerryFully.this, R.string.MalmstadtMinistryNuclear));
                    intent.putExtra(StringResources.getString(ScannerThereforePresperBerryFully.this,R.string.SemiconductorsFerrantiInterpreter),15);
                    intent.putExtra(StringResources.getString(ScannerThereforePresperBerryFully.this,R.string.FingersChemicalInstantNounActivate), event);
                    androidx.i.a.a.a(ScannerThereforePresperBerryFully.this).a(intent);
                    mainHandler.post(() ->{
                        player.stop(true);
                    });
                }
            }
        }.start();
    }

    /**
     * Video form of startRadio: it resolves the entry's mediaUrl with the configured timeouts and
     * does not fetch related tracks.
     */
    void startVideoRadio()
    {
        setWifiLockHeld(true);
        requestId++;
        keepScreenOn = true;
        playlistSource = new ConcatenatingMediaSource();
        currentIndex = 0;
        if (playlist == null)
            return;
        final SerializableEvent event = playlist.get(0);
        final int requestId = ScannerThereforePresperBerryFully.requestId;
        playedIds.add(playlist.get(0).id);
        // Resets the player first so the previous stream stops while the new one resolves.
        // playWhenReady is already true when the source arrives.
        player.stop(true);
        player.setPlayWhenReady(true);
        new Thread()
        {
            @Override
            public void run() {
                try {

                    // The false flag and resolveWithTimeouts differ from the audio radio path,
                    // which uses resolve(3).
                    TrackUrlResolver resolver = new TrackUrlResolver(event, ScannerThereforePresperBerryFully.this, false);
                    if (resolver.resolveWithTimeouts(3, ConnectionSettings.getConnectTimeout(ScannerThereforePresperBerryFully.this), ConnectionSettings.getReadTimeout(ScannerThereforePresperBerryFully.this))) {
                        HttpDataSource.BaseFactory dataSourceFactory = new HttpDataSource.BaseFactory() {
                            @Override
                            protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties requestProperties) {
                                HttpDataSource dataSource = new DefaultHttpDataSource(StringResources.getString(ScannerThereforePresperBerryFully.this,R.string.RadiofrequencySolarisChanged));
                                dataSource.setRequestProperty(StringResources.getString(ScannerThereforePresperBerryFully.this,R.string.WizardAbacusIet), event.mediaUrl);
                                return dataSource;
                            }
                        };

                        if(requestId != ScannerThereforePresperBerryFully.requestId)
                            return;
                        else if(cancelledRequests.contains(requestId))
                        {
                            cancelledRequests.remove(Integer.valueOf(requestId));
                            setWifiLockHeld(false);
                            return;
                        }
                        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(event.mediaUrl));
                        if(requestId != ScannerThereforePresperBerryFully.requestId)
                            return;
                        else if(cancelledRequests.contains(requestId))
                        {
                            cancelledRequests.remove(Integer.valueOf(requestId));
                            setWifiLockHeld(false);
                            return;
                        }

                        playlistSource.addMediaSource(mediaSource);
                    }
                    // This check runs even when resolving failed. An unresolved request still
                    // prepares the empty source when it has not been superseded.
                    if(requestId != ScannerThereforePresperBerryFully.requestId)
                        return;
                    else if(cancelledRequests.contains(requestId))
                    {
                        cancelledRequests.remove(Integer.valueOf(requestId));
                        setWifiLockHeld(false);
                        return;
                    }
                    mainHandler.post(()->{
                        player.prepare(playlistSource);
                        player.setPlayWhenReady(true);
                        cancelledRequests.clear();
                    });
                }
                catch (Exception | Error e)
                {
                    e.printStackTrace();
                    Intent intent = new Intent(StringResources.getString(ScannerThereforePresperBerryFully.this, R.string.MalmstadtMinistryNuclear));
                    // Code 16 here against 15 in startRadio tells the two failure paths apart.
                    intent.putExtra(StringResources.getString(ScannerThereforePresperBerryFully.this,R.string.SemiconductorsFerrantiInterpreter),16);
                    intent.putExtra(StringResources.getString(ScannerThereforePresperBerryFully.this,R.string.FingersChemicalInstantNounActivate), event);
                    androidx.i.a.a.a(ScannerThereforePresperBerryFully.this).a(intent);
                    mainHandler.post(()->{
                        player.stop(true);
                    });
                }
            }
        }.start();
    }

    /**
     * Each guard makes a call harmless when fetching is off, already running, or has nothing to
     * extend. That lets onPositionDiscontinuity and startRadio call it freely.
     */
    void fetchRelatedTracks()
    {
        if (PreferenceStore.get(this).dataSaver)
            return;
        if (fetchingRelated)
            return;
        if (!radioMode)
            return;
        if (playlistSource == null)
            return;
        if (playlist == null)
            return;
        // Top up the radio queue so that two tracks follow the current one
        final int[] remaining = { 2 - (playlist.size() - 1 - currentIndex) };
        Thread thread = new Thread(){
            @Override
            public void run() {
                // Stops early once any start method bumps requestId, so tracks from an old radio
                // session never reach a new queue.
                int startId = requestId;
                fetchingRelated = true;
                try {
                    while (remaining[0] > 0 && startId == requestId) {
                        // Each round extends from the last playlist entry, so each added track
                        // becomes the seed for the next round.
                        SerializableEvent event = playlist.get(playlist.size() - 1);

                        k_2 service = ExtractorProvider.getService(0);
                        org.schabi.newpipe.extractor.j.c info = service.c(event.url);
                        info.b();

                        org.schabi.newpipe.extractor.j.d relatedStreams = (org.schabi.newpipe.extractor.j.d) info.r().d().get(0);
                        if(relatedStreams == null)
                            return;

                        info = service.c(relatedStreams.c());
                        info.b();

                        String title = info.d();

                        int attempts = 0;
                        // attempts runs from 1 to 4, so at most four later candidates are tried.
                        // If all of them were played already, the last one is queued anyway.
                        while (playedIds.contains(title) && attempts <= 3 && startId == requestId) {
                            attempts++;
                            relatedStreams = (org.schabi.newpipe.extractor.j.d) info.r().d().get(attempts);
                            if(relatedStreams == null)
                                return;
                            info = service.c(relatedStreams.c());
                            info.b();

                            title = info.d();
                        }

                        // Built from the same value that was checked against playedIds. That value
                        // is then added to playedIds below once the track resolves.
                        SerializableEvent nextEvent = new SerializableEvent(info.d());
                        nextEvent.thumbnailUrl = info.n();
                        nextEvent.title = info.e();
                        nextEvent.url = StringResources.getString(ScannerThereforePresperBerryFully.this,R.string.StylizedHoldingSmartwatch) + nextEvent.id;

                        boolean resolved = false;
                        try {
                            // A resolve failure only skips this candidate, and the loop still
                            // counts it against remaining.
                            resolved = new TrackUrlResolver(nextEvent, ScannerThereforePresperBerryFully.this,true).resolve(3);
                        }
                        catch (ResolveException e) {
                            e.printStackTrace();
                        }
                        if (resolved) {
                            playedIds.add(title);

                            final SerializableEvent event1 = nextEvent;
                            HttpDataSource.BaseFactory dataSourceFactory = new HttpDataSource.BaseFactory() {
                                @Override
                                protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties requestProperties) {
                                    HttpDataSource dataSource = new DefaultHttpDataSource(StringResources.getString(ScannerThereforePresperBerryFully.this,R.string.RadiofrequencySolarisChanged));
                                    dataSource.setRequestProperty(StringResources.getString(ScannerThereforePresperBerryFully.this,R.string.WizardAbacusIet), event1.resolvedUrl);
                                    return dataSource;
                                }
                            };

                            try {
                                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(event1.resolvedUrl));
                                // Re-checks before adding, since onDestroy may have nulled
                                // playlistSource or a new request may have replaced it during the
                                // network work.
                                if(startId != requestId)
                                    return;
                                else if(playlistSource == null)
                                    return;
                                // The source and the playlist grow together, so window indexes
                                // keep matching playlist positions.
                                playlistSource.addMediaSource(mediaSource);
                                playlist.add(event1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // remaining drops after every attempt, so a resolve that keeps failing
                        // does not repeat the lookup from the same last playlist entry forever.
                        remaining[0]--;
                    }
                }
                catch (Exception | Error e)
                {
                    e.printStackTrace();
                }
                finally {
                    fetchingRelated = false;
                }


            }
        };
        // Claims the flag under the class lock before the thread starts, so two near-simultaneous
        // callers cannot both start a fetch. The flag is cleared again in the thread's finally
        // block.
        synchronized (ScannerThereforePresperBerryFully.class) {
            if (fetchingRelated)
                return;
            fetchingRelated = true;
        }
        thread.start();
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system redelivers a null intent only for sticky restarts, and there is nothing to
        // start then.
        if(intent == null) return super.onStartCommand(null, flags, startId);
        // The action string is read from the extra named by the resource key and compared with
        // ACTION_PLAY or ACTION_PLAY_VIDEO. Any other value does nothing.
        if (intent.getStringExtra(StringResources.getString(this,R.string.SemiconductorsFerrantiInterpreter)).equals(ACTION_PLAY))
        {
            if (!radioMode) {
                player.setPlayWhenReady(false);
                // The index extra defaults to 0, and playPlaylistAt maps it to the matching player
                // window.
                playPlaylistAt(intent.getIntExtra(StringResources.getString(this,R.string.LocationAncientHome), 0));
                notificationManager.setPlayer(player);
                CompassUnresponsiveUsefulness.switchPlayerView(false);
            }
            else {
                player.setPlayWhenReady(false);
                // Each radio start begins with an empty played list, so tracks from an earlier
                // session may be queued again.
                playedIds = new ArrayList<String>();
                startRadio();
                notificationManager.setPlayer(player);
                CompassUnresponsiveUsefulness.switchPlayerView(false);
            }
        } else if (intent.getStringExtra(StringResources.getString(this,R.string.SemiconductorsFerrantiInterpreter)).equals(ACTION_PLAY_VIDEO))
        {
            if (!radioMode) {
                player.setPlayWhenReady(false);
                // Video playback detaches the player from the notification, and the player view is
                // switched to its video form.
                notificationManager.setPlayer(null);
                startPlaylist();
                CompassUnresponsiveUsefulness.switchPlayerView(true);
            } else {
                player.setPlayWhenReady(false);
                playedIds = new ArrayList<String>();
                notificationManager.setPlayer(null);
                startVideoRadio();
                CompassUnresponsiveUsefulness.switchPlayerView(true);
            }
        }


        // The service is not recreated after the system kills it, so no null-intent restart
        // reaches the start paths.
        return START_NOT_STICKY;
    }

    /**
     * Generic erasure turns the cast into a no-op, so any Throwable, checked ones included,
     * escapes without being declared. The RuntimeException return type only lets callers write
     * throw rethrow(th) so the compiler sees the method end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
