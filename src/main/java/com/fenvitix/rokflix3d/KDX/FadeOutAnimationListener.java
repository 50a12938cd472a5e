package com.fenvitix.rokflix3d.KDX;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener for a fade out that may also exit the player.
 */
class FadeOutAnimationListener implements Animation.AnimationListener {
    final KDXPlayer player;
    final View view;
    final boolean exitPlayer;

    static {
        __scpClassInit();
    }

    /**
     * exitPlayer is fixed when the listener is built, matching the flag given to fadeOut(View,
     * boolean exitPlayer).
     */
    FadeOutAnimationListener(KDXPlayer player, View view, boolean exitPlayer) {
        this.player = player;
        this.view = view;
        this.exitPlayer = exitPlayer;
    }

    static void __scpClassInit() {
    }

    /** The fade out is over: the view is hidden and, if asked, the player closes. */
    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
        if (exitPlayer) {
            player.finish();
        }
    }

    /** Nothing to do. */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /** Nothing to do. */
    @Override
    public void onAnimationStart(Animation animation) {
    }
}
