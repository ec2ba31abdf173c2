/*
 * Turns a prepared list of BaseFragment pages into a FragmentStatePagerAdapter, taking page count,
 * page content and tab titles straight from that list. The list is kept as passed, not copied, so
 * it must not be null and positions must lie within its size.
 */
package com.bralefen.knightgroup.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bralefen.base.BaseFragment;

import java.util.List;

public class KnightGroupFragmentAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments;

    public KnightGroupFragmentAdapter(List<BaseFragment> data, FragmentManager fm) {
        super(fm);
        fragments = data;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

}
