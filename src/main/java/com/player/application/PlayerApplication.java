/*
 * Loads user settings from the default shared preferences into public static fields when the
 * process starts, and offers helpers that save, read and remove single settings by committing at
 * once. Other code reaches the instance through getInstance and reads the static fields directly.
 * Two background threads work through PlayerUtility and the shared isUiVisible flag. One refreshes
 * the song list every 15 seconds while something plays or the UI is shown. The other releases the
 * player once playback and UI have both stopped. Neither thread is started in onCreate; callers
 * start them.
 */
package com.player.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.player.logger.Logger;
import com.player.utility.PlayerUtility;
import com.player.utility.Utility;

/**
 * Application class
 */
public class PlayerApplication extends Application {

	// Song Types
	public static final int AUDIO_SONG = 0, VIDEO_SONG = 1, FOLDER = 2;

	// Song Selections
	public static final int SONG_SELECTED = 4, SONG_NOT_SELECTED = 5;
	
	private final String TAG = PlayerApplication.class.getName();

	public static final String AD_ID = "YOUR_AD_ID";

	/**
	 * Set in onCreate; getInstance returns null until then.
	 */
	private static PlayerApplication app;

	public static final String A_SONG_DELETED = "com.player.smartplayer.A_SONG_DELETED",
			SONG_LIST_CHANGED = "com.player.smartplayer.SONG_LIST_CHANGED",
			SONG_CHANGED = "com.player.smartplayer.SONG_CHANGED";

	// Setting Key
	public static final String	PREF_LAST_SONG 					= "last_saved_song",
								PREF_LAST_SEEK_POS 				= "last_saved_seek_pos",
								
								PREF_REW_FW_TIME 				= "rew_fw_time",
								PREF_DEFAULT_FOLDER 			= "default_folder",
								PREF_DEFAULT_SORT_ORDER 		= "sort_order",
								PREF_SUB_DIRECTORY_STATE 		= "sub_directory",
								PREF_SCREEN_ON_OFF 				= "screen_on_off",
								PREF_VISUALIZER_ON_OFF 			= "vis_on_off";

	/**
	 * Rewind time in milliseconds; onCreate replaces it with the stored string setting, e.g. a
	 * stored "10000" gives 10000, and keeps 5000 when nothing is stored.
	 */
	public static int 	rewindTime 				= 5 * 1000;		//in milliseconds 5 sec
	public static boolean isSubdirectoryEnabled = true;
	public static final int SORTBY_NAME_ASC = 10,
							SORTBY_NAME_DESC = 11,
							SORTBY_DATE_ASC = 12,
							SORTBY_DATE_DESC = 13,
							SORTBY_DURATION_ASC = 14,
							SORTBY_DURATION_DESC = 15;
	/**
	 * Holds one of the SORTBY_ values above and is stored as an int under PREF_DEFAULT_SORT_ORDER.
	 */
	public static int 		defaultSortOrder= SORTBY_NAME_ASC;
	/**
	 * The default folder is the parent of the external storage directory, replaced by
	 * PREF_DEFAULT_FOLDER once one is saved.
	 */
	public static String 	path 			= Environment.getExternalStorageDirectory().getParent().toString();
	public static boolean 	onScreen 		= true;
	public static boolean 	isVisualizerOn	= true;
	/**
	 * Read by both background threads: while it is true they keep running instead of stopping or
	 * releasing the player; nothing in this class sets it.
	 */
	public static boolean	isUiVisible		= true;
	public static boolean 	isAdEnable		= true;
	SharedPreferences 		sharedPrefs;
	private SharedPreferences.Editor	defaultPrefEditor;


	public static PlayerApplication getInstance() {
		return app;
	}

	@Override
	public void onCreate() {
		Logger.d(TAG, "onCreate() : Start");
		super.onCreate();
		
		Utility.getSongType(Environment.getExternalStorageDirectory()+"/Songs/Austin As.mp3");
		Utility.getSongType(Environment.getExternalStorageDirectory().toString());
		Utility.getSongType(Environment.getExternalStorageDirectory()+"/Bhajans/aarti o maiya aarti.mp4");
		Utility.getSongType("aarti o maiya aarti.mp4");
		
		// Must run before the PurchaseUtility call below, because that class builds a static
		// constant from getInstance and would throw on null.
		app = (PlayerApplication) getApplicationContext();
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Each stored value falls back to the current static default; one exception, such as a
		// non-numeric rewind string making parseInt throw, leaves that field and every later field
		// in this block at its default.
		try {
			rewindTime 		 		= Integer.parseInt(sharedPrefs.getString(PREF_REW_FW_TIME, String.valueOf(rewindTime)));
			isSubdirectoryEnabled 	= sharedPrefs.getBoolean(PREF_SUB_DIRECTORY_STATE, isSubdirectoryEnabled);
			defaultSortOrder 		= sharedPrefs.getInt(PREF_DEFAULT_SORT_ORDER, defaultSortOrder);
			path 			 		= sharedPrefs.getString(PREF_DEFAULT_FOLDER, path);
			onScreen 		 		= sharedPrefs.getBoolean(PREF_SCREEN_ON_OFF, onScreen);
			isVisualizerOn 	 		= sharedPrefs.getBoolean(PREF_VISUALIZER_ON_OFF, isVisualizerOn);
			Logger.d(TAG, "onCreate() : rewindTime = "+rewindTime+", isSubdirectoryEnabled = "+isSubdirectoryEnabled);
			Logger.d(TAG, "onCreate() : defaultSortOrder = "+defaultSortOrder+", path = "+path);
			Logger.d(TAG, "onCreate() : onScreen = "+onScreen);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "onCreate() : Exception = "+e);
		}
		
