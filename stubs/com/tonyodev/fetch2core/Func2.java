/* Stand-in for the Fetch2 library's Func2 (not the library). */
package com.tonyodev.fetch2core;

/** A callback that receives one result, which may be null. */
public interface Func2<T> {

    void call(T result);
}
