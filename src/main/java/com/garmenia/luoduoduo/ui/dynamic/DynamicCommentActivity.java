/*
 * Shows the comments on one posted item taken from the launching intent, lets the user post a new
 * comment through an emoji-capable input, and lets them delete their own comments by long press.
 * Comments are fetched page by page through the pull-to-refresh list. Pulling down resets the page
 * counter and replaces the shared list, and pulling up appends the next page; both go through
 * initData. After a post succeeds the input is cleared and a refresh is started, so the new
 * comment arrives through the same fetch. The shared list backs the adapter, and its size is
 * handed back to the caller on exit.
 */
package com.garmenia.luoduoduo.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.and.base.BaseActivity;
import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.plaza.CommentListAdapter;
import com.garmenia.luoduoduo.bean.dynamic.DynamicBean;
import com.garmenia.luoduoduo.bean.plaza.Comment;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.views.emojicon.EmojiconEditText;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.face.FaceRelativeLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicCommentActivity extends BaseActivity{
	/**
	 * Backing list for the adapter. It is changed in place and never reassigned, so the adapter
	 * sees every change once notifyDataSetChanged is called.
	 */
	private List<Comment> list=new ArrayList<Comment>();
	/**
	 * Next page to request. It starts at 1, goes up only when a page returns at least one comment,
	 * and is reset by pull-down. With pages 1 and 2 loaded it is 3.
	 */
	private int pageNo=1;
	private InputMethodManager imm;
	
	
	private TitleBarView titleBarView;
	private EmojiconEditText inpuText;
	private ImageButton faceButton;
	private Button sendButton;
	private FaceRelativeLayout facerelative;
	private PullToRefreshListView  refreshListView;
	private CommentListAdapter adapter;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list_activity);
		// Both values are read before initView, whose handlers build requests from them.
		dynamicBean=(DynamicBean) getIntent().getSerializableExtra("data");
		uid=MyApplication.getInstance_2().getPerferceMap().get("uid");
		initTitleView();
		initView();
		
	}

	private DynamicBean dynamicBean;
	/**
	 * Posts the text with uid, token, the item id and the device, time and sign values from
	 * NetTools. A result of 1 counts as success.
	 */
	private void commentRequest(String content){
		RequestParams params=new RequestParams();
		Map<String, String> map = NetTools.getmap(this);
		
		params.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		params.put("token",MyApplication.getInstance_2().getPerferceMap().get("token"));
		params.put("content",content);
		params.put("pid",dynamicBean.getId());
		params.put("device",map.get("device"));
		params.put("time",map.get("time"));
		params.put("sign", map.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "plazacomment.action", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// A null response, or any result other than 1, is reported as a failure.
				if (response==null || response.optInt("result")!=1) {
					Toast.makeText(DynamicCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(DynamicCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				clearInput();
				// Reloads through the refresh listener so that the new comment comes from the
				// server.
				refreshListView.setRefreshing();
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				Toast.makeText(DynamicCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Shared by both pull directions. Only pull-down resets pageNo, and initData uses pageNo == 1
	 * to decide whether to clear the list first.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener =new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNo=1;
			initData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			initData();
		}
	};
	private AdapterView.OnItemLongClickListener onItemLongClickListener= new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The list view counts one row ahead of the comments, so position 1 maps to list index
			// 0.
			final Comment comment = list.get(position-1);
			// The delete dialog appears only for comments whose uid matches the logged-in uid.
			// Comments with a null uid are skipped.
			if (comment.getUid()!=null) {
				if (comment.getUid().equals(uid)) {
					DialogUtil.showDeleteDialog(DynamicCommentActivity.this, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							deleteComment(comment);
							
						}
					});
				}
			}
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
	@Override
	protected void initView(){
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inpuText=(EmojiconEditText) findViewById(R.id.inputText);
		// Disable software keyboard
		if (Build.VERSION.SDK_INT <= 10) {
			inpuText.setInputType(InputType.TYPE_NULL);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod(
						"setSoftInputShownOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(inpuText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 取得焦点
		inpuText.requestFocus();

		faceButton=(ImageButton) findViewById(R.id.faceBtn);
		sendButton=(Button) findViewById(R.id.commentBtn);
		facerelative=(FaceRelativeLayout) findViewById(R.id.facerelative);
		// Emoji picked in the panel are inserted into inpuText.
		facerelative.setOnFaceSelectedListener(inpuText);
		
		
		refreshListView=(PullToRefreshListView) findViewById(R.id.listView);
		refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
		refreshListView.setOnRefreshListener(refreshListener);
		// BOTH enables pull-down refresh and pull-up paging.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Built from a field initializer, so it already exists here. It keeps loading images while
		// scrolling and pauses them during a fling.
		refreshListView.setOnScrollListener(pauseOnScrollListener);

		refreshListView.getRefreshableView().setOnItemLongClickListener(onItemLongClickListener);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);

		adapter =new CommentListAdapter(this);
		adapter.setList(list);
		refreshListView.setAdapter(adapter);
		// Starts the first load of page 1.
		refreshListView.setRefreshing();
		// The activity listens to these three views, and click handles them by view id.
		sendButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		inpuText.setOnClickListener(this);
	}

	@Override
	protected void initTitleView() {
		titleBarView=(TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.getCenterTitle().setText("动态评论");
		titleBarView.getLeftBtn().setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void initData(){
		RequestParams params=new RequestParams();
		Map<String, String> map = NetTools.getmap(this);
		params.put("uid",MyApplication.getInstance_2().getPerferceMap().get("uid"));
		params.put("device",map.get("device"));
		params.put("time",map.get("time"));
		params.put("sign", map.get("sign"));
		params.put("token",MyApplication.getInstance_2().getPerferceMap().get("token"));
		params.put("pid",dynamicBean.getId());
		params.put("page",pageNo+"");
		HttpRestClient.getHttpHuaShangha(this, "plazacommentlist.action", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d(TAG,response.toString());
				List<Comment> comments=new ArrayList<Comment>();
				try {
					// Reads data.list with fastjson. If data is missing, getJSONObject throws, and
					// the exception is caught below.
					comments = com.alibaba.fastjson.JSON.parseArray(response.getJSONObject("data").getString("list"), Comment.class);
					
					// An empty page leaves pageNo unchanged, so the next pull-up asks for the same
					// page again.
					if (comments.size()>0) {
						if (pageNo==1) {
							list.clear();
						}
						list.addAll(comments);
						adapter.notifyDataSetChanged();
						pageNo++;
					}else{
						ToastUtil.toasts(getApplicationContext(), "没有更多数据");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The refresh indicator is closed whether parsing succeeded or not.
				refreshListView.onRefreshComplete();
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				refreshListView.onRefreshComplete();
			}
		});
	}
	private PauseOnScrollListener pauseOnScrollListener=new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
	
	/**
	 * Sends the comment id with the same credential fields. On a result of 1 it removes that same
	 * object from the list locally instead of reloading.
	 */
	private void deleteComment(final Comment comment){
		RequestParams params=new RequestParams();
		Map<String, String> map = NetTools.getmap(this);
		
		params.put("uid",MyApplication.getInstance_2().getPerferceMap().get("uid"));
		params.put("device",map.get("device"));
		params.put("time",map.get("time"));
		params.put("sign", map.get("sign"));
		params.put("token",MyApplication.getInstance_2().getPerferceMap().get("token"));
		
		params.put("pid",dynamicBean.getId());
		params.put("commentid",comment.getCommentid());
		
		HttpRestClient.getHttpHuaShangha(this, "deleteplazacomment.action", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d(TAG,response.toString());
				if (response!=null) {
					try {
						if(response.getInt("result")==1){
							list.remove(comment);
							adapter.notifyDataSetChanged();
						}else{
							ToastUtil.toasts(getApplicationContext(), "评论删除失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		});
	}
	private String uid;
	@Override
	protected void click(View view){
		switch (view.getId()) {
		case R.id.commentBtn:
			// Blank input only shows a prompt, and no request is sent.
			if(!TextUtils.isEmpty(getTextStr(inpuText))){
				commentRequest(getTextStr(inpuText));
			}else{
				Toast.makeText(DynamicCommentActivity.this, "请输入评论",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.faceBtn:
			// The face button toggles the panel. A second press hides it and returns.
			if (facerelative.getVisibility()==View.VISIBLE) {
				facerelative.setVisibility(View.GONE);
				return;
			}
			// Hides the keyboard, then blocks the UI thread for 200 ms before showing the panel,
			// so the two do not appear at once.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(inpuText.getWindowToken(), 0);
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			facerelative.setVisibility(View.VISIBLE);
			break;
		// Tapping the input hides the panel, waits 200 ms, then shows the keyboard, mirroring the
		// face-button path.
		case R.id.inputText:
			facerelative.setVisibility(View.GONE);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			imm.showSoftInput(inpuText, 0);
			break;
		default:
			break;
		}
	}
	/**
	 * Used after a successful post. It empties the text and closes both the panel and the
	 * keyboard.
	 */
	private void clearInput (){
		inpuText.setText("");
		if (facerelative.getVisibility()==View.VISIBLE) {
			facerelative.setVisibility(View.GONE);
		}
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(inpuText.getWindowToken(), 0);
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open face panel.
		if (facerelative.getVisibility()==View.VISIBLE) {
			facerelative.setVisibility(View.GONE);
		}else{
			Intent i=getIntent();
			// Returns result code 2 with the number of comments currently loaded, not a
			// server-side total.
			i.putExtra("comment", list.size());
			setResult(2,i);
			finish();
			
		}
	}
}
