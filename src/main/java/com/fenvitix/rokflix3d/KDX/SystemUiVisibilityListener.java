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

    static void __scpClassInit() {
    }

    /** The system bars came back (full screen left): hides them again. */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            KDXPlayer.access$800(player);
        }
    }
}
