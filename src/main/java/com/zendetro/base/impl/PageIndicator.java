/*
 * Declares an indicator tied to a ViewPager; because it extends the pager's page-change listener,
 * it can receive page events and accept another listener.
 */
package com.zendetro.base.impl;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener
{
	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	void notifyDataSetChanged();
	/**
	 * 设置显示与隐藏
	 * @param visibility 
	 * */
	void setvisibility(int visibility);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	
}
