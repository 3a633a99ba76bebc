/*
 * Creates the HTTP data sources for a VideoLoaderThread's stream: each uses a user agent from a
 * string resource and carries one request property whose value is the loader payload's videoUrl,
 * read when a source is created.
 */
package com.lorbevo.music;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

class VideoHttpFactory extends HttpDataSource.BaseFactory {

    final VideoLoaderThread loader;

    VideoHttpFactory(VideoLoaderThread loader) {
        this.loader = loader;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        HttpDataSource ds = new DefaultHttpDataSource(StringResolver.resolve(loader.service, R.string.PredominantlyLeonardMultimediaTheoryHampshire));
        ds.setRequestProperty(StringResolver.resolve(loader.service, R.string.ComplicatedAntivirusBeginHofsteinSupplied), loader.payload.videoUrl);
        return ds;
    }
}
