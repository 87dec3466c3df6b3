/*
 * Shows the logged-in user's pending friend requests and lets a long press refuse one.
 * ContactsInit posts "friendrequest.action" on the shared thread pool, and the parsed list goes
 * through the main-thread handler into ubList and FriendRequestAdapter. A refusal goes out as an
 * XMPP IQ. The list is reloaded when sendGroupAgreeFriendBack confirms the refusal or when
 * ReciverNOTIFY_personalrequestagree fires, so the screen always shows the server's list rather
 * than local edits.
 */
package com.garmenia.luoduoduo.ui.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.FriendRequestListParse;
import com.garmenia.luoduoduo.adapter.FriendRequestAdapter;
import com.garmenia.luoduoduo.adapter.NewFriendAdapter;
import com.garmenia.luoduoduo.bean.FriendRequestListBean;
import com.garmenia.luoduoduo.bean.Notify;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActNewFriend extends BaseActivity {
	private TitleBarView mHeader;
	private ArrayList<Notify> notifyList;
	private ListView lv_sMessageList;
	private NewFriendAdapter adapter;
	private AsyncHttpPost httpPost;
	private FriendRequestAdapter rRequestadapter=null;
	/**
	 * The one list the adapter is built on; refreshes clear and refill this same instance, and
	 * long-press positions index into it.
	 */
	ArrayList<FriendRequestListBean> ubList=new ArrayList<FriendRequestListBean>();
	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}
	@Override
	public String XmppGetItemName() {
		return "ActNewFriend";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_newfriend);
		// Every time the screen is created, it broadcasts the action "isnoread" with the extra
		// isnoread="gone" before any view is set up.
		Intent intent = new Intent();  
	    intent.putExtra("isnoread", "gone");
	    intent.setAction("isnoread");  
	    sendBroadcast(intent); 
		setupView();
	}
	private void setupView(){
		mHeader=(TitleBarView) findViewById(R.id.titlebar);
		mHeader.getCenterTitle().setText("新的朋友");
		mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_sMessageList=(ListView) findViewById(R.id.lv_sMessageList);
		
		
		 // The long press opens a dialog whose only item, "删除", sends a refusal for the request at
		 // the pressed position.
		 lv_sMessageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ActNewFriend.this);
                builder.setTitle("");
                
                String[] strs;
                strs = new String[] { "删除"};
                builder.setItems(strs,new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removing an entry refuses that friend request
						 IQ iq=new IQ(MyApplication.getInstance_2().getPerferceMap().get("uid")+"@ai","sns.ai");
						 
							HashMap<String, String> map=new HashMap<String, String>();
							map.put("uid",ubList.get(position).getUid());
							map.put("process", "refuse");
							map.put("post", "");
							iq.setMap(map);
							// ubList is left unchanged here; the row disappears only when the
							// acknowledgement triggers ContactsInit to reload.
							XmppMSGManager.getInstence().sendGroupAgreeFriend(iq);
					}
				});
                builder.create().show();
				return false;
			}
		});
		 
		
		 ContactsInit();
	}
	
	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {
	    super.sendGroupAgreeFriendBack(mMessage);
	    // Reloads after the server answers, so a refused request drops out of the fetched list.
	    ContactsInit();
	};
	@Override
	public void ReciverNOTIFY_personalrequestagree(IQ iq) {
	    super.ReciverNOTIFY_personalrequestagree(iq);
	    Log.e("iq.toString》》》》》》》》》", iq.toString());
	    ContactsInit();
	};
	
	/**
	 * Each call starts a fresh request with the user's uid plus NetTools base parameters and
	 * appends it to the inherited requestList.
	 */
	private void ContactsInit(){
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance_2().getPerferceMap().get("uid")));
		requestparam.addAll(NetTools.getRequestBaseParams(this));

		// FriendRequestListParse turns the response into the ArrayList of FriendRequestListBean
		// that onSuccess casts. The refresh cache timeout constant governs how cached data is
		// reused.
		httpPost=new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, ActNewFriend.this, new FriendRequestListParse(),NetTools.makeUrl("friendrequest.action"), requestparam,new RequestResultCallback() {
			
			

			@Override
			public void onSuccess(Object o) {
				// The result is handed to the main thread, where ubList is cleared, refilled and
				// the adapter notified together.
				System.out.println(">>>>>>>>>>>>>新朋友》》》"+o.toString());
				ArrayList<FriendRequestListBean> list = (ArrayList<FriendRequestListBean>) o;
				handler.obtainMessage(0, list).sendToTarget();
			}

			// onFail and onError are empty, so the previously shown list stays as it was and no
			// message appears.
			@Override
			public void onFail(Exception e) {
			}

			@Override
			public void onError(Object o) {
			}
		});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}
	  /**
	   * The handler is created as a field while the activity is built on the main thread, so
	   * handleMessage can safely touch ubList and the ListView.
	   */
	  private Handler handler = new Handler() {

          @Override
          public void handleMessage(Message msg) {
              ubList.clear();
              ubList.addAll((ArrayList<FriendRequestListBean>) msg.obj);

              // The first result creates the adapter on ubList, and later results only notify it.
              // For example, a load of 3 requests creates the adapter, and a reload returning 2
              // clears, refills to 2 and notifies.
              if (rRequestadapter == null) {
                  rRequestadapter = new FriendRequestAdapter(ubList, ActNewFriend.this);
                  lv_sMessageList.setAdapter(rRequestadapter);
              } else {
                  rRequestadapter.notifyDataSetChanged();
              }

          }
      };
      /**
       * Builds the same friendrequest.action query through HttpRestClient with signed device, time
       * and sign fields. Its onSuccess only calls super, so the response changes nothing on
       * screen.
       */
      private void httpRequest(){
  		RequestParams requestParams = new RequestParams();
  		Map<String, String> map_all = NetTools.getmap(ActNewFriend.this);
  		requestParams.put("device", map_all.get("device"));
  		requestParams.put("time", map_all.get("time"));
  		requestParams.put("sign", map_all.get("sign"));
  		
  		requestParams.put("uid",MyApplication.getInstance_2().getPerferceMap().get("uid"));
  		HttpRestClient.getHttpShortCard(this, "friendrequest.action",
  				requestParams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
			}
  		});
  	}
}
