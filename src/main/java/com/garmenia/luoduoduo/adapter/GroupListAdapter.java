/*
 * Feeds a list view of groups, one row per Group with a rounded avatar, the group's name and its
 * type. getView reuses recycled rows through a tagged ViewHolder. A tap on a row opens
 * ActGroupChat with that Group passed in its intent extras. The group list is held as given, so it
 * must be set before the list asks for rows.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.ui.groupchat.ActGroupChat;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {
	private ArrayList<Group> groupList;
	private Context context;
	private ImageLoader mImageLoader;

	public GroupListAdapter(ArrayList<Group> groupList,Context context){
		this.context=context;
		this.groupList=groupList;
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
	public View getView(int position, View container, ViewGroup parent) {
	ViewHolder holder;
	if(container==null){
			holder=new ViewHolder();
			container=LayoutInflater.from(context).inflate(R.layout.item_grouplist, null);
			holder.iv_header=(ImageView) container.findViewById(R.id.iv_header);
			holder.tv_name=(TextView) container.findViewById(R.id.tv_name);
			holder.tv_harmas=(TextView) container.findViewById(R.id.tv_harmas);
			container.setTag(holder);
	}else{
		holder=(ViewHolder) container.getTag();
	}
		final Group group=groupList.get(position);
		// The small head image URL is used when present; otherwise the row falls back to
		// getAvatar(), and both paths pass the same extra arguments to DisplayImage_Corner.
		if(group.getHeadsmallImageUrl()==null){
			mImageLoader.DisplayImage_Corner(group.getAvatar(), holder.iv_header, false,11);
		}else{
			mImageLoader.DisplayImage_Corner(group.getHeadsmallImageUrl(), holder.iv_header, false,11);
		}

		holder.tv_name.setText(group.getName());
		holder.tv_harmas.setText(group.getType());
		// The listener is set on every bind, so a recycled row opens the group now at its
		// position; the Group is passed under the key "toGroup".
		container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ActGroupChat.class);
				Bundle b=new Bundle();
				b.putSerializable("toGroup", group);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
		return container;
	}
	
	
	/**
	 * Holds a row's avatar view and two labels so binding skips repeated view lookups.
	 */
	class ViewHolder{
		private ImageView iv_header;
		private TextView tv_name;
		private TextView tv_harmas;
	}
}
