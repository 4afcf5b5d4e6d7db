/*
 * Holds the logged-in user's profile, login credentials, permitted functions and company settings.
 * Gson maps the annotated fields from keys such as "phoneNo" and "hxId"; the unannotated ones use
 * their own names as keys. The three function lists and corpConfigInfo are created empty on first
 * get and kept, so callers can add to them, while selfFunctionList is returned as stored and may
 * be null. Because it is Serializable, it carries corpConfigInfo and selfFunctionList along, and
 * both of those are Serializable too.
 */
package com.zendetro.a.beans.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 *
 */

public class UserInfo implements Serializable {
    private static final long serialVersionUID = -6789133633910296128L;
    @SerializedName("userId")
    private String userId;// 用户id
    @SerializedName("userName")
    private String userName;// 用户名代表中文名
    @SerializedName("phoneNo")
    private String userPhone; // userPhone包括登录手机号码和固定电话号码
    @SerializedName("photoUrl")
    private String userHeadUrl; //用户基本头像的链接
    @SerializedName("hxId")
    private String userHxId; //环信id
    @SerializedName("hxPwd")
    private String userHxPassword; //环信密码
    @SerializedName("email")
    private String email;//用户邮箱
    @SerializedName("deptName")
    private String deptName;//用户所在部门
    /**
     * Unannotated, so these two map to the keys "loginName" and "loginPassword". Both are plain
     * non-transient strings and so are written out with the rest of the object by Java
     * serialization.
     */
    private String loginName; //登录账号,登陆接口邮箱字段⼊入
    private String loginPassword; //登录密码
    @SerializedName("deptNode")
    private String deptNode;//"部门节点"
    /**
     * The JSON key is "nickNamess", not "nickName", so a response using the plain spelling leaves
     * this field null.
     */
    @SerializedName("nickNamess")
    private String nickName;//"昵称"
    // 字段2-----------对应登录的authrizen返回的字段
    private List<String> functionList;//功能集合 不同租户差异字段 返回的数组
    /**
     * functionList, functionNameList and functionIdList are three separate lists, and nothing here
     * keeps their sizes or order in step, so pairing them by index relies on the response sending
     * them aligned.
     */
    private List<String> functionNameList;//功能对应的name
    private List<String> functionIdList;//功能id
    private CorpConfigInfo corpConfigInfo;// 公司的相关配置信息 ， 登录的时候做为一个新的实体类集合
    private SelfFunctionList selfFunctionList; //客户端左上⻆角的快捷方式 ⼊入⼝口录⼊入来源：在线接⼝口，离线本地登陆接⼝口

    public UserInfo() {

    }

    /**
     * A null config is replaced by a new CorpConfigInfo whose getters then return the defaults,
     * for example 500 from getMaxPhotoSize.
     */
    public CorpConfigInfo getCorpConfigInfo() {
        if (corpConfigInfo == null) {
            corpConfigInfo = new CorpConfigInfo();
        }
        return corpConfigInfo;
    }

    public void setCorpConfigInfo(CorpConfigInfo corpConfigInfo) {
        this.corpConfigInfo = corpConfigInfo;
    }

    /**
     * Follows the same create-and-keep pattern as the config: the returned list is the stored one,
     * so adding to it changes this object.
     */
    public List<String> getFunctionList() {
        if (functionList == null) {
            functionList = new ArrayList<>();
        }
        return functionList;
    }

    public void setFunctionList(List<String> functionList) {
        this.functionList = functionList;
    }

    public List<String> getFunctionNameList() {
        if (functionNameList == null) {
            functionNameList = new ArrayList<>();
        }
        return functionNameList;
    }

    public void setFunctionNameList(List<String> functionNameList) {
        this.functionNameList = functionNameList;
    }

    public List<String> getFunctionIdList() {
        if (functionIdList == null) {
            functionIdList = new ArrayList<>();
        }
        return functionIdList;
    }

    public void setFunctionIdList(List<String> functionIdList) {
        this.functionIdList = functionIdList;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserHxId() {
        return userHxId;
    }

    public void setUserHxId(String userHxId) {
        this.userHxId = userHxId;
    }

    public String getUserHxPassword() {
        return userHxPassword;
    }

    public void setUserHxPassword(String userHxPassword) {
        this.userHxPassword = userHxPassword;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDeptNode() {
        return deptNode;
    }

    public void setDeptNode(String deptNode) {
        this.deptNode = deptNode;
    }

    /**
     * Unlike the lists above, this getter has no lazy default; check for null before calling
     * getSelfTels.
     */
    public SelfFunctionList getSelfFunctionList() {
        return selfFunctionList;
    }

    public void setSelfFunctionList(SelfFunctionList selfFunctionList) {
        this.selfFunctionList = selfFunctionList;
    }
}
