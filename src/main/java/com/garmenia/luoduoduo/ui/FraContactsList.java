/*
 * Shows the logged-in user's contacts as an expandable list grouped by letter, read from the local
 * SQLite store through sqliteDBService and refreshed from the server's friendlist.action.
 * onCreateView binds the database layer to the uid kept in preferences, registers two broadcast
 * receivers and builds the header rows and title bar. setupView and onResume both rebuild the
 * adapter from the database. XMPP friend-agreed and friend-deleted callbacks and the
 * "upcontactslist" broadcast call init, which posts to the server on the thread pool, saves each
 * returned contact, then posts initAdapter back. "isnoread" broadcasts turn the new-friend and
 * circle red badges on or off, and the header's service row fetches a card and opens a chat.
 */
package com.garmenia.luoduoduo.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.garmenia.luoduoduo.actionParser.APgetFriendListParse;
import com.garmenia.luoduoduo.adapter.ContactsAdapter;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.sqlite.ISQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.activity.ZhuanJiaTuanActivity;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.find.AddFriendActivity;
import com.garmenia.luoduoduo.ui.group.ActGroup;
import com.garmenia.luoduoduo.ui.group.creategroup.ActCreateGroup;
import com.garmenia.luoduoduo.ui.personal.ActNewFriend;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.utils.Utils;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.utils.android.net.ALConnectionManager;
import com.garmenia.views.TitleBarView;
import com.cn.talvelor.pinyin.AssortView;
import com.cn.talvelor.pinyin.AssortView.OnTouchAssortListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表
 */
@SuppressLint("InflateParams")
public class FraContactsList extends BaseFragment implements OnClickListener {
	private ListView chatUserList;
	private ExpandableListView eListView;
	private AssortView assortView;
	/**
	 * Replaced on every initAdapter call; the letter-touch listener reads the current one, so
	 * letter lookups always follow the latest grouping.
	 */
	private ContactsAdapter cadapter;
	private TitleBarView headerbar;
	private List<String> names;
	/**
	 * 存储所有联系人信息
	 */
	private ArrayList<UserBean> ubList;
	/**
	 * Holds the most recent friend-list request; each init replaces it and also adds it to
	 * requestList.
	 */
	private AsyncHttpPost httpPost;

	/**
	 * Popwindow listview item for filter begin
	 */
	private PopupWindow mPopupWindow = null;
	TextView rb1, rb2, rb3, rb4;
	private RelativeLayout rl_newfriend, rl_circle;
	/**
	 * Fetched after initLoginUserId has run; in this class it is used only by getUserBean to store
	 * the service contact, while list loading goes through sqliteDBService.
	 */
	private ISQLiteDBService dbService;
	private UserBean user;
	/**
	 * Popwindow listview item for filter end
	 * */
	LayoutInflater inflater1;

	/**
	 * Returns true so the XMPP event overrides further down, such as the friend-agree and
	 * friend-delete callbacks, are wanted for this fragment.
	 */
	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "FraChatUserList";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflater1=inflater;
		view = inflater.inflate(R.layout.fra_chatuserlist, null);
		/**
		 * 初始化
		 */
		SQLiteDBService.initLoginUserId(MyApplication
				.getInstance_2().getPerferceMap().get("uid"));
		dbService = SQLiteDBService.getInstence();

