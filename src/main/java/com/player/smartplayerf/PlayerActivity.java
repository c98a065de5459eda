/*
 * Drives the main player screen: it ties the layout's labels, seek bar, buttons, spectrum view and
 * video surface to the shared PlayerUtility. It passes screen refreshes to a PlayerUiUpdate and
 * seek handling to a SeekBarChangeListener. onCreate also starts in-app billing when the app is
 * not yet purchased, and it may load banner and interstitial ads. Each onResume refreshes song
 * info, starts the once-a-second updater when a song is playing and registers a receiver for song
 * and list change broadcasts. onPause undoes that registration, stops the updater and releases the
 * visualizer. Button clicks go through onClickHandler, which does nothing until the song list is
 * ready and not empty.
 */
package com.player.smartplayerf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelnenex.billing.util.IabHelper;
import com.pelnenex.billing.util.MyPurchase;
import com.pelnenex.billing.util.PurchaseMe;
import com.player.application.PlayerApplication;
import com.player.application.PurchaseUtility;
import com.player.logger.Logger;
import com.player.utility.PlayerUtility;
import com.player.utility.Utility;
import com.smart.player.R;
import com.velbelix.SpectrumView;

public class PlayerActivity extends BaseActivity {
	
	private static final String TAG = PlayerActivity.class.getName();
	
	PlayerApplication app;
	TextView songNameTxtView;
	TextView seekTimeTxtView;
	TextView songNumberTxtView;
	TextView totalSeekTimeTxtView;
	SeekBar playerSeek;
	
	ImageButton playButton;
	ImageButton pauseButton;
	ImageButton prevSongButton;
	ImageButton nextButton;
	ImageButton listButton;
	
	SpectrumView spectrumImgView;
	SurfaceView videoView;
	
	SurfaceHolderCallback surfaceHolderCallback;
	SurfaceHolder holder;
	
	PlayerUiUpdate playerUiUpdate;
	PlayerUtility playerUtility;
	
	/**
	 * Created only when the app is not purchased and setup does not throw, so it may be null;
	 * onActivityResult and onDestroy both check for that.
	 */
	public IabHelper mHelper;
	public MyPurchase myPurchase;
	
	private InterstitialAd interstitialAd;
	/**
	 * Static, so the count is shared by every instance for the life of the process; onCreate uses
	 * it to load an interstitial on only some creations.
	 */
	private static int adsCount = 3;
	/**
	 * Set true only after registerReceiver has run in onResume, so onPause never unregisters a
	 * receiver that was not registered.
	 */
	private boolean isReceiverRegistered = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		
		songNameTxtView = (TextView)findViewById(R.id.songNameTxtView);
		seekTimeTxtView = (TextView)findViewById(R.id.seekTimeTxtView);	
		
		songNumberTxtView = (TextView)findViewById(R.id.songNumberTxtView);
		totalSeekTimeTxtView = (TextView)findViewById(R.id.totalSeekTimeTxtView);
		playerSeek = (SeekBar)findViewById(R.id.playerSeek);
		
		playButton = (ImageButton)findViewById(R.id.playButton);
		playButton.setBackgroundDrawable(Utility.getFocusedStateList(getResources(), R.drawable.play));
		
		pauseButton = (ImageButton)findViewById(R.id.pauseButton);
		pauseButton.setBackgroundDrawable(Utility.getFocusedStateList(getResources(), R.drawable.pause));
		
		prevSongButton = (ImageButton)findViewById(R.id.prevSongButton);
		prevSongButton.setBackgroundDrawable(Utility.getFocusedStateList(getResources(), R.drawable.previous));
		
		nextButton = (ImageButton)findViewById(R.id.nextButton);
		nextButton.setBackgroundDrawable(Utility.getFocusedStateList(getResources(), R.drawable.next));
		
		listButton = (ImageButton)findViewById(R.id.listButton);
		listButton.setBackgroundDrawable(Utility.getFocusedStateList(getResources(), R.drawable.list));
		
		spectrumImgView = (SpectrumView)findViewById(R.id.spectrumImgView);
		
		videoView = (SurfaceView)findViewById(R.id.videoView);
		
		app = (PlayerApplication)getApplication();
		
