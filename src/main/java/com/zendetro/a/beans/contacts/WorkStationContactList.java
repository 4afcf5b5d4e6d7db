package com.zendetro.a.beans.contacts;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户联系人列表（工作台-联系人）
 */
public class WorkStationContactList extends BaseResponseBean {

    private static final long serialVersionUID = -6707549387300270065L;

    @SerializedName(value = "contactBeanList", alternate = {"item"})
    private List<WorkstationContact> contactBeanList;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<WorkstationContact> getContactBeanList() {
        if (contactBeanList == null) {
            contactBeanList = new ArrayList<>();
        }
        return contactBeanList;
    }

    public void setContactBeanList(List<WorkstationContact> contactBeanList) {
        this.contactBeanList = contactBeanList;
    }
}
