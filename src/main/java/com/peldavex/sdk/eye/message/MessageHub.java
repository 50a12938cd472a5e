package com.peldavex.sdk.eye.message;

import com.peldavex.sdk.eye.callback.K3DSlantCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide list of views that take the eye tracker's results.
 */
public final class MessageHub {
    private static final MessageHub instance = new MessageHub();

    private final List<K3DSlantCallback> listeners = new ArrayList<>();

    private MessageHub() {
    }

    public static MessageHub get() {
        return instance;
    }

    public synchronized void registerListener(K3DSlantCallback callback) {
        listeners.add(callback);
    }

    public synchronized void unregisterListener(K3DSlantCallback callback) {
        listeners.remove(callback);
    }
}
