/*
 * Requests group details when the view is created: onCreateView inflates act_dialogue_set, then
 * onViewCreated builds uid, token and base request parameters and posts them to groupinfo.action
 * on the shared thread pool. The response goes through PersonageDataParse, and each callback
 * outcome is only logged, so the screen does not change with the result. The request object is
 * also recorded in the inherited requestList.
 */
package com.garmenia.luoduoduo.ui.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.PersonageDataParse;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FraDialogueSet extends BaseFragment {
	 
	private  RelativeLayout                   dialogue_set_rela_circle_name;       //基本群信息
	private  RelativeLayout                   dialogue_set_rela_circle_city;
	private  RelativeLayout                   dialogue_set_rela_circle_introduce;
	
	private  RelativeLayout                   dialogue_set_rela_flock_photo;       //群相册
	
	private  RelativeLayout                   dialogue_set_rela_flock_master;
	private  RelativeLayout                   dialogue_set_rela_flock_member;
	private  RelativeLayout                   dialogue_set_rela_join_condition;     //申请加入要求
	private  RelativeLayout                   dialogue_set_rela_new_message;       //新消息提醒
	
	private  RelativeLayout                   dialogue_set_rela_set_chat;         //聊天设置
	private  RelativeLayout                   dialogue_set_rela_top;              //置顶会话
	private  RelativeLayout                   dialogue_set_rela_delete_record;    //删除聊天记录
	
	private  ImageView                        dialogue_set_image_left_picture;    //群图标左侧图片
	private  ImageView                        dialogue_set_image_Right_join_condition; //申请加入要求
	private  ImageView					      dialogue_set_image_Right_new_message;    //新消息提醒
	private  ImageView					      dialogue_set_image_Right_set_chat;       //聊天设置
	
	private  TextView                          dialogue_set_text_Right_flock_photos;    //群相册
	private  TextView                          dialogue_set_text_Right_flock_members;   //群成员
	private  TextView                          dialogue_set_text_Right_circle_name;     //群名称
	private  TextView                          dialogue_set_text_show_introduce;        //群简介
	private  TextView                          dialogue_set_text_Right_circle_city;     //所在地区
	private  TextView                          dialogue_set_text_Right_flock_master;    //群主
	private  TextView                          dialogue_set_text_Right_join_condition;  //申请加入要求
	private  TextView                          dialogue_set_text_Right_new_message;     //新消息提醒
	private  TextView                          dialogue_set_text_Right_set_chat;        //聊天设置
	
	/**
	 * Both are rebuilt on every httpRequest call, so they hold only the most recent request and
	 * its parameters.
	 */
	private AsyncHttpPost     httpPost;
	private List<RequestParameter> requestparam;

	
	
	/**
	 * Returns false for the XMPP callback flag, and XmppGetItemName below gives this fragment a
	 * fixed name.
	 */
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		
		return "FraDialogueSet";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself, and attaching it here too would fail because the view would already
		// have a parent.
		View view=inflater.inflate(R.layout.act_dialogue_set, container, false);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		// Runs in onViewCreated, while the fragment is attached, so the getActivity() calls inside
		// return the host activity; it starts before setupView.
		httpRequest();
		setupView();

	}

	private void setupView() {
	}
	
    
	private   void  httpRequest(){
		
		// A new list on each call keeps parameters from an earlier request from piling up.
		requestparam= new ArrayList<RequestParameter>();
		
		requestparam.add(new RequestParameter("uid",
				MyApplication.getInstance_2().getUserBean().getUserId()));
		
		// If no token is stored, the default argument is sent and the request still goes out.
		requestparam.add(new RequestParameter("token", SharePreferenceManager
				.getInstence().getStringValue("token","")));
		
		// The shared base parameters from NetTools follow uid and token.
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
		
		// The post combines a cache-timeout setting, the activity, the parser and the full
		// groupinfo.action URL, and its callbacks only write to the log.
		httpPost= new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(), new PersonageDataParse(), 
				NetTools.makeUrl("groupinfo.action"),
				requestparam, new RequestResultCallback() {
					
					@Override
					public void onSuccess(Object result) {
						Dlog.i("info", "FraSimplenessPersonal success=="+result.toString());
					}
					
					@Override
					public void onError(Object result) {
						Dlog.i("info", "FraSimplenessPersonal error=="+result.toString());
					}
					
					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "FraSimplenessPersonal fail=="+e.toString());
					}
				});
		// The post runs on the shared DefaultThreadPool and is then kept in requestList, which
		// comes from BaseFragment.
		DefaultThreadPool.getInstance().execute(httpPost);
		this.requestList.add(httpPost);
		
		
	}
}
