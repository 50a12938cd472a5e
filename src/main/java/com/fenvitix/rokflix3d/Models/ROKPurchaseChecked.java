/*
 * Wraps one UserPurchase reference, held as passed with no null check, and exposes it through a
 * getter and a setter.
 */
package com.fenvitix.rokflix3d.Models;

import com.fenvitix.rokflix3d.Data.NewStructure.UserPurchase;

public class ROKPurchaseChecked {
    private UserPurchase userPurchase;

    public ROKPurchaseChecked(UserPurchase userPurchase)
    {
        this.userPurchase = userPurchase;
    }

    public UserPurchase getUserPurchase() {
        return userPurchase;
    }

    public void setUserPurchase(UserPurchase userPurchase) {
        this.userPurchase = userPurchase;
    }
}
