/*
 * Shows the user's group chats as rows of icon, name and group type, and opens ActGroupChat for
 * the tapped group. getView reuses the row's cached views, binds the Group at that position, and
 * replaces the row's click listener with one that captures that Group. This way, recycled rows
 * open the group they display. The list is kept by reference, so edits to it show after
 * notifyDataSetChanged.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.ui.groupchat.ActGroupChat;

import java.util.ArrayList;

/**
 * @ClassName: MyGroupListAdapter
 * @Description: 我的群聊列表适配器
 */
public class MyGroupListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Group> groupList;
	private ImageLoader mImageLoader;

	public MyGroupListAdapter(ArrayList<Group> groupList, Context context) {
		this.context = context;
		this.groupList = groupList;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return groupList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View container, ViewGroup arg2) {
		ViewHolder holder;
		if (container == null) {
			holder = new ViewHolder();
			container = LayoutInflater.from(context).inflate(R.layout.item_grouplist, null);
			holder.iv_header = (ImageView) container.findViewById(R.id.iv_header);
			holder.tv_name = (TextView) container.findViewById(R.id.tv_name);
			holder.tv_harmas = (TextView) container.findViewById(R.id.tv_harmas);
			container.setTag(holder);
		} else {
			holder = (ViewHolder) container.getTag();
		}
		// Final so the click listener below captures this row's own group instead of reading the
		// position later.
		final Group group = groupList.get(position);
		mImageLoader.DisplayImage_Corner(group.getHeadsmallImageUrl(), holder.iv_header, false, 11f);
		holder.tv_name.setText(group.getName());
		// The type string goes into tv_harmas.
		holder.tv_harmas.setText(group.getGroupType());
		container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ActGroupChat.class);
				Bundle b = new Bundle();
				// The chat screen receives the full Group as a Serializable extra keyed "toGroup".
				b.putSerializable("toGroup", group);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
		return container;
	}

	/**
	 * Row view cache stored as the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_name;
		private TextView tv_harmas;
	}

}
