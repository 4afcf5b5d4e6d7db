package com.zendetro.a.beans.apply;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选审批人列表
 */
public class ApprovalPersonList extends BaseResponseBean {

    private static final long serialVersionUID = 4688237629883068140L;

    @SerializedName(value = "persons", alternate = {"item"})
    private List<ApprovalPerson> persons;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<ApprovalPerson> getPersons() {
        if (persons == null) {
            persons = new ArrayList<>();
        }
        return persons;
    }

    public void setPersons(List<ApprovalPerson> persons) {
        this.persons = persons;
    }
}
