/*
 * Holds departments parsed by Gson from the depts key and always hands back a non-null list.
 */
package com.zendetro.a.beans.contact;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class CorpDeptList extends BaseResponseBean {
    private static final long serialVersionUID = 4953521797850281756L;
    @SerializedName("depts")
    private List<CorpDept> depts;

    /**
     * Stores an empty list when the field is null, so repeated calls return the same instance and
     * additions to it persist.
     */
    public List<CorpDept> getDepts() {
        if (this.depts == null) {
            this.depts = new ArrayList<>();
        }
        return this.depts;
    }

    public void setDepts(List<CorpDept> depts) {
        this.depts = depts;
    }
}
