/*
 * Represents one work log post as Gson reads it: author, text, optional voice clip, location,
 * pictures, likes and @-mentioned users, on top of BaseResponseBean's common fields. Most getters
 * return the parsed value unchanged, so the liker and mention lists can be null when their JSON
 * keys are absent, while the pictures getter substitutes an empty list. Two helpers turn the user
 * lists into display text. getPraisePersonNames joins liker names with commas, and
 * getBeRemindedOnesStr builds an "@name" string. They differ on empty input: the first gives an
 * empty string, the second null.
 */
package com.zendetro.a.beans.workblog;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;
import com.zendetro.a.beans.common.PicFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作日志实体类
 */
public class Workblog extends BaseResponseBean {

	private static final long serialVersionUID = -7385298354387463540L;
	/**
	 * 日志id
	 */
	@SerializedName("logId")
	private String id;
	/**
	 * 日志发布者
	 */
	@SerializedName("userName")
	private String publisher;
	
	
	/**
	 * 日志发布者id
	 */
	@SerializedName("insertId")
	private String publisherId;
	
	/**
	 *发布者头像地址
	 */
	@SerializedName("headImage")
	private String publisherHead;
	
	/**
	 * 日志内容
	 */
	@SerializedName("content")
	private String content;
	
	/**
	 * 评论条数
	 */
	@SerializedName("feedBackSize")
	private int commentCount;
	
	/**
	 * 点赞数
	 */
	@SerializedName("agreeSize")
	private int praiseCount;
	
	/**
	 * 是否已赞 0-否 1-是
	 */
	@SerializedName("agreeFlag")
	private int isPraised;
	/**
	 * 点赞人名集合
	 * 返回点赞人名字符串的方法见 {@link #getPraisePersonNames()}
	 */
	@SerializedName("agreeItem")
	private List<BeRemindedOne> praiseUsers;
	
	/**
	 * 照片地址集合
	 */
	@SerializedName("photoItem")
	private List<PicFile> pictures;
	
	/**
	 * 创建时间
	 */
	@SerializedName("publishTime")
	private String publishTime;
	
	/**
	 * 语音
	 */
	@SerializedName("voicePath")
	private String voiceUrl;
	
	/**
	 * 录音时长
	 */
	@SerializedName("voiceLen")
	private String voiceTimeLength;
	
	/**
	 * 被@提醒的人
	 */
	@SerializedName("copyTosItem")
	private List<BeRemindedOne> beRemindOnes;
	
	/**
	 * 定位信息
	 */
	@SerializedName("address")
	private String locationInfo;
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getPublisherId() {
		return publisherId;
	}
	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}
	public String getPublisherHead() {
		return publisherHead;
	}
	public void setPublisherHead(String publisherHead) {
		this.publisherHead = publisherHead;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Returns the raw "address" text; no coordinates are parsed here.
	 */
	public String getLocationInfo() {
		return locationInfo;
	}
	
	public void setLocationInfo(String locationInfo) {
		this.locationInfo = locationInfo;
	}
	/**
	 * Taken as sent in "feedBackSize"; it is not computed from any list held here.
	 */
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	/**
	 * Taken from "agreeSize" and not computed from praiseUsers, so the two can disagree if the
	 * server sends different values.
	 */
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public int getIsPraised() {
		return isPraised;
	}
	public void setIsPraised(int isPraised) {
		this.isPraised = isPraised;
	}
	/**
	 * May return null when "agreeItem" was absent; getPraisePersonNames guards that case, but
	 * direct callers must do so themselves.
	 */
	public List<BeRemindedOne> getPraiseUsers() {
		return praiseUsers;
	}
	
	/**
	 * Joins each liker's name in list order with a comma and no space, so names A, B, C give
	 * "A,B,C". A null or empty list gives "", and StringBuilder appends a null name as the text
	 * "null".
	 */
	public String getPraisePersonNames(){
		if(praiseUsers==null||praiseUsers.size()==0){
			return "";
		}
		StringBuilder builder=new StringBuilder();
		for(int i=0;i<praiseUsers.size();i++){
			builder.append(praiseUsers.get(i).getName());
			// Only items before the last get a separator, so no trailing comma appears.
			if(i<praiseUsers.size()-1){
				builder.append(",");
			}
		}
		return builder.toString();
	}
	
	public void setPraiseUsers(List<BeRemindedOne> praiseUsers) {
		this.praiseUsers = praiseUsers;
	}
	/**
	 * Unlike the other list getters here, this creates and stores an empty list when "photoItem"
	 * was missing, so callers can iterate without a null check.
	 */
	public List<PicFile> getPictures() {
		if(pictures==null){
			pictures = new ArrayList<PicFile>();
		}
		return pictures;
	}
	public void setPictures(List<PicFile> pictures) {
		this.pictures = pictures;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	/**
	 * Returns the "voicePath" value as sent; it is null when the post has no voice key.
	 */
	public String getVoiceUrl() {
		return voiceUrl;
	}
	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
	/**
	 * Kept as the string sent in "voiceLen", without parsing or unit conversion.
	 */
	public String getVoiceTimeLength() {
		return voiceTimeLength;
	}
	public void setVoiceTimeLength(String voiceTimeLength) {
		this.voiceTimeLength = voiceTimeLength;
	}
	/**
	 * May return null when "copyTosItem" was absent; getBeRemindedOnesStr checks for that.
	 */
	public List<BeRemindedOne> getBeRemindOnes() {
		return beRemindOnes;
	}
	public void setBeRemindOnes(List<BeRemindedOne> beRemindOnes) {
		this.beRemindOnes = beRemindOnes;
	}
	
	/**
	 * 获取被@提醒的用户的用户名集合字符串
	 * @return 以"@用户名"拼接的字符串，无被提醒用户时返回null
	 */
	public String getBeRemindedOnesStr(){
		
		if(beRemindOnes==null||beRemindOnes.size()<=0){
			return null;
		}
		// Each name is appended as "@name " with a trailing space, and trim then drops the final
		// space, so names A and B give "@A @B".
		StringBuilder builder=new StringBuilder();
		for(BeRemindedOne one:beRemindOnes){
			builder.append("@").append(one.getName()).append(" ");
		}
		return builder.toString().trim();
	}
	
}
