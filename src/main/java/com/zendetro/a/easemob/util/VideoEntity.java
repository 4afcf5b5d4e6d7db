/*
 * Plain holder for one video's size, duration, title, file path and ID.
 */
package com.zendetro.a.easemob.util;

public class VideoEntity {
	public int size;
	public int duration;
	public String title;
	public String filePath;
	public int ID;
}
