/*
 * An empty class; creating one records no data beyond its type.
 */
package com.fenvitix.rokflix3d.Models;

public class AccountLogin_Success {
}
