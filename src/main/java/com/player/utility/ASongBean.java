package com.player.utility;

/**
 * One song of the play list. The index is its place in the list, from 1 to the number of songs.
 */
public class ASongBean {

	private int index;
	private String name;
	private String path;
	private int songType;
	private int duration;

	public ASongBean(int index, String name, String path, int songType, int duration) {
		this.index = index;
		this.name = name;
		this.path = path;
		this.songType = songType;
		this.duration = duration;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	/**
	 * PlayerApplication.AUDIO_SONG or VIDEO_SONG, as Utility.getSongType gives them.
	 */
	public int getSongType() {
		return songType;
	}

	/**
	 * Duration in milliseconds, 0 when unknown.
	 */
	public int getDuration() {
		return duration;
	}
}
