/*
 * Carries one praise or comment entry on a blog as Gson parses it. Praise fields use the
 * agree-prefixed keys, comment text and pictures come from "content" and "photoItem", and the rest
 * map to keys named like the fields. Every member is a plain getter or setter with no checks, so
 * any key missing from the response leaves its field null.
 */
package com.zendetro.a.beans.blog;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;
import com.zendetro.a.beans.common.PicFile;

import java.util.List;

public class BlogPraise extends BaseResponseBean {

    /**
     * Unannotated, so Gson reads keys spelled exactly "logId", "logUserName", "userName",
     * "insertDate" and "headImage"; renaming any of these fields changes the key it is read from.
     */
    private String logId, logUserName, userName, insertDate, headImage;
    /**
     * Also unannotated, so it is read from a "replyDate" key.
     */
    private String replyDate;//评论或赞的时间

    @SerializedName("agreeCommentor") //赞的人
    private String agreeCommentor;
    @SerializedName("agreeHeadImage")
    private String agreeHeadImage; //赞的人头像
    /**
     * The JSON key is "userId" while the Java name is agreeId, so code that wants that id must
     * call getAgreeId.
     */
    @SerializedName("userId")
    private String agreeId; //赞的人的id
    @SerializedName("agreeInsertDate")
    private String agreeInsertDate; //赞时间

    @SerializedName("content")
    private String content;//评论的内容

    /**
     * May be null when no pictures are sent; getPhotoItem returns it unchanged.
     */
    @SerializedName("photoItem")
    private List<PicFile> photoItem;

    public BlogPraise() {
    }

    public String getAgreeCommentor() {
        return agreeCommentor;
    }

    public void setAgreeCommentor(String agreeCommentor) {
        this.agreeCommentor = agreeCommentor;
    }

    public String getAgreeHeadImage() {
        return agreeHeadImage;
    }

    public void setAgreeHeadImage(String agreeHeadImage) {
        this.agreeHeadImage = agreeHeadImage;
    }

    public String getAgreeInsertDate() {
        return agreeInsertDate;
    }

    public void setAgreeInsertDate(String agreeInsertDate) {
        this.agreeInsertDate = agreeInsertDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<PicFile> getPhotoItem() {
        return photoItem;
    }

    public void setPhotoItem(List<PicFile> photoItem) {
        this.photoItem = photoItem;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getLogUserName() {
        return logUserName;
    }

    public void setLogUserName(String logUserName) {
        this.logUserName = logUserName;
    }

    public String getAgreeId() {
        return agreeId;
    }

    public void setAgreeId(String agreeId) {
        this.agreeId = agreeId;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }
}
