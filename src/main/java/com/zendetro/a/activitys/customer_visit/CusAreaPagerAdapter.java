/*
 * Supplies a ViewPager with pages from a prebuilt list of views, returning each view itself as its
 * page key and making every page half the pager's width.
 */
package com.zendetro.a.activitys.customer_visit;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CusAreaPagerAdapter extends PagerAdapter {

    private List<View> viewList;

    public CusAreaPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        if (viewList != null) {
            return viewList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A View can have only one parent, and addView throws if it still has one, so a view left
        // attached from an earlier pass is detached first.
        if (viewList.get(position).getParent() != null) {
            ((ViewGroup) viewList.get(position).getParent()).removeView(viewList.get(position));   //防止重复添加view
        }
        container.addView(viewList.get(position), 0);
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes half the pager width, so two pages show side by side.
        return 0.5f;
    }
}
