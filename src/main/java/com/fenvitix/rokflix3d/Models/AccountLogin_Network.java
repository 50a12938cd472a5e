/*
 * Declares a stateless class whose instances hold nothing but their type.
 */
package com.fenvitix.rokflix3d.Models;

public class AccountLogin_Network {
}
