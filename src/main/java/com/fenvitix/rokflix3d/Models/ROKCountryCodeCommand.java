/*
 * An empty class whose explicit no-argument constructor does nothing.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKCountryCodeCommand {
    public ROKCountryCodeCommand()
    {

    }
}
