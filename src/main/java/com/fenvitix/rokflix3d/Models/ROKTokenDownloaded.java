package com.fenvitix.rokflix3d.Models;

/**
 * Holds one media item ID string, set at construction and replaceable afterwards.
 */
public class ROKTokenDownloaded {
    private String mediaItemID;

    public ROKTokenDownloaded(String mediaItemID)
    {
        this.mediaItemID = mediaItemID;
    }

    public String getMediaItemID() {
        return mediaItemID;
    }

    public void setMediaItemID(String mediaItemID) {
        this.mediaItemID = mediaItemID;
    }
}
