/*
 * Shows a list of comments, each with the author's avatar, name, text and formatted time.
 * initialize can look up a person's card: it posts a "searchvcard.action" request on the shared
 * thread pool, and on success it stores the parsed UserBean in the user field and signals the
 * handler. The handler then opens PersonInfoActivity with that user on the thread that created the
 * adapter. The user field is the only state shared between the background callback and the
 * handler, and it must be set before the message is sent.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.PersonageDataParse;
import com.garmenia.luoduoduo.bean.Comments;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.personal.PersonInfoActivity;
import com.garmenia.luoduoduo.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private ArrayList<Comments> groupList;
	private Context context;
	private AsyncHttpPost httpPost;
	private UserBean user;
	private ImageLoader mImageLoader;

	/**
	 * Handler() with no arguments binds to the looper of the thread that builds the adapter, so
	 * startActivity runs on that thread and not on the pool thread. Any message opens the screen,
	 * whatever its what value.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Intent intent = new Intent(context,
					PersonInfoActivity.class);
			// Holds whatever the last successful lookup stored; it is null if no lookup has
			// succeeded yet.
			intent.putExtra("user", user);
			context.startActivity(intent);
		}
	};

	public CommentAdapter(ArrayList<Comments> groupList, Context context) {
		this.context = context;

		this.groupList = groupList;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Standard holder pattern: inflate and find the views only when no recycled row is given,
		// and otherwise reuse the views cached in the tag.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_select_comment, null);
			holder.iv_header = (ImageView) convertView
					.findViewById(R.id.itemselect_iv);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.itemselect_ti);
			holder.tv_harmas = (TextView) convertView
					.findViewById(R.id.itemselect_ti2);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.itemselect_ti3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Comments group = groupList.get(position);

		// Avatars go through the application-wide image loader and its shared display options, not
		// through this adapter's own mImageLoader.
		MyApplication.imageloader.displayImage(group.getAvatar(),
				holder.iv_header, MyApplication.options, null);
		holder.iv_header.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
		}
		});
		
		
		holder.tv_name.setText(group.getName());
		holder.tv_harmas.setText(group.getContent());
		// The stored datetime is turned into a long and handed to DateTimeUtils.getTime, which
		// produces the text shown in the time slot.
		long time_long = Long.valueOf(group.getDatetime());
		String timeString = DateTimeUtils.getTime(time_long);
		holder.tv_num.setText(timeString);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_name;
		private TextView tv_num;
		private TextView tv_harmas;
	}
	
	/**
	 * The value of othr is sent as the searchperson parameter, next to the logged-in uid and token
	 * read from the preference map and the common parameters from NetTools.
	 */
	private void initialize(String othr) {

		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication
				.getInstance_2().getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("token", MyApplication
				.getInstance_2().getPerferceMap().get("token")));
		requestparam.add(new RequestParameter("searchperson", othr));
		requestparam.addAll(NetTools.getRequestBaseParams(context));
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				context, new PersonageDataParse(), NetTools.makeUrl("searchvcard.action"), requestparam,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object result) {
						System.out.println("数据获取成功");
						Dlog.i("info", "FraSimplenessPersonal success=="
								+ result.toString());
						// The cast assumes PersonageDataParse returns a UserBean; any other result
						// type throws ClassCastException here.
						user = (UserBean) result;

						// The field is written before the message is posted, so handleMessage
						// reads the fresh user.
						handler.sendEmptyMessage(0);

					}

					@Override
					public void onError(Object errorcode) {

						// Error and failure are only logged: no screen opens and user keeps its
						// earlier value.
						Dlog.i("info", "FraSimplenessPersonal error=="
								+ errorcode.toString());

					}

					@Override
					public void onFail(Exception e) {

						Dlog.i("info", "FraSimplenessPersonal fail=="
								+ e.toString());

					}
				});

		// The request runs on the shared pool, so callbacks arrive off the UI thread; this is why
		// the handler is needed.
		DefaultThreadPool.getInstance().execute(httpPost);

	}
}
