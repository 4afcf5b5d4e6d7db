package com.zendetro.a.beans.attendance;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤记录列表
 */
public class AttendanceInfoList extends BaseResponseBean {

    private static final long serialVersionUID = -5151867281878771988L;

    @SerializedName(value = "infos", alternate = {"item"})
    private List<BaseAttendanceInfo> infos;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<BaseAttendanceInfo> getInfos() {
        if (infos == null) {
            infos = new ArrayList<>();
        }
        return infos;
    }

    public void setInfos(List<BaseAttendanceInfo> infos) {
        this.infos = infos;
    }
}
