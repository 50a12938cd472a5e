/*
 * Stand-in for the 3D SDK vendor's usage statistics agent (not the agent): the views report their
 * life cycle and surface events to it. This stand-in collects and sends nothing.
 */
package com.peldavex.sdk.stat;

import android.content.Context;

/** The statistics agent; every call is accepted and ignored. */
public final class MobAppAgent {

    private MobAppAgent() {
    }

    /** A view was created. */
    public static void initV2(Context context) {
    }

    /** A view was paused. */
    public static void onPauseV2(Context context) {
    }

    /** A view was resumed. */
    public static void onResumeV2(Context context) {
    }

    /** A view was detached from its window. */
    public static void onExitV2(Context context) {
    }

    /** An event with its id and name, such as "302" for a created surface. */
    public static void addMobStatV2(String id, String name) {
    }
}
