/*
 * Drives PlayerUtility's song list through files that Phone writes into the music folder, then
 * checks the list, the counter on the player screen and the playing state. Some tests launch
 * PlayerActivity and run the service it starts; others call getInstance and updateSongList
 * directly, with no screen. Each test starts from the singletons Phone clears before it, and the
 * sort and sub-folder settings changed here are put back by Phone after it.
 */
package com.player.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.player.application.PlayerApplication;
import com.player.smartplayerf.PlayerActivity;
import com.smart.player.Phone;
import com.smart.player.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/** The song list, next and previous, refresh, and release and resume, through PlayerUtility. */
public class SongLibraryTest extends Phone {

	/**
	 * Joins each song's index and name with no gap and the songs with single spaces, so index 1
	 * a.mp3 then index 2 b.mp3 gives "1a.mp3 2b.mp3"; trim drops the last space, and an empty list
	 * gives an empty string.
	 */
	private static String names(ArrayList<ASongBean> songs) {
		StringBuilder names = new StringBuilder();
		for (ASongBean song : songs) {
			names.append(song.getIndex()).append(song.getName()).append(' ');
		}
		return names.toString().trim();
	}

	/**
	 * Reads the counter on the player screen, the current position over the list size, such as
	 * "1/3" for the first of three.
	 */
	private static String songNumber(PlayerActivity activity) {
		return ((TextView) activity.findViewById(R.id.songNumberTxtView)).getText().toString();
	}

	@Test
	public void songListFollowsTheFolder() throws Exception {
		song("b.mp4", 1000);
		song("a.mp3", 1000);
		song("sub/c.mp3", 1000);
		// Mixed extensions, a sub folder and a text file: the list keeps the three songs in name
		// order, takes c.mp3 from the sub folder and leaves notes.txt out.
		new File(music, "notes.txt").createNewFile();
		PlayerActivity activity = launch().get();
		assertEquals("1/3", songNumber(activity));
		assertEquals("1a.mp3 2b.mp4 3c.mp3", names(PlayerUtility.getInstance().getSongList()));
		// Index 1 of the list is b.mp4, the only .mp4 song, and its song type reads 1.
		assertEquals(1, PlayerUtility.getInstance().getSongList().get(1).getSongType());

		// Adding d.mp3 and deleting b.mp4 keeps three songs, so the names shift while the counter
		// stays at 1/3.
		song("d.mp3", 1000);
		new File(music, "b.mp4").delete();
		PlayerUtility.getInstance().updateSongList();
		idle();
		assertEquals("1a.mp3 2c.mp3 3d.mp3", names(PlayerUtility.getInstance().getSongList()));
		assertEquals("1/3", songNumber(activity));
	}

	@Test
	public void subFoldersAreLeftOutWhenDisabledAndAnUnknownDurationIsZero() throws Exception {
		// Created without decode, so the phone reports no length for a.mp3 and its duration reads
		// 0; c.mp3 has a length but lies in the sub folder.
		new File(music, "a.mp3").createNewFile();
		song("sub/c.mp3", 1000);
		PlayerApplication.isSubdirectoryEnabled = false;
		// No launch here: updateSongList has filled the list by the time the next line reads it,
		// with no idle between.
		PlayerUtility.getInstance().updateSongList();
		assertEquals("1a.mp3", names(PlayerUtility.getInstance().getSongList()));
		assertEquals(0, PlayerUtility.getInstance().getSongList().get(0).getDuration());
	}

	@Test
	public void aSongThatCannotBePlayedIsSkipped() throws Exception {
		// The player throws IOException when handed a.mp3's path, so the first song fails to load.
		ShadowMediaPlayer.addException(DataSource.toDataSource(song("a.mp3", 1000).getPath()), new IOException("bad file"));
		song("b.mp3", 1000);
		PlayerActivity activity = launch().get();
		activity.findViewById(R.id.playButton).performClick();
		// Running the service the play click started tries a.mp3 and shows the toast; the service
		// is started again, and that run ends with b.mp3 playing.
		runService();
		assertEquals("Unable to play song a.mp3", ShadowToast.getTextOfLatestToast());
		runService();
		assertEquals("b.mp3", PlayerUtility.getInstance().getCurrentSong().getName());
		assertTrue(PlayerUtility.getInstance().isPlaying());
	}

