/*
 * A HorizontalScrollView that reports each scroll-position change to one optional listener,
 * passing itself and the new horizontal and vertical offsets. The previous offsets that the
 * framework supplies are not forwarded.
 */
package com.zendetro.a.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动的[水平]滚动控件
 */

public class CustomHorizontalScrollView extends HorizontalScrollView {

    /**
     * Only one listener is held. Setting another replaces it, and setting null stops the
     * callbacks.
     */
    private onScrollChangeListener onScrollChangeListener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface onScrollChangeListener {
        void onScrollChanged(HorizontalScrollView scrollView, int x, int y);
    }

    public void setOnScrollChangeListener(onScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Only delegates, so scrolling behaves exactly as in HorizontalScrollView.
        super.scrollTo(x, y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the superclass update, so the listener sees the scroll state already applied.
        if (this.onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChanged(this, l, t);
        }
    }
}
