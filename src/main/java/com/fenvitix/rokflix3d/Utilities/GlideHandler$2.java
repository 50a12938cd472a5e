package com.fenvitix.rokflix3d.Utilities;

import java.net.URL;

/**
 * Fetches and saves the poster at the signed URL off the main thread. A Thread can be started only
 * once, so each signed URL needs a new instance.
 */
class GlideHandler$2 extends Thread
{
    final GlideHandler this$0;
    final URL val$signedURL;
    
    GlideHandler$2(final GlideHandler this$0, final URL val$signedURL) {
        this.this$0 = this$0;
        this.val$signedURL = val$signedURL;
    }
    
    @Override
    public void run() {
        GlideHandler.access$000(this$0, val$signedURL);
    }
    
    static void __scpClassInit() {
    }
    
    static {
        __scpClassInit();
    }
}
