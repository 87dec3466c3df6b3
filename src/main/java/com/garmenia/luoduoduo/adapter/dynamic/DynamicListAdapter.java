/*
 * Adapts a list of dynamic posts to a ListView, reusing each row's inflated views through a holder
 * stored as the row's tag. For every row, getView first fills the views from the post bean, then
 * attaches one shared click listener that dispatches on the clicked view's id. Praise and delete
 * clicks send signed requests carrying uid, token, device, time and sign; only when the server
 * answers with result 1 does the adapter change its list and redraw. An adapter-wide flag allows
 * just one praise request in flight at a time.
 */
package com.garmenia.luoduoduo.adapter.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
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
import com.garmenia.luoduoduo.bean.dynamic.DynamicBean;
import com.garmenia.luoduoduo.bean.plaza.Pictrue;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.dynamic.DynamicCommentActivity;
import com.garmenia.luoduoduo.utils.IntentUtils;
import com.garmenia.luoduoduo.views.emojicon.EmojiconTextView;
import com.garmenia.views.AvatarImageView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Rows are built from the inherited list and mContext; the constructor also hooks a recycler
 * listener into the given ListView so scrapped rows drop their avatar.
 */
public class DynamicListAdapter extends BaseListAdapter<DynamicBean> {
	protected String TAG=DynamicListAdapter.class.getSimpleName();
	protected Context context;
	protected Fragment fragment;
	/**
	 * Starts at 1 but is replaced in the constructor by the corner_radius dimension in pixels
	 * before any row is drawn.
	 */
	private int cornerRadius =1;//圆角半径
	/**
	 * One dip converted to pixels for the device density.
	 */
	protected int imageMargin;
	/**
	 * Set when a praise request starts and cleared on either success or failure, so taps on any
	 * row's praise icon are ignored while one request is pending.
	 */
	private boolean inPraise=false;
	/**
	 * The fragment is kept so the comment screen is started from it and its result comes back to
	 * that fragment.
	 */
	public DynamicListAdapter(Context context,Fragment fragment,ListView listView){
		super(context);
		this.context = context;
		this.fragment=fragment;
		listView.setRecyclerListener(recyclerListener);
		cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.corner_radius);
		imageMargin = DensityUtil.dipToPixels(mContext, 1);
	}
	/**
	 * A new holder is built only when no recycled view is passed in; otherwise the holder saved as
	 * the tag is reused. Data and listeners are rebound on every call, because a recycled row
	 * still holds another position's values.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoldler holder;
		if(null == convertView){
			holder = new ViewHoldler();
			convertView = buildViewHoldler(holder,position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoldler) convertView.getTag();
		}
		final DynamicBean data = list.get(position);
		initViewData(holder, data);
		bindViewListener(holder,position);
		return convertView;
	}
	
	/**
	 * The listener captures this call's position and bean, so it acts on whatever item occupied
	 * that position when the row was last bound.
	 */
	protected void bindViewListener(final ViewHoldler holder,final int position){
		final DynamicBean dynamicBean=list.get(position);
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				switch (v.getId()) {
				case R.id.headImg:
					// Opens the sender's profile by the uid of the post at the captured position.
					IntentUtils.gotoPersonInfo(mContext, list.get(position).getSender().getUid());
					break;
				case R.id.praiseImg:
					// The icon is switched before the request as immediate feedback; the request
					// sends the opposite of the current praised state. For example, praised 1 with
					// count 5 sends praise 0, and on success the bean becomes praised 0 with count
					// 4.
					if(!inPraise){
						inPraise=true;
						int praise=0;
						
						if(list.get(position).getPraised()==1){
							holder.praiseImg.setImageResource(R.drawable.praise_normal);
							praise=0;
						}else{
							holder.praiseImg.setImageResource(R.drawable.praise_press);
							praise=1;
						}
						final int temPraise=praise;
						// The uid and token come from the application's stored preferences;
						// device, time and sign come from NetTools.getmap.
						String uid = MyApplication.getInstance_2().getPerferceMap().get("uid");
						RequestParams requestParams = new RequestParams();
						Map<String, String> map_all=NetTools.getmap(mContext);
						requestParams.put("uid", uid);
						requestParams.put("pid", dynamicBean.getId());
						requestParams.put("praise", temPraise+"");
						requestParams.put("device", map_all.get("device"));
						requestParams.put("time", map_all.get("time"));
						requestParams.put("sign", map_all.get("sign"));
						requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
						HttpRestClient.getHttpHuaShangha(mContext, "plazapraise.action", requestParams, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								int result=response.optInt("result");
								// Only result 1 commits the new state to the bean;
								// notifyDataSetChanged then redraws the icon and count from the
								// bean.
								if (result==1) {
									list.get(position).setPraised(temPraise);
									if (temPraise==1) {
										list.get(position).setPraisecount(list.get(position).getPraisecount()+1);
									}else {
										list.get(position).setPraisecount(list.get(position).getPraisecount()-1);
									}
									notifyDataSetChanged();
								}
								else {
									ToastUtil.toasts(mContext, "赞操作失败");
								}
								// Cleared after handling any server answer, even a rejected one,
								// so the next tap can send again.
								inPraise=false;
							}
							@Override
							public void onFailure(Throwable e, String content) {
								inPraise=false;
							}
						});
					}
					break;
				case R.id.commentImg:
					intent.setClass(mContext, DynamicCommentActivity.class);
					intent.putExtra("data", dynamicBean);
					intent.putExtra("position", position);
					// Request code 2 lets the fragment's result handler recognise the return from
					// the comment screen; the bean and its position travel as extras.
					fragment.startActivityForResult(intent, 2);	
		        	break;
				case R.id.myDeleteImg:
					LayoutInflater inflater = LayoutInflater.from(context);
			        View customView = inflater.inflate(R.layout.dialog_confirm_layout, null);
			        final Dialog listDialog = new Dialog(context, R.style.loading_dialog);
			        listDialog.setCanceledOnTouchOutside(true);
			        listDialog.setCancelable(true);
			        Button btn_confirm =(Button) customView.findViewById(R.id.btn_confirm);
			        Button btn_cancel =(Button) customView.findViewById(R.id.btn_cancel);
			        
			        DisplayMetrics dm = new DisplayMetrics();
			        dm = context.getResources().getDisplayMetrics();
			        // The confirm dialog is 60 percent of the screen width, e.g. 648 pixels on a
			        // 1080-pixel-wide display.
			        int px=(int) (dm.widthPixels*0.6);
			        
			        listDialog.setContentView(customView, new LinearLayout.LayoutParams(px,
			        		LinearLayout.LayoutParams.WRAP_CONTENT));
			        listDialog.show();
			        btn_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String uid = MyApplication.getInstance_2().getPerferceMap().get("uid");
							RequestParams requestParams = new RequestParams();
							Map<String, String> map_all=NetTools.getmap(mContext);
							requestParams.put("uid", uid);
							requestParams.put("pid", dynamicBean.getId());
							requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
							requestParams.put("device", map_all.get("device"));
							requestParams.put("time", map_all.get("time"));
							requestParams.put("sign", map_all.get("sign"));
							HttpRestClient.getHttpHuaShangha(mContext, "plazadelete.action", requestParams, new JsonHttpResponseHandler(){
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									Logger.i(TAG, response.toString());
									int result=response.optInt("result");
									// On result 1 the dialog closes and the item at the captured
									// position is removed before the list redraws; otherwise a
									// toast is shown and the dialog stays open.
									if (result==1) {
										listDialog.dismiss();
										list.remove(position);
										notifyDataSetChanged();
									}
									else {
										ToastUtil.toasts(mContext, "删除失败");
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
					break;
				default:
					break;
				}
			}
		};
		// The same listener serves all five views; a click on contentLayout has no matching case
		// in the switch, so it falls to the default branch.
		holder.headView.setOnClickListener(listener);
		holder.contentLayout.setOnClickListener(listener);
		holder.commentBtn.setOnClickListener(listener);
		holder.praiseImg.setOnClickListener(listener);
		holder.myDeleteImg.setOnClickListener(listener);
	}

	/**
	 * Fills every holder view from the bean, and sets each view's visibility both ways, so
	 * recycled rows carry no state from their earlier item.
	 */
	protected void initViewData(final ViewHoldler holder, final DynamicBean data) {
		ImageLoadUtil.getInstance().displayRoundImg(  data.getSender().getAvatar(), holder.headView, cornerRadius);
		holder.nameTextView.setText(data.getSender().getName());
		holder.timeTextView.setText(TimeUtil.getMinTime(data.getDatetime()));
		holder.timeTextView.setText((TimeUtil.getPublishTime(data.getDatetime())));
		holder.contentTextView.setText(data.getContent());
		holder.ptaiseCountTextView.setText(data.getPraisecount()+"");
		holder.commentCountView.setText(data.getCommentcount()+"");
		// The location line is hidden for a null or empty location.
		if (TextUtils.isEmpty(data.getLocation())) {
			holder.locationTextView.setVisibility(View.GONE);
		} else {
			holder.locationTextView.setVisibility(View.VISIBLE);
			holder.locationTextView.setText(data.getLocation());
		}
		// Any praised value other than 1 shows the normal icon.
		if(data.getPraised()==1){
			holder.praiseImg.setImageResource(R.drawable.praise_press);
		}else{
			holder.praiseImg.setImageResource(R.drawable.praise_normal);
		}
		int imageSize = 0;
		if(data.getPictrue()!=null)
			imageSize  = data.getPictrue().size();
		
		// Both uids are trimmed before comparing, so surrounding whitespace does not hide the
		// delete icon on the user's own posts.
		String logUid = data.getSender().getUid().trim();
		String cuid = (MyApplication.getInstance_2().getPerferceMap().get("uid")).trim();
		if (logUid.equals(cuid)) {
			holder.myDeleteImg.setVisibility(View.VISIBLE);
		} 
		else {
			holder.myDeleteImg.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Inflates the row layout once per new row and caches its child views in the holder; the
	 * position argument is not used here.
	 */
	protected View buildViewHoldler(ViewHoldler holder,int position){
		View view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_list_item, null);
		holder.headView = (AvatarImageView) view.findViewById(R.id.headImg);
		holder.timeTextView = (TextView) view.findViewById(R.id.time);
		holder.nameTextView = (TextView) view.findViewById(R.id.name);
		holder.contentTextView = (EmojiconTextView) view.findViewById(R.id.content);
		holder.commentBtn = (Button) view.findViewById(R.id.commentImg);
		holder.commentCountView = (TextView) view.findViewById(R.id.commentNum);
		holder.praiseImg = (ImageView) view.findViewById(R.id.praiseImg);
		holder.myDeleteImg = (ImageView) view.findViewById(R.id.myDeleteImg);
		holder.ptaiseCountTextView = (TextView) view.findViewById(R.id.praiseNum);
		holder.contentLayout = (LinearLayout) view.findViewById(R.id.contentview);
		holder.locationTextView = (TextView) view.findViewById(R.id.location);
		return view;
	}

	protected void buildMultiPic(ArrayList<Pictrue> picUrls) {
	}
	
	protected class ViewHoldler{
		public ImageView praiseImg;
		public LinearLayout contentLayout;
		public TextView nameTextView;
		public EmojiconTextView contentTextView;
		public TextView locationTextView ;
		public TextView timeTextView;
		public AvatarImageView headView;
		public Button commentBtn;
		public TextView commentCountView;
		public ImageView myDeleteImg;
		public TextView ptaiseCountTextView;
	}
	/**
	 * Before a row is reused, its avatar is set back to the placeholder drawable, so the previous
	 * user's picture is not shown while the new avatar loads.
	 */
	protected AbsListView.RecyclerListener recyclerListener = new AbsListView.RecyclerListener() {
		@Override
		public void onMovedToScrapHeap(View view) {
			ViewHoldler viewHoldler = (ViewHoldler) view.getTag();
			viewHoldler.headView.setImageDrawable(context.getResources().getDrawable(R.drawable.fra_personal_top));
		}
	};
}
