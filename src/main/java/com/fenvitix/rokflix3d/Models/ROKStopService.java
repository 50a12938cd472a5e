/*
 * Declares an empty class; instances carry nothing beyond their type.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKStopService {
}
