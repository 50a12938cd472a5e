/*
 * Parses account JSON into a Subscription when the account id equals the application singleton's
 * logged-in account, then posts that subscription on the default EventBus as a
 * ROKSubscriptionLoaded event. Both constructors route through the Account(JSONObject) method, so
 * parsing and posting happen during construction. Subscribers can receive the event before the
 * constructor returns. The expires field is set only through its setter.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Models.ROKSubscriptionLoaded;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Account {

    private Date expires;
    private Subscription subscription;

    public Account(JSONObject jsonObject) {
        Account(jsonObject);
    }

    /**
     * Malformed JSON text is printed as a stack trace and leaves both fields null, with no event
     * posted.
     */
    public Account(String accountJSONString) {

        try {
            JSONObject jsonObject = new JSONObject(accountJSONString);
            Account(jsonObject);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each level checks for its key before reading it. JSON without "account", without
     * "account.id", or with a different id leaves subscription null and posts nothing. If
     * "subscriptions" exists but is not a JSON object, getJSONObject throws; the exception is
     * printed and no event is posted.
     */
    public void Account(JSONObject jsonObject) {
        try {
            if (jsonObject.has("account")) {
                if (jsonObject.getJSONObject("account").has("id")) {
                    if (jsonObject.getJSONObject("account").get("id").equals(ROKFLIXApplication.getInstance().getLoggedInAccount())) {
                        if (jsonObject.has("subscriptions")) {
                            subscription = new Subscription(jsonObject.getJSONObject("subscriptions"));
                            if (subscription!=null) {
                                EventBus.getDefault().post(new ROKSubscriptionLoaded(subscription));
                            }
                        }
                    }
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public Date getExpires() {
        return expires;
    }

    public Subscription getSubscription() {
        return subscription;
    }


    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }
}
