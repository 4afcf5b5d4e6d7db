/*
 * Blocks scrolling to the last page by dropping scrollTo calls past the left edge of the
 * second-to-last page, and drops every scroll while no adapter is set.
 */
package com.zendetro.a.activitys.customer_visit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomerAreaViewPager extends ViewPager {
    public CustomerAreaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerAreaViewPager(Context context) {
        super(context);
    }

    @Override
    public void scrollTo(int x, int y) {
        // With a width of 1080 and 3 pages the limit is 1080, so x = 2160 (the third page) is
        // ignored.
        if (getAdapter() == null || x > getWidth()*(getAdapter().getCount()-2)) {
            return;
        }
        super.scrollTo(x, y);
    }

}
