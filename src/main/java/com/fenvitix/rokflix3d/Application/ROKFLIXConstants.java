/*
 * Declares public static final int and String fields, set to 0 and null, for other classes to read
 * by name, plus the nested holders EventBus.Status and CMD with fields of their own. It has no
 * behaviour beyond static blocks that call an empty method. The two kinds of field load
 * differently: reading an int field never initializes this class, while reading a String field
 * does.
 */
package com.fenvitix.rokflix3d.Application;

public class ROKFLIXConstants {

    /**
     * An int set from a constant expression is a constant variable, so javac copies its value into
     * every class that reads it. Changing one here needs those classes recompiled, and such a read
     * does not initialize this class; each int group below follows this rule.
     */
    public static final int PARENTAL_CONTROL_GENERAL = 0;
    public static final int PARENTAL_CONTROL_TEEN = 0;
    public static final int PARENTAL_CONTROL_MATURE = 0;
    public static final int PARENTAL_CONTROL_OFF = 0;

    /**
     * null is not a constant expression, so these String fields are not constant variables: every
     * read is a field access at run time, and the first such read initializes the class and runs
     * its static block.
     */
    public static final String ROKAWS_REGION_TEST = null;
    public static final String ROK_BUCKET_DEV = null;
    public static final String ROK_BUCKET_TEST = null;
    public static final String ROK_BUCKET_LIVE = null;

    public static final int ROK_FLIX_COMMS_SERVICE_FOREGROUND_ID = 0;
    public static final int ROK_FLIX_COMMS_SERVICE_NOTIFY_ID = 0;

    public static final String ROK_FLIX_TOKEN_NAME = null;
    public static final String ROK_FLIX_ACCOUNT_NAME = null;

    public static final String ISO8601_FORMAT = null;
    public static final String ROK_FLIX_PIN = null;

    public static final String ROK_FRAGMENT_CONTACT = null;
    public static final String ROK_FRAGMENT_LIBRARY = null;
    public static final String ROK_FRAGMENT_SHOP = null;
    public static final String ROK_FRAGMENT_PIN = null;
    public static final String ROK_FRAGMENT_LIST = null;
    public static final String ROK_FRAGMENT_DOWNLOADED = null;

    public static final String CONFIG_ACCOUNT = null;
    public static final String CONFIG_SERVICE_PAYMENT = null;
    public static final String CONFIG_UPDATE = null;
    public static final String CONFIG_TERMS_AND_CONDITIONS = null;
    public static final String CONFIG_STORE = null;

    public static final String CONTACTUS_US = null;
    public static final String CONTACTUS_UK = null;
    public static final String ROK_DOWNLOAD_COMPLETED = null;
    public static final String ROK_NOTIFICATION_CONTROL = null;
    public static final String ROK_DOWNLOAD_PROGRESS = null;
    public static final String ROK_DOWNLOAD_ERROR = null;
    public static final String ROK_DOWNLOAD_PROGRESS_TOTAL = null;
    public static final String ROK_DOWNLOAD_INTENT = null;
    public static final String ROK_DOWNLOAD_RESUMED = null;
    public static final String ROK_DOWNLOAD_WAITING_CONNECTION = null;
    public static final String ROK_DOWNLOAD_MOBILE_CONNECTION = null;
    public static final String ROK_DOWNLOAD_PAUSED = null;
    public static final String ROK_DOWNLOAD_INITIATING = null;

    public static final String ROK_SPLASH_DATA_COMPLETED = null;
    public static final String ROK_SPLASH_DATA_PROCESS = null;

    public static final String ROK_COMMS_START_N_DOWNLOAD = null;
    public static final String ROK_COMMS_START = null;
    public static final String ROK_COMMS_RESUME = null;
    public static final String ROK_COMMS_RESUME_MOBILE = null;
    public static final String ROK_COMMS_PAUSE = null;
    public static final String ROK_COMMS_CANCEL = null;

