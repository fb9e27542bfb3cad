/*
 * A tab container holding two child pages, CoinNewsFragment and HotCommunityFragment, in a
 * ViewPager kept in step with a CommonTabLayout. All setup waits until onFirstUserVisible.
 * Selecting a tab moves the pager, and selecting a page moves the tab indicator. newPresenter
 * returns null, so createPresenter returns null too.
 */
package com.syvalio.community.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.syvalio.community.R;
import com.selrivex.devkit.ui.BaseView;
import com.syvalio.community.presenter.MemberPresenter;
import com.syvalio.community.ui.base.ViewPagerAdapter;
import com.syvalio.community.ui.model.TabEntity;
import com.selrivex.devkit.ui.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends BaseMainFragment
        implements ViewPager.OnPageChangeListener, OnTabSelectListener, BaseView {

    @BindView(R.id.tab_layout)
    CommonTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Filled in onFirstUserVisible in the same order as the pages, index 0 first and index 1
     * second.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public static DiscoveryFragment newInstance(Bundle bundle) {
        DiscoveryFragment fragment = new DiscoveryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public MemberPresenter newPresenter() {
        return null;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The zeros are passed as the selected and unselected icon arguments, so the tabs show
        // text only.
        tabEntities.add(new TabEntity(getString(R.string.tab_Headline), 0, 0));
        tabEntities.add(new TabEntity(getString(R.string.tab_hot), 0, 0));
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setOnTabSelectListener(this);
        List<Fragment> list = new ArrayList<>();
        list.add(0, CoinNewsFragment.newInstance((Bundle) null));
        list.add(1, HotCommunityFragment.newInstance((Bundle) null));
        // The child fragment manager ties both pages to this fragment's lifecycle.
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), list));
        // The limit equals the page count of 2, so both pages stay alive when off screen.
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setTabData(tabEntities);
    }

    @Override
    public void onTabSelect(int position) {
        // Each listener only moves the other widget, so a tab tap and a swipe end in the same
        // state.
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mTabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public int getTitleResId() {
        return R.string.tab_discovery;
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery;
    }
}
