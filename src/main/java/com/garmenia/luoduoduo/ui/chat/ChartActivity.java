/*
 * Chat detail screen for one contact. The default FragChart fragment receives toChatUser from the
 * launching intent, and the title bar shows that contact's name, with a right button that opens
 * ActPersonalChatSet. Every touch event is first passed to registered MyOnTouchListener instances
 * before normal dispatch. Going back marks the contact's messages as read. If the screen was
 * opened from login, going back starts ActHost in a fresh task instead of returning.
 */
package com.garmenia.luoduoduo.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;

/**
 * 功能：聊天详情
 */
public class ChartActivity extends FragChartActivity {

	private TitleBarView headerview;
	/**
	 * Preference key under which a temporary camera image path is stored; FragCameroTemp reads the
	 * path back using this key.
	 */
	public static final String CAMERO_TEMP="camero_pic_temp";
	/**
	 * Listeners are called in registration order on every touch; the list starts empty.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);
	
	private SQLiteDBService sqLiteDBService;
	private  String fromActivity;
	private UserBean toChatUser;

	@Override
	public int getFragContainerId() {
		return R.id.frag_content;
	}

	@Override
	public String getDefaultFragmentTag() {
		return null;
	}

	@Override
	public BaseFragment getDefaultFragment() {
		// Both extras are captured here, and onCreate reads toChatUser only after super.onCreate
		// has returned.
		fromActivity=getIntent().getStringExtra("fromActivity");
		toChatUser = (UserBean) getIntent().getSerializableExtra("toChatUser");
		Bundle bundle = new Bundle();
		bundle.putSerializable("toChatUser", toChatUser);
		BaseFragment frag = new FragChart();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headerview = (TitleBarView) findViewById(R.id.header);
		headerview.getCenterTitle().setText(toChatUser.getName());
		headerview.getRightBtn().setVisibility(View.VISIBLE);
		headerview.getRightBtn().setText("聊天设置");
		headerview.getRightBtn().setTextColor(getResources().getColor(R.color.white));
		headerview.getCenterTitle().setTextColor(getResources().getColor(R.color.white));
		headerview.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		headerview.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ChartActivity.this,ActPersonalChatSet.class);
				intent.putExtra("user", toChatUser);
				startActivity(intent);
			}
		});
	}

	
	public void goBack(View view) {
		onBackPressed();
	}
	
	public interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each listener's boolean result is ignored, so a listener cannot consume the event;
		// normal dispatch always follows.
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		// Nothing prevents duplicates; a listener added twice is called twice per event.
		onTouchListeners.add(myOnTouchListener);

	}

	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		// Removes one occurrence, matched by equals.
		onTouchListeners.remove(myOnTouchListener);
	}
	
	
	@Override
	public void onBackPressed() {
		// Marks this contact's messages as read on both back paths, including the title-bar back
		// button and goBack.
		sqliteDBService.setChatMessageIsReadByChatMessage(toChatUser);
		if(fromActivity!=null&&fromActivity.equals("ActLogin")){
			Intent intent=new Intent(this,ActHost.class);
			// When the screen was opened from login there is no useful screen behind it, so
			// NEW_TASK and CLEAR_TASK replace the whole task with ActHost.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}else {
			super.onBackPressed();
		}
		
	}
}
