/*
 * Feeds a chat list with one row per ChatMessage, using a single layout that holds both a
 * right-hand bubble set (messages where isSendMessage is true) and a left-hand set; getView shows
 * one set and hides the other. Within the chosen side, the message type decides which child view
 * is visible: emoji-converted text, a voice bar with its duration, or a Base64-decoded thumbnail
 * for images and videos. Each row's time header comes from setTimeText, which compares the message
 * with the one before it in the shared list. Image taps open a picture viewer directly, while
 * voice and video taps are forwarded to the CaoClickInterface registered through
 * setCaoClickInterface.
 */
package com.garmenia.luoduoduo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.utils.Base64CF;
import com.garmenia.luoduoduo.utils.Utils;
import com.garmenia.luoduoduo.views.emojicon.EmojiconTextView;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.views.face.FaceConversionUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import wst.webview.ShowChatPic;

public class ChatAdapter extends BaseAdapter {
	/**
	 * Decode settings shared by every thumbnail decoded in getView; filled in once by the
	 * constructor.
	 */
	private BitmapFactory.Options options; 
	private Context context;
	/**
	 * Held by reference, not copied, so the caller's later edits to the list are what getView
	 * reads; when it is null getCount reports 0 rows.
	 */
	private List<ChatMessage> mChatList = null;
	private LayoutInflater flater;
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	/**
	 * Receives voice and video taps; while it is null those taps do nothing.
	 */
	private CaoClickInterface mCaoClickInterface;
	/**
	 * One player reused for every clip by playMusic, which stops and resets it before loading the
	 * next file.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private AnimationDrawable animationDrawable_voice;
	private ImageView current_voice ;
	private int current_voice_index;
	/**
	 * Chooses the animation in playMusic: 0 picks the left drawables, 1 the right ones, and any
	 * other value starts no animation.
	 */
	private int come;
	
	
	public ChatAdapter(Context context, List<ChatMessage> mChatList) {
		this.context = context;
		flater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new ImageLoader(context);
		this.mChatList = mChatList;
		this.options = new BitmapFactory.Options();
		// Asks the decoder to subsample each side by 3 and to use 16-bit RGB_565 pixels, which
		// keeps chat thumbnails small in memory.
		options.inSampleSize = 3;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
	}
	
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		return mChatList == null ? 0 : mChatList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Read straight from the list by position, so the list must not shrink between getCount
		// and getView.
		final ChatMessage msg = mChatList.get(position);
		final ViewHolder holder;
		
