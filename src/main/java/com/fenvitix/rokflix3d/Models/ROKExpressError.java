/*
 * Declares a class with no members and no stored state at all.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKExpressError {
}
