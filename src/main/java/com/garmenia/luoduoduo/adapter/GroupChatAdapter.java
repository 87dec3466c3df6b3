/*
 * Feeds a list view of group-chat messages by binding each GroupMessage to one recycled row layout
 * that holds three blocks: right for messages this user sent, left for messages from others, and
 * center for group notices. getView picks the block from the message type and the send flag, and
 * hides the other two. It then fills in text, voice length or a Base64-encoded picture.
 * setTimeText decides for each row whether to show a timestamp by comparing it with the previous
 * message, so mChatList must stay in display order. Avatars for both sides go through the one
 * ImageLoader the adapter owns.
 */
package com.garmenia.luoduoduo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.and.base.util.Logger;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.utils.Base64CF;
import com.garmenia.luoduoduo.utils.Utils;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.views.face.FaceConversionUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The message list passed in is stored as given, not copied, so the caller's later changes to it
 * are what the next refresh draws.
 */
public class GroupChatAdapter extends BaseAdapter  {

	private LayoutInflater flater;
    private boolean mBusy = false;
    private List<GroupMessage> mChatList;
    private MediaPlayer mMediaPlayer = new MediaPlayer();
   
    // 头像缓存
    private ImageLoader mImageLoader;
    /**
     * Used to inflate rows, to build the ImageLoader and to start ChartActivity when a sender's
     * avatar is tapped.
     */
    private Context context;
    
