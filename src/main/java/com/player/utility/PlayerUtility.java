/*
 * Holds the app's single MediaPlayer and the current song and drives playback through them. The
 * next, previous and by-name methods only change currentSong, clear isPrepared, set isPlaySong and
 * start PlayerService. Preparation happens later, when playSong or resetToVideoDisplay calls
 * prepare, which loads the song, seeks to the stored seekTo, starts playback when isPlaySong is
 * true and broadcasts SONG_CHANGED. The seekTo field carries the resume position across
 * preparation: it is restored from preferences at construction and saved by saveSongHistory.
 */
package com.player.utility;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.player.application.PlayerApplication;
import com.player.application.PlayerService;
import com.player.db.MediaSongs;
import com.player.db.PlayerDbHandler;
import com.player.logger.Logger;

import java.util.ArrayList;

public class PlayerUtility 
{
	private final String TAG = this.getClass().getName();
	
	private static PlayerUtility playerUtility;
	private MediaPlayer player;
	private boolean isPrepared = false;
	private boolean isReleased = true;
	private int seekTo = 0;
	private int totalSongs = 0;
	public  boolean isPlaySong = false;
	private ASongBean currentSong;
	private PlayerApplication app = PlayerApplication.getInstance();
	private PlayerDbHandler db = PlayerDbHandler.getInstance(app.getApplicationContext());
	
	
	/**
	 * Restores the last session: the song saved by path plus its seek position. If nothing is
	 * saved or the song is no longer in the database, it falls back to the first song, provided
	 * any songs exist.
	 */
	private PlayerUtility()
	{
		totalSongs = db.getNumberOfSongs();
		String tSong = app.getPrefString(PlayerApplication.PREF_LAST_SONG);
		if(tSong != null)
		{
			currentSong = db.getSong(tSong);
			if(currentSong != null)
				seekTo = app.getPrefInt(PlayerApplication.PREF_LAST_SEEK_POS);
		}
		if(currentSong == null && totalSongs > 0)
			currentSong = db.getNextSong(0);
	}
	
	public static synchronized PlayerUtility getInstance()
	{
		if(playerUtility == null)
		{
			playerUtility = new PlayerUtility();
		}
		return playerUtility;
	}
	
