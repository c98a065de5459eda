/*
 * Adapter for the folder picker list: each row shows one DirectoryBean's name with an icon chosen
 * by its file type, and the row whose name equals previousFolderName gets the selected background.
 * The list and highlighted name are fixed at construction, so the activity builds a new adapter
 * for each folder it shows.
 */
package com.player.smartplayerf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.player.application.PlayerApplication;
import com.smart.player.R;

import java.util.ArrayList;

public class DefaultFolderAdapter extends BaseAdapter {
	private static final String TAG = DefaultFolderAdapter.class.getName();
	/**
	 * Caches a row's views in its tag so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView imgView;
		TextView txtView;
		LinearLayout folderParentLinLayout;
	}

	private LayoutInflater inflater;
	private ArrayList<DirectoryBean> directoryList;
	private String previousFolderName;

	public DefaultFolderAdapter(Context context,
			ArrayList<DirectoryBean> directoryList, String previousFolderName) {
		this.directoryList = directoryList;
		inflater = LayoutInflater.from(context);
		this.previousFolderName = previousFolderName;
	}

	@Override
	public int getCount() {
		return directoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return directoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int pos, View inView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null inView means no row to recycle, so one is inflated and its holder stored;
		// otherwise the holder comes back from the tag.
		if (inView == null) {
			inView = inflater.inflate(R.layout.folder_selection_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.imgView = (ImageView) inView
					.findViewById(R.id.folderOrSongImgView);
			viewHolder.folderParentLinLayout = (LinearLayout) inView
					.findViewById(R.id.folderParentLinLayout);
			viewHolder.txtView = (TextView) inView
					.findViewById(R.id.folderOrSongTxtView);
			inView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) inView.getTag();
		}
		DirectoryBean directoryBean = directoryList.get(pos);
		viewHolder.txtView.setText(directoryBean.getFileName());

		// Both branches set a background because a recycled row keeps its previous one; a null
		// previousFolderName leaves every row unselected, and names must match exactly, case
		// included.
		if (previousFolderName != null
				&& previousFolderName.equals(directoryBean.getFileName())) {
			viewHolder.folderParentLinLayout
					.setBackgroundResource(R.drawable.list_gradient_selected);
		} else {
			viewHolder.folderParentLinLayout
					.setBackgroundResource(R.drawable.list_gradient_not_selected);
		}
		// A folder gets the folder icon and enabled text. Audio and video get file icons with
		// disabled text, matching the activity, which opens only directories.
		if (directoryBean.getFileType() == PlayerApplication.FOLDER) {
			viewHolder.imgView.setBackgroundResource(R.drawable.music_folder);
			viewHolder.txtView.setEnabled(true);
		} else if (directoryBean.getFileType() == PlayerApplication.AUDIO_SONG) {
			viewHolder.imgView.setBackgroundResource(R.drawable.music);
			viewHolder.txtView.setEnabled(false);
		} else if (directoryBean.getFileType() == PlayerApplication.VIDEO_SONG) {
			viewHolder.imgView.setBackgroundResource(R.drawable.video);
			viewHolder.txtView.setEnabled(false);
		}
		return inView;
	}
}
