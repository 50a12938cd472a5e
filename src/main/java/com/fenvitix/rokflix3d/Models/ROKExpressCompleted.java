/*
 * An empty class; instances carry no data beyond their own type.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKExpressCompleted {
}
