package com.fenvitix.rokflix3d.Utilities;

/**
 * Runnable bound to a GlideHandler. It holds no other state.
 */
class GlideHandler$1 implements Runnable
{
    final GlideHandler this$0;
    
    GlideHandler$1(final GlideHandler this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public native void run();
    
    static native void __scpClassInit();
    
    static {
        __scpClassInit();
    }
}
