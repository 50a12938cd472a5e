package com.fenvitix.rokflix3d.Utilities;

import android.graphics.drawable.Drawable;

/**
 * Carries the Drawable delivered to GlideHandler$3, so the resource outlives the callback that
 * received it.
 */
class GlideHandler$3$1 implements Runnable
{
    final GlideHandler$3 this$1;
    final Drawable val$resource;
    
    GlideHandler$3$1(final GlideHandler$3 this$1, final Drawable val$resource) {
        this.this$1 = this$1;
        this.val$resource = val$resource;
    }
    
    @Override
    public native void run();
    
    static native void __scpClassInit();
    
    static {
        __scpClassInit();
    }
}
