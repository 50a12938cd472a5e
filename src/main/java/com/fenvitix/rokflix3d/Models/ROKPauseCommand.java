/*
 * Declares an empty class; an instance conveys nothing but its type.
 */
package com.fenvitix.rokflix3d.Models;

public class ROKPauseCommand {
}
