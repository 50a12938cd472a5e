package com.fenvitix.rokflix3d.KDX;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener bound to a single view of the player.
 */
class HideViewAnimationListener implements Animation.AnimationListener {
    final KDXPlayer player;
    final View view;

    static {
        __scpClassInit();
    }

    /**
     * view is final, so a listener serves exactly one view and holds it until the animation
     * finishes.
     */
    HideViewAnimationListener(KDXPlayer player, View view) {
        this.player = player;
        this.view = view;
    }

    static void __scpClassInit() {
    }

    /** The fade out is over: the view is hidden. */
    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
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
