package com.fenvitix.rokflix3d.KDX;

import android.view.View;
import android.widget.TextView;

import com.fenvitix.rokflix3d.R;
import com.peldavex.sdk.common.EDisplayMode;

/**
 * Click listener of the player.
 */
class ToggleClickListener implements View.OnClickListener {
    final KDXPlayer player;

    static {
        __scpClassInit();
    }

    /**
     * Holds the player, keeping it reachable for as long as a view keeps this listener set.
     */
    ToggleClickListener(KDXPlayer player) {
        this.player = player;
    }

    static void __scpClassInit() {
    }

    /**
     * The 2D/3D toggle: switches the surface's display mode, shows the new mode on the toggle and
     * restarts the fade of the controls.
     */
    @Override
    public void onClick(View view) {
        player.is2D = !player.is2D;
        KDXPlayer.access$1500(player).setDisplayMode(player.is2D ? EDisplayMode.M_2D : EDisplayMode.M_3D);
        ((TextView) view).setText(player.is2D ? R.string.kdx_mode_2d : R.string.kdx_mode_3d);
        KDXPlayer.access$1300(player);
    }
}
