/*
 * Creates HTTP data sources for a SongLoaderThread's stream, each with the resolved user-agent
 * string and a request property, named by a resolved string, set to the loader's song audioUrl.
 */
package com.lorbevo.music;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import l.l.a.StringResolver;

public class SongDataSourceFactory extends HttpDataSource.BaseFactory {
    private final SongLoaderThread songLoader;

    public SongDataSourceFactory(SongLoaderThread songLoader) {
        this.songLoader = songLoader;
    }

    @Override
    public HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        DefaultHttpDataSource dataSource = new DefaultHttpDataSource(StringResolver.resolve(this.songLoader.clock, R.string.FurtherAudioDecodesDidWhatever));
        dataSource.setRequestProperty(StringResolver.resolve(this.songLoader.clock, R.string.AdvanceCoresAmplifier), this.songLoader.song.audioUrl);
        return dataSource;
    }
}
