/*
 * Robolectric tests of the screens that the player screen opens: the song list, the music folder
 * chooser, the settings and the about page. open takes the player's next started intent, checks
 * its target class and builds that screen from it. Intents are consumed in the order the player
 * started them. Rows are checked through their background drawable's resource id. Settings changes
 * are checked on PlayerApplication's statics, and again after resetStatics and app.onCreate, to
 * show they were persisted.
 */
package com.player.smartplayerf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.player.application.PlayerApplication;
import com.player.utility.PlayerUtility;
import com.smart.player.Phone;
import com.smart.player.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The song list, music folder, settings and about screens, opened from the player screen. */
public class ScreensTest extends Phone {

	private PlayerActivity player;

	private <T extends Activity> T open(Class<T> screen) {
		Intent intent = shadowOf(player).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static int background(View row) {
		// The resource a background was created from tells the selected gradient apart from the
		// unselected one.
		return shadowOf(row.findViewById(R.id.folderParentLinLayout).getBackground()).getCreatedFromResId();
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate and bind a new row on every call.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps an entry of the list preference's dialog; the dismiss it posts waits on a window. */
	private static void choose(int position) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item clicks at position p pick list entry p; in these tests, entry 1 is the second
		// choice.
		dialog.getListView().performItemClick(null, position, position);
		dialog.dismiss();
		idle();
	}

	@Test
	public void songListMarksTheCurrentSongAndPlaysTheTappedOne() throws Exception {
		song("a.mp3", 1000);
		song("b.mp4", 1000);
		player = launch().get();
		// Tapping the song number opens the song list.
		player.findViewById(R.id.songNumberTxtView).performClick();
		SongList songList = open(SongList.class);
		ListView list = (ListView) songList.findViewById(R.id.songListView);
		// Row 0 is a.mp3, the song made current at start.
		assertEquals(R.drawable.list_gradient_selected, background(row(list, 0)));
		assertEquals(R.drawable.list_gradient_not_selected, background(row(list, 1)));
		assertEquals("b.mp4", ((TextView) row(list, 1).findViewById(R.id.folderOrSongTxtView)).getText().toString());

		// Tapping b.mp4 finishes the list. After runService, the player shows 2/2 and plays.
		shadowOf(list).performItemClick(1);
		assertTrue(songList.isFinishing());
		runService();
		assertEquals("2/2", ((TextView) player.findViewById(R.id.songNumberTxtView)).getText().toString());
		assertTrue(PlayerUtility.getInstance().isPlaying());
	}

	@Test
	public void musicFolderScreenBrowsesClimbsAndSelects() throws Exception {
		song("y.mp3", 1000);
		song("Rock/x.mp3", 1000);
		song("Rock/Live/z.mp3", 1000);
		player = launch().get();
		player.findViewById(R.id.musicFolderButton).performClick();
		DefaultFolderActivity folders = open(DefaultFolderActivity.class);
		ListView list = (ListView) folders.findViewById(R.id.defaultFolderList);
		// The root holds two entries, the Rock folder at 0 and y.mp3 at 1. Tapping the song only
		// gives a toast, while tapping the folder enters it.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		assertEquals("Please select a folder", ShadowToast.getTextOfLatestToast());
		shadowOf(list).performItemClick(0);
		assertEquals(music.getPath() + "/Rock", folders.getTitle().toString());

		// Back climbs from Rock to the music root and keeps Rock marked as selected.
		folders.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(music.getPath(), folders.getTitle().toString());
		assertEquals(R.drawable.list_gradient_selected, background(row(list, 0)));

		shadowOf(list).performItemClick(0);
		((CheckBox) folders.findViewById(R.id.subdirectoryChkBox)).performClick();
		folders.findViewById(R.id.selectFolderButton).performClick();
		assertTrue(folders.isFinishing());
		assertEquals(music.getPath() + "/Rock", app.getPrefString(PlayerApplication.PREF_DEFAULT_FOLDER));
		assertFalse(app.getPrefBool(PlayerApplication.PREF_SUB_DIRECTORY_STATE));
		assertEquals(1, PlayerUtility.getInstance().getSongListSize());
		assertEquals("x.mp3", PlayerUtility.getInstance().getCurrentSong().getName());
	}

	@Test
	public void settingsTakeEffectAtOnceAndAfterARestart() throws Exception {
		song("a.mp3", 1000);
		song("b.mp3", 1000);
		player = launch().get();
		shadowOf(player).clickMenuItem(R.id.settingMenu);
		PreferenceActivity setting = open(Setting.class);
		ListView list = setting.getListView();
		// Preference positions are 0 rewind time, 1 sort order, 2 screen on and 3 visualizer; the
		// last two are check boxes, so a click turns them off. Position 4 opens the about page.
		setting.getPreferenceScreen().onItemClick(list, null, 0, 0);
		choose(1);
		setting.getPreferenceScreen().onItemClick(list, null, 1, 1);
		choose(1);
		setting.getPreferenceScreen().onItemClick(list, null, 2, 2);
		setting.getPreferenceScreen().onItemClick(list, null, 3, 3);

		assertEquals(10000, PlayerApplication.rewindTime);
		assertEquals(PlayerApplication.SORTBY_NAME_DESC, PlayerApplication.defaultSortOrder);
		// With name descending, the refreshed list makes b.mp3 current.
		assertEquals("b.mp3", PlayerUtility.getInstance().getCurrentSong().getName());
		assertFalse(PlayerApplication.onScreen);
		assertFalse(PlayerApplication.isVisualizerOn);

		// Clearing the statics and running the application's onCreate again reloads the settings
		// from storage. Equal values prove each change was saved.
		resetStatics();
		app.onCreate();
		assertEquals(10000, PlayerApplication.rewindTime);
		assertEquals(PlayerApplication.SORTBY_NAME_DESC, PlayerApplication.defaultSortOrder);
		assertFalse(PlayerApplication.onScreen);
		assertFalse(PlayerApplication.isVisualizerOn);

		setting.getPreferenceScreen().onItemClick(list, null, 4, 4);
		assertEquals(AboutUsActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheBundledPage() throws Exception {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		WebView webView = (WebView) about.findViewById(R.id.aboutUsWebView);
		assertEquals("file:///android_asset/about_us.html", shadowOf(webView).getLastLoadedUrl());
		// The "\\A" delimiter makes the scanner return the whole asset as one token.
		assertTrue(new java.util.Scanner(app.getAssets().open("about_us.html")).useDelimiter("\\A").next().contains("Smart Player"));
	}
}
