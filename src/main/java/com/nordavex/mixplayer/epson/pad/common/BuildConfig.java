package com.nordavex.mixplayer.epson.pad.common;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
