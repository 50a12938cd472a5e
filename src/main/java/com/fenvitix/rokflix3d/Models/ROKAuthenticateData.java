/*
 * An empty class; despite the name, it stores no data whatsoever.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKAuthenticateData {
}
