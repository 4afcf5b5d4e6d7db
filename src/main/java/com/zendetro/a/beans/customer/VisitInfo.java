package com.zendetro.a.beans.customer;

import com.zendetro.a.beans.common.PicFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次客户拜访
 */
public class VisitInfo implements Serializable {

    private static final long serialVersionUID = 8700155292388778052L;

    private String recordId;// 拜访记录id
    private String cusId;// 客户id
    private String cusName;// 客户名称
    private String tcodeAddr;// 客户地址
    private String address;// 开始拜访的位置
    private String visitAddrEd;// 结束拜访的位置
    private String errorRange;// 位置偏差
    private String visitType;// 拜访状态：0开始拜访未到达，2已到达现场
    private String visitThemeId;// 拜访主题id
    private String visitThemeName;// 拜访主题
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    private String timeLast;// 时长文字，如 0天1小时20分
    private long timeLastLong;// 时长
    private String remark;// 拜访结果
    private String picRandomNo;// 图片批次号
    private List<PicFile> pics;// 图片
    private String voiceUrl;// 语音地址
    private String voiceTime;// 语音时长

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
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

    public String getTcodeAddr() {
        return tcodeAddr;
    }

    public void setTcodeAddr(String tcodeAddr) {
        this.tcodeAddr = tcodeAddr;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVisitAddrEd() {
        return visitAddrEd;
    }

    public void setVisitAddrEd(String visitAddrEd) {
        this.visitAddrEd = visitAddrEd;
    }

    public String getErrorRange() {
        return errorRange;
    }

    public void setErrorRange(String errorRange) {
        this.errorRange = errorRange;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public String getVisitThemeId() {
        return visitThemeId;
    }

    public void setVisitThemeId(String visitThemeId) {
        this.visitThemeId = visitThemeId;
    }

    public String getVisitThemeName() {
        return visitThemeName;
    }

    public void setVisitThemeName(String visitThemeName) {
        this.visitThemeName = visitThemeName;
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

    public String getTimeLast() {
        return timeLast;
    }

    public void setTimeLast(String timeLast) {
        this.timeLast = timeLast;
    }

    public long getTimeLastLong() {
        return timeLastLong;
    }

    public void setTimeLastLong(long timeLastLong) {
        this.timeLastLong = timeLastLong;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPicRandomNo() {
        return picRandomNo;
    }

    public void setPicRandomNo(String picRandomNo) {
        this.picRandomNo = picRandomNo;
    }

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<PicFile> getPics() {
        if (pics == null) {
            pics = new ArrayList<>();
        }
        return pics;
    }

    public void setPics(List<PicFile> pics) {
        this.pics = pics;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }
}
