/*
 * Backs a list of a group's members with one trailing cell for adding members. getView treats the
 * position equal to the list size as that add cell, which opens the friend picker for a result.
 * Every lower position is bound to a member, and its row opens that person's profile. The member
 * list given to the constructor is stored without copying and written back into the group when the
 * add cell is tapped.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.group.ActFriendList;
import com.garmenia.luoduoduo.ui.group.Act_groupSet;
import com.garmenia.luoduoduo.ui.personal.PersonInfoActivity;

import java.util.ArrayList;

public class MemberListAdapter extends BaseAdapter {
	private ArrayList<UserBean> memberlist;
	private ImageLoader mImageLoader;
	private Context context;
    Group group;
	public MemberListAdapter(Context context,ArrayList<UserBean> memberlist,Group group) {
		this.memberlist = memberlist;
		this.context = context;
		mImageLoader = new ImageLoader(context);
		this.group=group;
	}

	@Override
	public int getCount() {
		// one extra cell for the "add member" button
		return memberlist.size()+1;
	}

	@Override
	public Object getItem(int arg0) {
		// Valid only below memberlist.size(); the extra add position has no backing item.
		return memberlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.view_item_groupmemberlist, null);
			holder.iv_headeriamge = (ImageView) contentView.findViewById(R.id.iv_headeriamge);
			holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);

			contentView.setTag(holder);
		}else{
			holder=(ViewHolder) contentView.getTag();
		}
		// With 4 members the count is 5, and position 4 lands here.
		if(position==memberlist.size()){
			holder.iv_headeriamge.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_addpic_unfocused));
			holder.iv_headeriamge.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,ActFriendList.class);
					intent.putExtra("fromActivity", "Act_groupSet");
					// Stores the adapter's current list in the group, so the picker receives the
					// members shown here.
					group.setMemberList(memberlist);
					// The cast needs the constructor's context to be an Activity; request code 110
					// tags the returned result.
					intent.putExtra("group", group);
					((android.app.Activity) context).startActivityForResult(intent, 110);
				}
			});
		}else{
			final UserBean user=memberlist.get(position);
			mImageLoader.DisplayImage(user.getSmallAvatar(), holder.iv_headeriamge, false);
			holder.tv_name.setText(user.getName());
			// A recycled add cell would still carry its icon listener, so the listener is removed
			// and the icon made non-clickable, letting taps reach the row listener set below.
			holder.iv_headeriamge.setOnClickListener(null);
			holder.iv_headeriamge.setClickable(false);
			contentView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,PersonInfoActivity.class);
					intent.putExtra("user", user);
					context.startActivity(intent);
				}
			});
		}

		return contentView;
	}
	private class ViewHolder {
		private ImageView iv_headeriamge;
		private TextView tv_name;

	}

}
