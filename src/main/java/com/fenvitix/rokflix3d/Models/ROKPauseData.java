/*
 * Holds a MediaItem plus its ID, copied from the item at construction so the ID is available as a
 * plain string.
 */
package com.fenvitix.rokflix3d.Models;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;

public class ROKPauseData {
    private String mediaDownloadID;
    private MediaItem mediaItemDownload;

    /**
     * The ID remains null when the item is null. Later calls to setMediaItemDownload do not
     * re-derive it.
     */
    public ROKPauseData(MediaItem mediaItemDownload)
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
