/*
 * An empty class; its instances differ from others only by type.
 */
package com.fenvitix.rokflix3d.Models;

public class Account_Failure_Token {
}
