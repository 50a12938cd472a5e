/*
 * An empty class with no fields or methods; only its type distinguishes it.
 */
package com.fenvitix.rokflix3d.Models;

public class AccountLogin_Failure {
}
