/*
 * Builds the HTTP data sources for the video source, each using a user agent from a string
 * resource and setting one request header, named by another resource, to the track's video stream
 * URL.
 */
package com.lorbevo.music;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

class FallbackHttpSourceFactory extends HttpDataSource.BaseFactory {

    final AddSourceThread thread;

    FallbackHttpSourceFactory(AddSourceThread thread) {
        this.thread = thread;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties requestProperties) {
        HttpDataSource httpDataSource = new DefaultHttpDataSource(ResourceStrings.get(thread.service, R.string.HangFameLoomIncreasingly));
        httpDataSource.setRequestProperty(ResourceStrings.get(thread.service, R.string.GenerationsAvoidPapertapeCodes), thread.track.videoStreamUrl);

        return httpDataSource;
    }
}
