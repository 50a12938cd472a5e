package com.fenvitix.rokflix3d.Utilities;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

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
    
    @Override
    public native void onResponse(final JSONObject p0);
    
    @Override
    public native void onError(final ANError p0);
    
    static native void __scpClassInit();
    
    static {
        __scpClassInit();
    }
}
