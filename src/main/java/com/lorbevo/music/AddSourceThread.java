/*
 * Resolves a track's video stream on a worker thread, appends it as a progressive source to the
 * shared playlist source in PlaybackService, then posts a task to the main handler that prepares
 * the player and starts playback. After each slow step it rechecks the shared playback generation
 * and the set of cancelled generations, so work started for an older request is dropped. A
 * cancelled generation is removed from the set and the Wi-Fi lock is released.
 * FallbackHttpSourceFactory supplies the HTTP data sources that read the stream.
 */
package com.lorbevo.music;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.InterruptedIOException;

class AddSourceThread extends Thread {
    final PlaybackService service;
    final TrackInfo track;

    /**
     * The playback generation this thread was started for; any mismatch with
     * PlaybackService.playbackGeneration means a newer request has taken over.
     */
    final int generation;

    AddSourceThread(PlaybackService service, TrackInfo track, int generation) {
        this.service = service;
        this.track = track;
        this.generation = generation;
    }

    public void run() {
        try {

            // When resolution returns false nothing is appended, but control still falls through
            // to the checks below and the player is prepared with whatever the playlist already
            // holds.
            if(track.resolveVideoStream(service, DownloadTask.getQuality(service), DownloadTask.getFormat(service), 1)) {
                // The factory reads track.videoStreamUrl each time it creates a data source, not
                // when it is constructed here.
                HttpDataSource.Factory httpDataSourceFactory = new FallbackHttpSourceFactory(this);

                // Checked again after resolution because resolving can take long enough for a
                // newer request to start.
                if(generation != PlaybackService.playbackGeneration) {
                    //Not useful anymore, generation changed, probably a new song being loaded.
                    return;
                }

                // The generation is removed from the set so the same entry is not matched again.
                if(PlaybackService.cancelledGenerations.contains(generation)) {
                    //Not useful anymore, activity changed, probably a new song being loaded.
                    PlaybackService.cancelledGenerations.remove(Integer.valueOf(generation));

                    service.holdWifiLock(false);
                    return;
                }

                // Constant-bitrate seeking lets the extractor seek in streams that carry no seek
                // index.
                MediaSource source = new ProgressiveMediaSource.Factory(httpDataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(track.videoStreamUrl));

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

                // Appends to the end of the shared playlist source, after any tracks already
                // queued.
                PlaybackService.mediaSource.addMediaSource(source);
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

            // Posted to the main handler so the player is prepared there rather than on this
            // worker thread.
            PlaybackService.mainHandler.post(() -> prepareAndPlay());
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InterruptedIOException e2) {
            e2.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();

            // The lock is released only while this generation is still current, so a newer request
            // keeps its lock.
            if(generation == PlaybackService.playbackGeneration) {
                service.holdWifiLock(false);
            }
        } catch (Error e1) {
            e1.printStackTrace();
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Prepares the player with the whole shared playlist source and starts playback, then clears
     * every cancelled generation, not only this one.
     */
    private static void prepareAndPlay() {
        PlaybackService.player.prepare(PlaybackService.mediaSource);
        PlaybackService.player.setPlayWhenReady(true);

        PlaybackService.cancelledGenerations.clear();
    }
}
