package com.fenvitix.rokflix3d;

public final class BuildConfig {
    public static String APPLICATION_ID;
    public static String BUILD_TYPE;
    public static boolean DEBUG;
    public static String FLAVOR;
    public static boolean SKB_ENABLED;
    public static int VERSION_CODE;
    public static String VERSION_NAME;

    static {
        BuildConfig.initConstants();
    }

    static void initConstants() {
        BuildConfig.DEBUG = false;
        BuildConfig.APPLICATION_ID = "com.fenvitix.rokflix3d";
        BuildConfig.BUILD_TYPE = "release";
        BuildConfig.FLAVOR = "content";
        BuildConfig.VERSION_CODE = 12091;
        BuildConfig.VERSION_NAME = "1.2.09";
        BuildConfig.SKB_ENABLED = true;
    }
}
