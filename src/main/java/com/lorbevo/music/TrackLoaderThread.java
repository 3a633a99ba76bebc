/*
 * Resolves the first track of a related session on a background thread and queues it for playback.
 * It checks its generation against the service's, and against cancelledGenerations, both before
 * and after the slow resolve, and gives up if either says the request is stale. With streamOnly
 * set it plays webUrl directly; otherwise TrackResolver supplies audioUrl. The source is added and
 * the player prepared on the main thread, then loadRelatedTracks is started; any exception posts
 * an intent, releases the wifi lock and stops the player.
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
class TrackLoaderThread extends Thread {

    final PartTuringsStrohmaier service;
    final ActionPayload payload;
    /**
     * Compared with PartTuringsStrohmaier.generation at each step; a mismatch means a newer play
     * path has started.
     */
    final int generation; // we don't wanna start a new track here if we had started a new one

    TrackLoaderThread(PartTuringsStrohmaier service, ActionPayload payload, int gen) {
        this.service = service;
        this.payload = payload;
        this.generation = gen;
    }

    /**
     * Posted to the main thread on failure; stop(true) also resets the player's queue.
     */
    private static void stopPlayer() {
        PartTuringsStrohmaier.player.stop(true);
    }

    private static void preparePlayer() {
        try {
            PartTuringsStrohmaier.player.prepare(PartTuringsStrohmaier.mediaSource);
            PartTuringsStrohmaier.player.setPlayWhenReady(true); // we're starting
            // Clearing the list after a successful prepare drops any stale cancel marks, so they
            // cannot match a later generation.
            PartTuringsStrohmaier.cancelledGenerations.clear();
        } catch (Exception e) { e.printStackTrace(); }
    }

    public void run() {

        try {

            // The factory keeps a reference to this thread, so the payload's audioUrl set by the
            // resolve below is what its data sources send.
            TrackHttpFactory dataSourceFactory = new TrackHttpFactory(this);

            if (generation != PartTuringsStrohmaier.generation)
                return;

            // A cancelled generation is removed once seen, so the mark affects only this loader,
            // and the wifi lock taken by playRelatedAudio is released.
            if (PartTuringsStrohmaier.cancelledGenerations.contains(generation)) {
                PartTuringsStrohmaier.cancelledGenerations.remove((Integer)generation);
                service.updateWifiLock(false);
                return;
            }

            ProgressiveMediaSource mediaSource = null;

            // With streamOnly set, no resolve is done and the payload's webUrl is played as given.
            if (AppConfig.getConfig(service).streamOnly) {

                // stream only, play the web url directly
                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true);
                mediaSource = new ProgressiveMediaSource.Factory(
                        dataSourceFactory,
                        extractorsFactory)
                        .createMediaSource(Uri.parse(payload.webUrl));

            } else {

                // play audio
                TrackResolver trackResolver = new TrackResolver(payload, service, true);
                // On failure mediaSource stays null and the check further down releases the wifi
                // lock and returns.
                boolean failed = !trackResolver.resolve(3);

                if (!failed) {
                    // resolved, add to media source now
                    ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true);
                    mediaSource = new ProgressiveMediaSource.Factory(
                            dataSourceFactory,
                            extractorsFactory)
                            .createMediaSource(Uri.parse(payload.audioUrl));
                }
            }

            // Repeated after the resolve, which can take long enough for another play path to
            // begin.
            if (generation != PartTuringsStrohmaier.generation)
                return;

            if (PartTuringsStrohmaier.cancelledGenerations.contains(generation)) {
                PartTuringsStrohmaier.cancelledGenerations.remove((Integer)generation);
                service.updateWifiLock(false);
                return;
            }

            if (mediaSource == null) {
                service.updateWifiLock(false);
                return;
            }

            // The service's source can be null after onDestroy; nothing is queued then.
            if (PartTuringsStrohmaier.mediaSource == null)
                return;

            final ProgressiveMediaSource first = mediaSource;
            // The source is added and the player prepared on the main thread, where every session
            // starts, so a newer session cannot begin between the check and the add.
            PartTuringsStrohmaier.mainHandler.post(() -> {
                // Checked again on the main thread, where every play path runs, so no newer
                // session can start between this check and the add.
                if (generation != PartTuringsStrohmaier.generation || PartTuringsStrohmaier.mediaSource == null)
                    return;
                PartTuringsStrohmaier.mediaSource.addMediaSource(first);
                preparePlayer();
            });

            // Runs on this thread after the post; the fill only starts once its own guards pass,
            // and it reads relatedMode and the playlist itself.
            service.loadRelatedTracks();

        } catch (Exception | Error e) {
            e.printStackTrace();

            Intent intent = new Intent(StringResolver.resolve(service, R.string.BillionsFactConstructionGrew));
            // The intent carries the value 15 and the payload; VideoLoaderThread sends 16 in the
            // same place.
            intent.putExtra(StringResolver.resolve(service, R.string.EnginesWorkedCouldveDebugger), 15);
            intent.putExtra(StringResolver.resolve(service, R.string.UltimateNumerousRandell), payload);
            androidx.i.a.a.a(service).a(intent);

            service.updateWifiLock(false);
            // The stop is posted rather than run here so the player is touched only on the main
            // thread.
            PartTuringsStrohmaier.mainHandler.post(TrackLoaderThread::stopPlayer);
        }
    }

}
