// A stand-in for ExoPlayer's AspectRatioFrameLayout.
package com.google.android.exoplayer2.ui;

public final class AspectRatioFrameLayout {

    public static final int RESIZE_MODE_FIT = 0;
}
