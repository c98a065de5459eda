/*
 * Shows PlayerUtility's song list in a ListView. Each row has the song's name, a video or music
 * icon, and the selected background when its path equals the current song's. The current song is
 * read once in onCreate, so the marking does not follow changes while the screen is open. A tap
 * plays that song by its path and finishes the screen. The banner ad is loaded at the end of
 * onCreate and destroyed in onDestroy.
 */
package com.player.smartplayerf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.player.application.PlayerApplication;
import com.player.logger.Logger;
import com.player.utility.ASongBean;
import com.player.utility.PlayerUtility;
import com.smart.player.R;

import java.util.ArrayList;

/**
 * Lists the songs of the play list with the current one marked. A tap plays that song and goes
 * back to the player screen.
 */
public class SongList extends BaseActivity {

	private final String TAG = SongList.class.getName();
	private PlayerUtility playerUtility;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.song_list);
		playerUtility = PlayerUtility.getInstance();
		// Both are final because the adapter and the click listener, which are anonymous classes,
		// read them.
		final ArrayList<ASongBean> songs = playerUtility.getSongList();
		final ASongBean currentSong = playerUtility.getCurrentSong();

		ListView listView = (ListView) findViewById(R.id.songListView);
		listView.setAdapter(new ArrayAdapter<ASongBean>(this, R.layout.folder_selection_adapter, songs) {
			@Override
			public View getView(int position, View row, ViewGroup parent) {
				// Rows recycled by the list are reused; a row is inflated only when none is passed
				// in.
				if (row == null) {
					row = getLayoutInflater().inflate(R.layout.folder_selection_adapter, null);
				}
				ASongBean song = getItem(position);
				((TextView) row.findViewById(R.id.folderOrSongTxtView)).setText(song.getName());
				// Song type 1 is video
				row.findViewById(R.id.folderOrSongImgView).setBackgroundResource(
						song.getSongType() == PlayerApplication.VIDEO_SONG ? R.drawable.video : R.drawable.music);
				// Songs are matched by path, not index, so the current song is marked even if its
				// index differs.
				row.findViewById(R.id.folderParentLinLayout).setBackgroundResource(
						currentSong != null && currentSong.getPath().equals(song.getPath())
								? R.drawable.list_gradient_selected : R.drawable.list_gradient_not_selected);
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				ASongBean song = songs.get(position);
				Logger.d(TAG, "onItemClick() : song = " + song.getName());
				// The song's path is what gets passed here, not its display name.
				playerUtility.playSongByName(song.getPath());
				finish();
			}
		});
		if (currentSong != null) {
			// Song indexes start at 1 and list positions at 0, so song 3 is scrolled to position
			// 2.
			listView.setSelection(currentSong.getIndex() - 1);
		}

		loadAdmobBannerAd();
	}

	@Override
	public void onDestroy() {
		// The ad view is destroyed before super.onDestroy, and only when one exists.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
