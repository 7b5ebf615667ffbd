/*
 * Holds a "mode" key with three values (official, tryout and test) and a "position" key.
 */
package com.calvidor.healthy.hut.utils;

public class Mode {
    public final static String MODE = "mode";
    public final static String OFFICIAL = "official";
    public final static String TRYOUT = "tryout";
    public final static String TEST = "test";
    public final static String POSITION = "position";
}
