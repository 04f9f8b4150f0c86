/*
 * Hosts a tabbed pager screen. onCreate inflates the payment layout, puts a PaymentFragmentAdapter
 * built on the support fragment manager into the ViewPager, then binds a TabPageIndicator to that
 * pager. Page events reach B2CPageChangeListener through the indicator, and it only logs them when
 * Utils.DEBUG is on.
 */
package com.dalnetix.assistance.core.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.adapter.PaymentFragmentAdapter;
import com.dalnetix.assistance.core.util.Utils;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

public class AXATabsIndicatorActivity extends SherlockFragmentActivity{

	private static final String TAG = "AXATabsIndicatorActivity";
	/**
	 * Six entries, so mCount starts at 6.
	 */
	protected static final Integer[] CONTENT = new Integer[] { 0, 1, 2, 3, 4, 5 };
	protected static String[] CONTENT_STRING; 
	
	ViewPager mPager;
	PaymentFragmentAdapter mAdapter;
	PageIndicator mIndicator;
	private int mCount = CONTENT.length;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_payment);
		
		// The field is static, so every new instance replaces this array for the whole class.
		CONTENT_STRING = new String[]{ "TEST 0","TEST 1","TEST 2","TEST 3","TEST 4","TEST 5" };
		
		mAdapter = new PaymentFragmentAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// The listener is set on the indicator rather than the pager because setViewPager makes
		// the indicator the pager's listener, and the indicator passes the events on.
		mIndicator.setOnPageChangeListener(new B2CPageChangeListener());
	}
	
	class B2CPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int position) {
			if (Utils.DEBUG) {
				Log.d(TAG, "onPageSelected = "+position);
			}
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (Utils.DEBUG) {
				Log.d(TAG, "onPageScrolled = "+position);
			}
		}
		public void onPageScrollStateChanged(int state) {
			if (Utils.DEBUG) {
				Log.d(TAG, "onPageScrollStateChanged = "+state);
			}
		}
	}
	
}
