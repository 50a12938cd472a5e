package com.fenvitix.rokflix3d.Utilities;

/**
 * Runnable bound to a GlideHandler. It carries no data beyond that reference.
 */
class GlideHandler$5 implements Runnable
{
    final GlideHandler this$0;
    
    GlideHandler$5(final GlideHandler this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public native void run();
    
    static native void __scpClassInit();
    
    static {
        __scpClassInit();
    }
}
