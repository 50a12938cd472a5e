/*
 * Receives broadcasts from the download notification's action buttons and turns each recognised
 * action string into a command object posted on the default EventBus, so the subscriber that
 * handles downloads can act on it. An action that matches none of the four strings posts nothing.
 */
package com.fenvitix.rokflix3d.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvitix.rokflix3d.Models.ROKCancelCommand;
import com.fenvitix.rokflix3d.Models.ROKPauseCommand;
import com.fenvitix.rokflix3d.Models.ROKResumeCommand;
import com.whitecryption.jcp.generated.scp;

import org.greenrobot.eventbus.EventBus;

public class CommsReceiver extends BroadcastReceiver {
    private static final String TAG = null;

    static {
        // Runs ahead of __scpClassInit, so both setup calls happen in this order when the class
        // first loads.
        scp.initialize();
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /** Turns the download notification's actions into the download commands. */
    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction may return null. The constant-first equals calls then just return false, so
        // such an intent falls through every branch.
        String action = intent.getAction();
        if ("com.fenvitix.rokflix3d.action.PAUSE".equals(action)) {
            EventBus.getDefault().post(new ROKPauseCommand());
        } else if ("com.fenvitix.rokflix3d.action.RESUME".equals(action)) {
            // RESUME posts a command built with false, while RESUME_MOBILE below posts one built
            // with true; nothing else differs.
            EventBus.getDefault().post(new ROKResumeCommand(false));
        } else if ("com.fenvitix.rokflix3d.action.RESUME_MOBILE".equals(action)) {
            EventBus.getDefault().post(new ROKResumeCommand(true));
        } else if ("com.fenvitix.rokflix3d.action.CANCEL".equals(action)) {
            EventBus.getDefault().post(new ROKCancelCommand());
        }
    }
}
