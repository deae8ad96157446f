// A stand-in for ExoPlayer's TrackGroupArray.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
