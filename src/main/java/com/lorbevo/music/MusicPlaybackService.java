package com.lorbevo.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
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
import android.provider.MediaStore;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.InfoItemsCollector;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.stream.StreamExtractor;

public class MusicPlaybackService extends Service implements AudioManager.OnAudioFocusChangeListener {

    // Intent actions
    static final String ACTION_PLAY
            = new String(new char[]{'P', 'L', 'A', 'Y'});
    static final String ACTION_PLAY_VIDEO
            = new String(new char[]{'P', 'L', 'A', 'Y', 'V', 'I', 'D', 'E', 'O'});

    // This handler is used to perform some actions on the main thread
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Whether the service is currently in the foreground state.
    private static boolean isForeground = false;

    // Different callbacks and other objects used by different methods in the service
    private static NoisyAudioReceiver noisyReceiver = null;
    private static PowerManager.WakeLock wakeLock;
    private static WifiManager.WifiLock wifiLock;
    public static PlayerNotificationManager notificationManager;
    public static MediaSessionCompat mediaSession;
    public static MediaSessionConnector mediaSessionConnector;
    public static ArrayList<TrackItem>
            playlist;
    public static ArrayList<String> playedIds;
    public static boolean isPlaylistMode = false;
    public static int currentIndex = -1;
    public static ExoPlayer player;
    public static ConcatenatingMediaSource playlistSource;
    public static boolean ignoreNextDiscontinuity = false;
    // Load-window generation counter.
    // Incremented whenever a new playback context is started (playFromIndex, playPlaylist,
    // playFromVideoList, playVideoFile). Background threads capture their generation
    // and abort if it changes, preventing concurrent loading windows from corrupting
    // playlistSource with stale tracks.
    private static volatile int generation = -1;

    // Playback generations that were cancelled before their media sources could be
    // loaded into the player. Background threads check it for their captured generation
    // and skip the load if it is present.
    public static ArrayList<Integer> cancelledGenerations = new ArrayList<>();

    // True when the currently-loaded media source is a video (not audio-only).
    // Used to decide whether to broadcast the playing state.
    public static boolean isVideoPlayback = false;