		playerUtility = PlayerUtility.getInstance();
		playerUiUpdate = new PlayerUiUpdate(this);
		
		// The listener reads playerSeek and seekTimeTxtView through this activity, so those fields
		// must be assigned before this line.
		playerSeek.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
		
		surfaceHolderCallback = new SurfaceHolderCallback();
		holder = videoView.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(surfaceHolderCallback);
		
		// One detector serves both the spectrum view and the video surface, so taps and flings on
		// either one reach the same SpectrumGestureDetector.
		final GestureDetector gestureDetector = new GestureDetector(this, new SpectrumGestureDetector(this));
		
		spectrumImgView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				// What the detector returns decides whether the touch is consumed or passed on to
				// the view.
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		videoView.setClickable(true);
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {	
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		// Keeps only the size bits of screenLayout so the value can be compared with the
		// SCREENLAYOUT_SIZE_* constants.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		
    	if(screenSize != Configuration.SCREENLAYOUT_SIZE_SMALL){
    		loadAdmobBannerAd();
    	}
    	
    	// A billing setup failure is only printed, which leaves mHelper null or half-initialised
    	// without blocking the player screen.
    	try {
    		if(!PurchaseUtility.isPurchased()){
                mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");  
                myPurchase = new MyPurchase(this, mHelper);
                myPurchase.initPurchase();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// The counter is only incremented when ads are enabled, because && stops at a false first
    	// test. Starting at 3, the first such creation loads an ad (3 % 3 == 0), the next two skip
    	// (4 and 5), and the fourth loads again (6).
    	if(PlayerApplication.isAdEnable && adsCount++ % 3 == 0){
	    	interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.admob_id));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
    }
	
	/**
	 * Called on every onResume, so an unpurchased user gets the PurchaseMe flow each time the
	 * screen comes back; the prompt thresholds are passed to PurchaseMe as they stand.
	 */
	private void purchaseApp(){
		boolean isPurchased = PurchaseUtility.isPurchased();
		if (isPurchased){
    		Log.d(TAG, "purchaseApp() : Already Purchased. No need to open purchase me dialog");    			
    	}else{
			PurchaseMe purchaseMe = new PurchaseMe(this);
			purchaseMe.setPromptMinimums(2,0,2,1);
			purchaseMe.run();
    	}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log.d(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
	    if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        super.onActivityResult(requestCode, resultCode, data);
	    } else
	        Log.d(TAG, "onActivityResult handled by IABUtil.");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Undoes the registration made in onResume, which skips it without an SD card.
		if(isReceiverRegistered){
			unregisterReceiver(receiver);
			isReceiverRegistered = false;
		}
		
		playerUiUpdate.stopUpdatingUi();
		spectrumImgView.releaseVisualizer();
		
		PlayerApplication.isUiVisible = false;
		
		// When a video song is paused, the spectrum view is shown again here. On the next resume,
		// updateSongInfo then finds the video surface hidden, so it shows the surface again and
		// disables the visualizer.
		if(!playerUtility.isPlaying() && playerUtility.getCurrentSong() != null && playerUtility.getCurrentSong().getSongType() == PlayerApplication.VIDEO_SONG){
			videoView.setVisibility(View.GONE);
			spectrumImgView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		PlayerApplication.isUiVisible = true;
		
		// Without an SD card the method shows a dialog and returns early, so no receiver is
		// registered, the flag stays false and no song list thread is started. Pressing OK ends
		// the process.
		if(!Utility.isSdCardInstalled()){
			Logger.e(TAG, "onResume() : Sd Card is not installed");
			AlertDialog.Builder noSdCardDialog = new AlertDialog.Builder(this);
			noSdCardDialog.setTitle("No Sdcard");
			noSdCardDialog.setMessage("There is no sd card installed on your phone. \nExiting Application...");
			noSdCardDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			noSdCardDialog.show();
			return;
		}
		// Song info is refreshed before the receiver is registered, so changes made while the
		// screen was paused still appear.
		playerUiUpdate.updateSongInfo();
		
		if(playerUtility.isPlaying()){
			playerUiUpdate.startUpdatingUi();
		}
		
		IntentFilter filter = new IntentFilter(PlayerApplication.SONG_CHANGED);
		filter.addAction(PlayerApplication.SONG_CHANGED);
		filter.addAction(PlayerApplication.SONG_LIST_CHANGED);
		registerReceiver(receiver, filter);
		isReceiverRegistered = true;
		
		// Started on every resume, including when onOptionsItemSelected calls onResume directly
		// for a refresh.
		app.startSongListUpdateThread();
		
		purchaseApp();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action != null && (action.equals(PlayerApplication.SONG_CHANGED) || action.equals(PlayerApplication.SONG_LIST_CHANGED))){
				Logger.d(TAG, "receiver.onReceive() : Broadcast receiver for " + action);
				playerUiUpdate.updateSongInfo();
			}
		}
	};
	
