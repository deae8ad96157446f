// A stand-in for ExoPlayer's DefaultDataSourceFactory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    /**
     * Ignores all arguments; ExoPlayer builds data sources.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
