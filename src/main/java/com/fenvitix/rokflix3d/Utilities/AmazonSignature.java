package com.fenvitix.rokflix3d.Utilities;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;

import java.net.URL;

/**
 * The class keeps no state, so getSignedURL depends only on its three arguments.
 */
public class AmazonSignature
{
    public static native URL getSignedURL(final MediaItem p0, final int p1, final int p2);
    
    static {
        __scpClassInit();
    }
    
    static native void __scpClassInit();
}
