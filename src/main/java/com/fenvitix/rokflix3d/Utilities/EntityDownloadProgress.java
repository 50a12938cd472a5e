/*
 * Serializable progress record for one file, the type that IDownloadCallback.showProgress
 * receives. Its fields are public, and the setters only assign, with no range or consistency
 * checks.
 */
package com.fenvitix.rokflix3d.Utilities;

import java.io.Serializable;

public class EntityDownloadProgress implements Serializable
{
    public int type_id;
    public String fileName;
    public int progress;
    /**
     * fileSize and downloadedSize are longs, while progress is an int.
     */
    public long fileSize;
    public long downloadedSize;
    
    public void setProgress(final int p0) {
        this.progress = p0;
    }
    
    public void setFileSize(final long p0) {
        this.fileSize = p0;
    }
    
    public void setDownloadedSize(final long p0) {
        this.downloadedSize = p0;
    }
    
    static {
        __scpClassInit();
    }
    
    static void __scpClassInit() {
    }
}
