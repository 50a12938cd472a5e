/* Stand-in for the Fetch2 library's Download (not the library). */
package com.tonyodev.fetch2;

/** A download that Fetch knows, as its listeners and callbacks see it. */
public interface Download {

    /** The id of the request it was made from. */
    int getId();

    /** The path of the file it writes. */
    String getFile();

    Status getStatus();

    /** Percent done (0-100), or -1 while the size is unknown. */
    int getProgress();
}
