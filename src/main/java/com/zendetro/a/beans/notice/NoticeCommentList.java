package com.zendetro.a.beans.notice;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告评论列表
 */
public class NoticeCommentList extends BaseResponseBean {

    private static final long serialVersionUID = -6660543255138353892L;

    @SerializedName(value = "list", alternate = {"item"})
    private List<NoticeComment> list;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<NoticeComment> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<NoticeComment> list) {
        this.list = list;
    }
}
