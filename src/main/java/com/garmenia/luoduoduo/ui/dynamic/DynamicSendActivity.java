package com.garmenia.luoduoduo.ui.dynamic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.and.base.BaseActivity;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.utils.Utils;
import com.garmenia.luoduoduo.views.photopick.ui.PhotoWallActivity;
import com.garmenia.views.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a dynamic: a text and pictures picked in the album ({@link PhotoWallActivity}). The
 * pictures go to the media server one after the other, then the dynamic goes to the server; on
 * success the screen closes with RESULT_OK and the caller reloads its list.
 * <p>
 * The app makes no call that sends a dynamic. Dynamics are plaza posts, and the nearest call is
 * plazacomment.action, the plaza's call for writing a text (PlazaSendActivity sends posts there
 * too), so the dynamic is sent there with an empty pid and the uploaded pictures' "data" objects
 * as a JSON array in "picture", as PhotoListActivity sends them.
 */
public class DynamicSendActivity extends BaseActivity {

	private static final String SEND_ACTION = "plazacomment.action";
	private static final String UPLOAD_URL = NetTools.BaseMediaUrl + "/MediaServer/service/AvatarService";
	private static final int REQUEST_CODE_PICTURES = 99;

	private TitleBarView titleBarView;
	private EditText contentEdit;
	private LinearLayout pictureLayout;
	private ImageView addButton;
	private final ArrayList<String> picturePaths = new ArrayList<String>();
	/** The media server's "data" object of each picture uploaded for the dynamic being sent. */
	private JSONArray uploadedPictures;
	private boolean sending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int gap = Utils.dip2px(this, 10);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		titleBarView = new TitleBarView(this, null);
		root.addView(titleBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		contentEdit = new EditText(this);
		contentEdit.setHint("这一刻的想法…");
		contentEdit.setGravity(Gravity.TOP | Gravity.LEFT);
		contentEdit.setMinLines(5);
		contentEdit.setBackgroundColor(Color.WHITE);
		contentEdit.setPadding(gap, gap, gap, gap);
		root.addView(contentEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		HorizontalScrollView scrollView = new HorizontalScrollView(this);
		scrollView.setPadding(gap, gap, gap, gap);
		pictureLayout = new LinearLayout(this);
		pictureLayout.setOrientation(LinearLayout.HORIZONTAL);
		scrollView.addView(pictureLayout);
		int size = Utils.dip2px(this, 72);
		addButton = new ImageView(this);
		addButton.setImageResource(R.drawable.icon_add_bg);
		addButton.setScaleType(ImageView.ScaleType.CENTER);
		addButton.setBackgroundColor(0xFFEEEEEE);
		addButton.setContentDescription("添加图片");
		pictureLayout.addView(addButton, new LinearLayout.LayoutParams(size, size));
		root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		initTitleView();
		initView();
	}

	@Override
	protected void initTitleView() {
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		titleBarView.setTitleText("发动态");
		titleBarView.setBtnRightText("发布");
		titleBarView.setBtnLeftOnclickListener(this);
		titleBarView.setBtnRightOnclickListener(this);
	}

	@Override
	protected void initView() {
		addButton.setOnClickListener(this);
	}

	@Override
	protected void click(View view) {
		if (view == titleBarView.getLeftBtn()) {
			finish();
		} else if (view == titleBarView.getRightBtn()) {
			send();
		} else if (view == addButton) {
			startActivityForResult(new Intent(this, PhotoWallActivity.class), REQUEST_CODE_PICTURES);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_PICTURES || data == null) {
			return;
		}
		List<String> paths = data.getStringArrayListExtra("paths");
		if (paths == null) {
			return;
		}
		int size = Utils.dip2px(this, 72);
		for (String path : paths) {
			picturePaths.add(path);
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = Utils.dip2px(this, 6);
			// The pictures stand before the add button, which stays last.
			pictureLayout.addView(imageView, pictureLayout.getChildCount() - 1, params);
			ImageLoader.getInstance().displayImage("file://" + path, imageView);
		}
	}

	private void send() {
		if (sending) {
			return;
		}
		if (TextUtils.isEmpty(getTextStr(contentEdit)) && picturePaths.isEmpty()) {
			ToastUtil.toasts(this, "请输入内容");
			return;
		}
		sending = true;
		startProgressDialog();
		uploadedPictures = new JSONArray();
		uploadNext();
	}

	/** Uploads the next picture not yet uploaded, or sends the dynamic when all are up. */
	private void uploadNext() {
		int index = uploadedPictures.length();
		if (index >= picturePaths.size()) {
			sendDynamic();
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		param.put("filename", System.currentTimeMillis() + ".png");
		UploadTools.getInstance().uploadFile(new File(picturePaths.get(index)), UPLOAD_URL, param, "image",
				new OnUploadListener() {
					@Override
					public void initUpload(int fileSize) {
					}

					@Override
					public void onUploadProcess(int uploadSize) {
					}

					@Override
					public void onUploadDone(final int responseCode, final String message, String fileType) {
						// Called on the upload thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onPictureUploaded(responseCode, message);
							}
						});
					}

					@Override
					public void onUploadCancer(Object object) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onPictureUploaded(0, null);
							}
						});
					}
				});
	}

	private void onPictureUploaded(int responseCode, String message) {
		if (isFinishing()) {
			return;
		}
		JSONObject data = null;
		if (responseCode == 1) {
			try {
				data = new JSONObject(message).getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (data == null) {
			stopSending("图片上传失败");
			return;
		}
		uploadedPictures.put(data);
		uploadNext();
	}

	private void sendDynamic() {
		Map<String, String> base = NetTools.getmap(this);
		Map<String, String> prefs = MyApplication.getInstance_2().getPerferceMap();
		RequestParams params = new RequestParams();
		params.put("uid", prefs.get("uid"));
		params.put("token", prefs.get("token"));
		params.put("device", base.get("device"));
		params.put("time", base.get("time"));
		params.put("sign", base.get("sign"));
		params.put("pid", "");
		params.put("content", getTextStr(contentEdit));
		params.put("picture", uploadedPictures.toString());
		HttpRestClient.postHttpHuaShangha(this, SEND_ACTION, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				if (response.optInt("result") == 1) {
					stopSending("发布成功");
					setResult(RESULT_OK);
					finish();
				} else {
					JSONObject error = response.optJSONObject("error");
					String msg = error == null ? "" : error.optString("msg");
					stopSending(TextUtils.isEmpty(msg) ? "发布失败" : msg);
				}
			}

			@Override
			public void onFailure(Throwable e, String content) {
				stopSending("发布失败");
			}
		});
	}

	private void stopSending(String message) {
		sending = false;
		dismissProgressDialog();
		ToastUtil.toasts(getApplicationContext(), message);
	}
}
