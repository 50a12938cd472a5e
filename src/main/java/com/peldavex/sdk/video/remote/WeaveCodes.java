package com.peldavex.sdk.video.remote;

public final class WeaveCodes {
     public int imageWeaveCode;
     public int videoWeaveCode;
}