		// Both receivers are registered once here and unregistered in onDestroy, so they stay live for
		// the whole fragment lifetime, not just while visible.
		if (receiver == null) {
			IntentFilter filter = new IntentFilter("upcontactslist");
			receiver = new MyReceiver();
			receiver1 = new MyReceiver1();
			// Because a permission is passed, only senders that hold
			// MyApplication.BROADCAST_PERMISSION reach these receivers.
			getActivity().registerReceiver(receiver, filter, MyApplication.BROADCAST_PERMISSION, null);

			IntentFilter filter1 = new IntentFilter("isnoread");
			getActivity().registerReceiver(receiver1, filter1, MyApplication.BROADCAST_PERMISSION, null);
		}
		setupView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * An existing window is only dismissed here; when none exists it is built but not shown.
	 */
	private void getPopupWindowInstance() {

		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {
		LayoutInflater layoutInflater = LayoutInflater
				.from(getActivity());
		View popupWindow = layoutInflater.inflate(
				R.layout.more_popup_window, null);
		mPopupWindow = new PopupWindow(popupWindow,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background lets outside touches and the back key dismiss the window on older
		// platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		mPopupWindow.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		mPopupWindow.setFocusable(true);
		// All four entries route their clicks to this fragment's onClick.
		rb1 = (TextView) popupWindow.findViewById(R.id.rb1);
		rb1.setOnClickListener(this);
		rb2 = (TextView) popupWindow.findViewById(R.id.rb2);
		rb2.setOnClickListener(this);
		rb3 = (TextView) popupWindow.findViewById(R.id.rb3);
		rb3.setOnClickListener(this);
		rb4 = (TextView) popupWindow.findViewById(R.id.rb4);
		rb4.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		// Undoes the registrations made in onCreateView, removes the XMPP and network listeners,
		// then calls release.
		super.onDestroy();
		XmppEventNotifyManager.getInstence().unRegisterListener(this);
		ALConnectionManager.removeNetworkChangedListener(this);
		getActivity().unregisterReceiver(receiver);
		getActivity().unregisterReceiver(receiver1);
		release();
	}

	@SuppressWarnings("deprecation")
	private TextView view_navbottom_item_message, view_navbottom_subject_message;
	View view;
	private PreferenceUtils preferences;
	View head_view;
	TextView new_firend_red;

	/**
	 * 初始化视图
	 * 
	 * @param view
	 */
	private void setupView(View view) {
		// Inflated without attaching to a parent; it is added to eListView as a header further
		// down.
		head_view = inflater1.inflate(R.layout.header_view_lianxi, null, false);
		RelativeLayout kefu = (RelativeLayout) head_view.findViewById(R.id.rl_kefu);
		RelativeLayout rl_zhuanjia = (RelativeLayout) head_view.findViewById(R.id.rl_zhuanjia);
		RelativeLayout rl_newfriend = (RelativeLayout) head_view.findViewById(R.id.rl_newfriend);
		new_firend_red = (TextView) head_view.findViewById(R.id.new_firend_red);
		// Opens a chat with the service contact once getUserBean has fetched and saved that
		// contact's card.
		kefu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getUserBean();
			}
		});
		rl_zhuanjia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ZhuanJiaTuanActivity.class);
				startActivity(intent);

			}
		});
		rl_newfriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActNewFriend.class);
				startActivity(intent);
				// Marks new friends as read, then broadcasts "friendgone" so MyReceiver1 hides
				// new_firend_red.
				MyApplication.getInstance_2().readpreferencesfriend();
				Intent intent1 = new Intent();
				intent1.putExtra("isnoread", "friendgone");
				intent1.setAction("isnoread");
				getActivity().sendBroadcast(intent1);
			}
		});
		view_navbottom_item_message = (TextView) view
				.findViewById(R.id.view_navbottom_item_message);
		view_navbottom_subject_message = (TextView) view.findViewById(R.id.view_navbottom_dynamic_tv);
		preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
		// Only the exact value "1" shows the badge; any other value, including a missing key that
		// defaults to "", hides it.
		if (preferences.getString("redfriend", "").equals("1")) {
			new_firend_red.setVisibility(View.VISIBLE);
		} else {
			new_firend_red.setVisibility(View.GONE);
		}
		// Same rule for the circle badge, read from the "redcicle" key.
		if (preferences.getString("redcicle", "").equals("1")) {
			view_navbottom_subject_message.setVisibility(View.VISIBLE);
		} else {
			view_navbottom_subject_message.setVisibility(View.GONE);
		}
		headerbar = (TitleBarView) view.findViewById(R.id.titlebar);
		headerbar.getLeftBtn().setVisibility(View.VISIBLE);
		headerbar.getCenterTitle().setText("联系人");
		headerbar.setBtnRight(R.drawable.icon_add_bg);

		headerbar.getRightBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AddFriendActivity.class);
				startActivity(intent);
			}
		});
		headerbar.getLeftBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button finishes the whole host activity.
				getActivity().finish();
			}
		});
		eListView = (ExpandableListView) view.findViewById(R.id.elist);
		// Added before initAdapter calls setAdapter; on older platform versions header views must
		// be added before the adapter is set.
		eListView.addHeaderView(head_view);
		assortView = (AssortView) view.findViewById(R.id.assort);
		// 添加新朋友
		RelativeLayout rl_newfriend1 = (RelativeLayout) view
				.findViewById(R.id.rl_newfriend);
		
		// This row comes from the main layout, not the header; it is wired like the header's
		// new-friend row but is hidden a few lines below, together with rl_circle.
		rl_newfriend1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActNewFriend.class);
				startActivity(intent);

				MyApplication.getInstance_2().readpreferencesfriend();
				Intent intent1 = new Intent();
				intent1.putExtra("isnoread", "friendgone");
				intent1.setAction("isnoread");
				getActivity().sendBroadcast(intent1);
			}
		});

		// 添加新朋友end

		// 添加圈子begin
		rl_circle = (RelativeLayout) view.findViewById(R.id.rl_circle);
		rl_circle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActGroup.class);
				startActivity(intent);
				// Marks circle items read and broadcasts "ciclegone" so MyReceiver1 hides the
				// circle badge.
				MyApplication.getInstance_2().noreadpreferences();
				Intent intent1 = new Intent();
				intent1.putExtra("isnoread", "ciclegone");
				intent1.setAction("isnoread");
				getActivity().sendBroadcast(intent1);
			}
		});
		rl_circle.setVisibility(View.GONE);
		rl_newfriend1.setVisibility(View.GONE);

		initAdapter();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds only from the local database, with no network call, so contacts saved while
		// another screen was open appear on return.
		initAdapter();
	}

	@Override
	public void ReciverNOTIFY_personalrequestagree(IQ iq) {
		super.ReciverNOTIFY_personalrequestagree(iq);
		// Each of these XMPP callbacks triggers a full server refresh through init.
		init();

	}

	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {
		super.sendGroupAgreeFriendBack(mMessage);
		init();
	}

	@Override
	public void sendGroupDeleteFriendBack(IQ mMessage) {
		super.sendGroupDeleteFriendBack(mMessage);
		init();
	}

	/**
	 * 从服务器获取好友列表，存入数据库后刷新列表
	 */
	private void init() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication
				.getInstance_2().getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("version", "0"));
		requestparam.add(new RequestParameter("token", MyApplication
				.getInstance_2().getPerferceMap().get("token")));
		// The shared base parameters are added after uid, version and token.
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));

		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(),
				new APgetFriendListParse(), NetTools.makeUrl(
						"friendlist.action"), requestparam,
				new RequestResultCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object object) {
						// The parser's result is treated as a list of UserBean. A null or empty
						// list saves nothing, but the list is still reloaded from the database and
						// the adapter rebuilt.
						ArrayList<UserBean> List = (ArrayList<UserBean>) object;

						if (List != null && List.size() > 0) {
							for (UserBean item : List) {
								sqliteDBService.saveContacts(item);
							}
						}
						ubList = sqliteDBService.getUserBeanList();
						// An adapter over the same list is also stored in
						// MyApplication.contactsAdapter.
						MyApplication.getInstance_2().contactsAdapter = new ContactsAdapter(
								getActivity(), ubList);
						
						// The rebuild touches views, so it is handed to post instead of running
						// inside this callback.
						post(new Runnable() {

							@Override
							public void run() {
								initAdapter();
							}
						});
					}

					// Failures and errors are ignored, so the list keeps showing what the database
					// already holds.
					@Override
					public void onFail(Exception e) {

					}

					@Override
					public void onError(Object error) {

					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}

	private void initAdapter() {
		// Every call re-reads the database and builds a new adapter, then expands every group: for
		// example, 3 letter groups expand groups 0, 1 and 2.
		ubList = sqliteDBService.getUserBeanList();
		initchattoplayout();
		cadapter = new ContactsAdapter(getActivity(), ubList);
		eListView.setAdapter(cadapter);
		int size = cadapter.getGroupCount();
		for (int i = 0; i < size; i++) {
			eListView.expandGroup(i);
		}
		// 给右侧的字母sort注册点击事件，使列表跳转到指定讯息。
		assortView.setOnTouchAssortListener(new OnTouchAssortListener() {
			View layoutView = LayoutInflater.from(getActivity()).inflate(
					R.layout.alert_dialog_menu_layout, null);
			TextView text = (TextView) layoutView.findViewById(R.id.content);
			PopupWindow popupWindow;

			@Override
			public void onTouchAssortListener(String str) {
				// A result of -1 is treated as no group for that letter. For example, with groups
				// A and C, touching "C" gives 1 and selects that group, while touching "B" gives
				// -1 and leaves the list where it is. Only "#" falls back to position 0, the top
				// of the list.
				int index = cadapter.getAssort().getHashList()
						.indexOfKey(str);
				if (index != -1) {
					eListView.setSelectedGroup(index);
				} else { // “#”没有匹配到。
					if (str.equals("#")) {
						eListView.setSelection(0);
					}
				}
				// The overlay is created and centered on the first touch of a gesture; later
				// touches in the same gesture only change its text.
				if (popupWindow != null) {
					text.setText(str);
				} else {
					popupWindow = new PopupWindow(layoutView, Utils.pix(
							getActivity(), 70), Utils.pix(getActivity(), 70),
							false);
					popupWindow
							.showAtLocation(getActivity().getWindow()
									.getDecorView(), Gravity.CENTER, 0, 0);
				}
				text.setText(str);

			}

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null)
					popupWindow.dismiss();
				// Cleared on release so the next touch builds and shows a fresh overlay.
				popupWindow = null;
			}
		});

	}

	private void initchattoplayout() {
	}

	@Override
	public void onClick(View v) {
		// Only rb1, which opens the add-friend screen, and rb2, which opens group creation, act;
		// any other id does nothing.
		switch (v.getId()) {
		case R.id.rb1:
			mPopupWindow.dismiss();
			Intent intent = new Intent(getActivity(),
					AddFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.rb2:
			mPopupWindow.dismiss();
			Intent intent1 = new Intent(getActivity(),
					ActCreateGroup.class);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取客服的名片，保存后打开与客服的聊天
	 */
	private void getUserBean() {

		// Queries the fixed uid "10000" and signs the request with device, time and sign values
		// from NetTools.getmap plus the saved token.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", "10000");
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));

		HttpRestClient.getHttpShortCard(MyApplication.getInstance_2(),
				"shortvcard.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						// 返回数据为JOSN
						super.onSuccess(response);
						try {
							UserBean fromUser = new UserBean();
							// Expects a "data" object with uid, smallavatar and name; any missing
							// key throws JSONException, which is only printed, so no chat opens.
							JSONObject obj = response.getJSONObject("data");
							String uid = obj.getString("uid");
							String smallavatar = obj.getString("smallavatar");
							String name = obj.getString("name");
							fromUser.setUid(uid);
							// uid fills both id fields and smallavatar both avatar fields; the
							// contact is saved before ChartActivity receives it under
							// "toChatUser".
							fromUser.setUserId(uid);
							fromUser.setSmallAvatar(smallavatar);
							fromUser.setAvatar(smallavatar);
							fromUser.setName(name);
							dbService.saveUserBean(fromUser);
							Intent intentS = new Intent(getActivity(),
									ChartActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("toChatUser", fromUser);
							intentS.putExtras(bundle);
							startActivity(intentS);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failure is passed to the base handler only; the user sees nothing.
					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}
				});
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 判断广播是否为我们发出的广播
			if (intent.getAction().equals("upcontactslist")) {
				System.out.println("可以更新联系人列表！FraContactsList");
				// initAdapter redraws right away from the database, and init redraws again once
				// the server reply has been saved.
				init();
				initAdapter();
			}
		}
	}

	private class MyReceiver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 判断广播是否为我们发出的广播
			if (intent.getAction().equals("isnoread")) {
				System.out.println("已经连接可以重新发送！");

				// Value "ciclegone" hides the circle badge and "friendgone" hides the friend
				// badge. Value "3" shows the circle badge when a "cicle" extra is present and the
				// friend badge when it is absent.
				if (intent.getStringExtra("isnoread").equals("ciclegone")) {
					view_navbottom_subject_message.setVisibility(View.GONE);
				} else if (intent.getStringExtra("isnoread").equals("3")
						&& intent.getStringExtra("cicle") != null) {
					view_navbottom_subject_message
							.setVisibility(View.VISIBLE);
				} else if (intent.getStringExtra("isnoread").equals("friendgone")) {
					 new_firend_red.setVisibility(View.GONE);
				} else if (intent.getStringExtra("isnoread").equals("3")
						&& intent.getStringExtra("cicle") == null) {
					new_firend_red.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	/**
	 * Assigned once in onCreateView, whose null check on receiver keeps a recreated view from
	 * registering the pair again.
	 */
	MyReceiver receiver;
	MyReceiver1 receiver1;

}
