/*
 * Declares a class with no members; instances carry no payload at all.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKAccountConfigurationCompleted {
}
