/*
 * Edits a circle's name and sends the change to the server. onCreate reads the Group from the
 * "group" extra, and setupView prefills the field with its name and wires the title-bar buttons.
 * The confirm button calls DataSubmit only when the trimmed text is non-blank and differs from the
 * current name. DataSubmit posts to updatesinglegroupinfo.action on the shared thread pool. On
 * success the screen returns result code 1 with the new name under "name"; on an error or failure
 * it shows a toast and closes without setting a result.
 */
package com.garmenia.luoduoduo.ui.group.circle_redact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.RedactCircleDataParse;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;

public class CircleName extends BaseActivity{
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}
	@Override
	public String XmppGetItemName() {
		return "圈子名称编辑";
	}
	private EditText redact_enterprise_;
	private TitleBarView mHeader;
	private Group group;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// group must be present: setupView calls group.getName() right away, and DataSubmit reads
		// its group id.
		group = (Group) getIntent().getSerializableExtra("group");
		setContentView(R.layout.redact_enterprise);
		setupView();
		upspring();
	}
	
	private void setupView() {
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getCenterTitle().setText("编辑圈子名称");
		mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ruanpan(v);
				finish();
			}
		});
		mHeader.getRightBtn().setBackgroundResource(R.drawable.button_font);
		mHeader.getRightBtn().setText("确定");
		mHeader.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks use the trimmed text. For example, with the name "Team", an input of
				// " Team " sends nothing and the screen stays open; blank input does the same.
				if(redact_enterprise_.getText().toString().trim().equals("")){
					
				}else if(!redact_enterprise_.getText().toString().trim().equals(group.getName())){
					ArrayList<RequestParameter> paramList = new ArrayList<RequestParameter>();
					// The change is sent as a generic key/value pair, in which "name" selects the
					// field to update.
					paramList.add(new RequestParameter("key", "name"));
					paramList.add(new RequestParameter("value", redact_enterprise_.getText().toString().trim()));
					DataSubmit(paramList);
				}
			}
		});
		redact_enterprise_ = (EditText) findViewById(R.id.redact_enterprise_);
		redact_enterprise_.setText(group.getName());
	}
	
	private AsyncHttpPost httpPost;
	private void DataSubmit(ArrayList<RequestParameter> paramList) {
		// The parameters go in this order: uid and token from MyApplication rather than from
		// preferences, gid from the group, then the caller's key/value pair, then the base
		// parameters.
		ArrayList<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance_2().getUserBean().getUserId()));
		requestparam.add(new RequestParameter("gid", group.getGroupId()));
		requestparam.add(new RequestParameter("token",MyApplication.getInstance_2().getToken()));
		requestparam.addAll(paramList);
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,this,
				new RedactCircleDataParse(), NetTools.makeUrl("updatesinglegroupinfo.action"), requestparam,	new RequestResultCallback() {
			@Override
			public void onSuccess(Object o) {
				Dlog.i("info", "FraSimplenessPersonal success=="+o.toString());
				showToast("修改成功");
				Intent intent = new Intent();
				// The field is read again when the reply arrives, so the returned name is the text
				// at that moment, trimmed as in the request.
				intent.putExtra("name", redact_enterprise_.getText().toString().trim());
				setResult(1, intent);
				finish();
			}
			@Override
			public void onError(Object o) {
				Dlog.i("info", "FraSimplenessPersonal error=="+o.toString());
				showToast("修改失败");
				finish();
			}

			@Override
			public void onFail(Exception e) {
				Dlog.i("info", "FraSimplenessPersonal fail=="+e.toString());
				showToast("修改失败");
				finish();
			}
		});
		
		DefaultThreadPool.getInstance().execute(httpPost);//开启异步线程
		// The request is also recorded in requestList, which belongs to the base class.
		requestList.add(httpPost);
	}
	
	/**
	 * Called after setupView so the field exists; it forces the keyboard up over the prefilled
	 * name.
	 */
	private void upspring(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(redact_enterprise_, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	/**
	 * Hides the keyboard using the window token of the clicked view, before the back button
	 * finishes the screen.
	 */
	private void ruanpan(View v){
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);     
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
	}
}
