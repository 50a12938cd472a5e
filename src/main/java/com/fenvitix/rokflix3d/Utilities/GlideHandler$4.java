package com.fenvitix.rokflix3d.Utilities;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide request listener: a failed load shows the default image (GlideHandler$4$1). Returning true
 * from either callback tells Glide the event is handled, so Glide does not update the target itself.
 */
class GlideHandler$4 implements RequestListener<Drawable>
{
    final GlideHandler this$0;
    
    GlideHandler$4(final GlideHandler this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public boolean onLoadFailed(final GlideException p0, final Object p1, final Target p2, final boolean p3) {
        this$0.activity.runOnUiThread(new GlideHandler$4$1(this));
        return true;
    }
    
    @Override
    public boolean onResourceReady(final Drawable p0, final Object p1, final Target<Drawable> p2, final DataSource p3, final boolean p4) {
        return false;
    }
    
    static void __scpClassInit() {
    }
    
    static {
        __scpClassInit();
    }
}
