/*
 * Declares two shared constants: an in-app logging switch, off, and an in-app public key string.
 */
package com.player.application;

public interface Constants {
	
	boolean INAPP_LOGS_STATUS = false;

	String INAPP_PUBLIC_KEY = "YOUR_INAPP_PUBLIC_KEY";

}
