/*
 * Lets the user browse external storage folder by folder and pick one as the default playlist
 * folder, plus whether subfolders count. Tapping a folder descends into it, back climbs to the
 * parent, and the select button saves both choices, updates the shared PlayerApplication state,
 * refreshes the song list and closes the screen. Each move goes through listAudioFilesAndFolders,
 * which reloads the list and keeps currentFolderName and the title in step.
 */
package com.player.smartplayerf;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.player.application.PlayerApplication;
import com.player.logger.Logger;
import com.player.utility.PlayerUtility;
import com.player.utility.Utility;
import com.smart.player.R;

import java.io.File;
import java.util.ArrayList;

public class DefaultFolderActivity extends BaseActivity {

	private final String TAG=DefaultFolderActivity.class.getName();
	public String currentFolderName;
	private String previousFolderName=null;
	private ListView listView;
	private CheckBox subdirectoryChkBox;
	PlayerApplication app;
	private PlayerUtility playerUtility;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folder_selection);
		app=(PlayerApplication)getApplication();
		playerUtility=PlayerUtility.getInstance();
		// With no songs loaded browsing starts at the external storage root, otherwise at the
		// saved playlist folder.
		if(playerUtility.getSongListSize()==0){
			currentFolderName=Environment.getExternalStorageDirectory().toString();
		}else{
			currentFolderName= PlayerApplication.path;
		}
		setTitle(currentFolderName);
		listView=(ListView)findViewById(R.id.defaultFolderList);
		subdirectoryChkBox=(CheckBox)findViewById(R.id.subdirectoryChkBox);
		if(PlayerApplication.isSubdirectoryEnabled){
			subdirectoryChkBox.setChecked(true);
		}else{
			subdirectoryChkBox.setChecked(false);
		}
		
		subdirectoryChkBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				CheckBox chk=(CheckBox)view;
				if(chk.isChecked()){
					Toast.makeText(app, "Songs fetched from current directory as well as its subdirectories", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(app, "Songs fetched from current directory only", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		listAudioFilesAndFolders(currentFolderName);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position,long id) {
				String clickedFolderName = ((DirectoryBean) adapterView.getItemAtPosition(position)).getFileName();
				Logger.d(TAG,"onItemClick() : clickedFolderName = "+clickedFolderName);
				// Rows hold bare names, so the full path is rebuilt from the current folder;
				// /sdcard plus Music gives /sdcard/Music.
				String folder = currentFolderName+File.separatorChar+clickedFolderName;
				File file = new File(folder);
				if (file.isDirectory()) {
					// Cleared so no row is highlighted after going down.
					previousFolderName = null;
					listAudioFilesAndFolders(folder);
				} else {
					Toast.makeText(DefaultFolderActivity.this,"Please select a folder", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
		loadAdmobBannerAd();
	}
	/**
	 * Only the select-folder button is handled; other view ids are ignored.
	 */
	public void onClick(View v){
		if(v.getId() == R.id.selectFolderButton){
			saveAudioPathPreference(currentFolderName);
		}
	}
	/**
	 * The shared path and subfolder flag change only when both preferences were saved, but the
	 * screen finishes either way.
	 */
	private void saveAudioPathPreference(String audioPath){
		boolean isSaved, isSaved_sub;
		isSaved=app.savePreference(PlayerApplication.PREF_DEFAULT_FOLDER, audioPath);
		isSaved_sub=app.savePreference(PlayerApplication.PREF_SUB_DIRECTORY_STATE, subdirectoryChkBox.isChecked());
		if(isSaved && isSaved_sub){
			PlayerApplication.path = audioPath;
			PlayerApplication.isSubdirectoryEnabled=subdirectoryChkBox.isChecked();
			PlayerUtility.getInstance().refreshSongList();
			Toast.makeText(this, "Default play list is set to "+audioPath, Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(this, "Unable to change play list", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
	private void listAudioFilesAndFolders(String aFolderPath){
		ArrayList<DirectoryBean> folders = Utility.getAudioFilesAndFolders(aFolderPath);
		// The adapter gets previousFolderName to highlight the child just left; currentFolderName
		// is updated only afterwards, so this log still shows the old folder.
		Logger.d(TAG,"listAudioFilesAndFolders() : currentFolderName ="+currentFolderName+" ,folders = "+folders);
		DefaultFolderAdapter defaultFolderAdapter = new DefaultFolderAdapter(app, folders,previousFolderName);
		listView.setAdapter(defaultFolderAdapter);
		currentFolderName=aFolderPath;
		setTitle(currentFolderName);
		// After going up, scrolls to the first row whose name matches the folder just left.
		if(previousFolderName!=null){
			for(int count=0;count<folders.size();count++){
				String folderName=folders.get(count).getFileName();
				if(previousFolderName.equals(folderName)){
					listView.setSelection(count);
					break;
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back goes up one level unless the parent is missing or the root; from
			// /mnt/sdcard/Music it lists /mnt/sdcard and remembers Music, while from /mnt the
			// parent is / and the default handling runs.
			File currentFolder = new File(currentFolderName);
			String parentPath=currentFolder.getParent();
			if(parentPath!=null && !parentPath.equalsIgnoreCase(File.separator)){
				previousFolderName=currentFolder.getName();
				listAudioFilesAndFolders(parentPath);
				// Skips the superclass handling for this key press.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		menu.add("Close");
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem){
		// Every menu item, only Close here, ends the screen.
		finish();
		return true;
	}
	@Override
	public void onDestroy() {
		// Destroyed before super, where BaseActivity unregisters its receiver.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
