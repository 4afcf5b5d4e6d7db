package com.zendetro.a.beans.realtimeLocation;

import java.io.Serializable;

/**
 * 员工（实时位置、历史轨迹的人员）. Sorted by short pinyin so the list can be split into
 * first-letter sections; count is how often the user looked this employee up (kept locally).
 */
public class Employee implements Serializable, Comparable<Employee> {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String deptId;
    private String deptName;
    private String phoneNumber;
    private String headUrl;
    private String hxId;
    private String fullPinyin;
    private String shortPinyin;
    private int count;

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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Orders by short pinyin; a missing pinyin sorts first. */
    @Override
    public int compareTo(Employee another) {
        String mine = shortPinyin == null ? "" : shortPinyin;
        String theirs = another.shortPinyin == null ? "" : another.shortPinyin;
        return mine.compareTo(theirs);
    }
}
