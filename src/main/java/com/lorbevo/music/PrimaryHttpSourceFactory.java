/*
 * Builds the HTTP data sources for the primary audio source, using a user agent from a string
 * resource and setting one request header, named by another resource, to the track's audio stream
 * URL as read at creation time.
 */
package com.lorbevo.music;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

class PrimaryHttpSourceFactory extends HttpDataSource.BaseFactory {

    final PrepareAndPlayThread thread;

    PrimaryHttpSourceFactory(PrepareAndPlayThread thread) {
        this.thread = thread;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties requestProperties) {
        HttpDataSource httpDataSource = new DefaultHttpDataSource(ResourceStrings.get(thread.service, R.string.HangFameLoomIncreasingly));
        httpDataSource.setRequestProperty(ResourceStrings.get(thread.service, R.string.GenerationsAvoidPapertapeCodes), thread.track.audioStreamUrl);

        return httpDataSource;
    }
}
