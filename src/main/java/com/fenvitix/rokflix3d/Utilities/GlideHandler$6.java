package com.fenvitix.rokflix3d.Utilities;

/**
 * Shows the default image when the poster could not be fetched; run on the main thread.
 */
class GlideHandler$6 implements Runnable
{
    final GlideHandler this$0;
    
    GlideHandler$6(final GlideHandler this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void run() {
        GlideHandler.access$100(this$0);
    }
    
    static void __scpClassInit() {
    }
    
    static {
        __scpClassInit();
    }
}
