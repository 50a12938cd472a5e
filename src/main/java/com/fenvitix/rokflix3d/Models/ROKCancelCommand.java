/*
 * Declares an empty class; an instance holds nothing beyond its type.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKCancelCommand {
}
