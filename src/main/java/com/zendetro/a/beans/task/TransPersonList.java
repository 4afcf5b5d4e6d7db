package com.zendetro.a.beans.task;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 可转派/交办人员列表
 */
public class TransPersonList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("item")
    private List<TransPerson> persons;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<TransPerson> getPersons() {
        if (persons == null) {
            persons = new ArrayList<TransPerson>();
        }
        return persons;
    }

    public void setPersons(List<TransPerson> persons) {
        this.persons = persons;
    }
}
