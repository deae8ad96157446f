// A stand-in for ExoPlayer's DefaultRenderersFactory.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.audio.AudioProcessor;

public class DefaultRenderersFactory {

    /**
     * Ignores the context, unlike ExoPlayer, which keeps it for building renderers.
     */
    public DefaultRenderersFactory(Context context) {
    }

    protected AudioProcessor[] buildAudioProcessors() {
        return new AudioProcessor[0];
    }
}
