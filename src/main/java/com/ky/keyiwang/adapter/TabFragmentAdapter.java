package com.ky.keyiwang.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class TabFragmentAdapter extends android.support.v4.app.k {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public TabFragmentAdapter(android.support.v4.app.h fm, ArrayList<Fragment> fragments) {
		super(fm);
        // Copies the given list, so later changes to the caller's list do not change the pages.
        // Null gives zero pages.
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
	}

	@Override
	public Fragment a(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
