package com.peldavex.sdk.video.common;

public abstract class BaseSurfaceCallback implements SurfaceCreatedCallback {

    public void destoryed() {
    }

    public void changed() {
    }

}
