// A stand-in for ExoPlayer's ExoPlayerFactory.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector) {
        // Ignores the track selector, unlike ExoPlayer, which hands it to the player it builds.
        return new SimpleExoPlayer(renderersFactory.buildAudioProcessors());
    }
}
