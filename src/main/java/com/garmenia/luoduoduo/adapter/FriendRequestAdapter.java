/*
 * Lists incoming friend requests, each showing the requester's avatar, a line with their name, and
 * their message. For a request whose ask flag is "I", the row shows a tv_state view; clicking it
 * sends an agree IQ over XMPP with the requester's uid. For any other flag, tv_agreed is shown
 * instead. Tapping the avatar opens that requester's profile through IntentUtils.
 */
package com.garmenia.luoduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.and.base.util.ImageLoadUtil;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.FriendRequestListBean;
import com.garmenia.luoduoduo.utils.IntentUtils;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendRequestAdapter extends BaseAdapter{
	ArrayList<FriendRequestListBean> list;
	Context context;
	public FriendRequestAdapter(ArrayList<FriendRequestListBean> list,Context context){
		// The list is kept by reference and read again on every getView and every click.
		this.list = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		// A recycled row reuses the views cached in its tag; otherwise the layout is inflated and
		// the views are looked up once.
		if(convertView!=null){
			vHolder = (ViewHolder) convertView.getTag();
		}else{
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_newfriend, null);
			vHolder.titleimg = (ImageView) convertView.findViewById(R.id.iv_header);
			vHolder.title = (TextView) convertView.findViewById(R.id.tv_userName);
			vHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			vHolder.tv_agreed = (TextView) convertView.findViewById(R.id.tv_agreed);
			vHolder.content_summary = (TextView) convertView.findViewById(R.id.tv_message);
			convertView.setTag(vHolder);
		}
		// getAsk must be non-null here, since equals is called on it. Both views have their
		// visibility set on every bind, so a recycled row never keeps the previous request's
		// state.
		if(list.get(position).getAsk().equals("I")){
			vHolder.tv_state.setVisibility(View.VISIBLE);
			vHolder.tv_agreed.setVisibility(View.GONE);
		}else{
			vHolder.tv_state.setVisibility(View.GONE);
			vHolder.tv_agreed.setVisibility(View.VISIBLE);
		}
		
		// The name is followed by a fixed request phrase.
		vHolder.title.setText(list.get(position).getName()+" 请求添加你为好友");
		vHolder.content_summary.setText(list.get(position).getPost());
		ImageLoadUtil.getInstance().displayRoundImg(list.get(position).getAvatar(), vHolder.titleimg,11);
		// Listeners are replaced on each bind, so the final position they capture always matches
		// the row's current request.
		vHolder.tv_state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The IQ goes from the logged-in uid with "@ai" appended to "sns.ai". The map
				// names the requester's uid, an "agree" process and an empty post.
				IQ iq = new IQ(MyApplication.getInstance_2().getPerferceMap().get("uid")+"@ai", "sns.ai");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", list.get(position).getUid());
				map.put("process", "agree");
				map.put("post", "");
				iq.setMap(map);
				XmppMSGManager.getInstence().sendGroupAgreeFriend(iq);
			}
		});
		vHolder.titleimg.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// The uid is read from the list at click time, so the list must still hold this
				// position when the avatar is tapped.
				IntentUtils.gotoPersonInfo(context,list.get(position).getUid());
			}
		});
		return convertView;
	}
	private class ViewHolder {
		ImageView titleimg;
		TextView title;
		TextView tv_state;
		TextView content_summary;
		TextView tv_agreed;
	}

}
