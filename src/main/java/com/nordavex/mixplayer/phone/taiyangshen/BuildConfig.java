package com.nordavex.mixplayer.phone.taiyangshen;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
