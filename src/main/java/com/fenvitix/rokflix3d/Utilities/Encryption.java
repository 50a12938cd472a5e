/*
 * Plain holder of a key and an IV as public strings.
 */
package com.fenvitix.rokflix3d.Utilities;

public class Encryption
{
    public String key;
    public String IV;
}
