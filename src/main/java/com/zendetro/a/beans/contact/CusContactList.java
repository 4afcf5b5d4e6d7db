package com.zendetro.a.beans.contact;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户联系人列表
 */
public class CusContactList extends BaseResponseBean {

    private static final long serialVersionUID = 8926336365870999291L;

    @SerializedName(value = "contacts", alternate = {"item"})
    private List<CusContact> contacts;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<CusContact> getContacts() {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    public void setContacts(List<CusContact> contacts) {
        this.contacts = contacts;
    }
}
