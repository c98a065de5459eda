/*
 * Stand-in for the ad service's interstitial: no network. loadAd loads at once; show puts up a
 * plain "Ad" notice in place of the full-screen ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {

	private Context context;
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Toast.makeText(context, "Ad " + adUnitId, Toast.LENGTH_LONG).show();
		loaded = false;
	}
}
