/*
 * Shows one group's chat and sends text, picture, voice and video messages to it over XMPP.
 * initChart loads stored messages from SQLite into mChatList, which GroupChatAdapter renders; live
 * messages arrive through the Xmpp callbacks and older ones through pull-to-refresh. Media is
 * uploaded first with UploadTools. The upload callback posts to `handler`, which builds the
 * message with the returned URL and passes it to sendGroupChatMessage. If the XMPP session is not
 * logged in, that method logs in on a background task before sending. onCreate must run first: it
 * inflates the layout and loads the chat, and onCreateView only returns that view.
 */
package com.garmenia.luoduoduo.ui.groupchat;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.garmenia.luoduoduo.adapter.GroupChatAdapter;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.bean.plaza.Video;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.sqlite.ISQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.utils.Base64CF;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.utils.Dlog;
import com.garmenia.luoduoduo.utils.ImageTools;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.utils.Utils;
import com.garmenia.luoduoduo.utils.video.VideoCameraActivity;
import com.garmenia.luoduoduo.utils.video.VideoPlayActivity;
import com.garmenia.luoduoduo.voice.MediaRecordFunc;
import com.garmenia.luoduoduo.voice.SoundMeter;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;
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
 * Implements ActGroupChat.MyOnTouchListener so the activity can forward raw touch events here;
 * voice recording is driven entirely from those events.
 */
