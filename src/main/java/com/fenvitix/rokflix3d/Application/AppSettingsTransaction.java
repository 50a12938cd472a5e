package com.fenvitix.rokflix3d.Application;

import com.fenvitix.rokflix3d.Data.AppSettingsRealm;

import io.realm.Realm;

/**
 * Realm runs execute() inside a write transaction. The final fields tie each instance to one
 * application and one AppSettingsRealm.
 */
class AppSettingsTransaction implements Realm.Transaction {

    final ROKFLIXApplication application;
    final AppSettingsRealm realm;

    // the members below are implemented natively and registered here
    static {
        __scpClassInit();
    }

    AppSettingsTransaction(ROKFLIXApplication application, AppSettingsRealm realm) {
        this.application = application;
        this.realm = realm;
    }

    static native void __scpClassInit();

    @Override
    public native void execute(Realm realm);

}
