/*
 * Renders notification rows from NotifyMsgBean items, each showing the sender's avatar and name,
 * the comment text or a like label, a relative publish time, and the post the notification
 * concerns. The post appears as an image when its URL is non-empty and otherwise as trimmed text,
 * with visibility toggled so only one of the two views shows. Tapping the avatar opens the
 * sender's profile unless the sender is the current user, compared against the uid stored in the
 * application's preference map.
 */
package com.garmenia.luoduoduo.adapter.plaza;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
import com.and.base.util.TimeUtil;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.plaza.NotifyMsgBean;
import com.garmenia.luoduoduo.utils.IntentUtils;
import com.garmenia.luoduoduo.views.emojicon.EmojiconTextView;
import com.garmenia.views.AvatarImageView;

/**
 * 我的通知adapter
 * 
 */
public class NotifyMsgListAdapter extends BaseListAdapter<NotifyMsgBean> {
	/**
	 * Used only for the avatar, drawn with rounded corners of radius 11; the post image goes
	 * through the universal ImageLoader singleton instead.
	 */
	private ImageLoader mImageLoader;
	public NotifyMsgListAdapter(Context context) {
		super(context);
		mImageLoader = new ImageLoader(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plaza_notifymsg_list_item, null);
			holder.avatar = (AvatarImageView) convertView.findViewById(R.id.avatar);
			holder.contentImageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.comment = (EmojiconTextView) convertView.findViewById(R.id.comment);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		final NotifyMsgBean msgBean = list.get(position);
		if(msgBean.getfUser()!=null){
			mImageLoader.DisplayImage_Corner(msgBean.getfUser().getAvatar(), holder.avatar, false,11.0F);
			holder.name.setText(msgBean.getfUser().getName());
		}
		// Type 0 marks a comment, whose text is shown trimmed; any other type is treated as a like
		// and shows the fixed label.
		if(msgBean.getType()==0){//评论信息
			holder.comment.setText(msgBean.getContent().trim());
		}else{//点赞消息
			holder.comment.setText("赞了");
		}
		
		holder.time.setText(TimeUtil.getPublishTime(msgBean.getDateTime()));
		// TextUtils.isEmpty treats both null and "" as empty, so either sends the row to the text
		// branch.
		if(TextUtils.isEmpty(msgBean.getUrl())){
			holder.contentImageView.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(msgBean.getPlazaContent().trim());
		}else{
			holder.contentImageView.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(msgBean.getUrl(), holder.contentImageView);
		}
		holder.avatar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Read at click time, so the comparison uses the uid that is current when the
				// avatar is tapped.
				String selfid=MyApplication.getInstance_2().getPerferceMap().get("uid");
			if(msgBean.getfUser()!=null && !selfid.equals(msgBean.getfUser().getUid())){
				IntentUtils.gotoPersonInfo(mContext, msgBean.getfUser().getUid());
			}
		
			}});

		return convertView;
	}
	

	class ViewHolder {
		private AvatarImageView avatar;
		private TextView name;
		private EmojiconTextView comment;
		private TextView time;
		private TextView content;
		private ImageView contentImageView;
	}
}
