/*
 * Response bean that adds a list of FFBean entries, under item, to the fields of BaseResponseBean.
 */
package com.zendetro.a.activitys.market;

import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.List;

public class FileAndFollowBean extends BaseResponseBean{

	private List<FFBean> item;

	public List<FFBean> getItem() {
		return item;
	}

	public void setItem(List<FFBean> item) {
		this.item = item;
	}
	
}
