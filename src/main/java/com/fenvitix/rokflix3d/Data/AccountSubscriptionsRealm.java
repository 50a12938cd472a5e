/*
 * Realm model pairing an account string with a subscriptions string, plus a helper that exports
 * the pair as a JSON object. Every public accessor goes through the realmGet$/realmSet$ methods,
 * so on a managed proxy the values come from the database rather than from the plain fields.
 */
package com.fenvitix.rokflix3d.Data;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;
import io.realm.com_fenvitix_rokflix3d_Data_AccountSubscriptionsRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSubscriptionsRealm extends RealmObject
        implements com_fenvitix_rokflix3d_Data_AccountSubscriptionsRealmRealmProxyInterface {
    public AccountSubscriptionsRealm() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @RealmField(name = "account")
    private String account;
    /**
     * The Java field is spelled subsciptions, but its stored column name is subscriptions,
     * matching the JSON key written below.
     */
    @RealmField(name = "subscriptions")
    private String subsciptions;

    public String getAccount() {
        return realmGet$account();
    }

    public void setAccount(String account) {
        realmSet$account(account);
    }

    public String getSubsciptions() {
        return realmGet$subsciptions();
    }

    public void setSubsciptions(String subsciptions) {
        realmSet$subsciptions(subsciptions);
    }

    /**
     * Reads through the realmGet$ accessors so that managed objects export their stored values. On
     * Android, JSONObject.put with a null value removes the key, so a null field leaves that key
     * out of the result.
     */
    public JSONObject getAccountSubscriptionsJsonObject() throws JSONException {
        JSONObject accountSubscriptionJsonObject = new JSONObject();
        accountSubscriptionJsonObject.put("account", realmGet$account());
        accountSubscriptionJsonObject.put("subscriptions", realmGet$subsciptions());
        return accountSubscriptionJsonObject;
    }

    @Override
    public String realmGet$account() {
        return account;
    }

    @Override
    public String realmGet$subsciptions() {
        return subsciptions;
    }

    @Override
    public void realmSet$account(String account) {
        this.account = account;
    }

    @Override
    public void realmSet$subsciptions(String subsciptions) {
        this.subsciptions = subsciptions;
    }
}
