/*
 * Plays a shared queue of VideoItem entries through one ExoPlayer inside a foreground service,
 * either from local paths (a chosen queue index, or the first item's video file) or, in auto-queue
 * mode, from remote links that TrackConverter resolves and that loadMoreRelated extends with
 * related streams from the NewPipe extractor. State lives in public static fields (player, queue,
 * currentIndex, mediaSource, session objects), so the callbacks, background threads and other
 * classes all read the same values. The start paths rely on onCreate having built the player,
 * notification manager and media session. Every start increments loadToken; background threads
 * capture it and drop their results on the main thread once a newer start has run. Player
 * listeners keep wake and Wi-Fi locks, foreground state and local broadcasts to the UI in step
 * with playback.
 */
package com.lorbevo.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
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
import android.support.v4.media.MediaMetadataCompat;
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

/**
 * Registers itself as the audio focus listener, both when requesting focus and when abandoning it
 * in onDestroy, so onAudioFocusChange pauses, ducks and resumes this service's player.
 */
public class MusicPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * The single player used by every start path, listener and callback; it is built in onCreate
     * and stopped and released in onDestroy.
     */
    public static ExoPlayer player;
    private static PowerManager.WakeLock wakeLock;
    private static WifiManager.WifiLock wifiLock;
    public static MediaSessionCompat mediaSession;
    public static MediaSessionConnector mediaSessionConnector;
    /**
     * Parent source handed to the player on each start. Each start builds a new one, and onDestroy
     * sets it to null, which the posted tasks check before adding to it.
     */
    public static ConcatenatingMediaSource mediaSource;
    /**
     * Raw list cast to VideoItem at each use; player item indices must match its indices, because
     * title, artwork, session queue and discontinuity lookups index it with the player's position.
     */
    public static ArrayList queue;
    public static PlayerNotificationManager notificationManager;

    public static boolean autoQueue = false;
    /**
     * Stays -1 until a start sets it; after that, the discontinuity listener and the start paths
     * keep it equal to the queue index of the item being played.
     */
    public static int currentIndex = -1;
    /**
     * Set by startPlayback just before its seek, so the next discontinuity callback clears it and
     * returns without treating the seek as a track change.
     */
    public static boolean suppressDiscontinuity = false;
    /**
     * Replaced with a new list on every auto-queue start, so repeats are avoided only within one
     * session; loadMoreRelated reads it and appends to it.
     */
    public static ArrayList playedIds; // for auto-queue
    /**
     * Holds autoboxed tokens from recordCancelledToken. A loader that finds its own token here
     * removes it with Integer.valueOf, so remove drops that value rather than the element at that
     * position, then releases the Wi-Fi lock and stops. Each successful start clears the list.
     */
    public static ArrayList cancelledTokens = new ArrayList();
    public static boolean videoMode = false;

    // signal collector in autoQueue detect start loading
    private static boolean loadingRelated = false;

    // token of the current load; background work compares against it
    private static int loadToken = -1;

    /**
     * All four senders share one action and put a numeric code (100 to 103) under the same key, so
     * receivers tell the messages apart by that code; code 100 carries only the playing flag.
     */
    static void sendStateBroadcast(Context c, boolean playing) {
        Intent intent = new Intent(EncryptedStrings.get(c, 2131952200));
        intent.putExtra(EncryptedStrings.get(c, 2131951881), 100);
        intent.putExtra(EncryptedStrings.get(c, 2131951674), playing);
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    /**
     * The paused flag comes from callers as playWhenReady && !isPlaying, so it is true when play
     * is requested but not running, for example while buffering.
     */
    static void sendPlayingBroadcast(Context c, boolean playing, boolean paused) {
        Intent intent = new Intent(EncryptedStrings.get(c, 2131952200));
        intent.putExtra(EncryptedStrings.get(c, 2131951881), 103);
        intent.putExtra("isPaused", paused); // for pause button state
        intent.putExtra(EncryptedStrings.get(c, 2131951674), playing); // for play button state
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    /**
     * Code 101 reuses the playing flag's extra key, but with a String title as its value.
     */
    static void sendTitleBroadcast(Context c, String title) {
        Intent intent = new Intent(EncryptedStrings.get(c, 2131952200));
        intent.putExtra(EncryptedStrings.get(c, 2131951881), 101);
        intent.putExtra(EncryptedStrings.get(c, 2131951674), title);
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    /**
     * Code 102 adds a second boolean, under its own key, that marks video playback.
     */
    static void sendStatusBroadcast(Context c, boolean playing, boolean playingVideo) {
        Intent intent = new Intent(EncryptedStrings.get(c, 2131952200));
        intent.putExtra(EncryptedStrings.get(c, 2131951881), 102);
        intent.putExtra(EncryptedStrings.get(c, 2131951674), playing);
        intent.putExtra(EncryptedStrings.get(c, 2131951798), playingVideo);
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    /**
     * The isHeld checks matter because platform wake locks are reference-counted by default:
     * without them, repeated acquires would each need their own release. Does nothing before
     * onCreate has created the lock.
     */
    private void setWakeLockHeld(boolean heldOrNot) {
        if (wakeLock != null) {
            if (heldOrNot) {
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
     * Same guarded pattern as the wake lock, because Wi-Fi locks are also reference-counted by
     * default.
     */
    private void setWifiLockHeld(boolean heldOrNot) {
        if (wifiLock != null) {
            if (heldOrNot) {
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

    /**
     * Created and registered in onCreate with the player, and unregistered in onDestroy.
     */
    private static NoisyAudioReceiver noisyReceiver = null;

    /**
     * Static bridges that let the anonymous listeners and threads below reach instance state and
     * the static fields through one set of calls.
     */
    static boolean isResumePending(MusicPlayerService service) { return service.resumeOnFocusGain; }
    static boolean requestFocusOf(MusicPlayerService service) { return service.requestAudioFocus2(); }
    static void setWakeLockOf(MusicPlayerService service, boolean heldOrNot) { service.setWakeLockHeld(heldOrNot); }
    static void setWifiLockOf(MusicPlayerService service, boolean heldOrNot) { service.setWifiLockHeld(heldOrNot); }
    static Handler getMainHandler() { return mainHandler; }
    static boolean isForeground() { return isForeground; }
    static int getLoadToken() { return loadToken; }
    static void setForegroundState(boolean v) { isForeground = v; }
    static void setLoadingRelated(boolean v) { loadingRelated = v; }
    /**
     * Records the current loadToken, not a captured one, so it cancels the load running at the
     * moment of the call.
     */
    static void recordCancelledToken() { cancelledTokens.add(loadToken); }

    /**
     * Channels exist only from API 26, so older versions skip this. The same channel id string is
     * passed to PlayerNotificationManager and buildNotification, so both notifications post to
     * this low-importance channel without badge or vibration.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = EncryptedStrings.get(this, 2131951977);
            String description = EncryptedStrings.get(this, 2131952272);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(EncryptedStrings.get(this, 2131951693), name, importance);
            channel.setDescription(description);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableVibration(false);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // getSystemService may return null, so the channel is registered only when the manager
            // exists.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Values compared with the action extra in onStartCommand to choose the audio or video start
     * path.
     */
    final static String playAction = new String(new char[] {'P', 'L', 'A', 'Y'});
    final static String playVideoAction = new String(new char[] {'P', 'L', 'A', 'Y', 'V', 'I', 'D', 'E', 'O'});

    /**
     * Tied to the main looper; background threads post every change to the player and to
     * mediaSource through it, and tasks posted there run in order.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only on a granted request and cleared on permanent focus loss and in onDestroy; a
     * transient loss leaves it true.
     */
    private boolean hasAudioFocus = false;
    /**
     * Set on a transient loss when the player was playing. While true, the notification listener
     * keeps the service in the foreground, and the next focus gain resumes playback.
     */
    private boolean resumeOnFocusGain = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind and the service runs only through start commands.
        return null;
    }

    /**
     * Builds everything the start paths use, in dependency order: locks, channel, notification
     * manager, player, noisy receiver, listeners, then the media session and its connector, which
     * both need the player.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // power & wake locks
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off; both locks are only
        // created here, and the player listeners acquire them.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MusicPlayerService.class.getSimpleName());
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, MusicPlayerService.class.getSimpleName());

        // notification channel
        createNotificationChannel();

        // notification card
        PlayerNotificationManager.MediaDescriptionAdapter mediaDescriptionAdapter = new PlayerNotificationManager.MediaDescriptionAdapter() {
            // song title
            @Override
            public CharSequence getCurrentContentTitle(Player player) {
                // Uses the static currentIndex rather than the player's index; a null queue or an
                // index of -1 throws, which is caught so the default title is shown.
                VideoItem video = null;
                try {
                    video = (VideoItem) queue.get(currentIndex);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return video != null ? video.title : AppSettings.defaultTitle;
            }

            // intent
            @Override
            public PendingIntent createCurrentContentIntent(Player player) {
                return null;
            }

            // song artist
            @Override
            public CharSequence getCurrentContentText(Player player) {
                return null;
            }

            // album artwork
            @Override
            public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                // Always returns null right away and delivers the bitmap later through the
                // callback from a background thread. Picasso's blocking get() and file metadata
                // reads must not run on the main thread.
                try {
                    // for auto-queue, get icon in background thread
                    if (autoQueue) {
                        Thread thread = new Thread() {
                            public void run() {
                                try {
                                    // Bounds are checked when the thread runs, because the queue
                                    // can grow or be replaced after the thread was started.
                                    if (currentIndex < 0 || currentIndex > queue.size() - 1) return;
                                    VideoItem video = (VideoItem) queue.get(currentIndex);
                                    if (video != null) {
                                        String thumbnailLink = video.thumbnailLink;
                                        if (StringUtils.isNotBlank(thumbnailLink)) {
                                            callback.onBitmap(Picasso.get().load(thumbnailLink).get());
                                        }
                                    }
                                } catch (Exception | Error e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        thread.start();
                        return null;
                    }

                    // The local path uses the player's current item index; if the item has no
                    // audio path, its video path is used instead. Any failure, such as a null
                    // queue, is swallowed and the notification shows no artwork.
                    VideoItem video = (VideoItem) queue.get(player.getCurrentMediaItemIndex());
                    String filePath = video.filePath;
                    if (filePath == null) filePath = ((VideoItem) queue.get(player.getCurrentMediaItemIndex())).filePathVideo;
                    String finalFilePath = filePath;
                    new Thread(() -> {
                        try {
                            Bitmap bitmap = loadEmbeddedArt(finalFilePath);
                            callback.onBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();
                } catch (Exception ex) {
                    // do nothing
                }
                return null;
            }

            @Override
            public CharSequence getCurrentSubText(Player player) {
                return PlayerNotificationManager.MediaDescriptionAdapter.super.getCurrentSubText(player);
            }
        };

        // notification widget
        PlayerNotificationManager.NotificationListener notificationListener = new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // An ongoing notification promotes the service to the foreground once, as tracked
                // by isForeground; on API 29 and above the media playback type is passed.
                if (ongoing && !isForeground()) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                        } else {
                            startForeground(notificationId, notification);
                        }
                        setForegroundState(true);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                } else if (!ongoing && isForeground()) {
                    setForegroundState(false);
                    // 等待焦点恢复续播时保留 foreground
                    if (!isResumePending(MusicPlayerService.this)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                            // Detaching leaves foreground state but keeps the notification on
                            // screen; API 35, here named by its version code, is the same level
                            // the literal 35 stands for below.
                            stopForeground(STOP_FOREGROUND_DETACH);
                        } else {
                            stopForeground(false);
                        }
                    }
                }
            }
        };

        // Uses id 900, the same id that onStartCommand passes to startForeground, so this
        // manager's notification takes the place of the minimal one from buildNotification.
        notificationManager = new PlayerNotificationManager
                .Builder(App.appContext, 900, EncryptedStrings.get(this, 2131951693))
                .setMediaDescriptionAdapter(mediaDescriptionAdapter)
                .setNotificationListener(notificationListener)
                .build();
        // Play and pause are shown, while rewind and fast-forward are turned off in both the
        // expanded and the compact views.
        notificationManager.setUsePlayPauseActions(true);
        notificationManager.setUseRewindAction(false);
        notificationManager.setUseRewindActionInCompactView(false);
        notificationManager.setUseFastForwardAction(false);
        notificationManager.setUseFastForwardActionInCompactView(false);

        // audio media source
        mediaSource = new ConcatenatingMediaSource();

        // player
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        // Built once per service instance; all start paths reuse it by swapping its media source.
        player = new ExoPlayer.Builder(MusicPlayerService.this)
                .setTrackSelector(trackSelector)
                .build();
        // detect noise
        noisyReceiver = new NoisyAudioReceiver(player);
        // Listens for the platform's becoming-noisy broadcast, which is sent for example when
        // wired headphones are unplugged.
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        // listener
        player.addListener(new Player.Listener() {
            @Override
            public void onAvailableCommandsChanged(Player.Commands availableCommands) {
                Player.Listener.super.onAvailableCommandsChanged(availableCommands);
            }

            // A real change of item updates currentIndex and broadcasts the new title. In
            // auto-queue mode it fetches more when at most one item remains after the current one:
            // with 5 items and a new index of 3, 3 >= 5 - 2 holds, so loadMoreRelated runs.
            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
                // 程序化 seekTo 会触发本回调，跳过一次以免误判为手动切歌
                if (suppressDiscontinuity) {
                    suppressDiscontinuity = false;
                    return;
                }
                int newIndex = player.getCurrentMediaItemIndex();
                if (newIndex != currentIndex) {
                    currentIndex = newIndex;
                    try {
                        sendTitleBroadcast(MusicPlayerService.this, ((VideoItem) queue.get(currentIndex)).title);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // 距队列末尾仅 <=1 首时预取
                    if (autoQueue && currentIndex >= queue.size() - 2) loadMoreRelated();
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
                // The second flag marks play requested but not running, so the UI can tell
                // buffering apart from a user pause.
                sendPlayingBroadcast(MusicPlayerService.this, isPlaying, player.getPlayWhenReady() && !isPlaying);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
                // A pause or resume in the same playback state raises no state change, so the
                // locks follow playWhenReady here as well.
                if (playWhenReady && player.getPlaybackState() != Player.STATE_ENDED) {
                    setWakeLockOf(MusicPlayerService.this, true);
                    if (autoQueue) setWifiLockOf(MusicPlayerService.this, true);
                } else {
                    setWakeLockOf(MusicPlayerService.this, false);
                    setWifiLockOf(MusicPlayerService.this, false);
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
                // Holds the locks while play is requested and playback has not ended. Any other
                // state, including each state change while paused, releases both, leaves the
                // foreground with the notification kept, and broadcasts a stopped state.
                if (player.getPlayWhenReady() && playbackState != Player.STATE_ENDED) {
                    setWakeLockOf(MusicPlayerService.this, true);
                    if (autoQueue) setWifiLockOf(MusicPlayerService.this, true);
                    // A playing state broadcast is sent only in video mode; audio playback reports
                    // through sendPlayingBroadcast below.
                    if (videoMode) sendStateBroadcast(MusicPlayerService.this, true);
                } else {
                    setWakeLockOf(MusicPlayerService.this, false);
                    setWifiLockOf(MusicPlayerService.this, false);
                    // 播放结束/暂停时退出前台
                    if (Build.VERSION.SDK_INT >= 35) {
                        stopForeground(STOP_FOREGROUND_DETACH);
                    } else {
                        stopForeground(false);
                    }
                    sendStateBroadcast(MusicPlayerService.this, false);
                }
                // Sent on every state change so the UI buttons follow buffering, ready and ended
                // states as well.
                sendPlayingBroadcast(MusicPlayerService.this, player.isPlaying(), player.getPlayWhenReady() && !player.isPlaying());
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
                // Clearing playWhenReady also triggers onPlayWhenReadyChanged, which releases both
                // locks; the status broadcast tells the UI that neither audio nor video is
                // playing.
                player.setPlayWhenReady(false);
                sendStatusBroadcast(MusicPlayerService.this, false, false);
            }
        });

        // media session
        mediaSession = new MediaSessionCompat(getApplicationContext(), EncryptedStrings.get(getApplicationContext(), 2131951742));
        mediaSession.setActive(true);
        // Gives the notification the session token so its media style links to this session.
        notificationManager.setMediaSessionToken(mediaSession.getSessionToken());

        // media session connector
        // 队列描述取各窗口对应的曲目
        TimelineQueueNavigator queueNavigator = new TimelineQueueNavigator(mediaSession) {
            @Override
            public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
                return buildMediaDescription(MusicPlayerService.this, windowIndex);
            }
        };
        // The connector links session transport controls to the player; setting the player last
        // means the navigator is already in place when it starts reading the timeline.
        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        mediaSessionConnector.setQueueNavigator(queueNavigator);
        mediaSessionConnector.setPlayer(player);
        notificationManager.setPlayer(player);
    }

    /**
     * Releases locks and focus, stops and releases the player, then sets mediaSource, queue and
     * the connector to null. Tasks still posted from background threads check mediaSource for null
     * and skip their work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        setWakeLockHeld(false);
        setWifiLockHeld(false);

        // audio focus
        try {
            AudioManager am = (AudioManager) App.appContext.getSystemService(Context.AUDIO_SERVICE);
            // Abandons focus for this same listener instance, the one requestAudioFocus2
            // registered.
            am.abandonAudioFocus(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        hasAudioFocus = false;

        // player
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // audio media source
        if (mediaSource != null) {
            mediaSource = null;
        }

        // queue
        if (queue != null) {
            queue = null;
        }

        // media session
        if (mediaSession != null) {
            mediaSession.release();
        }
        if (mediaSessionConnector != null) {
            mediaSessionConnector = null;
        }

        // notification widget
        if (notificationManager != null) notificationManager.setPlayer(null);

        // noise
        if (noisyReceiver != null) {
            try {
                unregisterReceiver(noisyReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // 兜底退出前台并通知 UI 停止播放
        if (Build.VERSION.SDK_INT >= 35) {
            try {
                stopForeground(STOP_FOREGROUND_DETACH);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Tells the UI that neither audio nor video is playing, whichever path was active.
        sendStatusBroadcast(MusicPlayerService.this, false, false);
    }

    /**
     * Mirrors whether startForeground was called from the notification listener; the listener
     * reads and sets it through the static accessors.
     */
    private static boolean isForeground = false;

    /**
     * A null intent is passed to the default handling. Otherwise the action extra picks audio or
     * video, and each path calls startForeground at once with a minimal notification, as a started
     * foreground service must do promptly. START_NOT_STICKY keeps the system from recreating the
     * service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return super.onStartCommand(null, flags, startId);
        if (Objects.equals(intent.getStringExtra(EncryptedStrings.get(this, 2131951881)), playAction)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(900, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(900, buildNotification());
            }
            // play audio queue
            if (!autoQueue) {
                // Playback is paused before the source is swapped, so the old item does not keep
                // playing while the new queue loads.
                player.setPlayWhenReady(false);
                // The index extra defaults to 0 and must be a valid queue index, because
                // playFromIndex reads that item directly.
                int index = intent.getIntExtra(EncryptedStrings.get(this, 2131952419), 0);
                playFromIndex(index);
                notificationManager.setPlayer(player); // force redraw notification widget
                sendStatusBroadcast(MusicPlayerService.this, true, false);
            }
            // auto-queue
            else {
                player.setPlayWhenReady(false);
                // A new list starts each auto-queue session, so ids from earlier sessions do not
                // block related items.
                playedIds = new ArrayList();
                startAudioPlayback();
                notificationManager.setPlayer(player); // force redraw notification widget
                // tell UI button changed
                sendStatusBroadcast(MusicPlayerService.this, true, false);
            }
        } else if (Objects.equals(intent.getStringExtra(EncryptedStrings.get(this, 2131951881)), playVideoAction)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(900, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(900, buildNotification());
            }
            // play video queue
            if (!autoQueue) {
                player.setPlayWhenReady(false);
                notificationManager.setPlayer(player); // force redraw notification widget
                // The local video path plays only queue item 0 and runs on this thread.
                startLocalVideoPlayback();
                sendStatusBroadcast(MusicPlayerService.this, true, true);
            }
            // auto-queue
            else {
                player.setPlayWhenReady(false);
                playedIds = new ArrayList();
                notificationManager.setPlayer(player); // force redraw notification widget
                // The status broadcast for this path is sent by startVideoPlayback once the player
                // is prepared.
                startVideoPlayback();
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Focus is requested only while none is recorded; after a grant, later calls return true
     * without asking again until focus is lost.
     */
    private boolean requestAudioFocus2() {
        if (!hasAudioFocus) {
            AudioManager am = (AudioManager) App.appContext.getSystemService(Context.AUDIO_SERVICE);
            // request focus
            int focusResult = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // audio focus
            if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                hasAudioFocus = true;
            }
        }
        return hasAudioFocus;
    }

    // build notification
    private Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, EncryptedStrings.get(this, 2131951693))
                .setSmallIcon(2131755008)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken()));
        return builder.build();
    }

    // play queue from index
    void playFromIndex(int index) {
        // The new token makes any pending background work from earlier starts drop its results.
        loadToken++;
        videoMode = false; // when manually load video queue, videoMode is true
        if (queue != null) {
            // data source
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this);
            ProgressiveMediaSource.Factory progressiveMediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true));
            // first item
            VideoItem videoFirst = (VideoItem) queue.get(index);
            Uri uriFirst = resolveUri(videoFirst);
            // If the first item's path does not resolve, nothing starts, though the token
            // increment above has already cancelled earlier pending work.
            if (uriFirst == null) return;
            mediaSource = new ConcatenatingMediaSource();
            ProgressiveMediaSource mediaSourceFirst = progressiveMediaSourceFactory.createMediaSource(MediaItem.fromUri(uriFirst));
            mediaSource.addMediaSource(mediaSourceFirst);

            // phase 1: start first track immediately on main thread
            mainHandler.post(() -> startPlayback(index));

            // phase 2: prepare neighbors in background (filesystem calls off main thread)
            final ProgressiveMediaSource.Factory factory = progressiveMediaSourceFactory;
            // This local shadows the static currentIndex; the static field is set by startPlayback
            // and again in the posted task below.
            final int currentIndex = index;
            final int token = loadToken;
            // The queue reference is captured here, so a later reassignment of the static queue
            // does not change what this pass resolves or removes from.
            final ArrayList q = queue;
            ArrayList prevSources = new ArrayList();
            ArrayList nextSources = new ArrayList();
            ArrayList skipped = new ArrayList();
            new Thread(() -> {
                // Items whose path does not resolve are skipped, and later taken out of the queue.
                for (int i = 0; i < q.size(); i++) {
                    if (i == currentIndex) continue;
                    VideoItem vid = (VideoItem) q.get(i);
                    Uri uri = resolveUri(vid);
                    if (uri == null) { skipped.add(vid); continue; }
                    if (i < currentIndex) prevSources.add(factory.createMediaSource(MediaItem.fromUri(uri)));
                    else nextSources.add(factory.createMediaSource(MediaItem.fromUri(uri)));
                }
                // Earlier items go in at position 0, in front of the first track, and later items
                // right after it. Example: for index 3 with all three earlier items resolved there
                // are four sources, so later items go in at 4. If one earlier item was skipped,
                // only three exist and later items go in at 3.
                mainHandler.post(() -> {
                    // The token is checked on the main thread, where starts also run, so a newer
                    // start cannot slip in between the check and the inserts.
                    if (token != loadToken) return;
                    // Skipped items leave the queue, so queue indices keep matching player items.
                    q.removeAll(skipped);
                    // The first track now sits after the resolved earlier items: with index 3 and
                    // all three earlier items resolved it becomes 3, and with one skipped it
                    // becomes 2.
                    MusicPlayerService.currentIndex = prevSources.size();
                    // The two inserts are wrapped separately, so a failure in one does not stop
                    // the other; the playing item keeps playing while its index shifts.
                    try { mediaSource.addMediaSources(0, prevSources); } catch (Exception e) { e.printStackTrace(); }
                    try { mediaSource.addMediaSources(prevSources.size() + 1, nextSources); } catch (Exception e) { e.printStackTrace(); }
                });
            }).start();
        }
    }

    // auto-queue audio playback
    void startAudioPlayback() {
        // lock wifi on
        setWifiLockHeld(true);
        // increment token
        loadToken++;
        videoMode = false;

        // reset media source
        mediaSource = new ConcatenatingMediaSource();

        int index = 0;
        currentIndex = index;
        if (queue == null) return;
        VideoItem video = (VideoItem) MusicPlayerService.queue.get(index);
        // remember played id
        playedIds.add(video.id);

        // use a separate thread
        int token = loadToken;
        Thread thread = new Thread() {
            public void run() {
                try {
                    // directLinkToPreview is read each time a data source is created, so the value
                    // TrackConverter fills in later is the one sent with the request.
                    HttpDataSource.Factory httpDataSourceFactory = new HttpDataSource.BaseFactory() {
                        @Override
                        protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
                            HttpDataSource a = new DefaultHttpDataSource.Factory().setUserAgent(EncryptedStrings.get(MusicPlayerService.this, 2131952543)).createDataSource();
                            a.setRequestProperty(EncryptedStrings.get(MusicPlayerService.this, 2131952084), video.directLinkToPreview);
                            return a;
                        }
                    };

                    // Two exits: a newer start has replaced this one, or this token was marked
                    // cancelled, in which case the mark is removed and the Wi-Fi lock released.
                    if (token != loadToken) return;
                    if (cancelledTokens.contains(token)) {
                        cancelledTokens.remove(Integer.valueOf(token));
                        setWifiLockOf(MusicPlayerService.this, false);
                        return;
                    }

                    // process audio url to local path
                    Uri uri;
                    ProgressiveMediaSource mediaSourceCurrent = null;
                    // In tester mode the stored filePath is parsed as a remote URI and played
                    // through the same HTTP factory without any conversion.
                    if (AppSettings.getInstance(MusicPlayerService.this).isTester) {
                        uri = Uri.parse(video.filePath);
                        mediaSourceCurrent = new ProgressiveMediaSource.Factory(httpDataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(MediaItem.fromUri(uri));
                    } else {
                        // resolve remote link
                        new TrackConverter(video, MusicPlayerService.this, true).convertAudioPreview();
                        boolean downloadOk = true;
                        if (downloadOk) {
                            uri = Uri.parse(video.directLinkToPreview);
                            mediaSourceCurrent = new ProgressiveMediaSource.Factory(httpDataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(MediaItem.fromUri(uri));
                        }
                    }
                    // Checked again because the conversion can take long enough for a newer start
                    // or a cancellation to happen.
                    if (token != loadToken) return;

                    if (cancelledTokens.contains(token)) {
                        cancelledTokens.remove(Integer.valueOf(token));
                        setWifiLockOf(MusicPlayerService.this, false);
                        return;
                    }

                    if (mediaSourceCurrent != null) {
                        ProgressiveMediaSource first = mediaSourceCurrent;
                        // add + prepare + play 在主线程执行. Every start runs there too, so the token
                        // checked there cannot change before the add. onDestroy sets mediaSource to
                        // null.
                        getMainHandler().post(() -> {
                            if (token != loadToken || mediaSource == null) return;
                            mediaSource.addMediaSource(first);
                            prepareAndPlay();
                        });
                        // 预加载相关曲目
                        loadMoreRelated();
                    }
                } catch (Exception e) {
                    // Broadcasts code 15 with the failed item in an extra, then clears the player
                    // on the main thread only if this load is still the current one.
                    e.printStackTrace();
                    Intent intent = new Intent(EncryptedStrings.get(MusicPlayerService.this, 2131952200));
                    intent.putExtra(EncryptedStrings.get(MusicPlayerService.this, 2131951881), 15);
                    intent.putExtra(EncryptedStrings.get(MusicPlayerService.this, 2131952169), video);
                    LocalBroadcastManager.getInstance(MusicPlayerService.this).sendBroadcast(intent);
                    // 出错后清空播放器
                    getMainHandler().post(() -> {
                        if (token != loadToken) return; // a newer start owns the player
                        setWifiLockHeld(false); // nothing plays, so no state change releases it
                        player.stop();
                        player.clearMediaItems();
                    });
                } catch (Error error) {
                    error.printStackTrace();
                    Intent intent = new Intent(EncryptedStrings.get(MusicPlayerService.this, 2131952200));
                    intent.putExtra(EncryptedStrings.get(MusicPlayerService.this, 2131951881), 15);
                    intent.putExtra(EncryptedStrings.get(MusicPlayerService.this, 2131952169), video);
                    LocalBroadcastManager.getInstance(MusicPlayerService.this).sendBroadcast(intent);
                    // 出错后清空播放器
                    getMainHandler().post(() -> {
                        if (token != loadToken) return; // a newer start owns the player
                        setWifiLockHeld(false); // nothing plays, so no state change releases it
                        player.stop();
                        player.clearMediaItems();
                    });
                }
            }
            // Runs inside the posted task on the main thread. Focus is requested, but playback
            // starts whatever the result; clearing cancelledTokens drops stale cancel marks once a
            // load reaches playback.
            private void prepareAndPlay() {
                try {
                    requestFocusOf(MusicPlayerService.this);
                    player.setMediaSource(mediaSource);
                    player.prepare();
                    player.setPlayWhenReady(true);
                    cancelledTokens.clear();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        thread.start();
    }

    // auto-queue video playback
    void startVideoPlayback() {
        // lock wifi on
        setWifiLockHeld(true);
        // increment token
        loadToken++;
        videoMode = true;

        // reset media source
        mediaSource = new ConcatenatingMediaSource();

        int index = 0;
        currentIndex = index;

        if (queue == null) return;
        VideoItem video = (VideoItem) MusicPlayerService.queue.get(index);
        // remember played id
        playedIds.add(((VideoItem) MusicPlayerService.queue.get(0)).id);

        // clear player
        player.stop();
        player.clearMediaItems();
        // With the player idle and play now requested, the listener takes the wake lock (and the
        // Wi-Fi lock in auto-queue mode) before loading finishes, whenever playWhenReady was false
        // before this call.
        player.setPlayWhenReady(true);

        // use a separate thread
        int token = loadToken;
        Thread thread = new Thread() {
            public void run() {
                try {
                    // get best mp4 direct link
                    new TrackConverter(video, MusicPlayerService.this, false).convertVideoPreview(DownloadJob.isWifiConnected(MusicPlayerService.this), DownloadJob.isMobileConnected(MusicPlayerService.this));
                    boolean downloadOk = true;

                    if (downloadOk) {
                        String url2 = video.directLinkToMp4;
                        HttpDataSource.Factory httpDataSourceFactory = new HttpDataSource.BaseFactory() {
                            @Override
                            protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
                                HttpDataSource a = new DefaultHttpDataSource.Factory().setUserAgent(EncryptedStrings.get(MusicPlayerService.this, 2131952543)).createDataSource();
                                a.setRequestProperty(EncryptedStrings.get(MusicPlayerService.this, 2131952084), video.directLinkToMp4);
                                return a;
                            }
                        };

                        if (token != loadToken) return;
                        if (cancelledTokens.contains(token)) {
                            cancelledTokens.remove(Integer.valueOf(token));
                            setWifiLockOf(MusicPlayerService.this, false);
                            return;
                        }

                        // initialize http data source
                        ProgressiveMediaSource mediaSourceCurrent = new ProgressiveMediaSource.Factory(httpDataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(MediaItem.fromUri(Uri.parse(url2)));
                        if (token != loadToken) return;

                        if (cancelledTokens.contains(token)) {
                            cancelledTokens.remove(Integer.valueOf(token));
                            setWifiLockOf(MusicPlayerService.this, false);
                            return;
                        }

                        // Added on the main thread, where every start runs, so the token checked
                        // there cannot change before the add.
                        getMainHandler().post(() -> {
                            // Even if this add is skipped, the prepare task below is still posted;
                            // it checks the token again itself.
                            if (token == loadToken && mediaSource != null) mediaSource.addMediaSource(mediaSourceCurrent);
                        });
                    }

                    if (token != loadToken) return;
                    if (cancelledTokens.contains(token)) {
                        cancelledTokens.remove(Integer.valueOf(token));
                        setWifiLockOf(MusicPlayerService.this, false);
                        return;
                    }

                    // Posted to the same main looper as the add above, so it runs after the add
                    // and prepares a source that already holds the video.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            if (token != loadToken || mediaSource == null) return;
                            requestFocusOf(MusicPlayerService.this);
                            player.setMediaSource(mediaSource);
                            player.prepare();
                            player.setPlayWhenReady(true);

                            // state
                            cancelledTokens.clear();
                            // Reported only once prepared, with the video flag set, which is why
                            // onStartCommand sends no status for this path.
                            sendStatusBroadcast(getApplicationContext(), true, true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(EncryptedStrings.get(MusicPlayerService.this, 2131952200));
                    intent.putExtra(EncryptedStrings.get(MusicPlayerService.this, 2131951881), 16);
                    intent.putExtra(EncryptedStrings.get(MusicPlayerService.this, 2131952169), video);
                    LocalBroadcastManager.getInstance(MusicPlayerService.this).sendBroadcast(intent);
                    // 出错后清空播放器
                    getMainHandler().post(() -> {
                        if (token != loadToken) return; // a newer start owns the player
                        player.setPlayWhenReady(false); // the listener then releases both locks
                        player.stop();
                        player.clearMediaItems();
                    });
                } catch (Error error) {
                    error.printStackTrace();
                    Intent intent = new Intent(EncryptedStrings.get(MusicPlayerService.this, 2131952200));
                    intent.putExtra(EncryptedStrings.get(MusicPlayerService.this, 2131951881), 16);
                    intent.putExtra(EncryptedStrings.get(MusicPlayerService.this, 2131952169), video);
                    LocalBroadcastManager.getInstance(MusicPlayerService.this).sendBroadcast(intent);
                    // 出错后清空播放器
                    getMainHandler().post(() -> {
                        if (token != loadToken) return; // a newer start owns the player
                        player.setPlayWhenReady(false); // the listener then releases both locks
                        player.stop();
                        player.clearMediaItems();
                    });
                }
            }
        };
        thread.start();
    }

    // initialize local video queue
    void startLocalVideoPlayback() {
        loadToken++;
        currentIndex = 0;
        videoMode = true;

        // reset media source
        mediaSource = new ConcatenatingMediaSource();
        if (queue != null) {
            int index = 0;
            VideoItem video = (VideoItem) MusicPlayerService.queue.get(index);
            // process video url to local path
            Uri uri;
            if (video.filePathVideo != null) {
                String path = video.filePathVideo;
                if (path.startsWith(EncryptedStrings.get(this, 2131952579))) {
                    uri = Uri.parse(video.filePathVideo);
                } else {
                    File file = new File(video.filePathVideo);
                    if (file.exists()) {
                        uri = App.GetUriForFile(this, file);
                    } else return;
                }
            } else return;
            if (uri == null) return;
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this);
            ProgressiveMediaSource.Factory progressiveMediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true));
            ProgressiveMediaSource mediaSourceCurrent = progressiveMediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
            mediaSource.addMediaSource(mediaSourceCurrent);

            // start video playback
            requestAudioFocus2();
            player.setMediaSource(mediaSource);
            player.prepare();
            player.setPlayWhenReady(true);
        }
    }

    // 迭代预加载：补齐到当前位置 +2
    void loadMoreRelated() {
        // Skipped in test mode, when auto-load is off, while a fetch is running, and without
        // auto-queue, a source or a queue. loadingRelated is set before the thread starts and
        // cleared in its finally.
        if (AppSettings.getInstance(this).isTester
                || AppSettings.autoLoadDisabled
                || loadingRelated
                || !autoQueue
                || mediaSource == null
                || queue == null) return;

        // Held in an array so the anonymous thread can decrement it. Example: 4 items with
        // currentIndex 2 gives 2 - (4 - 1 - 2) = 1 fetch; a single item at 0 gives 2. A value of
        // zero or less still starts the thread, which skips the loop and clears the flag.
        final int[] targetAhead = new int[1];
        targetAhead[0] = 2 - (queue.size() - 1 - currentIndex);
        Thread relatedThread = new Thread() {
            public void run() {
                // The token is read when the thread runs, not when loadMoreRelated is called, so a
                // start in between is taken as current.
                int myToken = loadToken;
                try {
                    while (targetAhead[0] > 0) {
                        if (myToken != loadToken) return;

                        // 哨兵：队尾项
                        VideoItem anchor =
                                (VideoItem) queue.get(queue.size() - 1);

                        StreamingService ytService = NewPipeDownloader.getService();
                        StreamExtractor streamExtractor =
                                ytService.getStreamExtractor(anchor.videoLink);
                        streamExtractor.fetchPage();
                        String nextUrl = null;
                        final InfoItemsCollector infoItemsCollector = streamExtractor.getRelatedItems();
                        if (infoItemsCollector != null) {
                            Optional<InfoItem> optional =
                                    infoItemsCollector.getItems().stream().findFirst();
                            if (optional.isPresent()) nextUrl = optional.get().getUrl();
                        }
                        // No related item ends the rounds; the finally block still clears
                        // loadingRelated.
                        if (nextUrl == null) break;

                        StreamExtractor nextExtractor = ytService.getStreamExtractor(nextUrl);
                        nextExtractor.fetchPage();
                        String tmpNextRelatedId = nextExtractor.getId();

                        // 跳过已播放 id（最多换 4 次）
                        int tryTime = 0;
                        // Follows the first related item of each candidate up to four more times
                        // while the id was already played; after the fourth replacement the
                        // candidate is used even if it was played.
                        while (playedIds.contains(tmpNextRelatedId)
                                && tryTime <= 3
                                && myToken == loadToken) {
                            tryTime++;
                            InfoItemsCollector infoItemsCollector2 = nextExtractor.getRelatedItems();
                            String nextUrl2 = null;
                            if (infoItemsCollector2 != null) {
                                Optional<InfoItem> optional2 =
                                        infoItemsCollector2.getItems().stream().findFirst();
                                if (optional2.isPresent()) nextUrl2 = optional2.get().getUrl();
                            }
                            // Returning leaves the whole thread, not just this round, and the
                            // finally block still runs.
                            if (nextUrl2 == null) return;
                            nextExtractor = ytService.getStreamExtractor(nextUrl2);
                            nextExtractor.fetchPage();
                            tmpNextRelatedId = nextExtractor.getId();
                        }

                        // 构建 video + 下载 + 加入队列
                        VideoItem video =
                                new VideoItem(nextExtractor.getId());
                        // An empty thumbnail list throws here, which the outer catch takes and
                        // which ends the thread.
                        video.thumbnailLink = nextExtractor.getThumbnails().get(0).getUrl();
                        video.title = nextExtractor.getName();
                        // The link is rebuilt from a prefix string and the id, so the next round's
                        // anchor is fetched by this link.
                        video.videoLink = EncryptedStrings.get(MusicPlayerService.this, 2131952510)
                                + video.id;

                        boolean ok = false;
                        try {
                            new TrackConverter(video,
                                    MusicPlayerService.this, true).convertAudioPreview();
                            ok = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ok) {
                            // The id counts as played only after its link resolved, so a failed
                            // candidate may be tried again later.
                            playedIds.add(tmpNextRelatedId);

                            HttpDataSource.Factory httpDataSourceFactory =
                                    new HttpDataSource.BaseFactory() {
                                        @Override
                                        protected HttpDataSource createDataSourceInternal(
                                                HttpDataSource.RequestProperties p) {
                                            HttpDataSource a = new DefaultHttpDataSource.Factory()
                                                    .setUserAgent(EncryptedStrings.get(
                                                            MusicPlayerService.this, 2131952543))
                                                    .createDataSource();
                                            a.setRequestProperty(EncryptedStrings.get(
                                                            MusicPlayerService.this, 2131952084),
                                                    video.directLinkToPreview);
                                            return a;
                                        }
                                    };
                            try {
                                ProgressiveMediaSource mediaSourceNext =
                                        new ProgressiveMediaSource.Factory(httpDataSourceFactory,
                                                new DefaultExtractorsFactory()
                                                        .setConstantBitrateSeekingEnabled(true))
                                                .createMediaSource(MediaItem.fromUri(
                                                        Uri.parse(video.directLinkToPreview)));
                                if (myToken != loadToken) return;
                                // Checked again and added on the main thread, where every start
                                // runs, so a newer start cannot come between the check and the
                                // add. onDestroy sets mediaSource to null.
                                // Source and queue grow together so player item indices keep
                                // matching queue indices; the title, artwork and discontinuity
                                // lookups depend on this.
                                getMainHandler().post(() -> {
                                    if (myToken != loadToken || mediaSource == null) return;
                                    mediaSource.addMediaSource(mediaSourceNext);
                                    queue.add(video);
                                });
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                            // Counted only when the link resolved, including when adding the
                            // source threw. A failed resolve ends the thread.
                            targetAhead[0]--;
                        } else {
                            break;
                        }
                    }
                } catch (Exception | Error error) {
                    error.printStackTrace();
                } finally {
                    setLoadingRelated(false);
                }
            }
        };
        // The flag is set before start, so another call made before the thread runs returns early
        // instead of starting a second fetch.
        setLoadingRelated(true);
        relatedThread.start();
    }

    /**
     * Describes the queue item at index, which is also its player item index. In auto-queue the
     * artist comes from the item; otherwise it comes from MediaStore, matched by file path. Any
     * failure yields an empty description.
     */
    static MediaDescriptionCompat buildMediaDescription(Context c, int index) {
        try {
            VideoItem video = (VideoItem) queue.get(index);
            Bundle extras = new Bundle();
            if (autoQueue) {
                extras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, video.channelTitle);
            } else {
                ContentResolver contentResolver = c.getContentResolver();
                Uri uri = App.getMediastoreCollection(true);

                // The selection joins the DATA column with two looked-up strings and binds the
                // item's filePath; only the first matching row's artist is used, and
                // try-with-resources closes the cursor.
                try (Cursor curTrack = contentResolver.query(uri,
                        new String[]{"artist"},
                        MediaStore.Audio.Media.DATA + EncryptedStrings.get(c, 2131951817) + EncryptedStrings.get(c, 2131951826),
                        new String[]{video.filePath},
                        null)) {
                    if (curTrack != null && curTrack.moveToFirst()) {
                        extras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, curTrack.getString(0));
                    }
                }
            }
            MediaDescriptionCompat mediaDescriptionCompat = new MediaDescriptionCompat.Builder()
                    .setMediaId(video.id)
                    .setTitle(video.title)
                    .setExtras(extras)
                    .build();

            return mediaDescriptionCompat;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Reached on any failure, including an index outside the queue or a null queue, so the
        // session gets an empty description instead of an exception.
        return new MediaDescriptionCompat.Builder().build();
    }

    /**
     * Returns a parsed URI for paths with the URI prefix string, a URI from App.GetUriForFile for
     * existing files, and null for a null or missing path. The existence check touches the
     * filesystem, which is why playFromIndex calls it off the main thread.
     */
    private Uri resolveUri(VideoItem puzzle) {
        String filePath = puzzle.filePath;
        if (filePath == null) return null;
        if (filePath.startsWith(EncryptedStrings.get(this, 2131952579))) {
            return Uri.parse(puzzle.filePath);
        } else {
            File f = new File(puzzle.filePath);
            if (f.exists()) return App.GetUriForFile(this, f);
        }
        return null;
    }

    // 主线程：prepare + seek + play
    private void startPlayback(int index) {
        // The flag is set before seekTo, so the discontinuity from that seek is ignored instead of
        // overwriting currentIndex with player item 0.
        suppressDiscontinuity = true;
        requestAudioFocus2();
        player.setMediaSource(mediaSource);
        player.prepare();
        player.seekTo(0, 0L);
        player.setPlayWhenReady(true);
        // Set to the queue index while the player is at its item 0, so the notification title,
        // which reads queue.get(currentIndex), shows the right track until the background phase
        // corrects the index.
        currentIndex = index;
    }

    /**
     * Static so it can run off the main thread without the service. It returns null for a null
     * path, for a source that cannot be opened, or when there is no embedded picture, and it
     * releases the retriever in each case; the art is decoded at full size.
     */
    static Bitmap loadEmbeddedArt(String filePath) {
        if (filePath == null) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (filePath.startsWith(EncryptedStrings.get(App.appContext, 2131952579))) {
                retriever.setDataSource(App.appContext, Uri.parse(filePath));
            } else {
                retriever.setDataSource(filePath);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            try { retriever.release(); } catch (Exception ex) { ex.printStackTrace(); }
            return null;
        }
        byte[] artBytes = retriever.getEmbeddedPicture();
        try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
        return artBytes != null ? BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length) : null;
    }

    /**
     * Gain restores full volume, undoing any duck, and resumes only when a transient loss had
     * paused active playback. Permanent loss clears hasAudioFocus, so the next start asks again,
     * and cancels any pending resume. Ducking lowers the volume to 0.3. Any Throwable is caught,
     * so a focus change cannot crash the service.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        try {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (player != null) {
                        player.setVolume(1f);
                        if (resumeOnFocusGain) {
                            player.setPlayWhenReady(true);
                            resumeOnFocusGain = false;
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    hasAudioFocus = false;
                    if (player != null) {
                        resumeOnFocusGain = false;
                        player.setPlayWhenReady(false);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (player != null) {
                        // Records whether playback was running, so a transient loss during a user
                        // pause does not make the next gain start playback.
                        resumeOnFocusGain = player.isPlaying();
                        player.setPlayWhenReady(false);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (player != null) player.setVolume(0.3f);
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