    public static final String ROK_COMMS_DOWNLOAD = null;
    public static final String ROK_COMMS_DELETE = null;
    public static final String ROK_COMMS_START_N_DELETE = null;
    public static final String ROK_COMMS_SET_EXTERNAL_STATE = null;

    public static final String ROK_FLIX_CURRENT_DOWNLOAD_UUID = null;
    public static final String ROK_FLIX_CURRENT_DOWNLOAD_STATE = null;
    public static final String ROK_DOWNLOAD_SIZE = null;

    public static final int COMMS_PAUSED = 0;
    public static final int COMMS_IDLE = 0;
    public static final int COMMS_DOWNLOAD_WIFI = 0;
    public static final int COMMS_DOWNLOAD_MOBILE = 0;
    public static final int COMMS_DOWNLOAD_POOR = 0;
    public static final int COMMS_NO_INTERNET = 0;
    public static final int COMMS_STARTED_N_IDLE = 0;

    public static final String ROK_DOWNLOAD_TOTAL = null;

    public static final int ROK_NAVIGATION_STATE_LIBRARY = 0;
    public static final int ROK_NAVIGATION_STATE_DOWNLOADED = 0;
    public static final int ROK_NAVIGATION_STATE_SHOP = 0;

    public static final String ROK_NOTIFICATION_PAUSE = null;
    public static final String ROK_NOTIFICATION_RESUME = null;
    public static final String ROK_NOTIFICATION_RESUME_MOBILE = null;
    public static final String ROK_NOTIFICATION_CANCEL = null;
    public static final String ROK_NOTIFICATION_PLAY = null;

    public static final int ROK_NOTIFICATION_CANCEL_CODE = 0;
    public static final int ROK_NOTIFICATION_PAUSE_CODE = 0;
    public static final int ROK_NOTIFICATION_RESUME_CODE = 0;
    public static final int ROK_NOTIFICATION_RESUME_MOBILE_CODE = 0;
    public static final int ROK_NOTIFICATION_PLAY_CODE = 0;

    //String constants
    public static final String ROK_ACTION_SELECTED_UNSELECTED = null;
    public static final String ROK_ACTION_SELECTION_MODE = null;
    public static final String ROK_ACTION_CLEAR_SELECTION = null;
    public static final String ROK_ACTION_DOWNLOAD_RESULT = null;
    public static final String ROK_ACTION_DELETE_RESULT = null;

    public static final String ROK_FLIX_PREFERENCE_PIN = null;
    public static final String ROK_FLIX_PREFERENCE_DOWNLOAD = null;
    public static final String ROK_FLIX_LAST_MODIFIED_NAME = null;
    public static final String ROK_FLIX_COMMS_SERVICE_CHANNEL = null;
    public static final String ROK_FLIX_PARENTAL_ON = null;

    public static final String ROK_FLIX_PREFERENCE_TYPE = null;

    static {
        // Runs once, when the class is first initialized, for example by reading ROK_BUCKET_DEV or
        // calling __scpClassInit, but not by reading PARENTAL_CONTROL_GENERAL.
        __scpClassInit();
    }

    /**
     * The body is empty, so initialization sets no further state.
     */
    static void __scpClassInit() {
    }

    /**
     * EventBus declares nothing but Status, so the reads below never initialize it. A nested class
     * initializes apart from its outer class, so reading EventBus.Status.OK runs only Status's
     * block, not this class's.
     */
    public static final class EventBus {
        public static final class Status {
            public static final String OK = null;
            public static final String ERROR = null;
            public static final String EMPTY = null;

            static {
                // Runs the first time any of OK, ERROR or EMPTY is read.
                __scpClassInit();
            }

            static void __scpClassInit() {
            }
        }
    }

    /**
     * Initialized on its own at the first read of RESULT, ERROR or SAVE; these are null Strings,
     * so each read goes through the class at run time, like the outer String fields.
     */
    public static final class CMD {
        public static final String RESULT = null;
        public static final String ERROR = null;
        public static final String SAVE = null;

        static {
            __scpClassInit();
        }

        static void __scpClassInit() {
        }
    }
}
