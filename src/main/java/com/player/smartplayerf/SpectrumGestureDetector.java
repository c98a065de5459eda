/*
 * Turns touch gestures on the spectrum view into player actions for whichever of the two hosting
 * activities created it. A double tap opens the spectrum settings, a confirmed single tap either
 * opens full screen or toggles play and pause there, and a horizontal fling seeks the shared
 * PlayerUtility by a fixed step. In full-screen mode each action flashes an overlay, and the
 * shared listener hides both overlays when an animation ends.
 */
package com.player.smartplayerf;

import android.app.Activity;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.player.application.PlayerApplication;
import com.player.logger.Logger;
import com.player.utility.ASongBean;
import com.player.utility.PlayerUtility;
import com.player.utility.Utility;
import com.smart.player.R;
import com.velbelix.SpectrumsPreference;

public class SpectrumGestureDetector extends GestureDetector.SimpleOnGestureListener {

private static final String TAG = SpectrumGestureDetector.class.getName();
	
	Activity activity;
	PlayerActivity playerActivity;
	FullScreenSpectrumActivity fullScreenActivity;
	PlayerUtility playerUtility;
	
	
	/**
	 * At most one of playerActivity and fullScreenActivity is set, chosen by the activity's
	 * runtime type; the tap and fling handlers test these fields to decide which screen they act
	 * on.
	 */
	public SpectrumGestureDetector(Activity activity)
	{
		this.activity = activity;
		playerUtility = PlayerUtility.getInstance();
		if(activity instanceof PlayerActivity)
		{
			playerActivity = (PlayerActivity)activity;
		}else if(activity instanceof FullScreenSpectrumActivity)
		{
			fullScreenActivity = (FullScreenSpectrumActivity)activity;
		}
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) 
    {
		ASongBean currentSong = playerUtility.getCurrentSong();
		// Settings open only for an audio song, on Gingerbread or later, with the visualizer
		// switched on; the tap is consumed either way.
		if(currentSong != null && currentSong.getSongType() == PlayerApplication.AUDIO_SONG)
		{
			if(!Utility.isFroyoOrLess() && PlayerApplication.isVisualizerOn)
			{
				activity.startActivity(new Intent(activity,SpectrumsPreference.class));
			}
		}
    	return true;
    }
	
	
	@Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
		if(playerActivity != null)
		{
			// From the normal player screen a single tap only switches to full screen and leaves
			// playback untouched.
			activity.startActivity(new Intent(activity,FullScreenSpectrumActivity.class));
		}else if(fullScreenActivity != null)
		{
			fullScreenActivity.playPauseImgView.clearAnimation();
			fullScreenActivity.playPauseImgView.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(fullScreenActivity, R.anim.alpha_scale);
			anim.setAnimationListener(animListener);
			// The icon shows the action just taken, pause when pausing and play when resuming;
			// resuming sets isPlaySong and starts the player service instead of starting the
			// MediaPlayer here.
			if(playerUtility.isPlaying())
			{
				fullScreenActivity.playPauseImgView.setImageResource(R.drawable.pause);
				playerUtility.pause();
				Logger.d(TAG, "onSingleTapConfirmed() : player is paused");
			}else
			{
				fullScreenActivity.playPauseImgView.setImageResource(R.drawable.play);
				playerUtility.isPlaySong = true;
				playerUtility.startPlayerService();
				Logger.d(TAG, "onSingleTapConfirmed() : player is start");
			}
			fullScreenActivity.playPauseImgView.startAnimation(anim);
		}
		
    	return true;
    }
    
    @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
	   	boolean result = false;
	    try 
	    {
	   	 	float diffY = e2.getY() - e1.getY();
	   	 	float diffX = e2.getX() - e1.getX();
	   	 	// Only mostly horizontal flings count, with more than 80 px of travel and more than
	   	 	// 100 px/s. Example: a right swipe of 150 px at 400 px/s, with rewindTime 10000 and
	   	 	// position 30000, seeks to 40000; the same swipe to the left seeks to 20000.
	   	 	if (Math.abs(diffX) > Math.abs(diffY)) 
	   	 	{
	   	 	 	if (Math.abs(diffX) > 80.0F && Math.abs(velocityX) > 100.0F) 
	   	 	 	{
	   	 	 		// Flings are ignored until a song is prepared, because PlayerUtility.seekTo
	   	 	 		// does nothing before then.
	   	 	 		if(playerUtility.isPrepared())
	   	 	 		{
		   	 	 		int seekTime;
		   	 	 		if (diffX > 0) 
		   	 	 		{
		   	 	 			seekTime = playerUtility.getCurrentPos()+PlayerApplication.rewindTime;		
		   	 	 			playerUtility.seekTo(seekTime);
		   	 	 		} else 
		   	 	 		{
		   	 	 		 	seekTime = playerUtility.getCurrentPos()-PlayerApplication.rewindTime;
		   	 	 			playerUtility.seekTo(seekTime);
		   	 	 		}
		   	 	 		if(playerActivity != null)
		   	 	 		{
		   	 	 			playerActivity.playerUiUpdate.updateCurrentSong(); 
		   	 	 		}
		   	 	 		if(fullScreenActivity != null)
		   	 	 		{
		   	 	 			fullScreenActivity.seekTimeTxtView.clearAnimation();
		   	 	 			fullScreenActivity.seekTimeTxtView.setVisibility(View.VISIBLE);
		   	 	 			Animation anim = AnimationUtils.loadAnimation(fullScreenActivity, R.anim.alpha);
		   	 	 			anim.setAnimationListener(animListener);
		   	 	 			// A negative target leaves the text view showing its previous text,
		   	 	 			// though the view still flashes.
		   	 	 			if(seekTime >= 0)
		   	 	 			{
		   	 	 				fullScreenActivity.seekTimeTxtView.setText(""+Utility.formatMilisecondsIntoHHMMSS(seekTime));
		   	 	 			}
		   	 	 			fullScreenActivity.seekTimeTxtView.startAnimation(anim);
		   	 	 		}
	   	 	 		}
	   	 	 	}
	   	 	}
	    } 
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    }
	    return result;
	}
    
	/**
	 * When either overlay animation ends, this hides both the play/pause icon and the seek time,
	 * which is why it is only attached in full-screen mode where fullScreenActivity is set.
	 */
	Animation.AnimationListener animListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) 
		{
		
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) 
		{
		
		}
		
		@Override
		public void onAnimationEnd(Animation animation)
		{
			fullScreenActivity.playPauseImgView.setVisibility(View.GONE);
			fullScreenActivity.seekTimeTxtView.setVisibility(View.GONE);
		}
	};

	
}
