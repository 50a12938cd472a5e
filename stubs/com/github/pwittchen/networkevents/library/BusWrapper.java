/* Stand-in for the NetworkEvents library's BusWrapper (not the library). */
package com.github.pwittchen.networkevents.library;

/** The event bus that NetworkEvents posts its events through. */
public interface BusWrapper {
    void register(Object object);

    void unregister(Object object);

    void post(Object event);
}
