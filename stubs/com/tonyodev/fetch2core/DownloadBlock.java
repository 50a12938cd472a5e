/* Stand-in for the Fetch2 library's DownloadBlock (not the library). */
package com.tonyodev.fetch2core;

/** One part of a download; the stand-in downloads each file as a single part and reports none. */
public interface DownloadBlock {
}
