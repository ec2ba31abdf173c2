/*
 * Feeds the pager two pages with fixed tab titles. getCount always returns TAB_TOTAL rather than
 * the list size, so the list passed in must hold at least two fragments, in the same order as
 * titles.
 */
package com.bralefen.songhigh;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bralefen.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SongHighPagerAdapter extends FragmentStatePagerAdapter {

	private List<String> titles = Arrays.asList("实时热榜","精选神曲");
	protected static final int TAB_TOTAL = 2; // 一共几个tab
	private ArrayList<BaseFragment> fragments =new ArrayList();



	public SongHighPagerAdapter(FragmentManager fm,ArrayList<BaseFragment> list) {
		super(fm);
		fragments = list;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position outside 0..1 gets an empty title instead of an index exception.
		if (!isValidPosition(position)) {
			return "";
		}
		return titles.get(position);
	}

	private static boolean isValidPosition(int position) {
		return position >= 0 && position < TAB_TOTAL;
	}

	@Override
	public int getCount() {
		return TAB_TOTAL;
	}
}
