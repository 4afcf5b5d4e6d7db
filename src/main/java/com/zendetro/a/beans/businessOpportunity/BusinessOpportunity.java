package com.zendetro.a.beans.businessOpportunity;

import com.zendetro.a.beans.common.PicFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商机
 */
public class BusinessOpportunity implements Serializable {

    private static final long serialVersionUID = -3560859763517550127L;

    private String id;// 商机id
    private String reportTime;// 上报时间
    private String amount;// 金额
    private String cusName;// 客户名称
    private String contactor;// 联系人
    private String duty;// 职务
    private String phone;// 电话
    private String email;// 邮箱
    private String description;// 描述
    private List<PicFile> pictures;// 图片
    private List<BusinessFollowUpInfo> followUpInfos;// 跟进记录

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getContactor() {
        return contactor;
    }

    public void setContactor(String contactor) {
        this.contactor = contactor;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<PicFile> getPictures() {
        return pictures;
    }

    public void setPictures(List<PicFile> pictures) {
        this.pictures = pictures;
    }

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<BusinessFollowUpInfo> getFollowUpInfos() {
        if (followUpInfos == null) {
            followUpInfos = new ArrayList<>();
        }
        return followUpInfos;
    }

    public void setFollowUpInfos(List<BusinessFollowUpInfo> followUpInfos) {
        this.followUpInfos = followUpInfos;
    }
}
