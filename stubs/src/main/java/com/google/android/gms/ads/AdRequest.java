/*
 * Stand-in for the ad service's AdRequest: no network. It holds nothing; the ads it asks for are
 * reported loaded by AdView and InterstitialAd.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
