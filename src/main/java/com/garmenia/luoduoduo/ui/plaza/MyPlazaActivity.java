/*
 * Hosts a three-tab pager of activity lists, one ActivityListFragment each for the kinds create,
 * join and praise, under a tab strip labelled from titles. onCreate must run initView before
 * initData, because initData reads the pager's id to look up restored fragments and then installs
 * the adapter and binds the tabs. The adapter serves pages from the fragments list.
 * onActivityResult routes result codes 102 and 103 to whichever of the three fragments is visible.
 */
package com.garmenia.luoduoduo.ui.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.and.base.BaseFragmentActivity;
import com.and.base.util.Logger;
import com.astuetz.PagerSlidingTabStrip;
import com.garmenia.luoduoduo.R;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class MyPlazaActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
	protected final String TAG = MyPlazaActivity.class.getSimpleName();
	protected PagerSlidingTabStrip pagerTabs;
	protected ViewPager viewPager;
	protected TitleBarView titleBarView;
	protected MyViewPagerAdapter mViewPagerAdapter;
	/**
	 * Tab labels by position. getPageTitle indexes this array with the same positions as
	 * fragments, so both must keep the same length and order.
	 */
	protected String[] titles = { "我创建", "我参加", "我赞过" };
	protected ActivityListFragment myActivityFragment;
	protected ActivityListFragment joinedActivityFragment;
	protected ActivityListFragment praisedActivityFragment;
	protected List<BaseViewPageFragment> fragments;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main_merchants);
		initTitleView();
		initView();
		initData();
	}
	protected void initData() {
		fragments = new ArrayList<BaseViewPageFragment>();

		Bundle createdArgs = new Bundle();
		createdArgs.putString("type", "create");
		// Position 0 pairs with the first title; each fragment receives its list kind as the
		// "type" argument.
		myActivityFragment = restoredOrNew(0, createdArgs);
		fragments.add(myActivityFragment);

		Bundle joinedArgs = new Bundle();
		joinedArgs.putString("type", "join");
		joinedActivityFragment = restoredOrNew(1, joinedArgs);
		fragments.add(joinedActivityFragment);


		Bundle praisedArgs = new Bundle();
		praisedArgs.putString("type", "praise");
		praisedActivityFragment = restoredOrNew(2, praisedArgs);
		fragments.add(praisedActivityFragment);


		// Installed only after all three fragments are added, because getCount and getItem read
		// the fragments list.
		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		// Bind the tabs to the ViewPager
		pagerTabs.setUnderlineHeight(1);
		pagerTabs.setViewPager(viewPager);
		pagerTabs.setShouldExpand(true);
		pagerTabs.setAllCaps(false);
		pagerTabs.setOnPageChangeListener(this);

	}

	/**
	 * Returns the page fragment the FragmentManager restored for this position, if any, so the
	 * fields point at the instances the pager reuses; otherwise a new one with the given args.
	 */
	private ActivityListFragment restoredOrNew(int position, Bundle args) {
		// This tag follows the name FragmentPagerAdapter gives the pages it adds. After the
		// activity is recreated, the saved fragment is found here, and the fields then point at
		// the instance actually shown. A missing or non-matching fragment yields a new one.
		Fragment f = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + viewPager.getId() + ":" + position);
		if (f instanceof ActivityListFragment) {
			return (ActivityListFragment) f;
		}
		ActivityListFragment fragment = new ActivityListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void initView() {
		titleBarView = (TitleBarView)findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(0, 0, View.GONE);
		titleBarView.setTitleText("我的活动");
		// The activity itself is the left-button listener; click() finishes on the btn_left id.
		titleBarView.setBtnLeftOnclickListener(this);
		pagerTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pagerTabs.setTextColorResource(R.color.gray);
		pagerTabs.setSelectedTextColorResource(R.color.plaza_tab_indicator_select);
		viewPager = (ViewPager) findViewById(R.id.pager);

	}

	@Override
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e(TAG, "onActivityResult=="+resultCode);
		// Forward the result to the visible fragment, falling back to the last one
		switch (resultCode) {
			// Codes 102 and 103 are handled identically: the first visible fragment in tab order
			// gets the result, and the praised fragment is the fallback when neither earlier one
			// is visible.
			case 102:
				if (myActivityFragment.isVisible()){
					myActivityFragment.onActivityResult(requestCode, resultCode, data);
				}else if (joinedActivityFragment.isVisible()) {
				    joinedActivityFragment.onActivityResult(requestCode, resultCode, data);
			    } else
			    {
					praisedActivityFragment.onActivityResult(requestCode, resultCode, data);
			    }
				break;
			case 103:
				if (myActivityFragment.isVisible()){
					myActivityFragment.onActivityResult(requestCode, resultCode, data);
				}else if (joinedActivityFragment.isVisible()) {
					joinedActivityFragment.onActivityResult(requestCode, resultCode, data);
			    } else {
					praisedActivityFragment.onActivityResult(requestCode, resultCode, data);
			    }
				break;
			// Other result codes are not forwarded by hand; only the super call below receives
			// them.
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		protected String makeFragmentName(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		protected void freshUI(Fragment fragment) {

		}

	}


	@Override
	public void onPageScrolled(int i, float v, int i2) {

	}

	@Override
	public void onPageSelected(int i) {

	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}
}
