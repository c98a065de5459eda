/*
 * Turns seek bar drags into player seeks and keeps the elapsed time label in step with the bar's
 * progress.
 */
package com.player.smartplayerf;

import android.widget.SeekBar;

import com.player.logger.Logger;
import com.player.utility.Utility;

public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{
	
	private PlayerActivity playerActivity;
	
	SeekBarChangeListener(PlayerActivity activity){
		playerActivity = activity;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Logger.d("SeekBarChangeListener", "SeekBarChangeListener.onStopTrackingTouch()" );
		// Seeks only when the drag ends, so the player is not sent a seek for every move of the
		// thumb.
		playerActivity.playerUtility.seekTo(playerActivity.playerSeek.getProgress());
		Logger.d("SeekBarChangeListener", "SeekBarChangeListener.onStartTrackingTouch() =" + playerActivity.playerSeek.getProgress());	
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {		
		// Runs for both user drags and the updater's setProgress calls, since fromUser is not
		// checked, so the label always matches the bar.
		playerActivity.seekTimeTxtView.setText(Utility.formatMilisecondsIntoHHMMSS(playerActivity.playerSeek.getProgress()));
	}
}
