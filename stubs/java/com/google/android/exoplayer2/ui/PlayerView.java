// A stand-in for ExoPlayer's PlayerView: an empty frame, since the stand-in player shows no video.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; ExoPlayer's view attaches and shows the player.
     */
    public void setPlayer(Player player) {
    }

    public void setResizeMode(int resizeMode) {
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
    }
}
