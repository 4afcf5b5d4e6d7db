/*
 * Response wrapper that adds a list of VisitRecordBean entries, under the JSON key item, to the
 * BaseResponseBean fields.
 */
package com.zendetro.a.activitys.customer_visit;

import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.List;

public class VisitRecordData extends BaseResponseBean {
    private static final long serialVersionUID = -5997370072336357766L;
    private List<VisitRecordBean> item;

    public List<VisitRecordBean> getItem() {
        return item;
    }

    public void setItem(List<VisitRecordBean> item) {
        this.item = item;
    }
}
