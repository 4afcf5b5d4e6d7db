/*
 * Wraps the notices Gson reads from the item key; with no setter, the list is filled by parsing or
 * by adding to the returned list, which is created empty when none was parsed.
 */
package com.zendetro.a.beans.notice;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

public class NoticeList extends BaseResponseBean {

    private static final long serialVersionUID = -5525350440423657030L;

    @SerializedName("item")
    private List<Notice> list;

    public List<Notice> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
