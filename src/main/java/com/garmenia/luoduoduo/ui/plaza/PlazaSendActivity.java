package com.garmenia.luoduoduo.ui.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.and.base.BaseActivity;
import com.and.base.util.DensityUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LoginActivity;
import com.garmenia.luoduoduo.views.photopick.ui.PhotoWallActivity;
import com.garmenia.luoduoduo.views.slidinglayer.SlidingLayer;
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
 * Publishes a plaza post: a title, a text, pictures from the album, and the region, trade,
 * merchants type, investment and brand picked in a layer that slides over the form
 * (PlazaSelectCityAndTradeView and PlazaOptionsView, whose back buttons close mSlidingLayer). The
 * pictures go to the media server one after the other, then the post goes to the server; on
 * success the screen closes with result code 101 and an Intent, on which the plaza lists reload
 * their first page.
 * <p>
 * The app makes no call that publishes a plaza post. The nearest one it makes is
 * plazacomment.action, the plaza's own call for writing a text, so the post is sent there with
 * an empty pid (it answers no post) and the uploaded pictures as PhotoListActivity sends them;
 * opened from a plaza list's screen, it sends that list's type (extra "type") as "tab".
 */
public class PlazaSendActivity extends BaseActivity {

	/**
	 * The plaza's comment call, which the post reuses as the class comment explains; pid stays
	 * empty so it answers no post.
	 */
	private static final String SEND_ACTION = "plazacomment.action";
	private static final String UPLOAD_URL = NetTools.BaseMediaUrl
			+ "/MediaServer/service/AvatarService";
	/**
	 * onActivityResult reads the "paths" extra only for this request code and a non-null Intent.
	 */
	private static final int REQUEST_CODE_PICTURES = 99;

	/** The layer the pickers are shown in; the pickers close it from their back buttons. */
	SlidingLayer mSlidingLayer;

