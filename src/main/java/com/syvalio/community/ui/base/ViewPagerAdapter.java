/*
 * Pager adapter that serves pages from a fixed list of fragments. The page count is the list size
 * and each position maps to the same list index.
 */
package com.syvalio.community.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的碎片页面结构
 */

public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list is stored by reference and not copied, so later changes to the caller's list show
     * up in the count and items. A null list makes getCount throw NullPointerException.
     */
    private List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager supportFragmentManager, List<Fragment> fragments) {
        super(supportFragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
