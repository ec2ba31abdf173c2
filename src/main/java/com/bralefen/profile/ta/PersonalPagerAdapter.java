/*
 * Pager adapter for exactly three pages. Each page is taken from the caller's fragment list, and
 * each title comes from string resources. getCount always returns 3, so the list passed to the
 * constructor needs at least three entries or getItem throws.
 */
package com.bralefen.profile.ta;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bralefen.base.BaseFragment;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersonalPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Arrays.asList gives a fixed-size list that still supports set, which updateFirstTitle relies
     * on.
     */
    private List<String> titles = Arrays.asList(StringUtils.getString(R.string.c5n), StringUtils.getString(R.string.c4i), StringUtils.getString(R.string.c4h));

    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    public PersonalPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> frags) {
        super(fm);
        fragments = frags;
    }

    /**
     * Negative counts are ignored. A count of 0 formats the first title with an empty string,
     * while 12 formats it with "12".
     */
    public void updateFirstTitle(int count) {
        if (count >= 0) {
            String s = count == 0 ? "" : String.valueOf(count);
            titles.set(0, StringUtils.getString(R.string.c5o, s));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (!isValidPosition(position)) {
            return "";
        }
        return titles.get(position);
    }

    private static boolean isValidPosition(int position){
        return (position >= 0 && position < 3);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
