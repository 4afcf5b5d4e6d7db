/*
 * Holds one patrol point within a line: its order, check-in time, execution state, the line and
 * plan it belongs to, photo data, and a nested PointBaseInfo with location details. Gson maps most
 * fields from renamed keys, and all methods are plain accessors.
 */
package com.zendetro.a.beans.patrol;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.PicFile;

import java.io.Serializable;
import java.util.List;

/**
 * 巡查点信息
 */
public class PatrolPoint implements Serializable {

    private static final long serialVersionUID = 4013016131990052640L;

    /**
     * Parsed from the nested object under patrolPlaceBean; stays null if that key is missing.
     */
    @SerializedName("patrolPlaceBean")
    private PointBaseInfo baseInfo;

    @SerializedName("pointId")
    private String id;

    /**
     * Comes from key sort as text, so ordering points by it numerically needs parsing first.
     */
    @SerializedName("sort")
    private String order;

    private String checkinTimeStr;//打卡时间

    /**
     * No annotation, so Gson reads key isExecuted; it is 0 when the key is absent.
     */
    private int isExecuted; //执行状态

    @SerializedName("lineId")
    private String curLineId;
    /**
     * Has no annotation, so Gson reads curLineName, unlike the line id taken from lineId.
     */
    private String curLineName;
    @SerializedName("userPlanId")
    private String curPlanId;// 所属执行单ID


    @SerializedName("photoNo")
    private String patrolPhotoNo;

    @SerializedName("photoList")
    private List<PicFile> patrolPhotos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getCheckinTimeStr() {
        return checkinTimeStr;
    }

    public void setCheckinTimeStr(String checkinTimeStr) {
        this.checkinTimeStr = checkinTimeStr;
    }

    public int getIsExecuted() {
        return isExecuted;
    }

    public void setIsExecuted(int isExecuted) {
        this.isExecuted = isExecuted;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getCurLineId() {
        return curLineId;
    }

    public void setCurLineId(String curLineId) {
        this.curLineId = curLineId;
    }

    public String getCurLineName() {
        return curLineName;
    }

    public void setCurLineName(String curLineName) {
        this.curLineName = curLineName;
    }

    public String getCurPlanId() {
        return curPlanId;
    }

    public void setCurPlanId(String curPlanId) {
        this.curPlanId = curPlanId;
    }

    public String getPatrolPhotoNo() {
        return patrolPhotoNo;
    }

    public void setPatrolPhotoNo(String patrolPhotoNo) {
        this.patrolPhotoNo = patrolPhotoNo;
    }

    /**
     * Unlike the list getters elsewhere, returns null when no photoList was parsed or set.
     */
    public List<PicFile> getPatrolPhotos() {
        return patrolPhotos;
    }

    public void setPatrolPhotos(List<PicFile> patrolPhotos) {
        this.patrolPhotos = patrolPhotos;
    }

    public PointBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(PointBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }
}
