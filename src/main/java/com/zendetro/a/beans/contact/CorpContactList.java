package com.zendetro.a.beans.contact;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业联系人列表（login_addressBook.do的应答与部门一同返回）
 */
public class CorpContactList extends BaseResponseBean {

    private static final long serialVersionUID = -6809753598552870182L;

    @SerializedName(value = "contacts", alternate = {"item"})
    private List<CorpContact> contacts;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<CorpContact> getContacts() {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    public void setContacts(List<CorpContact> contacts) {
        this.contacts = contacts;
    }
}
