package com.nordavex.mixplayer.epson.yingsijie;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
