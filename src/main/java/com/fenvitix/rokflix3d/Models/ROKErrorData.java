/*
 * Carries an error code for a MediaItem along with that item's ID. The ID is taken from the item
 * at construction, so the error can be matched to an item by ID alone.
 */
package com.fenvitix.rokflix3d.Models;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;

public class ROKErrorData {
    private String errorCode;
    private String mediaDownloadID;
    private MediaItem mediaItemDownload;

    /**
     * errorCode is stored as given, even when null. The ID is copied only when the item is
     * non-null, and setMediaItemDownload leaves it unchanged later.
     */
    public ROKErrorData(MediaItem mediaItemDownload, String errorCode)
    {
        this.errorCode = errorCode;
        this.mediaItemDownload = mediaItemDownload;
        if (this.mediaItemDownload != null)
            this.mediaDownloadID = this.mediaItemDownload.getMediaItemID();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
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
