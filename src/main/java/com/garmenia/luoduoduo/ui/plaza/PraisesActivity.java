/*
 * Shows a paged, pull-to-refresh list of the people returned by the "activitypraisers.action"
 * request for the activity id passed in the "data" intent extra. onCreate reads that id and builds
 * the title bar and list. Only the refresh listener calls loadData, so the first load depends on
 * the setRefreshing call at the end of initView. loadData sends the user id, token, signing fields
 * and pageNo. A non-empty reply replaces the list (page 1) or is appended to it, and pageNo then
 * moves on. MyAdapter draws each Person and opens that person's profile when the avatar is tapped.
 */
package com.garmenia.luoduoduo.ui.plaza;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.and.base.BaseActivity;
import com.and.base.BaseListAdapter;
import com.and.base.util.ImageLoadUtil;
import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.plaza.Person;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.utils.IntentUtils;
import com.garmenia.views.AvatarImageView;
import com.garmenia.views.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PraisesActivity extends BaseActivity{

	private TitleBarView titleBarView;
	private PullToRefreshListView refreshListView; 
	private MyAdapter adapter;
	/**
	 * Backing data for the list: loadData clears and fills it, and initView hands it to the
	 * adapter through setList.
	 */
	private ArrayList<Person> list = new ArrayList<Person>();
	private String activityid;
	/**
	 * The next page to request. Pull-down resets it to 1, and it goes up only after a non-empty
	 * page has been added. An empty or failed reply leaves it unchanged, so the next pull-up asks
	 * for the same page again. For example, after pages 1 and 2 have loaded it is 3.
	 */
	private int pageNo = 1;
	/**
	 * Pull-down resets pageNo so the reply replaces the list. Pull-up keeps pageNo and so fetches
	 * the following page.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNo = 1;
			loadData();
		}
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadData();
		}
	};
	
	/**
	 * Image loading keeps running during touch scrolls (false) but pauses during flings (true).
	 */
	private PauseOnScrollListener pauseOnScrollListener=new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// The activity id sent as the "activityid" request parameter; it is null if the extra is
		// absent.
		activityid=getIntent().getStringExtra("data");
		initTitleView();
		initView();
	}

	@Override
	protected void initTitleView() {
		titleBarView=(TitleBarView)findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.getCenterTitle().setText("赞的人");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		refreshListView=(PullToRefreshListView)findViewById(R.id.listView);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		refreshListView.getRefreshableView().setSelector(R.drawable.common_listview_selector);
		refreshListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.color.plaza_divide_line));
		refreshListView.getRefreshableView().setDividerHeight(2);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		refreshListView.setOnRefreshListener(refreshListener);
		// Both gestures are enabled: pull-down reloads page 1 and pull-up loads the next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnScrollListener(pauseOnScrollListener);
		adapter=new MyAdapter(PraisesActivity.this);
		adapter.setList(list);
		refreshListView.setAdapter(adapter);
		// Starts the first load through refreshListener; without this the list would stay empty
		// until the user pulls.
		refreshListView.setRefreshing();
	}
	
	private void loadData(){
		RequestParams params = new RequestParams();
		// time, sign and device come from NetTools.getmap; uid and token come from the
		// application's preference map.
		Map<String, String> map_all = NetTools.getmap(this.getApplicationContext());
		params.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));// 当前用户ID
		params.put("activityid", activityid);
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		params.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		params.put("device", map_all.get("device"));
		params.put("page", pageNo+"");
		HttpRestClient.getHttpHuaShangha(this, "activitypraisers.action", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d(TAG,response.toString());
				Log.i("tag", response.toString());
				List<Person> persons=new ArrayList<Person>();
				try {
					// Expects a reply shaped like {"data":{"list":[...]}}. A missing "data" or
					// "list" key throws JSONException, which shows the same "no more data" toast
					// as an empty page.
					persons = com.alibaba.fastjson.JSON.parseArray(response.getJSONObject("data").getString("list"), Person.class);
					
					// Only a non-empty page changes state. Clearing on page 1 keeps a pull-down
					// from duplicating rows that are already shown.
					if (persons.size()>0) {
						if (pageNo==1) {
							list.clear();
						}
						list.addAll(persons);
						adapter.notifyDataSetChanged();
						pageNo++;
					}else{
						ToastUtil.toasts(getApplicationContext(), "没有更多数据");
					}
				} catch (JSONException e) {
					ToastUtil.toasts(getApplicationContext(), "没有更多数据");
					e.printStackTrace();
				}
				// Ends the pull indicator whether the page had rows, was empty or failed to parse.
				refreshListView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				// On a network failure the list and pageNo stay as they were; only the indicator
				// is stopped.
				ToastUtil.toasts(PraisesActivity.this, "加载失败");
				refreshListView.onRefreshComplete();
				super.onFailure(e, errorResponse);
			}
		});
	}
	
	@Override
	protected void click(View view) {
	}
	
	
	private class MyAdapter extends BaseListAdapter<Person> {
		
		int radius=1;
		public MyAdapter(Context context) {
			super(context);
			// Corner radius in pixels, passed to displayRoundImg for each avatar.
			radius=getResources().getDimensionPixelSize(R.dimen.corner_radius);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches child views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.plaza_joiners_list_item, null);
				holder.nameTextView=(TextView)convertView.findViewById(R.id.name);
				holder.ageTextView=(TextView)convertView.findViewById(R.id.age);
				holder.signatureTextView=(TextView)convertView.findViewById(R.id.signature);
				holder.sexImageView=(ImageView)convertView.findViewById(R.id.sexImg);
				holder.avatarImageView=(AvatarImageView)convertView.findViewById(R.id.avatar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Person person=list.get(position);
			ImageLoadUtil.getInstance().displayRoundImg(person.getAvatar(), holder.avatarImageView, radius);
			// Only the exact value "男" shows the male icon; any other value, including null, shows
			// the female icon.
			if ("男".equals(person.getSex())) {
				holder.sexImageView.setImageResource(R.drawable.icon_male);
			}else{
				holder.sexImageView.setImageResource(R.drawable.icon_female);
			}
			holder.nameTextView.setText(person.getName());
			holder.ageTextView.setText(person.getAge());
			holder.signatureTextView.setText(person.getSignature());
			// The listener is set again on every bind so a recycled row opens the person now shown
			// in it, not an earlier one.
			holder.avatarImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.gotoPersonInfo(mContext, person.getUid());
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			TextView nameTextView,ageTextView,signatureTextView;
			ImageView sexImageView;
			AvatarImageView avatarImageView;
		}
	}
	

}
