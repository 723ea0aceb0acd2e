/*
 * Serves pager pages from a fragment list, with titles from an optional parallel list.
 */
package com.dranemex.ZLCertAuthMC.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    protected ViewPagerAdapter() {
        super(null);
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list, so a non-null titles list needs at least that
        // many entries.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Without a titles list, every page gets an empty title.
        if (titles == null){
            return "";
        }
        return titles.get(position);
    }
}
