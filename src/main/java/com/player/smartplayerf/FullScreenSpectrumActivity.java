/*
 * Full-screen view of what is playing: a SpectrumView visualizer for audio or a SurfaceView for
 * video, with one shown at a time. changeView picks the view from the current song's type on
 * resume and whenever SONG_CHANGED arrives while the screen is resumed. Touches on either view go
 * to one shared GestureDetector, and the visualizer is released on every pause.
 */
package com.player.smartplayerf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.player.application.PlayerApplication;
import com.player.logger.Logger;
import com.player.utility.PlayerUtility;
import com.smart.player.R;
import com.velbelix.SpectrumView;

public class FullScreenSpectrumActivity extends BaseActivity {
	SpectrumView spectrumImgView;
	SurfaceView videoView;
	ImageView playPauseImgView;
	TextView seekTimeTxtView;
	PlayerUtility playerUtility;
	private final String TAG = FullScreenSpectrumActivity.class.getName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_spectrum);
		spectrumImgView = (SpectrumView) findViewById(R.id.fullScreenSpect);
		
		videoView=(SurfaceView) findViewById(R.id.videoView);
		playPauseImgView=(ImageView)findViewById(R.id.playPauseImgView);
		seekTimeTxtView=(TextView)findViewById(R.id.seekTimeTxtView);
		
		playerUtility=PlayerUtility.getInstance();
		SurfaceHolderCallback surfaceHolderCallback=new SurfaceHolderCallback();
		SurfaceHolder surfaceHolder=videoView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(surfaceHolderCallback);
		
		// One detector serves both views, so gestures behave alike whichever one is visible.
		final GestureDetector gestureDetector=new GestureDetector(FullScreenSpectrumActivity.this,
				new SpectrumGestureDetector(FullScreenSpectrumActivity.this));
		spectrumImgView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		videoView.setClickable(true);
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		loadAdmobBannerAd();
	}

	@Override
	public void onResume() {
		super.onResume();
		PlayerApplication.isUiVisible = true;

		// Runs before registering so a song changed while paused is reflected.
		changeView();

		// Registered only between onResume and onPause; this receiver is separate from
		// BaseActivity's purchase receiver.
		registerReceiver(receiver, new IntentFilter(
				PlayerApplication.SONG_CHANGED));
		// Keeps the display on while this window shows when the onScreen setting is true.
		if (PlayerApplication.onScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		PlayerApplication.isUiVisible = false;

		unregisterReceiver(receiver);
		spectrumImgView.releaseVisualizer();
		// Only a paused video swaps back to the spectrum; a playing video, no song or an audio
		// song leave the views as they are, and the next changeView brings the video view back.
		if (playerUtility.isPlaying()
				|| playerUtility.getCurrentSong() == null
				|| playerUtility.getCurrentSong().getSongType() != PlayerApplication.VIDEO_SONG) {
			return;
		}
		videoView.setVisibility(View.GONE);
		spectrumImgView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null
					&& action
							.equals(PlayerApplication.SONG_CHANGED)) {
				Logger.d(TAG,
						"receiver.onReceive() : Broadcast receiver for changed song type");
				changeView();
			}
		}
	};
	
	private void changeView() {
		// Without a current song the views stay as they are.
		if (playerUtility.getCurrentSong() == null)
			return;
		if (playerUtility.getCurrentSong().getSongType() == PlayerApplication.VIDEO_SONG) {
			Logger.d(TAG, "updateSongInfo() : This is a Video Song");
			// Video already showing means nothing to switch; a null videoView also returns.
			if (videoView == null || videoView.isShown())
				return;
			// The visualizer is disabled before its view is hidden for video.
			spectrumImgView.setVisDisabled();
			videoView.setVisibility(View.VISIBLE);
			spectrumImgView.setVisibility(View.GONE);
			Logger.d(TAG, "updateSongInfo() : Visualizer is disabled for Video Song");
		} else {
			Logger.d(TAG, "updateSongInfo() : This is an audio Song");
			if (spectrumImgView.isShown())
				return;
			videoView.setVisibility(View.GONE);
			spectrumImgView.setVisibility(View.VISIBLE);
			// Enabled only after the spectrum view is visible again.
			spectrumImgView.setVisEnabled();
			Logger.d(TAG, "updateSongInfo() : Visualizer is enabled for audio Song");
		}
	}
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
