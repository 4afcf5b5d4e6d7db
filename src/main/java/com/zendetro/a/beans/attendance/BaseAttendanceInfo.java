/*
 * Collects what the server sends for a day of attendance: server time, usable attendance points,
 * start and end times for up to three shifts, and per-shift clock records in sheet1 to sheet3.
 * Keys such as onTime1 and offTime1 are renamed to startTime1 and endTime1, and item to
 * attendancePoints, through @SerializedName; the remaining fields match keys by their own names.
 * The class only stores values. Its shift fields follow a fixed 1-to-3 numbering, so each further
 * shift would need its own fields, getters and setters.
 */
package com.zendetro.a.beans.attendance;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;
import com.zendetro.a.beans.common.DateBean;

import java.util.List;

public class BaseAttendanceInfo extends BaseResponseBean {

	private static final long serialVersionUID = -8000068692031066495L;

	private DateBean currentTime;//服务器时间
	/**
	 * Null when the item key is absent. The getter returns the list as is, with no empty-list
	 * fallback like the one in AttendancePointList.
	 */
	@SerializedName("item")
	private List<AttendancePoint> attendancePoints;//可用考勤点
	/**
	 * Times for shifts 1 to 3 are plain Strings read from onTimeN and offTimeN. Nothing here
	 * checks that a start precedes its end or that each shift has a time.
	 */
	@SerializedName("onTime1")
	private String startTime1;//第一上班时间
	@SerializedName("offTime1")
	private String endTime1;//第一下班时间
	@SerializedName("onTime2")
	private String startTime2;//第二上班时间
	@SerializedName("offTime2")
	private String endTime2;//第二下班时间
	@SerializedName("onTime3")
	private String startTime3;//第三上班时间
	@SerializedName("offTime3")
	private String endTime3;//第三下班时间
	@SerializedName("weekDay")
	private String weekday;//星期
	/**
	 * sheetNum and attendanceStatus are ints, so Gson leaves them at 0 when their keys are absent.
	 * An absent key cannot be told apart from a sent 0.
	 */
	private int sheetNum;//班次数
	private int attendanceStatus;//考勤状态
	private String date;//日期
	/**
	 * needPhoto, range and the required coordinates are Strings that this bean never parses, so
	 * callers must convert them before any numeric use.
	 */
	private String needPhoto;//是否拍照
	private String range;//范围
	private String requiredLatitude;//班次纬度
	private String requiredLongitude;//班次经度
	/**
	 * sheet1 to sheet3 hold on and off records, numbered like startTimeN and endTimeN. A sheet
	 * whose key is absent stays null.
	 */
	private AttendanceSheetInfo sheet1;
	private AttendanceSheetInfo sheet2;
	private AttendanceSheetInfo sheet3;

	public DateBean getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(DateBean currentTime) {
		this.currentTime = currentTime;
	}

	public List<AttendancePoint> getAttendancePoints() {
		return attendancePoints;
	}

	public void setAttendancePoints(List<AttendancePoint> attendancePoints) {
		this.attendancePoints = attendancePoints;
	}

	public String getNeedPhoto() {
		return needPhoto;
	}

	public void setNeedPhoto(String needPhoto) {
		this.needPhoto = needPhoto;
	}

	public String getStartTime1() {
		return startTime1;
	}

	public void setStartTime1(String startTime1) {
		this.startTime1 = startTime1;
	}

	public String getEndTime1() {
		return endTime1;
	}

	public void setEndTime1(String endTime1) {
		this.endTime1 = endTime1;
	}

	public String getStartTime2() {
		return startTime2;
	}

	public void setStartTime2(String startTime2) {
		this.startTime2 = startTime2;
	}

	public String getEndTime2() {
		return endTime2;
	}

	public void setEndTime2(String endTime2) {
		this.endTime2 = endTime2;
	}

	public String getStartTime3() {
		return startTime3;
	}

	public void setStartTime3(String startTime3) {
		this.startTime3 = startTime3;
	}

	public String getEndTime3() {
		return endTime3;
	}

	public void setEndTime3(String endTime3) {
		this.endTime3 = endTime3;
	}

	public int getSheetNum() {
		return sheetNum;
	}

	public void setSheetNum(int sheetNum) {
		this.sheetNum = sheetNum;
	}

	public int getAttendanceStatus() {
		return attendanceStatus;
	}

	public void setAttendanceStatus(int attendanceStatus) {
		this.attendanceStatus = attendanceStatus;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeekday() {
		return weekday;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}

	public AttendanceSheetInfo getSheet1() {
		return sheet1;
	}

	public void setSheet1(AttendanceSheetInfo sheet1) {
		this.sheet1 = sheet1;
	}

	public AttendanceSheetInfo getSheet2() {
		return sheet2;
	}

	public void setSheet2(AttendanceSheetInfo sheet2) {
		this.sheet2 = sheet2;
	}

	public AttendanceSheetInfo getSheet3() {
		return sheet3;
	}

	public void setSheet3(AttendanceSheetInfo sheet3) {
		this.sheet3 = sheet3;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getRequiredLatitude() {
		return requiredLatitude;
	}

	public void setRequiredLatitude(String requiredLatitude) {
		this.requiredLatitude = requiredLatitude;
	}

	public String getRequiredLongitude() {
		return requiredLongitude;
	}

	public void setRequiredLongitude(String requiredLongitude) {
		this.requiredLongitude = requiredLongitude;
	}
}
