package com.zendetro.a.beans.blog;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 博客列表
 */
public class BlogList extends BaseResponseBean {

    private static final long serialVersionUID = -8377620178888086397L;

    @SerializedName(value = "list", alternate = {"item"})
    private List<Blog> list;

    /**
     * 从不返回null：字段为空时创建空列表并保存，调用方可直接遍历或添加。
     */
    public List<Blog> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<Blog> list) {
        this.list = list;
    }
}
