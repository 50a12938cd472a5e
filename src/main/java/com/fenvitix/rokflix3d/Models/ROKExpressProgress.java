/*
 * An empty class; despite the name, it holds no progress value.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKExpressProgress {
}
