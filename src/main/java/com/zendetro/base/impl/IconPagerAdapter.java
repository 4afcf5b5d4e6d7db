package com.zendetro.base.impl;

/**
 * Supplies one icon resource per page; getCount bounds the positions passed to getIconResId.
 */
public interface IconPagerAdapter
{
	/**
	 * 
	 * @param position
	 * @return 指定页面指定的标示符。
	 */
	int getIconResId(int position);

	/**
	 * 
	 * @return 得到（界面的）数量
	 */
	int getCount();
}
