package com.fenvitix.rokflix3d.Utilities;

/**
 * Shows the default image when the item has no poster; run on the main thread.
 */
class GlideHandler$1 implements Runnable
{
    final GlideHandler this$0;
    
    GlideHandler$1(final GlideHandler this$0) {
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
