/*
 * Shows a list of people for the signed-in user, fetched from one of two endpoints chosen by the
 * "type" intent extra. With "tuijian" it loads invitelist.action and shows a title-bar right
 * button that fetches the user's invite code and shows it in a dialog; any other type loads
 * followlist.action. onResume clears the shared groupList and reloads it each time the screen
 * comes to the foreground. The response handler appends the parsed MinePerson items, creates the
 * GuanZhuAdapter on the first response and afterwards only notifies it. Every request carries uid
 * plus the device, time and sign values from NetTools.getmap, and the two invite requests also
 * send token.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.GuanZhuAdapter;
import com.garmenia.luoduoduo.bean.MinePerson;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineTuijianActivity extends Activity implements XListView.IXListViewListener {
    /**
     * Read once in onCreate; setupView and onResume both branch on it, so it must be set before
     * either runs.
     */
    String type;
    TitleBarView chinese_book_head;
    XListView listview;
    GuanZhuAdapter adapter;
	/**
	 * The adapter is built on this exact list, so it is cleared and appended in place rather than
	 * replaced; glist only holds the most recently parsed response.
	 */
	ArrayList<MinePerson> groupList = new ArrayList<MinePerson>();
	ArrayList<MinePerson> glist = new ArrayList<MinePerson>();
	int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chinese_book);	
		type = this.getIntent().getStringExtra("type");
		listview = (XListView) findViewById(R.id.chinese_listView);
		// Load-more only ends up in onLoad, which resets the list's indicators; no further page is
		// requested.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		// Runs after the extra is read, because the title text and button visibility depend on
		// type.
		setupView();
	}
	private void setupView() {
		chinese_book_head = (TitleBarView) findViewById(R.id.chinese_book_head);
		if(type.equals("tuijian")){
			chinese_book_head.getRightBtn().setVisibility(View.VISIBLE);
			chinese_book_head.getRightBtn().setText("邀请码");
			chinese_book_head.getCenterTitle().setText("我的推荐");
		}else{
			chinese_book_head.getRightBtn().setVisibility(View.GONE);
			chinese_book_head.getCenterTitle().setText("我的关注");
		}
		chinese_book_head.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The listener is attached for both types, but the button is only visible in the "tuijian"
		// case.
		chinese_book_head.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invitecode();
			}
		});
	}
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		onLoad();
	}
	/**
	 * Stops both the pull-down and load-more animations and sets the refresh-time label; it is
	 * called after each list response and on load-more.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before the reload stops rows from being duplicated each time the screen
		// resumes. Notifying right away keeps the adapter from showing stale rows while the
		// request is pending.
		groupList.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		if(type.equals("tuijian")){
			invitelist();
		}else{
			commentlist();
		}
	}
	/**
	 * Loads the followed users through getHttpHuaShangha. Unlike the two invite requests, it sends
	 * no token.
	 */
	private void commentlist() {
		RequestParams requestParams = new RequestParams();
		Map<String,String> map_all = NetTools.getmap(MineTuijianActivity.this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(MineTuijianActivity.this, "followlist.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					  // fastjson parses the "data" string into MinePerson objects. If "data" is
					  // missing, the JSONException skips the append, but the adapter is still
					  // created or notified and the indicators still stop.
					  glist = (ArrayList<MinePerson>) JSON.parseArray(response.getString("data"), MinePerson.class);
					  groupList.addAll(glist);
				} catch (JSONException e) { e.printStackTrace();}
				// The adapter is created lazily on the first response and bound to groupList, so
				// later responses only need a notify.
				if(adapter==null){
					adapter= new GuanZhuAdapter(groupList,MineTuijianActivity.this);
					listview.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				onLoad();
			}
		});
	}
	/**
	 * Builds a titleless dialog whose text is pMsg. The ok button only dismisses it.
	 */
	private void showCustomMessage(String pTitle, final String pMsg) {

		final Dialog lDialog = new Dialog(this, R.style.DialogStyle);

		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		lDialog.setContentView(R.layout.r_okcanceldialogview);

		TextView title = (TextView) lDialog.findViewById(R.id.dialog_context);

		title.setText(pMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText("Ok");
		// The cancel button copies the shown code to the clipboard
		((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(pMsg);
				lDialog.dismiss();
			}
		});
		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});

		lDialog.show();
	}
	/**
	 * Requests the user's invite code and passes data.invitecode to the dialog, so the code is
	 * both shown and copyable.
	 */
	private void invitecode() {
		RequestParams requestParams = new RequestParams();
		Map<String,String> map_all = NetTools.getmap(MineTuijianActivity.this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpShortCard(MineTuijianActivity.this, "getinvitecode.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					String invitecode = response.getJSONObject("data").getString("invitecode");
					showCustomMessage("Alert", invitecode);
				} catch (JSONException e) { e.printStackTrace();}
			}
		});
	}
	/**
	 * Same flow as commentlist, but it goes through getHttpShortCard and also sends token.
	 */
	private void invitelist() {
		RequestParams requestParams = new RequestParams();
		Map<String,String> map_all = NetTools.getmap(MineTuijianActivity.this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpShortCard(MineTuijianActivity.this, "invitelist.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					  glist = (ArrayList<MinePerson>) JSON.parseArray(response.getString("data"), MinePerson.class);
					  groupList.addAll(glist);
				} catch (JSONException e) { e.printStackTrace();}
				if(adapter==null){
					adapter= new GuanZhuAdapter(groupList,MineTuijianActivity.this);
					listview.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				onLoad();
			}
		});
	}
}
