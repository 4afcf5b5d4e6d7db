package com.zendetro.a.beans.contacts;

import android.text.TextUtils;

import com.zendetro.a.utils.PinyinUtil;

import java.io.Serializable;

/**
 * 客户联系人；按简拼排序
 */
public class WorkstationContact implements Serializable, Comparable<WorkstationContact> {

    private static final long serialVersionUID = 2696222268097608988L;

    private String id;// 联系人id
    private String name;// 姓名
    private String customerId;// 所属客户id
    private String customerName;// 所属客户
    private String dept;// 部门
    private String job;// 职务
    private String phoneNum;// 手机
    private String telephone;// 固定电话
    private String email;// 邮箱
    private String qqNum;// QQ
    private String weixin;// 微信
    private String insertUser;// 创建人
    private String insertDateString;// 创建时间
    private String shortPinyin;// 姓名简拼（大写）
    private String fullPinyin;// 姓名全拼（大写）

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

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQqNum() {
        return qqNum;
    }

    public void setQqNum(String qqNum) {
        this.qqNum = qqNum;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getInsertUser() {
        return insertUser;
    }

    public void setInsertUser(String insertUser) {
        this.insertUser = insertUser;
    }

    public String getInsertDateString() {
        return insertDateString;
    }

    public void setInsertDateString(String insertDateString) {
        this.insertDateString = insertDateString;
    }

    /**
     * 服务器没有给出时由姓名生成，不会为空（姓名为空时为"#"）。
     */
    public String getShortPinyin() {
        if (TextUtils.isEmpty(shortPinyin)) {
            shortPinyin = PinyinUtil.getInstance().getShortPinyin(name);
        }
        return shortPinyin;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }

    /**
     * 服务器没有给出时由姓名生成，不会为空（姓名为空时为"#"）。
     */
    public String getFullPinyin() {
        if (TextUtils.isEmpty(fullPinyin)) {
            fullPinyin = PinyinUtil.getInstance().getFullPinyin(name);
        }
        return fullPinyin;
    }

    public void setFullPinyin(String fullPinyin) {
        this.fullPinyin = fullPinyin;
    }

    /**
     * 按简拼排序，列表按首字母分组时需要先排序。
     */
    @Override
    public int compareTo(WorkstationContact another) {
        return getShortPinyin().compareTo(another.getShortPinyin());
    }
}
