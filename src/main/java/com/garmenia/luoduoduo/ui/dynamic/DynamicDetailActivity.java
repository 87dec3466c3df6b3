/*
 * Shows one post in a header row above a pull-to-refresh list of its comments. From there the user
 * can delete their own post, toggle a praise, open the comment screen, or reply to a listed
 * comment. onCreate reads the post from the "data" extra, builds the header and fills it. onResume
 * goes back to page 1, asks for the detail and starts a list refresh, and the refresh listener is
 * what calls loadComments. Each request sends "pid" plus uid, token and the device/time/sign
 * values from NetTools.getmap. comments, pageNo, commentPosition and dynamicBean are shared
 * between the list callbacks and the request handlers, and back() returns the updated bean to the
 * caller.
 */
package com.garmenia.luoduoduo.ui.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.and.base.BaseActivity;
import com.and.base.util.DensityUtil;
import com.and.base.util.ImageLoadUtil;
import com.and.base.util.Logger;
import com.and.base.util.TimeUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.plaza.CommentListAdapter;
import com.garmenia.luoduoduo.bean.dynamic.DynamicBean;
import com.garmenia.luoduoduo.bean.plaza.Comment;
import com.garmenia.luoduoduo.bean.plaza.Pictrue;
import com.garmenia.luoduoduo.bean.plaza.Praise;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LoginActivity;
import com.garmenia.luoduoduo.views.emojicon.EmojiconEditText;
import com.garmenia.views.AvatarImageView;
import com.garmenia.views.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicDetailActivity extends BaseActivity {
	private TitleBarView titleBarView;
	private PullToRefreshListView refreshListView;
	
	/**
	 * Bound to comments in initData. Every change to comments must be followed by
	 * notifyDataSetChanged for the rows to update.
	 */
	private CommentListAdapter adapter;
	/**
	 * Backing list of the adapter. Page 1 replaces its contents, later pages append to it, and a
	 * successful reply inserts into it.
	 */
	ArrayList<Comment> comments = new ArrayList<Comment>();
	/**
	 * Next page to request from the server. It only advances after a non-empty page, and a value
	 * of 1 makes the next result replace the list.
	 */
	int pageNo = 1;
	
	//头部控件
	View headView;
	TextView timeTextView;
	AvatarImageView avatarImageView;
	TextView nameTextView,contentTextView;
	ImageView praiseImg,myDeleteImg;
	TextView commentNum,praiseNum;
	
	private RelativeLayout commentLayout;
	private EmojiconEditText commEditText;	
	private Button commentBtn2;
	Button commentBtn;
	/**
	 * Index into comments, which is the list position minus 2, of the row last tapped. reply uses
	 * it for "replyuid" and as the insert point.
	 */
	private int commentPosition;
	/**
	 * Receives the current user's uid and nickname after the server accepts a praise toggle.
	 */
	private Praise praise = new Praise();
	/**
	 * Changed in place by praise and comment loading, then passed back to the caller in back().
	 */
	DynamicBean dynamicBean;  //动态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plaza_detail);
		
		// The "data" extra must be present, because initData and every request dereference
		// dynamicBean.
		dynamicBean=(DynamicBean)getIntent().getSerializableExtra("data");
		
		initTitleView();
		// initView must run before initData, because initData writes into the header views created
		// there.
		initView();
		initData(dynamicBean);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Going back to page 1 makes the refresh below replace the list instead of appending to
		// it.
		pageNo=1;
		loadDetail();
		// Shows the refresh indicator and calls the pull-down listener, which loads page 1 of the
		// comments.
		refreshListView.setRefreshing();
	}
	
	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView)findViewById(R.id.titleBar);
		titleBarView.getCenterTitle().setText("动态详情");
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
	
	@Override
	protected void initView() {
		commEditText = (EmojiconEditText) this.findViewById(R.id.commentET);
		commentLayout = (RelativeLayout) this.findViewById(R.id.commentLayout);
		commentBtn2 = (Button) this.findViewById(R.id.commentBtn);
		// The reply input stays hidden until a comment row is tapped.
		commentLayout.setVisibility(View.GONE);
		// Taps on the send button go to click(View) under case R.id.commentBtn.
		commentBtn2.setOnClickListener(this);
		
		//头部view
		headView = LayoutInflater.from(this).inflate(R.layout.dynamic_list_item, null);
		// Inflated with a null parent so it is not attached yet. It joins the list as a header
		// further down.
		headView.setPadding(DensityUtil.dipToPixels(this, 5), 0, 0, DensityUtil.dipToPixels(this, 10));
		//ListView
		refreshListView = (PullToRefreshListView)this.findViewById(R.id.listView);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		refreshListView.getRefreshableView().setSelector(R.drawable.common_listview_selector);
		refreshListView.setOnRefreshListener(refreshListener);
		
		//自己动态可以删除
		myDeleteImg=(ImageView)headView.findViewById(R.id.myDeleteImg);
		myDeleteImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View dialogView=LayoutInflater.from(DynamicDetailActivity.this).inflate(R.layout.dialog_confirm_layout, null);
				final Dialog listDialog=new Dialog(DynamicDetailActivity.this,R.style.loading_dialog);
				listDialog.setCanceledOnTouchOutside(true);
				listDialog.setCancelable(true);
				Button btn_confirm=(Button)dialogView.findViewById(R.id.btn_confirm);
				Button btn_cancel=(Button)dialogView.findViewById(R.id.btn_cancel);
				
				//对话框宽度为屏幕宽度的0.6
				DisplayMetrics metrics = getResources().getDisplayMetrics();
			    // For example, a 1080-pixel-wide screen gives a 648-pixel-wide dialog.
			    int w = (int) (metrics.widthPixels*0.6);
				listDialog.setContentView(dialogView,new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));
				listDialog.show();
				
				btn_confirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Confirming sends the delete request. On success the activity finishes
						// directly, without going through back(), so no result intent is set.
						String uid = MyApplication.getInstance_2().getPerferceMap().get("uid");
						
						RequestParams requestParams_1 = new RequestParams();

				        Map<String, String> map_all_1 = NetTools.getmap(DynamicDetailActivity.this);
				        requestParams_1.put("uid", uid);
				      
				        requestParams_1.put("pid", dynamicBean.getId());
				        requestParams_1.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
				        requestParams_1.put("device", map_all_1.get("device"));
				        requestParams_1.put("time", map_all_1.get("time"));
				        requestParams_1.put("sign", map_all_1.get("sign"));
				        HttpRestClient.getHttpHuaShangha(DynamicDetailActivity.this, "plazadelete.action", requestParams_1, new JsonHttpResponseHandler() {
				            @Override
				            public void onSuccess(JSONObject response) {
				                super.onSuccess(response);
				                Log.i("tag","delete   "+ response.toString());
				                // optInt returns 0 when "result" is missing, so only an explicit 1
				                // counts as deleted. On failure the dialog stays open.
				                if(response.optInt("result")==1){
				                	listDialog.dismiss();
				                	DynamicDetailActivity.this.finish();
				                }else{
				                	ToastUtil.toasts(DynamicDetailActivity.this, "删除失败");
				                }
				            }
				        });
					}
				});
				
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listDialog.dismiss();
					}
				});
						
			}
		});
		// The layout's commentImg view is a Button here. Its taps go to click(View), which opens
		// the comment screen.
		commentBtn=(Button)headView.findViewById(R.id.commentImg);
		commentBtn.setOnClickListener(this);
		
		commentNum=(TextView)headView.findViewById(R.id.commentNum);
		praiseImg=(ImageView)headView.findViewById(R.id.praiseImg);
		praiseImg.setOnClickListener(this);
		praiseNum=(TextView)headView.findViewById(R.id.praiseNum);
		avatarImageView = (AvatarImageView)headView.findViewById(R.id.headImg);
		timeTextView= (TextView)headView.findViewById(R.id.time);
		nameTextView= (TextView)headView.findViewById(R.id.name);
		contentTextView= (TextView)headView.findViewById(R.id.content);
		
		// Hides show_content_view and gives the content block a transparent background (color 0)
		// while it sits in the header.
		headView.findViewById(R.id.show_content_view).setVisibility(View.GONE);
		View contentView=headView.findViewById(R.id.contentview);
		contentView.setBackgroundColor(0);
		
		// This has to run before setAdapter in initData, because on older Android versions adding
		// a header after the adapter is set throws.
		refreshListView.getRefreshableView().addHeaderView(headView);
		// Whether the user is logged in is checked once, at creation. Logging in later does not
		// enable reply-on-tap until the activity is recreated.
		if(MyApplication.getInstance_2().isLogined())
		refreshListView.setOnItemClickListener(onItemClickListener);
		
		avatarImageView.setOnClickListener(this);
	}
	
	private void initData(DynamicBean bean) {
		final DynamicBean bean2=bean;
		
		// With a null sender the header stays unfilled.
		if(bean.getSender()!=null){
			// Both uids are trimmed, so surrounding whitespace does not stop the owner match.
			String senderUid = bean.getSender().getUid().trim();
			// This assumes "uid" is stored in the preference map. If it is missing, get
			// returns null and trim throws a NullPointerException.
			String currentUid = MyApplication.getInstance_2().getPerferceMap().get("uid").trim();
			
			// The delete icon appears only when the post's sender is the current user.
			if(senderUid.equals(currentUid)){
				myDeleteImg.setVisibility(View.VISIBLE);
			}else{
				myDeleteImg.setVisibility(View.GONE);
			}
			
			ArrayList<Pictrue> picturesUrls = bean2.getPictrue();
			
			if(picturesUrls!=null){
				picturesUrls.size();
			}
			
	        ImageLoadUtil.getInstance().displayRoundImg(bean2.getSender().getAvatar(), avatarImageView,11);
	        nameTextView.setText(bean.getSender().getName());
	        contentTextView.setText(bean.getContent());
	        timeTextView.setText(TimeUtil.getPublishTime(bean.getDatetime()));
	        // The counts are turned into strings first, because setText(int) would treat the
	        // number as a resource id.
	        commentNum.setText(bean.getCommentcount()+"");
	        praiseNum.setText(bean.getPraisecount()+"");
	        // A praised value of 1 means the current user has praised the post. Any other value
	        // shows the normal icon.
	        if(bean.getPraised()==1)
	        	praiseImg.setImageResource(R.drawable.praise_press);
	        else
	        	praiseImg.setImageResource(R.drawable.praise_normal);
		}
	
	        // The adapter is set up even when the sender is null, so comments still load and show.
	        adapter = new CommentListAdapter(this);
	        adapter.setList(comments);
	        refreshListView.setAdapter(adapter);
	}
	
	/**加载评论*/
	private void loadComments() {
		Logger.d(TAG,"loadComments");
		RequestParams requestParams = new RequestParams();

        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        requestParams.put("pid", dynamicBean.getId());
        // The page number is sent as a string.
        requestParams.put("page", pageNo+"");
        HttpRestClient.getHttpHuaShangha(this, "plazacommentlist.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG,response.toString());
                
                List<Comment> list=new ArrayList<Comment>();
            	try {
					// The comment array is read from data.list and parsed with fastjson. If "data"
					// or "list" is missing, a JSONException is thrown and caught, and comments
					// stays as it was.
					list = com.alibaba.fastjson.JSON.parseArray(response.getJSONObject("data").getString("list"), Comment.class);
					
	                // For example, page 1 with 10 items clears the list, fills it and sets pageNo
	                // to 2, and pulling up then asks for page 2. An empty page leaves pageNo
	                // unchanged and shows a "no more comments" toast.
	                if(list.size()>0){
		                if(pageNo==1){
		                	comments.clear();
		                }
		                comments.addAll(list);
		                adapter.notifyDataSetChanged();
		                pageNo=pageNo+1;
	                }else{
	                	ToastUtil.toasts(DynamicDetailActivity.this, "没有更多评论");
	                }
				} catch (JSONException e) {
					e.printStackTrace();
				}
                
                // The count becomes the number of comments loaded so far. That is the value the
                // caller receives through back().
                dynamicBean.setCommentcount(comments.size());
                // The refresh indicator is stopped on both success and failure, so the list does
                // not stay stuck in the refreshing state.
                refreshListView.onRefreshComplete();
            }
            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                refreshListView.onRefreshComplete();
            }
        });
	}
	
	/**
	 * Sends the same identity parameters plus "pid" to plazadetail.action and logs the response.
	 */
	private void loadDetail() {
		RequestParams requestParams = new RequestParams();

        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        requestParams.put("pid", dynamicBean.getId());

        HttpRestClient.getHttpHuaShangha(this, "plazadetail.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if(response!=null){
                	Logger.d(TAG,response.toString());
                	response.optJSONObject("data");
                }
                
            }
        });
	}
	
	/**构建多图*/
	protected void buildMultiPic(ArrayList<Pictrue> picUrls){
			picUrls.size();
	}
	
	@Override
	protected void click(View view) {
		// Dispatches the clicks from the send button, the praise icon and the comment button.
		switch (view.getId()) {
		case R.id.commentBtn:
			// Whitespace-only input counts as empty, so nothing is sent.
			if(TextUtils.isEmpty(commEditText.getText().toString().trim()))
				ToastUtil.toasts(getApplicationContext(), "请输入评论内容");
			else{
				reply();
				// Hides the input as soon as the request is sent. The success handler in reply
				// hides it again and clears it.
				commentLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.praiseImg:{
			if(!MyApplication.getInstance_2().isLogined()){
	  			Intent intent = new Intent(this, LoginActivity.class);
	  			startActivity(intent);
	  		}else{
	  			// Sends the opposite of the current state. For example, praised 1 sends 0, and any
	  			// other value sends 1.
	  			final int isPraise = dynamicBean.getPraised()==1?0:1;
	  			final String uid = MyApplication.getInstance_2().getPerferceMap().get("uid");
	  			RequestParams requestParams = new RequestParams();
	
	  	        Map<String, String> map_all = NetTools.getmap(this);
	  	        requestParams.put("uid", uid);
	  	        requestParams.put("pid", dynamicBean.getId());
	  	        requestParams.put("praise", isPraise+"");
	  	        requestParams.put("device", map_all.get("device"));
	  	        requestParams.put("time", map_all.get("time"));
	  	        requestParams.put("sign", map_all.get("sign"));
	  	        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
	  	        HttpRestClient.getHttpHuaShangha(this, "plazapraise.action", requestParams, new JsonHttpResponseHandler() {
	  	            @Override
	  	            public void onSuccess(JSONObject response) {
	  	                super.onSuccess(response);
	  	                int result = response.optInt("result");
	  	                // The local state changes only after the server confirms. For example, a
	  	                // count of 5 becomes 6 on a praise and 4 on an unpraise, and the icon
	  	                // switches to match.
	  	                if(result == 1){
	  	                	praise.setUid(uid);
	  	                	praise.setName(MyApplication.getInstance_2().getPerferceMap().get("nickname"));
	  		    	        
	  		    	        dynamicBean.setPraised(isPraise);
	  		    	        if(dynamicBean.getPraised()==1){
	  		    	        	praiseImg.setImageResource(R.drawable.praise_press);
	  		    	        	dynamicBean.setPraisecount(dynamicBean.getPraisecount()+1);
	  		    	        }else{
	  		    	        	praiseImg.setImageResource(R.drawable.praise_normal);
	  		    	        	dynamicBean.setPraisecount(dynamicBean.getPraisecount()-1);
	  		    	        }
	  		    	        praiseNum.setText(dynamicBean.getPraisecount()+"");
	  	                	
	  	                }else{
	  	                	Logger.e(TAG, "赞操作失败");
	  	                }
	  	            }
	  	        });
	  		}
			break;}
		case R.id.commentImg:{
			if(!MyApplication.getInstance_2().isLogined()){
	  			Intent intent = new Intent(this, LoginActivity.class);
	  			startActivity(intent);
	  		}else{
	  			// Passes the post on. When the user comes back, onResume reloads the comments from
	  			// page 1.
	  			Intent intent = new Intent(this, DynamicCommentActivity.class);
	  			intent.putExtra("data", dynamicBean);
	  			startActivity(intent);
	  		}
			break;}
		default:
			break;
		}
		
	}
	
	private void reply() {
		final String uid = MyApplication.getInstance_2().getPerferceMap().get("uid");
		RequestParams requestParams=new RequestParams();

        Map<String, String> map_all=NetTools.getmap(this);
        requestParams.put("uid", uid);
        requestParams.put("pid", dynamicBean.getId());
        // commentPosition must point into comments. The item click sets it whenever it shows the
        // input, which is the only way to reach the send button.
        requestParams.put("replyuid", comments.get(commentPosition).getUid());
        requestParams.put("content", commEditText.getText().toString().trim());
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        HttpRestClient.postHttpHuaShangha(this, "plazacomment.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                int result = response.optInt("result");
                if(result == 1){
                	Comment comment = new Comment();
                	comment.setUid(uid);
                	comment.setName(MyApplication.getInstance_2().getPerferceMap().get("nickname"));
                	// The text is read again when the response arrives, before the input is
                	// cleared further down.
                	comment.setContent(commEditText.getText().toString().trim());
                	comment.setDatetime(System.currentTimeMillis());
                	
                	// The new comment is built locally and inserted right after the one it replies
                	// to. For example, replying to index 3 inserts at 4.
                	comments.add(commentPosition+1,comment);
                	
                	commentLayout.setVisibility(View.GONE);
                	commEditText.setText("");
                	adapter.notifyDataSetChanged();

                	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	            imm.hideSoftInputFromWindow(commEditText.getWindowToken(), 0);  //强制隐藏键盘
                }else{
                	Logger.e(TAG, "评论失败");
                }
            }
        });
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Logger.e("arg2"+position);
					if(position<2)
						return;
					// Shows the reply input and focuses it, so the next send targets this row.
					commentLayout.setVisibility(View.VISIBLE);
					commEditText.requestFocus();
					// Position 0 is the pull-to-refresh header and position 1 is headView, so list
					// position 2 maps to comments index 0. A tap on either header row is ignored.
					commEditText.setHint("回复"+comments.get(position-2).getName()+":");
					commentPosition = position-2;
		}
	};
	
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		 public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down restarts from page 1, so the loaded page replaces the list.
			pageNo=1;
		    loadComments();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		    // A pull-up requests pageNo, which already points past the last page loaded.
		    loadComments();
		}
	};
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	private void back(){
		// With the reply input open, back only closes it. A second back leaves the screen.
		if(commentLayout.getVisibility()==View.VISIBLE)
			commentLayout.setVisibility(View.GONE);
		else{
            Intent intent = new Intent();
            // Sends back the caller's "position" extra and the updated post with result code 3, so
            // the caller can refresh that row. The "position" extra must have been supplied.
            intent.putExtra("position", getIntent().getExtras().getInt("position"));
            intent.putExtra("dynamic", dynamicBean);
			setResult(3, intent);
			finish();
		}
	}

}
