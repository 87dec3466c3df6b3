/*
 * Lets the user set a head picture for a new group and then creates it, with a picture taken or
 * picked, cropped and uploaded before the group can be created. A picture goes choosePicture, then
 * startCamera or the album, then onActivityResult, crop, decode where needed, upload and
 * onUploaded. onUploaded fills smallAvatar and largeAvatar, which createGroup needs. createGroup
 * sets creating and sends the request, and XmppOnCreateGroupReceipt accepts only the receipt that
 * comes while creating is still true. The uploading and creating flags keep the group from being
 * created while an upload is running, or twice.
 */
package com.garmenia.luoduoduo.ui.group.creategroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmenia.fundation.cacheManager.Constants;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.views.TitleBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Step after FraSetName in ActCreateGroup: the user takes or picks the group's head picture,
 * cropped square as Act_groupSet does, which is uploaded to the media server at once; "创建" then
 * asks the XMPP server to create the group (state 1) with the name and industry the earlier steps
 * stored and the uploaded picture. When the server's receipt arrives the group is saved locally
 * and FraCreateGroupSuccess is shown with it. Back returns to the name step.
 */
public class FraSetHead extends BaseFragment {

	/**
	 * Preference key under which startCamera stores the path of the file the camera writes, read
	 * back in onActivityResult.
	 */
	private static final String CAMERA_TEMP = "create_group_head_temp";
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private static final int REQUEST_CROP = 3;
	/**
	 * Side in pixels of the square crop, and the size decode scales down to.
	 */
	private static final int HEAD_SIZE = 400;

