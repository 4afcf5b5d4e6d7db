/*
 * Reply of the activity detail request: detail items, of which the screen uses only the first, and
 * summaries, which decide between adding and modifying a summary.
 */
package com.zendetro.a.activitys.market;

import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.List;

public class MarketDetailBean extends BaseResponseBean {
    private List<DetailItem> item;
    private List<SummaryItem> summaryItem;


    public List<DetailItem> getItem() {
        return item;
    }

    public void setItem(List<DetailItem> item) {
        this.item = item;
    }

    public List<SummaryItem> getSummaryItem() {
        return summaryItem;
    }

    public void setSummaryItem(List<SummaryItem> summaryItem) {
        this.summaryItem = summaryItem;
    }

}
