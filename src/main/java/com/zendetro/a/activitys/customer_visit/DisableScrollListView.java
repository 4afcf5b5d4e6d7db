/*
 * Makes a ListView report the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling on its own.
 */
package com.zendetro.a.activitys.customer_visit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DisableScrollListView extends ListView {
    public DisableScrollListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DisableScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisableScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableScrollListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so shifting right by 2 gives the largest
        // size that fits. AT_MOST with that size lets the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
