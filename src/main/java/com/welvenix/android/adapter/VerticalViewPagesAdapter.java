/*
 * Supplies PlaceholderFragment pages to a pager. There are always three pages, and each is built
 * with its 1-based page number and the same string array given to the constructor.
 */
package com.welvenix.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvenix.android.views.PlaceholderFragment;

import java.util.Locale;

public class VerticalViewPagesAdapter extends FragmentPagerAdapter {
	/**
	 * This default is always replaced by the constructor argument, even when that argument is
	 * null.
	 */
	private String[] dataArray = { "累计销售总克数", "累计销售总金额" };

	public VerticalViewPagesAdapter(FragmentManager fm, String[] dataArrays) {
		super(fm);
		dataArray = dataArrays;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 becomes page number 1. FragmentPagerAdapter keeps created fragments, so this
		// runs only the first time a page is needed.
		return PlaceholderFragment.newInstance(position + 1, dataArray);
	}

	@Override
	public int getCount() {
		// The count stays three whatever the length of dataArray.
		return 3;
	}

	/**
	 * Positions 0 to 2 get fixed titles, and any other position returns null.
	 */
	public CharSequence getPageTitle(int position) {
		Locale l = Locale.getDefault();
		switch (position) {
		case 0:
			return "PAGE 1";
		case 1:
			return "PAGE 2";
		case 2:
			return "PAGE 3";
		}
		return null;
	}
}
