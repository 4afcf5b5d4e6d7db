/*
 * Response bean that extends BaseResponseBean and adds the list of Border records under item.
 */
package com.zendetro.a.activitys.border;

import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.List;

public class BorderList extends BaseResponseBean {
    private List<Border> item;

    public List<Border> getItem() {
        return item;
    }

    public void setItem(List<Border> item) {
        this.item = item;
    }
}
