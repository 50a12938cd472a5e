/*
 * Carries one boolean flag, set through the constructor and readable or changeable afterwards.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKResumeCommand {
    /**
     * The false initializer is always overwritten, since the only constructor assigns its
     * argument.
     */
    private boolean isMobileEnabled = false;

    public ROKResumeCommand(boolean isMobileEnabled)
    {
        this.isMobileEnabled = isMobileEnabled;
    }

    public boolean isMobileEnabled() {
        return isMobileEnabled;
    }

    public void setMobileEnabled(boolean mobileEnabled) {
        isMobileEnabled = mobileEnabled;
    }
}