	@Test
	public void sortOrders() throws Exception {
		// Case and the three keys disagree: by name a, B, c with case ignored; by modified time B
		// at 1000000, c at 2000000, a at 3000000; by length a at 1000, c at 2000, B at 3000.
		song("B.mp3", 3000).setLastModified(1000000);
		song("a.mp3", 1000).setLastModified(3000000);
		song("c.mp3", 2000).setLastModified(2000000);
		PlayerUtility playerUtility = PlayerUtility.getInstance();
		int[] orders = {PlayerApplication.SORTBY_NAME_ASC, PlayerApplication.SORTBY_NAME_DESC, PlayerApplication.SORTBY_DATE_ASC,
				PlayerApplication.SORTBY_DATE_DESC, PlayerApplication.SORTBY_DURATION_ASC, PlayerApplication.SORTBY_DURATION_DESC};
		String[] expected = {"1a.mp3 2B.mp3 3c.mp3", "1c.mp3 2B.mp3 3a.mp3", "1B.mp3 2c.mp3 3a.mp3",
				"1a.mp3 2c.mp3 3B.mp3", "1a.mp3 2c.mp3 3B.mp3", "1B.mp3 2c.mp3 3a.mp3"};
		for (int i = 0; i < orders.length; i++) {
			// The static is set before updateSongList rebuilds the list, and indexes are numbered
			// from 1 again on each pass.
			PlayerApplication.defaultSortOrder = orders[i];
			playerUtility.updateSongList();
			assertEquals(expected[i], names(playerUtility.getSongList()));
		}
	}

	@Test
	public void nextAndPreviousWrapAndTheLastSongEndsOnTheFirst() throws Exception {
		song("a.mp3", 1000);
		song("b.mp3", 1000);
		song("c.mp3", 1000);
		PlayerActivity activity = launch().get();
		PlayerUtility playerUtility = PlayerUtility.getInstance();
		// From the first song previous wraps to the last, next from the last wraps to the first,
		// and two more previous steps go a to c to b.
		activity.findViewById(R.id.prevSongButton).performClick();
		assertEquals("c.mp3", playerUtility.getCurrentSong().getName());
		activity.findViewById(R.id.nextButton).performClick();
		assertEquals("a.mp3", playerUtility.getCurrentSong().getName());
		activity.findViewById(R.id.prevSongButton).performClick();
		activity.findViewById(R.id.prevSongButton).performClick();
		assertEquals("b.mp3", playerUtility.getCurrentSong().getName());

		// From b.mp3, next reaches c.mp3, the last of three, and running the service plays it.
		activity.findViewById(R.id.nextButton).performClick();
		runService();
		assertTrue(playerUtility.isPlaying());
		assertEquals("3/3", songNumber(activity));
		// Advancing the clock 1100 ms passes the end of the 1000 ms song; the service is started
		// again, and its run moves to a.mp3 and leaves it stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		runService();
		assertEquals("a.mp3", playerUtility.getCurrentSong().getName());
		assertFalse(playerUtility.isPlaying());
		assertEquals("1/3", songNumber(activity));
	}

	@Test
	public void refreshStartsAgainFromTheFirstSong() throws Exception {
		song("a.mp3", 1000);
		song("b.mp3", 1000);
		PlayerActivity activity = launch().get();
		// Moves to b.mp3 first, so the refresh is checked against a song other than the first.
		activity.findViewById(R.id.nextButton).performClick();
		shadowOf(activity).clickMenuItem(R.id.refreshMenu);
		assertEquals("a.mp3", PlayerUtility.getInstance().getCurrentSong().getName());
		assertEquals("1/2", songNumber(activity));
	}

	@Test
	public void idlePlayerIsReleasedAndTheNextStartRestoresSongAndPosition() throws Exception {
		song("a.mp3", 60000);
		File b = song("b.mp3", 60000);
		ActivityController<PlayerActivity> controller = launch();
		PlayerActivity activity = controller.get();
		activity.findViewById(R.id.nextButton).performClick();
		runService();
		// Seeks to 20 s of the 60 s b.mp3, then runs the main looper's pending work.
		PlayerUtility.getInstance().seekTo(20000);
		idle();
		activity.findViewById(R.id.pauseButton).performClick();
		// With the song paused, pausing the activity leads to the player's release off the test
		// thread, so the loop polls up to 2000 times 10 ms, about 20 s.
		controller.pause();
		for (int i = 0; i < 2000 && !PlayerUtility.getInstance().isPlayerReleased(); i++) {
			Thread.sleep(10);
		}
		assertTrue(PlayerUtility.getInstance().isPlayerReleased());
		// After the release the saved preferences hold b.mp3's path and the 20000 ms position.
		assertEquals(b.getPath(), app.getPrefString(PlayerApplication.PREF_LAST_SONG));
		assertEquals(20000, app.getPrefInt(PlayerApplication.PREF_LAST_SEEK_POS));

		// restart clears the singletons but keeps files and preferences, so the rebuilt player
		// starts on b.mp3 at 20000 ms.
		restart();
		assertEquals("b.mp3", PlayerUtility.getInstance().getCurrentSong().getName());
		assertEquals(20000, PlayerUtility.getInstance().getCurrentPos());

		// Once the saved file is gone, the next start ends on a.mp3, the first song by name.
		b.delete();
		restart();
		assertEquals("a.mp3", PlayerUtility.getInstance().getCurrentSong().getName());
	}
}
