/*
 * Shows and edits one chat group's settings, starting from a Group passed in the launching intent
 * under "group". On creation it starts two HTTP requests, one for the group's details and one for
 * its member list, fills the rows when the details arrive, and asks for members again on an
 * "updatemember" broadcast or a result code of 110. The details reply decides whether the current
 * user owns the group, and only the owner can rename the group, change its avatar or load the
 * member list used for invitations. A new avatar goes from a popup to the camera or gallery, then
 * cropping, a local JPEG file and an upload, and a second HTTP call then stores the returned image
 * addresses. Leaving the group or asking to join goes out over XMPP, and the reply overrides near
 * the end complete each flow.
 */
package com.garmenia.luoduoduo.ui.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.cacheManager.Constants;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.GetCircleDataParser;
import com.garmenia.luoduoduo.actionParser.GetCircleMemberListParse;
import com.garmenia.luoduoduo.actionParser.RedactCircleDataParse;
import com.garmenia.luoduoduo.adapter.MemberGridAdapter;
import com.garmenia.luoduoduo.adapter.MemberListAdapter;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.sqlite.ISQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.ui.ActHost;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.ui.group.circle_redact.CircleName;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.views.NoScrollGridView;
import com.garmenia.views.TitleBarView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Act_groupSet extends BaseActivity implements OnClickListener {

	private TitleBarView title;
	private String token;
	private String key;

	private PreferenceUtils preferences;
	private String uname;
	private String upwd;
	private String uid;
	private String pwd;
	private String groupId;
	private Group group;
	/**
	 * True only when the details reply names an owner whose user id equals the logged-in uid;
	 * false until that reply arrives, so owner-only clicks do nothing before then.
	 */
	private boolean isHarmas;
	/**
	 * Filled only by getMemberList, which runs only for the owner; otherwise it stays null and is
	 * attached to the group as is before the invite screen opens.
	 */
	private ArrayList<UserBean> memberlist;
	private ImageView compile_persoanle_image_left_picture;

	/**
	 * Shared-preference key under which the camera output path is saved, so the path can be read
	 * back after the camera returns.
	 */
	public static final String CAMERO_TEMP = "camero_pic_temp";
	/**
	 * These are request codes for startActivityForResult, not result codes; onActivityResult
	 * matches them against requestCode once resultCode is RESULT_OK.
	 */
	public static final int RESULTCODE_CAMERO = 0x1;
	public static final int RESULTCODE_TEKEPICTURE = 0x2;
	public static final int RESULTCODE_CROP = 0x3;
	private RelativeLayout compile_persoanle_rela_top;
	public static final int SCALE = 3;
	/**
	 * Points at the fixed temp_upload.jpg in the camera directory, which every upload overwrites;
	 * the upload listener reaches the same file through this field.
	 */
	private File file_test;
	/**
	 * Passed to the uploader and compared with the fileType it reports back, so only image uploads
	 * lead to the avatar update.
	 */
	private final String fileType_image = "image";
	private GridView gv_member;
	private MemberGridAdapter adapter;
	private PopupWindow pop;
	private TextView groupset_tv_groupname_right;
	private TextView groupset_tv_createtime;
	private TextView groupset_tv_harmas_right;
	private TextView groupset_tv_group_member_count_right;
	private TextView groupset_tv_invited_right;
	private TextView tv_group_picture_coun_right;
	private TextView groupset_tv_location_right;
	private TextView groupset_tv_addterm_right;
	private TextView groupset_tv_reciver_right;
	private TextView groupset_tv_totop_right;
	private TextView groupset_tv_introduce_right;

	private RelativeLayout rl_groupname;
	private RelativeLayout rl_harmas;
	private RelativeLayout rl_invited;
	private RelativeLayout rl_location;
	private RelativeLayout rl_addterm;
	private RelativeLayout rl_totop;
	private RelativeLayout rl_introduce;
	private RelativeLayout rl_clear;
	private Button btn_loginout;
	private AsyncHttpPost httpPost;
	private RelativeLayout rl_group_member_count;
	private RelativeLayout rl_group_picture_count;
	private RelativeLayout rl_reciver;
	private ISQLiteDBService dbService;
	private NoScrollGridView noScrollgridview;
	private MemberListAdapter adapter2;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregistering a receiver that was never registered throws.
	 */
	MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Group extra is required: its id is read at once into groupId, which later requests
		// and the local clear depend on.
		dbService = SQLiteDBService.getInstence();
		group = (Group) getIntent().getSerializableExtra("group");
		groupId = group.getGroupId();
		setContentView(R.layout.fra_groupset);

		// initialize and getMemberList2 only start requests; their results reach the views later
		// through post(), and every view they touch is bound by setupView during this same
		// onCreate.
		initialize();
		setupView();
		getMemberList2();

		// Another screen can send this broadcast after membership changes; the receiver then
		// reloads the member grid.
		IntentFilter filter = new IntentFilter("updatemember");
		receiver = new MyReceiver();
		registerReceiver(receiver, filter);
	}

	/**
	 * Requests groupinfo.action with gid, plus uid and token from the application's preference map
	 * and the NetTools base parameters; GetCircleDataParser turns the reply into a Group.
	 */
	private void initialize() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("gid", group.getGroupId()));
		requestparam.add(new RequestParameter("uid",
				MyApplication.getInstance_2().getPerferceMap()
						.get("uid")));
		requestparam.add(new RequestParameter("token",
				MyApplication.getInstance_2().getPerferceMap()
						.get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new GetCircleDataParser(), NetTools.makeUrl("groupinfo.action"),
				requestparam, new RequestResultCallback() {

					@Override
					public void onSuccess(final Object object) {
						Dlog.i("info", "FraSimplenessPersonal success=="
								+ object.toString());
						// The parsed Group replaces the one from the intent, and its id is set
						// again from groupId so that later requests keep the launching group's id.
						group = (Group) object;
						group.setGroupId(groupId);
						// The null test on getHarmast keeps a group without an owner from throwing
						// here and leaves isHarmas false.
						isHarmas = group.getHarmast() != null
								&& MyApplication.getInstance_2()
										.getPerferceMap().get("uid")
										.equals(group.getHarmast().getUserId());
						// The invitation member list is only wanted once ownership is known, so it
						// starts from this callback rather than from onCreate.
						if (isHarmas) {
							getMemberList();
						}
						// init writes to views, so it is handed to post() instead of running
						// directly in this callback.
						post(new Runnable() {

							@Override
							public void run() {
								init();
							}
						});
					}

					// Errors and failures are only logged; the rows keep their layout text and
					// isHarmas stays false, so owner actions stay off.
					@Override
					public void onError(Object object) {
						Dlog.i("info", "FraSimplenessPersonal error=="
								+ object.toString());
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info",
								"FraSimplenessPersonal fail==" + e.toString());
					}
				});
		// Each request starts on the shared pool and is also recorded in the inherited
		// requestList; every request method reassigns httpPost, so the field refers only to the
		// latest request.
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}

	/**
	 * Sends a partial group update to updatesinglegroupinfo.action: the fixed uid, gid and token
	 * come first, then the caller's fields, then the base parameters. Its only caller passes
	 * smallavatar and largeavatar after an upload, and the outcome is only logged.
	 */
	private void DataSubmit(ArrayList<RequestParameter> paramList) {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid",
				MyApplication.getInstance_2().getPerferceMap()
						.get("uid")));
		requestparam.add(new RequestParameter("gid", groupId));
		requestparam.add(new RequestParameter("token",
				MyApplication.getInstance_2().getPerferceMap()
						.get("token")));
		requestparam.addAll(paramList);

		requestparam.addAll(NetTools.getRequestBaseParams(this));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new RedactCircleDataParse(),
				NetTools.makeUrl("updatesinglegroupinfo.action"), requestparam,
				new RequestResultCallback() {

					@Override
					public void onSuccess(final Object object) {
						Dlog.i("info", "FraSimplenessPersonal success=="
								+ object.toString());
					}

					@Override
					public void onError(Object object) {
						Dlog.i("info", "FraSimplenessPersonal error=="
								+ object.toString());
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info",
								"FraSimplenessPersonal fail==" + e.toString());
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}

	@Override
	public void onClick(View v) {
		// Clicks on registered rows that have no case here reach default and do nothing.
		switch (v.getId()) {
		case R.id.btn_loginout:
			// Members see a confirmation dialog before the quit IQ is sent; non-members send a
			// join request at once. Both IQs use the uid followed by "@ai" as the sender, and
			// sendGroupQuietBack or sendGroupRequestAddBack handles the reply.
			if (group.isMyGroup()) {
				DialogUtil.showDeleteDialog(Act_groupSet.this,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								IQ iq = new IQ(MyApplication
										.getInstance_2().getPerferceMap()
										.get("uid") + "@ai", "");
								iq.setGroup(group);
								XmppMSGManager.getInstence().sendGroupQuiet(iq);
							}
						});
			} else {
				IQ iq = new IQ(MyApplication.getInstance_2()
						.getPerferceMap().get("uid") + "@ai", "");
				// The join request carries the group id and a fixed message text in the map set on
				// the IQ.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("groupId", group.getGroupId());
				map.put("post", "申请加入群组");
				iq.setMap(map);
				XmppMSGManager.getInstence().sendGroupRequestAdd(iq);
			}
			break;

		// Avatar row; only the owner gets the photo-source popup.
		case R.id.compile_persoanle_rela_top:
			if (isHarmas) {
				showPopwindow(v);
			}
			break;
		case R.id.rl_group_member_count:
			Intent intent1 = new Intent(Act_groupSet.this, ActMemberList.class);
			intent1.putExtra("group", group);
			startActivity(intent1);
			break;
		// Opens the rename screen with request code 10; onActivityResult shows the new name when
		// that screen returns result code 1 with a "name" extra.
		case R.id.rl_groupname:
			if (isHarmas) {
				Intent intentActEnterprise = new Intent(Act_groupSet.this,
						CircleName.class);
				intentActEnterprise.putExtra("group", group);
				startActivityForResult(intentActEnterprise, 10);
			}
			break;
		case R.id.rl_group_picture_count:
			Intent intent2 = new Intent(Act_groupSet.this,
					ActGroupPictureList.class);
			intent2.putExtra("group", group);
			startActivity(intent2);
			break;
		// memberlist is attached so that the friend list receives the current members; for
		// non-owners, or before getMemberList answers, it is null.
		case R.id.rl_invited:
			Intent intent3 = new Intent(Act_groupSet.this, ActFriendList.class);
			intent3.putExtra("fromActivity", "Act_groupSet");
			group.setMemberList(memberlist);
			intent3.putExtra("group", group);
			startActivity(intent3);
			break;

		// After confirmation, only the locally stored messages for this group are deleted, and
		// then the application's updategroupchat is called.
		case R.id.rl_clear:
			DialogUtil.showDeleteDialog(Act_groupSet.this,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dbService.deleteGroupMessageByGroupId(groupId);
							Toast.makeText(Act_groupSet.this, "清除成功", 0).show();
							MyApplication.getInstance_2().updategroupchat();
						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the stored login values, sets up the title bar, binds every row and makes this
	 * activity their click listener. getMemberList uses the uid and token copies read here, while
	 * the other requests read the application's preference map.
	 */
	private void setupView() {

		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uname = preferences.getString("Login_uname", "");
		upwd = preferences.getString("Login_upwd", "");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
		title = (TitleBarView) findViewById(R.id.title);
		title.getCenterTitle().setText("群组设置");
		title.getRightBtn().setVisibility(View.GONE);
		title.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				onBackPressed();
			}
		});

		compile_persoanle_rela_top = (RelativeLayout) findViewById(R.id.compile_persoanle_rela_top);
		compile_persoanle_image_left_picture = (ImageView) findViewById(R.id.compile_persoanle_image_left_picture);
		rl_groupname = (RelativeLayout) findViewById(R.id.rl_groupname);
		groupset_tv_groupname_right = (TextView) findViewById(R.id.groupset_tv_groupname_right);
		groupset_tv_createtime = (TextView) findViewById(R.id.groupset_tv_createtime);
		rl_harmas = (RelativeLayout) findViewById(R.id.rl_harmas);
		groupset_tv_harmas_right = (TextView) findViewById(R.id.groupset_tv_harmas_right);
		rl_invited = (RelativeLayout) findViewById(R.id.rl_invited);
		groupset_tv_invited_right = (TextView) findViewById(R.id.groupset_tv_invited_right);
		rl_location = (RelativeLayout) findViewById(R.id.rl_location);
		groupset_tv_location_right = (TextView) findViewById(R.id.groupset_tv_location_right);
		rl_addterm = (RelativeLayout) findViewById(R.id.rl_addterm);
		groupset_tv_addterm_right = (TextView) findViewById(R.id.groupset_tv_addterm_right);
		rl_reciver = (RelativeLayout) findViewById(R.id.rl_reciver);
		groupset_tv_reciver_right = (TextView) findViewById(R.id.groupset_tv_reciver_right);
		rl_totop = (RelativeLayout) findViewById(R.id.rl_totop);
		groupset_tv_totop_right = (TextView) findViewById(R.id.groupset_tv_totop_right);
		rl_introduce = (RelativeLayout) findViewById(R.id.rl_introduce);
		groupset_tv_introduce_right = (TextView) findViewById(R.id.groupset_tv_introduce_right);
		rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
		btn_loginout = (Button) findViewById(R.id.btn_loginout);
		btn_loginout.setOnClickListener(this);
		rl_group_member_count = (RelativeLayout) findViewById(R.id.rl_group_member_count);
		groupset_tv_group_member_count_right = (TextView) findViewById(R.id.groupset_tv_group_member_count_right);
		rl_group_picture_count = (RelativeLayout) findViewById(R.id.rl_group_picture_count);
		tv_group_picture_coun_right = (TextView) findViewById(R.id.tv_group_picture_coun_right);
		noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);

		rl_group_member_count.setOnClickListener(this);
		rl_groupname.setOnClickListener(this);
		rl_group_picture_count.setOnClickListener(this);
		rl_addterm.setOnClickListener(this);
		rl_totop.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
		rl_introduce.setOnClickListener(this);
		rl_harmas.setOnClickListener(this);
		rl_invited.setOnClickListener(this);
		compile_persoanle_rela_top.setOnClickListener(this);
		rl_location.setOnClickListener(this);
		rl_reciver.setOnClickListener(this);
	}

	/**
	 * Copies the fetched Group into the rows; counts get a unit suffix, and the privacy flag picks
	 * one of two labels. For non-members the button becomes a green join button and the
	 * rl_reciver, rl_totop and rl_clear rows are hidden.
	 */
	private void init() {
		mImageLoader.DisplayImage(group.getHeadsmallImageUrl(),
				compile_persoanle_image_left_picture, false);
		groupset_tv_groupname_right.setText(group.getName());
		groupset_tv_createtime.setText(group.getDate());
		// A count of 12 shows as 12 followed by the unit character.
		groupset_tv_group_member_count_right.setText(group.getGroupmemberCount() + "人");
		tv_group_picture_coun_right.setText(group.getPictureCount() + "张");
		// getHarmast() may be null, as in the isHarmas test above.
		groupset_tv_harmas_right.setText(group.getHarmast() != null ? group.getHarmast().getName() : "");
		groupset_tv_location_right.setText(group.getArea());
		groupset_tv_addterm_right.setText(group.isPrivates() ? "私有" : "公开");
		groupset_tv_introduce_right.setText(group.getIntroduction());
		if (!group.isMyGroup()) {
			btn_loginout.setText("申请加入");
			btn_loginout.setBackgroundResource(R.drawable.green_btn);
			rl_reciver.setVisibility(View.GONE);
			rl_totop.setVisibility(View.GONE);
			rl_clear.setVisibility(View.GONE);
		}
	}

	/**
	 * Owner-only fetch of groupmember.action using the uid and token from setupView; the list is
	 * stored in memberlist for the invite screen and is not displayed. A failure leaves memberlist
	 * as it was.
	 */
	private void getMemberList() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("gid", group.getGroupId()));
		requestparam.add(new RequestParameter("uid", uid));
		requestparam.add(new RequestParameter("token", token));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new GetCircleMemberListParse(), NetTools.makeUrl("groupmember.action"),
				requestparam, new RequestResultCallback() {

					@Override
					public void onSuccess(Object object) {
						memberlist = (ArrayList<UserBean>) object;
					}

					@Override
					public void onFail(Exception e) {

					}

					@Override
					public void onError(Object object) {

					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}

	/**
	 * Opens a popup at the bottom of the screen with three rows. Making it focusable and giving it
	 * a background drawable lets it take focus and close on an outside touch. Each row dismisses
	 * it after its action, through the pop field that holds the latest popup.
	 */
	private void showPopwindow(View v) {

		View view = LayoutInflater.from(this).inflate(
				R.layout.view_selectphotos, null);
		pop = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		pop.setAnimationStyle(R.style.AnimFromBottom);

		pop.setFocusable(true);

		pop.setBackgroundDrawable(new PaintDrawable());

		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		RelativeLayout tv_takepic = (RelativeLayout) view
				.findViewById(R.id.tv_takepic);
		tv_takepic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				selectPic();
				pop.dismiss();
			}
		});

		RelativeLayout tv_takecamero = (RelativeLayout) view
				.findViewById(R.id.tv_takecamero);
		tv_takecamero.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				startCamero();
				pop.dismiss();
			}
		});

		RelativeLayout tv_cance = (RelativeLayout) view
				.findViewById(R.id.tv_cance);
		tv_cance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				pop.dismiss();
			}
		});
	}

	/**
	 * The file name is the current time in milliseconds plus .jpg, so a time of 1234 gives
	 * 1234.jpg. The directory is created first because the camera writes to the EXTRA_OUTPUT path.
	 * The path is saved to shared preferences before launch, and onActivityResult reads it back
	 * from there rather than from the returned intent.
	 */
	private void startCamero() {
		// 使用照相机拍照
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

	/**
	 * Opens a content picker for images; the result arrives under RESULTCODE_TEKEPICTURE, and
	 * takepicture passes its URI on to cropping.
	 */
	private void selectPic() {
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(openAlbumIntent, RESULTCODE_TEKEPICTURE);
	}

	/**
	 * Asks a crop activity for a square image: an aspect of 100:100 is 1:1, and outputX/outputY
	 * set the size, 400 by 400 at both call sites. Because return-data is set, the cropped bitmap
	 * may come back in the "data" extra, which the RESULTCODE_CROP branch uses when the URI gives
	 * no bitmap.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 100);
		intent.putExtra("aspectY", 100);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * data must be non-null here; the picked content URI goes straight to cropping at 400 by 400.
	 */
	private void takepicture(Intent data) {
		Uri originalUri = data.getData();
		cropImage(originalUri, 400, 400, RESULTCODE_CROP);
	}

	/**
	 * Kept so that the upload listener can show the same bitmap once the upload finishes.
	 */
	private Bitmap head_bitmap;

	/**
	 * Encodes the bitmap as JPEG at quality 100 in memory, copies the bytes into the fixed temp
	 * file, and uploads that file to the media server's AvatarService with the uid and a
	 * millisecond-based .pic filename. The outcome arrives in onUploadListener, which calls
	 * DataSubmit; an IOException from creating or writing the file goes to the caller.
	 */
	private void potoUpload(Bitmap photo) throws IOException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		param.put("filename", System.currentTimeMillis() + ".pic");
		head_bitmap = photo;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
		file_test = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO,
				"temp_upload.jpg");
		// The parent directory and the file are created first so that FileOutputStream in
		// inputstreamtofile can open the file.
		if (!file_test.getParentFile().exists())
			file_test.getParentFile().mkdirs();
		if (!file_test.isFile())
			file_test.createNewFile();

		inputstreamtofile(sbs, file_test);
		UploadTools.getInstance().uploadFile(
				file_test,
				NetTools.BaseMediaUrl + "/MediaServer/service/AvatarService",
				param, fileType_image, onUploadListener);
	}

	/**
	 * Copies the stream into the file in 8192-byte chunks until read returns -1, then closes both
	 * streams; an existing file is overwritten, not appended to.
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

	private OnUploadListener onUploadListener = new OnUploadListener() {

		@Override
		public void onUploadProcess(int uploadSize) {

		}

		@Override
		public void onUploadDone(int responseCode, String message,
				String fileType) {
			// Only responseCode 1 is handled; any other code leaves the shown avatar and the
			// server data unchanged.
			switch (responseCode) {
			case 1:
				if (fileType != null && fileType.equals(fileType_image)) {
					// The temp file is only marked for deletion at process exit, so a later upload
					// in the same session simply overwrites it.
					file_test.deleteOnExit();
					try {
						// The reply must hold a data object with small and large strings, which
						// become smallavatar and largeavatar for DataSubmit. A parse error is
						// printed and skips DataSubmit, but the new picture is still shown below.
						JSONObject json = new JSONObject(message)
								.getJSONObject("data");
						String small = json.getString("small");
						String large = json.getString("large");
						ArrayList<RequestParameter> param = new ArrayList<RequestParameter>();
						param.add(new RequestParameter("smallavatar", small));
						param.add(new RequestParameter("largeavatar", large));
						DataSubmit(param);
					} catch (Exception e) {
						e.printStackTrace();
					}
					post(new Runnable() {
						@Override
						public void run() {
							compile_persoanle_image_left_picture
									.setImageBitmap(head_bitmap);
						}
					});
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onUploadCancer(Object object) {
		}

		@Override
		public void initUpload(int fileSize) {
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The three resultCode checks are independent: 1 comes from the rename screen, 110 reloads
		// members whatever the request code, and RESULT_OK (-1) covers camera, picker and crop, so
		// one result matches at most one of them.
		if (resultCode == 1) {
			switch (requestCode) {
			case 10:
				if (data != null && data.getStringExtra("name") != null) {
					groupset_tv_groupname_right.setText(data.getStringExtra("name"));
				}
				break;

			default:
				break;
			}
		}
		if (resultCode == 110) {
			getMemberList2();
		}

		// 拍照完成返回
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Reads back the path saved by startCamero and sends that file to cropping at 400 by
			// 400.
			case RESULTCODE_CAMERO:
				String temp_imagepath = SharePreferenceManager.getInstence()
						.getStringValue(CAMERO_TEMP, null);
				Uri originalUri = Uri.fromFile(new File(temp_imagepath));
				cropImage(originalUri, 400, 400, RESULTCODE_CROP);
				break;
			case RESULTCODE_TEKEPICTURE:
				takepicture(data);
				break;
			case RESULTCODE_CROP:
				// First tries the returned URI's path as a file; if that gives no bitmap, it falls
				// back to the bitmap in the "data" extra that return-data requests. The fallback
				// runs only while photo is still null, so at most one upload starts.
				Bitmap photo = null;
				Uri photoUri = data.getData();
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
					if (photo != null) {
						try {
							potoUpload(photo);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
						if (photo != null) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
							try {
								potoUpload(photo);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Reply to the quit IQ: removes this group, its group messages and the records covered by
	 * deleteSMessageByGroupId from the local database through the inherited sqliteDBService. It
	 * then goes back to ActHost with CLEAR_TOP, which drops the screens above it, and finishes.
	 */
	@Override
	public void sendGroupQuietBack(IQ mMessage) {
		super.sendGroupQuietBack(mMessage);

		showToast("成功退出群组" + group.getName());
		sqliteDBService.deleteMyGroupBygroupId(group.getGroupId());
		sqliteDBService.deleteGroupMessageByGroupId(group.getGroupId());
		sqliteDBService.deleteSMessageByGroupId(group.getGroupId());
		Intent intent = new Intent(Act_groupSet.this, ActHost.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Once the join request is acknowledged, the button shows it as sent and stops taking clicks,
	 * so this screen cannot send the request twice.
	 */
	@Override
	public void sendGroupRequestAddBack(IQ mMessage) {
		super.sendGroupRequestAddBack(mMessage);
		btn_loginout.setText("已申请");
		btn_loginout.setClickable(false);
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "群设置";
	}

	/**
	 * Overload of init(): each refresh builds a new MemberListAdapter over the given list and
	 * group and swaps it into the grid, instead of updating the old adapter.
	 */
	private void init(ArrayList<UserBean> memberlist) {
		adapter2 = new MemberListAdapter(this, memberlist, group);
		noScrollgridview.setAdapter(adapter2);
	}

	/**
	 * Matches the registration in onCreate; no broadcast-triggered reload can start from this
	 * receiver after this.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only "updatemember", so this check passes for every delivery to
			// this receiver.
			if (intent.getAction().equals("updatemember")) {
				getMemberList2();
			}
		}

	}

	/**
	 * Fetches the same groupmember.action as getMemberList, but for every viewer, using
	 * credentials from the application's preference map, and fills the grid rather than the
	 * memberlist field. It is called from onCreate, from the receiver and on result code 110.
	 */
	private void getMemberList2() {
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("gid", group.getGroupId()));
		requestparam.add(new RequestParameter("uid",
				MyApplication.getInstance_2().getPerferceMap()
						.get("uid")));
		requestparam.add(new RequestParameter("token",
				MyApplication.getInstance_2().getPerferceMap()
						.get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new GetCircleMemberListParse(), NetTools.makeUrl("groupmember.action"),
				requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(Object object) {
						// This local variable shadows the memberlist field, so the list used by
						// the invite screen is not updated here; a null list leaves the grid
						// unchanged.
						final ArrayList<UserBean> memberlist = (ArrayList<UserBean>) object;
						if (memberlist != null) {
							post(new Runnable() {
								@Override
								public void run() {
									init(memberlist);
								}
							});
						}
					}

					@Override
					public void onFail(Exception e) {

					}

					@Override
					public void onError(Object object) {

					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}
}
