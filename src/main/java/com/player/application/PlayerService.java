/*
 * Keeps playback running as a started foreground service. Each start command tells the shared
 * PlayerUtility to play and then posts an ongoing notification that opens PlayerActivity when
 * tapped. The static instance is set in onCreate and cleared in onDestroy, so getInstance returns
 * null while the service is not running.
 */
package com.player.application;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.player.logger.Logger;
import com.player.smartplayerf.PlayerActivity;
import com.player.utility.PlayerUtility;
import com.smart.player.R;

public class PlayerService extends Service {

	private final String TAG = PlayerService.class.getName();
	
	public static PlayerService getInstance(){
		return playerService;
	}
	private static PlayerService playerService;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients start the service instead.
		return null;
	}

	public PlayerUtility playerUtility;

	/** Called when the service is first created. **/
	@Override
	public void onCreate() {
		super.onCreate();
		playerService = this;
		playerUtility=PlayerUtility.getInstance();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		playerUtility.playSong();
		showNotification();
		// The system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "onDestroy() : Player Service is destroyed");
		cancelNotification();
		playerService = null;
	}

	private Notification notification;
	private PendingIntent contentIntent;

	public void cancelNotification() {
		stopForeground(true);
	}

	public void showNotification() {
		// The pending intent is built once and reused, but the notification is rebuilt on every
		// call so its title shows the current song's name.
		if (notification == null || contentIntent == null) {
			contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, PlayerActivity.class), 0);
			Logger.d(TAG, "showNotification() : New object of notification created");
		}
		notification = new Notification.Builder(this).setSmallIcon(R.drawable.play).setContentTitle(playerUtility.getCurrentSong().getName()).setContentIntent(contentIntent).build();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// Reusing the same id replaces the shown notification rather than adding another.
		startForeground(R.string.service_started, notification);
	}
	
	/**
	 * Schedule to Stop Service after given time
	 * @param time in mSec
	 */
	public void scheduleStopService(long time) {
		// The Handler uses the calling thread's looper; after time milliseconds the service stops
		// and System.exit ends the whole process.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				stopSelf();
				System.exit(0);
			}
		}, time);
	}
}
