/*
 * Response bean that adds a list of banner items to the fields inherited from BaseResponseBean;
 * toString prints only that list.
 */
package com.zendetro.a.beans.workstation;

import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;

/**
 * 轮播图片响应实体类
 */
public class BannerBean extends BaseResponseBean {

	private static final long serialVersionUID = 8605005050776522397L;

	/**
	 * Stays null until setItem is called, so readers of getItem must allow for null as well as an
	 * empty list.
	 */
	private ArrayList<BannerItemBean> item;

	public ArrayList<BannerItemBean> getItem() {
		return item;
	}

	public void setItem(ArrayList<BannerItemBean> item) {
		this.item = item;
	}

	@Override
	public String toString() {
		return "BannerBean{" +
				"item=" + item +
				'}';
	}
}
