package com.fenvitix.rokflix3d.Utilities;

/**
 * Holds only the enclosing GlideHandler, the same shape as GlideHandler$5.
 */
class GlideHandler$6 implements Runnable
{
    final GlideHandler this$0;
    
    GlideHandler$6(final GlideHandler this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public native void run();
    
    static native void __scpClassInit();
    
    static {
        __scpClassInit();
    }
}
