package com.fenvitix.rokflix3d.Utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Holds what one image load needs: the target ImageView, the loading view, the media item and the
 * requested height and width. A poster is fetched once, saved under DataHelper.imageDirectory and
 * shown from the saved file (GlideHandler$5); a missing poster or a failed load shows a default
 * image.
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
    
    /**
     * Shows the poster at p0: from the saved file when there is one, else after fetching and saving
     * it on a thread of its own (GlideHandler$2). May be called on any thread.
     */
    public void setImage(final URL p0) {
        if (p0 == null) {
            activity.runOnUiThread(new GlideHandler$1(this));
            return;
        }
        if (savedImage(context, localMediaItem).exists()) {
            activity.runOnUiThread(new GlideHandler$5(this));
        } else {
            new GlideHandler$2(this, p0).start();
        }
    }
    
    /**
     * Fetches the poster at p0 and saves it, then shows the saved file; a failed fetch shows the
     * default image. Blocks, so it runs off the main thread.
     */
    private void doGlide(final URL p0) {
        try {
            Drawable drawable = Glide.with(context).load(p0.toString()).submit().get();
            saveImage(drawable, context, localMediaItem);
            activity.runOnUiThread(new GlideHandler$5(this));
        } catch (Exception e) {
            Log.e("GlideHandler", "doGlide: " + e.getMessage());
            activity.runOnUiThread(new GlideHandler$6(this));
        }
    }
    
    /** Shows a plain placeholder and hides the loading view; runs on the main thread. */
    private void displayDefaultImage() {
        imageView.setImageResource(android.R.drawable.ic_menu_gallery);
        loadingView.setVisibility(View.GONE);
    }
    
    /**
     * Static, so it can run without a GlideHandler instance.
     */
    private static Bitmap drawableToBitmap(final Drawable p0) {
        if (p0 instanceof BitmapDrawable && ((BitmapDrawable) p0).getBitmap() != null) {
            return ((BitmapDrawable) p0).getBitmap();
        }
        int width = Math.max(p0.getIntrinsicWidth(), 1);
        int height = Math.max(p0.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        p0.setBounds(0, 0, width, height);
        p0.draw(canvas);
        return bitmap;
    }
    
    /** Saves the poster of p2 as a PNG file under DataHelper.imageDirectory. */
    private static void saveImage(final Drawable p0, final Context p1, final MediaItem p2) {
        try (FileOutputStream out = new FileOutputStream(savedImage(p1, p2))) {
            drawableToBitmap(p0).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("GlideHandler", "saveImage: " + e.getMessage());
        }
    }
    
    /** The saved file of an item's first poster: DataHelper.imageDirectory/DataHelper.getImageName. */
    static File savedImage(final Context context, final MediaItem mediaItem) {
        return new File(DataHelper.imageDirectory(context), DataHelper.getImageName(mediaItem.getPosterImages().get(0)));
    }
    
    // Accessors used by the inner classes to reach doGlide and displayDefaultImage
    static void access$000(final GlideHandler p0, final URL p1) {
        p0.doGlide(p1);
    }
    
    static void access$100(final GlideHandler p0) {
        p0.displayDefaultImage();
    }
    
    static {
        __scpClassInit();
    }
    
    static void __scpClassInit() {
    }
}
