// A stand-in for ExoPlayer's Timeline.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
