package com.zendetro.a.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 嵌在可滚动父布局中的 ViewPager：高度跟随当前页的内容（wrap_content），
 * 切换页面后调用 resetHeight(position) 重新定高；横向拖动时不让父布局拦截。
 */
public class ChildViewPager extends ViewPager {

    private static Field sPositionField;
    private float downX, downY;

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 按第 position 页的内容高度重新布局 */
    public void resetHeight(int position) {
        if (position != getCurrentItem()) {
            setCurrentItem(position, false);
        }
        requestLayout();
    }

    /** 页面的位置存于 ViewPager.LayoutParams 的包内字段 position；取不到时返回 -1 */
    private static int positionOf(View child) {
        try {
            if (sPositionField == null) {
                sPositionField = ViewPager.LayoutParams.class.getDeclaredField("position");
                sPositionField.setAccessible(true);
            }
            return sPositionField.getInt(child.getLayoutParams());
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int currentHeight = -1;
            int maxHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                if (positionOf(child) == getCurrentItem()) {
                    currentHeight = child.getMeasuredHeight();
                }
            }
            int height = currentHeight >= 0 ? currentHeight : maxHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 纵向滑动交给父布局
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
