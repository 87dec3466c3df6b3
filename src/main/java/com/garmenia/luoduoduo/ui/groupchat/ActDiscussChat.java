/*
 * Runs a group discussion chat screen: it loads the group's stored messages from the local
 * database, sends text, picture and voice messages over XMPP, and appends incoming messages for
 * the same group. Pictures from the camera or gallery and voice recordings are first uploaded
 * through UploadTools. onUploadListener then posts the result to handler, which calls
 * sendGroupChatMessage with the returned message as picUrl or voiceUrl. The fields base64_pic,
 * file_test and duration are written when a picture is prepared or a recording ends, and read
 * later when the upload finishes. Voice recording is driven from onTouchEvent by a two-state flag.
 * Pull-to-refresh either asks the server for offline messages or loads older ones from the
 * database.
 */
package com.garmenia.luoduoduo.ui.groupchat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.cacheManager.Constants;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.GroupChatAdapter;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.ui.group.Act_discussSet;
import com.garmenia.luoduoduo.utils.Base64;
import com.garmenia.luoduoduo.utils.Dlog;
import com.garmenia.luoduoduo.utils.ImageTools;
import com.garmenia.luoduoduo.utils.Utils;
import com.garmenia.luoduoduo.voice.MediaRecordFunc;
import com.garmenia.luoduoduo.voice.SoundMeter;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.views.PullToRefreshBase;
import com.garmenia.views.PullToRefreshListView;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.face.FaceRelativeLayout;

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

@SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
public class ActDiscussChat extends BaseActivity implements View.OnClickListener {

	private ListView chartListView;
	// Backing list shared with mChatAdapter, kept oldest first: sends and arrivals are appended at
	// the end, and older messages from a refresh are inserted at index 0. initChart replaces both
	// the list and the adapter.
	private List<GroupMessage> mChatList = new ArrayList<GroupMessage>();
	private String userId = null;
	private UserBean userBean = null;
	private InputMethodManager imm;
	private FaceRelativeLayout facerelative;
	private RelativeLayout rl_expand;
	private LinearLayout ll_other, rl_inputedit;
	private RelativeLayout rl_face;

	private GroupChatAdapter mChatAdapter;
	private PullToRefreshListView mPullRefresh;
	private String fromActivity;
	// The group being chatted in; onCreate swaps the Intent copy for the one read back from the
	// database by group id.
	private Group toGroupMessage;
	private TitleBarView header;
	// Request for offline group messages, rebuilt on each pull-to-refresh that needs it.
	private IQ iq;
	// Request code for the gallery pick, matched in onActivityResult; RESULTCODE_CAMERO below is
	// the camera's.
	public static final int RESULTCODE_TEKEPICTURE = 2;
	// Holds the file written most recently for upload, either the voice recording or the temporary
	// JPEG. Handler case 2 reads its path as the local voice file, so it must still point at the
	// recording when the voice upload completes.
	private File file_test, file_test_voice;
	private EditText et_content;
	private Button btn_send;

	private TextView tv_take_pic, tv_camero, tv_location;
	private View frag_rootview;
	// Preference key under which startCamero stores the photo's output path, so onActivityResult
	// can find the file once the camera returns.
	public static final String CAMERO_TEMP = "camero_pic_temp";
	public static final int RESULTCODE_CAMERO = 1;

