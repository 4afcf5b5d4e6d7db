/*
 * Holds one blog or work-circle post as parsed from a server response, with Gson mapping the JSON
 * keys named in @SerializedName onto fields whose Java names differ. Most members are plain
 * getters and setters. The one derived value is the mention text: getBeRemindOnesStr builds it
 * from the beRemindOnes list on first use and keeps it in beRemindOnesStr for later calls.
 */
package com.zendetro.a.beans.blog;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpDept;
import com.zendetro.a.beans.workblog.BeRemindedOne;

import java.util.List;

/**
 * 博客信息
 *
 */

public class Blog extends BaseResponseBean {
    /**
     * The JSON key differs from the field name, so a field can be renamed freely, but changing an
     * annotation value changes which key is read.
     */
    @SerializedName("logId")
    private String id;//博客id或工作圈id
    @SerializedName("insertId")
    private String publisherId;//发布人id
    @SerializedName("userName")
    private String publisherName;//发布人name
    @SerializedName("headImage")
    private String publisherAvatar;//发布人头像
    @SerializedName("publishTime")
    private String publishTime;//发布时间
    @SerializedName("content")
    private String textContent;//博客文字内容
    /**
     * Null when the response has no "photoItem" key; unlike the list getters in BlogCommentList
     * and BlogPraiseComment, getPicFiles does not swap null for an empty list.
     */
    @SerializedName("photoItem")
    private List<PicFile> picFiles;//图片地址列表
    @SerializedName("address")
    private String locationInfo;//位置信息
    /**
     * Plain int counters that stay 0 when their key is missing; nothing here keeps them in step
     * with praised or with any comment list.
     */
    @SerializedName("agreeSize")
    private int numberOfPraise;//赞的数量
    @SerializedName("feedBackSize")
    private int numberOfComments;//评论的数量
    /**
     * Left at 0 when "agreeFlag" is absent, a value matching neither documented state.
     */
    @SerializedName("agreeFlag")
    private int praised;//是否已赞(1是；2否)
    @SerializedName("voiceLen")
    private String voiceLength;//语音长度秒
    @SerializedName("voicePath")
    private String voiceUrl;//语音地址
    @SerializedName("fromType")
    private String from;//来自哪里
    @SerializedName("copyTosItem")
    private List<BeRemindedOne> beRemindOnes;//被提醒人
    private String beRemindOnesStr;//被提醒人集合，拼接成string
    /**
     * These three are also unannotated and map to JSON keys spelled exactly like the field names;
     * openType is a String, so compare it with "1", not the int 1.
     */
    private String openType;//1 公开  2私密  3指定部门  4指定人
    private List<CorpDept> departItem;//公司部门集合
    private List<CorpContact> userItem;//公司联系人集合

    public Blog() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublisherAvatar() {
        return publisherAvatar;
    }

    public void setPublisherAvatar(String publisherAvatar) {
        this.publisherAvatar = publisherAvatar;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public int getNumberOfPraise() {
        return numberOfPraise;
    }

    public void setNumberOfPraise(int numberOfPraise) {
        this.numberOfPraise = numberOfPraise;
    }

    public int getNumberOfComments() {
        return numberOfComments;
    }

    public void setNumberOfComments(int numberOfComments) {
        this.numberOfComments = numberOfComments;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(String voiceLength) {
        this.voiceLength = voiceLength;
    }

    public List<PicFile> getPicFiles() {
        return picFiles;
    }

    public void setPicFiles(List<PicFile> picFiles) {
        this.picFiles = picFiles;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public List<BeRemindedOne> getBeRemindOnes() {
        return beRemindOnes;
    }

    public void setBeRemindOnes(List<BeRemindedOne> beRemindOnes) {
        this.beRemindOnes = beRemindOnes;
    }

    public String getBeRemindOnesStr() {
        if (beRemindOnes == null || beRemindOnes.size() == 0)
            return null;
        if (TextUtils.isEmpty(beRemindOnesStr)) {
            StringBuilder buffer = new StringBuilder();
            for (BeRemindedOne one : beRemindOnes) {
                // Names are appended as getName returns them, with no trimming or de-duplication,
                // so a person listed twice appears twice.
                buffer.append("@").append(one.getName());
            }
            beRemindOnesStr = buffer.toString();
            return beRemindOnesStr;
        }
        return beRemindOnesStr;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public List<CorpDept> getDepartItem() {
        return departItem;
    }

    public void setDepartItem(List<CorpDept> departItem) {
        this.departItem = departItem;
    }

    public List<CorpContact> getUserItem() {
        return userItem;
    }

    public void setUserItem(List<CorpContact> userItem) {
        this.userItem = userItem;
    }
}
