package com.fenvitix.rokflix3d.Utilities;

/**
 * Runnable bound to the GlideHandler$4 listener. It holds no state of its own.
 */
class GlideHandler$4$1 implements Runnable
{
    final GlideHandler$4 this$1;
    
    GlideHandler$4$1(final GlideHandler$4 this$1) {
        this.this$1 = this$1;
    }
    
    @Override
    public native void run();
    
    static native void __scpClassInit();
    
    static {
        __scpClassInit();
    }
}