		// A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.formclient_chat_out, null);
			holder.date_right = (TextView) convertView.findViewById(R.id.date_right);
			holder.date_left = (TextView) convertView.findViewById(R.id.date_left);
			holder.message_right = (EmojiconTextView) convertView.findViewById(R.id.message_right);
			holder.message_left = (EmojiconTextView) convertView.findViewById(R.id.message_left);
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
			holder.video_bt_left= (ImageView) convertView.findViewById(R.id.video_bt_left);
			holder.video_bt_right= (ImageView) convertView.findViewById(R.id.video_bt_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Recycled rows may still be clickable from an earlier message; each branch below sets a
		// listener again, which makes only the views it needs clickable.
		holder.iv_pic_right.setClickable(false);
		holder.iv_pic_left.setClickable(false);
		holder.video_bt_right.setClickable(false);
		holder.video_bt_left.setClickable(false);
		holder.tv_voice_right.setClickable(false);
		holder.tv_voice_left.setClickable(false);
		// Sent messages fill the right-hand set and received ones the left, so the opposite set is
		// always hidden to keep a reused row from showing both.
		if (msg.isSendMessage()) {
			boolean isnet = msg.isIsnet();
			// The no-network marker is shown whenever isIsnet is false.
			if (isnet == false) {
				holder.right_nonet.setVisibility(View.VISIBLE);
			} else {
				holder.right_nonet.setVisibility(View.GONE);
			}
			holder.ll_right.setVisibility(View.VISIBLE);
			holder.ll_left.setVisibility(View.GONE);
			mImageLoader.DisplayImage(msg.getUserBean().getSmallAvatar(), holder.headpic_right, false);
			// Decides by itself whether this row's time header is visible, using this message and
			// the one above it.
			setTimeText(position, holder.date_right);
			switch (msg.getMsgtype()) {
			case TEXT_MSG:
				holder.video_bt_right.setVisibility(View.GONE);
				holder.message_right.setVisibility(View.VISIBLE);
				holder.iv_pic_right.setVisibility(View.GONE);
				holder.ll_voice_right.setVisibility(View.GONE);
				// Converts face codes in the raw text into inline images before display.
				SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context,msg.getMessage());
				holder.message_right.setText(spannableString);
				break;
			
			case Voice_MSG:
				holder.video_bt_right.setVisibility(View.GONE);
				holder.ll_voice_right.setVisibility(View.VISIBLE);
				holder.iv_pic_right.setVisibility(View.GONE);
				holder.message_right.setVisibility(View.GONE);
				// Duration is printed followed by "'s", so a duration of 5 reads "5's".
				holder.tv_voice_right.setText(new StringBuilder().append(msg.getDuration()).append("'s").toString());
				// The row view is captured for the listener so the callback can reach this row's
				// child views.
				final View voiceView = convertView;
				holder.ll_voice_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mCaoClickInterface != null){
							// Passes position + 1, not position, so a row at index 0 reports 1 to
							// the listener.
							mCaoClickInterface.onVoiceClick(position+1, voiceView);
				    	}
					}
				});
				break;

			case VIDEO_MSG:
				holder.video_bt_right.setVisibility(View.VISIBLE);
				holder.iv_pic_right.setVisibility(View.VISIBLE);
				holder.message_right.setVisibility(View.GONE);
				holder.ll_voice_right.setVisibility(View.GONE);
				// The thumbnail arrives as a Base64 string inside the message, is decoded to bytes
				// and then to a bitmap using the shared subsampling options.
				byte[] _byte3 = Base64CF.decode(msg.getImage64_str());
				Bitmap _bit3 = new BitmapFactory().decodeByteArray(_byte3, 0, _byte3.length, options);
				ViewGroup.LayoutParams _p3 = holder.iv_pic_right.getLayoutParams();
				// Video thumbnails are forced to a fixed 120 x 100 dp box, converted to pixels for
				// the current screen.
				_p3.width = Utils.dip2px(context, 120);
				_p3.height = Utils.dip2px(context, 100);
				holder.iv_pic_right.setLayoutParams(_p3);
				holder.iv_pic_right.setImageBitmap(_bit3);
				final View videoView = convertView;
				holder.video_bt_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mCaoClickInterface != null){
							mCaoClickInterface.onVedioClick(position+1, videoView);
				    	}
					}
				});
				break;
			case IMAGE_MSG:
				holder.iv_pic_right.setVisibility(View.VISIBLE);
				holder.message_right.setVisibility(View.GONE);
				holder.ll_voice_right.setVisibility(View.GONE);
				holder.video_bt_right.setVisibility(View.GONE);
				byte[] _byte = Base64CF.decode(msg.getImage64_str());
				Bitmap _bit = new BitmapFactory().decodeByteArray(_byte, 0, _byte.length, options);
				ViewGroup.LayoutParams _p = holder.iv_pic_right.getLayoutParams();
				_p.width = Utils.dip2px(context, 120);
				// Image thumbnails keep a fixed 120 dp width but let the height follow the bitmap.
				_p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.iv_pic_right.setLayoutParams(_p);
				holder.iv_pic_right.setImageBitmap(_bit);
				holder.iv_pic_right.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Opens the full picture by its URL and not by the thumbnail; any failure
						// to start the viewer is silently ignored.
						try {
							Intent intent = new Intent(context,
									ShowChatPic.class);
							intent.putExtra("url",
									mChatList.get(position)
											.getImageUrl());
							context.startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
				break;
			default:
				// Unknown types fall back to showing the raw message text without emoji
				// conversion.
				holder.message_right.setVisibility(View.VISIBLE);
				holder.iv_pic_right.setVisibility(View.GONE);
				holder.ll_voice_right.setVisibility(View.GONE);
				holder.message_right.setText(msg.getMessage());
				break;
			}
		} else {
			// Mirror of the sent branch for received messages, using the left-hand views.
			if (msg.isIsnet() == false) {
				holder.left_nonet.setVisibility(View.VISIBLE);
			} else {
				holder.left_nonet.setVisibility(View.GONE);
			}
			holder.ll_right.setVisibility(View.GONE);
			holder.ll_left.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(msg.getUserBean().getSmallAvatar(), holder.headpic_left, false);
			setTimeText(position, holder.date_left);
			switch (msg.getMsgtype()) {
			case TEXT_MSG:
				holder.video_bt_left.setVisibility(View.GONE);
				holder.message_left.setVisibility(View.VISIBLE);
				holder.iv_pic_left.setVisibility(View.GONE);
				holder.ll_voice_left.setVisibility(View.GONE);
				SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, msg.getMessage());
				holder.message_left.setText(spannableString);
				break;
			
			case Voice_MSG:
				holder.video_bt_left.setVisibility(View.GONE);
				holder.ll_voice_left.setVisibility(View.VISIBLE);
				holder.iv_pic_left.setVisibility(View.GONE);
				holder.message_left.setVisibility(View.GONE);
				holder.tv_voice_left.setText(new StringBuilder().append(msg.getDuration()).append("'s").toString());
				final View voiceView = convertView;
				holder.ll_voice_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mCaoClickInterface != null){
					    	mCaoClickInterface.onVoiceClick(position+1, voiceView);
				    	}
					}
				});
				break;
				
			case VIDEO_MSG:
				holder.video_bt_left.setVisibility(View.VISIBLE);
				holder.iv_pic_left.setVisibility(View.VISIBLE);
				holder.message_left.setVisibility(View.GONE);
				holder.ll_voice_left.setVisibility(View.GONE);
				byte[] vl_pic_btye = Base64CF.decode(msg.getImage64_str());
				Bitmap vl_bitmap = new BitmapFactory().decodeByteArray(vl_pic_btye, 0, vl_pic_btye.length, options);
				ViewGroup.LayoutParams vl_params = holder.iv_pic_left.getLayoutParams();
				vl_params.width = Utils.dip2px(context, 120);
				vl_params.height = Utils.dip2px(context, 100);
				holder.iv_pic_left.setLayoutParams(vl_params);
				holder.iv_pic_left.setImageBitmap(vl_bitmap);
				final View videoView = convertView;
				holder.video_bt_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mCaoClickInterface != null){
							mCaoClickInterface.onVedioClick(position+1, videoView);
				    	}
					}
				});
				break;
				
			case IMAGE_MSG:
				holder.video_bt_left.setVisibility(View.GONE);
				holder.iv_pic_left.setVisibility(View.VISIBLE);
				holder.message_left.setVisibility(View.GONE);
				holder.ll_voice_left.setVisibility(View.GONE);
				byte[] _pic_btye = Base64CF.decode(msg.getImage64_str());
				Bitmap _bitmap = new BitmapFactory().decodeByteArray(_pic_btye, 0, _pic_btye.length, options);
				ViewGroup.LayoutParams _params = holder.iv_pic_left.getLayoutParams();
				_params.width = Utils.dip2px(context, 120);
				_params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.iv_pic_left.setLayoutParams(_params);
				holder.iv_pic_left.setImageBitmap(_bitmap);
				holder.iv_pic_left.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							Intent intent = new Intent(context, ShowChatPic.class);
							intent.putExtra("url", mChatList.get(position).getImageUrl());
							context.startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
				break;
				
			default:
				holder.message_left.setVisibility(View.VISIBLE);
				holder.iv_pic_left.setVisibility(View.GONE);
				holder.ll_voice_left.setVisibility(View.GONE);
				holder.message_left.setText(msg.getMessage());
				break;
			}
		}
		return convertView;
	}

	public interface CaoClickInterface {
		public void onVoiceClick(int position,View convertView); 
	    public void onVedioClick(int position,View convertView); 
	}
	
	/**
	 * 设置回调函数
	 * @param listener
	 */
	public void setCaoClickInterface(CaoClickInterface listener){
		this.mCaoClickInterface = listener; 
	}
	
	/**
	 * Shows the time header only when this message is more than 200000 ms after the previous one,
	 * then picks a label by age: clock time for today, the yesterday label, a weekday name, or a
	 * full date.
	 */
	@SuppressLint("SimpleDateFormat")
	private void setTimeText(int position, TextView tv) {
		long date = mChatList.get(position).getDateTimelong();
		// 因为 list中的时间是以 毫秒表示的，而且getTime也是距离1970年的时间毫秒
		if (position > 0) {
			long nowtime = mChatList.get(position - 1).getDateTimelong();
			// Example: previous at 10:00:00 and this at 10:03:00 gives 180000 ms, so the header is
			// hidden; at 10:04:00 it is 240000 ms and shown.
			if (date - nowtime <= 200000) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
				Calendar today = Calendar.getInstance();
				today.add(Calendar.DATE, 0);
				Calendar yestoday = Calendar.getInstance();
				yestoday.add(Calendar.DATE, -1);
				Calendar week = Calendar.getInstance();
				// DAY_OF_WEEK runs from 1 on Sunday to 7 on Saturday, so on a Wednesday (4) this
				// steps back four days to the previous Saturday.
				week.add(Calendar.DATE, -week.get(Calendar.DAY_OF_WEEK));

				// The checks go from newest to oldest bound, so each message gets the first label
				// whose day start it reaches.
				if (date >= dayStart(today)) {
					Date d = new Date(date);
					SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
					tv.setText(timeFormat.format(d));
				} else if (date >= dayStart(yestoday)) {
					tv.setText("昨天");
				} else if (date >= dayStart(week)) {
					Date d = new Date(date);
					SimpleDateFormat weekdayFormat = new SimpleDateFormat("E");
					tv.setText(weekdayFormat.format(d));
				} else {
					Date d = new Date(date);
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					tv.setText(dateFormat.format(d));
				}

			}
		} else {
			tv.setVisibility(View.VISIBLE);
			Calendar today = Calendar.getInstance();
			today.add(Calendar.DATE, 0);
			Calendar yestoday = Calendar.getInstance();
			yestoday.add(Calendar.DATE, -1);
			Calendar week = Calendar.getInstance();
			week.add(Calendar.DATE, -week.get(Calendar.DAY_OF_WEEK));

			if (date >= dayStart(today)) {
				Date d = new Date(date);
				SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
				tv.setText(timeFormat.format(d));
			} else if (date >= dayStart(yestoday)) {
				tv.setText("昨天");
			} else if (date >= dayStart(week)) {
				Date d = new Date(date);
				SimpleDateFormat weekdayFormat = new SimpleDateFormat("E");
				tv.setText(weekdayFormat.format(d));
			} else {
				Date d = new Date(date);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				tv.setText(dateFormat.format(d));
			}
		}
	}
	
	/**
	 * Zeroes the time-of-day fields of the given Calendar in place and returns that midnight in
	 * milliseconds, so every caller passes a fresh instance.
	 */
	private static long dayStart(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Plays the audio file at the given path from the start, interrupting any clip already
	 * playing, and animates current_voice while it plays; any error is caught and only printed.
	 */
	private void playMusic(File name,final ChatMessage msg) {
		  try {
		   if (mMediaPlayer.isPlaying()) {
			    mMediaPlayer.stop();
		  }
		  // reset returns the player to its idle state, which is required before setDataSource can
		  // be called again.
		  mMediaPlayer.reset();//把各项参数恢复到初始状态
			 mMediaPlayer.setDataSource(name.getAbsolutePath().toString());
			 // prepare loads the file synchronously on the calling thread before start.
			 mMediaPlayer.prepare();
			 mMediaPlayer.start();
			 
			 switch (come)
		        {
		            case 0:
		                current_voice.setImageResource(R.drawable.voice_left_saying);
		                animationDrawable_voice = (AnimationDrawable) current_voice.getDrawable();
		                animationDrawable_voice.start();
		                break;
		            case 1:
		                current_voice.setImageResource(R.drawable.voice_right_saying);
		                animationDrawable_voice = (AnimationDrawable) current_voice.getDrawable();
		                animationDrawable_voice.start();
		                break;
		            default:
		                break;
		        }
			 // On completion the icon is swapped for a still drawable and the running animation is
			 // stopped.
			 mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		        {
		            @Override
		            public void onCompletion(MediaPlayer mp)
		            {
		            	switch (come)
		                {
		                    case 0:
		                        current_voice.setImageResource(R.drawable.chatto_voice_playing_l_3);
		                        break;
		                    case 1:
		                        current_voice.setImageResource(R.drawable.chatto_voice_playing_r_3);
		                        break;
		                    default:
		                        break;
		                }
		            	animationDrawable_voice.stop();
		            }
		        });
			 
		  } catch (Exception e) {
		   e.printStackTrace();
		}
	}

	/**
	 * Caches every child view of the two-sided row so rebinding a recycled row needs no lookups.
	 */
	class ViewHolder {
		private TextView date_right;
		private TextView date_left;
		private EmojiconTextView message_right;
		private EmojiconTextView message_left;
		private ImageView headpic_right;
		private ImageView left_nonet;
		private ImageView right_nonet;
		private ImageView headpic_left;
		private ImageView iv_pic_right;
		private ImageView iv_pic_left;
		private LinearLayout ll_voice_right;
		private LinearLayout ll_voice_left;
		private RelativeLayout rl_right;
		private RelativeLayout rl_left;
		private ImageView btn_voice_right;
		private ImageView btn_voice_left;
		private TextView tv_voice_right;
		private TextView tv_voice_left;
		private  LinearLayout ll_right;
		private  LinearLayout ll_left;
		private  ImageView video_bt_left;
		private  ImageView video_bt_right;
	}
    
}
