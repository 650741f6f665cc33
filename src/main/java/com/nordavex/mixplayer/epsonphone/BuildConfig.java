package com.nordavex.mixplayer.epsonphone;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
