package com.player.db;

import android.media.MediaMetadataRetriever;

import com.player.application.PlayerApplication;
import com.player.logger.Logger;
import com.player.utility.ASongBean;
import com.player.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Finds the audio and video songs of the default folder, in its sub folders too when they are
 * enabled, ordered by the default sort order.
 */
public class MediaSongs {

	private final String TAG = MediaSongs.class.getName();

	private static MediaSongs mediaSongs;
	private ArrayList<ASongBean> songList = new ArrayList<ASongBean>();
	// Paths of the stored list in its order; null until the first search.
	private ArrayList<String> songPaths;
	// Durations by path and last-modified time, so a file is read only once.
	private HashMap<String, Integer> durations = new HashMap<String, Integer>();

	public static synchronized MediaSongs getInstance() {
		if (mediaSongs == null) {
			mediaSongs = new MediaSongs();
		}
		return mediaSongs;
	}

	/**
	 * Searches the default folder again. A list that differs from the stored one, in its files or
	 * their order, replaces it.
	 * @return true if the stored list was replaced
	 */
	public synchronized boolean isSongListChanged() {
		ArrayList<File> files = new ArrayList<File>();
		findSongs(new File(PlayerApplication.path), files);
		Collections.sort(files, new Comparator<File>() {

			@Override
			public int compare(File file1, File file2) {
				int result;
				switch (PlayerApplication.defaultSortOrder) {
				case PlayerApplication.SORTBY_DATE_ASC:
				case PlayerApplication.SORTBY_DATE_DESC:
					result = Long.valueOf(file1.lastModified()).compareTo(file2.lastModified());
					break;
				case PlayerApplication.SORTBY_DURATION_ASC:
				case PlayerApplication.SORTBY_DURATION_DESC:
					result = getDuration(file1) - getDuration(file2);
					break;
				default:
					result = file1.getName().compareToIgnoreCase(file2.getName());
				}
				// The descending orders are the odd ones
				return (PlayerApplication.defaultSortOrder % 2 == 1) ? -result : result;
			}
		});

		ArrayList<String> paths = new ArrayList<String>();
		for (File file : files) {
			paths.add(file.getPath());
		}
		if (paths.equals(songPaths)) {
			return false;
		}
		ArrayList<ASongBean> songs = new ArrayList<ASongBean>();
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			songs.add(new ASongBean(i + 1, file.getName(), file.getPath(), Utility.getSongType(file.getName()), getDuration(file)));
		}
		songList = songs;
		songPaths = paths;
		Logger.d(TAG, "isSongListChanged() : " + songs.size() + " songs found in " + PlayerApplication.path);
		return true;
	}

	/**
	 * @return the list stored by the last isSongListChanged()
	 */
	public synchronized ArrayList<ASongBean> getSongList() {
		return songList;
	}

	private void findSongs(File folder, ArrayList<File> files) {
		File[] listFiles = folder.listFiles();
		if (listFiles == null) {
			return;
		}
		for (File file : listFiles) {
			if (file.isDirectory()) {
				if (PlayerApplication.isSubdirectoryEnabled) {
					findSongs(file, files);
				}
			} else if (Utility.getSongType(file.getName()) != -1) {
				files.add(file);
			}
		}
	}

	private int getDuration(File file) {
		String key = file.getPath() + ":" + file.lastModified();
		Integer duration = durations.get(key);
		if (duration == null) {
			duration = 0;
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(file.getPath());
				duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				retriever.release();
			} catch (Exception e) {
				Logger.w(TAG, "getDuration() : duration of " + file + " is unknown. Exception = " + e);
			}
			durations.put(key, duration);
		}
		return duration;
	}
}
