/*
 * Declares an empty class; its explicit constructor has an empty body.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKDismissDialog {
    public ROKDismissDialog()
    {

    }
}
