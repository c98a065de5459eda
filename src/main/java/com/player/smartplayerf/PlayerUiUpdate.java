/*
 * Keeps the player screen in step with the shared PlayerUtility. updateSongInfo fills the labels,
 * seek range and play/pause buttons for the current song, and swaps between the video surface and
 * the spectrum visualizer by song type. While a song plays, a background thread posts
 * updateCurrentSong to the UI thread once a second to move the seek bar and elapsed time.
 * startUpdatingUi and stopUpdatingUi start and interrupt that thread and set keep-screen-on.
 */
package com.player.smartplayerf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.player.application.PlayerApplication;
import com.player.logger.Logger;
import com.player.utility.ASongBean;
import com.player.utility.Utility;

public class PlayerUiUpdate{
	
	private final String TAG = PlayerUiUpdate.class.getName();
	
	private PlayerActivity playerActivity;
	
	Canvas canvas;
	Bitmap spectrumBitmap;
	private UiUpdateThread uiUpdate;
	

	PlayerUiUpdate(PlayerActivity activity){
		playerActivity = activity;
	}
	
	public void updateSongInfo(){
		if(playerActivity.playerUtility.getCurrentSong() != null){
			try{
				// Shows the song index over the list size, for example "3/10" for index 3 in a
				// list of 10.
				playerActivity.songNumberTxtView.setText(playerActivity.playerUtility.getCurrentSong().getIndex() + "/" + playerActivity.playerUtility.getSongListSize());
				playerActivity.songNameTxtView.setText(playerActivity.playerUtility.getCurrentSong().getName());
				playerActivity.totalSeekTimeTxtView.setText(Utility.formatMilisecondsIntoHHMMSS(playerActivity.playerUtility.getCurrentSong().getDuration()));
				// The seek maximum is the song duration, so seek progress uses the same
				// millisecond units as getCurrentPos and seekTo.
				playerActivity.playerSeek.setMax(playerActivity.playerUtility.getCurrentSong().getDuration() );
				
				if(playerActivity.playerUtility.isPlaying()){
					playerActivity.playButton.setVisibility(View.GONE);
					playerActivity.pauseButton.setVisibility(View.VISIBLE);
				}else{
					playerActivity.playButton.setVisibility(View.VISIBLE);
					playerActivity.pauseButton.setVisibility(View.GONE);
				}
				
				updateCurrentSong();
			}catch(Exception ex){
				Logger.e(TAG, "updateSongInfo() : Exception = " +ex);
				ex.printStackTrace();
			}
		}else{
			playerActivity.songNameTxtView.setText("");
			playerActivity.seekTimeTxtView.setText("00:00:00");
			playerActivity.totalSeekTimeTxtView.setText("00:00:00");
			playerActivity.playerSeek.setMax(0);
			playerActivity.songNumberTxtView.setText("0/0");
		}
		
		ASongBean curSong = playerActivity.playerUtility.getCurrentSong();
		
		if(curSong != null){
			if(curSong.getSongType() == PlayerApplication.VIDEO_SONG){
				Logger.d(TAG, "updateSongInfo() : " + curSong.getName() + " is a Video Song");
				if(!playerActivity.videoView.isShown()){
					// The visualizer is disabled only when switching to the video surface; audio
					// songs enable it again on every call.
					playerActivity.spectrumImgView.setVisDisabled();
					playerActivity.videoView.setVisibility(View.VISIBLE);
					playerActivity.spectrumImgView.setVisibility(View.GONE);
					Logger.d(TAG, "updateSongInfo() : Visualizer is disabled for Video Song");
				}
			}else{
				Logger.d(TAG, "updateSongInfo() : " + curSong.getName() + " is an audio Song");
				if(!playerActivity.spectrumImgView.isShown()){
					playerActivity.videoView.setVisibility(View.GONE);
					playerActivity.spectrumImgView.setVisibility(View.VISIBLE);
				}
				playerActivity.spectrumImgView.setVisEnabled();
			}
		}
	}

	public void updateCurrentSong(){
		if(playerActivity.playerUtility.getCurrentSong() != null){
			playerActivity.playerSeek.setProgress(playerActivity.playerUtility.getCurrentPos());
			playerActivity.seekTimeTxtView.setText(Utility.formatMilisecondsIntoHHMMSS(playerActivity.playerUtility.getCurrentPos()));
		}
	}
	
	public void stopUpdatingUi(){
		playerActivity.playButton.setVisibility(View.VISIBLE);
		playerActivity.pauseButton.setVisibility(View.GONE);
				
		// Interrupting the thread makes its sleep throw, which ends the loop. An interrupt that
		// arrives between sleeps stays pending, so the next sleep throws at once.
		if(uiUpdate != null)
			uiUpdate.interrupt();
		
		if(PlayerApplication.onScreen)
			playerActivity.playerSeek.setKeepScreenOn(false);
	}
	
	public void startUpdatingUi(){
		if(playerActivity.playerUtility.getCurrentSong() != null){
			playerActivity.playButton.setVisibility(View.GONE);
			playerActivity.pauseButton.setVisibility(View.VISIBLE);

			// A new thread starts only when none is alive, so repeated calls never run two
			// updaters.
			if(uiUpdate == null || !uiUpdate.isAlive()){
				uiUpdate = new UiUpdateThread();
				uiUpdate.start();
				
				playerActivity.playerSeek.setKeepScreenOn(PlayerApplication.onScreen);
			}
		}
	}
	
	public class UiUpdateThread extends Thread{
		@Override
		public void run(){
			while(true){
				// Views may only be changed on the UI thread, so each tick posts the update there
				// instead of running it on this thread.
				playerActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateCurrentSong();			
					}
				});
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Logger.d(TAG, "PlayerUiUpdate.run() : Stop ui updation");
					break;
				}
			}
		}
	}
	
}
