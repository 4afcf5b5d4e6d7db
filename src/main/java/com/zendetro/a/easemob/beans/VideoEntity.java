/*
 * Plain holder of a video's file path, duration, size, title and ID.
 */
package com.zendetro.a.easemob.beans;

public class VideoEntity {

	public String filePath;
	public int duration;
	public int size;
	public String title;
	public int ID;
}