		// One editor is kept for all save and remove calls, so savePreference must not be called
		// before onCreate has run.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		
		defaultPrefEditor = settings.edit();
		// Ads stay on unless a purchase has been recorded.
		isAdEnable = !PurchaseUtility.isPurchased();
	}

	/**
	 * Save preferences
	 * @param name
	 * @param value
	 * @return true if successful else otherwise
	 */
	public boolean savePreference(String name, String value) {
		defaultPrefEditor.putString(name, value);
		// commit writes synchronously and returns false on failure, which is logged and passed
		// back to the caller.
		boolean result = defaultPrefEditor.commit();
		if (!result) {
			Logger.e(TAG, "savePreference(String,String) : name = "+name+",result = "+result);
		}
		return result;
	}

	public boolean savePreference(String name, boolean value) {
		defaultPrefEditor.putBoolean(name, value);
		boolean result = defaultPrefEditor.commit();
		if (!result) {
			Logger.e(TAG, "savePreference(String,boolean) : name = "+name+",result = "+result);
		}
		return result;
	}

	public boolean savePreference(String name, int value) {
		defaultPrefEditor.putInt(name, value);
		boolean result = defaultPrefEditor.commit();
		if (!result) {
			Logger.e(TAG, "savePreference(String,int) : name = "+name+",result = "+result);
		}
		return result;
	}

	/**
	 * The readers return null, 0 or false when the key is absent.
	 */
	public String getPrefString(String key) {
		return sharedPrefs.getString(key, null);
	}

	public int getPrefInt(String key) {
		return sharedPrefs.getInt(key, 0);
	}
	
	public boolean getPrefBool(String key) {
		return sharedPrefs.getBoolean(key, false);
	}

	/**
	 * Remove Preference associated with given name
	 * @param name of preference
	 */
	public void removePreference(String name) {
		defaultPrefEditor.remove(name).commit();
	}

	/*
	 * Start a thread to check for song list updates
	 */
	private Thread updateThread;
	public boolean isSongListInitialized = false;

	public void startSongListUpdateThread() {
		// Only one update thread runs at a time; a call while it is still alive does nothing.
		if (updateThread == null || !updateThread.isAlive()) {
			updateThread = new Thread() {

				@Override
				public void run() {
					Logger.d(TAG, "startSongListUpdateThread().Thread.run() : new thread is created to check for song list update");
					while (true) {
						try {
							Logger.d(TAG, "startSongListUpdateThread().Thread.run() : A Request to check for song list update");
							PlayerUtility.getInstance().updateSongList();
							// Set after the first successful update; the loop then waits 15
							// seconds and exits only if nothing is playing and the UI is hidden.
							isSongListInitialized = true;
							sleep(15 * 1000);
							if (PlayerUtility.getInstance().isPlaying() || PlayerApplication.isUiVisible) {
								continue;
							}
							Logger.d(TAG, "startSongListUpdateThread().Thread.run() : song list update Thread is terminated");
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
			};
			updateThread.start();
		}
	}

	/*
	 * Release player when not in use
	 */
	Thread releaseThread;

	public void startPlayerReleaseThread() {
		// A running release thread is interrupted: its sleep throws, the catch outside its loop
		// ends it, and the new thread starts the 10-second wait over.
		if ((null != releaseThread) && releaseThread.isAlive()) {
			releaseThread.interrupt();
		}
		releaseThread = new Thread() {

			@Override
			public void run() {
				try {
					while (true) {
						Logger.d(TAG, "startPlayerReleaseThread().Thread.run() : Request to release player");
						sleep(10 * 1000);
						PlayerUtility playerUtility = PlayerUtility.getInstance();
						// Polls every 10 seconds until the player is still held, idle and the UI
						// is hidden, then releases it once and exits.
						if (playerUtility.isPlayerReleased() || playerUtility.isPlaying() || PlayerApplication.isUiVisible) {
							continue;
						}
						playerUtility.release();
						Logger.d(TAG, "startPlayerReleaseThread().Thread.run() : Player is released");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		releaseThread.start();
	}

}
