/*
 * Resolves the first video of a related session on a background thread, passing an auth token and
 * session cookie from DownloadTask, then builds a progressive source for payload.videoUrl. Before
 * and after building it, the thread checks its generation against the service's and against
 * cancelledGenerations, giving up on a mismatch. The add and the prepare are posted to the main
 * thread in that order. Any exception posts an intent with the value 16 and the payload, releases
 * the wifi lock and stops the player.
 */
package com.lorbevo.music;

import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

/**
 * Fetches a valid streaming playback url and plays it once successful
 */
class VideoLoaderThread extends Thread {

    final PartTuringsStrohmaier service;
    final ActionPayload payload;
    /**
     * Compared with PartTuringsStrohmaier.generation before each step; a mismatch means a newer
     * play path has started.
     */
    final int generation; // we don't wanna start a new track here if we had started a new one

    VideoLoaderThread(PartTuringsStrohmaier service, ActionPayload payload, int gen) {
        this.service = service;
        this.payload = payload;
        this.generation = gen;
    }

    /**
     * Pauses before the reset stop so playback does not resume on the cleared player.
     */
    private static void stopPlayer() {
        PartTuringsStrohmaier.player.setPlayWhenReady(false);
        PartTuringsStrohmaier.player.stop(true);
    }

    /**
     * Unlike the track loader's version this has no try, so a prepare failure surfaces on the main
     * thread.
     */
    private static void preparePlayer() {
        PartTuringsStrohmaier.player.prepare(PartTuringsStrohmaier.mediaSource);
        PartTuringsStrohmaier.player.setPlayWhenReady(true); // we're starting
        PartTuringsStrohmaier.cancelledGenerations.clear();
    }

    public void run() {

        try {

            // The false argument differs from the true TrackLoaderThread passes; the result is
            // used only through videoUrl below.
            TrackResolver trackResolver = new TrackResolver(payload, service, false);
            boolean resolved = trackResolver.resolveWithHeaders(3, DownloadTask.getAuthToken(service), DownloadTask.getSessionCookie(service));

            if (resolved) {

                VideoHttpFactory dataSourceFactory = new VideoHttpFactory(this);

                // The slow resolve above gives other play paths time to start, so staleness is
                // checked only now.
                if (generation != PartTuringsStrohmaier.generation)
                    return;

                if (PartTuringsStrohmaier.cancelledGenerations.contains(generation)) {
                    PartTuringsStrohmaier.cancelledGenerations.remove((Integer)generation);
                    service.updateWifiLock(false);
                    return;
                }

                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true);
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                            dataSourceFactory,
                            extractorsFactory)
                            .createMediaSource(Uri.parse(payload.videoUrl));

                if (generation != PartTuringsStrohmaier.generation)
                    return;

                // A cancel mark is removed once seen and the wifi lock taken by playRelatedVideo
                // is released.
                if (PartTuringsStrohmaier.cancelledGenerations.contains(generation)) {
                    PartTuringsStrohmaier.cancelledGenerations.remove((Integer)generation);
                    service.updateWifiLock(false);
                    return;
                }

                PartTuringsStrohmaier.mainHandler.post(() -> {
                    // Rechecked on the main thread, where play paths run, so no newer session
                    // starts between the check and the add.
                    if (generation != PartTuringsStrohmaier.generation || PartTuringsStrohmaier.mediaSource == null)
                        return;
                    PartTuringsStrohmaier.mediaSource.addMediaSource(mediaSource);
                });
            }

            // Also reached when the resolve failed, in which case no source was added.
            if (generation != PartTuringsStrohmaier.generation)
                return;

            if (PartTuringsStrohmaier.cancelledGenerations.contains(generation)) {
                PartTuringsStrohmaier.cancelledGenerations.remove((Integer)generation);
                service.updateWifiLock(false);
                return;
            }

            // Posts to the main looper run in order, so the add posted above happens before this
            // prepare.
            PartTuringsStrohmaier.mainHandler.post(VideoLoaderThread::preparePlayer);

        } catch (Exception | Error e) {
            e.printStackTrace();
            Intent intent = new Intent(StringResolver.resolve(service, R.string.BillionsFactConstructionGrew));
            // The value 16 sets this failure apart from the 15 that TrackLoaderThread sends.
            intent.putExtra(StringResolver.resolve(service, R.string.EnginesWorkedCouldveDebugger), 16);
            intent.putExtra(StringResolver.resolve(service, R.string.UltimateNumerousRandell), payload);
            androidx.i.a.a.a(service).a(intent);
            service.updateWifiLock(false);
            // The stop is posted so the player is touched only on the main thread.
            PartTuringsStrohmaier.mainHandler.post(VideoLoaderThread::stopPlayer);
        }
    }

}
