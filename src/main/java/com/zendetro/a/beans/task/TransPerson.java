package com.zendetro.a.beans.task;

import java.io.Serializable;

/**
 * 可转派/交办的人员. Sorted by short pinyin so the chooser can show first-letter sections.
 */
public class TransPerson implements Serializable, Comparable<TransPerson> {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String photoUrl;
    private String deptName;
    private String duty;
    private String shortPinyin;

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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getShortPinyin() {
        return shortPinyin;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }

    /** Orders by short pinyin; a missing pinyin sorts first. */
    @Override
    public int compareTo(TransPerson another) {
        String mine = shortPinyin == null ? "" : shortPinyin;
        String theirs = another.shortPinyin == null ? "" : another.shortPinyin;
        return mine.compareTo(theirs);
    }
}