	/**
	 * A fresh MediaPlayer is created whenever none exists or the last one was released. Each new
	 * player moves to the next song on completion without looping and asks the application to
	 * start its release thread.
	 */
	private MediaPlayer getPlayer()
	{
		if(player == null || isReleased)
		{
			player = new MediaPlayer();
			isReleased = false;

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			    @Override
			    public void onCompletion(MediaPlayer mp) 
			    {
			    	playNextSong(false);
			    }
			});
			app.startPlayerReleaseThread();
		}
		return player;
	}
	
	public void createPlayer()
	{
		getPlayer();
	}
	
	/**
	 * Runs synchronously on the calling thread; isPrepared is cleared first, so callers see an
	 * unprepared player if setDataSource or prepare throws.
	 */
	private void prepare()
	{
		Logger.d(TAG,"prepare() : Request for preparing the song");
		isPrepared = false;
		if(currentSong != null && currentSong.getPath() != null)
		{
			if(isReleased)
				player = getPlayer();
			try 
			{
				player.reset();
				player.setDataSource(currentSong.getPath());
				player.prepare();
				isPrepared = true;
				// Restores the stored position, for example one loaded from preferences or
				// captured by resetToVideoDisplay.
				seekTo(seekTo);
				if(isPlaySong)
					player.start();
				Intent intent = new Intent();
	            intent.setAction(PlayerApplication.SONG_CHANGED);
	            app.sendBroadcast(intent);
			} catch (Exception e) 
			{
				Toast.makeText(app, "Unable to play song "+currentSong.getName(), Toast.LENGTH_SHORT).show();
				// playNextSong sets isPlaySong back to true, so the earlier value is combined with
				// it: playback continues past a failed song only if it was requested before and
				// the skip did not reach the end of the list.
				boolean isPlay = isPlaySong;
				playNextSong(false);
				isPlaySong = isPlaySong && isPlay;
				e.printStackTrace();
				Logger.e(TAG, "prepare() : Exception = "+e);
			}
		}else
		{
			Logger.w(TAG,"prepare() : No current song found");
		}
	}
	
	public synchronized void playSong()
	{
		if(isPrepared)
			player.start();
		else
			prepare();
	}
	
	/**
	 * Returns whether a song with a path was selected and the service started. Example with 10
	 * songs: from index 4 it asks for the song after 4; from index 10 it wraps to the first, and
	 * with isLoop false playback stops there.
	 */
	public synchronized boolean playNextSong(boolean isLoop)
	{
		seekTo = 0;
		isPrepared = false;
		isPlaySong = true;
		if(currentSong != null)
		{
			if(currentSong.getIndex() >= totalSongs)
			{
				currentSong = db.getNextSong(0);
				if(!isLoop)
					isPlaySong = false;
			}else
				currentSong = db.getNextSong(currentSong.getIndex());
		}
		
		// An empty lookup result falls back to the first song, still without auto-play unless
		// looping.
		if(currentSong == null)
		{
			if(!isLoop)
				isPlaySong = false;
			setFirstSong();
		}
			
		return startPlayerService();
	}
	
	private void setFirstSong()
	{
		if(totalSongs > 0)
			currentSong = db.getFirstSong();
	}
	
	public synchronized boolean playPreviousSong()
	{
		seekTo = 0;
		isPrepared = false;
		isPlaySong = true;
		if(currentSong != null)
		{
			// An index of 1 or lower wraps to the end by asking for the song before totalSongs+1.
			if(currentSong.getIndex() <= 1)
			{
				currentSong = db.getPreviousSong((totalSongs+1));	
			}else
				currentSong = db.getPreviousSong(currentSong.getIndex());
		}
		
		if(currentSong == null)
			setFirstSong();
		
		return startPlayerService();
	}
	
	/**
	 * Returns true whenever db.getSong finds the song, whatever startPlayerService reports.
	 */
	public synchronized boolean playSongByName(String name)
	{
		seekTo = 0;
		isPrepared = false;
		isPlaySong = true;
		boolean result = false;
		
		currentSong = db.getSong(name);
		if(currentSong != null)
		{
			startPlayerService();
			result = true;
		}
		
		return result;
	}
	
	
	public void pause()
	{
		// stopPlayerService clears isPlaySong even when nothing was playing, so a later prepare
		// will not auto-start.
		if(isPrepared && player.isPlaying())
		{
			player.pause();
		}
		stopPlayerService();
	}
	
	/**
	 * Acts on the player only: the stored seekTo field is not changed, and calls made before
	 * preparation are ignored.
	 */
	public void seekTo(int miliSeconds)
	{
		if(isPrepared)
		{
			player.seekTo(miliSeconds);
		}
	}
	
	public boolean isPlaying()
	{
		boolean result = false;
		if(isPrepared)
		{	
			result = player.isPlaying();
		}
		return result;
	}
	
	/**
	 * Before preparation this reports the stored resume position, so callers see where playback
	 * will continue.
	 */
	public int getCurrentPos()
	{
		int result = seekTo;
		if(isPrepared)
		{
			result = player.getCurrentPosition();
		}
		return result;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public synchronized int getAudioSessionId()
	{
		// Returns 0 below Gingerbread or when no player exists.
		int result = 0;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && player != null)
			result = player.getAudioSessionId();
		return result;
	}

	public synchronized void release()
	{
		if(player != null)
		{
			// History is saved first because it reads the player's position only while isPrepared
			// is still true.
			saveSongHistory();
			isPrepared = false;
			isReleased = true;
			isPlaySong = false;
			player.release();
			player = null;
			Logger.d(TAG,"release() : Player is released successfully");
		}
	}
	
	public boolean isPlayerReleased() 
	{
		return isReleased;
	}
	
	public boolean isPrepared()
	{
		return isPrepared;
	}
	
	public ASongBean getCurrentSong()
	{
		return currentSong;
	}
	
	public synchronized void resetToVideoDisplay(SurfaceHolder holder)
	{
		try 
		{
			if(holder == null)
			{
				Logger.e(TAG, "resetToVideoDisplay() : Holder is null. holder = "+holder);
			}else
			{
				if(player == null)
					getPlayer();
				player.setDisplay(holder);
				if(isPrepared)
				{
					// Captures the live position and playing state so the re-prepare on the new
					// surface resumes at the same point and in the same state.
					seekTo = player.getCurrentPosition();
					isPlaySong = player.isPlaying();
				}
				prepare();
				if(isPrepared && currentSong.getSongType() == PlayerApplication.VIDEO_SONG)
				{
					// A paused video is started and then paused again after 20 ms, so it ends up
					// paused at its position after re-preparation.
					if(!isPlaySong)
					{
						try {
							player.start();
			                Thread.sleep(20);
			                player.pause();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Logger.e(TAG, "resetToVideoDisplay() : Exception = "+e);
		}
	}
	
	public ArrayList<ASongBean> getSongList()
	{
		return db.getAllSong();
	}
	
	/**
	 * Forgets the current song and the saved history, rereads the song list and selects its first
	 * song without playing it.
	 */
	public synchronized void refreshSongList()
	{
		currentSong = null;
		isPlaySong = false;
		isPrepared = false;
		seekTo = 0;
		try
		{
			if(player != null && !isReleased)
				player.reset();
		}catch(Exception e){e.printStackTrace();}
		
		deleteSongHistory();
		updateSongList();
		if(totalSongs > 0)
			currentSong = db.getNextSong(0);
	}

	public synchronized void updateSongList() 
	{
		Logger.d(TAG, "updateSongList() : Request to check for updated song list");
		// A database update and a SONG_LIST_CHANGED broadcast happen only when the media list has
		// changed; a missing current song is then set to the first one.
		if(MediaSongs.getInstance().isSongListChanged())
		{
			totalSongs = db.updateSongs();
			if(currentSong == null && totalSongs > 0)
			{
				currentSong = db.getNextSong(0);
			}
			app.sendBroadcast(new Intent(PlayerApplication.SONG_LIST_CHANGED));
		}
	}
	
	public synchronized void saveSongHistory()
	{
		if(currentSong != null && currentSong.getPath() != null)
			app.savePreference(PlayerApplication.PREF_LAST_SONG, currentSong.getPath());
		if(isPrepared)
		{
			app.savePreference(PlayerApplication.PREF_LAST_SEEK_POS, player.getCurrentPosition());
			// Keeping seekTo in step means a later prepare resumes where playback was saved.
			seekTo = player.getCurrentPosition();
		}
	}
	
	private void deleteSongHistory()
	{
		app.removePreference(PlayerApplication.PREF_LAST_SONG);
		app.removePreference(PlayerApplication.PREF_LAST_SEEK_POS);
	}
	
	public synchronized boolean startPlayerService()
	{
		boolean result = false;
		Logger.i(TAG, "startPlayerService() : Request for starting player service");
		// The service is started only when a song with a path is selected, and the return value
		// tells callers whether that happened.
		if(currentSong != null && currentSong.getPath() != null)
		{
			Intent i = new Intent(app.getApplicationContext(), PlayerService.class);
			app.getApplicationContext().startService(i);
			result = true;
		}else
		{
			Logger.e(TAG, "startPlayerService() : currentSongIndex is invalid");
		}
		return result;
	}
	
	/**
	 * Clears the play request and cancels the running service's notification if a service instance
	 * exists.
	 */
	private synchronized void stopPlayerService()
	{
		isPlaySong = false;
		PlayerService playerService = PlayerService.getInstance();
		if(playerService != null)
			playerService.cancelNotification();
	}
	
	public int getSongListSize()
	{
		return totalSongs;
	}
}
