package com.zendetro.a.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tabbed list screen, one fragment per tab; the fragments are made by the caller, so
 * getItem(i) hands back that very instance (callers cast it to set filters and reload).
 */
public class ShopListFragmentsAdatper extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ShopListFragmentsAdatper(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
