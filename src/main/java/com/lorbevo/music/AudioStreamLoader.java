/*
 * Background thread that gets one audio stream ready for the shared player in
 * HennessyAprilLanguagesGenius. run builds an HTTP data source factory and picks a URL: directUrl
 * when direct playback is on, or audioUrl once ensureCached succeeds. It then posts a main-thread
 * task that appends the source to the shared mediaSource and starts playback. The generation given
 * at construction is compared with the shared counter before and after the slow steps and again
 * inside the posted task, so a loader replaced by a newer request drops its result.
 */
package com.lorbevo.music;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.InterruptedIOException;

class AudioStreamLoader extends Thread {

    private final HennessyAprilLanguagesGenius service;
    private final ActionData actionData;
    /**
     * Value of the shared generation counter when this loader was created; any later play request
     * bumps the counter and turns this loader into a no-op.
     */
    private final int iGeneration;

    AudioStreamLoader(HennessyAprilLanguagesGenius service, ActionData actionData, int iGeneration) {
        super();
        this.service = service;
        this.actionData = actionData;
        this.iGeneration = iGeneration;
    }

    /**
     * Runs on the main thread through mainHandler and prepares the player with the whole
     * concatenated source, not just the new item.
     */
    private static void prepareAndPlay() {

        HennessyAprilLanguagesGenius.player.prepare(HennessyAprilLanguagesGenius.mediaSource);
        HennessyAprilLanguagesGenius.player.setPlayWhenReady(true);
    }

    @Override
    public void run() {

        try {
            ProgressiveMediaSource progressiveMediaSource;
            HttpDataSource.BaseFactory httpDataSourceFactory;
            // Each data source from this factory uses a resource string as its user agent and
            // sends actionData.audioUrl as the value of a request header named by another resource
            // string, on both the direct and the cached path.
            httpDataSourceFactory = new HttpDataSource.BaseFactory() {
                @Override
                protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties requestProperties) {
                    HttpDataSource dataSource = new DefaultHttpDataSource(ResourceStrings.getString(service, R.string.WheneverPuersMadeTechnica));
                    dataSource.setRequestProperty(ResourceStrings.getString(service, R.string.WorldwideScannerBletchleysNobel), actionData.audioUrl);
                    return dataSource;
                }
            };

            if(iGeneration != HennessyAprilLanguagesGenius.generation) return;

            progressiveMediaSource = null;

            if(AppSettings.get(service).directPlayback == true) {

                progressiveMediaSource = new ProgressiveMediaSource.Factory(httpDataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(actionData.directUrl));
            }
            else {

                // When ensureCached returns false no source is built, the null check below skips
                // posting, and nothing plays.
                if(actionData.ensureCached(null, service, true) == true) {

                    progressiveMediaSource = new ProgressiveMediaSource.Factory(httpDataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(actionData.audioUrl));
                }
            }

            // Checked again because caching may block for a long time, and a request started in
            // the meantime must win.
            if(iGeneration != HennessyAprilLanguagesGenius.generation) return;

            if(progressiveMediaSource != null && HennessyAprilLanguagesGenius.mediaSource != null) {

                ProgressiveMediaSource first = progressiveMediaSource;
                HennessyAprilLanguagesGenius.mainHandler.post(() -> {
                    // Checked once more on the main thread, because the generation can change, or
                    // onDestroy can null mediaSource, between the post and the run.
                    if(iGeneration != HennessyAprilLanguagesGenius.generation || HennessyAprilLanguagesGenius.mediaSource == null) return;
                    HennessyAprilLanguagesGenius.mediaSource.addMediaSource(first);
                    prepareAndPlay();
                });

                // Called on this loader thread right after posting, so related tracks may start
                // loading before the player has been prepared.
                service.loadRelatedTracks();
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InterruptedIOException e) {
            e.printStackTrace();
        }
        catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
