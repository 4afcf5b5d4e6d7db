package com.zendetro.base.date;

/**
 * 为滚轮适配器Interface
 */
public interface WheelAdapter {

    /**
     * 获取最大的长度值
     * 它被用来当图纸中都项目的水平尺寸时
     * -1返回意味着使用包好的圆筒的尺寸
     * @return the maximum length of wheel items
     */
    public int getMaximumLength();

    /**
     * 获取项目
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * 获取项目数量
     * @return the items count
     */
    public int getItemsCount();
}
