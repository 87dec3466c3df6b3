/*
 * Shows the expert list. It fetches the list with one signed GET to expertlist.action and copies
 * each entry's uid into userId and avatar into smallAvatar. Each entry is then saved to the local
 * database, and the entries are shown in a ListView. A tap on a row opens ChartActivity with that
 * row's UserBean. The fetch happens once, from onCreate.
 */
package com.garmenia.luoduoduo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.ZhuanJiaTuanAdapter;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.sqlite.ISQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家团界面
 */
public class ZhuanJiaTuanActivity extends Activity {
	ListView listview;
	/**
	 * Starts empty and is replaced by the parsed list. If parsing fails, the adapter is built on
	 * this empty list.
	 */
	ArrayList<UserBean> glist=new ArrayList<UserBean>();
	ZhuanJiaTuanAdapter adapter;
	private ISQLiteDBService dbService; // 本地数据库操作的服务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanjiatuan_activity);
		TitleBarView mTitle = (TitleBarView) findViewById(R.id.kefu_head);
		mTitle.setTitleText("专家团");
  		dbService=SQLiteDBService.getInstence();
		listview = (ListView) findViewById(R.id.kefu_listView);
		ZhuanJialist();
	}

	/**
	 * 专家团的数据
	 */
	private void ZhuanJialist() {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		// The uid comes from the application's stored preference map, so a login must have stored
		// it before this screen opens.
		params.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this,"expertlist.action",params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONObject name=response.getJSONObject("data");
					// fastjson maps each object in data.list onto a UserBean.
					glist=(ArrayList<UserBean>) JSON.parseArray(name.getString("list"), UserBean.class);
					if(glist.size()>0){
						for(int i=0;i<glist.size();i++){
							// Copying uid into userId and avatar into smallAvatar before saving
							// fills the fields that the database entry and the chat screen read.
							glist.get(i).setUserId(glist.get(i).getUid());
							glist.get(i).setSmallAvatar(glist.get(i).getAvatar());
							//将专家团的UserBean存入数据库
							dbService.saveUserBean(glist.get(i));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is created on the first response with the current list. Later calls
				// only notify it.
				if(adapter==null){
					adapter=new ZhuanJiaTuanAdapter(glist,ZhuanJiaTuanActivity.this);
					listview.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				//点击跳转到聊天界面
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
						Log.e("UId>>>>>>>>>", glist.get(arg2).getUserId());
						Intent intentS = new Intent(ZhuanJiaTuanActivity.this,ChartActivity.class);
						Bundle bundle=new Bundle();
						// The chosen row's UserBean goes to ChartActivity under the key
						// "toChatUser".
						bundle.putSerializable("toChatUser", glist.get(arg2));
						intentS.putExtras(bundle);
						ZhuanJiaTuanActivity.this.startActivity(intentS);
					}
				});
			}
		});
	}
}
