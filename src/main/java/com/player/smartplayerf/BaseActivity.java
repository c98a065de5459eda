/*
 * Base for the app's screens: it listens for the remove-ads purchase broadcast for the activity's
 * whole life and offers loadAdmobBannerAd, which subclasses call after setting a layout with an
 * adView. The banner is requested only while PlayerApplication.isAdEnable is true, and a later
 * purchase broadcast hides it.
 */
package com.player.smartplayerf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.player.application.PlayerApplication;
import com.player.application.PurchaseUtility;
import com.smart.player.R;

public class BaseActivity extends FragmentActivity {
	
	protected AdView adView;
	private PurchaseSuccessReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so subclasses overriding either must call
		// super.
		receiver = new PurchaseSuccessReceiver();
		registerReceiver(receiver, 
				new IntentFilter(PurchaseUtility.BROADCAST_INTENT_PURCHASE_SUCCESS));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	/* 
	* Load Admob banner ad
	*/
	protected void loadAdmobBannerAd() {
		// check condition whether ads can be displayed or not
		if (!PlayerApplication.isAdEnable) {
			Log.d("BaseActivity","loadAdmobBannerAd() : ads are disabled");
			return;
		}

		try {
			// Needs setContentView to have run first; a layout without an adView only logs a
			// warning.
			adView = (AdView) findViewById(R.id.adView);
			if (adView == null) {
				Log.w("BaseActivity","loadAdmobBannerAd() : adView is null");
				return;
			}
			// create ad request to load ad on user interface
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			AdListener adListener = new AdListener() {

				// Rechecks the flag when the ad arrives, so a banner loaded after ads were
				// disabled is not made visible.
				@Override
				public void onAdLoaded() {
					// if ads can be displayed then only set ad view to visible
					if (PlayerApplication.isAdEnable)
						adView.setVisibility(View.VISIBLE);
					super.onAdLoaded();
				}
			};
			adView.setAdListener(adListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class PurchaseSuccessReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent data) {
              Log.d("BaseActivity.PurchaseSuccessReceiver.onReceive()", "Remove ads purchase success");
              // The null check covers screens where no banner was looked up.
              if(data.getAction() != null && data.getAction().equals(PurchaseUtility.BROADCAST_INTENT_PURCHASE_SUCCESS) &&
            		  adView != null){
            	  adView.setVisibility(View.GONE);
              }
        }
	}
}
