/*
 * Backs a grid of group members followed by action cells: an "添加" cell for everyone, plus a "删除"
 * cell when the signed-in user is the group's harmast. The constructor builds a padded copy of the
 * member list. getView picks the cell kind from how close the position is to the end of that list.
 * The shared isShowDelete flag, flipped by the delete cell, decides whether each member's delete
 * badge shows. A removal is sent as an XMPP IQ, and further removals are refused while isDeleding
 * stays true.
 */
package com.garmenia.luoduoduo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.group.ActFriendList;
import com.garmenia.luoduoduo.ui.personal.PersonInfoActivity;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberGridAdapter extends BaseAdapter {
	private boolean isHarmas;
	private ArrayList<UserBean> memberList;
	 private Activity context;
	 private ImageLoader mImageLoader;
	 private Group group;

	public MemberGridAdapter(Group group, Activity context) {
		this.group=group;
		// The preference map must hold a "uid" entry, since equals is called on the value read
		// here.
		String harmastid=MyApplication.getInstance_2().getPerferceMap().get("uid");

		isHarmas=harmastid.equals(group.getHarmast().getUserId());
		// The placeholders are appended to a copy of the group's member list, so the group itself
		// keeps only real members.
		ArrayList<UserBean> mlist=new ArrayList<UserBean>(group.getMemberList());
		// placeholder items for the trailing "add" (and, for the group owner, "delete") cells
		if(isHarmas){
			// Two placeholders for the harmast: with 3 members the count becomes 5, position 3 is
			// the add cell and position 4 the delete cell.
			mlist.add(new UserBean());
			mlist.add(new UserBean());
		}else{
			// One placeholder otherwise, so 3 members give 4 cells and position 3 is the add cell.
			mlist.add(new UserBean());
		}
		this.memberList = mlist;
		this.context = context;
		this.mImageLoader = new ImageLoader(context);
		
		// Delete badges start hidden; only the harmast's delete cell can turn them on.
		isShowDelete=false;
	}
	/**
	 * Shared by every bound member cell: toggled by the delete cell, reset by the add cell, and
	 * read on each bind to show or hide iv_delete.
	 */
	private boolean isShowDelete;
	/**
	 * Set true once a removal request is sent and checked before another is sent; only setDeleted
	 * clears it, so until setDeleted(false) is called each tap just shows the "正在删除" toast.
	 */
	private boolean isDeleding; 
	public void setDeleted(boolean isdeleted){
		isDeleding=isdeleted;
	}
	@Override
	public int getCount() {
		return memberList.size();
	}
	@Override
	public UserBean getItem(int arg0) {
		return memberList.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		// 暂时取索引当id
		return arg0;
	}
	@Override
	public View getView(final int position, View contentView, ViewGroup goup) {
		final ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.view_item_memberlist, null);
			holder.iv_delete = (ImageView) contentView.findViewById(R.id.iv_delete);
			holder.iv_head = (ImageView) contentView.findViewById(R.id.iv_headimage);
			holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
			contentView.setTag(holder);
		}else{
			holder=(ViewHolder) contentView.getTag();
		}
		// The last cell is always a placeholder: the delete toggle for the harmast, otherwise the
		// add cell. Placeholder cells clear the image and hide the badge because a recycled view
		// may come from a member cell.
		if(position==memberList.size()-1){
			holder.iv_delete.setVisibility(View.GONE);
			holder.iv_head.setImageDrawable(null);
			if(isHarmas){
				holder.iv_head.setBackgroundResource(R.drawable.delete_groupset);
				holder.tv_name.setText("删除");
				holder.iv_head.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Toggling and then calling notifyDataSetChanged rebinds every visible
						// member cell, so their badges appear or vanish together.
						if(isShowDelete){
							isShowDelete=false;
							notifyDataSetChanged();
						}else{
							isShowDelete=true;
							notifyDataSetChanged();
						}
						
					}
				});
			}else{
				holder.iv_head.setBackgroundResource(R.drawable.add_groupset);
				holder.tv_name.setText("添加");
				holder.iv_head.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Leaves delete mode before opening the friend picker; the result returns
						// to the hosting activity's onActivityResult with request code 10.
						isShowDelete=false;
						notifyDataSetChanged();
						Intent intent=new Intent(context, ActFriendList.class);
						intent.putExtra("fromActivity", "Act_discussSet");
						intent.putExtra("group", group);
						context.startActivityForResult(intent, 10);
					}
				});
			}
		}else if(position==memberList.size()-2&&isHarmas){
			holder.iv_delete.setVisibility(View.GONE);
			holder.iv_head.setImageDrawable(null);
			holder.iv_head.setBackgroundResource(R.drawable.add_groupset);
			holder.tv_name.setText("添加");
			holder.iv_head.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					isShowDelete=false;
					notifyDataSetChanged();
					Intent intent=new Intent(context, ActFriendList.class);
					intent.putExtra("fromActivity", "Act_discussSet");
					intent.putExtra("group", group);
					context.startActivityForResult(intent, 10);
				}
			});
			
		} else{
			// Only real members reach here, since both placeholder positions are handled above.
			final UserBean user=memberList.get(position);
			mImageLoader.DisplayImage(user.getSmallAvatar(), holder.iv_head, false);
			holder.tv_name.setText(user.getName());
			if(isShowDelete){
				holder.iv_delete.setVisibility(View.VISIBLE);
			}else{
				holder.iv_delete.setVisibility(View.GONE);
			}
			holder.iv_head.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,PersonInfoActivity.class);
					intent.putExtra("user", user);
					context.startActivity(intent);
					
				}
			});
			// Looks up memberList again at the captured position when tapped, then sends a
			// "group.ai" IQ carrying that member's uid and the group's gid.
			holder.iv_delete.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					if(!isDeleding){
						IQ iq=new IQ(MyApplication.getInstance_2().getUserBean().getJid(),"group.ai");
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("uid", memberList.get(position).getUserId());
						map.put("gid", group.getGroupId());
						iq.setMap(map);
						XmppMSGManager.getInstence().sendGroupDeleteMember(iq);
						isDeleding=true;
					}else{
						Toast.makeText(context, "正在删除", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		return contentView;
	}
	/**
	 * Caches the three child views found at inflation, so a recycled cell skips findViewById.
	 */
	class ViewHolder {
		private ImageView iv_head;
		private TextView tv_name;
		private ImageView iv_delete;
	}
}
