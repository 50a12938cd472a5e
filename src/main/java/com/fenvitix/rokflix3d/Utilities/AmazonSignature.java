package com.fenvitix.rokflix3d.Utilities;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The class keeps no state, so getSignedURL depends only on its three arguments.
 */
public class AmazonSignature
{
    /**
     * The poster address of an item: {@code <url_server>posters/<first PosterImages entry>.png}, or
     * null when it has no poster. The back end needs no signature, so width and height are not
     * sent.
     */
    public static URL getSignedURL(final MediaItem p0, final int p1, final int p2) {
        if (p0.getPosterImages() == null || p0.getPosterImages().isEmpty()) {
            return null;
        }
        try {
            return new URL(ROKFLIXApplication.getInstance().getString(R.string.url_server) + "posters/" + p0.getPosterImages().get(0) + ".png");
        } catch (MalformedURLException e) {
            return null;
        }
    }
    
    static {
        __scpClassInit();
    }
    
    static void __scpClassInit() {
    }
}
