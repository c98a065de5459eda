/*
 * Stand-in for the ad service's banner: no network. A plain coloured strip with the word "Ad",
 * reported loaded to its listener on the main thread after loadAd, as the service would.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 204, 0));
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void destroy() {
		adListener = null;
	}
}
