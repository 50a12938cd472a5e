package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import com.fenvitix.rokflix3d.Data.NewStructure.UserPurchase;

import io.realm.Realm;

/**
 * A Realm transaction that stores one UserPurchase, replacing the row with the same key.
 */
class DataNetworking$4$1 implements Realm.Transaction {
    final DataNetworking$4 this$0;
    final UserPurchase val$userPurchase;

    static {
        __scpClassInit();
    }

    DataNetworking$4$1(DataNetworking$4 outer, UserPurchase userPurchase) {
        this$0 = outer;
        val$userPurchase = userPurchase;
    }

    static void __scpClassInit() {
    }

    @Override
    public void execute(Realm realm) {
        realm.copyToRealmOrUpdate(val$userPurchase);
    }
}
