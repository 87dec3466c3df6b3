/*
 * Lists friend notifications, each row showing the sender's avatar, name, message and a state
 * label. A row whose state equals "同意" gets a green, clickable label. Any other state, including
 * null, gets a plain label with no listener. Tapping the green label sends an agree IQ over XMPP,
 * but only for personal-request notifications.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.HashMap;

/**
 * @ClassName: NewFriendAdapter
 * @Description: 新的朋友列表适配器
 */
public class NewFriendAdapter extends BaseAdapter {
	private ArrayList<Notify> notifylist;
	private ImageLoader mImageLoader;
	private Context context;

	public NewFriendAdapter(ArrayList<Notify> notifylist, Context context) {
		this.notifylist = notifylist;
		this.context = context;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return notifylist.size();
	}

	@Override
	public Notify getItem(int arg0) {
		return notifylist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_item_newfriend, null);
			holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field of the row is rebound from this Notify, since a recycled view may still show
		// another notification.
		final Notify notify = notifylist.get(position);
		mImageLoader.DisplayImage(notify.getAvatar(), holder.iv_header, false);
		holder.tv_message.setText(notify.getPost());
		// Calling equals on the literal keeps a null state from throwing and sends it to the plain
		// branch.
		if ("同意".equals(notify.getState())) {
			holder.tv_state.setText(notify.getState());
			holder.tv_state.setBackgroundResource(R.drawable.green_btn_frame);
			holder.tv_state.setTextColor(context.getResources().getColor(R.color.green));
			holder.tv_state.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Other notification types ignore the tap, even though the label is styled the
					// same.
					if (notify.getType() == NotifyType.NOTIFY_personalrequest) {
						// The IQ takes the notification's id and carries the requester's uid,
						// process "agree" and an empty post.
						IQ iq = new IQ(MyApplication.getInstance_2().getUserBean().getJid(), "");
						iq.setId(notify.getId());
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid", notify.getUid());
						map.put("process", "agree");
						map.put("post", "");
						iq.setMap(map);
						XmppMSGManager.getInstence().sendGroupAgreeFriend(iq);
					}
				}
			});
		} else {
			// The else branch clears the listener, so a recycled row cannot keep one from an
			// earlier "同意" row.
			holder.tv_state.setOnClickListener(null);
			holder.tv_state.setText(notify.getState());
			holder.tv_state.setBackgroundResource(R.color.white1);
			holder.tv_state.setTextColor(context.getResources().getColor(R.color.black01));
		}
		holder.tv_userName.setText(notify.getName());
		return convertView;
	}

	/**
	 * Caches the row's four child views, so rebinding a recycled row skips findViewById.
	 */
	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_userName;
		private TextView tv_message;
		private TextView tv_state;
	}

}
