/*
 * Static helpers for the player UI: time formatting, storage and API-level checks, listing a
 * folder's media files, classifying a file as audio or video by the MIME type of its extension,
 * and building a highlighted pressed/focused drawable from an image resource.
 * getAudioFilesAndFolders uses getSongType to filter files and the shared name comparator to order
 * them.
 */
package com.player.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.player.application.PlayerApplication;
import com.player.logger.Logger;
import com.player.smartplayerf.DirectoryBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Utility {

	public static final String TAG = Utility.class.getName();
	
	
	/**
	 * Each field is zero-padded to two digits and hours are not wrapped. Example: 3725 seconds
	 * gives 1 hour with 125 seconds left over, which is 2 minutes and 5 seconds, so the result is
	 * 01:02:05.
	 */
	public static String formatSecondsIntoHHMMSS(int secsIn) 
	{
		int hours = secsIn / 3600, remainder = secsIn % 3600, minutes = remainder / 60, seconds = remainder % 60;
		return (((hours < 10) ? "0" : "") + hours + ":" + ((minutes < 10) ? "0"
				: "") + minutes + ":" + ((seconds < 10) ? "0" : "") + seconds);
	}
	
	public static String formatMilisecondsIntoHHMMSS(int miliseconds) 
	{
		// Truncates to whole seconds first, so 3725999 ms also gives 01:02:05.
		miliseconds = miliseconds/1000;
		int hours = miliseconds / 3600, remainder = miliseconds % 3600, minutes = remainder / 60, seconds = remainder % 60;
		return (((hours < 10) ? "0" : "") + hours + ":" + ((minutes < 10) ? "0"
				: "") + minutes + ":" + ((seconds < 10) ? "0" : "") + seconds);
	}
	
	public static boolean isSdCardInstalled()
	{
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Returns sorted subfolders first, then the files that getSongType recognises as audio or
	 * video; all other files are dropped. A path that is unreadable or is not a directory yields
	 * an empty list.
	 */
	public static ArrayList<DirectoryBean> getAudioFilesAndFolders(String aFolderPath) {
		ArrayList<DirectoryBean> listDirectory = new ArrayList<DirectoryBean>();

		File[] listFiles = new File(aFolderPath).listFiles();
		if(listFiles != null)
		{
			ArrayList<DirectoryBean> listFolders = new ArrayList<DirectoryBean>();
			ArrayList<DirectoryBean> listf = new ArrayList<DirectoryBean>();

			for (int counter = 0; counter < listFiles.length; counter++) 
			{
				DirectoryBean aFile = new DirectoryBean();
				String fileName = listFiles[counter].getName();
				aFile.setFileName(fileName);
				if (listFiles[counter].isDirectory()) {
					aFile.setFileType(PlayerApplication.FOLDER);
					listFolders.add(aFile);
				} else {
					int fileType = Utility.getSongType(fileName);
					if(fileType != -1)
					{
						aFile.setFileType(fileType);
						listf.add(aFile);
					}
				}
			}
			Collections.sort(listFolders, compare);
			Collections.sort(listf, compare);
			listDirectory.addAll(listFolders);
			listDirectory.addAll(listf);
		
			return listDirectory;
		}else
			return listDirectory;
	}

	
	/**
	 * Orders entries by file name ignoring case, so b.mp3 comes after A.mp3.
	 */
	static Comparator<DirectoryBean> compare = new Comparator<DirectoryBean>() 
	{
		 @Override
		 public int compare(DirectoryBean directoryBean1, DirectoryBean directoryBean2) 
		 {
		                    return directoryBean1.getFileName().compareToIgnoreCase(directoryBean2.getFileName());
		 }   
	};
	
	
	/**
	 * Builds a glow version of the image: a blurred alpha mask with radius 12 is drawn in a solid
	 * colour at the offset that extractAlpha reports, and the original is drawn on top. The
	 * pressed and focused states show this version and every other state shows the plain resource;
	 * a null Resources gives null.
	 */
	public static StateListDrawable getFocusedStateList(Resources res,int resId)
	{
		StateListDrawable list;
		if (res == null)
		{
			list = null;
		}else
		{
			
			Bitmap src = BitmapFactory.decodeResource(res, resId);

		    Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(bmOut);

		    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		    Paint ptBlur = new Paint();
		    ptBlur.setMaskFilter(new BlurMaskFilter(12, BlurMaskFilter.Blur.NORMAL));
		    int[] offsetXY = new int[2];   
		    Bitmap bmAlpha = src.extractAlpha(ptBlur, offsetXY);

		    Paint ptAlphaColor = new Paint();
		    ptAlphaColor.setColor(0xFFFFFF00);
		    canvas.drawBitmap(bmAlpha, offsetXY[0], offsetXY[1], ptAlphaColor);
		    bmAlpha.recycle();

		    canvas.drawBitmap(src, 0.0f, 0.0f, null);
		    
		    BitmapDrawable bg = new BitmapDrawable(bmOut);
		    list = new StateListDrawable();
		    list.addState(new int[] { android.R.attr.state_pressed }, bg);
		    list.addState(new int[] { android.R.attr.state_focused }, bg);
		    list.addState(new int[0], res.getDrawable(resId));
		}
		return list;
	}

	
	/**
	 * True below Gingerbread, where PlayerUtility.getAudioSessionId returns 0 and a double tap
	 * does not open the spectrum settings.
	 */
	public static boolean isFroyoOrLess()
	{
	   	boolean result = false;
	   	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
	   	{
	   		result = true;
	   	}
	   	return result;
	}
	
	/**
	 * Maps a file name or URL to VIDEO_SONG or AUDIO_SONG from the MIME type of the text after the
	 * last dot, and otherwise returns -1. Example: song.mp3 has extension mp3, whose MIME type
	 * contains audio, so the result is AUDIO_SONG; a name ending in a dot or with an unknown
	 * extension gives -1.
	 */
	public static int getSongType(String url)
	{
		int type = -1;
		if(url != null && !url.equals("") && url.contains("."))
		{
			String extension = url.substring(url.lastIndexOf('.')+1);
			if(extension != null && !extension.equals(""))
			{
				try
				{
					MimeTypeMap mime = MimeTypeMap.getSingleton();
					String typeString = mime.getMimeTypeFromExtension(extension);
					if(typeString != null)
					{
						typeString = typeString.toLowerCase();
						if(typeString.contains("video"))
						{
							type = PlayerApplication.VIDEO_SONG;
						}else if(typeString.contains("audio"))
						{
							type = PlayerApplication.AUDIO_SONG;
						}
					}
				}catch(Exception e)
				{
					Logger.e(TAG, "Unable to find song extension. Exception = "+e);
					e.printStackTrace();
				}
			}
		}
		return type;
	}
}
