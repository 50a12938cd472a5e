/* Stand-in for the Fetch2 library's Status (not the library). */
package com.tonyodev.fetch2;

/** Where a download stands. */
public enum Status {
    QUEUED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    FAILED,
    REMOVED,
    DELETED
}
