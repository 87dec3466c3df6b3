/*
 * Lists groups found by a search, each row showing a rounded avatar, the group name and its type,
 * with rows recycled through a ViewHolder tag. Tapping a row copies the group's gid into its group
 * id field. The group is then sent to Act_groupSet under the "group" key.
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
import com.garmenia.luoduoduo.ui.group.Act_groupSet;

import java.util.ArrayList;

public class SeachGroupListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Group> groupList;
	private ImageLoader mImageLoader;


	public SeachGroupListAdapter(ArrayList<Group> groupList, Context context) {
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
	public View getView(final int position, View v, ViewGroup arg2) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(
					R.layout.item_grouplist, null);
			holder.iv_header = (ImageView) v.findViewById(R.id.iv_header);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_harmas = (TextView) v.findViewById(R.id.tv_harmas);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final Group group = groupList.get(position);
		// Only a null small head image address falls back to the avatar. An empty but non-null
		// address is passed on as it is.
		if (null == group.getHeadsmallImageUrl()) {
			mImageLoader.DisplayImage_Corner(group.getAvatar(), holder.iv_header, false, 11);
		} else {
			mImageLoader.DisplayImage_Corner(group.getHeadsmallImageUrl(), holder.iv_header, false, 11);
		}
		holder.tv_name.setText(group.getName());
		holder.tv_harmas.setText(group.getType());
		// The listener captures this bind's group and is replaced on every bind, so a recycled row
		// opens the group it currently shows.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,  Act_groupSet.class);
				Bundle b = new Bundle();
				// The id is set on the list's own object before it is serialized, so the adapter's
				// list sees the change too.
				group.setGroupId(group.getGid());
				b.putSerializable("group", group);
				intent.putExtras(b);
				context.startActivity(intent);

			}
		});
		return v;
	}

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_name;
		private TextView tv_harmas;
	}

}
