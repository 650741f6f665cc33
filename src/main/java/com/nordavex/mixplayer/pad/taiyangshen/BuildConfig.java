package com.nordavex.mixplayer.pad.taiyangshen;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
