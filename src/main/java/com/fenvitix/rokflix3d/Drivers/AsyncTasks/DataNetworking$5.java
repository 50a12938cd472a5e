/*
 * Handles the app config response. onResponse parses the body once and runs the section updaters
 * in a fixed order: update, terms and conditions, service payment, account, then store. Each
 * updater is skipped when its key is absent. The first four put their section into
 * appConfiguration and replace a single Realm row; store writes one row per country code. A JSON
 * error ends the sequence, so sections already applied stay in place. A network error instead
 * restores appConfiguration from the stored rows.
 */
package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.Config.ConfigAccountRealm;
import com.fenvitix.rokflix3d.Data.Config.ConfigServicePaymentRealm;
import com.fenvitix.rokflix3d.Data.Config.ConfigStoreRealm;
import com.fenvitix.rokflix3d.Data.Config.ConfigTermsAndConditionsRealm;
import com.fenvitix.rokflix3d.Data.Config.ConfigUpdateRealm;
import com.fenvitix.rokflix3d.Data.NewStructure.Constants.Realm_Constant;

import io.realm.Realm;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class DataNetworking$5 implements StringRequestListener {
    static {
        __scpClassInit();
    }

    DataNetworking$5() {

    }

    static void __scpClassInit() {
    }

    /**
     * Update Config Store: one ConfigStoreRealm row for each key of "store".
     * @param response
     * @throws JSONException
     */
    private void updateConfigStoreRealm(JSONObject response) throws JSONException {
        // Each key of "store" is a country code (or "default") mapped to an object with a status.
        // Each is written in its own transaction, so a failure partway leaves the earlier
        // countries stored.
        if (response.has("store")) {
            JSONObject store = response.getJSONObject("store");
            Iterator<String> keys = store.keys();
            while (keys.hasNext()) {
                String countryCode = keys.next();
                addConfigStoreRealm(store.getJSONObject(countryCode), countryCode);
            }
        }
    }

    /**
     * Update the config realm
     * @param response
     * @throws JSONException
     */
    private void updateConfigRealm(JSONObject response) throws JSONException {
        // Applies only when "update" exists and contains the app package key; otherwise versions
        // and download data are left untouched.
        if(response.has("update") && response.getJSONObject(DataNetworking.access$500()).has("com.fenvitix.rokflix3d")){
            JSONObject tmpLatest = response.getJSONObject(DataNetworking.access$500()).getJSONObject("com.fenvitix.rokflix3d");
            // Both "version" and "download" are read with throwing getters, so if either is
            // missing a JSONException leaves appConfiguration and Realm unchanged.
            String tmpAccount = tmpLatest.getString(DataNetworking.access$600());

            // The version text becomes a number; for example, "42" gives 42.
            int MinVersion = Integer.valueOf(tmpAccount);

            JSONObject allDownload = tmpLatest.getJSONObject(DataNetworking.access$700());

            if(tmpLatest.has(DataNetworking.access$600())) {
                ROKFLIXApplication.getInstance().appConfiguration.setVersion(MinVersion);
            }

            if(tmpLatest.has(DataNetworking.access$700())) {
                ROKFLIXApplication.getInstance().appConfiguration.addItem(allDownload, DataNetworking.access$700());
            }

            // Each updater opens its own Realm instance and closes it in finally, so the instance
            // is released even when the transaction throws.
            Realm realmX = Realm.getDefaultInstance();
            try {
                // executeTransaction commits when the lambda returns and cancels the write if it
                // throws.
                realmX.executeTransaction(realm -> _lambda$updateConfigRealm$4(MinVersion, allDownload, realm));
            } finally {
                realmX.close();
            }
        }
    }

    /**
     * Update the Terms And Conditions
     * @param response
     * @throws JSONException
     */
    private void updateConfigTermsRealm(JSONObject response) throws JSONException {
        if(response.has("terms_and_conditions")){
            JSONObject tmpData = response.getJSONObject("terms_and_conditions");

            // appConfiguration gets the whole section object, while the Realm row keeps only the
            // uri and the stage delimiter.
            ROKFLIXApplication.getInstance().appConfiguration.addItem(tmpData, "terms_and_conditions");

            Realm realmX = Realm.getDefaultInstance();
            try {
                realmX.executeTransaction(realm -> _lambda$updateConfigTermsRealm$2(tmpData, realm));
            } finally {
                realmX.close();
            }
        }
    }

    /**
     * Update the Service Payments
     * @param response
     * @throws JSONException
     */
    private void updateConfigServicePaymentRealm(JSONObject response) throws JSONException {
        if(response.has("service_payment")){
            JSONObject tmpData = response.getJSONObject("service_payment");

            // Same pattern as the terms section: the full object goes to memory and the two fields
            // go to storage.
            ROKFLIXApplication.getInstance().appConfiguration.addItem(tmpData, "service_payment");

            Realm realmX = Realm.getDefaultInstance();
            try {
                realmX.executeTransaction(realm -> _lambda$updateConfigServicePaymentRealm$1(tmpData, realm));
            } finally {
                realmX.close();
            }
        }
    }

    /**
     * Update the Account information
     * @param response
     * @throws JSONException
     */
    private void updateConfigAccountRealm(JSONObject response) throws JSONException {
        if(response.has("account")){
            JSONObject tmpData = response.getJSONObject("account");

            // Same pattern as the terms section, for the account section.
            ROKFLIXApplication.getInstance().appConfiguration.addItem(tmpData, "account");

            Realm realmX = Realm.getDefaultInstance();
            try {
                realmX.executeTransaction(realm -> _lambda$updateConfigAccountRealm$0(tmpData, realm));
            } finally {
                realmX.close();
            }
        }
    }

    private void addConfigStoreRealm(JSONObject configLabels, String configTitle){
        // One transaction per country, opened and closed here.
        Realm realmX = Realm.getDefaultInstance();
        try {
            realmX.executeTransaction(realm -> _lambda$addConfigStoreRealm$3(configLabels, configTitle, realm));
        } finally {
            realmX.close();
        }
    }

    /** Replaces the single ConfigUpdateRealm row. */
    private static void _lambda$updateConfigRealm$4(int MinVersion, JSONObject allDownload, Realm realm) {
        // Deleting every row before inserting the new one leaves exactly one ConfigUpdateRealm row
        // after the commit.
        for (ConfigUpdateRealm old : realm.where(ConfigUpdateRealm.class).findAll()) {
            old.deleteFromRealm();
        }
        ConfigUpdateRealm row = new ConfigUpdateRealm();
        row.setVersion(MinVersion);
        row.setDownloadJsonObject(allDownload);
        realm.insertOrUpdate(row);
    }

    /** Replaces the single ConfigTermsAndConditionsRealm row. */
    private static void _lambda$updateConfigTermsRealm$2(JSONObject tmpData, Realm realm) {
        for (ConfigTermsAndConditionsRealm old : realm.where(ConfigTermsAndConditionsRealm.class).findAll()) {
            old.deleteFromRealm();
        }
        ConfigTermsAndConditionsRealm row = new ConfigTermsAndConditionsRealm();
        // optString returns an empty string for a missing key instead of throwing, so a partial
        // section still replaces the row.
        row.setUri(tmpData.optString(Realm_Constant.RC_URI));
        row.setStageDelimiter(tmpData.optString(Realm_Constant.RC_STAGE_DELIMITER));
        realm.insertOrUpdate(row);
    }

    /** Replaces the single ConfigServicePaymentRealm row. */
    private static void _lambda$updateConfigServicePaymentRealm$1(JSONObject tmpData, Realm realm) {
        for (ConfigServicePaymentRealm old : realm.where(ConfigServicePaymentRealm.class).findAll()) {
            old.deleteFromRealm();
        }
        ConfigServicePaymentRealm row = new ConfigServicePaymentRealm();
        // Fields are copied the same way as for terms: missing keys become empty strings.
        row.setUri(tmpData.optString(Realm_Constant.RC_URI));
        row.setStageDelimiter(tmpData.optString(Realm_Constant.RC_STAGE_DELIMITER));
        realm.insertOrUpdate(row);
    }

    /** Replaces the single ConfigAccountRealm row. */
    private static void _lambda$updateConfigAccountRealm$0(JSONObject tmpData, Realm realm) {
        for (ConfigAccountRealm old : realm.where(ConfigAccountRealm.class).findAll()) {
            old.deleteFromRealm();
        }
        ConfigAccountRealm row = new ConfigAccountRealm();
        // Fields are copied the same way as for terms: missing keys become empty strings.
        row.setUri(tmpData.optString(Realm_Constant.RC_URI));
        row.setStageDelimiter(tmpData.optString(Realm_Constant.RC_STAGE_DELIMITER));
        realm.insertOrUpdate(row);
    }

    /** Stores the store status of one country code (or "default"), replacing its row. */
    private static void _lambda$addConfigStoreRealm$3(JSONObject configLabels, String configTitle, Realm realm) {
        // No rows are deleted first, so rows for country codes that are not in this response keep
        // their old status.
        ConfigStoreRealm row = new ConfigStoreRealm();
        row.setCountryCode(configTitle);
        // optInt gives 0 when "status" is absent or not numeric.
        row.setStatus(configLabels.optInt(Realm_Constant.ConfigStore.STATUS));
        realm.copyToRealmOrUpdate(row);
    }


    /** Applies each section of the config to appConfiguration and Realm. */
    @Override
    public void onResponse(final String response) {
        try {
            JSONObject config = new JSONObject(response);
            // The update section goes first; its required fields are the most likely to throw and
            // cut off the sections after it.
            updateConfigRealm(config);
            updateConfigTermsRealm(config);
            updateConfigServicePaymentRealm(config);
            updateConfigAccountRealm(config);
            updateConfigStoreRealm(config);
        } catch (JSONException e) {
            // Only logged; sections applied before the error stay, and no fallback to stored rows
            // runs.
            Log.e(DataNetworking.access$300(), "config response: " + e.getMessage());
        }
    }

    /** Falls back to the config stored by the last successful fetch. */
    @Override
    public void onError(ANError anError) {
        Log.e(DataNetworking.access$300(), "config request failed: " + anError.getErrorCode());
        // Restores from the rows written by the last successful response; tables with no row leave
        // their part of appConfiguration untouched.
        DataNetworking.access$400();
    }
}