	private EditText titleEdit;
	protected EditText contentEdit;
	private LinearLayout pictureLayout;
	private TextView cityRow, tradeRow, typeRow, moneyRow, brandRow;
	/**
	 * Kept in picking order and uploaded in that order. A path picked twice is shown and uploaded
	 * twice.
	 */
	protected final ArrayList<String> picturePaths = new ArrayList<String>();
	/** The media server's "data" object of each picture uploaded for the post being sent. */
	private JSONArray uploadedPictures;
	/**
	 * True from send() until stopSending(), so a second tap on the send button cannot start a
	 * second upload chain.
	 */
	private boolean sending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensb_plaza_send);
		initTitleView();
		initView();
	}

	@Override
	protected void initTitleView() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.screensb_send_title_bar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		titleBarView.setTitleText(getString(R.string.screensb_send_title));
		titleBarView.setBtnRightText(getString(R.string.screensb_send_button));
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBarView.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void initView() {
		titleEdit = (EditText) findViewById(R.id.screensb_send_title);
		contentEdit = (EditText) findViewById(R.id.screensb_send_content);
		pictureLayout = (LinearLayout) findViewById(R.id.screensb_send_pictures);
		findViewById(R.id.screensb_send_add_picture).setOnClickListener(this);
		cityRow = row(R.id.screensb_send_city, R.string.screensb_send_city);
		tradeRow = row(R.id.screensb_send_trade, R.string.screensb_send_trade);
		typeRow = row(R.id.screensb_send_type, R.string.screensb_send_type);
		moneyRow = row(R.id.screensb_send_money, R.string.screensb_send_money);
		brandRow = row(R.id.screensb_send_brand, R.string.screensb_send_brand);
		mSlidingLayer = (SlidingLayer) findViewById(R.id.screensb_send_layer);
		mSlidingLayer.setOnInteractListener(new SlidingLayer.OnInteractListener() {
			@Override
			public void onOpen() {
			}

			@Override
			public void onOpened() {
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onClosed() {
				// A closed layer holds no picker; openLayer() adds a fresh one each time.
				mSlidingLayer.removeAllViews();
			}
		});
	}

	private TextView row(int id, int label) {
		TextView row = (TextView) findViewById(id);
		// The tag stays null until a pick, so valueOf() sends "" for a row left unset.
		row.setText(getString(label) + "：" + getString(R.string.screensb_send_unset));
		row.setOnClickListener(this);
		return row;
	}

	@Override
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.screensb_send_add_picture:
			startActivityForResult(new Intent(this, PhotoWallActivity.class), REQUEST_CODE_PICTURES);
			break;
		case R.id.screensb_send_city: {
			PlazaSelectCityAndTradeView picker = new PlazaSelectCityAndTradeView(this,
					PlazaSelectCityAndTradeView.CITY);
			picker.setItemClickListener(fill(cityRow, R.string.screensb_send_city));
			openLayer(picker.getView());
			break;
		}
		case R.id.screensb_send_trade: {
			PlazaSelectCityAndTradeView picker = new PlazaSelectCityAndTradeView(this,
					PlazaSelectCityAndTradeView.TRADE);
			picker.setItemClickListener(fill(tradeRow, R.string.screensb_send_trade));
			openLayer(picker.getView());
			break;
		}
		case R.id.screensb_send_type:
			openOptions(PlazaOptionsView.TYPE, typeRow, R.string.screensb_send_type);
			break;
		case R.id.screensb_send_money:
			openOptions(PlazaOptionsView.MONEY, moneyRow, R.string.screensb_send_money);
			break;
		case R.id.screensb_send_brand:
			openOptions(PlazaOptionsView.BRAND, brandRow, R.string.screensb_send_brand);
			break;
		default:
			break;
		}
	}

	private void openOptions(String options, TextView row, int label) {
		PlazaOptionsView picker = new PlazaOptionsView(this, options);
		picker.setItemClickListener(fill(row, label));
		openLayer(picker.getView());
	}

	private void openLayer(View picker) {
		// Only one picker is in the layer at a time, even if the previous one was never closed.
		mSlidingLayer.removeAllViews();
		mSlidingLayer.addView(picker);
		mSlidingLayer.openLayer(true);
	}

	/** Shows the picked value in the row, keeps it as the row's tag and closes the layer. */
	private PlazaOptionsView.ItemClickListener fill(final TextView row, final int label) {
		return new PlazaOptionsView.ItemClickListener() {
			@Override
			public void click(String value) {
				row.setTag(value);
				row.setText(getString(label) + "：" + value);
				mSlidingLayer.closeLayer(true);
			}
		};
	}

	/**
	 * An unset row gives "" rather than null.
	 */
	private static String valueOf(TextView row) {
		return row.getTag() == null ? "" : (String) row.getTag();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PICTURES && data != null) {
			List<String> paths = data.getStringArrayListExtra("paths");
			if (paths != null) {
				int size = DensityUtil.dipToPixels(this, 72);
				for (String path : paths) {
					picturePaths.add(path);
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
					params.rightMargin = DensityUtil.dipToPixels(this, 6);
					// The pictures stand before the add button, which stays last.
					pictureLayout.addView(imageView, pictureLayout.getChildCount() - 1, params);
					ImageLoader.getInstance().displayImage("file://" + path, imageView);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open picker and only then leaves the screen.
		if (mSlidingLayer.isOpened()) {
			mSlidingLayer.closeLayer(true);
		} else {
			super.onBackPressed();
		}
	}

	private void send() {
		if (sending || !ready()) {
			return;
		}
		sending = true;
		startProgressDialog();
		// Every send starts from the first picture, so pictures uploaded by a failed attempt are
		// uploaded again.
		uploadedPictures = new JSONArray();
		uploadNext();
	}

	/** Whether the post may go out: signed in and with a text; else leads to the login or says so. */
	protected boolean ready() {
		if (!MyApplication.getInstance_2().isLogined()) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		if (TextUtils.isEmpty(getTextStr(contentEdit))) {
			ToastUtil.toasts(this, getString(R.string.screensb_send_no_content));
			return false;
		}
		return true;
	}

	/** Uploads the next picture not yet uploaded, or sends the post when all are up. */
	private void uploadNext() {
		// The index is the count already uploaded. This holds because uploads run one at a time
		// and each success appends exactly one entry. With no pictures, the post goes out at once
		// with "[]".
		int index = uploadedPictures.length();
		if (index >= picturePaths.size()) {
			sendPost();
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		// Named after the current time in milliseconds, with ".png" whatever the picked file is.
		param.put("filename", System.currentTimeMillis() + ".png");
		UploadTools.getInstance().uploadFile(new File(picturePaths.get(index)), UPLOAD_URL, param,
				"image", new OnUploadListener() {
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
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onPictureUploaded(responseCode, message);
							}
						});
					}

					@Override
					public void onUploadCancer(Object object) {
						// A cancelled upload is handled like a failed one (code 0), which ends the
						// send.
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
		// If the screen closed during an upload, the chain stops here and no post is sent.
		if (isFinishing()) {
			return;
		}
		JSONObject data = null;
		// Only code 1 with a "data" object in the reply counts. Anything else stops the send, and
		// the remaining pictures are not uploaded.
		if (responseCode == 1) {
			try {
				data = new JSONObject(message).getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (data == null) {
			stopSending(getString(R.string.screensb_send_upload_failed));
			return;
		}
		uploadedPictures.put(data);
		uploadNext();
	}

	private void sendPost() {
		// device, time and sign come from NetTools.getmap; uid and token come from the login's
		// preferences.
		Map<String, String> base = NetTools.getmap(this);
		Map<String, String> prefs = MyApplication.getInstance_2().getPerferceMap();
		RequestParams params = new RequestParams();
		params.put("uid", prefs.get("uid"));
		params.put("token", prefs.get("token"));
		params.put("device", base.get("device"));
		params.put("time", base.get("time"));
		params.put("sign", base.get("sign"));
		params.put("pid", "");
		params.put("replyuid", "");
		params.put("title", getTextStr(titleEdit));
		params.put("content", getTextStr(contentEdit));
		params.put("city", valueOf(cityRow));
		params.put("trade", valueOf(tradeRow));
		params.put("type", valueOf(typeRow));
		params.put("money", valueOf(moneyRow));
		params.put("brand", valueOf(brandRow));
		// null when the screen was opened without the extra.
		params.put("tab", getIntent().getStringExtra(ActivityListFragment.TYPE));
		// The JSON text of the uploaded "data" objects in picking order, e.g. "[{...},{...}]", or
		// "[]" with no pictures.
		params.put("picture", uploadedPictures.toString());
		HttpRestClient.postHttpHuaShangha(this, SEND_ACTION, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				// Only result 1 is a success; any other result keeps the screen open for another
				// try.
				if (response.optInt("result") == 1) {
					stopSending(getString(R.string.screensb_send_ok));
					// The plaza lists reload their first page on this result code.
					setResult(ActivityListFragment.REQUEST_CODE_SEND, new Intent());
					finish();
				} else {
					JSONObject error = response.optJSONObject("error");
					// Shows the server's error.msg when present; otherwise shows the generic
					// failure text.
					String msg = error == null ? "" : error.optString("msg");
					stopSending(TextUtils.isEmpty(msg) ? getString(R.string.screensb_send_failed) : msg);
				}
			}

			@Override
			public void onFailure(Throwable e, String content) {
				stopSending(getString(R.string.screensb_send_failed));
			}
		});
	}

	private void stopSending(String message) {
		sending = false;
		dismissProgressDialog();
		// Uses the application context because the success toast is shown just before the screen
		// finishes.
		ToastUtil.toasts(getApplicationContext(), message);
	}
}
