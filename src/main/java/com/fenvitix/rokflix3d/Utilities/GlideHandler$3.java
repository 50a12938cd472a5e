package com.fenvitix.rokflix3d.Utilities;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target that receives the finished Drawable and hands it to the main thread
 * (GlideHandler$3$1). Under Glide's contract, the Transition argument may be null.
 */
class GlideHandler$3 extends SimpleTarget<Drawable>
{
    final GlideHandler this$0;
    
    GlideHandler$3(final GlideHandler this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onResourceReady(final Drawable p0, final Transition<? super Drawable> p1) {
        this$0.activity.runOnUiThread(new GlideHandler$3$1(this, p0));
    }
    
    static void __scpClassInit() {
    }
    
    static {
        __scpClassInit();
    }
}
