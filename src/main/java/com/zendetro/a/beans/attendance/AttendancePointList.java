/*
 * Wraps the attendance points read from the item key. It implements Serializable directly rather
 * than extending BaseResponseBean.
 */
package com.zendetro.a.beans.attendance;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttendancePointList implements Serializable {

    private static final long serialVersionUID = 3089031439466720223L;
    @SerializedName("item")
    private List<AttendancePoint> pointList;

    public List<AttendancePoint> getPointList() {
        // A null list is replaced with a stored empty ArrayList, so the result is never null and
        // changes made to it stay in the bean.
        if (pointList == null) {
            pointList = new ArrayList<AttendancePoint>();
        }
        return pointList;
    }

    public void setPointList(List<AttendancePoint> pointList) {
        this.pointList = pointList;
    }

}
