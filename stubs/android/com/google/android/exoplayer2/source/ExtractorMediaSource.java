// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2; the served 2.14.2 and 2.19.1 lack the
// API the app uses). A renderer, not rebuilt: it decodes nothing. See SimpleExoPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * A progressive media file: it can be played when it has at least one byte.
 */
public final class ExtractorMediaSource implements MediaSource {

    private final DataSource dataSource;
    private final Uri uri;

    private ExtractorMediaSource(DataSource dataSource, Uri uri) {
        this.dataSource = dataSource;
        this.uri = uri;
    }

    @Override
    public void load() throws IOException {
        try (InputStream in = dataSource.open(uri)) {
            if (in.read() < 0) {
                throw new IOException("No media in " + uri);
            }
        }
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri, Handler eventHandler, Object eventListener) {
            return new ExtractorMediaSource(dataSourceFactory.createDataSource(), uri);
        }
    }
}
