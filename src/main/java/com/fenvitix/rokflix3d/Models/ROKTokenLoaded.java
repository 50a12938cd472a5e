package com.fenvitix.rokflix3d.Models;

/**
 * Carries a single media item ID, assigned in the constructor and changeable through its setter.
 */
public class ROKTokenLoaded {
    private String mediaItemID;

    public ROKTokenLoaded(String mediaItemID)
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
