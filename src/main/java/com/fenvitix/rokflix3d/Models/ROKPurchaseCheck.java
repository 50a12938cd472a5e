/*
 * An empty class with no fields; only its type carries meaning.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKPurchaseCheck {
}
