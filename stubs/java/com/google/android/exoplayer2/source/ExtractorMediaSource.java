// A stand-in for ExoPlayer's ExtractorMediaSource: one media file.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    private final Uri mUri;

    private ExtractorMediaSource(Uri uri) {
        mUri = uri;
    }

    // The stand-in player reads the file from here.
    public Uri getUri() {
        return mUri;
    }

    public static final class Factory {

        /**
         * Ignores the data source factory, which ExoPlayer reads media through.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
