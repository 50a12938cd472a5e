/*
 * Couples a MediaItem with its ID string, which the constructor reads once from the item.
 */
package com.fenvitix.rokflix3d.Models;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;

public class ROKResumeData {
    private String mediaDownloadID;
    private MediaItem mediaItemDownload;

    /**
     * A null item means a null ID. The two fields are set independently after construction.
     */
    public ROKResumeData(MediaItem mediaItemDownload)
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
