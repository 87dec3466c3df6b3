/*
 * Hosts four visitor tabs in a ViewPager and keeps a bottom bar of four layouts in step with it.
 * The selected tab's layout is shown by disabling it: setButton disables the new one and
 * re-enables the previous one. Tapping a tab jumps the pager, and swiping the pager updates the
 * bar. A receiver registered in onCreate and removed in onDestroy closes the activity when an
 * "offvisitor" broadcast arrives.
 */
package com.garmenia.luoduoduo.ui.visitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.and.base.BaseFragmentActivity;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.MainViewPagerAdapter;
import com.garmenia.luoduoduo.ui.FragmentSetting;
import com.garmenia.luoduoduo.ui.plaza.ActivityFragment;

import java.util.ArrayList;
import java.util.List;

public class VisitorMainActivity extends BaseFragmentActivity {

	/**
	 * These indexes must match the order in which initData adds fragments.
	 */
	private static final int PAGE_MERCHANTS = 0;
	private static final int PAGE_DISCOVER = 1;
	private static final int PAGE_MSG = 2;
	private static final int PAGE_MINE = 3;
	private ViewPager viewPager;
	private View currentButton;
	private RelativeLayout merchantsLayout;
	private RelativeLayout discoverLayout;
	private RelativeLayout msgLayout;
	private RelativeLayout mineLayout;
	private MainViewPagerAdapter viewPagerAdapter;

	MyReceiver receiver;

	List<Fragment> fragments;


	/**
	 * Keeps the bottom bar in step when the user swipes instead of tapping.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case PAGE_MERCHANTS:
				setButton(merchantsLayout);
				break;
			case PAGE_DISCOVER:

				setButton(discoverLayout);
				break;
			case PAGE_MSG:
				setButton(msgLayout);
				break;
			case PAGE_MINE:
				setButton(mineLayout);
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	long exit = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitor);
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("offvisitor");
		// Registered before the views are built and paired with the unregisterReceiver call in
		// onDestroy.
		registerReceiver(receiver, filter);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		merchantsLayout = (RelativeLayout) findViewById(R.id.bottom_layout_merchants);
		discoverLayout = (RelativeLayout) findViewById(R.id.bottom_layout_discover);
		msgLayout = (RelativeLayout) findViewById(R.id.bottom_layout_msg);
		mineLayout = (RelativeLayout) findViewById(R.id.bottom_layout_mine);
		viewPager.setOnPageChangeListener(pageChangeListener);
		merchantsLayout.setOnClickListener(this);
		msgLayout.setOnClickListener(this);
		discoverLayout.setOnClickListener(this);
		mineLayout.setOnClickListener(this);
		// Marks the first tab as selected before the pager has an adapter, matching the pager's
		// default page 0.
		setButton(merchantsLayout);

	}

	private void initData() {
		// Fragments are created once and reused by position, since getItem returns the stored
		// instance instead of building a new one.
		fragments = new ArrayList<Fragment>();
		fragments.add(ActivityFragment.newFragment(null));
		fragments.add(new VisitorActivityDynamic());
		fragments.add(new VisitorCourseFragment());
		fragments.add(new FragmentSetting());
		FragmentPagerAdapter fra_adapt = new FragmentPagerAdapter(getSupportFragmentManager()) {




			// Left empty so the pager adapter never detaches a page that scrolls off-screen, and
			// each fragment keeps its view.
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {

			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		viewPager.setAdapter(fra_adapt);
	}
	
	
	

	@Override
	protected void click(View view) {
		// onPageSelected also calls setButton with the same layout, which does nothing more
		// because the ids match.
		setButton(view);
		switch (view.getId()) {
		case R.id.bottom_layout_merchants:
			// false switches pages without the scroll animation.
			viewPager.setCurrentItem(PAGE_MERCHANTS,false);
			break;
		case R.id.bottom_layout_discover:
			viewPager.setCurrentItem(PAGE_DISCOVER,false);
			break;
		case R.id.bottom_layout_msg:
			viewPager.setCurrentItem(PAGE_MSG,false);
			break;
		case R.id.bottom_layout_mine:
			viewPager.setCurrentItem(PAGE_MINE,false);
			break;
		default:
			break;
		}
	}

	private void setButton(View v) {
		// The previous button is re-enabled only when a different tab is chosen; tapping the
		// current tab again leaves it disabled.
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	@Override
	protected void initTitleView() {

	}
	@Override
	protected void onDestroy() {
		super.onDestroy() ;
		this.unregisterReceiver(receiver);
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Compares against the same action string the filter was registered with.
			if(intent.getAction().equals("offvisitor")){
				VisitorMainActivity.this.finish();
			}
		}
	}
}
