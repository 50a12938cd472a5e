package com.peldavex.sdk.video.common;

public interface SurfaceCreatedCallback extends  com.peldavex.sdk.common.SurfaceCreatedCallback{
}
