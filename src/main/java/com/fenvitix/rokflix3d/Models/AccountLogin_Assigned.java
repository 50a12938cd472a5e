/*
 * Declares an empty class; an instance carries no data beyond its type.
 */
package com.fenvitix.rokflix3d.Models;

public class AccountLogin_Assigned {
}