	// Base64 of the 80x80 thumbnail made by the latest potoUpload; handler passes it with both
	// image and voice messages.
	private String base64_pic;
	private final String fileType_image = "image", fileType_voice = "voice";
	private ImageButton btn_voice, btn_keybord, btn_addface, btn_add;
	private TextView btn_presstospeak;
	private View rcChat_popup;
	private LinearLayout del_re;
	private ImageView img1, sc_img1;
	MediaRecordFunc record;
	private LinearLayout voice_rcd_hint_loading, voice_rcd_hint_rcding, voice_rcd_hint_tooshort;
	// Press and release times in milliseconds; duration is their difference in whole seconds, so
	// 2700 ms gives 2.
	private long startVoiceT, endVoiceT;
	private int duration;
	// Recording file name built from the press time, for example a start time of 1000 gives
	// "1000.amr"; it is reused on release to rebuild file_test.
	private String voiceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_discusschat);
		// setupView must run before initChart, because initChart uses chartListView and
		// mChatAdapter relies on views found there.
		userBean = MyApplication.getInstance_2().getUserbean();
		fromActivity = getIntent().getStringExtra("fromActivity");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		toGroupMessage = (Group) getIntent().getSerializableExtra("toGroup");
		// Replaces the passed group with the stored copy, so the title and later database calls
		// use the database's version.
		toGroupMessage = sqliteDBService.getMyGroupBygroupId(toGroupMessage.getGroupId());
		setupView();
		intiVoice();
		initChart();

	}

	private void setupView() {
		header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(toGroupMessage.getName());
		header.getRightBtn().setText("讨论组资料");
		header.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ActDiscussChat.this, Act_discussSet.class);
				intent.putExtra("group", toGroupMessage);
				startActivity(intent);
			}
		});
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The title-bar back button takes the same path as the back key, including the
				// mark-as-read step.
				onBackPressed();
			}
		});
		mPullRefresh = (PullToRefreshListView) (this.findViewById(R.id.chartListView));
		chartListView = mPullRefresh.getRefreshableView();
		chartListView.setSelector(this.getResources().getDrawable(R.drawable.nullpic));
		chartListView.setDividerHeight(0);
		// A zero cache colour hint keeps the list background transparent while it scrolls.
		chartListView.setCacheColorHint(0);

		btn_voice = (ImageButton) findViewById(R.id.btn_voice);
		btn_keybord = (ImageButton) findViewById(R.id.btn_keybord);
		btn_presstospeak = (TextView) findViewById(R.id.btn_presstospeak);
		btn_addface = (ImageButton) findViewById(R.id.btn_addface);
		btn_add = (ImageButton) findViewById(R.id.btn_add);
		et_content = (EditText) findViewById(R.id.et_content);
		rl_inputedit = (LinearLayout) findViewById(R.id.rl_inputedit);
		rl_face = (RelativeLayout) findViewById(R.id.rl_face);
		rl_expand = (RelativeLayout) findViewById(R.id.rl_expand);
		ll_other = (LinearLayout) findViewById(R.id.ll_other);
		tv_take_pic = (TextView) findViewById(R.id.tv_take_pic);
		tv_camero = (TextView) findViewById(R.id.tv_camero);
		tv_location = (TextView) findViewById(R.id.tv_location);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_add.setOnClickListener(this);
		btn_voice.setOnClickListener(this);
		btn_keybord.setOnClickListener(this);
		btn_addface.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		tv_camero.setOnClickListener(this);
		tv_take_pic.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		frag_rootview = findViewById(R.id.frag_rootview);
		// On every layout pass, a root height well above this view's height is taken to mean the
		// soft keyboard is open. For example, 1920 minus 1100 gives 820, which is above the
		// Utils.pix(…, 200) threshold, so the face/more panel is hidden and does not stack under
		// the keyboard.
		frag_rootview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int heightDiff = frag_rootview.getRootView().getHeight() - frag_rootview.getHeight();
				if (heightDiff > Utils.pix(ActDiscussChat.this, 200)) {
					rl_expand.setVisibility(View.GONE);
				}
			}
		});
		facerelative = (FaceRelativeLayout) findViewById(R.id.facerelative);
		facerelative.setOnFaceSelectedListener(et_content);
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!et_content.getText().toString().equals("")) {
					btn_send.setVisibility(View.VISIBLE);
					btn_add.setVisibility(View.GONE);
				} else {
					btn_send.setVisibility(View.GONE);
					btn_add.setVisibility(View.VISIBLE);
				}
			}
		});
		// Returning false leaves the touch unconsumed, so it can reach the activity's
		// onTouchEvent, where recording is handled.
		btn_presstospeak.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		mPullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With nothing listed there is no oldest date to page from, so the spinner is
				// simply closed.
				if (mChatList.size() <= 0) {
					mPullRefresh.onRefreshComplete();
				} else {
					// While the group is still marked in offlineGroup_map, the server is asked for
					// offline messages. getGroupOfflineMessageBack clears the mark once the reply
					// says there are no more, and later refreshes then read from the database.
					if (MyApplication.getInstance_2().offlineGroup_map.containsKey(toGroupMessage.getGroupId())) {
						iq = new IQ();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("gid", toGroupMessage.getGroupId());
						iq.setMap(map);
						XmppMSGManager.getInstence().getGroupMessageOffline(iq);
						postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullRefresh.onRefreshComplete();
							}
						}, 1000);
					} else {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullRefresh.onRefreshComplete();
								// Queries with the date of the oldest shown message. Inserting
								// each result at index 0 reverses the query's order, so a
								// newest-first result keeps the list oldest first. A new adapter
								// is set and the list is scrolled to the top, where the older
								// messages now sit.
								ArrayList<GroupMessage> chatList = sqliteDBService.getGroupMessageByGroupId(
										toGroupMessage.getGroupId(), mChatList.get(0).getMsg_Date());
								for (GroupMessage msg : chatList) {
									msg.setIsnet(true);
									mChatList.add(0, msg);
								}
								mChatAdapter = new GroupChatAdapter(ActDiscussChat.this, mChatList);
								chartListView.setAdapter(mChatAdapter);
								chartListView.setSelection(0);
							}
						}, 1000);
					}
				}
			}
		});
	}

	// Receives upload results from onUploadListener. arg1 carries the MessageType as an int, and
	// getMessageType converts it back. For what 1 (image), obj is the server's reply, used as
	// picUrl. For what 2 (voice), obj is a map with the reply as voiceUrl and the duration, and
	// file_test's path is sent as the local file.
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sendGroupChatMessage(MessageType.getMessageType(msg.arg1), null, base64_pic, msg.obj + "", null, null, 0);
				break;
			case 2:
				Map<String, Object> map = (HashMap) msg.obj;
				sendGroupChatMessage(MessageType.getMessageType(msg.arg1), null, base64_pic, null, map.get(("message")) + "", file_test
						.getAbsolutePath().toString(), (Integer) map.get("duration"));
				break;
			}
		}
	};

	// Loads the whole stored history only when a uid is present in the preference map; -1 is
	// passed for the first load in place of a date. Otherwise a toast asks the user to log in
	// again and the list stays without an adapter.
	private void initChart() {
		userId = MyApplication.getInstance_2().getPerferceMap().get("uid");
		if (userId != null && !userId.equals("")) {
			List<GroupMessage> chatList = sqliteDBService.getGroupMessageByGroupId(toGroupMessage.getGroupId(), -1);
			mChatList = new ArrayList<GroupMessage>();
			for (GroupMessage msg : chatList) {
				msg.setIsnet(true);
				mChatList.add(0, msg);
			}
			mChatAdapter = new GroupChatAdapter(this, mChatList);
			chartListView.setAdapter(mChatAdapter);
			// Selecting the last index scrolls to the newest message at the bottom.
			chartListView.setSelection(mChatAdapter.getCount());
		} else {
			showToast("请重新登录");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Toggles between voice mode (press-to-speak shown, keyboard and panel hidden, btn_vocie
		// true) and text mode, where the send/add choice again follows whether the text box is
		// empty.
		case R.id.btn_voice:
			if (btn_vocie) {
				imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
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
			} else {
				imm.hideSoftInputFromWindow(rl_expand.getWindowToken(), 0);
				btn_presstospeak.setVisibility(View.VISIBLE);
				et_content.setVisibility(View.GONE);
				btn_voice.setImageResource(R.drawable.chatting_setmode_keyboard_btn_normal);
				rl_expand.setVisibility(View.GONE);
				btn_send.setVisibility(View.GONE);
				btn_add.setVisibility(View.VISIBLE);
				btn_vocie = true;
			}
			break;
		case R.id.btn_add:
			// The "more" panel (ll_other) is shown and the face panel hidden; the same call
			// toggles the panel closed when it is already open.
			rl_inputedit.setVisibility(View.VISIBLE);
			showaboutface_addmore(ll_other, rl_face);
			break;
		case R.id.btn_send:
			sendGroupChatMessage(MessageType.TEXT_MSG, et_content.getText().toString(), null, null, null, null, 0);
			// Clearing the text also fires the TextWatcher, which swaps send back to add.
			et_content.setText("");
			break;
		case R.id.btn_addface:
			// Opening the face panel forces text mode, because faces are inserted into et_content.
			showaboutface_addmore(rl_face, ll_other);
			et_content.setVisibility(View.VISIBLE);
			btn_presstospeak.setVisibility(View.GONE);
			btn_voice.setImageResource(R.drawable.chat_voice_icon);
			btn_vocie = false;
			break;
		case R.id.tv_take_pic:
			selectPic();
			break;
		case R.id.tv_camero:
			startCamero();
			break;
		}
	}

	private void sendGroupChatMessage(MessageType msg_type, String body, String base64_pic, String picUrl, String voiceUrl, String filePath,
			int duration) {
		// When XMPP is not logged in but the network is up, login runs on a background thread. The
		// message is sent afterwards in onPostExecute, flagged isnet only if the login succeeded. With
		// no network, the message is still built, sent and listed, but flagged isnet = false.
		if (!XmppMSGManager.getInstence().isLogined()) {
			if (MyApplication.isNetworkAvailable(this)) {

				// Declared locally so it can capture the method's parameters. Login runs in
				// doInBackground off the main thread, and onPostExecute runs on the main thread,
				// so the list and view updates in issendGroupChatMessage are made there.
				class Mytask extends AsyncTask<String, String, String> {

					public Mytask() {
					}

					@Override
					protected String doInBackground(String... params) {
						MyApplication.getInstance_2().login();
						System.out.println(">>>>>>>>>>>>>>xmpp链接为》》》" + XmppMSGManager.getInstence().isLogined());
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						issendGroupChatMessage(msg_type, body, base64_pic, picUrl, voiceUrl, filePath, duration,
								XmppMSGManager.getInstence().isLogined());
					}
				}

				new Mytask().execute();
			} else {
				issendGroupChatMessage(msg_type, body, base64_pic, picUrl, voiceUrl, filePath, duration, false);
				showToast("没有网络,请检查网络连接!");
			}
		} else {
			// Logged-in path: the message is built with isnet true, sent, appended, scrolled into
			// view and then stored.
			GroupMessage gmsg = new GroupMessage(toGroupMessage.getGroupId(), toGroupMessage.getGroupId(), body, picUrl, voiceUrl, null,
					base64_pic, duration, System.currentTimeMillis(), msg_type, userBean, filePath, true, true);
			gmsg.setReaded(true);
			XmppMSGManager.getInstence().xmppSendGroupMessage(gmsg);
			mChatList.add(gmsg);
			mChatAdapter.notifyDataSetChanged();
			chartListView.setSelection(mChatAdapter.getCount());
			et_content.setText("");
			btn_send.setVisibility(View.GONE);
			btn_add.setVisibility(View.VISIBLE);
			sqliteDBService.saveGroupMessageByMsg(gmsg, toGroupMessage);
		}
	}

	// Same steps as the logged-in path, with isnet supplied by the caller. The message is always
	// sent and listed, but it is saved to the database only when isnet is true, so an unsaved one
	// is missing after the history is reloaded.
	private void issendGroupChatMessage(MessageType msg_type, String body, String base64_pic, String picUrl, String voiceUrl, String filePath,
			int duration, boolean isnet) {
		GroupMessage gmsg = new GroupMessage(toGroupMessage.getGroupId(), toGroupMessage.getGroupId(), body, picUrl, voiceUrl, null, base64_pic,
				duration, System.currentTimeMillis(), msg_type, userBean, filePath, true, isnet);
		gmsg.setReaded(true);
		XmppMSGManager.getInstence().xmppSendGroupMessage(gmsg);
		mChatList.add(gmsg);
		mChatAdapter.notifyDataSetChanged();
		chartListView.setSelection(mChatAdapter.getCount());
		et_content.setText("");
		btn_send.setVisibility(View.GONE);
		btn_add.setVisibility(View.VISIBLE);
		if (isnet)
			sqliteDBService.saveGroupMessageByMsg(gmsg, toGroupMessage);
	}

	@Override
	public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {
		// Arrivals for other groups are ignored here; only this group's messages are appended and
		// scrolled to.
		if (gmsg.getGroupId().equals(toGroupMessage.getGroupId())) {
			mChatList.add(gmsg);
			mChatAdapter.notifyDataSetChanged();
			chartListView.setSelection(mChatAdapter.getCount());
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
		// A missing "more" value or any value other than "true" ends offline paging for this
		// group. A reply with "true" keeps the mark, so the next refresh asks the server again.
		if (map.get("more") == null || !map.get("more").equals("true")) {
			MyApplication.getInstance_2().offlineGroup_map.remove(toGroupMessage.getGroupId());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks and captures are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULTCODE_CAMERO:
				// The camera writes to the path saved by startCamero, so that path is read here
				// rather than anything from the result Intent.
				String temp_imagepath = SharePreferenceManager.getInstence().getStringValue(CAMERO_TEMP, null);
				if (temp_imagepath != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(temp_imagepath);
					int scaltype = SCALE;
					// Each side is divided by SCALE with integer division, for example 3000x4000
					// becomes 1000x1333. The original is recycled once the smaller copy exists.
					Bitmap newBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / scaltype, bitmap.getHeight() / scaltype);
					bitmap.recycle();
					try {
						potoUpload(newBitmap);
						// potoUpload encodes the bitmap before it returns, so recycling it here
						// comes after its bytes are written.
						newBitmap.recycle();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case RESULTCODE_TEKEPICTURE:
				takepicture(data);
				break;
			}
		}
	}

	public static final int SCALE = 3;

	// Finds the recording popup views and creates the SoundMeter; this must run before any touch
	// reaches start() or stop().
	private void intiVoice() {
		del_re = (LinearLayout) findViewById(R.id.del_re);
		rcChat_popup = findViewById(R.id.rcChat_popup);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		img1 = (ImageView) findViewById(R.id.img1);
		sc_img1 = (ImageView) findViewById(R.id.sc_img1);
		mSensor = new SoundMeter();
		volume = (ImageView) findViewById(R.id.volume);
	}

	// btn_vocie is true in voice mode and gates all recording in onTouchEvent. isShosrt is true
	// while the "too short" hint shows, and it stops the delayed switch to the recording hint.
	private boolean btn_vocie = false, isShosrt = false;
	// Recording state: 1 is idle and 2 is recording. A press starts only from 1 and a release
	// finishes only from 2, so a recording is never started twice or finished without having
	// started.
	private int flag = 1;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (btn_vocie) {
			Dlog.i("1");
			int[] location = new int[2];
			// Positions are taken in window coordinates and compared with the event's coordinates.
			btn_presstospeak.getLocationInWindow(location);
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];
			System.out.println("y轴》》》》》》" + btn_rc_Y);
			System.out.println("x轴》》》》》》" + btn_rc_X);
			int[] del_location = new int[2];
			del_re.getLocationInWindow(del_location);
			int del_Y = del_location[1];
			int del_x = del_location[0];
			if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
				Dlog.i("2");
				if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {//判断手势按下的位置是否是语音录制按钮的范围内
					Dlog.i("3");
					System.out.println("》》》》》在范围内");
					rcChat_popup.setVisibility(View.VISIBLE);
					voice_rcd_hint_loading.setVisibility(View.VISIBLE);
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					voice_rcd_hint_tooshort.setVisibility(View.GONE);
					// After 300 ms the loading hint gives way to the recording hint, unless a
					// too-short release has happened in the meantime.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							if (!isShosrt) {
								voice_rcd_hint_loading.setVisibility(View.GONE);
								voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
							}
						}
					}, 300);
					img1.setVisibility(View.VISIBLE);
					del_re.setVisibility(View.GONE);
					startVoiceT = System.currentTimeMillis();
					voiceName = startVoiceT + ".amr";
					file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/" + voiceName);
					// The save directory is created if needed and an empty file is made before the
					// recorder is pointed at its path.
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
					flag = 2;
				} else {
					System.out.println("》》》》》不在在范围内");
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {//松开手势时执行录制完成
				Dlog.i("4");
				// Releasing inside the cancel area (del_re) stops recording without an upload, and
				// the file is only marked for deletion when the VM exits.
				if (event.getY() >= del_Y && event.getY() <= del_Y + del_re.getHeight() && event.getX() >= del_x
						&& event.getX() <= del_x + del_re.getWidth()) {
					rcChat_popup.setVisibility(View.GONE);
					img1.setVisibility(View.VISIBLE);
					del_re.setVisibility(View.GONE);
					stop();
					flag = 1;
					file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/" + voiceName);
					file_test.deleteOnExit();
				} else {
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					stop();
					endVoiceT = System.currentTimeMillis();
					flag = 1;
					file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/" + voiceName);
					// Integer division truncates, so a release after 1999 ms gives 1 second and
					// one after 999 ms gives 0.
					duration = (int) ((endVoiceT - startVoiceT) / 1000);
					// A recording under one second shows the "too short" hint for 500 ms and gets
					// duration 0, and it is not uploaded.
					if (duration < 1) {
						isShosrt = true;
						voice_rcd_hint_loading.setVisibility(View.GONE);
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								voice_rcd_hint_tooshort.setVisibility(View.GONE);
								rcChat_popup.setVisibility(View.GONE);
								isShosrt = false;
							}
						}, 500);
						duration = 0;
					} else {
						// The upload is tagged fileType_voice so that onUploadDone sends it as a
						// voice message, reading duration at that time.
						Map<String, String> param = new HashMap<String, String>();
						param.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
						param.put("filename", voiceName);
						UploadTools.getInstance().uploadFile(file_test, NetTools.BaseMediaUrl + "/MediaServer/service/FileService", param,
								fileType_voice, onUploadListener);
					}
					rcChat_popup.setVisibility(View.GONE);
				}
			}
			// Checked on every event, including moves. With the finger above the button's top, the
			// microphone image gives way to the cancel area, which is highlighted and animated
			// while the finger is inside it; otherwise the normal state is restored.
			if (event.getY() < btn_rc_Y) {
				Dlog.i("5");
				Animation mLitteAnimation = AnimationUtils.loadAnimation(this, R.anim.cancel_rc);
				Animation mBigAnimation = AnimationUtils.loadAnimation(this, R.anim.cancel_rc2);
				img1.setVisibility(View.GONE);
				del_re.setVisibility(View.VISIBLE);
				del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
				if (event.getY() >= del_Y && event.getY() <= del_Y + del_re.getHeight() && event.getX() >= del_x
						&& event.getX() <= del_x + del_re.getWidth()) {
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
		// The event is always passed on, and the return value comes from the superclass.
		return super.onTouchEvent(event);
	}

	private static final int POLL_INTERVAL = 300;
	private Handler mHandler = new Handler();
	private SoundMeter mSensor;
	private ImageView volume;

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	// Reads the meter's amplitude, updates the volume image, and reposts itself every 300 ms until
	// stop() removes it.
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	// The meter starts recording to the given path, and polling begins one interval later.
	private void start(String name) {
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	// Callbacks are removed before the meter stops, so no poll reads it after stopping; the image
	// is reset to the lowest level.
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		volume.setImageResource(R.drawable.amp1);
	}

	// Truncates the level to an int and maps each pair of values to one image, for example 5.8
	// becomes 5 and shows amp3. Any value outside 0 to 11, such as 12 or higher, shows amp7.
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

	private void startCamero() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A timestamped JPEG in the camera directory, created if missing, is given as
		// EXTRA_OUTPUT, and its path is saved under CAMERO_TEMP for onActivityResult.
		String fileName = System.currentTimeMillis() + ".jpg";
		File imagefile = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO);
		if (!imagefile.exists()) {
			imagefile.mkdirs();
		}
		File imagefilepath = new File(imagefile, fileName);
		Uri imageUri = Uri.fromFile(imagefilepath);
		SharePreferenceManager.getInstence().saveStringValue(CAMERO_TEMP, imageUri.getPath());
		openCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, RESULTCODE_CAMERO);
	}

	private void selectPic() {
		// Asks for any image from external media; the chosen URI comes back to takepicture.
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(openAlbumIntent, RESULTCODE_TEKEPICTURE);
	}

	private void takepicture(Intent data) {
		ContentResolver resolver = getContentResolver();
		Uri originalUri = data.getData();
		Bitmap photo;
		try {
			// Loads the chosen image at full size. Read errors are only printed, so nothing is
			// sent.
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

	// Only onUploadDone acts. A responseCode of 1 is treated as success and any other code is
	// ignored. The fileType tag passed to uploadFile decides between the image and voice handler
	// messages.
	private OnUploadListener onUploadListener = new OnUploadListener() {
		@Override
		public void onUploadProcess(int uploadSize) {
		}

		@Override
		public void initUpload(int fileSize) {

		}

		@Override
		public void onUploadDone(int responseCode, String message, String fileType) {
			switch (responseCode) {
			case 1:
				if (fileType != null && fileType.equals(fileType_image)) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = MessageType.getTypeInt(MessageType.IMAGE_MSG);
					msg.obj = message;
					handler.sendMessage(msg);
					file_test.deleteOnExit();
				} else if (fileType != null && fileType.equals(fileType_voice)) {
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = MessageType.getTypeInt(MessageType.Voice_MSG);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("message", message);
					// duration is read from the field when the upload finishes, so it holds the
					// value set at the most recent release.
					map.put("duration", duration);
					msg.obj = map;
					handler.sendMessage(msg);
				}
				break;
			}

		}

		@Override
		public void onUploadCancer(Object object) {
		}
	};

	// Makes two encodings of the photo. An 80x80 thumbnail at JPEG quality 100 becomes base64_pic,
	// which is carried inside the message. The full bitmap at quality 30 is written to
	// temp_upload.jpg, the same name every time, and uploaded under a timestamped ".pic" filename.
	private void potoUpload(Bitmap photo) throws IOException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		param.put("filename", System.currentTimeMillis() + ".pic");
		Bitmap base64Bitmap = ImageTools.zoomBitmap(photo, 80, 80);
		ByteArrayOutputStream baos64 = new ByteArrayOutputStream();
		base64Bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos64);
		base64_pic = Base64.encode(baos64.toByteArray());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 30, baos);
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
		file_test = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO, "temp_upload.jpg");
		if (!file_test.getParentFile().exists()) {
			file_test.getParentFile().mkdirs();
		}
		if (!file_test.isFile()) {
			file_test.createNewFile();
		}
		inputstreamtofile(sbs, file_test);
		UploadTools
				.getInstance()
				.uploadFile(file_test, NetTools.BaseMediaUrl + "/MediaServer/service/FileService", param, fileType_image, onUploadListener);
	}

	// Copies the stream to the file in chunks of up to 8192 bytes until read returns -1, then
	// closes both streams.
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

	// Toggles the expand panel to show view_show and hide view_hinit, or collapses it when it
	// already shows view_show. If the input method reports active, the keyboard is hidden first
	// with a 100 ms pause. If it is not active and the panel collapses, the keyboard is shown
	// again.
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
				imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
			} else {
				rl_expand.setVisibility(View.VISIBLE);
				view_hinit.setVisibility(View.GONE);
				view_show.setVisibility(View.VISIBLE);
			}
		}
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("loginsuccess")) {
				System.out.println("已经连接可以重新发送！");
			}
		}
	}

	@Override
	protected void onResume() {
		// Marks this group's messages as read each time the screen comes to the front.
		sqliteDBService.setChatMessageIsReadByGroup(toGroupMessage);
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		sqliteDBService.setChatMessageIsReadByGroup(toGroupMessage);
		// When opened from the login screen, ActHost starts in a cleared task, so back does not
		// return to login.
		if (fromActivity != null && fromActivity.equals("ActLogin")) {
			Intent intent = new Intent(this, ActHost.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		// Returns true and names this screen as "actdiscusschat" below; both answers come from
		// overrides of BaseActivity's XMPP callbacks.
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "actdiscusschat";
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This local flag shadows the recording-state field of the same name and only holds the
		// return value.
		boolean flag = true;
		// The back key goes through onBackPressed() and consumes the event, so its mark-as-read
		// step and its ActHost redirect also run for a hardware back press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
