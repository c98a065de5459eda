/*
 * Stores whether an in-app purchase was made under PREF_KEY_CHK_INAPP in the default shared
 * preferences. Saving also updates the in-memory purchase and ad flags and, for a purchase,
 * broadcasts a success intent. Reading returns false until a status is saved.
 */
package com.player.application;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class PurchaseUtility {
	
	public static final String 	PREF_KEY_CHK_INAPP 					= "PREF_KEY_CHK_INAPP",
								BROADCAST_INTENT_PURCHASE_SUCCESS	= PlayerApplication.getInstance().getPackageName() + ".intent.action.PURCHASE";
	public static boolean 		hideInappPurchase 					= false;
	
	public static void savePurchaseStatus(boolean status) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(PlayerApplication.getInstance());
		SharedPreferences.Editor defaultPrefEditor = sharedPrefs.edit();
		defaultPrefEditor.putBoolean(PREF_KEY_CHK_INAPP, status);
		hideInappPurchase 	 = status;
		PlayerApplication.isAdEnable = !status;
		// The in-memory flags change even if the commit reports failure.
		Log.d("PreferenceUtility", "savePurchaseStatus() : commit status = " + defaultPrefEditor.commit());
		// Only a recorded purchase is broadcast; clearing the status sends nothing.
		if (status) {
			PlayerApplication.getInstance().sendBroadcast(new Intent(BROADCAST_INTENT_PURCHASE_SUCCESS));
		}
	}
	
	public static boolean isPurchased() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(PlayerApplication.getInstance());
		return sharedPrefs.getBoolean(PREF_KEY_CHK_INAPP, false);
	}
}
