package com.fenvitix.rokflix3d.Utilities;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.NetworkEncryptionTemp;
import com.fenvitix.rokflix3d.Models.AccountLogin_Assigned;
import com.fenvitix.rokflix3d.Models.AccountLogin_Success;
import com.fenvitix.rokflix3d.Models.AccountLogin_Success_NoPlan;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for a request made with one user ID and token, both fixed at creation. onResponse
 * receives the JSON body and onError receives the ANError.
 */
class AccountHandler$6 implements JSONObjectRequestListener
{
    final AccountHandler this$0;
    final String val$userID;
    final String val$token;
    
    AccountHandler$6(final AccountHandler this$0, final String val$userID, final String val$token) {
        this.this$0 = this$0;
        this.val$userID = val$userID;
        this.val$token = val$token;
    }
    
    /**
     * Signs the account in when the answer is for the phone number that signed in: keeps the login
     * and the account, fetches the media keys and posts AccountLogin_Assigned, then
     * AccountLogin_Success, or AccountLogin_Success_NoPlan when it has no active plan.
     */
    @Override
    public void onResponse(final JSONObject p0) {
        try {
            if (!p0.getJSONObject("account").getString("id").equals(val$userID)) {
                this$0.onErrorLogin("account " + p0.getJSONObject("account").getString("id") + " does not match " + val$userID, -1);
                return;
            }
            ROKFLIXApplication.getInstance().setLoggedInAccount(val$userID, val$token);
            this$0.setupAccount(p0);
            NetworkEncryptionTemp.getNetworkEncryptionKey(ROKFLIXApplication.getInstance(), "");
            EventBus.getDefault().post(new AccountLogin_Assigned());
            if (this$0.hasActiveSubscription(ROKFLIXApplication.getInstance(), false)) {
                EventBus.getDefault().post(new AccountLogin_Success());
            } else {
                EventBus.getDefault().post(new AccountLogin_Success_NoPlan());
            }
        } catch (JSONException e) {
            this$0.onErrorLogin(e.getMessage(), -1);
        }
    }
    
    /** A failed request: its HTTP status (0 without a connection) decides the event. */
    @Override
    public void onError(final ANError p0) {
        this$0.onErrorLogin(p0.getMessage(), p0.getErrorCode());
    }
    
    static void __scpClassInit() {
    }
    
    static {
        __scpClassInit();
    }
}
