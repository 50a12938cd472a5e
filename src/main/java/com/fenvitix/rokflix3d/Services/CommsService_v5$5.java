/*
 * Adapter that lets a network-events library use an Otto Bus. The Bus captured in val$bus is the
 * one it wraps. The register, unregister and post methods are native.
 */
package com.fenvitix.rokflix3d.Services;

import com.github.pwittchen.networkevents.library.BusWrapper;
import com.squareup.otto.Bus;

class CommsService_v5$5 implements BusWrapper
{
    final CommsService_v5 this$0;
    final Bus val$bus;
    
    CommsService_v5$5(final CommsService_v5 this$0, final Bus val$bus) {
        this.this$0 = this$0;
        this.val$bus = val$bus;
    }
    
    @Override
    public native void register(final Object p0);
    
    @Override
    public native void unregister(final Object p0);
    
    @Override
    public native void post(final Object p0);
    
    static {
        __scpClassInit();
    }
    
    static native void __scpClassInit();
}
