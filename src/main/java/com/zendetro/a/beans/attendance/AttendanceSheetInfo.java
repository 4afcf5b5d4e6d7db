/*
 * Pairs the clock-in and clock-out records of one shift, read from the JSON keys on and off.
 */
package com.zendetro.a.beans.attendance;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttendanceSheetInfo implements Serializable {

	private static final long serialVersionUID = 2691669330799238046L;

	/**
	 * Because of the rename, code calls getStart and getEnd while the server sends on and off.
	 * Either field stays null when its key is missing.
	 */
	@SerializedName("on")
	private SingleAttendanceInfo start;//上班打卡记录

	@SerializedName("off")
	private SingleAttendanceInfo end;//下班打卡记录

	public SingleAttendanceInfo getStart() {
		return start;
	}

	public void setStart(SingleAttendanceInfo start) {
		this.start = start;
	}

	public SingleAttendanceInfo getEnd() {
		return end;
	}

	public void setEnd(SingleAttendanceInfo end) {
		this.end = end;
	}
	
}
