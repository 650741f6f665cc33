package com.nordavex.mixplayer.epson.phone;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
