/* Stand-in for the Fetch2 library's Func (not the library). */
package com.tonyodev.fetch2core;

/** A callback that receives one result. */
public interface Func<T> {

    void call(T result);
}
