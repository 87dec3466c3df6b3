/*
 * Group chat screen with three tabs (chat, exercise, dynamic), each a page of a JazzyViewPager.
 * Checking a radio calls setCurrentItem and swaps the text colours of the old and new tab.
 * onPageSelected checks the matching radio, and any re-entry into onCheckedChanged stops at the
 * currenRadio guard. The Group from the "toGroup" extra feeds the title, the chat page, the
 * settings screen and read-marking on back. Touch events are passed to registered
 * MyOnTouchListener objects before normal dispatch.
 */
package com.garmenia.luoduoduo.ui.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;
import com.garmenia.luoduoduo.ui.group.Act_groupSet;
import com.garmenia.views.TitleBarView;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

public class ActGroupChat extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener{

	public static final String CAMERO_TEMP = "camero_pic_temp";
	private TitleBarView header;
	private String fromActivity;
	private Group toGroup;
	
	private RadioGroup rg_toptablehost;
	private RadioButton rb_gchat;
	private RadioButton rb_act;
	private RadioButton rb_dynamic;
	private RadioButton currenRadio;
	
	private FraGroupChat fraGroupChat;
	private FraExercise fraExercise;
	private FraDynamic fraDynamic;
	/**
	 * Holds the position of the last fragment getItem built. Because the pager prepares
	 * neighbouring pages ahead of time, this need not be the page on screen.
	 */
	private int currIndex=0;
	
	private JazzyViewPager jviewPager;
	@Override
	public int getFragContainerId() {
		// No container id and no default fragment, because the pages come from MyAdapter instead.
		return 0;
	}

	@Override
	public BaseFragment getDefaultFragment() {
		return null;
	}

	@Override
	public String getDefaultFragmentTag() {
		return "ActGroupChat";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_groupchat);
		fromActivity = getIntent().getStringExtra("fromActivity");
		// setupView calls toGroup.getName(), so a missing "toGroup" extra throws
		// NullPointerException there.
		toGroup = (Group) getIntent().getSerializableExtra("toGroup");
		setupView();
		// This must run after setupView, which assigns rb_gchat. The chat tab is the starting tab,
		// matching setCurrentItem(0) below.
		currenRadio = rb_gchat;
		jviewPager = (JazzyViewPager) findViewById(R.id.download_jazzyvp);
		JazzyViewPager.TransitionEffect effect = JazzyViewPager.TransitionEffect.Standard;
		jviewPager.setTransitionEffect(effect);
		jviewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		jviewPager.setPageMargin(0);
		jviewPager.setCurrentItem(0);
		// Page changes here come from the radio group through setCurrentItem, not from swiping.
		jviewPager.setPagingEnabled(false);
		jviewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void setupView() {
		rb_gchat = (RadioButton) findViewById(R.id.rb_gchat);
		rb_act = (RadioButton) findViewById(R.id.rb_act);
		rb_dynamic = (RadioButton) findViewById(R.id.rb_dynamic);
		rg_toptablehost = (RadioGroup) findViewById(R.id.rg_toptablehost);
		header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(toGroup.getName());
		header.getRightBtn().setText("群组设置");
		header.getRightBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActGroupChat.this,Act_groupSet.class);
				intent.putExtra("group", toGroup);
				startActivity(intent);
			}
		});
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rg_toptablehost.setOnCheckedChangeListener(this);
	}

	@Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Example: on the chat tab, checking rb_act shows page 1, sets rb_gchat back to
		// groupchat_orange and sets rb_act to white1.
		switch(checkedId){
		case R.id.rb_gchat:
			if(currenRadio != rb_gchat){
				jviewPager.setCurrentItem(0);
				currenRadio.setTextColor(getResources().getColor(R.color.groupchat_orange));
				currenRadio = rb_gchat;
				currenRadio.setTextColor(getResources().getColor(R.color.white1));
			}
			break;
		case R.id.rb_act:
			if(currenRadio != rb_act){
				jviewPager.setCurrentItem(1);
				currenRadio.setTextColor(getResources().getColor(R.color.groupchat_orange));
				currenRadio = rb_act;
				currenRadio.setTextColor(getResources().getColor(R.color.white1));
			}
			break;
		case R.id.rb_dynamic:
			if(currenRadio != rb_dynamic){
				jviewPager.setCurrentItem(2);
				currenRadio.setTextColor(getResources().getColor(R.color.groupchat_orange));
				currenRadio = rb_dynamic;
				currenRadio.setTextColor(getResources().getColor(R.color.white1));
			}
			break;
		}
	}
	
	/**
	 * The 10 is only the initial capacity; the list grows past it.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<ActGroupChat.MyOnTouchListener>(
			10);
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every listener sees each event before normal dispatch. Their return values are ignored,
		// so a listener cannot consume an event.
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	// 提供给Fragment暴露Touch事件的接口
		public interface MyOnTouchListener {
			public boolean onTouch(MotionEvent ev);
	}
		
		public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener){
			// Duplicates are allowed. A listener registered twice is called twice, and each
			// unregister removes one occurrence.
			onTouchListeners.add(myOnTouchListener);
		}
		
		public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener){
			onTouchListeners.remove(myOnTouchListener);
		}
		
		public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Positions outside 0 to 2 check nothing.
				switch (position) {
				case 0:
					rb_gchat.setChecked(true);
					break;
				case 1:
					rb_act.setChecked(true);
					break;
				case 2:
					rb_dynamic.setChecked(true);
					break;
				}
			}
			
		}
		
	/**
	 * The fragments are cached in the activity fields, so a repeated getItem for a position
	 * returns the same instance rather than a new one.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			switch (position) {
			case 0:
				if (fraGroupChat == null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("toGroup", toGroup);
					fraGroupChat = new FraGroupChat();
					fraGroupChat.setArguments(bundle);
				}
				f = fraGroupChat;
				currIndex = 0;
				break;
			case 1:
				if(fraExercise == null){
					fraExercise = new FraExercise();
				}
				f = fraExercise;
				currIndex = 1;
				break;
			case 2:
				if(fraDynamic == null){
					fraDynamic = new FraDynamic();
				}
				f = fraDynamic;
				currIndex = 2;
				break;
			// getCount is 3, so only 0 to 2 should be requested. The default case falls back to
			// the chat page.
			default:
				if (fraGroupChat == null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("toGroup", toGroup);
					fraGroupChat = new FraGroupChat();
					fraGroupChat.setArguments(bundle);
				}
				f = fraGroupChat;
				currIndex = 0;
				break;
			}
			// Records f in the pager under its position before handing it back.
			jviewPager.setObjectForPosition(f, position);
			return f;
		}

		@Override
		public int getCount() {
			return 3;
		}

		

	}

	@Override
	public void onBackPressed() {
		// Runs on every back, including the title bar's left button, which calls onBackPressed.
		sqliteDBService.setChatMessageIsReadByGroup(toGroup);
		// When the screen was opened from ActLogin, back starts ActHost in a fresh task and clears
		// the old one, instead of popping this activity. A null fromActivity takes the normal
		// path.
		if(fromActivity!= null && fromActivity.equals("ActLogin")){
			Intent intent = new Intent(ActGroupChat.this, ActHost.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}else{
			super.onBackPressed();
		}
	}
}
