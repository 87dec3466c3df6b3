/*
 * Shows a list of Notify records as rows of date, name, post text, state and an avatar, and sends
 * an XMPP reply when a row's state text is tapped. getView reuses inflated rows through a
 * ViewHolder kept in the view tag, then fills the fields by notify type. Invites show the group
 * name with a rounded group avatar. Invite-process entries show the sender name with the group
 * avatar, and every other type shows the group name with the personal avatar. Tapping the state
 * text of an invite sends an "agree" group reply, and on a personal request it sends an "agree"
 * friend reply.
 */
package com.garmenia.luoduoduo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Notify;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.NotifyType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GroupNotifyAdapter extends BaseAdapter{
	/**
	 * The backing list is held by reference and not copied, and getCount, getItem and getView all
	 * index straight into it.
	 */
	private ArrayList<Notify> notifylist;
	private Activity context;
	private ImageLoader mImageLoader;
	public  GroupNotifyAdapter(ArrayList<Notify> notifylist,Activity context){
		this.notifylist=notifylist;
		this.context=context;
		// One loader, built from the same activity, serves the avatar of every row.
		mImageLoader = new ImageLoader(context);
	}
	@Override
	public int getCount() {
		return notifylist.size();
	}

	@Override
	public Object getItem(int position) {
		return notifylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an id does not stay with a notify if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View contentview,ViewGroup arg2) {
		ViewHolder viewholder;
		// A null view means there is no recycled row to reuse, so one is inflated and its children
		// are cached in a holder, which lets later binds skip findViewById.
		if(contentview == null){
			viewholder = new ViewHolder();
			contentview = LayoutInflater.from(context).inflate(R.layout.view_item_groupnotify, null);
			
			viewholder.tv_date=((TextView)contentview.findViewById(R.id.tv_date));
			viewholder.tv_fromname=((TextView)contentview.findViewById(R.id.tv_fromname));
			viewholder.tv_fromtext=((TextView)contentview.findViewById(R.id.tv_fromtext));
			viewholder.tv_fromresult=((TextView)contentview.findViewById(R.id.tv_fromresult));
			viewholder.iv_headiamge=((ImageView)contentview.findViewById(R.id.iv_headiamge));
				
			contentview.setTag(viewholder);
			
		}else{
			viewholder = (ViewHolder) contentview.getTag();
		}
		final Notify notify=notifylist.get(position);
		// Every branch sets all five views, so a recycled row never keeps text or an image from an
		// earlier notify.
		if(NotifyType.NOTIFY_invite==notify.getType())
		{
			// The Date constructor treats getDate as epoch milliseconds and formats it in the
			// device locale; for example, 0 gives the start of 1970 in local time.
			viewholder.tv_date.setText(new Date(notify.getDate()).toLocaleString());
			viewholder.tv_fromname.setText(notify.getGname());
			viewholder.tv_fromtext.setText(notify.getPost());
			viewholder.tv_fromresult.setText(notify.getState());
			// Only invites get the rounded-corner display, with a radius of 11.
			mImageLoader.DisplayImage_Corner(notify.getGavatar(), viewholder.iv_headiamge, false, 11f);
		}
		else if(NotifyType.NOTIFY_inviteprocess==notify.getType())
		{
			viewholder.tv_date.setText(new Date(notify.getDate()).toLocaleString());
			viewholder.tv_fromname.setText(notify.getName());
			viewholder.tv_fromtext.setText(notify.getPost());
			viewholder.tv_fromresult.setText(notify.getState());
			mImageLoader.DisplayImage(notify.getGavatar(),viewholder.iv_headiamge, false);
		}
		else{
			viewholder.tv_date.setText(new Date(notify.getDate()).toLocaleString());
			viewholder.tv_fromname.setText(notify.getGname());
			viewholder.tv_fromtext.setText(notify.getPost());
			viewholder.tv_fromresult.setText(notify.getState());
			mImageLoader.DisplayImage(notify.getAvatar(),viewholder.iv_headiamge, false);
		}
			
		// A new listener is attached on every bind, so a tap acts on the notify now shown in this
		// row even after recycling; for types other than invite and personal request the tap sends
		// nothing.
		viewholder.tv_fromresult.setOnClickListener(new View.OnClickListener(){@Override
			public void onClick(View v) {
				MyApplication.getInstance_2().getUser_2();
				if (notify.getType() == NotifyType.NOTIFY_invite) { //群邀请
					// The reply is addressed to the stored uid with "@ai" appended, and it carries
					// the notify's id as its packet id.
					final IQ answerail = new IQ(MyApplication.getInstance_2()
							.getPerferceMap().get("uid")+"@ai", "");
					answerail.setId(notify.getId());
					HashMap<String, String> AnIQmap = new HashMap<String, String>();
					// Group replies name the group by groupId, while friend replies below name the
					// requester by uid; both send process "agree" with an empty post.
					AnIQmap.put("groupId", notify.getGid());
					AnIQmap.put("process", "agree");
					AnIQmap.put("post", "");
					answerail.setMap(AnIQmap);
					XmppMSGManager.getInstence()
							.sendGroupInvitedReBack(answerail);
				} else if (notify.getType() == NotifyType.NOTIFY_personalrequest) {  //普通朋友请求
					final IQ answerail=new IQ(MyApplication.getInstance_2()
									.getPerferceMap().get("uid")+"@ai", "");
					answerail.setId(notify.getId());
					HashMap<String, String> AnIQmap = new HashMap<String, String>();
					AnIQmap.put("uid", notify.getUid());
					AnIQmap.put("process", "agree");
					AnIQmap.put("post", "");
					answerail.setMap(AnIQmap);
					XmppMSGManager.getInstence().sendGroupAgreeFriend(answerail);
				}
			}});
		return contentview;
	}

	class ViewHolder{
		private TextView tv_date;
		private TextView tv_fromname;
		private TextView tv_fromtext;
		private TextView tv_fromresult;
		private ImageView iv_headiamge;
	}
}
