/*
 * Loads the first track on a worker thread: builds a progressive source from the local URL when
 * the local-download preference is set, otherwise from a freshly resolved audio stream URL. The
 * source is appended to the shared playlist source and preparation is posted to the main handler,
 * after which more radio tracks are requested. The same generation and cancellation checks as in
 * AddSourceThread drop stale work and release the Wi-Fi lock. PrimaryHttpSourceFactory supplies
 * the data sources.
 */
package com.lorbevo.music;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.InterruptedIOException;

class PrepareAndPlayThread extends Thread {
    final PlaybackService service;
    final TrackInfo track;
    final int generation;

    PrepareAndPlayThread(PlaybackService service, TrackInfo track, int generation) {
        this.service = service;
        this.track = track;
        this.generation = generation;
    }
    public void run() {
        try {
            // The factory reads track.audioStreamUrl only when each data source is created, so it
            // may be built before the URL is resolved.
            HttpDataSource.Factory httpDataSourceFactory = new PrimaryHttpSourceFactory(this);

            if(generation != PlaybackService.playbackGeneration) {
                //Not useful anymore, generation changed, probably a new song being loaded.
                return;
            }

            if(PlaybackService.cancelledGenerations.contains(generation)) {
                //Not useful anymore, activity changed, probably a new song being loaded.
                PlaybackService.cancelledGenerations.remove(Integer.valueOf(generation));

                service.holdWifiLock(false);
                return;
            }

            MediaSource source = null;
            if(AppPrefs.get(service).localDownload) {
                source = new ProgressiveMediaSource.Factory(httpDataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(track.localUrl));
            } else {
                // Returns whether an audio URL was resolved; on false the source stays null and
                // the lock is released below.
                boolean resolved = track.resolveAudioStream(null, service, true);

                if(resolved) {
                    source = new ProgressiveMediaSource.Factory(httpDataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(track.audioStreamUrl));
                }
            }

            if(generation != PlaybackService.playbackGeneration) {
                //Not useful anymore, generation changed, probably a new song being loaded.
                return;
            }

            if(PlaybackService.cancelledGenerations.contains(generation)) {
                //Not useful anymore, activity changed, probably a new song being loaded.
                PlaybackService.cancelledGenerations.remove(Integer.valueOf(generation));

                service.holdWifiLock(false);
                return;
            }

            if (source != null) {
                // When the shared playlist source is null, the built source is dropped and neither
                // playback nor radio loading starts.
                if(PlaybackService.mediaSource != null) {
                    PlaybackService.mediaSource.addMediaSource(source);

                    PlaybackService.mainHandler.post(() -> prepareAndPlay());

                    // Runs on this worker thread while the prepare task waits on the main handler.
                    service.loadMoreRadioTracks();
                }
            } else {
                // No source could be built, so the Wi-Fi lock is released.
                service.holdWifiLock(false);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InterruptedIOException e1) {
            e1.printStackTrace();
        } catch (Exception | Error e) {
            e.printStackTrace();
            // Releases the lock only if no newer generation has started.
            if(generation == PlaybackService.playbackGeneration) {
                service.holdWifiLock(false);
            }
        }
    }

    /**
     * Unlike AddSourceThread's version, a failure while preparing is caught and logged, and the
     * cancelled set is then left uncleared.
     */
    private static void prepareAndPlay() {
        try {
            PlaybackService.player.prepare(PlaybackService.mediaSource);
            PlaybackService.player.setPlayWhenReady(true);
            PlaybackService.cancelledGenerations.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
