/*
 * Binds MinePerson entries into rows that show avatar, name, signature, age and a sex icon, and
 * opens PersonInfoActivity for the tapped person. getView recycles rows through a ViewHolder tag.
 * The row click builds a UserBean holding only the person's uid and passes it as the "user" extra.
 * A second route also exists: initialize posts a search request for a uid on the shared thread
 * pool, stores the parsed UserBean in the user field on success, and signals the handler, which
 * starts PersonInfoActivity with that fetched bean.
 */
package com.garmenia.luoduoduo.adapter;

import android.annotation.SuppressLint;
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
import com.garmenia.luoduoduo.bean.MinePerson;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.personal.PersonInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class GuanZhuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MinePerson> groupList;
	private ImageLoader mImageLoader;
	/**
	 * Written by the request callback in initialize and read by the handler, so it holds the
	 * person most recently fetched.
	 */
	private UserBean user;
	private AsyncHttpPost httpPost;

	/**
	 * The no-argument Handler binds to the thread that built the adapter, so the activity is
	 * started there rather than from the request callback; any message, whatever its what value,
	 * opens the screen.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(context, PersonInfoActivity.class);
			intent.putExtra("user", user);
			context.startActivity(intent);
		}
	};

	public GuanZhuAdapter(ArrayList<MinePerson> groupList, Context context) {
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
	public View getView(final int position, View container, ViewGroup parent) {
		ViewHolder holder;
		if (container == null) {
			holder = new ViewHolder();
			container = (View) LayoutInflater.from(context).inflate(
					R.layout.item_select_guanzhu, null);

			holder.iv_header = (ImageView) container
					.findViewById(R.id.itemselect_iv);
			holder.itemselect_iv2 = (ImageView) container
					.findViewById(R.id.itemselect_iv2);
			holder.tv_name = (TextView) container
					.findViewById(R.id.itemselect_ti);
			holder.tv_harmas = (TextView) container
					.findViewById(R.id.itemselect_ti2);
			holder.itemselect_ti4 = (TextView) container
					.findViewById(R.id.itemselect_ti4);
			container.setTag(holder);
		} else {
			holder = (ViewHolder) container.getTag();
		}

		final MinePerson group = groupList.get(position);
		// The avatar loads through the application-wide loader with its shared display options.
		MyApplication.imageloader.displayImage(group.getAvatar(),
				holder.iv_header, MyApplication.options, null);

		holder.itemselect_ti4.setText(group.getAge());
		// Any sex value other than "男", including an empty one, gets the female icon; equals is
		// called on getSex, so a null value throws.
		if (group.getSex().equals("男")) {
			holder.itemselect_iv2.setImageResource(R.drawable.icon_male);
		} else {
			holder.itemselect_iv2.setImageResource(R.drawable.icon_female);
		}

		// Setting a listener makes the avatar clickable, so taps on it are consumed here and do
		// not reach the row click below.
		holder.iv_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		holder.tv_name.setText(group.getName());
		holder.tv_harmas.setText(group.getSignature());
		// The row click sends only the uid in a fresh UserBean, so the opened screen gets no other
		// fields from this list.
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, PersonInfoActivity.class);
				UserBean user = new UserBean();
				user.setUserId(group.getUid());
				intent.putExtra("user", user);
				context.startActivity(intent);
			}
		});
		return container;
	}

	class ViewHolder {
		private ImageView iv_header;
		private ImageView itemselect_iv2;
		private TextView tv_name;
		private TextView tv_harmas;
		private TextView itemselect_ti4;
	}

	/**
	 * Posts uid and token from stored preferences, the searched uid as searchperson, and the base
	 * parameters to searchvcard.action, with PersonageDataParse turning the response into the
	 * result object.
	 */
	private void initialize(String otherUid) {

		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam
				.add(new RequestParameter("uid", MyApplication
						.getInstance_2().getPerferceMap().get("uid")));
		requestparam
				.add(new RequestParameter("token", MyApplication
						.getInstance_2().getPerferceMap().get("token")));
		requestparam.add(new RequestParameter("searchperson", otherUid));
		requestparam.addAll(NetTools.getRequestBaseParams(context));
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, context,
				new PersonageDataParse(),
				NetTools.makeUrl("searchvcard.action"), requestparam,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object t) {
						System.out.println("数据获取成功");
						Dlog.i("info", "FraSimplenessPersonal success=="
								+ t.toString());
						// The cast relies on the parser returning a UserBean on success, and the
						// screen is opened through the handler rather than from inside the
						// callback.
						user = (UserBean) t;
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onError(Object t) {
						Dlog.i("info", "FraSimplenessPersonal error=="
								+ t.toString());
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "FraSimplenessPersonal fail=="
								+ e.toString());
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
	}
}