	  public void setFlagBusy(boolean busy) {
	        this.mBusy = busy;
	    }
    /**
     * Only the inflater, the image loader and the list are set up here; rows are built lazily in
     * getView.
     */
    public  GroupChatAdapter(Context context,List<GroupMessage> events) {
        this.context = context;
        this.flater  = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = new ImageLoader(context);
        this.mChatList = events;
    }

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
    @Override
    public int getCount() {
        // A null list gives zero rows, so an adapter created before messages arrive draws an empty
        // list.
        return mChatList == null ? 0 : mChatList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChatList.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }
    
    
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when messages are inserted above.
        return position;
    }

    @SuppressLint("CutPasteId")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
          ViewHolder holder;
		// A fresh view is inflated only when the list has none to recycle. Its child views are
		// looked up once and kept in a ViewHolder stored as the view's tag, and later binds read
		// them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// Every message kind uses this single layout; the left, right and center blocks inside
			// it are shown or hidden per row.
			convertView = LayoutInflater.from(context).inflate(R.layout.formclient_chat_out, null);
			holder.date_right = (TextView) convertView.findViewById(R.id.date_right);
			holder.date_left = (TextView) convertView.findViewById(R.id.date_left);
			holder.message_right = (TextView) convertView.findViewById(R.id.message_right);
			holder.message_left = (TextView) convertView.findViewById(R.id.message_left);
			holder.headpic_right = (ImageView) convertView.findViewById(R.id.headpic_right);
			holder.left_nonet = (ImageView) convertView.findViewById(R.id.left_nonet);
			holder.right_nonet = (ImageView) convertView.findViewById(R.id.right_nonet);
			holder.headpic_left = (ImageView) convertView.findViewById(R.id.headpic_left);
			holder.iv_pic_right = (ImageView) convertView.findViewById(R.id.iv_pic_right);
			holder.iv_pic_left = (ImageView) convertView.findViewById(R.id.iv_pic_left);
			holder.ll_voice_right = (LinearLayout) convertView.findViewById(R.id.ll_voice_right);
			holder.ll_voice_left = (LinearLayout) convertView.findViewById(R.id.ll_voice_left);
			holder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
			holder.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);
			holder.tv_voice_left = (TextView) convertView.findViewById(R.id.tv_voice_left);
			holder.tv_voice_right = (TextView) convertView.findViewById(R.id.tv_voice_right);
			holder.rl_left = (RelativeLayout) convertView.findViewById(R.id.rl_left);
			holder.rl_right = (RelativeLayout) convertView.findViewById(R.id.rl_right);
			holder.btn_voice_left = (ImageView) convertView.findViewById(R.id.btn_voice_left);
			holder.btn_voice_right = (ImageView) convertView.findViewById(R.id.btn_voice_right);
			holder.video_bt_left = (ImageView) convertView.findViewById(R.id.video_bt_left);
			holder.video_bt_right = (ImageView) convertView.findViewById(R.id.video_bt_right);
			holder.tv_fromName = (TextView) convertView.findViewById(R.id.tv_fromName);
			holder.ll_center = (LinearLayout) convertView.findViewById(R.id.ll_center);
			holder.date_center = (TextView) convertView.findViewById(R.id.date_center);
			holder.tv_center_text = (TextView) convertView.findViewById(R.id.tv_center_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
				// Notice types are tested before isSendMessage, so a leave or notify message is
				// always drawn centered, whoever sent it.
				final GroupMessage msg = mChatList.get(position);
				if (msg.getMsgType()== MessageType.GROUPLEAVEUP) {
					
					// All three blocks get an explicit visibility on every branch because a
					// recycled row may still show whichever block its previous message used.
					holder.ll_right.setVisibility(View.GONE);
					holder.ll_left.setVisibility(View.GONE);
					holder.ll_center.setVisibility(View.VISIBLE);
					
					setTimeText(position, holder.date_center);
					holder.tv_center_text.setText(msg.getMsg_text());
					
				}else if (msg.getMsgType()== MessageType.GROUPCHATNOTIFY ) {
					holder.ll_right.setVisibility(View.GONE);
					holder.ll_left.setVisibility(View.GONE);
					holder.ll_center.setVisibility(View.VISIBLE);
					setTimeText(position, holder.date_center);
					holder.tv_center_text.setText(msg.getMsg_text());
					
				}else if (msg.isSendMessage()) {
					boolean isnet = msg.isIsnet();
					// When isIsnet() is false, the right_nonet marker appears beside the sent
					// message; it is hidden again otherwise so recycled rows don't keep it.
					if (!isnet) {
						holder.right_nonet.setVisibility(View.VISIBLE);
					}else {
						holder.right_nonet.setVisibility(View.GONE);
					}
					holder.ll_right.setVisibility(View.VISIBLE);
					holder.ll_left.setVisibility(View.GONE);
					holder.ll_center.setVisibility(View.GONE);
					
					// The sender's own avatar is taken from the message's fromUserBean, the same
					// source the left side uses for others.
					mImageLoader.DisplayImage(msg.getFromUserBean().getSmallAvatar(), holder.headpic_right, false);
					setTimeText(position,holder.date_right);
					switch (msg.getMsgType()) {
					case TEXT_MSG:
						holder.video_bt_right.setVisibility(View.GONE);
						holder.message_right.setVisibility(View.VISIBLE);
						holder.iv_pic_right.setVisibility(View.GONE);
						holder.ll_voice_right.setVisibility(View.GONE);
					
						// Text messages go through FaceConversionUtil before display, while the
						// default case below sets the raw text.
						SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, msg.getMsg_text());
						holder.message_right.setText(spannableString);
						break;
					case Voice_MSG:
						holder.video_bt_right.setVisibility(View.GONE);
						holder.ll_voice_right.setVisibility(View.VISIBLE);
						holder.iv_pic_right.setVisibility(View.GONE);
						holder.message_right.setVisibility(View.GONE);
						// The voice length is shown with "'s" appended, e.g. a voice_len of 5
						// displays as 5's.
						holder.tv_voice_right.setText(msg.getVoice_len()+"'s");
						break;
					case IMAGE_MSG:
						holder.iv_pic_right.setVisibility(View.VISIBLE);
						holder.message_right.setVisibility(View.GONE);
						holder.ll_voice_right.setVisibility(View.GONE);
						holder.video_bt_right.setVisibility(View.GONE);
						//设置图片
			            byte[] _pic_btye = Base64CF.decode(msg.getString2ImageCode());
			            Bitmap bitmap = BitmapFactory.decodeByteArray(_pic_btye, 0, _pic_btye.length);
			            ViewGroup.LayoutParams params=holder.iv_pic_right.getLayoutParams();
						// The picture view is resized from the fixed 120 and 100 values through
						// Utils.dip2px on each bind, so every image and video thumbnail gets the
						// same box.
						params.width=Utils.dip2px(context, 120);
						params.height=Utils.dip2px(context, 100);
						holder.iv_pic_right.setLayoutParams(params);
			            holder.iv_pic_right.setImageBitmap(bitmap);
						break;
					 case GROUPLEAVEUP:
						break;
					case VIDEO_MSG:
						// A video row reuses the picture view for its still image and adds the
						// video_bt_right marker on top of it.
						holder.video_bt_right.setVisibility(View.VISIBLE);
						holder.iv_pic_right.setVisibility(View.VISIBLE);
						holder.message_right.setVisibility(View.GONE);
						holder.ll_voice_right.setVisibility(View.GONE);
						//设置图片
			            byte[] vr_pic_btye = Base64CF.decode(msg.getString2ImageCode());
			            Bitmap vr_bitmap = BitmapFactory.decodeByteArray(vr_pic_btye, 0, vr_pic_btye.length);
			            ViewGroup.LayoutParams vr_params=holder.iv_pic_right.getLayoutParams();
						vr_params.width=Utils.dip2px(context, 120);
						vr_params.height=Utils.dip2px(context, 100);
						holder.iv_pic_right.setLayoutParams(vr_params);
						holder.iv_pic_right.setImageBitmap(vr_bitmap);
						break;

					// Any other type falls back to the message text set as-is, without the
					// FaceConversionUtil step.
					default:
						holder.message_right.setVisibility(View.VISIBLE);
						holder.iv_pic_right.setVisibility(View.GONE);
						holder.ll_voice_right.setVisibility(View.GONE);
						holder.message_right.setText(msg.getMsg_text());
						break;
					}
					
					
				}else {
					
					
					holder.ll_right.setVisibility(View.GONE);
					holder.ll_left.setVisibility(View.VISIBLE);
					holder.ll_center.setVisibility(View.GONE);
					

					// The sender's bean supplies both the avatar and the name label, which only
					// the left side shows.
					final UserBean fromuser = msg.getFromUserBean();
					 mImageLoader.DisplayImage(fromuser.getSmallAvatar(), holder.headpic_left, false);
					 holder.tv_fromName.setText(fromuser.getName());

					 setTimeText(position, holder.date_left);
					
					// The listener is reattached on every bind so that a recycled row opens a chat
					// with its current sender, not an earlier one.
					holder.headpic_left.setOnClickListener(new View.OnClickListener() {  
						 @Override  
						 public void onClick(View v) {  
							 Logger.i("TAG","fromuser=="+fromuser.getUserId());
							 String userid=fromuser.getUserId();
							 // Everything from the first '@' on is cut and written back into the
							 // bean held by the message, e.g. "alice@host" becomes "alice" before
							 // it is passed on.
							 if(!TextUtils.isEmpty(userid)&&userid.contains("@")){
								 userid=userid.substring(0,userid.indexOf("@"));
								 fromuser.setUserId(userid);
								 
							 }
							 // The whole sender bean goes to ChartActivity under the key
							 // "toChatUser".
							 Intent intent=new Intent(context,ChartActivity.class);
							 Bundle bundle=new Bundle();
							 bundle.putSerializable("toChatUser", fromuser);
							 intent.putExtras(bundle);
							 context.startActivity(intent);
			              }  
			          }); 
					 
					// Mirrors the right-side switch for incoming messages, toggling the left-hand
					// views instead.
					switch (msg.getMsgType()) {
					case TEXT_MSG:
						holder.video_bt_left.setVisibility(View.GONE);
						holder.message_left.setVisibility(View.VISIBLE);
						holder.iv_pic_left.setVisibility(View.GONE);
						holder.ll_voice_left.setVisibility(View.GONE);
					
						SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, msg.getMsg_text());
						holder.message_left.setText(spannableString);
						break;
					case Voice_MSG:
						holder.video_bt_left.setVisibility(View.GONE);
						holder.ll_voice_left.setVisibility(View.VISIBLE);
						holder.iv_pic_left.setVisibility(View.GONE);
						holder.message_left.setVisibility(View.GONE);
						holder.tv_voice_left.setText(msg.getVoice_len()+"'s");
						break;
					case IMAGE_MSG:
						holder.video_bt_left.setVisibility(View.GONE);
						holder.iv_pic_left.setVisibility(View.VISIBLE);
						holder.message_left.setVisibility(View.GONE);
						holder.ll_voice_left.setVisibility(View.GONE);
						
						  //设置图片
			            byte[] pic_btye = Base64CF.decode(msg.getString2ImageCode());
			            Bitmap bitmap = BitmapFactory.decodeByteArray(pic_btye, 0, pic_btye.length);
			            ViewGroup.LayoutParams params=holder.iv_pic_left.getLayoutParams();
						params.width=Utils.dip2px(context, 120);
						params.height=Utils.dip2px(context, 100);
						holder.iv_pic_left.setLayoutParams(params);
			            holder.iv_pic_left.setImageBitmap(bitmap);
			            
			            
						
						break;
						 case VIDEO_MSG:
						 	// The video still uses the image view, with the video_bt_left marker
						 	// shown above it.
						 	holder.video_bt_left.setVisibility(View.VISIBLE);
							holder.iv_pic_left.setVisibility(View.VISIBLE);
							holder.message_left.setVisibility(View.GONE);
							holder.ll_voice_left.setVisibility(View.GONE);
							//设置图片
				            byte[] vl_pic_btye = Base64CF.decode(msg.getString2ImageCode());
				            Bitmap vl_bitmap = BitmapFactory.decodeByteArray(vl_pic_btye, 0, vl_pic_btye.length);
				            ViewGroup.LayoutParams vl_params=holder.iv_pic_left.getLayoutParams();
							vl_params.width=Utils.dip2px(context, 120);
							vl_params.height=Utils.dip2px(context, 100);
							holder.iv_pic_left.setLayoutParams(vl_params);
							holder.iv_pic_left.setImageBitmap(vl_bitmap);
				          
							break;

					// Plain text fallback for unlisted types on the incoming side.
					default:
						holder.message_left.setVisibility(View.VISIBLE);
						holder.iv_pic_left.setVisibility(View.GONE);
						holder.ll_voice_left.setVisibility(View.GONE);
						holder.message_left.setText(msg.getMsg_text());
						break;
					}
					
					
				}
		return convertView;
	}
	
	/**
	 * Caches one row's child views for every block (right, left and center) so binding avoids
	 * repeated findViewById lookups.
	 */
	class ViewHolder {
		private TextView date_right,date_left,message_right,message_left;
		private ImageView headpic_right,btn_voice_right,btn_voice_left;
		private ImageView headpic_left,left_nonet,right_nonet;
		private RelativeLayout  rl_left,rl_right;
		private ImageView iv_pic_right,iv_pic_left;
		private LinearLayout ll_voice_right,ll_voice_left,ll_left,ll_right;
		private TextView tv_voice_left,tv_voice_right;
		private ImageView  video_bt_left,video_bt_right;
		/**显示对方名字*/
		private TextView  tv_fromName;
		/**中间提示*/
		private LinearLayout ll_center;
		private TextView date_center,tv_center_text;
		
	}


    /**
     * Clears the hour, minute, second and millisecond fields, leaving the calendar at midnight of
     * the day it already held.
     */
    private static void toStartOfDay(Calendar c) {
    	c.set(Calendar.HOUR_OF_DAY, 0);
    	c.set(Calendar.MINUTE, 0);
    	c.set(Calendar.SECOND, 0);
    	c.set(Calendar.MILLISECOND, 0);
    }

    @SuppressLint("SimpleDateFormat")
	private void setTimeText(int position, TextView days_time) {
    	
    	long date = (long)mChatList.get(position).getMsg_Date();
    	if (position>0) {
    		long nowtime=(long)mChatList.get(position-1).getMsg_Date();
    		// Example: a previous message at 10:00:00 and this one at 10:04:00 differ by 240000
    		// ms, so the label shows; at 10:03:00 the gap is 180000 ms and it is hidden.
    		if (date-nowtime>200000) {
    			days_time.setVisibility(View.VISIBLE);
    			Calendar today =  Calendar.getInstance();//今天  
    			// Each boundary is moved back to midnight, so the tests below compare whole
    			// calendar days: today shows as HH:mm, then yesterday, weekday and date.
    			toStartOfDay(today);
    			Calendar yestoday =  Calendar.getInstance();//昨天  
    			yestoday.add(Calendar.DAY_OF_MONTH, -1);
    			toStartOfDay(yestoday);
    			Calendar week = Calendar.getInstance();//本周
    		     // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting it steps back
    		     // past this week's Sunday. On a Wednesday (4) it moves four days back to the
    		     // previous Saturday, and that day's midnight becomes the boundary.
    		     week.add(Calendar.DAY_OF_MONTH , -week.get(Calendar.DAY_OF_WEEK));
    		     toStartOfDay(week);
    		     
    			// The checks run from the newest boundary to the oldest, so each date matches the
    			// first range it falls into.
    			if (date>=today.getTimeInMillis()) {
    				Date d=new Date(date);
    				SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm"); 
    				days_time.setText(timeFormat.format(d));
    				
    			}else if (date>=yestoday.getTimeInMillis()) {
    				days_time.setText("昨天");
    			}else if (date>=week.getTimeInMillis()) {    
    				Date d=new Date(date);
    				SimpleDateFormat weekdayFormat=new SimpleDateFormat("E"); 
    				days_time.setText(weekdayFormat.format(d));
    				
    			} else{
    				Date d=new Date(date);
    				SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd"); 
    				days_time.setText(dateFormat.format(d));
    			}
    		}else { 
    			 // Messages close in time to the one before them share its label, so theirs stays
    			 // hidden.
    			 days_time.setVisibility(View.GONE);
			}
		}else {
			// The first row has nothing to compare with, so it always shows its label, using the
			// same day tests as above.
			days_time.setVisibility(View.VISIBLE);
			Calendar today =  Calendar.getInstance();//今天  
			toStartOfDay(today);
			Calendar yestoday =  Calendar.getInstance();//昨天  
			yestoday.add(Calendar.DAY_OF_MONTH, -1);
			toStartOfDay(yestoday);
			Calendar week = Calendar.getInstance();//本周
		     week.add(Calendar.DAY_OF_MONTH , -week.get(Calendar.DAY_OF_WEEK));
		     toStartOfDay(week);
			if (date>=today.getTimeInMillis()) {
				Date d=new Date(date);
				SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm"); 
				days_time.setText(timeFormat.format(d));
			}else if (date>=yestoday.getTimeInMillis()) {
				days_time.setText("昨天");
			}else if (date>=week.getTimeInMillis()) {
				Date d=new Date(date);
				SimpleDateFormat weekdayFormat=new SimpleDateFormat("E"); 
				days_time.setText(weekdayFormat.format(d));
			} else{
				Date d=new Date(date);
				SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd"); 
				days_time.setText(dateFormat.format(d));
			}
		}	
		
	}

}
