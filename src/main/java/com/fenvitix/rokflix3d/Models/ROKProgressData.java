/*
 * Reports a progress number for a MediaItem, with the item's ID copied out at construction.
 */
package com.fenvitix.rokflix3d.Models;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;

public class ROKProgressData {
    /**
     * Stored exactly as passed: there is no range check, so values below 0 or above 100 pass
     * through unchanged.
     */
    private int Progress;
    private String mediaDownloadID;
    private MediaItem mediaItemDownload;

    /**
     * With a null item the ID stays null. Changing the item later does not update the ID.
     */
    public ROKProgressData(MediaItem mediaItemDownload, int progress)
    {
        Progress = progress;
        this.mediaItemDownload = mediaItemDownload;
        if (this.mediaItemDownload != null)
            this.mediaDownloadID = this.mediaItemDownload.getMediaItemID();
    }

    public int getProgress() {
        return Progress;
    }

    public void setProgress(int progress) {
        Progress = progress;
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
