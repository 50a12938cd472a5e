package com.fenvitix.rokflix3d.Utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;

import java.net.URL;

/**
 * Holds what one image load needs: the target ImageView, the loading view, the media item and the
 * requested height and width.
 */
public class GlideHandler
{
    Context context;
    Activity activity;
    ImageView imageView;
    View loadingView;
    MediaItem localMediaItem;
    int height;
    int width;
    
    /**
     * Height comes before width in this parameter list. Swapping the arguments swaps the requested
     * dimensions.
     */
    public GlideHandler(final Context context, final Activity activity, final ImageView imageView, final MediaItem localMediaItem, final View loadingView, final int height, final int width) {
        this.localMediaItem = localMediaItem;
        this.imageView = imageView;
        this.context = context;
        this.loadingView = loadingView;
        this.height = height;
        this.width = width;
        this.activity = activity;
    }
    
    public native void setImage(final URL p0);
    
    private native void doGlide(final URL p0);
    
    private native void displayDefaultImage();
    
    /**
     * Static, so it can run without a GlideHandler instance.
     */
    private static native Bitmap drawableToBitmap(final Drawable p0);
    
    private static native void saveImage(final Drawable p0, final Context p1, final MediaItem p2);
    
    // Accessors used by the inner classes to reach doGlide and displayDefaultImage
    static native void access$000(final GlideHandler p0, final URL p1);
    
    static native void access$100(final GlideHandler p0);
    
    static {
        __scpClassInit();
    }
    
    static native void __scpClassInit();
}
