/*
 * Loads and starts the first track of a streamed audio session off the main thread. It checks the
 * session id from startAudioPlayback before and after the slow load, and stops if that session was
 * superseded or cancelled. In offline mode the track's audioPath is used as the URI. Otherwise the
 * stream is fetched with Mp3StreamDownloader and played from audioUrl. The source is added and the
 * player prepared on the main thread, after which queueMoreSongs extends the playlist.
 */
package com.lorbevo.music;

import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import k.t.a.a_2;

import l.l.a.AppConfig2;
import l.l.a.Mp3StreamDownloader;
import l.l.a.SavedTrack;
import l.l.a.StringResolver;

public class SongLoaderThread extends Thread {
    /**
     * The owning service, used as the Context for strings and config and as the target of the
     * Wi-Fi lock calls.
     */
    public final PlayerService clock;
    public final SavedTrack song;
    public final int session;

    public SongLoaderThread(PlayerService svc, SavedTrack s, int session) {
        this.clock = svc;
        this.song = s;
        this.session = session;
    }

    @Override
    public void run() {
        try {
            SongDataSourceFactory songDataSourceFactory = new SongDataSourceFactory(this);

            // A cancel found here also releases the Wi-Fi lock taken by startAudioPlayback.
            if (session != PlayerService.getSessionId())
                return;
            if (PlayerService.cancelledSessions.contains(session)) {
                PlayerService.cancelledSessions.remove(Integer.valueOf(session));
                PlayerService.updateWifiLock(clock, false);
                return;
            }

            ProgressiveMediaSource mediaSource = null;
            if (AppConfig2.getInstance(this.clock).offlineMode)
                mediaSource = new ProgressiveMediaSource.Factory(songDataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true))
                        .createMediaSource(Uri.parse(song.audioPath));
            else {
                Mp3StreamDownloader downloader = new Mp3StreamDownloader(this.song, this.clock, true);
                // If the load returns false, mediaSource stays null and the branch below only
                // releases the Wi-Fi lock.
                if (downloader.loadAudioStream(3))
                    mediaSource = new ProgressiveMediaSource.Factory(songDataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true))
                            .createMediaSource(Uri.parse(song.audioUrl));
            }

            if (session != PlayerService.getSessionId())
                return;
            if (PlayerService.cancelledSessions.contains(session)) {
                PlayerService.cancelledSessions.remove(Integer.valueOf(session));
                PlayerService.updateWifiLock(clock, false);
                return;
            }

            // The player's preparation and playWhenReady run inside the post so they happen on the
            // thread that owns the player.
            if (mediaSource != null && PlayerService.playlistSource != null) {
                ProgressiveMediaSource first = mediaSource;
                // Checked again and added on the main thread, where every session starts, so a
                // newer session cannot begin between the check and the add.
                PlayerService.getMainHandler().post(() -> {
                    if (session != PlayerService.getSessionId() || PlayerService.playlistSource == null)
                        return;
                    PlayerService.playlistSource.addMediaSource(first);
                    try {
                        PlayerService.player.prepare(PlayerService.playlistSource);
                        PlayerService.player.setPlayWhenReady(true);
                        PlayerService.cancelledSessions.clear();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
                // Called from this thread right after posting; queueMoreSongs starts its own
                // thread and returns at once in offline mode or outside auto-queue.
                clock.queueMoreSongs();
            } else
                PlayerService.updateWifiLock(clock, false);
        } catch (Exception | Error ex) {
            // On failure, code 15 is sent with the song, the Wi-Fi lock is released, and the
            // player is stopped and cleared on the main thread.
            ex.printStackTrace();

            Intent intent = new Intent(StringResolver.resolve(this.clock, R.string.VectorsAcquisitionFirstpersonEhealth));
            intent.putExtra(StringResolver.resolve(this.clock, R.string.IncorporatingUnwinSelfalignedInexpensive), 15);
            intent.putExtra(StringResolver.resolve(this.clock, R.string.MicroNonvolatileHeralded), this.song);
            a_2.b(this.clock).d(intent);

            PlayerService.updateWifiLock(clock, false);
            PlayerService.getMainHandler().post(() -> PlayerService.player.stop(true));
        }
    }
}
