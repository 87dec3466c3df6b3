/*
 * Shows the user's friends grouped by index letter and sends an XMPP group invitation or creation
 * request for the chosen friends. onCreate reads the fromActivity extra, which setupView uses both
 * to set the title bar and to choose the request the right button sends. init posts
 * friendlist.action on the thread pool and saves every returned user to the local database.
 * initAdapter then builds the expandable list from that database and wires the letter index bar.
 * The XMPP receipt callbacks show a toast, set a result or open the new group chat, and finish the
 * screen.
 */
package com.garmenia.luoduoduo.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.APgetFriendListParse;
import com.garmenia.luoduoduo.adapter.FriendsAdapter;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.ui.groupchat.ActGroupChat;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.utils.android.net.ALConnectionManager;
import com.garmenia.views.TitleBarView;
import com.cn.talvelor.pinyin.AssortView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActFriendList extends BaseActivity {

	private TitleBarView  headerbar;	
	private TextView tv_search;
	private EditText et_search;
	private ListView chatUserList;
	private ExpandableListView eListView;
	
	private RelativeLayout rl_circle;
	private RelativeLayout rl_newfriend;
	private AssortView assortView;
	
	private ArrayList<UserBean> ubList;
	private AsyncHttpPost httpPost;
	private FriendsAdapter cadapter;

	private Group group;
	private String fromActivity;
	
	private List<String> names;
	
	@Override
	public boolean XmppIsCallbackEnable() {
		return  true;
	}

	@Override
	public String XmppGetItemName() {
		return "FraFriendList";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromActivity =  getIntent().getStringExtra("fromActivity");
		setContentView(R.layout.fra_userlist);
		setupView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here stops later XMPP events and network changes from being delivered to
		// this destroyed activity.
		XmppEventNotifyManager.getInstence().unRegisterListener(this);
		ALConnectionManager.removeNetworkChangedListener(this);
		release();
	}

	private void setupView(){
        headerbar= (TitleBarView)findViewById(R.id.titlebar);
        
        // The four known fromActivity values all set the title to 邀请好友 and the right button to 确定,
        // and only Act_discussSet hides the left button. All of them except FraIndex read the
        // target Group from the "group" extra. Any other value, null included, leaves the title
        // bar as laid out and group null.
        if(fromActivity != null && fromActivity.equals("Act_discussSet")){
        	group = (Group) getIntent().getSerializableExtra("group");
        	headerbar.getLeftBtn().setVisibility(View.INVISIBLE);
        	headerbar.getCenterTitle().setText("邀请好友");
        	headerbar.getRightBtn().setText("确定");
        	headerbar.getRightBtn().setTextColor(getResources().getColor(R.color.white1));
        }else if(fromActivity != null && fromActivity.equals("FraIndex")){
        	headerbar.getCenterTitle().setText("邀请好友");
        	headerbar.getRightBtn().setText("确定");
        	headerbar.getRightBtn().setTextColor(getResources().getColor(R.color.white1));
        }else if(fromActivity != null && fromActivity.equals("Act_groupSet")){
        	group = (Group) getIntent().getSerializableExtra("group");
        	headerbar.getCenterTitle().setText("邀请好友");
        	headerbar.getRightBtn().setText("确定");
        	headerbar.getRightBtn().setTextColor(getResources().getColor(R.color.white1));
        }else if(fromActivity != null && fromActivity.equals("FraCreateGroupSuccess")){
        	group = (Group) getIntent().getSerializableExtra("group");
        	headerbar.getCenterTitle().setText("邀请好友");
        	headerbar.getRightBtn().setText("确定");
        	headerbar.getRightBtn().setTextColor(getResources().getColor(R.color.white1));
        }
        
        headerbar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
        
        headerbar.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Each key of the adapter's selector map becomes a member UserBean in a new Group,
				// and fromActivity picks the request that is sent. Discussion groups get an
				// add-member request, FraIndex creates a new group, and fixed or newly created
				// groups get sendGroupHarmastInvited. The selector's Boolean values are not read.
				if(cadapter != null){
					 if(fromActivity != null && fromActivity.equals("Act_discussSet")){
						 //讨论组内邀请好友
						 Group mygroup = new Group();//封装定义Group参数
						 mygroup.setGroupId(group.getGroupId());
						 ArrayList<UserBean> memberlist = new ArrayList<UserBean>();//封装添加邀请人参数
						 HashMap<String, Boolean> selector = cadapter.getSelector();
						 Iterator<Map.Entry<String, Boolean>> it = selector.entrySet().iterator();
						 while(it.hasNext()){
							 Map.Entry<String, Boolean> entry = it.next();
							 String key = entry.getKey();
							 UserBean user = new UserBean();
							 user.setUserId(key);
							 memberlist.add(user);
						 }
						 mygroup.setMemberList(memberlist);
						 IQ iq = new IQ();
						 iq.setGroup(mygroup);
						 XmppMSGManager.getInstence().sendGroupAddMember(iq);
					 }else if(fromActivity != null && fromActivity.equals("FraIndex")){
						 //索引页面邀请好友
						 Group mygroup = new Group();//封装定义Group参数
						 // A create request has no group id yet, so it sets state 0 and builds the
						 // IQ from the current user's jid and "groupchat.ai" instead of using the
						 // no-argument constructor.
						 mygroup.setState(0);
						 ArrayList<UserBean> memberlist = new ArrayList<UserBean>();//封装添加邀请人参数
						 HashMap<String, Boolean> selector = cadapter.getSelector();
						 Iterator<Map.Entry<String, Boolean>> it = selector.entrySet().iterator();
						 while(it.hasNext()){
							 Map.Entry<String, Boolean> entry = it.next();
							 String key = entry.getKey();
							 UserBean user = new UserBean();
							 user.setUserId(key);
							 memberlist.add(user);
						 }
						 mygroup.setMemberList(memberlist);
						 IQ iq = new IQ(MyApplication.getInstance_2().getUserBean().getJid(),"groupchat.ai");
						 iq.setGroup(mygroup);
						 XmppMSGManager.getInstence().xmppCreateGroup(iq);
					 }else if(fromActivity != null && fromActivity.equals("Act_groupSet")){
						 //固定群组内邀请好友
						 Group mygroup = new Group();//封装定义Group参数
						 mygroup.setGroupId(group.getGroupId());
						 ArrayList<UserBean> memberlist = new ArrayList<UserBean>();//封装添加邀请人参数
						 HashMap<String, Boolean> selector = cadapter.getSelector();
						 Iterator<Map.Entry<String, Boolean>> it = selector.entrySet().iterator();
						 while(it.hasNext()){
							 Map.Entry<String, Boolean> entry = it.next();
							 String key = entry.getKey();
							 UserBean user = new UserBean();
							 user.setUserId(key);
							 memberlist.add(user);
						 }
						 mygroup.setMemberList(memberlist);
						 IQ iq = new IQ();
						 iq.setGroup(mygroup);
						 XmppMSGManager.getInstence().sendGroupHarmastInvited(iq);
					 }else if(fromActivity != null && fromActivity.equals("FraCreateGroupSuccess")){
						 //新创建群组内邀请好友
						 Group mygroup = new Group();//封装定义Group参数
						 mygroup.setGroupId(group.getGroupId());
						 ArrayList<UserBean> memberlist = new ArrayList<UserBean>();//封装添加邀请人参数
						 HashMap<String, Boolean> selector = cadapter.getSelector();
						 Iterator<Map.Entry<String, Boolean>> it = selector.entrySet().iterator();
						 while(it.hasNext()){
							 Map.Entry<String, Boolean> entry = it.next();
							 String key = entry.getKey();
							 UserBean user = new UserBean();
							 user.setUserId(key);
							 memberlist.add(user);
						 }
						 mygroup.setMemberList(memberlist);
						 IQ iq = new IQ();
						 iq.setGroup(mygroup);
						 XmppMSGManager.getInstence().sendGroupHarmastInvited(iq);
					 }
				 }
				// This runs on every click, including when cadapter is still null or fromActivity
				// matched no branch.
				MyApplication.getInstance_2().updategroupmember();
			}
		});
        
        eListView = (ExpandableListView) findViewById(R.id.elist);
        assortView = (AssortView)findViewById(R.id.assort);
        
        et_search = (EditText)findViewById(R.id.et_search);
        tv_search = (TextView)findViewById(R.id.tv_search);
        // Tapping the search label hides it and shows the editable search field in its place.
        tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_search.setVisibility(View.GONE);
				et_search.setVisibility(View.VISIBLE);
			}
		});
        
        init();
    }

	private void init() {
		// The request sends the user id, version "0", the session token and the NetTools base
		// parameters, and APgetFriendListParse turns the reply into an ArrayList of UserBean.
		List<RequestParameter>  requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid",MyApplication.getInstance_2().getUserBean().getUserId()));
		requestparam.add(new RequestParameter("version","0"));
		requestparam.add(new RequestParameter("token",MyApplication.getInstance_2().getToken()));
		requestparam.addAll(NetTools.getRequestBaseParams(this));

		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,this,
				   new APgetFriendListParse(),NetTools.makeUrl("friendlist.action"),requestparam,new RequestResultCallback(){

					@Override
					public void onSuccess(Object o) {
						 ArrayList<UserBean>  List= (ArrayList<UserBean>) o;
						    if(List!=null && List.size()>0){
						    	// Every returned user is stored in the local database first,
						    	// because initAdapter reads the list back from there rather than
						    	// from this response.
						    	for (UserBean item : List) {
						    			sqliteDBService.saveUserBean(item);
						    	}
						    }
						    // initAdapter is posted even when the response is empty, so the list
						    // then shows whatever users the database already holds.
						    post(new Runnable(){
								@Override
								public void run()
								{
									initAdapter();
								}}
					      );
					}

					@Override
					public void onFail(Exception e) {
						
					}

					@Override
					public void onError(Object o) {
						
					}});
				
			DefaultThreadPool.getInstance().execute(httpPost);	
			// The request is added to requestList as well as handed to the shared thread pool.
			requestList.add(httpPost);

	}
	private void initAdapter(){
		this.ubList=sqliteDBService.getUserBeanList();
		if(group != null && group.getMemberList() != null){
			// The group's member list goes to FriendsAdapter as its third argument, and null is
			// passed when there is no group or no member list.
			cadapter=new FriendsAdapter(ActFriendList.this,ubList,group.getMemberList());
		}else{
			cadapter=new FriendsAdapter(ActFriendList.this,ubList,null);
		}
		
		eListView.setAdapter(cadapter);
		int length = cadapter.getGroupCount();
		// Every letter group is expanded so all friends show without tapping the headers.
		for(int i=0;i<length;i++){
			eListView.expandGroup(i);
		}
		
		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            PopupWindow popupWindow;
            View layoutView = LayoutInflater.from(ActFriendList.this).inflate(R.layout.alert_dialog_menu_layout, null);
            TextView text = (TextView) layoutView.findViewById(R.id.content);

            @Override
            public void onTouchAssortListener(String str) {
                // The touched letter is looked up in the adapter's hash list, and -1 means no
                // group exists for that letter, so the list position stays. A 180x180 popup
                // showing the letter is created and centred on the first touch, and only its text
                // changes on later moves.
                int index = cadapter.getAssort().getHashList().indexOfKey(str);
                if (index != -1) {
                    eListView.setSelectedGroup(index);
                }
                if (popupWindow != null) {
                    text.setText(str);
                } else {
                    popupWindow = new PopupWindow(layoutView, 180, 180, false);
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                text.setText(str);
            }

            @Override
            public void onTouchAssortUP() {
                // Lifting the finger dismisses the popup and clears the field, so the next touch
                // creates a fresh one.
                if (popupWindow != null)
                    popupWindow.dismiss();
                popupWindow = null;
            }
        });
		
	}
	
	@Override
	public void sendGroupAddMemberBack(IQ iq) {
		// This is the receipt for adding members to a discussion group: it reports RESULT_OK to
		// the caller and closes the screen.
		super.sendGroupAddMemberBack(iq);
		showToast("添加讨论组成员成功");
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	
	
	@Override
	public void XmppOnCreateGroupReceipt(IQ iq) {
		super.XmppOnCreateGroupReceipt(iq);
		
		// A Group is built from the receipt's gid, name and avatar URLs, with state 0 and the
		// current user as harmast. It is saved locally and then handed to ActGroupChat as
		// "toGroup", and this screen closes.
		HashMap<String,String> map = iq.getMap();
		String gid = map.get("gid");
		String name = map.get("name");
		String smallavatar = map.get("smallavatar");
		String largeavatar = map.get("largeavatar");
		
		Group group = new Group();
		group.setGroupId(gid);
		group.setState(0);
		group.setHarmast(MyApplication.getInstance_2().getUserBean());
		group.setHeadsmallImageUrl(smallavatar);
		group.setHeadlargerImageUrl(largeavatar);
		group.setName(name);
		
		sqliteDBService.saveMyGroup(group);
		
		Intent intent = new Intent(ActFriendList.this,ActGroupChat.class);
		intent.putExtra("toGroup", group);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void sendGroupHarmastInvitedBack(IQ mMessage) {
		// This is the receipt for invitations to fixed or newly created groups: it shows a toast,
		// reports RESULT_OK and closes the screen.
		super.sendGroupHarmastInvitedBack(mMessage);
		showToast("添加群成员成功发出");
		setResult(Activity.RESULT_OK);
		finish();
	}


}
