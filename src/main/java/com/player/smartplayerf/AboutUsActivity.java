/*
 * Shows a bundled HTML page from the app's assets in a WebView from the about_us layout; nothing
 * else happens after creation.
 */
package com.player.smartplayerf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.smart.player.R;

public class AboutUsActivity extends Activity {
	WebView aboutUsWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		
		aboutUsWebView=(WebView)findViewById(R.id.aboutUsWebView);
		aboutUsWebView.loadUrl("file:///android_asset/about_us.html");
	}
}
