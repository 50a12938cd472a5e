/*
 * A Realm transaction that setupAppSettings in ROKFLIXApplication builds and runs through
 * executeTransaction to write one prepared settings row.
 */
package com.fenvitix.rokflix3d.Application;

import com.fenvitix.rokflix3d.Data.AppSettingsRealm;

import io.realm.Realm;

class AppSettingsTransaction implements Realm.Transaction {

    final ROKFLIXApplication application;
    final AppSettingsRealm realm;

    static {
        __scpClassInit();
    }

    AppSettingsTransaction(ROKFLIXApplication application, AppSettingsRealm realm) {
        this.application = application;
        this.realm = realm;
    }

    static void __scpClassInit() {
    }

    /** Stores the settings row, replacing the one with the same ID. */
    @Override
    public void execute(Realm realm) {
        // this.realm is the row to write, while the unqualified realm parameter is the open Realm
        // the transaction runs in.
        realm.copyToRealmOrUpdate(this.realm);
    }

}
