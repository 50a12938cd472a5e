package com.fenvitix.rokflix3d.Models;

/**
 * An empty class; despite the name, it stores no subscription data.
 */
public class ROKSubscribeData {
}