public class FraGroupChat extends BaseFragment implements View.OnClickListener,
		ActGroupChat.MyOnTouchListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: 1 for the
	 * camera, 2 for the gallery picker.
	 */
	public final static int RESULTCODE_CAMERO = 1;
	public final static int RESULTCODE_TEKEPICTURE = 2;
	/**
	 * Preference key under which startCamero stores the camera output path, so onActivityResult
	 * can read the photo from disk instead of from the result Intent.
	 */
	public final static String CAMERO_TEMP = "camero_pic_temp";
	/**
	 * Request code for VideoCameraActivity, launched from tv_location.
	 */
	public static final int RESULTCODE_VIDEO = 3;
	public static final int RESULT_CODE_FORWARD = 3;

	/**
	 * Centred dialog holding copy, forward and delete actions, shown on long press; postionitem
	 * records which message the actions apply to.
	 */
	private Dialog checkcopy;
	private TextView copy, delete, forward;
	private LinearLayout ll_other;
	private Button btn_send;
	ImageButton btn_add, btn_voice;
	MediaRecordFunc record;
	private ImageButton btn_keybord, btn_addface;
	private InputMethodManager imm;
	private TextView tv_take_pic, tv_camero, tv_location;
	private RelativeLayout rl_face, rl_expand;
	private LinearLayout rl_inputedit;
	/**
	 * True while the press-to-speak button replaces the text box; onTouch only records voice while
	 * this is set.
	 */
	private boolean btn_vocie = false;
	private EditText et_content;
	private ChatXListView chartListView;
	private View frag_rootview;
	/**
	 * The displayed messages, oldest at index 0. The adapter is built over this list, so each add
	 * or remove must be followed by notifyDataSetChanged; initChart replaces the list object and
	 * therefore also rebuilds the adapter.
	 */
	private List<GroupMessage> mChatList = new ArrayList<GroupMessage>();
	private GroupChatAdapter mChatAdapter;
	View view;
	private FaceRelativeLayout facerelative;
	private PreferenceUtils preferences;
	private String uid, username, pwd, token;
	/**
	 * Request carrying the group id under "gid", used to fetch offline group messages.
	 */
	private IQ iq;
	private Group toGroupMessage;
	/**
	 * Base64 thumbnail attached to outgoing media messages. potoUpload sets it for images and
	 * handler case 3 sets it for videos; voice messages are sent with whatever value it last held.
	 */
	private String base64_pic;
	private ISQLiteDBService dbService;
	private TextView btn_presstospeak;
	private LinearLayout del_re;
	private View rcChat_popup;
	private LinearLayout voice_rcd_hint_rcding, voice_rcd_hint_loading,
			voice_rcd_hint_tooshort;
	private ImageView img1, sc_img1, volume;
	/**
	 * Recording start and end times in milliseconds; their difference divided by 1000 gives the
	 * duration in whole seconds.
	 */
	private long startVoiceT, endVoiceT;
	/**
	 * File name of the current recording, formed as startVoiceT plus ".amr".
	 */
	private String voiceName;
	private String smallhead;
	/**
	 * Recorder state for onTouch: 1 means idle and waiting for ACTION_DOWN, 2 means recording and
	 * waiting for ACTION_UP.
	 */
	private int flag = 1;

	/**
	 * Set when a recording shorter than one second is rejected, so the delayed 300 ms runnable
	 * does not switch the hint back to "recording"; it is cleared 500 ms later.
	 */
	private boolean isShosrt = false;
	private SoundMeter mSensor;
	/**
	 * Runs the recorder hint timers and amplitude polling; upload results go through the separate
	 * `handler` below.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Length in seconds of the last accepted recording; the shared onUploadListener reads it for
	 * voice uploads.
	 */
	private int duration;
	/**
	 * Temporary file being recorded or uploaded: the voice file in onTouch, or temp_upload.jpg in
	 * potoUpload.
	 */
	private File file_test = null, file_test_voice;
	private String userId = null;
	MyReceiver receiver;
	// 文件上传完成后发送对应类型的群消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The upload reply becomes picUrl; base64_pic still holds the thumbnail that
				// potoUpload encoded before the upload began.
				sendGroupChatMessage(MessageType.getMessageType(msg.arg1),
						null, base64_pic, "" + msg.obj, null, null, null, 0);
				break;
			case 2:
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				// The recorded voice file's path, the upload result and the duration travel
				// together in the map.
				sendGroupChatMessage(MessageType.getMessageType(msg.arg1),
						null, base64_pic, null, "" + map.get("message"), null,
						(String) map.get("path"),
						(Integer) map.get("duration"));
				break;
			case 3:
				// 生成视频缩略图
				Bitmap bitmap = ThumbnailUtils.extractThumbnail(
						ThumbnailUtils.createVideoThumbnail(videoPath,
								MediaStore.Video.Thumbnails.MINI_KIND), 100,
						100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				// If encoding fails, base64_pic keeps its previous value and the video message is
				// still sent.
				try {
					base64_pic = BitmaptoString(bitmap, 100);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendGroupChatMessage(MessageType.getMessageType(msg.arg1),
						null, base64_pic, null, null, "" + msg.obj, videoPath,
						0);
				break;
			}
		}
	};
	private UserBean userBean = null;
	/**
	 * Divisor for a camera photo's width and height before upload; with integer division,
	 * 3000x4000 becomes 1000x1333.
	 */
	public final static int SCALE = 3;// 照片
	/**
	 * Tags passed to UploadTools and returned to onUploadDone, where they select the handler case.
	 */
	private final String fileType_image = "image";
	private final String fileType_video = "video";
	private final String fileType_voice = "voice";
	/**
	 * Path of the last recorded video. onActivityResult sets it, and handler case 3 reads it for
	 * the thumbnail and the local file path.
	 */
	private String videoPath;
	/**
	 * One player shared by all voice bubbles, so starting a new clip stops the one playing.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * current_voice is the bubble icon of the clip now playing; its drawable is swapped for an
	 * animation while the clip plays.
	 */
	private ImageView chatting_mode_btn, current_voice;
	/**
	 * Decides which speaking animation and idle icon current_voice gets: 1 for own messages, 0 for
	 * received ones.
	 */
	int come;// 1 right 0 left
	private AnimationDrawable animationDrawable_voice;
	/**
	 * Index in mChatList chosen by the last long press; copy and delete act on it.
	 */
	public int postionitem;

	/**
	 * Milliseconds between amplitude polls while recording.
	 */
	private static final int POLL_INTERVAL = 300;

	/**
	 * Unregisters the receiver that onCreate registered; the two calls are paired across the
	 * fragment's lifetime.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * Returns the view inflated in onCreate instead of inflating a new one. Each time the view is
	 * created, it requests the group's offline messages and their count, and it builds the
	 * long-press dialog.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The reused view may still be attached to a previous container, and adding a view that
		// has a parent throws IllegalStateException; clearing that parent's children detaches it.
		ViewGroup p = (ViewGroup) view.getParent();
		iq = new IQ();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("gid", toGroupMessage.getGroupId());
		iq.setMap(map);
		XmppMSGManager.getInstence().getGroupMessageOffline(iq);
		XmppMSGManager.getInstence().getGroupMessageOfflineNumble(iq);

		if (p != null) {
			p.removeAllViewsInLayout();
		}
		// Inflated without a parent; DialogUtil wraps it as a centred dialog.
		View dialogview = inflater.inflate(R.layout.context_menu_for_text, null);
		checkcopy = DialogUtil.getCenterDialog(getActivity(), dialogview);
		checkcopy.setCancelable(true);
		copy = (TextView) dialogview.findViewById(R.id.copy);
		forward = (TextView) dialogview.findViewById(R.id.forward);
		delete = (TextView) dialogview.findViewById(R.id.delete);
		copy.setOnClickListener(this);
		forward.setOnClickListener(this);
		delete.setOnClickListener(this);
		return view;
	}

	/**
	 * Compresses the bitmap to PNG and Base64-encodes the bytes. PNG is lossless, so Android
	 * ignores bitmapQuality. The DEFAULT flag inserts line breaks into the output.
	 */
	private String BitmaptoString(Bitmap bitmap, int bitmapQuality) {
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	/**
	 * Builds the sender userBean from the "LoginPref" preferences and inflates the layout here
	 * rather than in onCreateView. It then reads the "toGroup" argument and wires views and the
	 * chat list. Finally it registers the "updategroupchat" receiver.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
		username = preferences.getString("username", "");
		smallhead = preferences.getString("smallavatar", "");
		uid = preferences.getString("uid", "");
		userBean = new UserBean();
		userBean.setSmallAvatar(smallhead);
		userBean.setUserId(uid);
		userBean.setName(username);
		Log.e("onCreate(Bundle savedInstanceState)",
				"onCreate(Bundle savedInstanceState)>>>>>>>>>>>>>");
		// Inflated without a parent; onCreateView returns this same instance.
		view = getActivity().getLayoutInflater()
				.inflate(R.layout.frag_chart, null);
		// Must be set before setupView and initChart, which use its group id.
		toGroupMessage = (Group) getArguments().getSerializable(
				"toGroup");
		setupView(view);
		intiVoice(view);
		initChart();
		// Assigned after setupView, but the listeners that read imm only run on later user events.
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// An "updategroupchat" broadcast reloads the whole chat from the database through
		// MyReceiver.
		IntentFilter filter = new IntentFilter("updategroupchat");
		receiver = new MyReceiver();
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.e("onSaveInstanceState",
				"onSaveInstanceState>>>>>>>>>>>>>");
	}

	/**
	 * Resets the shared player, prepares the file synchronously and starts it. It then starts the
	 * speaking animation chosen by come on current_voice. Any exception, such as a missing file,
	 * is printed and nothing plays.
	 */
	private void playMusic(File name, final GroupMessage msg) {// 播放音乐
		try {
			// reset returns the player to the idle state that setDataSource requires, whether or
			// not a clip was playing.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(name.getAbsolutePath().toString());
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// The speaking drawables are cast to AnimationDrawable, so those resources must be
			// animation lists.
			switch (come) {
			case 0:
				current_voice.setImageResource(R.drawable.voice_left_saying);
				animationDrawable_voice = (AnimationDrawable) current_voice
						.getDrawable();
				animationDrawable_voice.start();
				break;
			case 1:
				current_voice.setImageResource(R.drawable.voice_right_saying);
				animationDrawable_voice = (AnimationDrawable) current_voice
						.getDrawable();
				animationDrawable_voice.start();
				break;
			}

			// The listener reads come and current_voice when playback ends, so it restores
			// whichever bubble is current at that moment.
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							switch (come) {
							case 0:
								current_voice
										.setImageResource(R.drawable.chatto_voice_playing_l_3);
								break;
							case 1:
								current_voice
										.setImageResource(R.drawable.chatto_voice_playing_r_3);
								break;
							}
							animationDrawable_voice.stop();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setupView(View rootView) {
		// Connects the list, input bar and panels to their listeners; imm is read by several of
		// them and is assigned only after this runs.
		chartListView = (ChatXListView) rootView
				.findViewById(R.id.chartListView);
		//去掉点击选中的背景
		chartListView.setSelector(getResources().getDrawable(
				R.drawable.nullpic));
		//去掉分割线
		chartListView.setDividerHeight(0);
		//清除listView的默认背景
		chartListView.setCacheColorHint(0);

		// Touching the list hides the keyboard; returning false lets the list still scroll and
		// receive clicks.
		chartListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				return false;
			}
		});
		// List positions are one ahead of mChatList indices, so position 1 maps to
		// mChatList.get(0). Copy is shown only for text messages, and forward is hidden for every
		// type.
		chartListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long l) {
				switch (mChatList.get(position - 1).getMsgType()) {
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
					postionitem = position - 1;
					break;
				case VIDEO_MSG:
					copy.setVisibility(View.GONE);
					forward.setVisibility(View.GONE);
					postionitem = position - 1;
					break;
				}
				checkcopy.show();
				return true;
			}
		});

		chartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A tap plays a voice message, opens an image in ShowChatPic by its link, or opens
				// a video in VideoPlayActivity.
				switch (mChatList.get(position - 1).getMsgType()) { // 音频
				case Voice_MSG:
					// Own voice messages play from the local file path. Received ones are
					// downloaded from link_voice first and played in the download callback.
					if (mChatList.get(position - 1).isSendMessage()) {
						// If a clip is playing, its animation is stopped and the previous bubble
						// reset to its idle icon before current_voice points to the tapped one.
						if (mMediaPlayer.isPlaying()) {
							if(animationDrawable_voice != null){
								animationDrawable_voice.stop();
							}
							switch (come) {
							case 0:
								current_voice
										.setImageResource(R.drawable.chatto_voice_playing_l_3);
								break;
							case 1:
								current_voice
										.setImageResource(R.drawable.chatto_voice_playing_r_3);
								break;
							}
						}
						current_voice = (ImageView) view
								.findViewById(R.id.btn_voice_right);
						come = 1;
						playMusic(new File(mChatList.get(position - 1)
								.getFilePath()), mChatList.get(position - 1));
					} else {
						if (mMediaPlayer.isPlaying()) {
							if(animationDrawable_voice != null){
								animationDrawable_voice.stop();
							}
							switch (come) {
							case 0:
								current_voice
										.setImageResource(R.drawable.chatto_voice_playing_l_3);
								break;
							case 1:
								current_voice
										.setImageResource(R.drawable.chatto_voice_playing_r_3);
								break;
							}
						}
						current_voice = (ImageView) view
								.findViewById(R.id.btn_voice_left);
						come = 0;
						// The download result is cast to File and played; "voice" is the thread
						// tag given to DownloadTools.
						DownloadTools.getInstance().downloadFile(
								mChatList.get(position - 1).getLink_voice(),
								new onDownloadListener() {
									@Override
									public void onDownloadProcess(int uploadSize) {
									}

									@Override
									public void onDownloadDone(int result_code,
											Object result) {
										playMusic((File) result,
												mChatList.get(position - 1));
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
					Intent intent_avatar = new Intent(getActivity(),
							ShowChatPic.class);
					intent_avatar.putExtra("url", mChatList.get(position - 1)
							.getLink_image());
					getActivity().startActivity(intent_avatar);
					break;
				case VIDEO_MSG:
					// A sent video is opened from its local path under "video_path"; a received
					// one is wrapped in a Video bean holding the remote link under "video".
					if (mChatList.get(position - 1).isSendMessage()) {
						Intent intent = new Intent(getActivity(),
								VideoPlayActivity.class);
						intent.putExtra("video_path",
								mChatList.get(position - 1).getFilePath());
						getActivity().startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								VideoPlayActivity.class);
						Video video = new Video();
						video.setVideo(mChatList.get(position - 1)
								.getLink_video());
						intent.putExtra("video", video);
						getActivity().startActivity(intent);
					}
					break;
				}
			}

		});
		btn_voice = (ImageButton) rootView.findViewById(R.id.btn_voice);
		btn_keybord = (ImageButton) rootView.findViewById(R.id.btn_keybord);
		btn_presstospeak = (TextView) rootView
				.findViewById(R.id.btn_presstospeak);
		btn_addface = (ImageButton) rootView.findViewById(R.id.btn_addface);
		btn_add = (ImageButton) rootView.findViewById(R.id.btn_add);
		et_content = (EditText) rootView.findViewById(R.id.et_content);
		rl_inputedit = (LinearLayout) rootView.findViewById(R.id.rl_inputedit);
		rl_face = (RelativeLayout) rootView.findViewById(R.id.rl_face);
		rl_expand = (RelativeLayout) rootView.findViewById(R.id.rl_expand);
		ll_other = (LinearLayout) rootView.findViewById(R.id.ll_other);
		tv_take_pic = (TextView) rootView.findViewById(R.id.tv_take_pic);
		tv_camero = (TextView) rootView.findViewById(R.id.tv_camero);
		tv_location = (TextView) rootView.findViewById(R.id.tv_location);
		btn_send = (Button) rootView.findViewById(R.id.btn_send);
		btn_send.setVisibility(View.GONE);
		btn_add.setOnClickListener(this);
		btn_voice.setOnClickListener(this);
		btn_keybord.setOnClickListener(this);
		btn_addface.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		tv_camero.setOnClickListener(this);
		tv_take_pic.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		frag_rootview = rootView.findViewById(R.id.frag_rootview);// 引用整个界面id
		// Root height minus the fragment's height approximates the keyboard height. For example, a
		// root of 1920 and a fragment of 1100 give 820; above the Utils.pix threshold for 200, the
		// panel area is hidden so the panels and keyboard are not both shown.
		frag_rootview.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int heightDiff = frag_rootview.getRootView()
								.getHeight() - frag_rootview.getHeight();// 界面高度去掉软件高度
						if (heightDiff > Utils.pix(MyApplication.getInstance_2(),
								200)) {
							rl_expand.setVisibility(View.GONE);// 隐藏所有除输入框之外的区域
						}
					}
				});
		facerelative = (FaceRelativeLayout) rootView
				.findViewById(R.id.facerelative);
		// Selected faces are inserted into et_content.
		facerelative.setOnFaceSelectedListener(et_content);

		// Shows send only when the box has text and add otherwise. Whitespace counts as text here;
		// the send click then rejects it with trim.
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!et_content.getText().toString().equals("")) {
					btn_send.setVisibility(View.VISIBLE);
					btn_add.setVisibility(View.GONE);
				} else {
					btn_send.setVisibility(View.GONE);
					btn_add.setVisibility(View.VISIBLE);
				}
			}
		});

		// Returns false without acting; recording is handled in onTouch, which the activity feeds.
		btn_presstospeak.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});
		// Pull-to-refresh re-requests offline messages while the group is still in
		// offlineGroup_map. After one second it prepends older messages from the database. An
		// empty list has nothing to page back from and stops at once.
		chartListView
				.setXListViewListener(new ChatXListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						if (mChatList.size() > 0) {
							if (MyApplication.getInstance_2().offlineGroup_map
									.containsKey(toGroupMessage.getGroupId())) {
								iq = new IQ();
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("gid", toGroupMessage.getGroupId());
								iq.setMap(map);
								XmppMSGManager.getInstence()
										.getGroupMessageOffline(iq);
								postDelayed(new Runnable() {

									@Override
									public void run() {
										chartListView.stopRefresh();
									}
								}, 1000);
							}
							// mChatList.get(0) is the oldest shown message, and its date bounds
							// the query. Each row is inserted at index 0, so the query's first row
							// ends up lowest; the order is chronological when the query returns
							// newest first.
							if (mChatList.size() > 0) {
								postDelayed(new Runnable() {
									@Override
									public void run() {
										chartListView.stopRefresh();
										ArrayList<GroupMessage> chatList = sqliteDBService
												.getGroupMessageByGroupId(
														toGroupMessage
																.getGroupId(),
														mChatList.get(0).getMsg_Date());
										for (GroupMessage msg : chatList) {
											msg.setIsnet(true);
											mChatList.add(0, msg);
										}
										// A new adapter is set, and the selection of 0 keeps the
										// view at the top of the loaded batch.
										mChatAdapter = new GroupChatAdapter(
												getActivity(), mChatList);
										chartListView
												.setAdapter(mChatAdapter);
										chartListView.setSelection(0);
									}
								}, 1000);
							}
						} else {
							chartListView.stopRefresh();
						}
					}

					@Override
					public void onLoadMore() {
					}
				});

	}

	/**
	 * Reloads the chat from the database, passing -1 as the date where onRefresh passes the oldest
	 * shown date. Without a stored uid it shows a login toast and returns before any adapter is
	 * set.
	 */
	private void initChart() {
		// dbService is used for deletes; reads and saves go through sqliteDBService.
		dbService = SQLiteDBService.getInstence();
		userId = MyApplication.getInstance_2().getPerferceMap()
				.get("uid");
		if (userId != null && !userId.equals("")) {
			List<GroupMessage> chatList = sqliteDBService
					.getGroupMessageByGroupId(toGroupMessage.getGroupId(), -1);
			// Replaces the list object, so the adapter built below is the only one that sees these
			// messages.
			mChatList = new ArrayList<GroupMessage>();
			for (GroupMessage msg : chatList) {
				msg.setIsnet(true);
				mChatList.add(0, msg);
			}
		} else {
			showToast("请重新登录");
			return;
		}
		mChatAdapter = new GroupChatAdapter(getActivity(), mChatList);
		chartListView.setAdapter(mChatAdapter);
		// Scrolls to the end so the newest message is visible.
		chartListView.setSelection(mChatAdapter.getCount());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_voice:
			// Toggles voice mode. Entering it hides the keyboard and panels and shows
			// press-to-speak. Leaving it force-shows the keyboard and restores send or add,
			// depending on whether text is present.
			if (!btn_vocie) {
				imm.hideSoftInputFromWindow(rl_expand.getWindowToken(), 0);
				btn_presstospeak.setVisibility(View.VISIBLE);
				et_content.setVisibility(View.GONE);
				btn_voice
						.setImageResource(R.drawable.chatting_setmode_keyboard_btn_normal);
				rl_expand.setVisibility(View.GONE);
				btn_send.setVisibility(View.GONE);
				btn_add.setVisibility(View.VISIBLE);
				btn_vocie = true;
			} else {
				imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
				btn_presstospeak.setVisibility(View.GONE);
				et_content.setVisibility(View.VISIBLE);
				btn_voice
						.setImageResource(R.drawable.chat_voice_icon);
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
		case R.id.btn_add:
			// Shows the "more" panel (ll_other) and hides the face panel.
			rl_inputedit.setVisibility(View.VISIBLE);
			showaboutface_addmore(ll_other, rl_face);
			break;
		case R.id.btn_send:
			// Whitespace-only input is refused; otherwise the text is sent with no media fields.
			if (et_content.getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), "请输入消息内容", Toast.LENGTH_SHORT)
						.show();
			} else {
				sendGroupChatMessage(MessageType.TEXT_MSG, et_content.getText().toString(),
						null, null, null, null, null, 0);
			}
			break;
		case R.id.btn_addface:
			// Opening the face panel also forces text mode back on.
			showaboutface_addmore(rl_face, ll_other);
			et_content.setVisibility(View.VISIBLE);
			btn_presstospeak.setVisibility(View.GONE);
			btn_voice
					.setImageResource(R.drawable.chat_voice_icon);
			btn_vocie = false;
			break;
		case R.id.tv_take_pic:
			selectPic();
			break;
		case R.id.tv_camero:
			startCamero();
			break;
		case R.id.tv_location:
			// Launches VideoCameraActivity; its result returns under RESULTCODE_VIDEO.
			Intent intent = new Intent();
			intent.setClass(getActivity(), VideoCameraActivity.class);
			startActivityForResult(intent, RESULTCODE_VIDEO);
			break;
		case R.id.copy:
			// Copies the text of the message chosen by the last long press.
			checkcopy.cancel();
			ClipboardManager copy = (ClipboardManager) getActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(mChatList.get(postionitem).getMsg_text());
			break;
		case R.id.delete:
			// Deletes the database row by message id, then removes the message from the list and
			// refreshes the adapter.
			checkcopy.cancel();
			dbService.deleteGroupMessageByGroupMessageId(mChatList.get(
					postionitem).getGMessageId());
			mChatList.remove(postionitem);
			mChatAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * When logged in, it builds the message, sends it over XMPP, appends it, clears the input and
	 * saves it. Otherwise, with a network, it logs in on a background thread. onPostExecute then
	 * runs on the main thread and delegates with the login result. Without a network, the message
	 * is still shown locally with isnet false and is not saved.
	 */
	private void sendGroupChatMessage(final MessageType msg_type,
			final String body, final String base64_pic, final String picUrl,
			final String voiceUrl, final String videoUrl,
			final String filePath, int duration) {
		// Rebuilds the sender from the stored uid, name and avatar if userBean was cleared.
		if (userBean == null) {
			userBean = new UserBean();
			userBean.setSmallAvatar(smallhead);
			userBean.setUserId(uid);
			userBean.setName(username);
		}
		if (!XmppMSGManager.getInstence().isLogined()) {
			if (MyApplication.isNetworkAvailable(getActivity())) {
				class Mytask extends AsyncTask<String, String, String> {
					public Mytask() {

					}

					@Override
					protected String doInBackground(String... params) {
						MyApplication.getInstance_2().login();
						System.out.println(">>>>>>>>>>>>>>xmpp链接为》》》"
								+ XmppMSGManager.getInstence().isLogined());
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);

						issendGroupChatMessage(msg_type, body, base64_pic,
								picUrl, voiceUrl, videoUrl, filePath, duration,
								XmppMSGManager.getInstence().isLogined());
					}
				}
				new Mytask().execute();
			} else {
				issendGroupChatMessage(msg_type, body, base64_pic, picUrl,
						voiceUrl, videoUrl, filePath, duration, false);
				showToast("没有网络,请检查网络连接!");
			}
		} else {
			GroupMessage gmsg = new GroupMessage(toGroupMessage.getGroupId(),
					toGroupMessage.getGroupId(), body, picUrl, voiceUrl,
					videoUrl, base64_pic, duration,
					System.currentTimeMillis(), msg_type, userBean, filePath,
					true, true);
			Log.e("issendGroupChatMessage",
					"/issendGroupChatMessage*/>>>>>" + userBean.getUserId()
							+ "名字" + userBean.getName() + "图片网址》》》》"
							+ userBean.getSmallAvatar());
			// Own messages are marked read, and the video link is also set directly on the
			// message.
			gmsg.setReaded(true);
			gmsg.setLink_video(videoUrl);
			XmppMSGManager.getInstence().xmppSendGroupMessage(gmsg);
			mChatList.add(gmsg);
			mChatAdapter.notifyDataSetChanged();
			chartListView.setSelection(mChatAdapter.getCount());
			// Clearing the text also fires the TextWatcher, which makes the same send and add
			// toggle.
			et_content.setText("");
			btn_send.setVisibility(View.GONE);
			btn_add.setVisibility(View.VISIBLE);
			// The message is saved only after xmppSendGroupMessage is called.
			sqliteDBService.saveGroupMessageByMsg(gmsg, toGroupMessage);
		}
	}

	/**
	 * Performs the same steps as the logged-in branch above, but records isnet in the message. It
	 * saves to the database only when isnet is true, so unsent messages disappear at the next
	 * reload.
	 */
	private void issendGroupChatMessage(final MessageType msg_type,
			final String body, final String base64_pic, final String picUrl,
			final String voiceUrl, final String videoUrl,
			final String filePath, int duration, boolean isnet) {
		Log.e("issendGroupChatMessage",
				"/issendGroupChatMessage*/>>>>>" + userBean.getUserId() + "名字"
						+ userBean.getName() + "图片网址》》》》"
						+ userBean.getSmallAvatar());
		GroupMessage gmsg = new GroupMessage(toGroupMessage.getGroupId(),
				toGroupMessage.getGroupId(), body, picUrl, voiceUrl, videoUrl,
				base64_pic, duration, System.currentTimeMillis(), msg_type,
				userBean, filePath, true, isnet);
		gmsg.setReaded(true);
		gmsg.setLink_video(videoUrl);
		XmppMSGManager.getInstence().xmppSendGroupMessage(gmsg);
		mChatList.add(gmsg);
		mChatAdapter.notifyDataSetChanged();
		chartListView.setSelection(mChatAdapter.getCount());
		et_content.setText("");
		btn_send.setVisibility(View.GONE);
		btn_add.setVisibility(View.VISIBLE);
		if (isnet) {
			sqliteDBService.saveGroupMessageByMsg(gmsg, toGroupMessage);
		}
	}

	/**
	 * Ignores messages for other groups. A message dated before the last shown one is inserted at
	 * the top and the list scrolls there; otherwise it is appended. For example, last shown 5000
	 * and incoming 4000 gives index 0.
	 */
	@Override
	public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {
		if (gmsg.getGroupId().equals(toGroupMessage.getGroupId())) {
			if (mChatList.size() > 0) {
				long id = 0l;
				if (mChatList.size() > 0) {
					id = mChatList.get(
							(mChatList.size() > 0 ? mChatList.size() - 1
									: mChatList.size())).getMsg_Date();
				}
				if (gmsg.getMsg_Date() < id) {
					mChatList.add(0, gmsg);
					mChatAdapter.notifyDataSetChanged();
					chartListView.setSelection(0);
				} else {
					mChatList.add(gmsg);
					mChatAdapter.notifyDataSetChanged();
					chartListView.setSelection(mChatAdapter.getCount());
				}
			} else {
				mChatList.add(gmsg);
				mChatAdapter.notifyDataSetChanged();
				chartListView.setSelection(mChatAdapter.getCount());
			}
		}
	}

	@Override
	public void XmppOnGroupMessageReceipt() {
		showToast("消息发送成功");
	}

	@Override
	public void getGroupOfflineMessageBack(IQ iq) {
		super.getGroupOfflineMessageBack(iq);
		HashMap<String, String> map = iq.getMap();
		if (map.get("more") == null || !map.get("more").equals("true")) {
			MyApplication.offlineGroup_map.remove(toGroupMessage
					.getGroupId());
		}
	}

	/**
	 * Does nothing for an empty path. The upload filename is the text after the last '/':
	 * "/a/b/clip.mp4" gives "clip.mp4", and a path with no '/' gives lastIndexOf -1 plus 1, which
	 * is 0, so the whole string.
	 */
	private void fileUpload(String filePath, String fileType) {
		if (!TextUtils.isEmpty(filePath)) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid", MyApplication.getInstance_2()
					.getPerferceMap().get("uid"));
			param.put("filename",
					filePath.substring(filePath.lastIndexOf("/") + 1,
							filePath.length()));
			UploadTools.getInstance().uploadFile(
					new File(filePath),
					NetTools.BaseMediaUrl + "/MediaServer/service/FileService",
					param, fileType, onUploadListener);
		}
	}

	/**
	 * Listener shared by image and video uploads; onTouch gives voice uploads their own listener.
	 * Only responseCode 1 is handled, so other codes send no message.
	 */
	private OnUploadListener onUploadListener = new OnUploadListener() {

		@Override
		public void onUploadProcess(int uploadSize) {
		}

		@Override
		public void initUpload(int fileSize) {
		}

		@Override
		public void onUploadDone(int responseCode, String message,
				String fileType) {
			switch (responseCode) {
			case 1:
				if (fileType != null && fileType.equals(fileType_image)) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = MessageType.getTypeInt(MessageType.IMAGE_MSG);
					msg.obj = message;
					handler.sendMessage(msg);
					// deleteOnExit only schedules deletion for when the VM exits, so the temporary
					// file stays on disk until then.
					file_test.deleteOnExit();
				} else if (fileType != null && fileType.equals(fileType_voice)) {
					// This map carries "message" and "duration" but no "path", so handler case 2
					// receives a null file path from this branch.
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = MessageType.getTypeInt(MessageType.Voice_MSG);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("message", message);
					map.put("duration", duration);
					msg.obj = map;
					handler.sendMessage(msg);
				} else if (fileType != null && fileType.equals(fileType_video)) {
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = MessageType.getTypeInt(MessageType.VIDEO_MSG);
					msg.obj = message;
					handler.sendMessage(msg);
				}

				break;
			case 2:
				break;
			}
		}

		@Override
		public void onUploadCancer(Object result) {
		}
	};

	/**
	 * Acts only on RESULT_OK. The camera branch reads the path saved by startCamero, the gallery
	 * branch goes through takepicture, and the video branch takes "video_path" from the extras and
	 * uploads it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Bitmap bitmap;
			String temp_imagepath;
			switch (requestCode) {
			case RESULTCODE_CAMERO:
				temp_imagepath = SharePreferenceManager.getInstence()
						.getStringValue(CAMERO_TEMP, null);
				if (temp_imagepath != null) {
					bitmap = BitmapFactory.decodeFile(temp_imagepath);
					// Scales the photo down by SCALE and frees the full bitmap at once. The scaled
					// bitmap is freed after potoUpload, which compresses it synchronously before
					// returning.
					Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
							bitmap.getWidth() / SCALE, bitmap.getHeight()
									/ SCALE);
					bitmap.recycle();
					try {
						potoUpload(newBitmap);
						newBitmap.recycle();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case RESULTCODE_TEKEPICTURE:
				takepicture(data);
				break;
			case RESULTCODE_VIDEO:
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

	/**
	 * Looks up the recorder popup and its hint views, and creates the SoundMeter used by start and
	 * stop.
	 */
	private void intiVoice(View view) {
		del_re = (LinearLayout) view.findViewById(R.id.del_re);
		rcChat_popup = view.findViewById(R.id.rcChat_popup);
		voice_rcd_hint_rcding = (LinearLayout) view
				.findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) view
				.findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) view
				.findViewById(R.id.voice_rcd_hint_tooshort);
		img1 = (ImageView) view.findViewById(R.id.img1);
		sc_img1 = (ImageView) view.findViewById(R.id.sc_img1);

		mSensor = new SoundMeter();
		volume = (ImageView) view.findViewById(R.id.volume);
	}

	/**
	 * Active only in voice mode, and it always consumes the event. A down touch with flag 1 inside
	 * the press area starts recording; an up touch with flag 2 cancels or uploads. Every event
	 * then checks whether the finger is above the button, to show the cancel zone.
	 */
	@Override
	public boolean onTouch(MotionEvent event) {
		if (btn_vocie) {
			Dlog.i("1");
			int[] location = new int[2];
			btn_presstospeak.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];
			System.out.println("y轴》》》》》》" + btn_rc_Y);
			System.out.println("x轴》》》》》》" + btn_rc_X);
			int[] del_location = new int[2];
			del_re.getLocationInWindow(del_location); // 获取在当前窗口内的绝对坐标
			int del_Y = del_location[1];
			int del_x = del_location[0];
			if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
				Dlog.i("2");
				// The press area is any point below and right of press-to-speak's top-left corner.
				// Touches below and right of btn_addface's or btn_add's top-left corner are
				// excluded.
				if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {
					int[] addface_location = new int[2];
					btn_addface.getLocationInWindow(addface_location); // 获取在当前窗口内的绝对坐标
					int btnface_Y = addface_location[1];
					int btnface_X = addface_location[0];
					int[] add_location = new int[2];
					btn_add.getLocationInWindow(add_location); // 获取在当前窗口内的绝对坐标
					int btnadd_Y = add_location[1];
					int btnadd_X = add_location[0];
					if (!((event.getY() > btnface_Y && event.getX() > btnface_X) || (event
							.getY() > btnadd_Y && event.getX() > btnadd_X))) {
						System.out.println("》》》》》在范围内");
						Dlog.i("3");
						rcChat_popup.setVisibility(View.VISIBLE);
						voice_rcd_hint_loading.setVisibility(View.VISIBLE);
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.GONE);
						// After 300 ms the hint switches from loading to recording, unless a
						// too-short rejection has set isShosrt.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								if (!isShosrt) {
									voice_rcd_hint_loading
											.setVisibility(View.GONE);
									voice_rcd_hint_rcding
											.setVisibility(View.VISIBLE);
								}
							}
						}, 300);
						img1.setVisibility(View.VISIBLE);
						del_re.setVisibility(View.GONE);
						startVoiceT = System.currentTimeMillis();
						// Recording goes to Constants.ENVIROMENT_DIR_SAVE under a
						// millisecond-stamped .amr name, creating the directory and file first.
						voiceName = startVoiceT + ".amr";
						file_test = new File(Constants.ENVIROMENT_DIR_SAVE
								+ "/" + voiceName);
						if (!file_test.getParentFile().exists()) {
							file_test.getParentFile().mkdirs();
						}
						if (!file_test.isFile()) {
							try {
								file_test.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						start(file_test.getAbsolutePath().toString());
						// Setting flag to 2 makes the next ACTION_UP end this recording.
						flag = 2;
					} else {
						return true;
					}
				} else {
					System.out.println("》》》》》不不在范围内");
					return true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {
				Dlog.i("4");
				// Releasing inside the del_re bounds discards the recording without uploading it.
				if (event.getY() >= del_Y
						&& event.getY() <= del_Y
								+ del_re.getHeight()
						&& event.getX() >= del_x
						&& event.getX() <= del_x
								+ del_re.getWidth()) {
					rcChat_popup.setVisibility(View.GONE);
					img1.setVisibility(View.VISIBLE);
					del_re.setVisibility(View.GONE);
					stop();
					flag = 1;
					file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/"
							+ voiceName);
					file_test.deleteOnExit();
				} else {
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					stop();
					endVoiceT = System.currentTimeMillis();
					flag = 1;
					file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/"
							+ voiceName);
					// Integer division truncates the seconds: 1800 ms gives 1 and is accepted,
					// while 999 ms gives 0 and is rejected as too short.
					duration = (int) ((endVoiceT - startVoiceT) / 1000);
					if (duration < 1) {
						isShosrt = true;
						voice_rcd_hint_loading.setVisibility(View.GONE);
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								voice_rcd_hint_tooshort
										.setVisibility(View.GONE);
								rcChat_popup.setVisibility(View.GONE);
								isShosrt = false;
							}
						}, 500);
						// Returning here skips the cancel-zone check below for this event.
						duration = 0;
						return true;
					}
					Map<String, String> param = new HashMap<String, String>();
					param.put("uid", MyApplication.getInstance_2()
							.getPerferceMap().get("uid"));
					param.put("filename", voiceName);
					// Copied into finals so the upload callback uses this recording's path and
					// length, even if the fields change meanwhile.
					final String voicePath = file_test.getAbsolutePath();
					final int voiceDuration = duration;
					UploadTools.getInstance().uploadFile(
							file_test,
							NetTools.BaseMediaUrl
									+ "/MediaServer/service/FileService",
							param, fileType_voice, new OnUploadListener() {
								@Override
								public void onUploadProcess(int uploadSize) {
								}

								@Override
								public void initUpload(int fileSize) {
								}

								@Override
								public void onUploadDone(int responseCode,
										String message, String fileType) {
									// Posts handler case 2 with the reply as voice URL, the local
									// path and the duration.
									if (responseCode == 1) {
										Message msg = new Message();
										msg.what = 2;
										msg.arg1 = MessageType.getTypeInt(MessageType.Voice_MSG);
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("message", message);
										map.put("duration", voiceDuration);
										map.put("path", voicePath);
										msg.obj = map;
										handler.sendMessage(msg);
									}
								}

								@Override
								public void onUploadCancer(Object result) {
								}
							});
					// The popup closes immediately while the upload continues.
					rcChat_popup.setVisibility(View.GONE);
				}
			}
			// A finger above the button reveals the cancel zone, which is highlighted and animated
			// while the finger is inside it; otherwise the normal icon returns.
			if (event.getY() < btn_rc_Y) {// 滑动相应的坐标轴
				Dlog.i("5");
				Animation mLitteAnimation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.cancel_rc);
				Animation mBigAnimation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.cancel_rc2);
				img1.setVisibility(View.GONE);
				del_re.setVisibility(View.VISIBLE);
				del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
				if (event.getY() >= del_Y
						&& event.getY() <= del_Y
								+ del_re.getHeight()
						&& event.getX() >= del_x
						&& event.getX() <= del_x
								+ del_re.getWidth()) {
					del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
					sc_img1.startAnimation(mLitteAnimation);
					sc_img1.startAnimation(mBigAnimation);
				}
			} else {
				img1.setVisibility(View.VISIBLE);
				del_re.setVisibility(View.GONE);
				del_re.setBackgroundResource(0);
			}
		}
		return true;

	}

	/**
	 * Starts the SoundMeter writing to the file and schedules the first amplitude poll.
	 */
	private void start(String name) {
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private void stop() {
		// Both callbacks are removed before the sensor stops, so no poll reads a stopped sensor.
		// The volume icon then returns to its lowest level.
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
	 * Reschedules itself every POLL_INTERVAL until stop removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * Truncates the amplitude to int and maps pairs of values to icons: 0 and 1 give amp1, up to
	 * 10 and 11 for amp6. Anything else, including negatives, gives amp7; for example, 5.7 becomes
	 * 5 and shows amp3.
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

	/**
	 * Returns true from XmppIsCallbackEnable and the fixed name "fragChart" from XmppGetItemName.
	 */
	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "fragChart";
	}

	/**
	 * Creates the camera directory and a millisecond-named .jpg target. It saves the target's path
	 * under CAMERO_TEMP before launching the camera with EXTRA_OUTPUT.
	 */
	private void startCamero() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		String fileName = System.currentTimeMillis() + ".jpg";
		File imagefile = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO);
		if (!imagefile.exists()) {
			imagefile.mkdirs();
		}
		File imagefilepath = new File(imagefile, fileName);
		Uri imageUri = Uri.fromFile(imagefilepath);
		SharePreferenceManager.getInstence().saveStringValue(CAMERO_TEMP,
				imageUri.getPath());
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, RESULTCODE_CAMERO);
	}

	/**
	 * Asks for any image through ACTION_GET_CONTENT; takepicture handles the returned URI.
	 */
	private void selectPic() {
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(openAlbumIntent, RESULTCODE_TEKEPICTURE);
	}

	/**
	 * Loads the full bitmap behind the returned URI, uploads it and frees it. A null bitmap is
	 * skipped, and read errors are only printed.
	 */
	private void takepicture(Intent data) {
		ContentResolver resolver = getActivity().getContentResolver();
		Uri originalUri = data.getData();
		Bitmap photo;
		try {
			photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
			if (photo != null) {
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
	 * Produces two encodings. An 80x80 JPEG at quality 100 is Base64-encoded into base64_pic
	 * before the upload, so handler case 1 can attach it. The full bitmap, at JPEG quality 30, is
	 * written to temp_upload.jpg and uploaded with the image tag. The caller must not recycle
	 * photo until this returns.
	 */
	private void potoUpload(Bitmap photo) throws IOException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		param.put("filename", System.currentTimeMillis() + ".pic");
		Bitmap base64Bitmap = ImageTools.zoomBitmap(photo, 80, 80);
		ByteArrayOutputStream baos64 = new ByteArrayOutputStream();
		base64Bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos64);
		base64_pic = Base64CF.encode(baos64.toByteArray());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 30, baos);
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
		file_test = new File(
				Constants.ENVIROMENT_DIR_SAVE_CAMERO, "temp_upload.jpg");
		if (!file_test.getParentFile().exists()) {
			file_test.getParentFile().mkdirs();
		}

		if (!file_test.isFile()) {
			file_test.createNewFile();
		}
		inputstreamtofile(sbs, file_test);
		UploadTools.getInstance().uploadFile(
				file_test,
				NetTools.BaseMediaUrl + "/MediaServer/service/FileService",
				param, fileType_image, onUploadListener);
	}

	/**
	 * Copies the stream in 8192-byte chunks until read returns -1, then closes both streams.
	 */
	public void inputstreamtofile(InputStream ins, File file)
			throws IOException {
		OutputStream os = new FileOutputStream(file);
		int bytesRead = 0;
		byte[] buffer = new byte[8192];
		while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
			os.write(buffer, 0, bytesRead);
		}
		os.close();
		ins.close();
	}

	/**
	 * Toggles a panel inside rl_expand. If the area and view_show are both visible, it hides the
	 * area. Otherwise it shows the area with view_show and hides view_hinit. With the keyboard
	 * active, it first hides the keyboard and waits 100 ms; without it, closing the area brings
	 * the keyboard back.
	 */
	private void showaboutface_addmore(View view_show, View view_hinit) {
		if (imm.isActive()) {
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
		((ActGroupChat) getActivity()).registerMyOnTouchListener(this);
		sqliteDBService.setChatMessageIsReadByGroup(toGroupMessage);
	}

	@Override
	public void onStop() {
		super.onStop();
		((ActGroupChat) getActivity()).unregisterMyOnTouchListener(this);
	}

	/**
	 * Reloads the chat from the database when an "updategroupchat" broadcast arrives.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("updategroupchat")) {
				initChart();
			}
		}
	}
}
