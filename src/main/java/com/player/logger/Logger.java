/*
 * Keeps one process-wide logger, built and initialised in a static block, whose static i, d, w and
 * e methods send a tagged message to the Android log, to a file in external storage, or both, as
 * two public flags decide. A message passes only when the current level equals its own level or is
 * ALL. Each file write opens, appends and closes the file, and a file at the size cap is first
 * renamed to a backup. Any file failure turns file logging off.
 */
package com.player.logger;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;

public class Logger {
	private static Logger logger = null;
	
	/**
	 * Each filter matches these exact values, so the order is not a threshold; setCurrentLogLevel
	 * only checks that a value lies in 0 to 4.
	 */
	public final int ALL=0;
	public final int INFO=1;
	public final int DEBUG=2;
	public final int WARNING=3;
	public final int ERROR=4;
	
	private int currentLogLevel=ALL;
	public boolean isConsoleLogEnabled=false;
	public boolean isFileLogEnabled=false;
	public boolean deleteOldLog=true;
	private String logFileName="SmartPlayer.html";
	private File logFileObject=null;
	/**
	 * 1024*1024 = 1,048,576 bytes; a file at or above this length is rotated before the next write
	 * and also when init finds it.
	 */
	private final long MAXFILE_SIZE=1024*1024;
	private SimpleDateFormat fmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	
	static{
		// Runs at class load while isFileLogEnabled is still false, so init takes its else branch
		// and file logging stays off until init runs again after the flag is set to true, as
		// setLogFileName does.
		logger=new Logger();
		logger.init();
	}
	public static Logger getInstance(){
	    return logger;
	}
	
	/**
	 * Needs mounted storage and isFileLogEnabled already true, else file logging is turned off. An
	 * existing file is deleted when deleteOldLog is true, otherwise a launch marker is appended; a
	 * missing file is then created and one at the cap rotated.
	 */
	public void init(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && isFileLogEnabled){
			logFileObject=new File(Environment.getExternalStorageDirectory(),logFileName);
			if(deleteOldLog && logFileObject.exists()){
				System.out.println("Deletion status of old log file = "+logFileObject.delete());
			}else{
				saveLogOnSdCard("----------------------------New Launch of Application","-----------------------------------------------");
			}
			if(logFileObject!=null && !logFileObject.exists()){
				try{
					logFileObject.createNewFile();
				}catch(IOException e){
					System.out.println("Logger.init() : Problem in creating new file on sd card");
					e.printStackTrace();
					isFileLogEnabled=false;
				}
			}else if(logFileObject!=null && logFileObject.length()>=MAXFILE_SIZE){
				boolean flag=backupLogFile();
				if(!flag){
					System.out.println("Logger.static{} : Problem with backup log file");
					isFileLogEnabled=false;
				}
			}
		}else{
			System.out.println("Logger : init() :: SD Card is not mounted. Log cannot be saved");
			isFileLogEnabled=false;
		}
	}
	/**
	 * Example: with the level at WARNING, w writes while i, d and e return silently; at ALL every
	 * method writes.
	 */
	public synchronized static void i(String tag,String s){
		if(logger.currentLogLevel==logger.INFO || logger.currentLogLevel==logger.ALL){
			if(logger.isConsoleLogEnabled){
				Log.i(tag,s);
			}
			if(logger.isFileLogEnabled){
				String class_method=" [INFO] "+tag;
				logger.saveLogOnSdCard(class_method, s);
			}
		}
	}
	
	public synchronized static void d(String tag,String s){
		if(logger.currentLogLevel==logger.DEBUG || logger.currentLogLevel==logger.ALL){
			if(logger.isConsoleLogEnabled){
				Log.d(tag,s);
			}
			if(logger.isFileLogEnabled){
				String class_method=" [DEBUG] "+tag;
				logger.saveLogOnSdCard(class_method, s);
			}
		}
	}
	
	public synchronized static void w(String tag,String s){
		if(logger.currentLogLevel==logger.WARNING || logger.currentLogLevel==logger.ALL){
			if(logger.isConsoleLogEnabled){
				Log.w(tag,s);
			}
			if(logger.isFileLogEnabled){
				String class_method=" [WARN] "+tag;
				logger.saveLogOnSdCard(class_method, s);
			}
		}
	}
	
	public synchronized static void e(String tag,String s){
		if(logger.currentLogLevel==logger.ERROR || logger.currentLogLevel==logger.ALL){
			if(logger.isConsoleLogEnabled){
				Log.e(tag,s);
			}
			if(logger.isFileLogEnabled){
				String class_method=" [ERROR] "+tag;
				logger.saveLogOnSdCard(class_method, s);
			}
		}
	}
	public static int getCurrentLogLevel() {
		return logger.currentLogLevel;
	}
	public static void setCurrentLogLevel(int currentLogLevel) {
		if(currentLogLevel<logger.ALL || currentLogLevel>logger.ERROR){
			throw new IllegalArgumentException("Log level is not valid");
		}
		logger.currentLogLevel = currentLogLevel;
	}
	public static String getLogFileName() {
		return logger.logFileName;
	}
	public static synchronized void setLogFileName(String logFileName) {
		if(logFileName!=null && logFileName.trim().length()!=0){
			logger.logFileName = logFileName;
			logger.init();
		}else{
			throw new IllegalArgumentException("Log file name is not valid");
		}
	}
	
	/**
	 * Builds a line such as "[time] [7]   [INFO] Player.started" from the time, the calling
	 * thread's id, the level prefix and the message. fmt is used only here, inside this
	 * synchronized method. Any exception, a null file object included, switches file logging off.
	 */
	private synchronized void saveLogOnSdCard(String tag , String logString){
		String timestr=fmt.format(System.currentTimeMillis());
		long threadID=Thread.currentThread().getId();
		BufferedWriter buf=null;
		try{
			logString="["+timestr+"] ["+threadID+"] "+" "+tag+"."+logString;
			if(logFileObject.length()>=MAXFILE_SIZE){
				boolean flag=backupLogFile();
				if(!flag){
					isFileLogEnabled=false;
					return;
				}
			}
			buf=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFileObject , true)));
			if(buf!=null){
				buf.append(logString);
				buf.newLine();
				buf.flush();
				buf.close();
			}
		}catch(Exception e){
			System.out.println("saveLogOnSdCard(): Problem in writing to File on SD Card");
			e.printStackTrace();
			isFileLogEnabled=false;
		}finally{
			// A failed write still closes the stream.
			try{
				if(buf!=null)
					buf.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Deletes any old backup, renames the log to its name plus ".backup" (SmartPlayer.html becomes
	 * SmartPlayer.html.backup) and creates an empty log. Returns false only on an IOException.
	 */
	private synchronized boolean backupLogFile(){
		boolean result;
		String backupFileName=logFileName+".backup";
		File backUpFile=null;
		try{
			backUpFile=new File(Environment.getExternalStorageDirectory(),backupFileName);
			if(backUpFile.exists()){
				backUpFile.delete();
			}
			logFileObject.renameTo(backUpFile);
			logFileObject=new File(Environment.getExternalStorageDirectory(),logFileName);
			logFileObject.createNewFile();
			result=true;
		}catch(IOException e){
			e.printStackTrace();
			result=false;
			isFileLogEnabled=false;
		}
		return result;
	}
	
	public boolean close(){
		return false;
	}
}
