package com.zendetro.a.beans.blog;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 与我相关的新消息列表
 */
public class BlogNewAboutMeList extends BaseResponseBean {

    private static final long serialVersionUID = 7542170059218654035L;

    @SerializedName(value = "list", alternate = {"item"})
    private List<BlogComment> list;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<BlogComment> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<BlogComment> list) {
        this.list = list;
    }
}
