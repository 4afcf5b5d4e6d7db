/*
 * GridView whose height comes from its content rather than from the parent's height limit; the
 * constructors only pass through to GridView.
 */
package com.zendetro.a.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DisableScrollGridView extends GridView {

    public DisableScrollGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DisableScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisableScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableScrollGridView(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with an unbounded height so every row is laid out and the grid itself never scrolls
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two bits hold
        // the mode. AT_MOST lets GridView size itself to the total height of its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
