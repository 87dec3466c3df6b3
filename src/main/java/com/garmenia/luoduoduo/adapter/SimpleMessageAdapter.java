/*
 * Builds the conversation list: each SimpleMessage row shows a header image, a name, the time and
 * a preview of its last chat message, plus an unread badge. The message type picks where these
 * come from. One-to-one chats use the peer UserBean with a rounded image through ImageLoadUtil,
 * while group and discussion messages use the Group and the MyApplication loader. getMessageText
 * turns the last message into preview text, and rows are recycled through a ViewHolder tag.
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
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.SimpleMessage;
import com.garmenia.luoduoduo.bean.SimpleMessageType;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.utils.DateTimeUtils;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;

import java.util.List;

public class SimpleMessageAdapter extends BaseAdapter{
    private List<SimpleMessage> simpleMessageList;
    private Context context;
	private ImageLoader    mImageLoader;
    
    public SimpleMessageAdapter(Context context,List<SimpleMessage> simpleMessageList){
        this.simpleMessageList = simpleMessageList;
        this.context           = context;
    	mImageLoader           = new ImageLoader(context);
    }
    
    @Override
    public int getCount() {
        return simpleMessageList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return simpleMessageList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup arg2) {
        ViewHolder holder;
        if(v==null){
            holder=new ViewHolder();
            v=LayoutInflater.from(context).inflate(R.layout.view_item_simplemessagelist, null);
            holder.iv_header        =(ImageView) v.findViewById(R.id.iv_header);
            holder.tv_date          =(TextView) v.findViewById(R.id.tv_date);
            holder.tv_message       =(TextView) v.findViewById(R.id.tv_message);
            holder.tv_messagenumble =(TextView) v.findViewById(R.id.tv_messagenumble);
            holder.tv_userName      =(TextView) v.findViewById(R.id.tv_userName);
            v.setTag(holder);
        }else{
            holder=(ViewHolder) v.getTag();
        }
        
        SimpleMessage sMessage = simpleMessageList.get(position);
        
        // Each branch sets the image, date, preview and name for its own type. NOTICEMESSAGE sets
        // none of them.
        if (sMessage.getType()==SimpleMessageType.CHATMESSAGE) {
			UserBean userBean = sMessage.getUserTo();
			ImageLoadUtil.getInstance().displayRoundImg(userBean.getSmallAvatar(), holder.iv_header, 11);
			// The date is formatted by getChatDateString from the last message's numeric
			// timestamp.
			holder.tv_date.setText(DateTimeUtils
					.getChatDateString(sMessage.getLastMessage()
							.getDateTimelong()));
			// The preview comes from getMessageText, so an image message shows "[图片]" instead of
			// its content.
			holder.tv_message.setText(getMessageText(sMessage.getLastMessage()));

			holder.tv_userName.setText(userBean.getName());

		} else if (sMessage.getType()==SimpleMessageType.GROUPMESSAGE) {
			Group group = sMessage.getGroup();
			// Group rows use the global loader with the shared options and no listener, unlike the
			// rounded image used for chat rows.
			MyApplication.imageloader.displayImage(group.getHeadsmallImageUrl(), holder.iv_header,MyApplication.options,null);
			holder.tv_date.setText(DateTimeUtils.getChatDateString(sMessage.getLastMessage().getDateTimelong()));
			holder.tv_message.setText(getMessageText(sMessage.getLastMessage()));
			holder.tv_userName.setText(group.getName());
		}else if (sMessage.getType()==SimpleMessageType.DISCUSSMESSAGE) {
			Group group = sMessage.getGroup();
			MyApplication.imageloader.displayImage(group.getHeadsmallImageUrl(), holder.iv_header,MyApplication.options,null);
			holder.tv_date.setText(DateTimeUtils.getChatDateString(sMessage.getLastMessage().getDateTimelong()));
			holder.tv_message.setText(getMessageText(sMessage.getLastMessage()));
			holder.tv_userName.setText(group.getName());
		}else if (sMessage.getType()==SimpleMessageType.NOTICEMESSAGE) {
			
		}
        
        // A zero count hides the badge with INVISIBLE, which keeps its space in the row so the
        // text does not shift. Any other count shows it, so 3 displays "3". The text is set in
        // both branches, so a recycled row never keeps an older count.
        if(sMessage.getNotReadNumble()==0){
        	holder.tv_messagenumble.setVisibility(View.INVISIBLE);
        	holder.tv_messagenumble.setText(sMessage.getNotReadNumble()+"");
        }else{
        	holder.tv_messagenumble.setVisibility(View.VISIBLE);
        	holder.tv_messagenumble.setText(sMessage.getNotReadNumble()+"");
        }
        
        
        return v;
    }
    
    /**
     * Returns "" for a null message and "[图片]" or "[语音]" for image and voice types. Every other
     * type gets the message's own text.
     */
    private String getMessageText(ChatMessage cmsg){
    	if (cmsg != null) {
			if (cmsg.getMsgtype() == MessageType.IMAGE_MSG) {
				return "[图片]";
			} else if (cmsg.getMsgtype() == MessageType.Voice_MSG) {
				return "[语音]";
			} else {
				return cmsg.getMessage();
			}
		}
		return "";
    }

    /**
     * Holds the five views looked up once per inflated row.
     */
    class ViewHolder {
        private ImageView iv_header;
        private TextView tv_userName;
        private TextView tv_date;
        private TextView tv_message;
        private TextView tv_messagenumble;
    }

}
