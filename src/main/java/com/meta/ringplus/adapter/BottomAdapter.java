/*
 * Serves a fixed list of fragments to a FragmentPagerAdapter pager, with one page per list entry
 * in list order.
 */
package com.meta.ringplus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BottomAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Protected, so only this package or subclasses can build it, and the list is stored by
     * reference, so it sets page order and count.
     */
    protected BottomAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

}
