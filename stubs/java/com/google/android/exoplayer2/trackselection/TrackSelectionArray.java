// A stand-in for ExoPlayer's TrackSelectionArray.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
