package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;

import com.fenvitix.rokflix3d.Interfaces.IPurchaseCallback;

import io.realm.Realm;

import org.json.JSONObject;

/**
 * Static config and account fetches, stored in Realm. The config fields and TAG are set only by
 * native code.
 */
public class DataNetworking {
    private static String TAG;

    /*** Start Config Data Items ***/
    private static String update;
    private static String download;
    private static String version;
    /*** End Config Data Items ***/

    static {
        // This runs once, when the class loads and before any other static member is reachable.
        __scpClassInit();
    }

    // Class state is initialised natively
    static native void __scpClassInit();

    static native void access$000(Context context);

    static native void access$100(String value);

    static native void access$200();

    static native String access$300();

    static native void access$400();

    static native String access$500();

    static native String access$600();

    static native String access$700();

    static native void access$800(String value);

    static native void access$900();

    public static native void getAccount(Context context, String callback_url);

    private static native void getAllData(Context context);

    private static native void udateConfigFromDatabase();

    public static native void sendEvent();

    private static native void readConfigUpdateRealm();

    private static native void readConfigTermsRealm();

    private static native void readConfigServicePaymentRealm();

    private static native void readConfigAccountRealm();


    private static native void readAccountLocalisationRealm();


    private static native void readAccountSubscriptionsRealm();

    /**
     * return media from JSON payload and read from Realm
     */
    public static native String returnMediaURI(String mediaID, Context context);

    public static native void getRentalExpiryTime(Context contextIncoming, String media_id, IPurchaseCallback iPurchaseCallback);

    public static native void getAccountConfiguration(Context context);

    public static native void getAccountLocalisation(Context context);

    public static native void getSimpleDataTable(Context context);


    /**
     * Realm update transaction wrapper call
     * @param localisation
     */
    private static native void _lambda$updateAccountLocalisationRealm$1(JSONObject localisation, Realm realm);

    private static void updateAccountLocalisationRealm(JSONObject localisation){
        Realm realmX = Realm.getDefaultInstance();
        // executeTransaction runs the body synchronously on the calling thread. It commits on
        // return and cancels on an exception.
        realmX.executeTransaction(realm -> _lambda$updateAccountLocalisationRealm$1(localisation, realm));
    }

    private static void updateAccountSubscriptionRealm(String tmpSubscriptions){
        Realm realmX = Realm.getDefaultInstance();
        // Same transaction pattern as the localisation update, taking the raw subscriptions
        // string.
        realmX.executeTransaction(realm -> _lambda$updateAccountSubscriptionRealm$0(tmpSubscriptions, realm));
    }

    /**
     * Realm update transaction wrapper call
     * @param subscriptions
     */
    private static native void _lambda$updateAccountSubscriptionRealm$0(String subscriptions, Realm realm);

    /**
     * Takes localisation values and update their translations through JSONOBJECT
     * @param translationRPC
     */
    private static native void updateTranslations(String translationRPC);
}
