package com.fenvitix.rokflix3d.Utilities;

/**
 * Shows the default image after a failed load; run on the main thread.
 */
class GlideHandler$4$1 implements Runnable
{
    final GlideHandler$4 this$1;
    
    GlideHandler$4$1(final GlideHandler$4 this$1) {
        this.this$1 = this$1;
    }
    
    @Override
    public void run() {
        GlideHandler.access$100(this$1.this$0);
    }
    
    static void __scpClassInit() {
    }
    
    static {
        __scpClassInit();
    }
}
