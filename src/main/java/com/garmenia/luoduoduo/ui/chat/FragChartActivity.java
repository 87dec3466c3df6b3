/*
 * Runs a one-to-one chat screen with the peer passed as toChatUser: it loads stored history into
 * chartListView through ChatAdapter, pages older messages on pull-down and shows incoming XMPP
 * messages from that peer. Text goes straight to sendChatMessage, while photos, voice clips and
 * videos are first uploaded with UploadTools. onUploadListener then passes the returned URL
 * through handler to sendChatMessage on the activity's thread. sendChatMessage logs in to XMPP
 * when needed, appends the message to mChatList and saves it to the database when isnet ends up
 * true. Fields such as file_test, base64_pic, duration and videoPath carry data from the capture
 * step through the upload callback to the send, and come with current_voice track which voice row
 * is animating.
 */
package com.garmenia.luoduoduo.ui.chat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.cacheManager.Constants;
import com.garmenia.fundation.download.DownloadTools;
import com.garmenia.fundation.download.onDownloadListener;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.ChatAdapter;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.bean.plaza.Video;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.sqlite.ISQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;
import com.garmenia.luoduoduo.utils.Base64CF;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.utils.ImageTools;
import com.garmenia.luoduoduo.utils.Utils;
import com.garmenia.luoduoduo.utils.video.VideoCameraActivity;
import com.garmenia.luoduoduo.utils.video.VideoPlayActivity;
import com.garmenia.luoduoduo.views.emojicon.EmojiconEditText;
import com.garmenia.luoduoduo.voice.MediaRecordFunc;
import com.garmenia.luoduoduo.voice.SoundMeter;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.luoduoduo.xmpp.pojo.LocalData;
import com.garmenia.views.face.FaceRelativeLayout;
import com.garmenia.views.view.ChatXListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wst.webview.ShowChatPic;

/**
 * Expects the intent extra toChatUser to hold the peer's UserBean. initChart, onResume, paging and
 * every send path read toChatBean.
 */
