package com.smart.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.player.application.PlayerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The app's start, with Robolectric as the phone: mvn -q test -Dtest=PlayerStart -Dfolder=DIR
 * The phone has an SD card, decodes every file under DIR as a three-minute song and has a
 * visualizer (VisualizerDevice). DIR becomes the default folder, then the launcher starts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStart {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(System.getProperty("folder", ".")).getAbsoluteFile();
		decodeAll(folder);
		PlayerApplication app = (PlayerApplication) RuntimeEnvironment.getApplication();
		app.savePreference(PlayerApplication.PREF_DEFAULT_FOLDER, folder.getPath());
		PlayerApplication.path = folder.getPath();

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity player = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		while (!app.isSongListInitialized) {
			Thread.sleep(5);
		}
		Phone.idle();

		System.out.println("Player screen: song " + text(player, R.id.songNumberTxtView) + " "
				+ text(player, R.id.songNameTxtView) + ", " + text(player, R.id.seekTimeTxtView) + " of "
				+ text(player, R.id.totalSeekTimeTxtView) + ", "
				+ (player.findViewById(R.id.playButton).isShown() ? "Play" : "Pause") + " button shown");
	}

	private static void decodeAll(File folder) {
		File[] files = folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				decodeAll(files[i]);
			} else {
				Phone.decode(files[i], 180000);
			}
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