    // True while a background thread is actively appending lookahead tracks.
    // Prevents concurrent loadMoreTracks() calls from piling up when the user
    // navigates repeatedly in quick succession near the end of the playlist.
    private static volatile boolean loadingNext = false;
    // Set on a transient audio focus loss to whether playback was running,
    // so onAudioFocusChange(AUDIOFOCUS_GAIN) knows to resume.
    private boolean resumeOnFocusGain = false;
    private boolean audioFocusGranted = false;
    private boolean requestAudioFocus2() {
        // Once granted, later calls return true without asking AudioManager again, until focus
        // is lost permanently.
        if (audioFocusGranted) return true;
        AudioManager am = (AudioManager) AppUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
        int res = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusGranted = true;
        }
        return audioFocusGranted;
    }

    /**
     * Broadcasts a play/pause state update locally.
     *
     * @param context The {@link Context} to broadcast from.
     * @param isPlaying {@code true} if the player is currently playing, {@code false} otherwise.
     */
    static void broadcastPlayState(Context context, boolean isPlaying) {
        // All three broadcasts share one action and are told apart by the code extra: 100 play
        // state, 101 title, 102 status. The play failures use 15 and 16.
        Intent intent = new Intent(ResourceStrings.get(context, 2131951691));
        intent.putExtra(ResourceStrings.get(context, 2131952314), isPlaying);
        intent.putExtra(ResourceStrings.get(context, 2131951937), 100);
        LocalBroadcastManager.b(context)
                .d(intent);
    }

    /**
     * Broadcasts the title of the currently playing track locally.
     *
     * @param context The {@link Context} to broadcast from.
     * @param title The title of the currently playing track.
     */
    static void broadcastTitle(Context context, String title) {
        Intent intent = new Intent(ResourceStrings.get(context, 2131951691));
        intent.putExtra(ResourceStrings.get(context, 2131952314), title);
        intent.putExtra(ResourceStrings.get(context, 2131951937), 101);
        LocalBroadcastManager.b(context)
                .d(intent);
    }

    /**
     * Broadcasts a service status update locally.
     *
     * @param context The {@link Context} to broadcast from.
     * @param isPlaying {@code true} if the player is currently playing, {@code false} otherwise.
     * @param isKill second status flag sent along with the play state.
     */
    static void broadcastStatus(Context context, boolean isPlaying, boolean isKill) {
        Intent intent = new Intent(ResourceStrings.get(context, 2131951691));
        intent.putExtra(ResourceStrings.get(context, 2131952314), isPlaying);
        intent.putExtra(ResourceStrings.get(context, 2131952484), isKill);
        intent.putExtra(ResourceStrings.get(context, 2131951937), 102);
        LocalBroadcastManager.b(context)
                .d(intent);
    }

    private void setWakeLockHeld(boolean held) {
        // The locks are created in onCreate, so calls made before that do nothing.
        if (wakeLock == null) return;
        if (held) {
            // Wake locks are reference-counted by default, so the isHeld checks keep one acquire
            // per release and avoid releasing a lock that isn't held, which throws.
            if (!wakeLock.isHeld()) wakeLock.acquire();
        } else {
            if (wakeLock.isHeld()) wakeLock.release();
        }
    }

    private void setWifiLockHeld(boolean held) {
        if (wifiLock == null) return;
        if (held) {
            // Wifi locks are also reference-counted by default, so the same isHeld guards apply.
            if (!wifiLock.isHeld()) wifiLock.acquire();
        } else {
            if (wifiLock.isHeld()) wifiLock.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                MusicPlaybackService.class.getSimpleName());

        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,
                MusicPlaybackService.class.getSimpleName());

        // Create the notification channel
        createNotificationChannel();

        // Set the MediaDescriptionAdapter to load the title and art on the
        // playback notification
        PlayerNotificationManager.MediaDescriptionAdapter mediaDescriptionAdapter =
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    // Load the art to be displayed on the notification
                    @Override
                    public Bitmap d(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        try {
                            // In playlist mode the art is fetched on a new thread, because
                            // Picasso's get() blocks on the network. The bitmap is delivered
                            // through the callback, and null is returned meanwhile.
                            if (isPlaylistMode) {
                                // First, we check that the current index is inside the playlist
                                // to avoid index errors
                                Thread th = new Thread() {
                                    @Override
                                    public void run() {
                                        String url = null;
                                        Bitmap bmp = null;
                                        try {
                                            // currentIndex can change between scheduling and
                                            // running, so the range is checked inside the thread.
                                            if (currentIndex >= 0 && currentIndex <= playlist.size() - 1) {
                                                TrackItem v = playlist.get(currentIndex);

                                                if (v != null) {
                                                    url = v.thumbnailLink;

                                                    if (StringUtils.h(url)) {
                                                        bmp = Picasso.get()
                                                                .load(url)
                                                                .get();
                                                        callback.a(bmp);
                                                    }
                                                }
                                            }
                                        } catch (Exception | Error e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                th.start();
                            } else {
                                // Uses the player's current item rather than currentIndex. Falls
                                // back to the video file when there is no audio path.
                                String path = playlist.get(player.getCurrentMediaItemIndex())
                                        .filePath;

                                if (path == null) {
                                    path = playlist.get(player.getCurrentMediaItemIndex()).filePathVideo;
                                }

                                String finalPath = path;

                                new Thread(() -> deliverEmbeddedArt(callback, finalPath)).start();
                            }
                        } catch (Exception ignored) {
                        }
                        // No bitmap is returned directly; art only arrives through the callback.
                        return null;
                    }

                    @Override
                    public CharSequence e(Player player) {
                        return PlayerNotificationManager.MediaDescriptionAdapter.super.e(player);
                    }

                    @Override
                    public String c(Player player) {
                        return null;
                    }

                    @Override
                    public PendingIntent a(Player player) {
                        return null;
                    }

                    // Title of the current track, or the default title if there is none
                    @Override
                    public String b(Player player) {
                        TrackItem musicFile = null;
                        String title = null;
                        String buildTitle;

                        try {
                            // An out-of-range index or a null playlist lands in the catch, and the
                            // default title is shown.
                            musicFile = playlist.get(currentIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (musicFile == null) {
                            title = AppState.defaultTitle;
                        } else {
                            title = musicFile.title;
                        }

                        buildTitle = title;
                        return buildTitle;
                    }
                };

        PlayerNotificationManager.NotificationListener notificationListener
                = new PlayerNotificationManager.NotificationListener() {
            @Override
            public void a(int notificationId, Notification notification, boolean ongoing) {
                // The manager reports ongoing when playback is active, and the service goes
                // foreground only once per transition.
                if (ongoing && !isForeground()) {
                    // Move the service to the foreground state.
                    try {
                        // From API 29 the foreground service type must be given and must match the
                        // one declared for the service.
                        if (Build.VERSION.SDK_INT >= 29) {
                            startForeground(notificationId, notification,
                                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                        } else {
                            startForeground(notificationId, notification);
                        }
                        setForeground(true);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                } else if (!ongoing && isForeground()) {
                    // Leave the foreground state.
                    setForeground(false);
                    // stopForeground(false) keeps the notification visible. It is skipped while
                    // playback is waiting to resume after a transient focus loss.
                    if (!shouldResumeOnFocus(MusicPlaybackService.this)) {
                        stopForeground(false);
                    }
                }
            }

            @Override
            public void b(int notificationId, boolean dismissedByUser) {
                PlayerNotificationManager.NotificationListener.super.b(notificationId,
                        dismissedByUser);
            }
        };

        // Creating the notification
        notificationManager = new PlayerNotificationManager.Builder(AppUtils.getContext(), 900,
                ResourceStrings.get(this, 2131952044))
                .b(mediaDescriptionAdapter)
                .c(notificationListener)
                .a();

        // Configure the notification actions
        notificationManager.x(true);
        notificationManager.y(false);
        notificationManager.z(false);
        notificationManager.v(false);
        notificationManager.w(false);

        // Initialize the playlist source
        playlistSource = new ConcatenatingMediaSource();

        // Create the audio player
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        player = new ExoPlayer.Builder(this).m(trackSelector).f();

        // Pause the player when audio becomes noisy
        noisyReceiver = new NoisyAudioReceiver(player);
        registerReceiver(noisyReceiver,
                new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        // Attach the listener to control the wake lock
        player.s(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
                if (ignoreNextDiscontinuity) {
                    ignoreNextDiscontinuity = false;
                    return;
                }
                // The player's window index is taken as the playlist index, which assumes both
                // lists stay in the same order.
                int index = player.getCurrentMediaItemIndex();

                // A discontinuity inside the same item, such as a seek, does not count as a track
                // change.
                if (index == currentIndex) {
                    // We're still on the same track, do nothing
                    return;
                }

                currentIndex = index;

                // Broadcast the new title
                try {
                    broadcastTitle(MusicPlaybackService.this, playlist.get(currentIndex).title);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example: with 5 tracks, reaching index 3 leaves one track after it, so one more
                // is requested.
                if (isPlaylistMode && currentIndex >= playlist.size() - 2) {
                    loadMoreTracks();
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // The locks are held only while playback is requested and not finished. The wifi
                // lock is only needed in playlist mode, which streams.
                if (player.getPlayWhenReady() && playbackState != Player.STATE_ENDED) {
                    // Keep the device and the network awake while playing
                    setWakeLock(MusicPlaybackService.this, true);

                    if (isPlaylistMode) {
                        setWifiLock(MusicPlaybackService.this, true);
                    }

                    if (isVideoPlayback) {
                        broadcastPlayState(MusicPlaybackService.this, true);
                    }

                } else {
                    setWakeLock(MusicPlaybackService.this, false);
                    setWifiLock(MusicPlaybackService.this, false);
                    // false keeps the notification on screen after pause or end.
                    stopForeground(false);

                    broadcastPlayState(MusicPlaybackService.this, false);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
                // A playback error pauses instead of advancing, and listeners are told playback
                // stopped.
                player.setPlayWhenReady(false);

                broadcastStatus(MusicPlaybackService.this, false, false);
            }
        });

        // Initialize the media session
        mediaSession = new MediaSessionCompat(getApplicationContext(),
                ResourceStrings.get(getApplicationContext(), 2131951707));
        mediaSession.f(true);

        // Link notification and media session
        notificationManager.t(mediaSession.c());
        mediaSessionConnector = new MediaSessionConnector(mediaSession);

        // Set a MediaMetadata provider
        mediaSessionConnector.K(new TimelineQueueNavigator(mediaSession) {
            @Override
            public MediaDescriptionCompat i(Player player, int windowIndex) {
                // Gives information about the MediaDescription to be used
                return buildMediaDescription(MusicPlaybackService.this, windowIndex);
            }
        });
        mediaSessionConnector.J(player);
        notificationManager.u(player);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioManager am = (AudioManager) AppUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(this);
        audioFocusGranted = false;
        // Release the wake lock provider
        setWakeLockHeld(false);
        // Release the wifi lock provider
        setWifiLockHeld(false);

        // Release the player
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Release the playlistSource
        if (playlistSource != null) {
            // Later static calls see null. loadMoreTracks returns early when playlistSource or
            // playlist is null.
            playlistSource = null;
        }

        // Empty the playlist
        if (playlist != null) {
            playlist = null;
        }

        // Release the media session
        if (mediaSession != null) {
            mediaSession.e();
        }

        // Destroy the media connector
        if (mediaSessionConnector != null) {
            mediaSessionConnector = null;
        }

        // Disable notifications
        if (notificationManager != null) {
            // Detaches the player from the notification, which removes it.
            notificationManager.u(null);
        }

        // Unregister the noisy audio receiver
        if (noisyReceiver != null) {
            try {
                unregisterReceiver(noisyReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Report the service is dead
        broadcastStatus(this, false, false);
    }

    // This method is the one that gives instructions to the started service
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no playback and returns the default result.
        if (intent == null) return super.onStartCommand(null, flags, startId);

        if (Objects.equals(intent.getStringExtra(ResourceStrings.get(this, 2131951937)),
                ACTION_PLAY)) {
            // The service enters the foreground with a minimal notification before any playback
            // work starts.
            if (Build.VERSION.SDK_INT >= 29) {
                startForeground(900, buildNotification(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(900, buildNotification());
            }

            if (!isPlaylistMode) {
                player.setPlayWhenReady(false);

                // Without the extra, playback starts at index 0.
                playFromIndex(intent.getIntExtra(ResourceStrings.get(this, 2131951953), 0));
                notificationManager.u(player);

                broadcastStatus(this, true, false);
            } else {
                player.setPlayWhenReady(false);

                // A fresh playedIds per playlist session; playPlaylist adds to it straight away,
                // so it must not be null.
                playedIds = new ArrayList<>();
                playPlaylist();
                notificationManager.u(player);

                broadcastStatus(this, true, false);
            }
        } else if (Objects.equals(intent.getStringExtra(ResourceStrings.get(this, 2131951937)),
                ACTION_PLAY_VIDEO)) {
            if (Build.VERSION.SDK_INT >= 29) {
                startForeground(900, buildNotification(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(900, buildNotification());
            }

            if (!isPlaylistMode) {
                player.setPlayWhenReady(false);
                notificationManager.u(player);

                playVideoFile();
                broadcastStatus(this, true, true);
            } else {
                player.setPlayWhenReady(false);

                // playFromVideoList adds to playedIds, so it is created first.
                playedIds = new ArrayList<>();
                notificationManager.u(player);

                playFromVideoList();
            }
        }
        // After the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    // Foreground notification
    private Notification buildNotification() {
        // The channel id must be the same resource used in createNotificationChannel and in the
        // PlayerNotificationManager builder.
        return new NotificationCompat.Builder(this, ResourceStrings.get(this, 2131952044))
                .y(R.drawable.logo)
                .z(new androidx.media.app.NotificationCompat.MediaStyle()
                        .i(mediaSession.c()))
                .c();
    }

    private void createNotificationChannel() {
        // Only run if the API level is Android Oreo or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = ResourceStrings.get(this, 2131952222);
            String description = ResourceStrings.get(this, 2131952587);
            // Low importance makes no sound for each track change.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(
                    ResourceStrings.get(this, 2131952044), name, importance);
            channel.setDescription(description);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableVibration(false);

            NotificationManager notificationManager = this.getSystemService(
                    NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    // Description of the current track for the media session
    public static MediaDescriptionCompat buildMediaDescription(Context context) {
        return buildMediaDescription(context, currentIndex);
    }

    // Description of the track at the given playlist index
    private static MediaDescriptionCompat buildMediaDescription(Context context, int index) {
        Bundle b;

        try {
            // Any failure, including an out-of-range index, yields an empty description rather
            // than an exception.
            TrackItem audio = playlist.get(index);
            b = new Bundle();

            if (isPlaylistMode) {
                // Streamed tracks use their channel title. Local files look up the artist in
                // MediaStore by file path.
                b.putString("android.media.metadata.ARTIST", audio.channelTitle);
            } else {
                // We try to obtain the name of the artist through the content resolver
                try (Cursor cursor = context.getContentResolver().query(
                        AppUtils.getAudioContentUri(true),
                        new String[]{MediaStore.Audio.Media.ARTIST},
                        MediaStore.Audio.Media.DATA
                                + ResourceStrings.get(context, 2131951923)
                                + ResourceStrings.get(context, 2131951877),
                        new String[]{audio.filePath},
                        null
                )) {
                    // Check if at least one result was returned for the track
                    if (cursor != null) {
                        // When MediaStore has no row for the file, the description is built
                        // without an artist.
                        if (cursor.moveToFirst()) {
                            String artist =
                                    cursor.getString(0);
                            b.putString("android.media.metadata.ARTIST", artist);
                        }
                    }
                }
            }

            return new MediaDescriptionCompat.Builder()
                    .f(audio.id)
                    .i(audio.title)
                    .c(b)
                    .a();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return new MediaDescriptionCompat.Builder()
                    .a();
        }
    }

    private static void deliverEmbeddedArt(PlayerNotificationManager.BitmapCallback callback,
                                           String path) {
        try {
            callback.a(loadEmbeddedArt(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Contains operations to load the art embedded on the file
    static Bitmap loadEmbeddedArt(String path) {
        if (path == null) {
            return null;
        }

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            // Paths with the content prefix must be opened through the resolver, and other paths
            // are opened as plain files.
            if (path.startsWith(
                    ResourceStrings.get(
                            AppUtils.getContext(),
                            2131951911))) {
                mmr.setDataSource(AppUtils.getContext(), Uri.parse(path));
            } else {
                mmr.setDataSource(path);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }

        // The picture is read before release. Without embedded art the result is null.
        byte[] art = mmr.getEmbeddedPicture();

        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (art != null) {
            // decodeByteArray returns null if the bytes cannot be decoded.
            return BitmapFactory.decodeByteArray(art, 0, art.length);
        } else {
            return null;
        }
    }

    /**
     * Resolves a playable URI for the given track item's file path.
     *
     * <p>Paths with the content prefix are parsed directly, other paths are used only if the
     * file exists on storage. Returns {@code null} if the track cannot be resolved.</p>
     *
     * @param item The track item to resolve.
     * @return A playable {@link Uri}, or {@code null} if no valid source was found.
     */
    private Uri resolveUri(TrackItem item) {
        Uri uri = null;
        // A track without filePath, or whose file is missing, yields null and is skipped by
        // callers.
        if (item.filePath != null) {
            if (item.filePath.startsWith(
                    ResourceStrings.get(
                            MusicPlaybackService.this,
                            2131951911)
            )) {
                uri = Uri.parse(item.filePath);
            } else {
                File f = new File(item.filePath);
                if (f.exists()) {
                    uri = AppUtils.getUriForFile(
                            this, f);
                }
            }
        }
        return uri;
    }

    /**
     * Requests audio focus, starts playback at the given index, and updates currentIndex.
     * Must be called on the main thread (mainHandler.post).
     */
    private void startPlayback(int index) {
        // Set before seekTo so the listener skips the discontinuity caused by this seek;
        // currentIndex is assigned directly at the end instead.
        ignoreNextDiscontinuity = true;
        requestAudioFocus2();
        player.a(playlistSource);
        player.prepare();
        player.seekTo(0, 0);
        player.setPlayWhenReady(true);
        currentIndex = index;
    }

    /**
     * Inserts already-resolved prepend/append track lists into playlistSource.
     * Must be called on the main thread (mainHandler.post).
     */
    private static void insertTracks(ArrayList<MediaSource> prependList,
                                     int playIndex,
                                     ArrayList<MediaSource> appendList) {
        try {
            // Earlier tracks go in at position 0, in front of the playing track, and later tracks
            // right after it, whether or not every earlier track resolved. If that insert throws,
            // the append list is retried at playIndex.
            playlistSource.N(0, prependList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            playlistSource.N(prependList.size() + 1, appendList);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                playlistSource.N(playIndex, appendList);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Resolves all non-playing track URIs one after another and populates {@code prependList}
     * and {@code appendList} with the corresponding MediaSources. When all URIs have been
     * resolved, posts a single {@link #insertTracks} call to the main handler.
     *
     * <p>Runs entirely on a background thread. Tracks whose URI cannot be resolved are skipped.</p>
     */
    private void appendTracks(int playIndex,
                              ArrayList<MediaSource> prependList,
                              ProgressiveMediaSource.Factory factory,
                              ArrayList<MediaSource> appendList) {
        // Runs off the main thread because resolveUri checks files on storage. Tracks that don't
        // resolve are left out of playlistSource and then taken out of playlist, so playlist
        // indices keep matching window indices.
        ArrayList<TrackItem> skipped = new ArrayList<>();
        for (int i = 0; i < playlist.size(); i++) {
            if (i == playIndex) {
                continue;
            }
            Uri uri = resolveUri(playlist.get(i));
            if (uri == null) {
                skipped.add(playlist.get(i));
                continue;
            }
            if (i < playIndex) {
                prependList.add(factory.b(MediaItem.c(uri)));
            } else {
                appendList.add(factory.b(MediaItem.c(uri)));
            }
        }
        // All resolved sources are handed over in one post, so playlistSource is only changed on
        // the main thread, in a single step.
        mainHandler.post(() -> {
            playlist.removeAll(skipped);
            currentIndex = prependList.size();
            insertTracks(prependList, playIndex, appendList);
        });
    }

    // Plays the local playlist starting at the given index. The selected track is queued
    // first; the remaining tracks are resolved on a background thread and inserted around it.
    void playFromIndex(int index) {
        // The generation is bumped before the null and URI checks, so an earlier session's
        // background thread sees the change even when this call returns early.
        generation++;
        isVideoPlayback = false;

    if (playlist == null) {
       return;
    }

        DefaultDataSource.Factory dataSourceFactory
                = new DefaultDataSource.Factory(this);

        ProgressiveMediaSource.Factory mediaSourceFactory
                = new ProgressiveMediaSource.Factory(
                dataSourceFactory, new DefaultExtractorsFactory().g(true));

        // index must be inside playlist; an out-of-range index throws here.
        Uri uri = resolveUri(playlist.get(index));
        if (uri == null) {
            return;
        }

        // Replaced before posting, because startPlayback reads the static playlistSource when it
        // runs.
        playlistSource = new ConcatenatingMediaSource();
        playlistSource.L(mediaSourceFactory.b(MediaItem.c(uri)));
        // Playback of the chosen track starts before the other tracks are resolved.
        mainHandler.post(() -> startPlayback(index));

        ArrayList<MediaSource> prependList = new ArrayList<>();
        ArrayList<MediaSource> appendList  = new ArrayList<>();

        new Thread(() -> appendTracks(index, prependList, mediaSourceFactory, appendList)).start();
    }

    // Playlist method. Contains necessary operations to play in a playlist
    void playPlaylist() {
        // Taken up front for streaming. It is released when this generation is found cancelled.
        setWifiLockHeld(true);
        generation++;
        isVideoPlayback = false;

        // Generate and save the playlist's resulting source
        playlistSource = new ConcatenatingMediaSource();

        currentIndex = 0;

        if (playlist == null) {
            return;
        }

        // We obtain the info needed to perform the request
        TrackItem playItem = playlist.get(0);
        playedIds.add(playItem.id);

        // Captured on the calling thread; the background thread compares it against the live
        // generation at each checkpoint.
        final int g = generation;
        new Thread() {
            @Override
            public void run() {
                try {
                    // Data source sending the stream link as a request property
                    HttpDataSource.BaseFactory dataBaseFactory = new HttpDataSource.BaseFactory() {
                        @Override
                        protected HttpDataSource b(HttpDataSource.RequestProperties defaultRequestProperties) {
                            HttpDataSource dataSource = new DefaultHttpDataSource.Factory()
                                    .b(ResourceStrings.get(MusicPlaybackService.this, 2131952483))
                                    .createDataSource();
                            // Each data source carries the track's stream link as a request
                            // property.
                            dataSource.setRequestProperty(
                                    ResourceStrings.get(MusicPlaybackService.this, 2131952264),
                                    playItem.directLinkToPreview);
                            return dataSource;
                        }
                    };

                    // Check immediately before the potentially-long resolution work.
                    if (g != getGeneration()) {
                        return;
                    }
                    // A cancellation is used up the first time it is seen. The wifi lock taken at
                    // the start of playPlaylist is released here, since no playback follows.
                    if (consumeCancellation(g)) {
                        setWifiLock(MusicPlaybackService.this, false);
                        return;
                    }

                    ProgressiveMediaSource mediaSource = null;
                    // Offline mode plays the stored file path without resolving a link. Otherwise
                    // the resolver fills directLinkToPreview first.
                    if (AppSettings.getInstance(MusicPlaybackService.this)
                            .offlineMode) {
                        mediaSource = new ProgressiveMediaSource.Factory(
                                dataBaseFactory,
                                new DefaultExtractorsFactory()
                                        .g(true)
                        ).b(
                                MediaItem.c(
                                        Uri.parse(playItem.filePath)
                                )
                        );
                    } else {
                        StreamLinkResolver dl = new StreamLinkResolver(
                                playItem,
                                MusicPlaybackService.this,
                                true
                        );
                        if (dl.resolveAudioLink()) {
                            mediaSource = new ProgressiveMediaSource.Factory(
                                    dataBaseFactory,
                                    new DefaultExtractorsFactory()
                                            .g(true)
                            ).b(
                                    MediaItem.c(
                                            Uri.parse(playItem.directLinkToPreview)
                                    )
                            );
                        }
                    }

                    // Check again before adding to the playlist to prevent
                    // loading stale tracks into a new session.
                    if (g != getGeneration()) {
                        return;
                    }
                    if (consumeCancellation(g)) {
                        setWifiLock(MusicPlaybackService.this, false);
                        return;
                    }

                    if (mediaSource != null) {
                        // Reads the static field once, so a concurrent reassignment cannot change
                        // the source between the null check and the add.
                        ConcatenatingMediaSource source = playlistSource;
                        if (source != null) {
                            source.L(mediaSource);

                            // Post info about the first track's play to the main handler
                            mainHandler.post(this::startPlayer);

                            // Append lookahead tracks beyond the first
                            loadMoreTracks();
                        }
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();

                    // Send info of play failure
                    Intent serviceIntent = new Intent(ResourceStrings.get(MusicPlaybackService.this, 2131951691));
                    serviceIntent.putExtra(
                            ResourceStrings.get(MusicPlaybackService.this, 2131951937),
                            15);
                    serviceIntent.putExtra(
                            ResourceStrings.get(MusicPlaybackService.this, 2131952160),
                            playItem);

                    LocalBroadcastManager.b(MusicPlaybackService.this)
                            .d(serviceIntent);

                    // Player calls must run on the main thread, so cleanup is posted.
                    mainHandler.post(this::stopPlayer);
                }
            }

            private void startPlayer() {
                try {
                    requestAudioFocus2();

                    // Set source and begin playback
                    player.a(playlistSource);
                    player.prepare();
                    player.setPlayWhenReady(true);

                    // Once a session reaches the player, every pending cancellation is dropped,
                    // including those of older generations.
                    synchronized (cancelledGenerations) {
                        cancelledGenerations.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            private void stopPlayer() {
                player.stop();
                player.c();
            }
        }.start();
    }

    // Marks the current generation as cancelled
    static void cancelCurrentGeneration() {
        // Records the generation as it is now. Background threads compare it with the generation
        // they captured and stop at their next check.
        synchronized (cancelledGenerations) {
            cancelledGenerations.add(generation);
        }
    }

    private static boolean consumeCancellation(int g) {
        synchronized (cancelledGenerations) {
            // Removes by value through Integer.valueOf; passing the int g would call
            // ArrayList.remove(int) and remove by position instead.
            return cancelledGenerations.remove(Integer.valueOf(g));
        }
    }

    private static void setLoadingNext(boolean value) {
        loadingNext = value;
    }

    private static boolean isForeground() {
        return isForeground;
    }

    private static void setForeground(boolean isForeground) {
        MusicPlaybackService.isForeground = isForeground;
    }

    private static boolean shouldResumeOnFocus(MusicPlaybackService service) {
        return service.resumeOnFocusGain;
    }

    private static void setWakeLock(MusicPlaybackService service, boolean held) {
        service.setWakeLockHeld(held);
    }

    private static void setWifiLock(MusicPlaybackService service, boolean held) {
        service.setWifiLockHeld(held);
    }

    private static int getGeneration() {
        return generation;
    }

    /**
     * Appends related tracks after the last loaded one until two tracks are queued after the
     * current one. No-op in offline mode, when auto queueing is disabled, while already loading,
     * outside playlist mode, or without a playlist.
     */
    void loadMoreTracks() {
       if (AppSettings.getInstance(this).offlineMode) return;
       if (AppState.autoQueueDisabled) return;
       if (loadingNext) return;
       if (!isPlaylistMode) return;
       if (playlistSource == null) return;
       if (playlist == null) return;

        // Number of tracks still missing to have two tracks after the current one
        int[] nTargets = {2 - (playlist.size() - 1 - currentIndex)};
        setLoadingNext(true);

        new Thread() {
            @Override
            public void run() {
                // Capture the generation at load time. If a new session starts while
                // we are resolving tracks, the generation will have incremented and
                // we must discard our results.
                final int loadGeneration = getGeneration();
                // The flag is set before this thread starts. The finally block clears it on every
                // exit, including the early returns inside the loop.
                try {
                    final String[] ytId = new String[1];
                    // Stops when enough tracks were added or a new session has started. Each pass
                    // continues the chain from the last track in the playlist, including tracks
                    // this thread just added.
                    while (nTargets[0] > 0 && loadGeneration == getGeneration()) {
                        TrackItem lastSong = playlist.get(playlist.size() - 1);

                        // Service 0 is used for all related-track lookups.
                        StreamingService ytService = StreamServiceHelper.getService(0);
                        StreamExtractor videoExtractor =
                                ytService.j(lastSong.videoLink);
                        videoExtractor.b();

                        // Take the first related item, skipping ids already in playedIds
                        // for a few attempts.
                        InfoItemsCollector relatedInfo =
                                videoExtractor.p();
                        // Cleared each pass, so a missing related item ends loading instead of
                        // reusing the previous id.
                        ytId[0] = null;
                        if (relatedInfo != null) {
                            Optional<InfoItem> first =
                                    relatedInfo.f()
                                            .stream()
                                            .findFirst();
                            if (first.isPresent()) {
                                ytId[0] = first.get()
                                        .e();
                            }
                        }
                        // Returning here ends the whole thread; finally still clears loadingNext.
                        if (ytId[0] == null) return;

                        videoExtractor =
                                ytService.j(ytId[0]);
                        videoExtractor.b();

                        String videoId = videoExtractor.g();
                        int attempts = 0;
                        // Allows at most four extra lookups, with attempts going 0 through 3. If
                        // the id is still in playedIds after that, it is used anyway.
                        while (playedIds.contains(videoId) && attempts <= 3
                                && loadGeneration == getGeneration()) {
                            attempts++;

                            relatedInfo =
                                    videoExtractor.p();
                            ytId[0] = null;
                            if (relatedInfo != null) {
                                Optional<InfoItem> first =
                                        relatedInfo.f()
                                                .stream()
                                                .findFirst();
                                if (first.isPresent()) {
                                    ytId[0] = first.get()
                                            .e();
                                }
                            }
                            if (ytId[0] == null) return;

                            videoExtractor =
                                    ytService.j(ytId[0]);
                            videoExtractor.b();

                            videoId = videoExtractor.g();
                        }

                        // Build item for next song
                        TrackItem v =
                                new TrackItem(videoExtractor.g());
                        // Throws if the stream has no thumbnails. The outer catch then ends the
                        // loading loop.
                        v.thumbnailLink = videoExtractor.q()
                                .get(0)
                                .a();
                        v.title = videoExtractor.i();
                        // Built from a resource prefix and the id. The next pass reads it as
                        // lastSong.videoLink.
                        v.videoLink =
                                ResourceStrings.get(
                                        MusicPlaybackService.this,
                                        2131952551)
                                        + v.id;

                        boolean resolved;
                        try {
                            resolved = new StreamLinkResolver(v, MusicPlaybackService.this, true).resolveAudioLink();
                        } catch (StreamLinkException ex) {
                            ex.printStackTrace();
                            resolved = false;
                        }
                        if (resolved) {
                            // Recorded as played once its link resolves, before its source is
                            // added.
                            playedIds.add(videoId);

                            TrackItem finalV = v;
                            HttpDataSource.BaseFactory dataBaseFactory =
                                    new HttpDataSource.BaseFactory() {
                                        @Override
                                        protected HttpDataSource b(HttpDataSource.RequestProperties defaultRequestProperties) {
                                            HttpDataSource dataSource = new DefaultHttpDataSource.Factory()
                                                    .b(ResourceStrings.get(MusicPlaybackService.this, 2131952483))
                                                    .createDataSource();
                                            dataSource.setRequestProperty(
                                                    ResourceStrings.get(MusicPlaybackService.this, 2131952264),
                                                    finalV.directLinkToPreview);
                                            return dataSource;
                                        }
                                    };

                            try {
                                MediaSource mediaSource = new ProgressiveMediaSource.Factory(
                                        dataBaseFactory,
                                        new DefaultExtractorsFactory()
                                                .g(true)).b(
                                        MediaItem.c(
                                                Uri.parse(finalV.directLinkToPreview)
                                        )
                                );
                                // Final generation check right before modifying playlistSource.
                                // Prevents a stale thread from a previous session from adding
                                // tracks to a new player context.
                                if (loadGeneration != getGeneration()) return;
                                // Reads the static field once, so a concurrent reassignment cannot
                                // swap the source between the null check and the add.
                                ConcatenatingMediaSource source = playlistSource;
                                if (source == null) return;
                                source.L(mediaSource);
                                // The track is added to playlist only after its source, which
                                // keeps playlist indices in step with playlistSource.
                                playlist.add(v);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Counted for every candidate, even when its link did not resolve or
                        // building or adding the source threw.
                        nTargets[0]--;
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                } finally {
                    setLoadingNext(false);
                }

            }
        }.start();
    }

    /**
     * Starts playback of a cached video file with a single item in the queue.
     *
     * <p>Does NOT append auto-generated tracks — the video plays only this item.</p>
     *
     * <p>Does NOT register the ID in {@link #playedIds}.</p>
     */
    void playVideoFile() {
        // Bump the generation so any background stream-URL resolution in
        // playFromVideoList/playPlaylist from the previous session aborts.
        generation++;
        currentIndex = 0;
        isVideoPlayback = true;

        playlistSource = new ConcatenatingMediaSource();

        // If playlist is not initialized, never try to reproduce
        if (playlist == null) {
            return;
        }

        // Only the first item is played; the rest of the playlist is ignored.
        TrackItem playItem = playlist.get(0);

        if (playItem.filePathVideo == null) {
            return;
        }

        Uri uri;
        if (playItem.filePathVideo.startsWith(
                ResourceStrings.get(
                        MusicPlaybackService.this,
                        2131951911))) {
            uri = Uri.parse(playItem.filePathVideo);
        } else {
            // Local paths are used only if the file exists.
            File f = new File(playItem.filePathVideo);
            if (f.exists()) {
                uri = AppUtils.getUriForFile(
                        MusicPlaybackService.this, f);
            } else {
                return;
            }
        }
        if (uri == null) {
            return;
        }

        DefaultDataSource.Factory dataSourceFactory
                = new DefaultDataSource.Factory(MusicPlaybackService.this);

        ProgressiveMediaSource.Factory mediaSourceFactory
                = new ProgressiveMediaSource.Factory(
                dataSourceFactory, new DefaultExtractorsFactory().g(true));

        ProgressiveMediaSource mediaSource = mediaSourceFactory
                .b(MediaItem.c(uri));

        playlistSource.L(mediaSource);

        // Set source and begin playback
        requestAudioFocus2();
        player.a(playlistSource);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Resolves the video stream link of the first playlist item and plays it.
     */
    void playFromVideoList() {
        setWifiLockHeld(true);
        generation++;
        isVideoPlayback = true;

        playlistSource = new ConcatenatingMediaSource();

        currentIndex = 0;

        // If playlist is not initialized, don't try to reproduce
        if (playlist == null) {
            return;
        }

        TrackItem playItem = playlist.get(0);

        final int g = generation;

        // playedIds must already exist; onStartCommand creates it before calling this.
        playedIds.add(playlist.get(0).id);

    // We stop the player if a song before was playing
        player.stop();
    player.c();

        player.setPlayWhenReady(true);

        new Thread() {

            @Override
            public void run() {
                try {

                    StreamLinkResolver dl = new StreamLinkResolver(
                            playItem,
                            MusicPlaybackService.this,
                            false);

                    if (dl.resolveVideoLink(
                            PreferenceUtils.getVideoQuality(MusicPlaybackService.this),
                            PreferenceUtils.getVideoFormat(MusicPlaybackService.this))) {

                        HttpDataSource.BaseFactory dataBaseFactory
                                = new HttpDataSource.BaseFactory() {
                            @Override
                            protected HttpDataSource b(HttpDataSource.RequestProperties defaultRequestProperties) {
                                HttpDataSource dataSource = new DefaultHttpDataSource.Factory()
                                        .b(ResourceStrings.get(MusicPlaybackService.this, 2131952483))
                                        .createDataSource();
                                dataSource.setRequestProperty(
                                        ResourceStrings.get(MusicPlaybackService.this, 2131952264),
                                        playItem.directLinkToMp4);
                                return dataSource;
                            }
                        };

                        // Check before building the media source
                        if (g != getGeneration()) return;
                        if (consumeCancellation(g)) {
                            setWifiLock(MusicPlaybackService.this, false);
                            return;
                        }

                        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                                dataBaseFactory,
                                new DefaultExtractorsFactory()
                                        .g(true)).b(
                                MediaItem.c(
                                        Uri.parse(playItem.directLinkToMp4)
                                )
                        );

                        // Check again before adding it to the playlist
                        if (g != getGeneration()) return;
                        if (consumeCancellation(g)) {
                            setWifiLock(MusicPlaybackService.this, false);
                            return;
                        }

                        // When the link does not resolve, nothing is added, and startPlayer still
                        // runs on the source.
                        playlistSource.L(mediaSource);
                    }

                    // Check before starting the player
                    if (g != getGeneration()) return;
                    if (consumeCancellation(g)) {
                        setWifiLock(MusicPlaybackService.this, false);
                        return;
                    }

                    // Post info about the first track's play to the main handler
                    mainHandler.post(this::startPlayer);

                } catch (Exception | Error e) {
                    e.printStackTrace();

                    // Send info of play failure
                    Intent serviceIntent = new Intent(ResourceStrings.get(MusicPlaybackService.this, 2131951691));
                    serviceIntent.putExtra(
                            ResourceStrings.get(MusicPlaybackService.this, 2131951937),
                            16);
                    serviceIntent.putExtra(
                            ResourceStrings.get(MusicPlaybackService.this, 2131952160),
                            playItem);

                    LocalBroadcastManager.b(MusicPlaybackService.this)
                            .d(serviceIntent);

                    mainHandler.post(this::stopPlayer);
                }
            }

            private void startPlayer() {
                requestAudioFocus2();

                // Set source and begin playback
                player.a(playlistSource);
                player.prepare();
                player.setPlayWhenReady(true);

                // Drops all pending cancellations once this session reaches the player.
                synchronized (cancelledGenerations) {
                    cancelledGenerations.clear();
                }

                // Broadcast the playing status
                broadcastStatus(
                        MusicPlaybackService.this.getApplicationContext(),
                        true,
                        true);
            }
            private void stopPlayer() {
                player.stop();
                player.c();
            }
        }.start();
    }

    /**
     * Handles audio focus changes according to the Android audio focus guidelines.
     *
     * <ul>
     *   <li>{@link AudioManager#AUDIOFOCUS_GAIN} — restore full volume and resume if it was
     *       playing before focus was lost (e.g. after a transient call/notification).</li>
     *   <li>{@link AudioManager#AUDIOFOCUS_LOSS_TRANSIENT} — pause and mark for resume on gain.</li>
     *   <li>{@link AudioManager#AUDIOFOCUS_LOSS} — pause permanently.</li>
     *   <li>{@link AudioManager#AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK} — reduce volume to 30%.</li>
     * </ul>
     *
     * @param focusChange One of the AUDIOFOCUS_* constants from {@link AudioManager}.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        try {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (player != null) {
                        // Restore full volume first, regardless of resume state
                        player.setVolume(1.0f);

                        // If we paused when focus was lost transiently, resume now
                        if (resumeOnFocusGain) {
                            player.setPlayWhenReady(true);
                            resumeOnFocusGain = false;
                        }
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    // Permanent loss — do NOT auto-resume;
                    // the user must explicitly press play again
                    audioFocusGranted = false;
                    if (player != null) {
                        resumeOnFocusGain = false;
                        player.setPlayWhenReady(false);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Transient loss (e.g. incoming call) — pause and plan to resume when focus
                    // comes back
                    if (player != null) {
                        // Resumes later only if audio was actually playing when focus was lost.
                        resumeOnFocusGain = player.isPlaying();
                        player.setPlayWhenReady(false);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Duck to 30% without pausing.
                    // Don't set resumeOnFocusGain — we never stopped
                    if (player != null) {
                        // Ducking keeps playback going, so it does not touch resumeOnFocusGain;
                        // AUDIOFOCUS_GAIN restores full volume.
                        player.setVolume(0.3f);
                    }
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
