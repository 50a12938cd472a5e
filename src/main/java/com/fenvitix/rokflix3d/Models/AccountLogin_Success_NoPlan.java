/*
 * Declares an empty class with no state, constructor or methods of its own.
 */
package com.fenvitix.rokflix3d.Models;

public class AccountLogin_Success_NoPlan {
}
