/*
 * Feeds a list of fragments to a FragmentStatePagerAdapter with one page per entry, and keeps
 * pages alive by making destroyItem do nothing.
 */
package com.meta.ringplus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class MetaFragmentPagerAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragments = null;

    public MetaFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Because the superclass method is not called, a page leaving the pager's range is neither
     * removed from the FragmentManager nor has its state saved.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁页面，保留已创建的 Fragment
    }

}
