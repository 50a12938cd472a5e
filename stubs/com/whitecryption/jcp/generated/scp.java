/*
 * Stand-in for the code-protection runtime's generated entry class (not the vendor's library).
 * The real runtime loads the native library that held the protected method bodies; those bodies
 * are now plain Java, so there is nothing left to load.
 */
package com.whitecryption.jcp.generated;

/** Entry point that protected classes call from their static initialisers. */
public final class scp {

    private scp() {
    }

    /** Called from static initialisers; the bodies it used to load are Java now. */
    public static void initialize() {
    }
}
