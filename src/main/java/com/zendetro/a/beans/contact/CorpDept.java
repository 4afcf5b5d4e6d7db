package com.zendetro.a.beans.contact;

import java.io.Serializable;
import java.util.List;

/**
 * 企业部门（部门树的一个节点，同时保存在本地数据库）
 */
public class CorpDept implements Serializable {

    private static final long serialVersionUID = 7050612641585478007L;

    private String deptId;// 部门id
    private String deptName;// 部门名称
    private String departName;// 部门名称（可见范围中的部门）
    private String deptNode;// 部门节点
    private String parentId;// 上级部门id
    private int level;// 层级
    private String order;// 排序
    private String updateTime;// 更新时间
    private String useFlag;// 启用标志
    private int expand;// 展开状态，1为展开
    private boolean hasChild;// 是否有下级部门
    private List<CorpDept> childrens;// 下级部门
    private int contactNumber;// 部门人数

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

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getDeptNode() {
        return deptNode;
    }

    public void setDeptNode(String deptNode) {
        this.deptNode = deptNode;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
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

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public List<CorpDept> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<CorpDept> childrens) {
        this.childrens = childrens;
    }

    public int getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(int contactNumber) {
        this.contactNumber = contactNumber;
    }
}
