package com.fenvitix.rokflix3d.KDX;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener bound to a single view of the player.
 */
class ShowViewAnimationListener implements Animation.AnimationListener {
    final KDXPlayer player;
    final View view;

    static {
        __scpClassInit();
    }

    /**
     * view is final, so a listener serves exactly one view and holds it until the animation
     * finishes.
     */
    ShowViewAnimationListener(KDXPlayer player, View view) {
        this.player = player;
        this.view = view;
    }

    static void __scpClassInit() {
    }

    /** Nothing to do: the view stays shown. */
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    /** Nothing to do. */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /** The fade in starts: the view shows. */
    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }
}
