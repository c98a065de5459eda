package com.player.smartplayerf;

/**
 * One entry of the music folder screen. File type 0 is audio, 1 is video and 2 is a folder.
 */
public class DirectoryBean {

	private String fileName;
	private int fileType;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
}
