/*
 * Wraps a single Subscription reference, stored as passed with no null check and exposed through a
 * getter and a setter.
 */
package com.fenvitix.rokflix3d.Models;

import com.fenvitix.rokflix3d.Data.NewStructure.Subscription;

public class ROKSubscriptionLoaded {
    private Subscription rokSubscription;

    public ROKSubscriptionLoaded(Subscription rokSubscription)
    {
        this.rokSubscription = rokSubscription;
    }

    public Subscription getRokSubscription() {
        return rokSubscription;
    }

    public void setRokSubscription(Subscription rokSubscription) {
        this.rokSubscription = rokSubscription;
    }
}
