/*
 * Creates the HTTP data sources for a TrackLoaderThread's stream: each uses a user agent from a
 * string resource and carries one request property whose value is the loader payload's audioUrl,
 * read when a source is created rather than when the factory is built.
 */
package com.lorbevo.music;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

class TrackHttpFactory extends HttpDataSource.BaseFactory {

    final TrackLoaderThread loader;

    TrackHttpFactory(TrackLoaderThread loader) {
        this.loader = loader;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        HttpDataSource ds = new DefaultHttpDataSource(StringResolver.resolve(loader.service, R.string.PredominantlyLeonardMultimediaTheoryHampshire));
        ds.setRequestProperty(StringResolver.resolve(loader.service, R.string.ComplicatedAntivirusBeginHofsteinSupplied), loader.payload.audioUrl);
        return ds;
    }
}
