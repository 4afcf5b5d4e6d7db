/*
 * Describes one patrol line or plan: its name, serial number, time window, point list, done and
 * undone counts, and check-in settings. Gson fills fields by key, while the String overloads of
 * three setters let callers pass raw text that becomes an int, with empty or null text giving 0.
 * The point total comes from the two counts, not from the size of the point list.
 */
package com.zendetro.a.beans.patrol;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class PatrolLine extends BaseResponseBean {

    private static final long serialVersionUID = -4859687698072333833L;
    /**
     * No annotation, so Gson reads the key id.
     */
    private String id;

    @SerializedName("lineName")
    private String name;

    @SerializedName("item")
    private List<PatrolPoint> points;

    @SerializedName("executedCount")
    private int doneNum;

    /**
     * The key is spelled unExcutedCount and must match that text exactly for Gson to fill this.
     */
    @SerializedName("unExcutedCount")
    private int undoneNum;

    @SerializedName("startTimeStr")
    private String startTime;

    @SerializedName("endTimeStr")
    private String endTime;

    @SerializedName("needSort")
    private int inOrder;

    @SerializedName("needImage")
    private int needPhotos;

    @SerializedName("checkinMode")
    private int checkInMode;

    /**
     * Read from the key disRange, since it has no annotation.
     */
    private int disRange;

    @SerializedName("planNo")
    private String planSerialNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PatrolPoint> getPoints() {
        if (points == null) {
            points = new ArrayList<>();
        }
        return points;
    }

    public void setPoints(List<PatrolPoint> points) {
        this.points = points;
    }

    /**
     * Adds the two counts, e.g. 3 done and 5 undone give 8, even if the parsed point list holds a
     * different number.
     */
    public int getPointsNum() {
        return doneNum + undoneNum;
    }

    public int getDoneNum() {
        return doneNum;
    }

    public void setDoneNum(int doneNum) {
        this.doneNum = doneNum;
    }

    public int getUndoneNum() {
        return undoneNum;
    }

    public void setUndoneNum(int undoneNum) {
        this.undoneNum = undoneNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getInOrder() {
        return inOrder;
    }

    public void setInOrder(int inOrder) {
        this.inOrder = inOrder;
    }

    public int getNeedPhotos() {
        return needPhotos;
    }

    public void setNeedPhotos(int needPhotos) {
        this.needPhotos = needPhotos;
    }

    /**
     * Null or empty text gives 0, "1" gives 1, and text that is not an integer makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void setNeedPhotos(String pNeedPhotos) {
        this.needPhotos = TextUtils.isEmpty(pNeedPhotos) ? 0
                : Integer.parseInt(pNeedPhotos);
    }

    /**
     * 巡更方式
     */
    public int getCheckInMode() {
        return checkInMode;
    }

    public void setCheckInMode(int checkInMode) {
        this.checkInMode = checkInMode;
    }

    /**
     * Same parsing as the String setNeedPhotos, applied to the check-in mode.
     */
    public void setCheckInMode(String pCheckInMode) {
        this.checkInMode = TextUtils.isEmpty(pCheckInMode) ? 0
                : Integer.parseInt(pCheckInMode);
    }


    /**
     * 距离(米)
     */
    public int getDisRange() {
        return disRange;
    }

    public void setDisRange(int disRange) {
        this.disRange = disRange;
    }

    /**
     * Parses like the other String setters, e.g. "150" stores 150 and "" stores 0.
     */
    public void setDisRange(String pDisRange) {
        this.disRange = TextUtils.isEmpty(pDisRange) ? 0
                : Integer.parseInt(pDisRange);
    }

    /**
     * 执行单编码
     */
    public String getPlanSerialNum() {
        return planSerialNum;
    }

    public void setPlanSerialNum(String planSerialNum) {
        this.planSerialNum = planSerialNum;
    }
}