public class FragChartActivity extends BaseFragmentActivity implements
View.OnClickListener,XmppEventNotifyManager.iNotifymethod {
	/**
	 * Preference key under which startCamero stores the output path of the pending camera shot.
	 * The RESULTCODE_CAMERO branch of onActivityResult reads it back.
	 */
	public static final String CAMERO_TEMP = "camero_pic_temp";
	/**
	 * Request codes for startActivityForResult: camera capture, gallery pick and the in-app video
	 * recorder. Each one is handled by its own case in onActivityResult.
	 */
	public static final int RESULTCODE_CAMERO = 1;
	public static final int RESULTCODE_TEKEPICTURE = 2;
	public static final int RESULTCODE_VIDEO = 3;
	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;
	
	
	
	private InputMethodManager imm;

	private ChatXListView chartListView;
	/**
	 * Messages in display order. Sends and arrivals append at the end, and paging prepends older
	 * ones at index 0. The adapter, click handlers and delete all index into this list, and
	 * initChart replaces it with a new list and a new adapter.
	 */
	private List<ChatMessage> mChatList = new ArrayList<ChatMessage>();
	private ChatAdapter mChatAdapter;

	private ImageButton btn_keybord;
	private TextView btn_presstospeak;
	
	private ImageButton btn_addface;
	private EmojiconEditText et_content;
	private LinearLayout rl_inputedit;
	private RelativeLayout rl_face;
	private LinearLayout ll_other;
	private TextView tv_take_pic;
	private TextView tv_camero;
	private TextView tv_location;
	private Button btn_send;
	/**
	 * True while the input row is in voice mode, with press-to-speak shown and the text field
	 * hidden. btn_voice toggles it and btn_addface clears it.
	 */
	private boolean btn_vocie = false;
	private View frag_rootview;
	private RelativeLayout rl_expand;

	private String userId = null;
	private UserBean userBean = null;
	private UserBean toChatBean;

	private ISQLiteDBService dbService;

	private FaceRelativeLayout facerelative;
    
	 private int flag = 1;
	 /**
	  * startVoiceT holds the press-down time in milliseconds. It names the .amr file and is the
	  * base for the recorded duration.
	  */
	 private long startVoiceT, endVoiceT;
	 
	 /**
	  * Recording overlay, shown between the press and the release of btn_presstospeak.
	  */
	 private View rcChat_popup;
	 
	 private ImageView sc_img1;

	 private  LinearLayout del_re;

	 private LinearLayout voice_rcd_hint_rcding;

	 private LinearLayout voice_rcd_hint_loading;

	 private LinearLayout voice_rcd_hint_tooshort;

	 private ImageView img1;
	 private boolean isShosrt = false;

	 MediaRecordFunc record;

	 /**
	  * Centered dialog with copy, forward and delete actions, opened on long press. Its actions
	  * work on the row stored in postionitem.
	  */
	 private Dialog checkcopy;
	 
	 
	/**
	 * Plays an audio file through the shared mMediaPlayer and animates current_voice, so the
	 * caller must set current_voice and come first. come picks the animation side: 0 for a
	 * received (left) row and 1 for a sent (right) one. prepare runs synchronously on the calling
	 * thread. On completion the icon drops back to its static last frame. Exceptions are only
	 * printed, so a file that fails leaves neither playback nor animation.
	 */
	private void playMusic(File name,final ChatMessage msg) {
		  try {
		   if (mMediaPlayer.isPlaying()) {
		    mMediaPlayer.stop();
		   }
		   // reset returns the player to its idle state; setDataSource is only accepted from that
		   // state once the player has played or been stopped.
		   mMediaPlayer.reset();
		   mMediaPlayer.setDataSource(name.getAbsolutePath().toString());
		   mMediaPlayer.prepare();
		   mMediaPlayer.start();
		   switch (come) {
		   case 0:
			   current_voice.setImageResource(R.drawable.voice_left_saying);
			   animationDrawable_voice = (AnimationDrawable)current_voice.getDrawable();
			   animationDrawable_voice.start();
			  break;
		   case 1:
			   current_voice.setImageResource(R.drawable.voice_right_saying);
			   animationDrawable_voice = (AnimationDrawable)current_voice.getDrawable();
			   animationDrawable_voice.start();
			  break;
		  }
		   

		   mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    public void onCompletion(MediaPlayer mp) {
		    switch (come) {
		    case 0:
		     current_voice.setImageResource(R.drawable.chatto_voice_playing_l_3);
		    
		     break;
		    case 1:
		     current_voice.setImageResource(R.drawable.chatto_voice_playing_r_3);
		     break;
		    }
		    animationDrawable_voice.stop();
		    
		    }
		   });
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
		 }

	private ImageView chatting_mode_btn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_chart);

		userBean = MyApplication.getInstance_2().getUserbean();
		IntentFilter intentFilter = new IntentFilter(
				"updatechat");
		receiver = new MyReceiver();
		// Any broadcast with the action updatechat reloads the whole conversation from the
		// database through MyReceiver. onDestroy unregisters the receiver.
		registerReceiver(receiver, intentFilter);
		View dialogview = LayoutInflater.from(FragChartActivity.this).inflate(
				R.layout.context_menu_for_text, null);
		checkcopy = DialogUtil.getCenterDialog(FragChartActivity.this,
				dialogview);
		checkcopy.setCancelable(true);
		copy = (TextView) dialogview.findViewById(R.id.copy);
		forward = (TextView) dialogview.findViewById(R.id.forward);
		delete = (TextView) dialogview.findViewById(R.id.delete);
		copy.setOnClickListener(this);
		forward.setOnClickListener(this);
		delete.setOnClickListener(this);
		toChatBean = (UserBean) getIntent().getSerializableExtra("toChatUser");
		setupView();
		intiVoice();
		initChart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Binds the widgets and installs every listener on the list, the input row and the recording
	 * button. The touch listeners read et_content's window token, so et_content is bound here
	 * before the first touch can arrive.
	 */
	private void setupView() {
		imm = (InputMethodManager) FragChartActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		chartListView = (ChatXListView) findViewById(R.id.chartListView);
		// Touching the list hides the soft keyboard. Returning false lets the list still scroll
		// and receive clicks.
		chartListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				return false;
			}
		});
		// List positions run one ahead of mChatList indexes, so position 1 is index 0. Copy is
		// offered only for text, forward is hidden for each listed type, and delete keeps its
		// layout visibility. Returning true consumes the press, so no item click follows it.
		chartListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (mChatList.get(position - 1).getMsgtype()) {

				case TEXT_MSG:
					postionitem = position - 1;
					
					copy.setVisibility(View.VISIBLE);
					forward.setVisibility(View.GONE);
					break;
				case Voice_MSG:	
					postionitem = position - 1;
					
					copy.setVisibility(View.GONE);
					forward.setVisibility(View.GONE);
					break;
					
				case IMAGE_MSG:
					copy.setVisibility(View.GONE);
					forward.setVisibility(View.GONE);
					postionitem = position-1;
					break;
				case VIDEO_MSG:
					copy.setVisibility(View.GONE);
					forward.setVisibility(View.GONE);
					postionitem = position-1;
					break;
				}
				checkcopy.show();
				return true;
			}
		});
		chartListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				
				// For voice, any running animation is stopped first and the previous icon is reset
				// using the old come value. Only after that are current_voice and come replaced.
				// Sent clips play from the local file path. Received clips are fetched by
				// DownloadTools under the thread tag voice and played from the returned File.
				switch (mChatList.get(position - 1).getMsgtype()) {
				case Voice_MSG:
					if(mChatList.get(position-1).isSendMessage()==true){
						 if (mMediaPlayer.isPlaying()) {
							    animationDrawable_voice.stop();
							    switch (come) {
							    case 0:
							     current_voice.setImageResource(R.drawable.chatto_voice_playing_l_3);
							  
							     break;
							    case 1:
							     current_voice.setImageResource(R.drawable.chatto_voice_playing_r_3);
							     break;
							    }
							   }
						current_voice = (ImageView)view.findViewById(R.id.btn_voice_right);
						come = 1;
						playMusic(new File(mChatList.get(position-1).getFilePath()),mChatList.get(position-1));
						
					}else{
						 if (mMediaPlayer.isPlaying()) {
							    animationDrawable_voice.stop();
							    switch (come) {
							    case 0:
							     current_voice.setImageResource(R.drawable.chatto_voice_playing_l_3);
							     break;
							    case 1:
							     current_voice.setImageResource(R.drawable.chatto_voice_playing_r_3);
							     break;
							    }
							   }
						current_voice = (ImageView)view.findViewById(R.id.btn_voice_left);
						come = 0;
						DownloadTools.getInstance().downloadFile(mChatList.get(position-1).getVoiceUrl(),new onDownloadListener() {
							
							@Override
							public void onDownloadProcess(int uploadSize) {
								
							}
							
							@Override
							public void onDownloadDone(int result_code, Object result) {
								playMusic((File)result,mChatList.get(position-1));
							}
							
							@Override
							public void onDownloadCancer() {
								
							}
							
							@Override
							public void initDownload(int filesize) {
								
							}

							@Override
							public String getThreadTag() {
								return "voice";
							}

							
						});
					}
					break;
				case IMAGE_MSG:
					Intent intent = new Intent(FragChartActivity.this, ShowChatPic.class);
					intent.putExtra("url", mChatList.get(position-1).getImageUrl());
					startActivity(intent);

					break;
					
					
				case VIDEO_MSG:
					// Own videos play from the local path under the extra video_path. Received
					// ones pass a Video holding the remote URL under the extra video.
					if(mChatList.get(position-1).isSendMessage()==true){
						Intent intent2 = new Intent(FragChartActivity.this,VideoPlayActivity.class);
						intent2.putExtra("video_path", mChatList.get(position-1).getFilePath());
						startActivity(intent2);
					}else{
						Intent intent2 = new Intent(FragChartActivity.this,VideoPlayActivity.class);
						Video video = new  Video();
						video.setVideo(mChatList.get(position-1).getVideoUrl());
						intent2.putExtra("video", video);
						startActivity(intent2);
					}
					break;
				}

				
			}
		});
		// No selection highlight, no dividers and a transparent cache colour hint, so rows draw
		// only their own backgrounds.
		chartListView.setSelector(getResources().getDrawable(R.drawable.nullpic));
		chartListView.setDividerHeight(0);
		chartListView.setCacheColorHint(0);
		chartListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				return false;
			}
		});
		btn_voice = (ImageButton) findViewById(R.id.btn_voice);
		btn_keybord = (ImageButton) findViewById(R.id.btn_keybord);
		btn_presstospeak = (TextView) findViewById(R.id.btn_presstospeak);
		btn_addface = (ImageButton) findViewById(R.id.btn_addface);
		btn_add = (ImageButton) findViewById(R.id.btn_add);
		et_content = (EmojiconEditText) findViewById(R.id.et_content);
		rl_inputedit = (LinearLayout) findViewById(R.id.rl_inputedit);
		
		rl_face = (RelativeLayout) findViewById(R.id.rl_face);
		rl_expand = (RelativeLayout) findViewById(R.id.rl_expand);
		ll_other = (LinearLayout) findViewById(R.id.ll_other);
		tv_take_pic = (TextView) findViewById(R.id.tv_take_pic);
		tv_camero = (TextView) findViewById(R.id.tv_camero);
		tv_location = (TextView) findViewById(R.id.tv_location);
		btn_send = (Button) findViewById(R.id.btn_send);
		// Send starts hidden. The text watcher and the voice toggle swap it with btn_add.
		btn_send.setVisibility(View.GONE);
		btn_add.setOnClickListener(this);
		btn_voice.setOnClickListener(this);
		btn_keybord.setOnClickListener(this);
		btn_addface.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		tv_camero.setOnClickListener(this);
		tv_take_pic.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		frag_rootview = this.findViewById(R.id.frag_rootview);

		// Runs on every layout pass. When the root view is taller than the layout by more than 200
		// scaled through Utils.pix, the expand panel is hidden; this listener never reopens it.
		frag_rootview.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int heightDiff = FragChartActivity.this
								.frag_rootview.getRootView().getHeight()
								- FragChartActivity.this.frag_rootview
										.getHeight();

						// a large height difference means the soft keyboard is showing
						if (heightDiff > Utils.pix(FragChartActivity.this, 200)) {

							rl_expand.setVisibility(View.GONE);
						}
					}
				});

		facerelative = (FaceRelativeLayout) findViewById(R.id.facerelative);
		facerelative.setOnFaceSelectedListener(et_content);

		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text made only of spaces still counts as non-empty here. btn_send's handler
				// trims it and rejects it with a toast.
				if (!FragChartActivity.this.et_content.getText().toString()
						.equals("")) {
					FragChartActivity.this.btn_send.setVisibility(View.VISIBLE);
					FragChartActivity.this.btn_add.setVisibility(View.GONE);
				} else {
					FragChartActivity.this.btn_send.setVisibility(View.GONE);
					FragChartActivity.this.btn_add.setVisibility(View.VISIBLE);
				}
			}
		});
		
		btn_presstospeak.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Records while held; a release after a second or more uploads the file and sends it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The press time names the file, for example 123456.amr in the save directory.
					// mkdirs makes sure that directory exists before recording starts.
					startVoiceT = System.currentTimeMillis();
					file_test = new File(Constants.ENVIROMENT_DIR_SAVE, startVoiceT + ".amr");
					file_test.getParentFile().mkdirs();
					rcChat_popup.setVisibility(View.VISIBLE);
					start(file_test.getAbsolutePath());
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					stop();
					rcChat_popup.setVisibility(View.GONE);
					// Whole seconds by integer division: a 999 ms press gives 0 and is rejected as
					// too short, while 1500 ms gives 1. duration stays in the field for the upload
					// callback, which sends it with the voice message.
					duration = (int) ((System.currentTimeMillis() - startVoiceT) / 1000);
					if (duration < 1) {
						showToast("录音时间太短");
					} else {
						fileUpload(file_test.getAbsolutePath(), fileType_voice);
					}
				}
				// Returning true keeps the gesture, so ACTION_UP also arrives here.
				return true;
			}
		});
		chartListView.setXListViewListener(new ChatXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-down loads older history. With no messages it just stops. Otherwise, after
				// one second, it asks the database for this peer's messages older than the id of
				// the first shown message, inserts each one at index 0 and jumps to the top.
				if(mChatList.size()<=0){
					chartListView.stopRefresh();
				}else{
					postDelayed(new Runnable() {
						@Override
						public void run() {
							chartListView.stopRefresh();
							List<ChatMessage> chatList = sqliteDBService.getChatMessageByUserjId(toChatBean.getJid(),mChatList.get(0).getId());
							for (ChatMessage msg : chatList) {
								msg.setIsnet(true);
								if (msg.isSendMessage()) {
									msg.setUserBean(userBean);
								} else {
									msg.setUserBean(toChatBean);
								}
								mChatList.add(0, msg);
							}

							// The adapter can be missing if initChart returned early for lack of a
							// uid.
							if (mChatAdapter == null) {
								mChatAdapter = new ChatAdapter(FragChartActivity.this,mChatList);
								chartListView.setAdapter(mChatAdapter);
							} else {
								mChatAdapter.notifyDataSetChanged();
								chartListView.setSelection(0);
							}
							
							
						
						}
					}, 1000);
				}
				
				
			}

			@Override
			public void onLoadMore() {

			}
		});

	}

	ImageButton btn_voice;
	private ImageView current_voice;
	private AnimationDrawable animationDrawable_voice;
	/**
	 * 0 when current_voice is a received (left) row icon, 1 when it is a sent (right) one.
	 */
	int come;
	/**
	 * One player is shared by all voice rows, so starting a clip stops the one before it.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Rebuilds the conversation. It needs a uid in the preference map; without one it shows a
	 * toast and leaves the current list untouched. It loads the peer's messages with -1 as the id
	 * bound, prepends each one, attaches a fresh adapter on a fresh list and scrolls to the end.
	 * It also runs for the updatechat broadcast and for request code 110.
	 */
	private void initChart() {
		dbService = SQLiteDBService.getInstence();
		userId = MyApplication.getInstance_2().getPerferceMap()
				.get("uid");
		if (userId == null || userId.equals("")) {
			showToast("请重新登录");
			return;
		}

		List<ChatMessage> chatList = sqliteDBService.getChatMessageByUserjId(
				toChatBean.getJid(),-1);
		mChatList = new ArrayList<ChatMessage>();
		for (ChatMessage msg : chatList) {
			if (msg.isSendMessage()) {
				msg.setUserBean(userBean);
				msg.setIsnet(true);
			} else {
				msg.setUserBean(toChatBean);
				msg.setIsnet(true);
			}
			mChatList.add(0, msg);
		}

		mChatAdapter = new ChatAdapter(FragChartActivity.this, mChatList);
		// Voice and video taps inside a row are routed to performItemClick, so they reach the same
		// onItemClick handling as a tap on the row itself.
		mChatAdapter.setCaoClickInterface(new ChatAdapter.CaoClickInterface() {
			public void onVoiceClick(int position, View convertView) {
				chartListView.performItemClick(convertView, position, 0);
			}
			public void onVedioClick(int position, View convertView) {
				chartListView.performItemClick(convertView, position, 0);
			}
		});
		chartListView.setAdapter(mChatAdapter);
		chartListView.setSelection(mChatAdapter.getCount());
	}
	ImageButton btn_add;
	
	/**
	 * Divisor for camera photos before upload. A 3000x4000 shot becomes 1000x1333 through integer
	 * division.
	 */
	public static final int SCALE = 3;
	private TextView copy;

	/**
	 * mChatList index of the row last long-pressed. The copy and delete actions read it.
	 */
	public int postionitem;

	private TextView delete;

	private TextView forward;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_voice:// 语音按钮
			// Entering voice mode hides the keyboard and the expand panel and shows btn_add.
			// Leaving it forces the keyboard up and picks send or add depending on whether
			// et_content holds text.
			if (!btn_vocie) {
				imm.hideSoftInputFromWindow(rl_expand.getWindowToken(), 0);
				btn_presstospeak.setVisibility(View.VISIBLE);
				et_content.setVisibility(View.GONE);
				btn_voice
						.setImageResource(R.drawable.chatting_setmode_keyboard_btn_normal);
				btn_vocie = true;
				rl_expand.setVisibility(View.GONE);
				btn_send.setVisibility(View.GONE);
				btn_add.setVisibility(View.VISIBLE);
			} else {
				imm.showSoftInput(et_content,
						InputMethodManager.SHOW_FORCED);
				btn_presstospeak.setVisibility(View.GONE);
				et_content.setVisibility(View.VISIBLE);
				btn_voice.setImageResource(R.drawable.chat_voice_icon);
				btn_vocie = false;
				if (!et_content.getText().toString().isEmpty()) {
					btn_add.setVisibility(View.GONE);
					btn_send.setVisibility(View.VISIBLE);
				} else {
					btn_send.setVisibility(View.GONE);
					btn_add.setVisibility(View.VISIBLE);
				}
			}
			break;
		// Opens the expand panel on the more-options view and hides the face grid. If that view is
		// already showing, the panel closes instead.
		case R.id.btn_add:
			rl_inputedit.setVisibility(View.VISIBLE);
			showaboutface_addmore(ll_other, rl_face);
			break;
		case R.id.btn_send:
				// The trim is used only for the check; the text that is sent keeps its spaces.
				if(et_content.getText().toString().trim().equals("")){
					Toast.makeText(FragChartActivity.this, "请输入消息内容", Toast.LENGTH_SHORT).show();
				}else{
					sendChatMessage( MessageType.TEXT_MSG,et_content.getText().toString(),null,null,null,null,null,0);
				}
			break;
		// Showing faces also leaves voice mode, so the text field is visible to receive the chosen
		// emoji.
		case R.id.btn_addface:
			showaboutface_addmore(rl_face, ll_other);
			et_content.setVisibility(View.VISIBLE);
			btn_presstospeak.setVisibility(View.GONE);
			btn_voice.setImageResource(R.drawable.chat_voice_icon);
			btn_vocie = false;

			break;
		case R.id.tv_take_pic:// 照片
			selectPic();
			break;
		case R.id.tv_camero:
			startCamero();// 拍照
			break;
		// tv_location opens the video recorder. Its file path comes back in onActivityResult as
		// video_path.
		case R.id.tv_location:// 小视频
			Intent intent1 = new Intent();
			intent1.setClass(this, VideoCameraActivity.class);
			startActivityForResult(intent1, RESULTCODE_VIDEO);

			break;
			
			//复制文本
		case R.id.copy:
			checkcopy.cancel();
			// Copies the message text of the stored row to the system clipboard.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(mChatList.get(postionitem).getMessage());
			break;
			
			//删除文本
		case R.id.delete:
			checkcopy.cancel();
			// Deletes the row from the database by message id first, then removes it from the list
			// and refreshes the adapter.
			dbService.deleteChatMessageByMessageId(mChatList.get(postionitem).getMessageId());
			mChatList.remove(postionitem);
			mChatAdapter.notifyDataSetChanged();
			break;

		}

	}

	/**
	 * 发送聊天消息
	 * 
	 * @param msg_type
	 *            消息类型
	 * @param body
	 *            正文
	 * @param base64_pic
	 *            模糊路径
	 * @param picUrl
	 *            图片路径
	 * @param voiceUrl
	 *            语音路径
	 * @param videouUrl 
	 *            视频路径
	 */
	private void sendChatMessage(final MessageType msg_type, final String body,
			final String base64_pic, final String picUrl, final String voiceUrl, final String videouUrl, final String filePath, final int duration) {

			// There are three routes. If XMPP is logged in, the message is sent, appended, the
			// input is cleared and the message is saved. If not but the network is up, an
			// AsyncTask logs in and waits 500 ms; onPostExecute then runs back on the UI thread
			// and calls isSendChatMessage with whether the login worked. With no network it calls
			// isSendChatMessage with isnet false and shows a toast. filePath is the local copy
			// shown for own media, and duration is the voice length in seconds.
			if(!XmppMSGManager.getInstence().isLogined()){
				if(MyApplication.isNetworkAvailable(FragChartActivity.this)){
					class Mytask extends AsyncTask<String, String, String>{

						@Override
						protected String doInBackground(String... params) {
						
							MyApplication.getInstance_2().loginXmpp();
							System.out.println(">>>>>>>>>>>>>>xmpp链接为》》》"+XmppMSGManager.getInstence().isLogined());
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							
							return null;
						}

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							if(XmppMSGManager.getInstence().isLogined()){
								isSendChatMessage(msg_type,
										body,	base64_pic,	picUrl,	voiceUrl,	videouUrl,	filePath,duration,true);
							}else{
								isSendChatMessage(msg_type,
										body,	base64_pic,	picUrl, voiceUrl, videouUrl, filePath,	duration,false);
							}
						}
					}
					new Mytask().execute(new String[0]);
				}else{
					isSendChatMessage(msg_type,
							body,	base64_pic,	picUrl,	voiceUrl,videouUrl,filePath, duration,false);
					showToast("没有网络,请检查网络连接!");
				}
			}else{
				System.out.println("链接的>>>>>>>>>>>>>>xmpp链接为》》》"+XmppMSGManager.getInstence().isLogined());
				
				// The packet is addressed by the two jids. Its getMsgId value is stored on the
				// local ChatMessage, so a later delete can find the row in the database.
				com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message msg = new com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message(userBean.getJid(), toChatBean.getJid());
				msg.setType(msg_type);
				msg.setBody(body);
				msg.setBob(base64_pic);
				msg.setImageUrl(picUrl);
				msg.getMsgId();
				msg.setFromNick(userBean.getName());
				msg.setVoiceUrl(voiceUrl);
				msg.setVideoUrl(videouUrl);
				msg.setDuration(duration);
				XmppMSGManager.getInstence().xmppSendChatMessage(msg);

				ChatMessage chatMessage = new ChatMessage(msg.getFrom(), msg.getTo(), msg.getBody(), msg.getDate(), msg_type, filePath, base64_pic, true,true);
				chatMessage.setImageUrl(picUrl);
				chatMessage.setVoiceUrl(voiceUrl);
				chatMessage.setDuration(duration);
				chatMessage.setUserBean(userBean);
				chatMessage.setMessageId(msg.getMsgId());
				chatMessage.setReaded(true);
				mChatList.add(chatMessage);
				mChatAdapter.notifyDataSetChanged();
				chartListView.setSelection(mChatAdapter.getCount());
				et_content.setText("");
				btn_send.setVisibility(View.GONE);
				btn_add.setVisibility(View.VISIBLE);
				sqliteDBService.saveChatMessage(chatMessage,toChatBean);
			}
				
			
	}
	
	/**
	 * Same build, send and display steps as the logged-in branch of sendChatMessage. The message
	 * is handed to xmppSendChatMessage and appended on screen in both cases, but it is written to
	 * the database only when isnet is true. An unsaved message is therefore gone after the next
	 * initChart reload.
	 */
	private void isSendChatMessage(final MessageType msg_type, final String body,
			final String base64_pic, final String picUrl, final String voiceUrl, final String videouUrl,final  String filePath, final int duration,boolean isnet) {
		com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message msg = new com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message(userBean.getJid(), toChatBean.getJid());
		msg.setType(msg_type);
		msg.setBody(body);
		msg.setBob(base64_pic);
		msg.setImageUrl(picUrl);
		msg.getMsgId();
		msg.setFromNick(userBean.getName());
		msg.setVoiceUrl(voiceUrl);
		msg.setVideoUrl(videouUrl);
		msg.setDuration(duration);
		XmppMSGManager.getInstence().xmppSendChatMessage(msg);
		ChatMessage chatMessage = new ChatMessage(msg.getFrom(), msg.getTo(), msg.getBody(), msg.getDate(), msg_type, filePath, base64_pic, true,isnet);
		chatMessage.setImageUrl(picUrl);
		chatMessage.setVoiceUrl(voiceUrl);
		chatMessage.setDuration(duration);
		chatMessage.setUserBean(userBean);
		chatMessage.setMessageId(msg.getMsgId());
		chatMessage.setReaded(true);
		mChatList.add(chatMessage);
		mChatAdapter.notifyDataSetChanged();
		chartListView.setSelection(mChatAdapter.getCount());
		et_content.setText("");
		btn_send.setVisibility(View.GONE);
		btn_add.setVisibility(View.VISIBLE);
		if(isnet){
			sqliteDBService.saveChatMessage(chatMessage,toChatBean);
		}
	}
	
	@Override
	public void XmppOnMessageReceipt() {
		super.XmppOnMessageReceipt();
		showToast("消息发送成功");
	}

	@Override
	public void XmppOnNewMessageArrivedEvent(com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message msg,ChatMessage cmsg) {
		System.out.println(">>>>>>>>>>xmpponnew");
		if (!cmsg.getFromuser().equals(toChatBean.getJid())) {
			return;
		}
		cmsg.setUserBean(toChatBean);
		mChatList.add(cmsg);
		mChatAdapter.notifyDataSetChanged();
		chartListView.setSelection(mChatAdapter.getCount());
		// 刷新UI

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 110 reloads the chat whatever the result. The other request codes are acted
		// on only for RESULT_OK.
		if (requestCode == 110) {
			initChart();
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULTCODE_CAMERO:
				
				// The camera result carries no image, so the path saved by startCamero is read
				// back. The full-size bitmap is shrunk by SCALE and recycled before potoUpload
				// compresses and uploads the smaller copy, which is recycled afterwards.
				String temp_imagepath = SharePreferenceManager.getInstence()
						.getStringValue(CAMERO_TEMP, null);
				int scaltype = SCALE;
				if (temp_imagepath != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(temp_imagepath);
					Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
							bitmap.getWidth() / scaltype, bitmap.getHeight()
									/ scaltype);
					bitmap.recycle();
					bitmap = null;
					try {
						potoUpload(newBitmap);
						newBitmap.recycle();
						newBitmap = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case RESULTCODE_TEKEPICTURE:
				
				takepicture(data);

				break;
			case RESULTCODE_VIDEO:

				
				
				// The recorder returns its file in video_path. It is kept in videoPath because the
				// upload callback later builds the thumbnail from it.
				if (data != null && data.getExtras() != null) {
					videoPath = data.getExtras().getString("video_path");
					if (!TextUtils.isEmpty(videoPath)) {
						fileUpload(videoPath, fileType_video);
					}
				}

				break;
			}
		}
	}
	private String videoPath;
	private File file_test_voice;

	private File file_test_video;

	// sends the chat message once the uploaded file's url is known
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity, so sendChatMessage runs on its thread
			// whatever thread onUploadDone is called on. arg1 carries the MessageType number, and
			// obj carries the server reply used as the URL. Case 1 is an image. Case 2 is a voice
			// clip whose map holds the URL and the duration, and it uses file_test as the local
			// path.
			switch (msg.what) {
			case 1:
				sendChatMessage(MessageType.getMessageType(msg.arg1), null,
						base64_pic, "" + msg.obj, null, null, null, 0);
				break;
			case 2:
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				sendChatMessage(MessageType.getMessageType(msg.arg1), null,
						base64_pic, null, "" + map.get("message"), null,
						file_test.getAbsolutePath().toString(),
						(Integer) map.get("duration"));
				break;
			case 3:
				// Builds a 100x100 thumbnail from the recorded file's mini thumbnail, letting
				// extractThumbnail recycle the source. The thumbnail is stored as base64 PNG in
				// base64_pic and sent with the uploaded URL, with videoPath as the local path.
				Bitmap bitmap = ThumbnailUtils.extractThumbnail(
						ThumbnailUtils.createVideoThumbnail(videoPath,
								MediaStore.Video.Thumbnails.MINI_KIND), 100,
						100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				try {
					base64_pic = BitmaptoString(bitmap, 100);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendChatMessage(MessageType.getMessageType(msg.arg1), null,
						base64_pic, null, null, "" + msg.obj, videoPath, 0);
				break;
			}
		}
	};

	/**
	 * Encodes a bitmap as base64 PNG text. PNG is lossless, so bitmapQuality has no effect on the
	 * output.
	 */
	private String BitmaptoString(Bitmap bitmap, int bitmapQuality) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
		return Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);
	}

	private String voiceName;

	private int duration;

	MyReceiver receiver;
	private String base64_pic;

	private ImageView volume;
	private File file_test;
	
	/**
	 * Volume poll period in milliseconds.
	 */
	private  static final int POLL_INTERVAL = 300;
	
	 private Handler mHandler = new Handler();
	 
	 final private String fileType_image = "image";
	 final private String fileType_voice = "voice";
	 final private String fileType_video = "video";
	/**
	 * Binds the recording overlay views and creates the SoundMeter that records and reports the
	 * amplitude. It must run before the first press of btn_presstospeak.
	 */
	private void intiVoice() {
		
		del_re = (LinearLayout) findViewById(R.id.del_re);
		rcChat_popup = findViewById(R.id.rcChat_popup);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		img1 = (ImageView) findViewById(R.id.img1);
		sc_img1 = (ImageView) findViewById(R.id.sc_img1);
		//音量图片
		mSensor = new SoundMeter();
		volume = (ImageView) findViewById(R.id.volume);
	}
	/**
	 * Starts recording to the given path and schedules the first amplitude poll 300 ms later.
	 */
	private void start(String name) {
		 mSensor.start(name);
		  mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		 }
	private SoundMeter mSensor;

	/**
	 * Removes pending polls before stopping the meter, so no poll runs against a stopped recorder.
	 * Then it resets the volume icon to its lowest level.
	 */
	private  void stop() {
		  mHandler.removeCallbacks(mSleepTask);
		  mHandler.removeCallbacks(mPollTask);
		  mSensor.stop();
		  volume.setImageResource(R.drawable.amp1);
		 }
	private Runnable mSleepTask = new Runnable() {
		 public void run() {
		  stop();
		 }
		};
		/**
		 * Reads the amplitude, updates the icon and reposts itself every 300 ms until stop removes
		 * it.
		 */
		private Runnable mPollTask = new Runnable() {
		 public void run() {
		  double amp = mSensor.getAmplitude();
		  updateDisplay(amp);
		  mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		 }
		};
	/**
	 * Maps the integer part of the amplitude, in pairs, onto seven icons: 0-1 gives amp1, 2-3
	 * gives amp2 and so on up to 10-11 for amp6, and 12 or more gives amp7. For example, 5.7
	 * becomes 5 and shows amp3. Negative values also fall to the default case and show amp7.
	 */
	private void updateDisplay(double signalEMA) {

		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);

			break;
		case 4:
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp6);
			break;
		default:
			volume.setImageResource(R.drawable.amp7);
			break;
		}
	}
		
	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "fragChart";
	}

	/**
	 * Asks the camera app to write a JPEG named by the current milliseconds into the camera
	 * directory, creating the directory if needed. The path is stored under CAMERO_TEMP because
	 * the RESULTCODE_CAMERO branch reads it from there, not from the returned intent.
	 */
	private void startCamero() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String fileName = System.currentTimeMillis() + ".jpg";
		File imagefile = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO);
		if (!imagefile.exists())
			imagefile.mkdirs();
		File imagefilepath = new File(imagefile, fileName);
		Uri imageUri = Uri.fromFile(imagefilepath);
		SharePreferenceManager.getInstence().saveStringValue(CAMERO_TEMP,
				imageUri.getPath());
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, RESULTCODE_CAMERO);
	}

	private void selectPic() {
		// Picks an image through ACTION_GET_CONTENT. takepicture then loads the chosen Uri.
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(openAlbumIntent,RESULTCODE_TEKEPICTURE);
	}

	private void takepicture(Intent data) {
		
		// Decodes the picked image at full size through the content resolver, uploads it and
		// recycles it. Load failures are only printed. It is reached only on RESULT_OK, where data
		// carries the Uri.
		ContentResolver resolver = getContentResolver();
		Uri originalUri = data.getData();
		try {
			Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);

			if (photo != null)     
		   {
				
				potoUpload(photo);
               photo.recycle();
		   }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Shared by every upload; fileType tells which kind has finished. Only response code 1 is
	 * acted on: the returned message goes into a handler Message with what set to 1, 2 or 3 and
	 * the MessageType number in arg1. Any other code is dropped, so no chat message is sent.
	 */
	private OnUploadListener onUploadListener = new OnUploadListener() {

		@Override
		public void onUploadProcess(int uploadSize) {

		}

		@Override
		public void onUploadDone(int responseCode, String message,
				final String fileType) {
			Log.e("message>>>>>>>>>>" , message);

			switch (responseCode) {
			case 1:
				if (fileType != null && fileType.equals(FragChartActivity.this.fileType_image)) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = MessageType
							.getTypeInt(MessageType.IMAGE_MSG);
					msg.obj = message;
					handler.sendMessage(msg);
					// deleteOnExit only schedules removal for when the virtual machine exits, so
					// the file stays on disk until then.
					file_test.deleteOnExit();
				} else if (fileType != null
						&& fileType.equals(FragChartActivity.this.fileType_voice)) {
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = MessageType
							.getTypeInt(MessageType.Voice_MSG);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("message", message);
					// duration is read from the field when the callback runs, which gives the
					// length of the most recent recording.
					map.put("duration", duration);
					msg.obj = map;
					handler.sendMessage(msg);
				} else if (fileType != null
						&& fileType.equals(FragChartActivity.this.fileType_video)) {
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = MessageType
							.getTypeInt(MessageType.VIDEO_MSG);
					msg.obj = message;
					handler.sendMessage(msg);
					
				}
				break;

			default:
				
				break;
			}

		}

		@Override
		public void onUploadCancer(Object obj) {

		}

		@Override
		public void initUpload(int fileSize) {

		}
	};

	private void potoUpload(Bitmap photo) throws IOException {
		// Makes two encodings of the photo. An 80x80 copy, as JPEG at quality 100, is
		// base64-encoded into base64_pic and later sent with the message through setBob. The full
		// bitmap, as JPEG at quality 30, is written to temp_upload.jpg and uploaded as an image.
		// Each call reuses that file name, and the caller keeps ownership of photo.
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid",
				MyApplication.getInstance_2().getPerferceMap()
						.get("uid"));
		// The server-side name is the current milliseconds plus .pic, for example 123456.pic, not
		// the local file name.
		param.put("filename", System.currentTimeMillis() + ".pic");
		
		Bitmap base64Bitmap = ImageTools.zoomBitmap(photo, 80, 80);
		
		ByteArrayOutputStream baos64 = new ByteArrayOutputStream();

		base64Bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos64);

		base64_pic = Base64CF.encode(baos64.toByteArray());

		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		photo.compress(Bitmap.CompressFormat.JPEG, 30, baos);

		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());

		file_test = new File(
				Constants.ENVIROMENT_DIR_SAVE_CAMERO,
				"temp_upload.jpg");
		
		if (!file_test.getParentFile().exists()) {

			file_test.getParentFile().mkdirs();
		}

		if (!file_test.isFile()) {
			file_test.createNewFile();
		}

		inputstreamtofile(sbs, file_test);
		UploadTools
				.getInstance()
				.uploadFile(
						file_test,
						NetTools.BaseMediaUrl
								+ "/MediaServer/service/FileService",
						param, fileType_image, onUploadListener);

	}
	/**
	 * Copies the stream into the file in 8 KB chunks until read returns -1, then closes both
	 * streams. Any existing content of the file is overwritten.
	 */
	public void inputstreamtofile(InputStream ins, File file) throws IOException {
		OutputStream os = new FileOutputStream(file);
		int bytesRead = 0;
		byte[] buffer = new byte[8192];
		while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
			os.write(buffer, 0, bytesRead);
		}
		os.close();
		ins.close();
	}
	
	private void showaboutface_addmore(View view_show, View view_hinit) {
		// Toggles the expand panel to show view_show and hide view_hinit. If the panel is already
		// up with view_show visible, it closes; otherwise it opens on view_show. When the keyboard
		// is active it is hidden first and the UI thread pauses 100 ms. When it is not active and
		// the panel closes, the keyboard is brought back up for et_content.
		if (imm.isActive()) {// 是否打开
			imm.hideSoftInputFromWindow(rl_expand.getWindowToken(), 0);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (rl_expand.isShown() && view_show.isShown()) {
				rl_expand.setVisibility(View.GONE);
			} else {
				rl_expand.setVisibility(View.VISIBLE);
				view_hinit.setVisibility(View.GONE);
				view_show.setVisibility(View.VISIBLE);

			}
		} else {
			if (rl_expand.isShown() && view_show.isShown()) {
				rl_expand.setVisibility(View.GONE);
				imm.showSoftInput(et_content,
						InputMethodManager.SHOW_FORCED);
			} else {
				rl_expand.setVisibility(View.VISIBLE);
				view_hinit.setVisibility(View.GONE);
				view_show.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the screen comes back to the foreground, the peer's stored messages are marked
		// read.
		sqliteDBService.setChatMessageIsReadByChatMessage(toChatBean);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void notifyReceiveMessageBack(LocalData localData) {

	}

	@Override
	public void notifyReceiveNewMessage(LocalData localData) {

	}

	@Override
	public void notifyLogoutEvent(LocalData data) {

	}

	@Override
	public void notifyConnectionLost(LocalData data) {

	}

	@Override
	public void notifyConnectionEstablished(LocalData data) {

	}

	@Override
	public void notifyConnectionStateChange(LocalData data) {

	}

	@Override
	public void notifyAuthFailed(LocalData data) {

	}

	@Override
	public void notifyGroupMessageRecive(LocalData data) {

	}

	@Override
	public void notifyGroupMessageBackRecive(LocalData data) {

	}

	@Override
	public void notifyCreateGroup(LocalData data) {

	}

	@Override
	public int getFragContainerId() {
		// Hosts no fragments: there is no container id and no default fragment.
		return 0;
	}

	@Override
	public BaseFragment getDefaultFragment() {
		return null;
	}

	@Override
	public String getDefaultFragmentTag() {
		return null;
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("updatechat")) {
				initChart();

			}
		}

	}

	private void fileUpload(final String filePath, final String fileType) {
		// Uploads a local file under the given type, with the uid and the bare file name as
		// parameters; for example, /a/b/123.amr sends filename 123.amr. A path with no slash is
		// sent whole, because lastIndexOf gives -1. An empty or null path does nothing, so no
		// message follows.
		if (!TextUtils.isEmpty(filePath)) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid",
					MyApplication.getInstance_2()
							.getPerferceMap().get("uid"));
			param.put("filename",
					filePath.substring(filePath.lastIndexOf("/") + 1,
							filePath.length()));
			UploadTools
					.getInstance()
					.uploadFile(
							new File(filePath),
							NetTools.BaseMediaUrl
									+ "/MediaServer/service/FileService",
							param, fileType, onUploadListener);

		}

	}

	

}
