/*
 * Robolectric tests of PlayerActivity on the Phone base class. Songs are made with song(name,
 * duration in milliseconds) before launch. A play click is followed by runService, and the tests
 * then check PlayerUtility's state, the service's foreground notification, the seek bar and
 * spectrum flings, and video playback on the surface view in the normal and full screens. The
 * activity field holds the screen that text() reads from.
 */
package com.player.smartplayerf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.player.application.PlayerService;
import com.player.utility.PlayerUtility;
import com.smart.player.Phone;
import com.smart.player.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** Start, play and pause, seek and video: the player screen as the app joins it. */
public class PlayerActivityTest extends Phone {

	private PlayerActivity activity;

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsTheFirstSong() throws Exception {
		// Songs are made out of name order; the start screen shows a.mp3 as 1/3 because the
		// default order sorts by name.
		song("b.mp3", 61000);
		song("a.mp3", 3725000);
		song("c.mp4", 5000);
		activity = launch().get();
		assertEquals("1/3", text(R.id.songNumberTxtView));
		assertEquals("a.mp3", text(R.id.songNameTxtView));
		// 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s.
		assertEquals("01:02:05", text(R.id.totalSeekTimeTxtView));
		assertEquals("00:00:00", text(R.id.seekTimeTxtView));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.playButton).getVisibility());
	}

	@Test
	public void startWithoutSdCardShowsNoSdcardDialog() {
		// With external storage removed, setup shows the "No Sdcard" dialog instead of loading
		// songs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
		assertEquals("No Sdcard", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		controller.pause();
	}

	@Test
	public void playAndPauseRunTheServiceWithItsNotification() throws Exception {
		song("a.mp3", 60000);
		activity = launch().get();
		activity.findViewById(R.id.playButton).performClick();
		// isPlaying and the notification are checked only after runService has brought the service
		// up.
		PlayerService service = runService();
		assertTrue(PlayerUtility.getInstance().isPlaying());
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals("a.mp3", notification.extras.getString(Notification.EXTRA_TITLE));
		// The ongoing flag keeps the notification from being swiped away while the song plays.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pauseButton).getVisibility());

		activity.findViewById(R.id.pauseButton).performClick();
		assertFalse(PlayerUtility.getInstance().isPlaying());
		// Pausing takes the service out of the foreground while leaving it running.
		assertTrue(shadowOf(service).isForegroundStopped());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.playButton).getVisibility());
	}

	@Test
	public void seekBarAndFlingMovePosition() throws Exception {
		song("a.mp3", 600000);
		activity = launch().get();
		activity.findViewById(R.id.playButton).performClick();
		runService();
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.playerSeek);
		// setProgress alone does not seek. Calling the listener's onStopTrackingTouch does, as a
		// finger lifting off the bar would, and it moves playback to 30000 ms.
		seekBar.setProgress(30000);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		idle();
		assertEquals(30000, PlayerUtility.getInstance().getCurrentPos());
		assertEquals("00:00:30", text(R.id.seekTimeTxtView));

		// A fling from x 10 to x 300 moves playback 5000 ms forward, to 35000. The opposite fling
		// moves it back to 30000.
		touch(activity.findViewById(R.id.spectrumImgView), 10, 300, 0);
		idle();
		assertEquals(35000, PlayerUtility.getInstance().getCurrentPos());
		touch(activity.findViewById(R.id.spectrumImgView), 300, 10, 100);
		idle();
		assertEquals(30000, PlayerUtility.getInstance().getCurrentPos());
	}

	@Test
	public void videoSongPlaysOnTheSurface() throws Exception {
		song("clip.mp4", 60000);
		activity = launch().get();
		SurfaceView videoView = (SurfaceView) activity.findViewById(R.id.videoView);
		assertEquals(View.VISIBLE, videoView.getVisibility());
		// For a video song the surface view replaces the spectrum image.
		assertEquals(View.GONE, activity.findViewById(R.id.spectrumImgView).getVisibility());
		surfaceCreated(videoView);
		// The player is prepared only once the surface exists.
		assertTrue(PlayerUtility.getInstance().isPrepared());

		touch(videoView, 50, 50, 0);
		// The tap on the video opens the full screen only after 400 ms of main-looper time have
		// passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Activity fullScreen = Robolectric.buildActivity(FullScreenSpectrumActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		videoView = (SurfaceView) fullScreen.findViewById(R.id.videoView);
		assertEquals(View.VISIBLE, videoView.getVisibility());
		// Released first, so isPrepared below proves the full screen's own surface prepared the
		// player again.
		PlayerUtility.getInstance().release();
		surfaceCreated(videoView);
		assertTrue(PlayerUtility.getInstance().isPrepared());
	}

	/** Robolectric makes no surface; the phone reports one to the view's callbacks. */
	private static void surfaceCreated(SurfaceView videoView) {
		// Every callback registered on the holder is told the surface exists, as the system would
		// do.
		for (SurfaceHolder.Callback callback : shadowOf(videoView).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(videoView.getHolder());
		}
	}
}
