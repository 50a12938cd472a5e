package com.fenvitix.rokflix3d.Utilities;

import com.bumptech.glide.Glide;

/**
 * Shows the saved poster file through Glide (GlideHandler$4, GlideHandler$3); run on the main
 * thread.
 */
class GlideHandler$5 implements Runnable
{
    final GlideHandler this$0;
    
    GlideHandler$5(final GlideHandler this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void run() {
        // The application's Glide: the screen may have closed while the poster was fetched.
        Glide.with(this$0.context.getApplicationContext())
                .load(GlideHandler.savedImage(this$0.context, this$0.localMediaItem))
                .listener(new GlideHandler$4(this$0))
                .into(new GlideHandler$3(this$0));
    }
    
    static void __scpClassInit() {
    }
    
    static {
        __scpClassInit();
    }
}
