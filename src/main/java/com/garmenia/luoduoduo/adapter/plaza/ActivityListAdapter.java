/*
 * Binds ActivityBean items from the adapter's inherited list into rows inflated from
 * merchants_list_item, caching each row's child views in a ViewHoldler kept as the row's tag.
 * getView builds or reuses the holder, then fills text and image through initViewData and attaches
 * click handling through bindViewListener on every call, so recycled rows get the current
 * position's data and listeners. A RecyclerListener registered on the ListView in the constructor
 * resets a row's image to a default drawable when the row goes to the scrap heap. Tapping a row's
 * comment area opens PlazaCommentActivity from the hosting fragment with the item's id.
 */
package com.garmenia.luoduoduo.adapter.plaza;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.ui.plaza.PlazaCommentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 活动
 */
public class ActivityListAdapter extends BaseListAdapter<ActivityBean> {
	protected String TAG = ActivityListAdapter.class.getSimpleName();
	protected Context context;
	protected Fragment fragment;
	private String   activityType="产前";
	private boolean  inPraise =false;//  true:已赞
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	/**
	 * The ListView is used only to register recyclerListener; field initializers have already run
	 * by the time this body executes, so the listener passed in is non-null.
	 */
	public ActivityListAdapter(Context context ,Fragment fragment ,ListView listView) {
		super(context);
		this.context = context;
		this.fragment = fragment;
		listView.setRecyclerListener(recyclerListener);
	}

	/**
	 * Clearing the image when a row is scrapped keeps a recycled row from showing the previous
	 * item's picture while ImageLoader fetches the new one. It relies on every scrapped view
	 * carrying a ViewHoldler tag, which getView sets.
	 */
	protected AbsListView.RecyclerListener recyclerListener = new AbsListView.RecyclerListener() {
		@Override
		public void onMovedToScrapHeap(View view) {
			final ViewHoldler viewHoldler = (ViewHoldler) view.getTag();
			viewHoldler.headView.setImageResource(R.drawable.defelt);
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHoldler viewHoldler;
		if (convertView == null) {
			viewHoldler = new ViewHoldler();
			convertView = buildViewHoldler(viewHoldler, position);
			convertView.setTag(viewHoldler);
		} else {
			viewHoldler = (ViewHoldler) convertView.getTag();
		}

		// Data is bound even for reused rows, because convertView may still hold another
		// position's content.
		final ActivityBean activityBean = list.get(position);
		initViewData(viewHoldler, activityBean);
		bindViewListener(viewHoldler, position);
		return convertView;
	}

	/**
	 * One listener serves both the praise and comment layouts and branches on the clicked view's
	 * id; only the commentView id starts an activity. The bean is captured per call, so the
	 * listener refers to this position's item.
	 */
	protected void bindViewListener(final ViewHoldler viewHoldler,final int position){
		final ActivityBean activityBean = list.get(position);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.commentView:////评论
					intent.setClass(mContext, PlazaCommentActivity.class);
					intent.putExtra("data", activityBean.getId());//帖子的id
					// Launching through the fragment with request code 102 routes the result to
					// the fragment's onActivityResult rather than the host activity's.
					fragment.startActivityForResult(intent, 102);
					break;
				default:
					break;
				}
		}
	
		};
		viewHoldler.praiseLayout.setOnClickListener(onClickListener); // 点赞
		viewHoldler.commentLayout.setOnClickListener(onClickListener); // 评论
	}
	protected void initViewData(ViewHoldler viewHoldler,
			ActivityBean merchantsBean) {
		ImageLoader.getInstance().displayImage(
				merchantsBean.getPicture(), viewHoldler.headView);
		viewHoldler.titleTextView.setText(merchantsBean.getTitle());
		viewHoldler.timeTextView.setText(merchantsBean.getSecondtitle());
		// Shows the count followed by the suffix, e.g. a count of 5 gives "5评".
		viewHoldler.commentCountTextView.setText((merchantsBean.getCommentcount()) + "评");


	}

	protected View buildViewHoldler(ViewHoldler viewHoldler,
			int position) {
		// With a null parent, the layout parameters on the item layout's root are not applied from
		// a parent.
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.merchants_list_item, null);
		viewHoldler.headView = (ImageView) convertView
				.findViewById(R.id.activityImg);
		
		viewHoldler.timeTextView = (TextView) convertView
				.findViewById(R.id.time);
		viewHoldler.titleTextView = (TextView) convertView
				.findViewById(R.id.title);
		viewHoldler.addressTextView = (TextView) convertView
				.findViewById(R.id.address);
		
		viewHoldler.praiseLayout = (RelativeLayout) convertView
				.findViewById(R.id.praiseView);
		
		viewHoldler.ptaiseCountTextView = (TextView) convertView
				.findViewById(R.id.praiseCount);
		
		viewHoldler.commentLayout = (RelativeLayout) convertView
				.findViewById(R.id.commentView);
		
		viewHoldler.commentCountTextView = (TextView) convertView
				.findViewById(R.id.commentCount);
		viewHoldler.praiseImg =(ImageView)convertView.findViewById(R.id.praiseImg);
		viewHoldler.commentImg =(ImageView)convertView.findViewById(R.id.commentImg);
	
		viewHoldler.praiseImg =(ImageView)convertView.findViewById(R.id.praiseImg);
		viewHoldler.ptaiseCountTextView = (TextView) convertView
				.findViewById(R.id.praiseCount);
		viewHoldler.commentCountTextView = (TextView) convertView
				.findViewById(R.id.commentCount);
		viewHoldler.joincountTextView = (TextView) convertView.findViewById(R.id.joincount);
		viewHoldler.limitTextView = (TextView)convertView.findViewById(R.id.limit);
		return convertView;
	}

	protected class ViewHoldler {
		public ImageView headView;
		public TextView timeTextView;
		public TextView titleTextView;
		public TextView addressTextView;
		public RelativeLayout praiseLayout;
		public TextView ptaiseCountTextView;
		public RelativeLayout commentLayout;
		public TextView commentCountTextView;
		public TextView joincountTextView;
		public TextView limitTextView;
		public ImageView praiseImg,commentImg;
	}

}
