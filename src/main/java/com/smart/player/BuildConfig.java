package com.smart.player;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
