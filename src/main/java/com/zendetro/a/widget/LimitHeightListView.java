package com.zendetro.a.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度不超过 maxHeight 的 ListView（内容少时按内容高度）
 */
public class LimitHeightListView extends ListView {

    private int maxHeight = -1;

    public LimitHeightListView(Context context) {
        super(context);
    }

    public LimitHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 最大高度（px），<0 不限制 */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight >= 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int limit = mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
