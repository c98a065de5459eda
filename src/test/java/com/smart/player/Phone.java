package com.smart.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelnenex.billing.util.IabHelper;
import com.player.application.PlayerApplication;
import com.player.application.PlayerService;
import com.player.application.PurchaseUtility;
import com.player.smartplayerf.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The phone's part for the tests: SD card, decoder, a music folder; the app's statics reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {

	protected PlayerApplication app;
	protected File music;

	@Before
	public void mountSdCardWithMusicFolder() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (PlayerApplication) RuntimeEnvironment.getApplication();
		music = new File(Environment.getExternalStorageDirectory(), "Music");
		music.mkdirs();
		PlayerApplication.path = music.getPath();
		restart();
	}

	/** A new process: the player's singletons are made again; files, database and settings stay. */
	public static void restart() {
		for (String singleton : new String[] {"com.player.utility.PlayerUtility.playerUtility",
				"com.player.db.PlayerDbHandler.dbHandler", "com.player.db.MediaSongs.mediaSongs",
				"com.player.application.PlayerService.playerService"}) {
			int dot = singleton.lastIndexOf('.');
			ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Phone.class.getClassLoader(), singleton.substring(0, dot)), singleton.substring(dot + 1), null);
		}
	}

	/** Robolectric records a started service without running it; the phone runs it. */
	protected PlayerService runService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(PlayerService.class.getName(), intent.getComponent().getClassName());
		PlayerService service = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1).get();
		idle();
		return service;
	}

	/** A finger down at x1 and up at x2, moving fast when the two differ. */
	public static void touch(View view, float x1, float x2, long at) {
		long time = SystemClock.uptimeMillis() + at;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, 50, 0));
		if (x1 != x2) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 50, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x2, 50, 0));
	}

	/** The phone decodes this file as a song of the given length. */
	public static void decode(File file, int ms) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
	}

	/** Writes a song file under the music folder. */
	protected File song(String name, int ms) throws IOException {
		File file = new File(music, name);
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		decode(file, ms);
		return file;
	}

	/** Launches the player screen as the launcher does and waits for the song list. */
	protected ActivityController<PlayerActivity> launch() throws InterruptedException {
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
		for (int i = 0; i < 2000 && !app.isSongListInitialized; i++) {
			Thread.sleep(5);
		}
		idle();
		return controller;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** PlayerApplication reads its settings into these statics only when they are saved. */
	@After
	public void resetStatics() {
		ReflectionHelpers.setStaticField(PlayerActivity.class, "adsCount", 3);
		PlayerApplication.rewindTime = 5000;
		PlayerApplication.isSubdirectoryEnabled = true;
		PlayerApplication.defaultSortOrder = PlayerApplication.SORTBY_NAME_ASC;
		PlayerApplication.onScreen = true;
		PlayerApplication.isVisualizerOn = true;
		PlayerApplication.isUiVisible = false;
		PlayerApplication.isAdEnable = true;
		PurchaseUtility.hideInappPurchase = false;
		IabHelper.answerPaid(false);
	}
}
