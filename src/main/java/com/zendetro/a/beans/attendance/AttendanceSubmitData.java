package com.zendetro.a.beans.attendance;

import com.zendetro.a.beans.common.WQLocation;

import java.util.LinkedHashMap;

/**
 * 考勤打卡提交的数据（attendanceDetail_save.do、attendanceDetail_getStatus.do）。
 * <p>
 * 它本身就是请求数据的Map，可直接交给Parameter.setData；每个setter写入一个请求字段，
 * 字段名即JSON中的key。位置对象与其他提交接口一样放在"ictLocation"下。
 */
public class AttendanceSubmitData extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = -3460251880913784512L;

    public void setLoginName(String loginName) {
        put("loginName", loginName);// 登录账号
    }

    public void setLatitude(String latitude) {
        put("latitude", latitude);// 打卡位置纬度
    }

    public void setLongitude(String longitude) {
        put("longitude", longitude);// 打卡位置经度
    }

    public void setAddress(String address) {
        put("address", address);// 打卡位置地址
    }

    public void setLocation(WQLocation location) {
        put("ictLocation", location);// 完整的定位信息
    }

    public void setFileRandomNo(String fileRandomNo) {
        put("fileRandomNo", fileRandomNo);// 照片批次号，没有照片时为""
    }

    public void setRealTime(String realTime) {
        put("realTime", realTime);// 实际打卡时间
    }

    public void setRemark(String remark) {
        put("remark", remark);// 备注，没有时为""
    }

    public void setType(String type) {
        put("type", type);// 打卡类型：上班/下班
    }

    public void setSheet(String sheet) {
        put("sheet", sheet);// 第几个班次（1-3）
    }

    public void setRequiredTime(String requiredTime) {
        put("requiredTime", requiredTime);// 应打卡时间
    }

    public void setRequiredLatitude(String requiredLatitude) {
        put("requiredLatitude", requiredLatitude);// 考勤点纬度
    }

    public void setRequiredLongitude(String requiredLongitude) {
        put("requiredLongitude", requiredLongitude);// 考勤点经度
    }

    public void setRange(String range) {
        put("range", range);// 允许的打卡范围
    }
}
