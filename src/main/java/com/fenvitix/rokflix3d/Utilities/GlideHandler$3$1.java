package com.fenvitix.rokflix3d.Utilities;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Carries the Drawable delivered to GlideHandler$3, so the resource outlives the callback that
 * received it: shows it and hides the loading view.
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
    public void run() {
        this$1.this$0.imageView.setImageDrawable(val$resource);
        this$1.this$0.loadingView.setVisibility(View.GONE);
    }
    
    static void __scpClassInit() {
    }
    
    static {
        __scpClassInit();
    }
}
