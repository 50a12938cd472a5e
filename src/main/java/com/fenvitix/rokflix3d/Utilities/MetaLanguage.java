package com.fenvitix.rokflix3d.Utilities;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;

public class MetaLanguage {
    static {
        __scpClassInit();
    }

    static native void __scpClassInit();

    public static native String getSynopsis(MediaItem article);

    public static native String getTitle(MediaItem article);

    public static native String getTitleByUUID(String uuid);
}
