package com.nordavex.mixplayer.epson.kemai;

public final class BuildConfig {

	public static final boolean DEBUG = false;

}
