/*
 * Pairs a MediaItem with its ID string. The ID is copied out of the item once, in the constructor,
 * so callers can read it without touching the item.
 */
package com.fenvitix.rokflix3d.Models;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;

public class ROKCompletedData {
    private String mediaDownloadID;
    private MediaItem mediaItemDownload;

    /**
     * A null item leaves mediaDownloadID null. The setters change each field alone, so the two can
     * drift apart.
     */
    public ROKCompletedData(MediaItem mediaItemDownload)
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
