package com.dalnetix.assistance.core.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalnetix.assistance.core.base.AXAPaymentFragment;

public class PaymentFragmentAdapter extends FragmentPagerAdapter {

	public PaymentFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * The page position is passed straight to AXAPaymentFragment.newInstance().
	 */
	@Override
	public Fragment getItem(int position) {
		return AXAPaymentFragment.newInstance(position);
	}

	/**
	 * With a count of 0 the pager has no pages to request.
	 */
	@Override
	public int getCount() {
		return 0;
	}

}
