package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidnetworking.AndroidNetworking;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.AccountConfiguration;
import com.fenvitix.rokflix3d.Data.AccountLocalisationRealm;
import com.fenvitix.rokflix3d.Data.AccountSubscriptionsRealm;
import com.fenvitix.rokflix3d.Data.Config.ConfigAccountRealm;
import com.fenvitix.rokflix3d.Data.Config.ConfigServicePaymentRealm;
import com.fenvitix.rokflix3d.Data.Config.ConfigTermsAndConditionsRealm;
import com.fenvitix.rokflix3d.Data.Config.ConfigUpdateRealm;
import com.fenvitix.rokflix3d.Data.NewStructure.Constants.Realm_Constant;
import com.fenvitix.rokflix3d.Data.NewStructure.Event;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Data.NewStructure.URISource;
import com.fenvitix.rokflix3d.Interfaces.IPurchaseCallback;
import com.fenvitix.rokflix3d.Models.ROKAccountConfigurationCompleted;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.AccountHandler;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static config and account fetches from the back end, stored in Realm. The config fields hold the
 * JSON keys of the update section of the config; TAG is left unset.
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

    /** Sets the JSON keys of the config's update section. */
    static void __scpClassInit() {
        update = "update";
        version = "version";
        download = "download";
    }

    static void access$000(Context context) {
        getAllData(context);
    }

    static void access$100(String value) {
        updateAccountSubscriptionRealm(value);
    }

    static void access$200() {
        readAccountSubscriptionsRealm();
    }

    static String access$300() {
        return TAG;
    }

    static void access$400() {
        udateConfigFromDatabase();
    }

    static String access$500() {
        return update;
    }

    static String access$600() {
        return version;
    }

    static String access$700() {
        return download;
    }

    static void access$800(String value) {
        updateTranslations(value);
    }

    static void access$900() {
        readAccountLocalisationRealm();
    }

    /**
     * Fetches the signed-in account and its subscription with the login token; DataNetworking$3
     * sets the account up and caches it, or falls back to the cached copy.
     */
    public static void getAccount(Context context, String callback_url) {
        AndroidNetworking.get(context.getString(R.string.url_server) + "api/account")
                .addHeaders("Authorization", "Bearer " + callback_url)
                .build()
                .getAsString(new DataNetworking$3());
    }

    /**
     * Fetches the media feed; DataNetworking$2 stores it and sends ROK_SPLASH_DATA_COMPLETED.
     */
    private static void getAllData(Context context) {
        AndroidNetworking.get(context.getString(R.string.url_server) + "api/media")
                .build()
                .getAsString(new DataNetworking$2(context));
    }

    /**
     * Fills appConfiguration from the config rows stored by the last successful fetch.
     */
    private static void udateConfigFromDatabase() {
        readConfigUpdateRealm();
        readConfigTermsRealm();
        readConfigServicePaymentRealm();
        readConfigAccountRealm();
    }

    /**
     * Sends the stored playback events for the signed-in account; DataNetworking$8 deletes the
     * ones the server acknowledges. Nothing is sent when there are no events or no account.
     */
    public static void sendEvent() {
        String token = ROKFLIXApplication.getInstance().getLoggedInToken();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Event> events = realm.where(Event.class).findAll();
        if (token.isEmpty() || events.isEmpty()) {
            realm.close();
            return;
        }

        JSONObject body = new JSONObject();
        try {
            JSONArray eventList = new JSONArray();
            for (Event event : events) {
                JSONObject eventJson = new JSONObject();
                eventJson.put("EventID", event.getEventID());
                eventJson.put("Timestamp", event.getTimestamp());
                eventJson.put("ContentPosition", event.getContentPosition());
                eventJson.put("MediaItemID", event.getMediaItemID());
                eventJson.put("EventType", event.getEvenType());
                eventList.put(eventJson);
            }
            body.put("events", eventList);
        } catch (JSONException e) {
            Log.e(TAG, "sendEvent: error building events " + e.getMessage());
            return;
        } finally {
            realm.close();
        }

        AndroidNetworking.post(ROKFLIXApplication.getInstance().getString(R.string.url_server) + "api/events")
                .addHeaders("Authorization", "Bearer " + token)
                .addJSONObjectBody(body)
                .build()
                .getAsString(new DataNetworking$8());
    }

    /**
     * Restores the update version and download address from the stored row.
     */
    private static void readConfigUpdateRealm() {
        Realm realm = Realm.getDefaultInstance();
        ConfigUpdateRealm stored = realm.where(ConfigUpdateRealm.class).findFirst();
        if (stored != null) {
            ROKFLIXApplication.getInstance().appConfiguration.setVersion(stored.getVersion());
            ROKFLIXApplication.getInstance().appConfiguration.addItem(stored.getDownloadJsonObject(), download);
        }
        realm.close();
    }

    /**
     * Restores the terms and conditions address from the stored row.
     */
    private static void readConfigTermsRealm() {
        Realm realm = Realm.getDefaultInstance();
        ConfigTermsAndConditionsRealm stored = realm.where(ConfigTermsAndConditionsRealm.class).findFirst();
        if (stored != null) {
            ROKFLIXApplication.getInstance().appConfiguration.addItem(stored.getDownloadJsonObject(), "terms_and_conditions");
        }
        realm.close();
    }

    /**
     * Restores the service payment address from the stored row.
     */
    private static void readConfigServicePaymentRealm() {
        Realm realm = Realm.getDefaultInstance();
        ConfigServicePaymentRealm stored = realm.where(ConfigServicePaymentRealm.class).findFirst();
        if (stored != null) {
            try {
                JSONObject item = new JSONObject();
                item.put(Realm_Constant.RC_URI, stored.getUri());
                item.put(Realm_Constant.RC_STAGE_DELIMITER, stored.getStageDelimiter());
                ROKFLIXApplication.getInstance().appConfiguration.addItem(item, "service_payment");
            } catch (JSONException e) {
                Log.e(TAG, "readConfigServicePaymentRealm: " + e.getMessage());
            }
        }
        realm.close();
    }

    /**
     * Restores the account address from the stored row.
     */
    private static void readConfigAccountRealm() {
        Realm realm = Realm.getDefaultInstance();
        ConfigAccountRealm stored = realm.where(ConfigAccountRealm.class).findFirst();
        if (stored != null) {
            try {
                JSONObject item = new JSONObject();
                item.put(Realm_Constant.RC_URI, stored.getUri());
                item.put(Realm_Constant.RC_STAGE_DELIMITER, stored.getStageDelimiter());
                ROKFLIXApplication.getInstance().appConfiguration.addItem(item, "account");
            } catch (JSONException e) {
                Log.e(TAG, "readConfigAccountRealm: " + e.getMessage());
            }
        }
        realm.close();
    }


    /**
     * Applies the translations cached by the last successful fetch.
     */
    private static void readAccountLocalisationRealm() {
        Realm realm = Realm.getDefaultInstance();
        AccountLocalisationRealm stored = realm.where(AccountLocalisationRealm.class).findFirst();
        if (stored != null) {
            updateTranslations(stored.getlocalisation());
        }
        realm.close();
    }


    /**
     * Sets the account up from the cached account and subscription.
     */
    private static void readAccountSubscriptionsRealm() {
        Realm realm = Realm.getDefaultInstance();
        AccountSubscriptionsRealm stored = realm.where(AccountSubscriptionsRealm.class).findFirst();
        if (stored != null) {
            try {
                JSONObject cached = new JSONObject();
                cached.put(Realm_Constant.ACCOUNT, new JSONObject(stored.getAccount()));
                cached.put(Realm_Constant.SUBSCRIPTIONS, new JSONObject(stored.getSubsciptions()));
                AccountHandler.getInstance().setupAccount(cached);
            } catch (JSONException e) {
                Log.e(TAG, "readAccountSubscriptionsRealm: " + e.getMessage());
            }
        }
        realm.close();
    }

    /**
     * return media from JSON payload and read from Realm: the address is
     * {@code Domain + "/" + BucketName + "/" + Path} of the item's URISource, or null when the item
     * or its URISource is not stored.
     */
    public static String returnMediaURI(String mediaID, Context context) {
        Realm realm = Realm.getDefaultInstance();
        MediaItem mediaItem = realm.where(MediaItem.class).equalTo("MediaItemID", mediaID).findFirst();
        if (mediaItem == null || mediaItem.getURISource() == null) {
            realm.close();
            return null;
        }
        URISource source = mediaItem.getURISource();
        String uri = source.getDomain() + "/" + source.getBucketName() + "/" + source.getPath();
        realm.close();
        return uri;
    }

    /**
     * Fetches the signed-in account's rental of one title; DataNetworking$4 stores it as a
     * UserPurchase and answers the callback.
     */
    public static void getRentalExpiryTime(Context contextIncoming, String media_id, IPurchaseCallback iPurchaseCallback) {
        AndroidNetworking.get(contextIncoming.getString(R.string.url_server) + "api/rental")
                .addQueryParameter("mediaItemId", media_id)
                .addHeaders("Authorization", "Bearer " + ROKFLIXApplication.getInstance().getLoggedInToken())
                .build()
                .getAsJSONObject(new DataNetworking$4(iPurchaseCallback));
    }

    /**
     * Fetches the app config; DataNetworking$5 fills appConfiguration and the config rows.
     */
    public static void getAccountConfiguration(Context context) {
        AndroidNetworking.get(context.getString(R.string.url_server) + "api/config")
                .build()
                .getAsString(new DataNetworking$5());
    }

    /**
     * Fetches the translations; DataNetworking$6 applies and caches them.
     */
    public static void getAccountLocalisation(Context context) {
        AndroidNetworking.get(context.getString(R.string.url_server) + "api/localisation")
                .build()
                .getAsString(new DataNetworking$6());
    }

    /**
     * Fetches the lookup tables; DataNetworking$1 stores them and then fetches the media feed.
     */
    public static void getSimpleDataTable(Context context) {
        AndroidNetworking.get(context.getString(R.string.url_server) + "api/lookup")
                .build()
                .getAsString(new DataNetworking$1(context));
    }


    /**
     * Realm update transaction wrapper call: replaces the single cached localisation row.
     * @param localisation
     */
    private static void _lambda$updateAccountLocalisationRealm$1(JSONObject localisation, Realm realm) {
        for (AccountLocalisationRealm old : realm.where(AccountLocalisationRealm.class).findAll()) {
            old.deleteFromRealm();
        }
        AccountLocalisationRealm row = new AccountLocalisationRealm();
        row.setLocalisation(localisation.toString());
        realm.insertOrUpdate(row);
    }

    private static void updateAccountLocalisationRealm(JSONObject localisation){
        Realm realmX = Realm.getDefaultInstance();
        // executeTransaction runs the body synchronously on the calling thread. It commits on
        // return and cancels on an exception.
        realmX.executeTransaction(realm -> _lambda$updateAccountLocalisationRealm$1(localisation, realm));
        realmX.close();
    }

    private static void updateAccountSubscriptionRealm(String tmpSubscriptions){
        Realm realmX = Realm.getDefaultInstance();
        // Same transaction pattern as the localisation update, taking the raw subscriptions
        // string.
        realmX.executeTransaction(realm -> _lambda$updateAccountSubscriptionRealm$0(tmpSubscriptions, realm));
        realmX.close();
    }

    /**
     * Realm update transaction wrapper call: replaces the single cached row with the account and
     * subscriptions objects of the account response.
     * @param subscriptions
     */
    private static void _lambda$updateAccountSubscriptionRealm$0(String subscriptions, Realm realm) {
        try {
            JSONObject response = new JSONObject(subscriptions);
            AccountSubscriptionsRealm row = new AccountSubscriptionsRealm();
            row.setAccount(response.getJSONObject(Realm_Constant.ACCOUNT).toString());
            row.setSubsciptions(response.getJSONObject(Realm_Constant.SUBSCRIPTIONS).toString());
            for (AccountSubscriptionsRealm old : realm.where(AccountSubscriptionsRealm.class).findAll()) {
                old.deleteFromRealm();
            }
            realm.insertOrUpdate(row);
        } catch (JSONException e) {
            Log.e(TAG, "updateAccountSubscriptionRealm: " + e.getMessage());
        }
    }

    /**
     * Takes localisation values and update their translations through JSONOBJECT: string values
     * are plain translations, object values layered ones. The values are then cached and
     * ROKAccountConfigurationCompleted is posted.
     * @param translationRPC the localisation object as text
     */
    private static void updateTranslations(String translationRPC) {
        try {
            JSONObject localisation = new JSONObject(translationRPC);
            AccountConfiguration accountConfiguration = ROKFLIXApplication.getInstance().accountConfiguration;
            Iterator<String> keys = localisation.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = localisation.get(key);
                if (value instanceof String) {
                    accountConfiguration.addItem(key, (String) value);
                } else if (value instanceof JSONObject) {
                    accountConfiguration.addlayeredTranslation(key, (JSONObject) value);
                }
            }
            updateAccountLocalisationRealm(localisation);
            EventBus.getDefault().post(new ROKAccountConfigurationCompleted());
        } catch (JSONException e) {
            Log.e(TAG, "updateTranslations: " + e.getMessage());
        }
    }
}
