/*
 * Runs a background player service around one shared ExoPlayer that plays a queue described by the
 * static tracks list, either from local files or content URIs or from online streams.
 * onStartCommand reads a PLAY or PLAYVIDEO command, bumps playId and rebuilds the
 * ConcatenatingMediaSource. Local items are built on the calling thread. Online items are
 * converted to direct links on worker threads, which then post a PlayerCommandRunnable to the
 * main-looper handler to prepare or clear the player. Worker threads compare their captured playId
 * with the current one and stop once a newer command has replaced it. A player listener keeps the
 * wake and Wi-Fi locks in step with playback, follows item changes and calls addNextOnlineTrack to
 * append related streams near the end of an online queue. onCreate builds the player, notification
 * manager and media session that the other methods use, and state reaches other classes through
 * public static fields and local broadcasts.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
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
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.InfoItemsCollector;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.stream.StreamExtractor;

public class PlaybackService extends Service {
    /**
     * onStartCommand compares the command extra with PLAY and PLAYVIDEO; any other value, or a
     * missing one, changes nothing and only returns START_NOT_STICKY.
     */
    public final static String PLAY = new String(new char[]{'P', 'L', 'A', 'Y'});
    public final static String PLAYVIDEO = new String(new char[]{'P', 'L', 'A', 'Y', 'V', 'I', 'D', 'E', 'O'});

    /**
     * Worker threads post the prepare and clear steps through this main-looper handler, so those
     * player calls run on the main thread where onCreate built the player.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Built once in onCreate and released in onDestroy; it is static so PlayerCommandRunnable can
     * drive it from outside the service.
     */
    public static ExoPlayer player;
    /**
     * Each play command replaces this with a fresh instance. Worker threads append to whatever
     * instance the field holds when they reach that step, and their null checks cover the time
     * after onDestroy has cleared it.
     */
    public static ConcatenatingMediaSource concatenatingMediaSource;
    public static MediaSessionCompat mediaSession;
    public static MediaSessionConnector mediaSessionConnector;
    public static PlayerNotificationManager playerNotificationManager;
    /**
     * Chooses the online or local branch in onStartCommand, where the notification icon and queue
     * artist come from, and whether the Wi-Fi lock is taken while playing.
     */
    public static boolean isOnlineStream = false;
    /**
     * Index into both tracks and the player's media items; it is -1 until the first play command
     * and is updated in onPositionDiscontinuity when the player moves to another item.
     */
    public static int currentPlayingIndex = -1;
    /**
     * Play ids whose loading should be abandoned. A worker that finds its own id here removes it,
     * releases the Wi-Fi lock and returns. PlayerCommandRunnable clears the whole list once a
     * source has been prepared.
     */
    public static ArrayList<Integer> cancelLoadingId = new ArrayList<>();
    /**
     * Filled by the caller before a command is sent. Entry i must describe media item i, so local
     * playback removes entries that got no item and online playback appends an entry for each
     * source it adds; onDestroy sets it to null.
     */
    public static ArrayList<Track> tracks;
    public static PowerManager.WakeLock wakeLock;
    public static WifiManager.WifiLock wifiLock;
    /**
     * Set by PLAYVIDEO and cleared by PLAY; the listener asks to keep the screen on only while
     * this is true.
     */
    public static boolean isLastPlayedVideo = false;
    /**
     * Guard for addNextOnlineTrack: while a top-up thread is running, further calls return at once
     * instead of starting a second chain.
     */
    public static boolean threadNextSongAdderRunning = false;
    /**
     * Generation counter increased by every play command. Background threads copy it when they
     * start and give up once the static value differs, so work for an older queue does not reach
     * the new one.
     */
    public static int playId = -1;
    /**
     * Records whether startForeground succeeded, so the notification listener promotes the service
     * once per ongoing notification and demotes it only when it is in the foreground.
     */
    public static boolean isForeground = false;
    public static HeadsetUnplugReceiver headsetUnplugReceiver = null;
    /**
     * Ids of online streams already queued or already rejected, reset by each online command;
     * addNextOnlineTrack uses it to skip related items it has seen.
     */
    public static ArrayList<String> onlineIds;

    /**
     * The three broadcast helpers use the same action and value key and differ in the code stored
     * under a second key: 100 for keep-screen-on, 101 for the title and 102 for visibility, which
     * also carries the video flag. Receivers tell the messages apart by that code.
     */
    public static void sendKeepScreenOnIntent(Context context, boolean isKeepScreenOn) {
        Intent intent = new Intent(ResourceStrings.get(context, R.string.ProvidedSocSpeeds));
        intent.putExtra(ResourceStrings.get(context, R.string.PurposesPioneeringTranslationWhereas), isKeepScreenOn);
        intent.putExtra(ResourceStrings.get(context, R.string.VideogameKeepRetainsJump), 100);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sent with code 101 when the player moves to another item, so a listening screen can show the
     * new track title.
     */
    public static void sendPlayerTitle(Context context, String title) {
        Intent intent = new Intent(ResourceStrings.get(context, R.string.ProvidedSocSpeeds));
        intent.putExtra(ResourceStrings.get(context, R.string.PurposesPioneeringTranslationWhereas), title);
        intent.putExtra(ResourceStrings.get(context, R.string.VideogameKeepRetainsJump), 101);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sent with code 102: shown with isVideo true by the video branches, shown with false by the
     * audio branches, and hidden on player error and in onDestroy.
     */
    public static void sendPlayerVisibility(Context context, boolean isVisible, boolean isVideo) {
        Intent intent = new Intent(ResourceStrings.get(context, R.string.ProvidedSocSpeeds));
        intent.putExtra(ResourceStrings.get(context, R.string.PurposesPioneeringTranslationWhereas), isVisible);
        intent.putExtra(ResourceStrings.get(context, R.string.PackagedControlsUnitMicrocomputerc), isVideo);
        intent.putExtra(ResourceStrings.get(context, R.string.VideogameKeepRetainsJump), 102);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Tops up an online queue so that two tracks remain after the current one, by following the
     * first related item of the last queued track. The checks before the thread returns early for
     * testers, when a chain is already running, for local playback and before any queue exists.
     * Both the method lock and the flag stop concurrent calls from starting two chains.
     */
    public synchronized void addNextOnlineTrack() {
        if (AppPreferences.getInstance(this).isTester)
            return;
        if (threadNextSongAdderRunning)
            return;
        if (!isOnlineStream)
            return;
        if (concatenatingMediaSource == null)
            return;
        if (tracks == null)
            return;
        // Held in a one-element array so the anonymous thread can count it down. Example:
        // tracks.size() 5 and currentPlayingIndex 3 give 2 - (5 - 1 - 3) = 1 track to add; at
        // index 4 the value is 2. A value of zero or less lets the thread start and end at once.
        final int[] nToAdd = {2 - (tracks.size() - 1 - currentPlayingIndex)};
        threadNextSongAdderRunning = true;
        new Thread() {
            @Override
            public void run() {
                // The generation at thread start; the loop and the append step stop as soon as a
                // new play command has bumped playId.
                final int idTag = playId;
                // Set before this thread starts and cleared in the finally block. While it is
                // true, addNextOnlineTrack returns without starting another thread.
                try {
                    while (nToAdd[0] > 0 && idTag == playId) {
                        // Each round starts from the last entry in tracks, so a successfully
                        // appended track becomes the starting point for the next lookup.
                        Track lastTrack = tracks.get(tracks.size() - 1);
                        StreamingService service = StreamingServiceProvider.getService();
                        StreamExtractor streamExtractor = service.getStreamExtractor(lastTrack.videoLink);
                        streamExtractor.fetchPage();
                        InfoItemsCollector itemsCollector = streamExtractor.getRelatedItems();
                        String nextLink = null;
                        if (itemsCollector != null) {
                            Optional<InfoItem> infoItemOptional = itemsCollector.getItems().stream().findFirst();
                            if (infoItemOptional.isPresent())
                                nextLink = infoItemOptional.get().getUrl();
                        }
                        // A stream with no related items ends the whole thread, and the finally
                        // block clears the running flag.
                        if (nextLink == null)
                            return;
                        int tries = 0;
                        streamExtractor = service.getStreamExtractor(nextLink);
                        streamExtractor.fetchPage();
                        String id = streamExtractor.getId();
                        // If the related stream was already queued or rejected, its own first
                        // related item is tried instead. The break fires when tries reaches 4, so
                        // at most four extra lookups happen, and after a break the last id fetched
                        // is used as it is.
                        while (onlineIds.contains(id)) {
                            if (tries > 3 || idTag != playId)
                                break;
                            tries++;
                            itemsCollector = streamExtractor.getRelatedItems();
                            nextLink = null;
                            if (itemsCollector != null) {
                                Optional<InfoItem> infoItemOptional = itemsCollector.getItems().stream().findFirst();
                                if (infoItemOptional.isPresent())
                                    nextLink = infoItemOptional.get().getUrl();
                            }
                            if (nextLink == null)
                                return;
                            streamExtractor = service.getStreamExtractor(nextLink);
                            streamExtractor.fetchPage();
                            id = streamExtractor.getId();
                        }
                        boolean hasDirectLink = false;
                        // The next round's extractor reads videoLink, which is a resource prefix
                        // followed by the stream id.
                        final Track track = new Track(streamExtractor.getId());
                        track.thumbnailLink = streamExtractor.getThumbnailUrl();
                        track.title = streamExtractor.getName();
                        track.videoLink = ResourceStrings.get(PlaybackService.this, R.string.NeedRadioMonthsPascalPermit) + track.id;
                        // On success the converter leaves track.directLinkToPreview set, and the
                        // media source and request header below read it. On PreviewException the
                        // id is still recorded and counted, so the next round starts from the same
                        // last track, finds this id in onlineIds and follows the next related item
                        // rather than repeating the failure.
                        try {
                            (new PreviewConverter(track, PlaybackService.this, true)).convertAudioPreview();
                            hasDirectLink = true;
                        } catch (PreviewException e) {
                            e.printStackTrace();
                            onlineIds.add(id);
                            nToAdd[0]--;
                        }
                        if (hasDirectLink) {
                            onlineIds.add(id);
                            // Every data source gets the resource user agent and one extra request
                            // property whose value is the track's direct link.
                            HttpDataSource.Factory dataSourceFactory = new HttpDataSource.BaseFactory() {
                                @Override
                                public HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
                                    DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
                                    factory.setUserAgent(ResourceStrings.get(PlaybackService.this, R.string.SmartglassesMsiTsvGrahamcumming));
                                    HttpDataSource dataSource = factory.createDataSource();
                                    dataSource.setRequestProperty(ResourceStrings.get(PlaybackService.this, R.string.ShannonMeinArchitecturesFelt), track.directLinkToPreview);
                                    return dataSource;
                                }
                            };
                            try {
                                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                                // Lets the extractor seek in constant-bitrate streams that have no
                                // seek index, by estimating the byte position from the bitrate.
                                extractorsFactory.setConstantBitrateSeekingEnabled(true);
                                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                                        .createMediaSource(MediaItem.fromUri(Uri.parse(track.directLinkToPreview)));
                                // Checked again after the slow network work, so a track fetched
                                // for an earlier command is not appended to a newer queue.
                                if (idTag != playId)
                                    return;
                                if (concatenatingMediaSource == null)
                                    return;
                                // The source is appended before the track entry, so the media item
                                // count and tracks grow in step and index i still matches in both.
                                concatenatingMediaSource.addMediaSource(mediaSource);
                                tracks.add(track);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Counted once a direct link exists, even if building or appending the
                            // source threw. A failed conversion is counted and recorded where it
                            // is caught.
                            nToAdd[0]--;
                        }
                    }
                } catch (Exception | Error e) {
                    // Any failure ends the whole chain, including tracks not yet added; the flag
                    // is cleared below so a later item change can start a new chain.
                    e.printStackTrace();
                } finally {
                    threadNextSongAdderRunning = false;
                }
            }
        }.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final PlaybackService serviceContext = this;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The partial wake lock keeps the CPU running and the Wi-Fi lock keeps the radio on while
        // playing with the screen off. Both are taken and released only through setWakeLockState
        // and setWifiLockState.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SolveVanConditionerCde");
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "SolveVanConditionerCde");
        // Notification channels exist only from API 26. The channel id is the same resource string
        // given to the PlayerNotificationManager builder below, with low importance, no badge and
        // no vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = ResourceStrings.get(this, R.string.DecodesBoneHaueDelivered);
            String description = ResourceStrings.get(this, R.string.IraqCompatibleAccording);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(ResourceStrings.get(this, R.string.JavascriptCompactBranching), name, importance);
            channel.setDescription(description);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            channel.enableVibration(false);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        PlayerNotificationManager.MediaDescriptionAdapter mediaDescriptionAdapter = new PlayerNotificationManager.MediaDescriptionAdapter() {
            @Override
            public CharSequence getCurrentContentTitle(Player player) {
                // Reads the title at currentPlayingIndex; a null list or an index of -1 throws, is
                // logged, and gives an empty title.
                Track track = null;
                try {
                    track = tracks.get(currentPlayingIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return track != null ? track.title : "";
            }

            @Nullable
            @Override
            public PendingIntent createCurrentContentIntent(Player player) {
                return null;
            }

            @Nullable
            @Override
            public CharSequence getCurrentContentText(Player player) {
                return null;
            }

            @Nullable
            @Override
            public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                // For online streams this returns null at once and loads the thumbnail on a new
                // thread, handing it over through the callback when it arrives. For local files it
                // reads the embedded picture synchronously and returns the decoded bitmap.
                try {
                    if (isOnlineStream) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Bounds check against the current list, since the index may
                                    // be -1 or beyond the end.
                                    if (currentPlayingIndex >= 0 && currentPlayingIndex <= tracks.size() - 1) {
                                        Track track = tracks.get(currentPlayingIndex);
                                        if (track != null) {
                                            String link = track.thumbnailLink;
                                            if (StringUtils.isNotBlank(link)) {
                                                Bitmap bitmap = Picasso.get().load(link).get();
                                                if (bitmap != null) {
                                                    callback.onBitmap(bitmap);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception | Error e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        // The local path uses the player's own item index rather than
                        // currentPlayingIndex, which relies on tracks matching the media items one
                        // to one.
                        String filePath = tracks.get(player.getCurrentMediaItemIndex()).filePath;
                        byte[] art = null;
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            // Paths that start with the resource prefix are parsed as URIs and
                            // opened through the context; all other values are treated as plain
                            // file paths. onStartCommand follows the same rule.
                            if (filePath.startsWith(ResourceStrings.get(AppUtils.appContext, R.string.AnalyticalHalfFailure))) {
                                mmr.setDataSource(AppUtils.appContext, Uri.parse(filePath));
                            } else {
                                mmr.setDataSource(filePath);
                            }
                            art = mmr.getEmbeddedPicture();
                        } finally {
                            // Released in finally so the retriever's native resources are freed
                            // even when setDataSource throws.
                            mmr.release();
                        }
                        if (art != null) {
                            return BitmapFactory.decodeByteArray(art, 0, art.length);
                        }
                    }
                } catch (Exception ignored) {
                }
                // Any failure, including a missing embedded picture, falls through to null, and
                // the notification then has no large icon.
                return null;
            }

            @Nullable
            @Override
            public CharSequence getCurrentSubText(Player player) {
                return null;
            }
        };
        PlayerNotificationManager.NotificationListener notificationListener = new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean isOngoing) {
                // An ongoing notification promotes the service to the foreground once. A
                // non-ongoing one demotes it but keeps the notification, since
                // stopForeground(false) does not remove it. If startForeground throws,
                // isForeground stays false and the next ongoing post tries again.
                if (isOngoing && !isForeground) {
                    try {
                        startForeground(notificationId, notification);
                        isForeground = true;
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                } else if (!isOngoing && isForeground) {
                    isForeground = false;
                    stopForeground(false);
                }
            }
        };
        // Notification id 900 on the channel created above; the adapter and listener must be set
        // before build.
        PlayerNotificationManager.Builder notificationBuilder = new PlayerNotificationManager.Builder(AppUtils.appContext, 900, ResourceStrings.get(this, R.string.JavascriptCompactBranching));
        notificationBuilder.setMediaDescriptionAdapter(mediaDescriptionAdapter);
        notificationBuilder.setNotificationListener(notificationListener);
        playerNotificationManager = notificationBuilder.build();
        // Play and pause stay, and rewind and fast-forward are removed from both the full and
        // compact views.
        playerNotificationManager.setUsePlayPauseActions(true);
        playerNotificationManager.setUseRewindAction(false);
        playerNotificationManager.setUseRewindActionInCompactView(false);
        playerNotificationManager.setUseFastForwardAction(false);
        playerNotificationManager.setUseFastForwardActionInCompactView(false);
        playerNotificationManager.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);
        playerNotificationManager.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        concatenatingMediaSource = new ConcatenatingMediaSource();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);

        player = new ExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .build();

        // Registered for ACTION_AUDIO_BECOMING_NOISY with the player it controls, and unregistered
        // in onDestroy.
        headsetUnplugReceiver = new HeadsetUnplugReceiver(player);
        registerReceiver(headsetUnplugReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                // A change to playWhenReady alone does not call onPlaybackStateChanged, so it is
                // sent through the same lock logic here.
                onPlaybackStateChanged(player.getPlaybackState());
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // Locks are held while the player means to play and has not ended, which includes
                // buffering. Example: a pause sets playWhenReady false, so the else branch
                // releases both locks, leaves the foreground while keeping the notification, and
                // turns keep-screen-on off. The Wi-Fi lock is taken only for online streams, and
                // keep-screen-on only after a video command.
                if (player.getPlayWhenReady() && playbackState != ExoPlayer.STATE_ENDED) {
                    setWakeLockState(true);
                    if (isOnlineStream) {
                        setWifiLockState(true);
                    }
                    if (isLastPlayedVideo)
                        sendKeepScreenOnIntent(PlaybackService.this, true);
                } else {
                    setWakeLockState(false);
                    setWifiLockState(false);
                    stopForeground(false);
                    sendKeepScreenOnIntent(PlaybackService.this, false);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // Stops the attempt to play and hides the player view with isVideo false.
                player.setPlayWhenReady(false);
                sendPlayerVisibility(PlaybackService.this, false, false);
            }

            @Override
            public void onPlaybackParametersChanged(@NonNull PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
                // Position discontinuities also come from seeks within one item, so work is done
                // only when the item index has actually changed.
                int currentIndex = player.getCurrentMediaItemIndex();
                if (currentIndex != currentPlayingIndex) {
                    currentPlayingIndex = currentIndex;
                    try {
                        sendPlayerTitle(PlaybackService.this, tracks.get(currentPlayingIndex).title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isOnlineStream) {
                        // Example: with 5 tracks, reaching index 3 satisfies 3 >= 5 - 2 and asks
                        // for more tracks, keeping two queued ahead.
                        if (currentPlayingIndex >= tracks.size() - 2)
                            addNextOnlineTrack();
                    }
                }
            }
        });
        // The session is activated and its token passed to the notification, so the notification's
        // controls act through this session; the connector maps session commands onto the player.
        mediaSession = new MediaSessionCompat(PlaybackService.this, ResourceStrings.get(this, R.string.PracticalOperationalthoughSpelledHpuxSchmandtbesserat));
        mediaSession.setActive(true);
        playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());
        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        // Builds each queue entry from tracks at the same window index. The artist comes from
        // channelTitle for online streams and from the file's metadata for local ones. Any failure
        // yields an empty description, so the queue still gets an entry.
        mediaSessionConnector.setQueueNavigator(new TimelineQueueNavigator(mediaSession) {
            @NonNull
            @Override
            public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
                MediaDescriptionCompat description;
                try {
                    Track track = tracks.get(windowIndex);
                    Bundle extra = new Bundle();
                    if (isOnlineStream) {
                        extra.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.channelTitle);
                    } else {
                        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                        String str = track.filePath;
                        // A video-only local track has no audio path, so the video file is read
                        // instead.
                        if (StringUtils.isEmpty(str)) str = track.filePathVideo;
                        File audioFile = new File(str);
                        Uri audioUri = Uri.fromFile(audioFile);
                        try {
                            metaRetriever.setDataSource(serviceContext, audioUri);
                            extra.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } finally {
                            metaRetriever.release();
                        }
                    }
                    description = new MediaDescriptionCompat.Builder()
                            .setMediaId(track.id)
                            .setTitle(track.title)
                            .setExtras(extra)
                            .build();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    description = new MediaDescriptionCompat.Builder().build();
                }
                return description;
            }
        });
        // The player is attached only after the session, navigator and notification are
        // configured, so both start from a complete setup.
        mediaSessionConnector.setPlayer(player);
        playerNotificationManager.setPlayer(player);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        String command = intent.getStringExtra(ResourceStrings.get(this, R.string.VideogameKeepRetainsJump));
        // Written with the constant on the right of a null check, so a missing extra counts as
        // neither command.
        boolean isPlay = command != null && command.equals(PLAY);
        if (isPlay) {
            if (!isOnlineStream) {
                // Local audio: pause, bump playId so any online worker gives up, and build one
                // item per track that resolves to a URI.
                player.setPlayWhenReady(false);
                // The index of the track to start from in the list as sent; the removal loop below
                // adjusts it.
                int startPosition = intent.getIntExtra(ResourceStrings.get(this, R.string.IncompatibleCommercialSuppliesMauchly), 0);
                playId++;
                isLastPlayedVideo = false;
                concatenatingMediaSource = new ConcatenatingMediaSource();
                if (tracks != null) {
                    ArrayList<Integer> skippedIndices = new ArrayList<>();
                    int trackIndex = 0;
                    for (Track track : tracks) {
                        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this);
                        Uri uri = null;
                        // A null filePath, or a plain path to a file that does not exist, leaves
                        // uri null and marks the index as skipped.
                        if (track.filePath != null) {
                            if (track.filePath.startsWith(ResourceStrings.get(this, R.string.AnalyticalHalfFailure))) {
                                uri = Uri.parse(track.filePath);
                            } else {
                                File audioFile = new File(track.filePath);
                                if (audioFile.exists()) uri = AppUtils.GetUriForFile(this, audioFile);
                            }
                            if (uri != null) {
                                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                                extractorsFactory.setConstantBitrateSeekingEnabled(true);
                                ProgressiveMediaSource mediaSource;
                                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                                        .createMediaSource(MediaItem.fromUri(uri));
                                concatenatingMediaSource.addMediaSource(mediaSource);
                            }
                        }
                        if (uri == null)
                            skippedIndices.add(trackIndex);
                        trackIndex++;
                    }
                    // Tracks that got no media item are dropped, so tracks index i still describes
                    // player item i and startPosition still points at the chosen track.
                    for (int i = skippedIndices.size() - 1; i >= 0; i--) {
                        // Removed from the back so earlier indices stay valid. Example: skipped
                        // [1, 3] with startPosition 4 removes 3 (4 becomes 3), then 1 (3 becomes
                        // 2). A skipped start track itself leaves the position unchanged, so it
                        // then points at the following track.
                        int skippedIndex = skippedIndices.get(i);
                        tracks.remove(skippedIndex);
                        if (skippedIndex < startPosition)
                            startPosition--;
                    }
                    // Prepared, seeked and started here on the calling thread because every item
                    // is already known.
                    player.setMediaSource(concatenatingMediaSource);
                    player.prepare();
                    player.seekTo(startPosition, 0);
                    player.setPlayWhenReady(true);
                    currentPlayingIndex = startPosition;
                }
                // Re-attached because the video branches detach the notification from the player.
                playerNotificationManager.setPlayer(player);
                sendPlayerVisibility(this, true, false);
            } else {
                // Online audio: the first track's id is recorded so related lookups skip it, and
                // the Wi-Fi lock is taken before loading because the conversion needs the network
                // before playback starts. Only tracks[0] is loaded here; addNextOnlineTrack
                // appends the rest.
                player.setPlayWhenReady(false);
                onlineIds = new ArrayList<>();
                setWifiLockState(true);
                playId++;
                isLastPlayedVideo = false;
                concatenatingMediaSource = new ConcatenatingMediaSource();
                currentPlayingIndex = 0;
                if (tracks != null) {
                    final Track track = tracks.get(0);
                    onlineIds.add(track.id);
                    // This local copy shadows the static field; the thread compares it with
                    // PlaybackService.playId to find out whether a newer command has arrived.
                    final int playId = PlaybackService.playId;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                HttpDataSource.Factory dataSourceFactory = new HttpDataSource.BaseFactory() {
                                    @Override
                                    public HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
                                        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
                                        factory.setUserAgent(ResourceStrings.get(PlaybackService.this, R.string.SmartglassesMsiTsvGrahamcumming));
                                        HttpDataSource dataSource = factory.createDataSource();
                                        dataSource.setRequestProperty(ResourceStrings.get(PlaybackService.this, R.string.ShannonMeinArchitecturesFelt), track.directLinkToPreview);
                                        return dataSource;
                                    }
                                };
                                // Checked before and again after the slow conversion. A newer play
                                // id returns without touching the player, and a cancel entry is
                                // consumed and releases the Wi-Fi lock.
                                if (playId != PlaybackService.playId) {
                                    return;
                                }
                                if (cancelLoadingId.contains(playId)) {
                                    cancelLoadingId.remove((Integer) playId);
                                    setWifiLockState(false);
                                    return;
                                }
                                boolean isTester = AppPreferences.getInstance(PlaybackService.this).isTester;
                                ProgressiveMediaSource mediaSource;
                                // Tester mode plays track.filePath directly with no conversion.
                                // Otherwise convertAudioPreview sets the direct preview link that
                                // both the URI and the request header read.
                                if (isTester) {
                                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                                    extractorsFactory.setConstantBitrateSeekingEnabled(true);
                                    mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                                            .createMediaSource(MediaItem.fromUri(Uri.parse(track.filePath)));
                                } else {
                                    (new PreviewConverter(track, PlaybackService.this, true)).convertAudioPreview();
                                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                                    extractorsFactory.setConstantBitrateSeekingEnabled(true);
                                    mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                                            .createMediaSource(MediaItem.fromUri(Uri.parse(track.directLinkToPreview)));
                                }
                                if (playId != PlaybackService.playId) {
                                    return;
                                }
                                if (cancelLoadingId.contains(playId)) {
                                    cancelLoadingId.remove((Integer) playId);
                                    setWifiLockState(false);
                                    return;
                                }
                                if (concatenatingMediaSource == null)
                                    return;
                                // The source is appended here, but setting it on the player is
                                // posted to the main thread through INSTANCE_0. The top-up chain
                                // then runs from this worker thread.
                                concatenatingMediaSource.addMediaSource(mediaSource);
                                handler.post(PlayerCommandRunnable.INSTANCE_0); // prepare commands
                                addNextOnlineTrack();
                            } catch (Exception | Error e) {
                                // On any failure, code 15 is broadcast with the track, and
                                // INSTANCE_1 stops the player and clears its items on the main
                                // thread.
                                e.printStackTrace();
                                Intent intent = new Intent(ResourceStrings.get(PlaybackService.this, R.string.ProvidedSocSpeeds));
                                intent.putExtra(ResourceStrings.get(PlaybackService.this, R.string.VideogameKeepRetainsJump), 15);
                                intent.putExtra(ResourceStrings.get(PlaybackService.this, R.string.DondiBrowsersMillBinaryAllen), track);
                                LocalBroadcastManager.getInstance(PlaybackService.this).sendBroadcast(intent);
                                handler.post(PlayerCommandRunnable.INSTANCE_1); // remove command
                            }
                        }
                    }.start();
                }
                playerNotificationManager.setPlayer(player);
                sendPlayerVisibility(this, true, false);
            }
        } else {
            boolean isPlayVideo = command != null && command.equals(PLAYVIDEO);
            if (isPlayVideo) {
                if (!isOnlineStream) {
                    // Local video plays only the first track's video file, using the same URI
                    // rules as audio. The notification is detached for video, and the view is
                    // shown with isVideo true even if no URI resolved.
                    player.setPlayWhenReady(false);
                    playerNotificationManager.setPlayer(null);
                    playId++;
                    currentPlayingIndex = 0;
                    isLastPlayedVideo = true;
                    concatenatingMediaSource = new ConcatenatingMediaSource();
                    if (tracks != null) {
                        Track track = tracks.get(0);
                        if (track.filePathVideo != null) {
                            Uri uri = null;
                            if (track.filePathVideo.startsWith(ResourceStrings.get(this, R.string.AnalyticalHalfFailure)))
                                uri = Uri.parse(track.filePathVideo);
                            else {
                                File audioFile = new File(track.filePathVideo);
                                if (audioFile.exists()) uri = AppUtils.GetUriForFile(this, audioFile);
                            }
                            if (uri != null) {
                                DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this);
                                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                                extractorsFactory.setConstantBitrateSeekingEnabled(true);
                                ProgressiveMediaSource mediaSource;
                                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                                        .createMediaSource(MediaItem.fromUri(uri));
                                concatenatingMediaSource.addMediaSource(mediaSource);
                                player.setMediaSource(concatenatingMediaSource);
                                player.prepare();
                                player.setPlayWhenReady(true);
                            }
                        }
                    }
                    sendPlayerVisibility(this, true, true);
                } else {
                    // Online video: the player is stopped, cleared and set to play when ready, so
                    // it starts as soon as INSTANCE_2 prepares the loaded source.
                    player.setPlayWhenReady(false);
                    onlineIds = new ArrayList<>();
                    playerNotificationManager.setPlayer(null);
                    setWifiLockState(true);
                    playId++;
                    isLastPlayedVideo = true;
                    concatenatingMediaSource = new ConcatenatingMediaSource();
                    currentPlayingIndex = 0;
                    if (tracks != null) {
                        final Track track = tracks.get(0);
                        final int playId = PlaybackService.playId;
                        onlineIds.add(tracks.get(0).id);
                        player.stop();
                        player.clearMediaItems();
                        player.setPlayWhenReady(true);
                        new Thread() {
                            @Override
                            public void run() {
                                // convertVideoPreview receives the current Wi-Fi and mobile
                                // network state; the data source and URI below use
                                // directLinkToMp4.
                                try {
                                    (new PreviewConverter(track, PlaybackService.this, false)).convertVideoPreview(NetworkUtils.isWifi(PlaybackService.this), NetworkUtils.isMobile(PlaybackService.this));
                                    HttpDataSource.Factory dataSourceFactory = new HttpDataSource.BaseFactory() {
                                        @Override
                                        public HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
                                            DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
                                            factory.setUserAgent(ResourceStrings.get(PlaybackService.this, R.string.SmartglassesMsiTsvGrahamcumming));
                                            HttpDataSource dataSource = factory.createDataSource();
                                            dataSource.setRequestProperty(ResourceStrings.get(PlaybackService.this, R.string.ShannonMeinArchitecturesFelt), track.directLinkToMp4);
                                            return dataSource;
                                        }
                                    };
                                    // The play id and cancel list are checked three times: before
                                    // building the source, before appending it and before posting
                                    // the prepare step.
                                    if (playId != PlaybackService.playId) {
                                        return;
                                    }
                                    if (cancelLoadingId.contains(playId)) {
                                        cancelLoadingId.remove((Integer) playId);
                                        setWifiLockState(false);
                                        return;
                                    }
                                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                                    extractorsFactory.setConstantBitrateSeekingEnabled(true);
                                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                                            .createMediaSource(MediaItem.fromUri(Uri.parse(track.directLinkToMp4)));
                                    if (playId != PlaybackService.playId) {
                                        return;
                                    }
                                    if (cancelLoadingId.contains(playId)) {
                                        cancelLoadingId.remove((Integer) playId);
                                        setWifiLockState(false);
                                        return;
                                    }
                                    concatenatingMediaSource.addMediaSource(mediaSource);
                                    if (playId != PlaybackService.playId) {
                                        return;
                                    }
                                    if (cancelLoadingId.contains(playId)) {
                                        cancelLoadingId.remove((Integer) playId);
                                        setWifiLockState(false);
                                        return;
                                    }
                                    handler.post(PlayerCommandRunnable.INSTANCE_2); // prepare commands
                                } catch (Exception | Error e) {
                                    // On failure, code 16 is broadcast with the track, and
                                    // INSTANCE_3 drops playWhenReady, stops and clears on the main
                                    // thread.
                                    e.printStackTrace();
                                    Intent intent = new Intent(ResourceStrings.get(PlaybackService.this, R.string.ProvidedSocSpeeds));
                                    intent.putExtra(ResourceStrings.get(PlaybackService.this, R.string.VideogameKeepRetainsJump), 16);
                                    intent.putExtra(ResourceStrings.get(PlaybackService.this, R.string.DondiBrowsersMillBinaryAllen), track);
                                    LocalBroadcastManager.getInstance(PlaybackService.this).sendBroadcast(intent);
                                    handler.post(PlayerCommandRunnable.INSTANCE_3); // remove command
                                }
                            }
                        }.start();
                    }
                    sendPlayerVisibility(this, true, true);
                }
            }
        }
        // Returned for every handled intent, so the system does not restart the service after
        // killing it.
        return Service.START_NOT_STICKY;
    }

    /**
     * Wake locks are reference counted by default, so the isHeld checks keep repeated calls from
     * stacking acquires that would each need a release. A null lock, as before onCreate, is
     * ignored.
     */
    public void setWakeLockState(boolean activate) {
        if (wakeLock != null) {
            if (activate) {
                if (!wakeLock.isHeld())
                    wakeLock.acquire();
            } else {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
    }

    /**
     * Same idempotent pattern for the Wi-Fi lock, which the listener and the online branches may
     * request many times.
     */
    public void setWifiLockState(boolean activate) {
        if (wifiLock != null) {
            if (activate) {
                if (!wifiLock.isHeld())
                    wifiLock.acquire();
            } else {
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setWakeLockState(false);
        setWifiLockState(false);
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (concatenatingMediaSource != null) {
            concatenatingMediaSource = null;
        }

        if (tracks != null) {
            tracks = null;
        }

        if (mediaSession != null) {
            mediaSession.release();
        }

        if (mediaSessionConnector != null) {
            mediaSessionConnector = null;
        }

        if (playerNotificationManager != null) {
            playerNotificationManager.setPlayer(null);
        }
        if (headsetUnplugReceiver != null) {
            try {
                unregisterReceiver(headsetUnplugReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sendPlayerVisibility(this, false, false);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started through intents; binding is not supported.
        return null;
    }
}
