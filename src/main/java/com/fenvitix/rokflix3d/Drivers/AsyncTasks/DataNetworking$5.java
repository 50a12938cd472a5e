package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A listener for config responses. It splits the JSON into sections, and each section goes to
 * appConfiguration and then to Realm.
 */
final class DataNetworking$5 implements StringRequestListener {
    static {
        __scpClassInit();
    }

    DataNetworking$5() {

    }

    static native void __scpClassInit();

    /**
     * Update Config Store
     * @param response
     * @throws JSONException
     */
    private native void updateConfigStoreRealm(JSONObject response) throws JSONException;

    /**
     * Update the config realm
     * @param response
     * @throws JSONException
     */
    private void updateConfigRealm(JSONObject response) throws JSONException {
        // getJSONObject and getString throw JSONException when a key is absent. A missing key
        // leaves this method before any update is applied.
        if(response.has("update") && response.getJSONObject(DataNetworking.access$500()).has("com.fenvitix.rokflix3d")){
            JSONObject tmpLatest = response.getJSONObject(DataNetworking.access$500()).getJSONObject("com.fenvitix.rokflix3d");
            String tmpAccount = tmpLatest.getString(DataNetworking.access$600());

            // A non-numeric value throws NumberFormatException, which is unchecked and not
            // declared here.
            int MinVersion = Integer.valueOf(tmpAccount);

            JSONObject allDownload = tmpLatest.getJSONObject(DataNetworking.access$700());

            if(tmpLatest.has(DataNetworking.access$600())) {
                // The in-memory configuration is updated before the Realm write. If the
                // transaction throws, memory and Realm disagree.
                ROKFLIXApplication.getInstance().appConfiguration.setVersion(MinVersion);
            }

            if(tmpLatest.has(DataNetworking.access$700())) {
                ROKFLIXApplication.getInstance().appConfiguration.addItem(allDownload, DataNetworking.access$700());
            }

            Realm realmX = Realm.getDefaultInstance();
            // Realm.getDefaultInstance() is called on whatever thread runs this listener.
            realmX.executeTransaction(realm -> _lambda$updateConfigRealm$4(MinVersion, allDownload, realm));
        }
    }

    /**
     * Update the Terms And Conditions
     * @param response
     * @throws JSONException
     */
    private void updateConfigTermsRealm(JSONObject response) throws JSONException {
        // A section missing from the response leaves both the in-memory and stored copies
        // unchanged.
        if(response.has("terms_and_conditions")){
            JSONObject tmpData = response.getJSONObject("terms_and_conditions");

            ROKFLIXApplication.getInstance().appConfiguration.addItem(tmpData, "terms_and_conditions");

            Realm realmX = Realm.getDefaultInstance();
            realmX.executeTransaction(realm -> _lambda$updateConfigTermsRealm$2(tmpData, realm));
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

            ROKFLIXApplication.getInstance().appConfiguration.addItem(tmpData, "service_payment");

            Realm realmX = Realm.getDefaultInstance();
            realmX.executeTransaction(realm -> _lambda$updateConfigServicePaymentRealm$1(tmpData, realm));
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

            ROKFLIXApplication.getInstance().appConfiguration.addItem(tmpData, "account");

            Realm realmX = Realm.getDefaultInstance();
            realmX.executeTransaction(realm -> _lambda$updateConfigAccountRealm$0(tmpData, realm));
        }
    }

    /**
     * Stores a labels object under the given title in one transaction.
     */
    private void addConfigStoreRealm(JSONObject configLabels, String configTitle){
        Realm realmX = Realm.getDefaultInstance();
        realmX.executeTransaction(realm -> _lambda$addConfigStoreRealm$3(configLabels, configTitle, realm));
    }

    private static native void _lambda$updateConfigRealm$4(int MinVersion, JSONObject allDownload, Realm realm);

    private static native void _lambda$updateConfigTermsRealm$2(JSONObject tmpData, Realm realm);

    private static native void _lambda$updateConfigServicePaymentRealm$1(JSONObject tmpData, Realm realm);

    private static native void _lambda$updateConfigAccountRealm$0(JSONObject tmpData, Realm realm);

    private static native void _lambda$addConfigStoreRealm$3(JSONObject configLabels, String configTitle, Realm realm);


    @Override
    public native void onResponse(final String response);

    @Override
    public native void onError(ANError anError);
}
