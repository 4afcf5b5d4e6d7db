package com.zendetro.a.beans.contact;

import java.io.Serializable;

/**
 * 企业通讯录中的联系人（同时保存在本地数据库）
 */
public class CorpContact implements Serializable {

    private static final long serialVersionUID = 7273535914446625254L;

    private String id;// 用户id
    private String name;// 姓名
    private String loginName;// 账号
    private String sex;// 性别
    private String userType;// 用户类型
    private String phoneNum;// 手机
    private String officeNum;// 办公电话
    private String email;// 邮箱
    private String headUrl;// 头像
    private String hxId;// 环信id
    private String deptId;// 部门id
    private String deptName;// 部门名称
    private String deptNode;// 部门节点
    private String duty;// 职务
    private String supervisor;// 直属领导id
    private String supervisorName;// 直属领导
    private String deptManagers;// 部门负责人
    private String isShowBook;// 是否在通讯录中显示电话，"0"不显示
    private String fullPinyin;// 姓名全拼
    private String shortPinyin;// 姓名简拼
    private String updateTime;// 更新时间
    private String useFlag;// 启用标志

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

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getOfficeNum() {
        return officeNum;
    }

    public void setOfficeNum(String officeNum) {
        this.officeNum = officeNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getHxId() {
        return hxId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptNode() {
        return deptNode;
    }

    public void setDeptNode(String deptNode) {
        this.deptNode = deptNode;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }

    public String getDeptManagers() {
        return deptManagers;
    }

    public void setDeptManagers(String deptManagers) {
        this.deptManagers = deptManagers;
    }

    public String getIsShowBook() {
        return isShowBook;
    }

    public void setIsShowBook(String isShowBook) {
        this.isShowBook = isShowBook;
    }

    public String getFullPinyin() {
        return fullPinyin;
    }

    public void setFullPinyin(String fullPinyin) {
        this.fullPinyin = fullPinyin;
    }

    public String getShortPinyin() {
        return shortPinyin;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUseFlag() {
        return useFlag;
    }

    public void setUseFlag(String useFlag) {
        this.useFlag = useFlag;
    }
}
