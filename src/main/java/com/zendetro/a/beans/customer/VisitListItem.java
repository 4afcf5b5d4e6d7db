/*
 * Describes one customer visit entry parsed from JSON, holding customer id and name, visit count
 * and timing, and record details, all as plain strings. Fields with @SerializedName read the
 * listed key; the rest match keys by their own field names.
 */
package com.zendetro.a.beans.customer;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

public class VisitListItem extends BaseResponseBean {

    private static final long serialVersionUID = 1128274603487000098L;

    /**
     * Read from key tcode; the tname field below works the same way.
     */
    @SerializedName("tcode")
    private String cusId;

    @SerializedName("tname")
    private String cusName;

    /**
     * The count arrives as the string under key rn and is not converted to a number here.
     */
    @SerializedName("rn")
    private String visitCount;// 客户访问次数

    @SerializedName("timeLastStr")
    private String visitTimeLast;// 最后一次访问

    /**
     * No annotation, so Gson uses the key startTimeStr; endTimeStr, recordId, visitThemeName and
     * visitType follow the same rule.
     */
    private String startTimeStr;

    private String remark;// 拜访日志备注

    private String endTimeStr;

    /**
     * Gson leaves this null when the key is absent, like every field in this class.
     */
    private String recordId;

    private String visitThemeName;

    /**
     * Stored as text, not parsed into a number or enum.
     */
    private String visitType;

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }


    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount;
    }

    public String getVisitTimeLast() {
        return visitTimeLast;
    }

    public void setVisitTimeLast(String visitTimeLast) {
        this.visitTimeLast = visitTimeLast;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getVisitThemeName() {
        return visitThemeName;
    }

    public void setVisitThemeName(String visitThemeName) {
        this.visitThemeName = visitThemeName;
    }
}
