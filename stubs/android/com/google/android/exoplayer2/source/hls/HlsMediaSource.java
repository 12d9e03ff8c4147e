// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2; the served 2.14.2 and 2.19.1 lack the
// API the app uses). A renderer, not rebuilt: it decodes nothing. See SimpleExoPlayer.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * An HLS stream: it can be played when its playlist starts with #EXTM3U.
 */
public final class HlsMediaSource implements MediaSource {

    private final DataSource dataSource;
    private final Uri uri;

    private HlsMediaSource(DataSource dataSource, Uri uri) {
        this.dataSource = dataSource;
        this.uri = uri;
    }

    @Override
    public void load() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(dataSource.open(uri)))) {
            if (!"#EXTM3U".equals(reader.readLine())) {
                throw new IOException("No HLS playlist at " + uri);
            }
        }
    }

    public static final class Factory {
        private final HlsDataSourceFactory dataSourceFactory;

        public Factory(HlsDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri, Handler eventHandler, Object eventListener) {
            return new HlsMediaSource(dataSourceFactory.createDataSource(), uri);
        }
    }
}
