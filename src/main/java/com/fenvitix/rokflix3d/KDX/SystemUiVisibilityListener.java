package com.fenvitix.rokflix3d.KDX;

import android.view.View;

/**
 * System ui visibility listener bound to the decor view of the player.
 */
class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final KDXPlayer player;
    final View decorView;

    static {
        __scpClassInit();
    }

    SystemUiVisibilityListener(KDXPlayer player, View decorView) {
        this.player = player;
        this.decorView = decorView;
    }

    static native void __scpClassInit();

    @Override
    public native void onSystemUiVisibilityChange(int visibility);
}
