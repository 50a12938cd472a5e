/* Stand-in for the Fetch2 library's Request (not the library). */
package com.tonyodev.fetch2;

/** What to download (url) and where to write it (file path). */
public class Request {

    private final String url;
    private final String file;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** The same id for the same url and file. */
    public int getId() {
        return 31 * url.hashCode() + file.hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }
}
