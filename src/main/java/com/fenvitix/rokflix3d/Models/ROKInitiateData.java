/*
 * Wraps a MediaItem and caches its ID, read from the item in the constructor, so consumers need
 * not query the item again.
 */
package com.fenvitix.rokflix3d.Models;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;

public class ROKInitiateData {
    private String mediaDownloadID;
    private MediaItem mediaItemDownload;

    /**
     * A null item yields a null ID. The setters update their own field only, never the other.
     */
    public ROKInitiateData(MediaItem mediaItemDownload)
    {
        this.mediaItemDownload = mediaItemDownload;
        if (this.mediaItemDownload != null)
            this.mediaDownloadID = this.mediaItemDownload.getMediaItemID();
    }

    public String getMediaDownloadID() {
        return mediaDownloadID;
    }

    public void setMediaDownloadID(String mediaDownloadID) {
        this.mediaDownloadID = mediaDownloadID;
    }

    public MediaItem getMediaItemDownload() {
        return mediaItemDownload;
    }

    public void setMediaItemDownload(MediaItem mediaItemDownload) {
        this.mediaItemDownload = mediaItemDownload;
    }
}
