/*
 * Copies the song list that MediaSongs found last into one SQLite table, with song_index as the
 * primary key, and answers lookups by position or by path. isSongListChanged must have run first
 * for updateSongs to copy a current list. Every read goes through querySongs, which orders rows by
 * index. Next and previous are simply index plus or minus one.
 */
package com.player.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.player.logger.Logger;
import com.player.utility.ASongBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the play list in one table, the songs numbered from 1 in their order.
 */
public class PlayerDbHandler extends SQLiteOpenHelper {

	private final String TAG = PlayerDbHandler.class.getName();

	private static final String DATABASE_NAME = "player.db", TABLE_SONGS = "songs";
	/**
	 * Raising this makes onUpgrade drop the table; the next updateSongs fills it again.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String KEY_INDEX = "song_index", KEY_NAME = "name", KEY_PATH = "path",
			KEY_TYPE = "type", KEY_DURATION = "duration";
	/**
	 * querySongs reads cursor columns by position, so this order must match the constructor order
	 * of ASongBean: index, name, path, type, duration.
	 */
	private static final String[] COLUMNS = { KEY_INDEX, KEY_NAME, KEY_PATH, KEY_TYPE, KEY_DURATION };

	private static PlayerDbHandler dbHandler;

	private PlayerDbHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Only the first caller's context is used; contexts passed later are ignored.
	 */
	public static synchronized PlayerDbHandler getInstance(Context context) {
		if (dbHandler == null) {
			dbHandler = new PlayerDbHandler(context);
		}
		return dbHandler;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_SONGS + " (" + KEY_INDEX + " INTEGER PRIMARY KEY, " + KEY_NAME + " TEXT, "
				+ KEY_PATH + " TEXT, " + KEY_TYPE + " INTEGER, " + KEY_DURATION + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing is migrated: the table holds only a copy of MediaSongs' list, which updateSongs
		// writes again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SONGS);
		onCreate(db);
	}

	/**
	 * Replaces the stored songs with the list MediaSongs found last.
	 * @return number of songs
	 */
	public synchronized int updateSongs() {
		ArrayList<ASongBean> songs = MediaSongs.getInstance().getSongList();
		SQLiteDatabase db = getWritableDatabase();
		// The delete and all inserts form one transaction. If anything throws, endTransaction runs
		// without setTransactionSuccessful and the delete is rolled back, so readers never see an
		// emptied or half-filled table.
		db.beginTransaction();
		try {
			db.delete(TABLE_SONGS, null, null);
			for (ASongBean song : songs) {
				ContentValues values = new ContentValues();
				// MediaSongs numbers the songs 1 to n in sorted order, and that number becomes the
				// key that getNextSong and getPreviousSong step through.
				values.put(KEY_INDEX, song.getIndex());
				values.put(KEY_NAME, song.getName());
				values.put(KEY_PATH, song.getPath());
				values.put(KEY_TYPE, song.getSongType());
				values.put(KEY_DURATION, song.getDuration());
				db.insert(TABLE_SONGS, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		Logger.d(TAG, "updateSongs() : songs = " + songs.size());
		return songs.size();
	}

	public int getNumberOfSongs() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_SONGS);
	}

	public ASongBean getFirstSong() {
		return getSongByIndex(1);
	}

	public ASongBean getNextSong(int index) {
		// For the last song, index + 1 matches no row and null is returned. getPreviousSong does
		// the same at index 1.
		return getSongByIndex(index + 1);
	}

	public ASongBean getPreviousSong(int index) {
		return getSongByIndex(index - 1);
	}

	/**
	 * @param path of the song's file
	 * @return the song, or null when it is not in the list or its file is gone
	 */
	public ASongBean getSong(String path) {
		ArrayList<ASongBean> songs = querySongs(KEY_PATH + " = ?", new String[] { path });
		// A song whose file was deleted since the last update is reported as absent, even though
		// its row is still in the table.
		return (songs.isEmpty() || !new File(path).exists()) ? null : songs.get(0);
	}

	public ArrayList<ASongBean> getAllSong() {
		return querySongs(null, null);
	}

	private ASongBean getSongByIndex(int index) {
		ArrayList<ASongBean> songs = querySongs(KEY_INDEX + " = ?", new String[] { String.valueOf(index) });
		return songs.isEmpty() ? null : songs.get(0);
	}

	private ArrayList<ASongBean> querySongs(String selection, String[] selectionArgs) {
		ArrayList<ASongBean> songs = new ArrayList<ASongBean>();
		// Ordering by index makes getAllSong return songs in play order.
		Cursor cursor = getReadableDatabase().query(TABLE_SONGS, COLUMNS, selection, selectionArgs, null, null, KEY_INDEX);
		try {
			while (cursor.moveToNext()) {
				songs.add(new ASongBean(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4)));
			}
		} finally {
			cursor.close();
		}
		return songs;
	}
}
