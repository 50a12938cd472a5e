package com.peldavex.sdk.video.consts;

public enum  Order {
    RGB,
    BGR
}
