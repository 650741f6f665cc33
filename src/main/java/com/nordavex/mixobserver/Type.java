/*
 * Keeps the APK type as a mutable static string, set to "MIXPLAYER".
 */
package com.nordavex.mixobserver;

public class Type {
    public static String APK_TYPE = "MIXPLAYER";
}
