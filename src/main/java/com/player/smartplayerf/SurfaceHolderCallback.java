/*
 * Hands a newly created video surface to PlayerUtility.resetToVideoDisplay, which re-prepares the
 * current song on it; surface change and destroy events are only logged.
 */
package com.player.smartplayerf;

import android.view.SurfaceHolder;

import com.player.logger.Logger;
import com.player.utility.PlayerUtility;

public class SurfaceHolderCallback implements SurfaceHolder.Callback {
	
	private static final String TAG = "SurfaceHolderCallback";
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) 
	{	
		Logger.d(TAG,"surfaceChanged()");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		PlayerUtility.getInstance().resetToVideoDisplay(holder);
		Logger.d(TAG,"surfaceCreated()");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		Logger.d(TAG,"surfaceDestroyed()");
	}

}