	private ImageView headImage;
	/**
	 * Addresses the media server returns for the uploaded picture; each new upload sets them to
	 * null, and createGroup refuses to run while smallAvatar is null.
	 */
	private String smallAvatar;
	private String largeAvatar;
	/**
	 * True from the start of an upload until onUploaded runs, for success, failure or cancel
	 * alike.
	 */
	private boolean uploading;
	/** True from the create request until its receipt, so other groups' receipts are ignored. */
	private boolean creating;
	/**
	 * Cancelable; cancelling it clears creating, so a late receipt is ignored and the user may
	 * press create again.
	 */
	private ProgressDialog progressDialog;

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "FraSetHead";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.screensb_fra_set_head, container, false);
		TitleBarView titlebar = (TitleBarView) view.findViewById(R.id.screensb_head_title_bar);
		titlebar.getCenterTitle().setText(getString(R.string.screensb_head_title));
		titlebar.getRightBtn().setText(getString(R.string.screensb_head_create));
		titlebar.getRightBtn().setTextColor(getResources().getColor(R.color.orangeee));
		titlebar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActCreateGroup) getActivity()).switchContent(FraSetHead.this, new FraSetName());
			}
		});
		titlebar.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createGroup();
			}
		});
		headImage = (ImageView) view.findViewById(R.id.screensb_head_image);
		headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePicture();
			}
		});
		return view;
	}

	private void choosePicture() {
		String[] items = { getString(R.string.screensb_head_camera),
				getString(R.string.screensb_head_album) };
		new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the camera, and any other item opens the album picker.
				if (which == 0) {
					startCamera();
				} else {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, REQUEST_ALBUM);
				}
			}
		}).show();
	}

	private void startCamera() {
		File dir = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO);
		if (!dir.exists())
			dir.mkdirs();
		// Each shot gets a new file name from the current time, so an earlier photo is never
		// overwritten.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		// The path is kept in preferences so it is still known if the activity was recreated.
		SharePreferenceManager.getInstence().saveStringValue(CAMERA_TEMP, file.getPath());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** Asks the system to crop the picture square; without a crop screen the picture is used as it is. */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// aspectX and aspectY of 100 and 100 ask for a 1:1 crop, and return-data asks for the
		// result as a bitmap extra as well as a Uri.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 100);
		intent.putExtra("aspectY", 100);
		intent.putExtra("outputX", HEAD_SIZE);
		intent.putExtra("outputY", HEAD_SIZE);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		try {
			startActivityForResult(intent, REQUEST_CROP);
		} catch (ActivityNotFoundException e) {
			// If no app handles the crop action, the uncropped picture is decoded, scaled down and
			// uploaded straight away.
			upload(decode(uri));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, album or crop returns here and leaves the picture shown before
		// unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_CAMERA:
			// The path stored by startCamera; if it is missing nothing happens.
			String path = SharePreferenceManager.getInstence().getStringValue(CAMERA_TEMP, null);
			if (path != null)
				crop(Uri.fromFile(new File(path)));
			break;
		case REQUEST_ALBUM:
			if (data != null && data.getData() != null)
				crop(data.getData());
			break;
		case REQUEST_CROP:
			if (data == null)
				break;
			// The crop comes back as a file Uri or, with return-data, as a bitmap extra.
			Bitmap photo = data.getData() != null ? decode(data.getData()) : null;
			if (photo == null && data.getExtras() != null)
				photo = (Bitmap) data.getExtras().get("data");
			// A null photo, with neither a readable Uri nor a "data" bitmap, makes upload show the
			// failure toast.
			upload(photo);
			break;
		default:
			break;
		}
	}

	/** Reads the picture at uri, scaled down by powers of two to about the head's size. */
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the picture's size, so no pixels are loaded.
			options.inJustDecodeBounds = true;
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			// The sample size doubles while both sides would stay at least HEAD_SIZE. For a
			// 1600x1200 picture, size 2 gives 800x600, but size 4 would give 1200/4 = 300, so the
			// loop stops at 2 and the bitmap is about 800x600. A picture smaller than 800 on
			// either side is kept at full size.
			while (options.outWidth / (options.inSampleSize * 2) >= HEAD_SIZE
					&& options.outHeight / (options.inSampleSize * 2) >= HEAD_SIZE)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			in = getActivity().getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException, including a file not found, gives null, which upload reports as a
			// failure.
			return null;
		}
	}

	/** Shows the picture and sends it to the media server, which answers its small and large addresses. */
	private void upload(Bitmap photo) {
		if (photo == null) {
			showToast(getString(R.string.screensb_head_upload_failed));
			return;
		}
		// The same file is overwritten by each upload.
		File file = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO, "group_head_upload.jpg");
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			showToast(getString(R.string.screensb_head_upload_failed));
			return;
		}
		// The picture is shown before the server answers. If the upload fails, onUploaded clears
		// it again.
		headImage.setImageBitmap(photo);
		// Clearing the old addresses keeps a previous upload's picture from being used if this one
		// fails.
		smallAvatar = null;
		largeAvatar = null;
		uploading = true;
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		// The server gets a file name built from the current time and the ".pic" extension.
		param.put("filename", System.currentTimeMillis() + ".pic");
		UploadTools.getInstance().uploadFile(file,
				NetTools.BaseMediaUrl + "/MediaServer/service/AvatarService", param, "image",
				new OnUploadListener() {
					@Override
					public void initUpload(int fileSize) {
					}

					@Override
					public void onUploadProcess(int uploadSize) {
					}

					@Override
					public void onUploadDone(final int responseCode, final String message,
							String fileType) {
						// Called on the upload thread.
						post(new Runnable() {
							@Override
							public void run() {
								onUploaded(responseCode, message);
							}
						});
					}

					@Override
					public void onUploadCancer(Object object) {
						// A cancelled upload takes the same path as a failed one, with code 0.
						post(new Runnable() {
							@Override
							public void run() {
								onUploaded(0, null);
							}
						});
					}
				});
	}

	private void onUploaded(int responseCode, String message) {
		uploading = false;
		// Only code 1 with a JSON body of the form {"data":{"small":...,"large":...}} counts as
		// success. Any other code, or a body missing either key, clears the picture and shows the
		// failure toast.
		if (responseCode == 1) {
			try {
				JSONObject data = new JSONObject(message).getJSONObject("data");
				smallAvatar = data.getString("small");
				largeAvatar = data.getString("large");
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		headImage.setImageDrawable(null);
		showToast(getString(R.string.screensb_head_upload_failed));
	}

	private void createGroup() {
		// Checked in this order: a request already under way, an upload in progress, no uploaded
		// picture yet, then the XMPP login.
		if (creating)
			return;
		if (uploading) {
			showToast(getString(R.string.screensb_head_uploading));
			return;
		}
		if (smallAvatar == null) {
			showToast(getString(R.string.screensb_head_missing));
			return;
		}
		if (!XmppMSGManager.getInstence().isLogined()) {
			showToast(getString(R.string.screensb_head_offline));
			return;
		}
		Group group = new Group();
		group.setState(1);
		// Name and industry are the values the earlier steps stored in preferences, and each is
		// empty if it was never set.
		group.setName(SharePreferenceManager.getInstence().getStringValue("groupName", ""));
		group.setGroupType(SharePreferenceManager.getInstence().getStringValue("industry", ""));
		group.setHeadsmallImageUrl(smallAvatar);
		group.setHeadlargerImageUrl(largeAvatar);
		group.setMemberList(new ArrayList<UserBean>());
		IQ iq = new IQ();
		iq.setGroup(group);
		// Set before sending, so that a receipt arriving quickly is still accepted.
		creating = true;
		progressDialog = ProgressDialog.show(getActivity(), null,
				getString(R.string.screensb_head_creating), true, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						creating = false;
					}
				});
		XmppMSGManager.getInstence().xmppCreateGroup(iq);
	}

	/** The server's answer to the create request: gid, name, type, avatar and largeavatar. */
	@Override
	public void XmppOnCreateGroupReceipt(IQ iq) {
		super.XmppOnCreateGroupReceipt(iq);
		// Receipts that come while no request of this fragment is under way, after a cancel or
		// once the fragment is detached, are dropped.
		if (!creating || !isAdded())
			return;
		creating = false;
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		Map<String, String> map = iq.getMap();
		String gid = map == null ? null : map.get("gid");
		// A receipt without a gid is treated as a failed create, and because creating is already
		// false the user can try again.
		if (TextUtils.isEmpty(gid)) {
			showToast(getString(R.string.screensb_head_failed));
			return;
		}
		Group group = new Group();
		group.setGroupId(gid);
		group.setState(1);
		// The current user becomes the owner of the stored group. Each value from the server falls
		// back to the one that was sent when it is empty.
		group.setHarmast(MyApplication.getInstance_2().getUserBean());
		group.setName(orElse(map.get("name"),
				SharePreferenceManager.getInstence().getStringValue("groupName", "")));
		group.setGroupType(orElse(map.get("type"),
				SharePreferenceManager.getInstence().getStringValue("industry", "")));
		group.setHeadsmallImageUrl(orElse(map.get("avatar"), smallAvatar));
		group.setHeadlargerImageUrl(orElse(map.get("largeavatar"), largeAvatar));
		group.setMemberList(new ArrayList<UserBean>());
		// The group is saved locally before the success step is shown, and is handed to that step
		// under "group".
		sqliteDBService.saveMyGroup(group);

		FraCreateGroupSuccess success = new FraCreateGroupSuccess();
		Bundle args = new Bundle();
		args.putSerializable("group", group);
		success.setArguments(args);
		((ActCreateGroup) getActivity()).switchContent(FraSetHead.this, success);
	}

	private static String orElse(String value, String fallback) {
		// Null or empty value gives fallback, e.g. orElse("", "A") returns "A" and orElse("B",
		// "A") returns "B".
		return TextUtils.isEmpty(value) ? fallback : value;
	}

	@Override
	public void onDestroy() {
		// Closes a progress dialog that is still showing, so it does not outlive the fragment.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}
}
