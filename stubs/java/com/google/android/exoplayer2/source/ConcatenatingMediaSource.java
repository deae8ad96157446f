// A stand-in for ExoPlayer's ConcatenatingMediaSource: sources played one after another.
package com.google.android.exoplayer2.source;

public final class ConcatenatingMediaSource implements MediaSource {

    private final MediaSource[] mMediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        // Stores the given array uncopied, unlike ExoPlayer.
        mMediaSources = mediaSources;
    }

    public int getSize() {
        return mMediaSources.length;
    }

    public MediaSource getMediaSource(int index) {
        return mMediaSources[index];
    }
}
