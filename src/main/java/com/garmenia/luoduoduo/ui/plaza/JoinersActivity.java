/*
 * Shows a paged, pull-to-refresh list of the people who joined one activity, whose id arrives as
 * the intent's "data" extra. Both the pull-down and pull-up gestures go through the refresh
 * listener into loadData. loadData posts the id, session values and current page number to the
 * activityjoiners.action endpoint. A non-empty reply is appended to the list field (cleared first
 * for page 1), the adapter is notified and pageNo advances. Every reply, success or failure, ends
 * the refresh indicator, and MyAdapter renders each Person row and opens that person's profile
 * when the avatar is tapped.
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

public class JoinersActivity extends BaseActivity
{
	private JoinersActivity.MyAdapter		adapter;
	private PullToRefreshListView			refreshListView;
	private TitleBarView					titleBarView;
	private ArrayList<Person> list = new ArrayList<>();
	private String activityid;
	/**
	 * Next page to request. It starts at 1, is reset to 1 on pull-down, and is incremented only
	 * after a reply with at least one row. After two non-empty pages it is 3, so the next pull-up
	 * asks for page 3.
	 */
	private int pageNo = 1;
	private PullToRefreshBase.OnRefreshListener2<ListView>	refreshListener	= new PullToRefreshBase.OnRefreshListener2<ListView>()
																			{
																				@Override
																				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
																				{
																					pageNo = 1;
																					loadData();
																				}

																				@Override
																				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
																				{
																					// Pull-up keeps pageNo as is, so it asks for the
																					// page after the last non-empty one loaded. An empty
																					// reply leaves pageNo unchanged, so the next pull-up
																					// requests that same page again.
																					loadData();
																				}
																			};
    /**
     * Image loading keeps running during slow scrolls and pauses only during flings (pauseOnScroll
     * false, pauseOnFling true).
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// Id of the activity whose joiners are listed; it is sent as the activityid parameter on
		// every page request.
		activityid = getIntent().getStringExtra("data");
		initTitleView();
		initView();
	}
	@Override
	protected void initTitleView()
	{
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(0, 0, View.GONE);
		titleBarView.getCenterTitle().setText("参与者");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	protected  void initView()
	{
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		refreshListView.getRefreshableView().setSelector(R.drawable.common_listview_selector);
		refreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.plaza_divide_line));
		refreshListView.getRefreshableView().setDividerHeight(2);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		refreshListView.setOnRefreshListener(refreshListener);
		// Both gestures are enabled: pull-down reloads page 1 and pull-up loads the next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnScrollListener(pauseOnScrollListener);
		adapter = new JoinersActivity.MyAdapter(this);
		adapter.setList(list);
		refreshListView.setAdapter(adapter);
		// loadData is called only from the refresh listener, so the first page is fetched through
		// the refresh started here.
		refreshListView.setRefreshing();
	}
	private void loadData()
	{
		RequestParams requestParams = new RequestParams();
		// time, sign and device come from this one map, while uid and token come from the
		// application's stored preference map.
		Map<String, String> map_all = NetTools.getmap(getApplicationContext());
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("activityid", activityid);
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("page", pageNo+"");

		HttpRestClient.getHttpHuaShangha(this, "activityjoiners.action", requestParams, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(JSONObject o)
			{
				super.onSuccess(o);
				Logger.d(TAG, o.toString());
				Log.i("tag", o.toString());
				List<Person> persons = new ArrayList<Person>();
				try
				{
					// The rows are read from data.list in the reply. A missing key throws
					// JSONException, which is caught below so the refresh indicator still stops.
					persons = com.alibaba.fastjson.JSON.parseArray(o.getJSONObject("data").getString("list"), Person.class);
                    if (persons.size() > 0)
                    {
                        // Page 1 replaces the current rows so a pull-down does not duplicate them;
                        // later pages append.
                        if (pageNo == 1)
                        {
                            list.clear();
                        }
                        list.addAll(persons);
                        adapter.notifyDataSetChanged();
                        pageNo++;
                    } else
                    {
                        ToastUtil.toasts(getApplicationContext(), "没有更多数据");
                    }
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Runs after the try/catch, so the refresh indicator stops on parse errors as well
				// as on success.
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable error, JSONObject object)
			{
				ToastUtil.toasts(JoinersActivity.this, "加载失败");
				refreshListView.onRefreshComplete();
				super.onFailure(error, object);
			}
        });


	}


	@Override
	protected void click(View view)
	{

	}

	
	
	private class MyAdapter extends BaseListAdapter<Person>
	{
		/**
		 * Corner radius in pixels for the round avatar; the initial 1 is replaced in the
		 * constructor by the corner_radius dimension.
		 */
		int radius= 1;

		public MyAdapter(Context context)
		{
			super(context);
			this.radius = getResources().getDimensionPixelSize(R.dimen.corner_radius);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Views are inflated and looked up once per new row and cached in its tag; recycled
			// rows take their holder back from the tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.plaza_joiners_list_item, null);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
				holder.ageTextView = (TextView) convertView.findViewById(R.id.age);
				holder.signatureTextView = (TextView) convertView.findViewById(R.id.signature);
				holder.sexImageView = (ImageView) convertView.findViewById(R.id.sexImg);
				holder.avatarImageView = (AvatarImageView) convertView.findViewById(R.id.avatar);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			final Person person = list.get(position);
			ImageLoadUtil.getInstance().displayRoundImg(person.getAvatar(), holder.avatarImageView, radius);
			// Only the exact value "男" gets the male icon; any other value, including null, shows
			// the female icon.
			if ("男".equals(person.getSex())){
				holder.sexImageView.setImageResource(R.drawable.icon_male);
			}else
			{
				holder.sexImageView.setImageResource(R.drawable.icon_female);
			}
			holder.nameTextView.setText(person.getName());
			holder.ageTextView.setText(person.getAge());
			holder.signatureTextView.setText(person.getSignature());
			// The listener is set on every bind, so a recycled row opens the profile of the person
			// it currently shows.
			holder.avatarImageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					IntentUtils.gotoPersonInfo(mContext, person.getUid());
				}
			});
			return convertView;
		}

		class ViewHolder
		{
			AvatarImageView avatarImageView;
			TextView nameTextView;
			TextView ageTextView;
			TextView signatureTextView;
			ImageView sexImageView;
		}
	}
}