	@Override
	public void onStop() { 
		super.onStop();
	}
	
	/**
	 * The two guards come first: while the list is still loading and no song is current, a toast
	 * asks the user to wait; an empty list opens a dialog that leads to the folder screen.
	 */
	public void onClickHandler(final View targetViews){
		
		if(!app.isSongListInitialized && playerUtility.getCurrentSong() == null){
			Toast.makeText(this, "Please wait. Player is initializing...", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(playerUtility.getSongListSize() <= 0){
			showNoSongDialog();
			return;
		}
		
		if(targetViews.getId() == R.id.playButton){
			// The flag is set before startPlayerService, which returns whether playback could
			// begin; playSong turns false into a toast.
			playerUtility.isPlaySong = true;
			playSong(playerUtility.startPlayerService());
		}else if(targetViews.getId() == R.id.pauseButton){
			// Pausing also stops the updater thread and shows the play button again.
			playerUtility.pause();
			playerUiUpdate.stopUpdatingUi();
		}else if(targetViews.getId() == R.id.nextButton){
			playSong(playerUtility.playNextSong(true));
		}else if(targetViews.getId() == R.id.prevSongButton){
			playSong(playerUtility.playPreviousSong());
		}else if(targetViews.getId() == R.id.listButton || 
				targetViews.getId() == R.id.songNumberTxtView){
			
			Intent listIntent = new Intent(PlayerActivity.this, SongList.class);
			startActivity(listIntent);
		}
	}
	
	/**
	 * The result comes from the PlayerUtility call; true starts the once-a-second UI updater and
	 * false means no song was picked.
	 */
	private void playSong(boolean result){
		if(result)
			playerUiUpdate.startUpdatingUi();
		else
			Toast.makeText(app, "No song is selected in play list. Please select a song and try again...", Toast.LENGTH_LONG).show();
	}
	
	public void musicFolderHandler(View targetViews){
		startActivity(new Intent(this, DefaultFolderActivity.class));
	}
	
	private void showNoSongDialog(){
		AlertDialog.Builder noSongDialog = new AlertDialog.Builder(this);
		noSongDialog.setTitle("No song in list");
		noSongDialog.setMessage("Please change play list?");
		noSongDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(PlayerActivity.this, DefaultFolderActivity.class));
			}
		});
		// Cancel only closes the dialog.
		noSongDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		noSongDialog.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.audioplayer_menu, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.refreshMenu:        	
                playerUtility.refreshSongList();
                // Calling onResume directly reloads song info, registers the receiver and restarts
                // the list thread after the refresh. The play/pause swap after it puts the buttons
                // back in the stopped state.
                onResume();
                if(pauseButton.isShown()){
                	playButton.setVisibility(View.VISIBLE);
                	pauseButton.setVisibility(View.GONE);
                }
                break;
            case R.id.settingMenu:
            	startActivity(new Intent(this, Setting.class));
            	break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
	
	@Override
	public void onBackPressed() {
		// The activity is finished first, and the interstitial is shown afterwards. It exists only
		// if this creation loaded one, and it is shown only once it has loaded.
		super.onBackPressed();
		if(interstitialAd != null && interstitialAd.isLoaded() && PlayerApplication.isAdEnable){
			interstitialAd.show();
		}
	}
	
	@Override
	public void onDestroy() {
		if ( adView != null ) {
			adView.destroy();
		}
		try{
			if(mHelper != null)
				mHelper.dispose();
			// Setting mHelper to null stops any later onActivityResult from reaching a helper that
			// has been disposed.
			mHelper = null;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onDestroy();
	}
}
