package com.zendetro.a.beans.workblog;

import java.io.Serializable;

/**
 * 工作日志公开范围可选的部门; equal when the dept ids are equal, so a chosen list built from an
 * earlier reply still matches the rows of a new one.
 */
public class OpenRangeDept implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deptId;
    private String deptName;
    private int level;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OpenRangeDept)) {
            return false;
        }
        OpenRangeDept other = (OpenRangeDept) o;
        return deptId == null ? other.deptId == null : deptId.equals(other.deptId);
    }

    @Override
    public int hashCode() {
        return deptId == null ? 0 : deptId.hashCode();
    }
}
