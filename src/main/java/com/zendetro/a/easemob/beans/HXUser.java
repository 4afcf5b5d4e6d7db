package com.zendetro.a.easemob.beans;

import java.io.Serializable;

/**
 * 环信联系人：企业通讯录中的一位联系人（DBManager 从 TABLE_CORP_CONTACTS 读出），nick 为姓名，
 * username 为环信 id。Serializable，可作为 Intent extra 返回（ChooseHXUserActivity 单选）。
 */
public class HXUser implements Serializable {

    private static final long serialVersionUID = -3482716354021738817L;

    private String id;// 用户id
    private String name;// 姓名
    private String loginName;// 账号
    private String sex;// 性别
    private String phoneNum;// 手机
    private String officeNum;// 办公电话
    private String email;// 邮箱
    private String headUrl;// 头像
    private String hxId;// 环信id
    private String deptId;// 部门id
    private String deptName;// 部门名称
    private String deptNode;// 部门节点
    private String duty;// 职务
    private String fullPinyin;// 姓名全拼
    private String shortPinyin;// 姓名简拼
    private String nick;// 环信昵称
    private String username;// 环信用户名

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public void setLoginName(String loginName) { this.loginName = loginName; }

    public void setSex(String sex) { this.sex = sex; }

    public String getPhoneNum() { return phoneNum; }
    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }

    public void setOfficeNum(String officeNum) { this.officeNum = officeNum; }

    public void setEmail(String email) { this.email = email; }

    public String getHeadUrl() { return headUrl; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }

    public String getHxId() { return hxId; }
    public void setHxId(String hxId) { this.hxId = hxId; }

    public void setDeptId(String deptId) { this.deptId = deptId; }

    public String getDeptName() { return deptName; }
    public void setDeptName(String deptName) { this.deptName = deptName; }

    public void setDeptNode(String deptNode) { this.deptNode = deptNode; }

    public String getDuty() { return duty; }
    public void setDuty(String duty) { this.duty = duty; }

    public void setFullPinyin(String fullPinyin) { this.fullPinyin = fullPinyin; }

    public String getShortPinyin() { return shortPinyin; }
    public void setShortPinyin(String shortPinyin) { this.shortPinyin = shortPinyin; }

    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }

    public void setUsername(String username) { this.username = username; }
}
