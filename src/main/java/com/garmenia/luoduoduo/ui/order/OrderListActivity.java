/*
 * Shows orders on three swipeable tabs (awaiting payment, in service, completed), with a row of
 * radio buttons and a sliding indicator image above a ViewPager. init must find the views and size
 * the indicator before building the buttons, since each button takes the indicator width. The
 * pager adapter creates one OrderInnerFragment per title on first request and caches it in a map
 * keyed by title. Swiping the pager clicks the matching radio button, and checking a button moves
 * the pager, slides the indicator and scrolls the strip, so either input keeps both in step.
 */
package com.garmenia.luoduoduo.ui.order;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garmenia.luoduoduo.R;

import java.util.HashMap;
import java.util.Map;

public class OrderListActivity extends FragmentActivity{
	
	private SharedPreferences sp;
	private ViewPager mVp;
	private HorizontalScrollView mHsvNavi;
	private ImageView mIvNaviIndicator;
	private RadioGroup mRgNavi;
	
	private String[] mTitie;
	/**
	 * mIndicatorWidthToLeft holds the indicator's last left offset so the next animation starts
	 * from it; it begins at 0, the first tab.
	 */
	private int mIndicatorWidth, mIndicatorWidthToLeft;
	private MyPagerAdapter adapter;
	private LayoutInflater mInflater;
	
	private FragmentManager manager;
	
	
	private Map<String, OrderInnerFragment> map;
	String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		
		
		init();		
	}
	
	private void init() {
		findViewById();
		initIndicator();
		initOther();
		initRadioGroup();
		initViewPager();
		setLinstener();
		}

		private void findViewById() {
		mVp = (ViewPager) findViewById(R.id.vp);
		
		// Keeps up to two pages on each side alive, so with three tabs every page stays created
		// once built.
		mVp.setOffscreenPageLimit(2);
		mHsvNavi = (HorizontalScrollView) findViewById(R.id.hsv_navi);
		mIvNaviIndicator = (ImageView) findViewById(R.id.iv_navi_indicator);
		mRgNavi = (RadioGroup) findViewById(R.id.rg_navi);
		
		}

		private void initIndicator() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		ViewGroup.LayoutParams lp = mIvNaviIndicator.getLayoutParams();
		// Each tab is one third of the screen width; for example, 1080 px gives 360 px, and the
		// radio buttons reuse this width.
		lp.width = mIndicatorWidth =  dm.widthPixels/3;
		mIvNaviIndicator.setLayoutParams(lp);
		
		}

		private void initOther() {
		mTitie = new String[]{"待支付", "服务中", "已完成"};
		mInflater =	 (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		manager = getSupportFragmentManager();
		
		// Every title is seeded with null so getItem can tell an uncreated fragment from a cached
		// one.
		map = new HashMap<String, OrderInnerFragment>();
		// 初始化map里面的数据为null
		for (int i = 0; i < mTitie.length; i++) {
			map.put(mTitie[i], null);
		}
		
	}

	private void initRadioGroup() {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mIndicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < mTitie.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			rb.setLayoutParams(lp);
			rb.setText(mTitie[i]);
			// Ids are the indexes 0 to 2, which the checked listener relies on to pick both the
			// child view and the pager page.
			rb.setId(i);
			if(i == 0){
				// This check happens before the listener is attached, so it triggers no animation
				// or page change.
				rb.setChecked(true);
			}
			mRgNavi.addView(rb);
		}
	}

	private void initViewPager() {
		adapter = new MyPagerAdapter(manager);
		mVp.setAdapter(adapter);
	}
	
	private void setLinstener() {
		mVp.setOnPageChangeListener(new MyPageChangeListener());
		mRgNavi.setOnCheckedChangeListener(new MyCheckedChangeListener());
		}
	
	
	/**
	 * 页的切换监听
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// performClick checks the button, which fires MyCheckedChangeListener. If the button
			// is already checked, the group reports no change, so the loop back through
			// setCurrentItem ends there.
			mRgNavi.getChildAt(arg0).performClick();			
		}
		
	}
	
	/**
	 * ViewPager的适配器
	 */
	class MyPagerAdapter extends FragmentPagerAdapter{

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			Log.i("tagg", "position " + position);
			
			// FragmentPagerAdapter asks for an item only when its fragment is not already in the
			// FragmentManager; the map then hands back the same instance per title.
			if(map.get(mTitie[position]) == null) {
				Log.i("tagg", position + " is null , new one");
				OrderInnerFragment innerFragment = OrderInnerFragment.newFragment(mTitie[position]);
				
				map.put(mTitie[position], innerFragment);
				
			}
			
			return map.get(mTitie[position]);
		}

		@Override
		public int getCount() {
			return mTitie.length;
		}
		
	}
	
	/**
	 * 选项卡的点击监听
	 */
	 class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Starts from the stored previous offset rather than the view's position, because the
			// translation never moves the view's layout position.
			TranslateAnimation am = new TranslateAnimation(mIndicatorWidthToLeft, mRgNavi.getChildAt(checkedId).getLeft(), 0, 0);
			am.setInterpolator(new LinearInterpolator());//设为线性
			am.setDuration(100);//0.1s
			am.setFillAfter(true);//设定为非回弹模式
			mIvNaviIndicator.startAnimation(am);//开始动画
			
			mVp.setCurrentItem(checkedId);
			mIndicatorWidthToLeft = mRgNavi.getChildAt(checkedId).getLeft();
			// With 360 px tabs, tab 1 yields 0 - 720 = -720, which the scroll view clamps to 0;
			// tab 2 yields 720 - 720 = 0.
			int scrollLeft = checkedId > 1 ? mRgNavi.getChildAt(checkedId).getLeft() : 0;
			mHsvNavi.smoothScrollTo(scrollLeft - mRgNavi.getChildAt(2).getLeft(), 0);
			
		}
	}

	 
	/**
	 * Closes the activity; it takes a View so it fits the signature of a click handler.
	 */
	public void goBack(View v) {
		finish();
	}
}
