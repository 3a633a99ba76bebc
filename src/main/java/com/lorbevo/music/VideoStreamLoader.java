/*
 * Background thread that caches one video for the current generation and then starts the shared
 * player. run calls ensureVideoCached with the format and resolution from settings. On success it
 * builds an HTTP source for videoUrl and posts a main-thread task that appends it to the shared
 * mediaSource. It then posts prepareAndPlay to the same handler, so the append runs first.
 */
package com.lorbevo.music;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.InterruptedIOException;

class VideoStreamLoader extends Thread {

    private final HennessyAprilLanguagesGenius service;
    private final ActionData actionData;
    /**
     * Shared generation value when this loader was created; a newer play request makes the checks
     * below end the thread.
     */
    private final int iGeneration;

    VideoStreamLoader(HennessyAprilLanguagesGenius service, ActionData actionData, int iGeneration) {
        super();
        this.service = service;
        this.actionData = actionData;
        this.iGeneration = iGeneration;
    }

    /**
     * Runs on the main thread and prepares the player with the whole shared concatenated source.
     */
    private static void prepareAndPlay() {

        HennessyAprilLanguagesGenius.player.prepare(HennessyAprilLanguagesGenius.mediaSource);
        HennessyAprilLanguagesGenius.player.setPlayWhenReady(true);
    }

    @Override
    public void run() {

        try {
            // If caching fails, no source is appended, but prepareAndPlay is still posted below
            // and prepares the player with whatever mediaSource holds.
            if (actionData.ensureVideoCached(service, SettingsReader.getFormat(service), SettingsReader.getResolution(service), 1) == true) {

                ProgressiveMediaSource progressiveMediaSource;
                HttpDataSource.BaseFactory httpDataSourceFactory;
                // Data sources use a resource string as user agent and send videoUrl as the value
                // of a header named by another resource string.
                httpDataSourceFactory = new HttpDataSource.BaseFactory() {
                    @Override
                    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties requestProperties) {
                        HttpDataSource dataSource = new DefaultHttpDataSource(ResourceStrings.getString(service, R.string.WheneverPuersMadeTechnica));
                        dataSource.setRequestProperty(ResourceStrings.getString(service, R.string.WorldwideScannerBletchleysNobel), actionData.videoUrl);
                        return dataSource;
                    }
                };
                // Generation is checked before and after building the source, so a newer play
                // request stops this thread without touching the player.
                if(iGeneration != HennessyAprilLanguagesGenius.generation) return;
                progressiveMediaSource = new ProgressiveMediaSource.Factory(httpDataSourceFactory, new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(Uri.parse(actionData.videoUrl));
                if(iGeneration != HennessyAprilLanguagesGenius.generation) return;
                // Both posts go to the same main-thread Handler, which runs them in posting order,
                // so the append lands before prepareAndPlay.
                HennessyAprilLanguagesGenius.mainHandler.post(() -> {
                    // Rechecked on the main thread, since the generation may change, or onDestroy
                    // may null mediaSource, between the post and the run.
                    if(iGeneration != HennessyAprilLanguagesGenius.generation || HennessyAprilLanguagesGenius.mediaSource == null) return;
                    HennessyAprilLanguagesGenius.mediaSource.addMediaSource(progressiveMediaSource);
                });
            }
            if(iGeneration != HennessyAprilLanguagesGenius.generation) return;
            HennessyAprilLanguagesGenius.mainHandler.post(() -> prepareAndPlay());
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InterruptedIOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
