/*
 * Collects a rent-or-sale listing form and posts it. Picker screens are started with their own
 * request codes, and onActivityResult copies each returned value into its text view. Each photo
 * from the camera or gallery callback goes through upload(), whose listener hands the outcome back
 * to the main thread in uploaded(); there the server address is added to pictureUrls and a
 * thumbnail to the row. onSubmitClick posts the fields together with pictureUrls joined by commas,
 * so the order of the photos is the order their uploads finished.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.utils.photo.FileUtil;
import com.garmenia.luoduoduo.ui.shikerr.utils.photo.ImageUtil;
import com.garmenia.luoduoduo.ui.shikerr.utils.photo.OldActivityPhtotoPop;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.shikerr.luoduoduo.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 放盘: the form in which a logged-in user who is not an agent offers an office or shop for rent
 * or sale. The district, metro, category and features come from the Sele* pickers, photos are
 * taken or picked and uploaded to the media server one by one, and the form is posted to
 * submithouse.action.
 */
public class FangPanActivity extends OldActivityPhtotoPop {
	/**
	 * Request codes let onActivityResult tell which picker answered; each must stay distinct.
	 */
	private static final int REQUEST_PIANQU = 1;
	private static final int REQUEST_METRO = 2;
	private static final int REQUEST_CATEGORY = 3;
	private static final int REQUEST_LABEL = 4;
	/**
	 * Checked against pictureUrls, so only successful uploads count towards the limit.
	 */
	private static final int MAX_PICTURES = 9;

	private String uid;
	private RadioGroup rg_type;
	private EditText et_title, et_acreage, et_price, et_address, et_description;
	private TextView tv_pianqu, tv_metro, tv_category, tv_label, tv_price_unit;
	private LinearLayout layout_pics;
	private ImageView iv_add_pic;
	private Dialog progressDialog;
	/** The media server's addresses of the uploaded photos, in the order they were added. */
	private ArrayList<String> pictureUrls = new ArrayList<String>();
	/**
	 * The upload listener's callbacks are posted through this main-looper handler, so uploaded()
	 * touches the dialog and views on the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estate_activity_fangpan);
		// Empty string when no user is stored under "LoginPref".
		uid = PreferenceUtils.getInstance(this, "LoginPref").getString("uid", "");
		progressDialog = DialogUtil.getCenterProgressDialog(this, R.string.post_activity, true);
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		et_title = (EditText) findViewById(R.id.et_title);
		et_acreage = (EditText) findViewById(R.id.et_acreage);
		et_price = (EditText) findViewById(R.id.et_price);
		et_address = (EditText) findViewById(R.id.et_address);
		et_description = (EditText) findViewById(R.id.et_description);
		tv_pianqu = (TextView) findViewById(R.id.tv_pianqu);
		tv_metro = (TextView) findViewById(R.id.tv_metro);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_label = (TextView) findViewById(R.id.tv_label);
		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
		layout_pics = (LinearLayout) findViewById(R.id.layout_pics);
		iv_add_pic = (ImageView) findViewById(R.id.iv_add_pic);
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching between letting and sale changes only the unit label; any values
				// already typed are kept.
				tv_price_unit.setText(isZuLin() ? R.string.estate_unit_rent : R.string.estate_unit_sale);
			}
		});
	}

	private boolean isZuLin() {
		// Any checked id other than rb_sale counts as letting, including -1 when no button is
		// checked.
		return rg_type.getCheckedRadioButtonId() != R.id.rb_sale;
	}

	public void goBack(View view) {
		finish();
	}

	public void onPianQuClick(View view) {
		startActivityForResult(new Intent(this, SelePianQuActivity.class), REQUEST_PIANQU);
	}

	public void onMetroClick(View view) {
		startActivityForResult(new Intent(this, SeleMetroActivity.class), REQUEST_METRO);
	}

	public void onCategoryClick(View view) {
		startActivityForResult(new Intent(this, SeleTypeActivity.class), REQUEST_CATEGORY);
	}

	public void onLabelClick(View view) {
		startActivityForResult(new Intent(this, SeleTeDianActivity.class), REQUEST_LABEL);
	}

	public void onAddPicClick(View view) {
		if (pictureUrls.size() >= MAX_PICTURES) {
			ToastUtil.show(this, getString(R.string.estate_fangpan_pic_max));
		} else {
			popup(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or one with no data leaves the field's current text unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_PIANQU:
			tv_pianqu.setText(data.getStringExtra("value"));
			break;
		case REQUEST_METRO:
			tv_metro.setText(data.getStringExtra("value"));
			break;
		case REQUEST_CATEGORY:
			tv_category.setText(data.getStringExtra("value"));
			break;
		case REQUEST_LABEL:
			// The features picker returns its result under "tedian", the others under "value".
			tv_label.setText(data.getStringExtra("tedian"));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCaptureComplete(File file) {
		upload(file.getAbsolutePath());
	}

	@Override
	protected void onGalleryComplete(String url) {
		upload(url);
	}

	/**
	 * Scales the photo down, uploads the copy and, once the media server answers with its
	 * address, shows the photo in the row before the add button.
	 */
	private void upload(String path) {
		// The photo is scaled and saved to the small-picture file, and that file rather than the
		// original path is uploaded.
		Bitmap bmp = ImageUtil.getResizedImage(path, null, 800, true, 0);
		final File small = FileUtil.getCaptureFile_smallPic(this);
		boolean saved = ImageUtil.saveBitmap(bmp, small);
		// The bitmap is recycled whether or not saving worked, since only the saved file is used
		// afterwards.
		if (bmp != null) {
			bmp.recycle();
		}
		if (!saved) {
			ToastUtil.show(this, getString(R.string.estate_fangpan_upload_failed));
			return;
		}
		progressDialog.show();
		UploadTools.getInstance().uploadFile(small.getAbsolutePath(),
				com.garmenia.luoduoduo.net.NetTools.BaseMediaUrl + "/MediaServer/service/FileService",
				new HashMap<String, String>(), "image", new OnUploadListener() {
					@Override
					public void onUploadDone(final int responseCode, final String message, String fileType) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// Response code 1 means success, and message then carries the
								// media server's address; any other code passes null, which
								// uploaded() reports as a failure.
								uploaded(responseCode == 1 ? message : null, small);
							}
						});
					}

					@Override
					public void onUploadCancer(Object object) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// A cancelled upload is reported as a failed one.
								uploaded(null, small);
							}
						});
					}

					@Override
					public void onUploadProcess(int uploadSize) {
					}

					@Override
					public void initUpload(int fileNumer) {
					}
				});
	}

	private void uploaded(String netUrl, File small) {
		// The dialog is dismissed before the outcome is checked, so it closes on failure as well
		// as on success.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (TextUtils.isEmpty(netUrl)) {
			ToastUtil.show(this, getString(R.string.estate_fangpan_upload_failed));
			return;
		}
		// The address is recorded before the thumbnail is built, so the limit check in
		// onAddPicClick sees it at once.
		pictureUrls.add(netUrl);
		ImageView thumb = new ImageView(this);
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The thumbnail is decoded again from the saved small file, at a smaller size than the one
		// uploaded.
		thumb.setImageBitmap(ImageUtil.getResizedImage(small.getAbsolutePath(), null, 200, false, 0));
		// Thumbnails take the add button's width and height. The right margin is an eighth of that
		// width, so a 160 px button gives a 20 px gap.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iv_add_pic.getLayoutParams().width,
				iv_add_pic.getLayoutParams().height);
		params.rightMargin = params.width / 8;
		// Inserting at childCount - 1 puts the thumbnail before the row's last child. With three
		// children, the new one goes to index 2 and whatever was last stays last.
		layout_pics.addView(thumb, layout_pics.getChildCount() - 1, params);
	}

	/** Checks the required fields in order, stopping at the first one missing, then posts. */
	public void onSubmitClick(View view) {
		String title = et_title.getText().toString().trim();
		// The district comes from the picker's text view, so it stays empty until the picker has
		// returned a value.
		String area = tv_pianqu.getText().toString();
		String acreage = et_acreage.getText().toString().trim();
		String price = et_price.getText().toString().trim();
		// Fields are checked in the order title, district, acreage, price, and only the first
		// empty one is reported.
		if (title.length() == 0) {
			ToastUtil.show(this, getString(R.string.estate_fangpan_need_name));
			return;
		}
		if (area.length() == 0) {
			ToastUtil.show(this, getString(R.string.estate_fangpan_need_pianqu));
			return;
		}
		if (acreage.length() == 0) {
			ToastUtil.show(this, getString(R.string.estate_fangpan_need_acreage));
			return;
		}
		if (price.length() == 0) {
			ToastUtil.show(this, getString(R.string.estate_fangpan_need_price));
			return;
		}
		// NetTools.getmap supplies the device, time and sign values that every request carries.
		Map<?, ?> map = NetTools.getmap(this);
		RequestParams params = new RequestParams();
		params.put("device", (String) map.get("device"));
		params.put("time", (String) map.get("time"));
		params.put("sign", (String) map.get("sign"));
		params.put("uid", uid);
		// The token is read from the same preferences as the uid at submit time, so a login made
		// after onCreate is reflected here but not in uid.
		params.put("token", PreferenceUtils.getInstance(this, "LoginPref").getString("token", ""));
		params.put("type", isZuLin() ? "rent" : "sale");
		params.put("title", title);
		params.put("area", area);
		// Metro, category, label, address and description are optional and are sent as empty
		// strings when unset.
		params.put("metro", tv_metro.getText().toString());
		params.put("category", tv_category.getText().toString());
		params.put("label", tv_label.getText().toString());
		params.put("acreage", acreage);
		params.put("price", price);
		params.put("address", et_address.getText().toString().trim());
		params.put("description", et_description.getText().toString().trim());
		// With no photos this sends an empty string.
		params.put("pictures", TextUtils.join(",", pictureUrls));
		progressDialog.show();
		HttpRestClient.postHttpHuaShangha(this, "submithouse.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(org.json.JSONObject response) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Only a result of "1" counts as success; the screen then closes and reports
				// RESULT_OK to its caller.
				if ("1".equals(response.optString("result"))) {
					ToastUtil.show(FangPanActivity.this, getString(R.string.estate_fangpan_ok));
					setResult(RESULT_OK);
					finish();
				} else {
					org.json.JSONObject error = response.optJSONObject("error");
					// The server's error message is shown when present, otherwise a generic
					// failure text.
					String msg = error == null ? "" : error.optString("msg");
					ToastUtil.show(FangPanActivity.this,
							msg.length() > 0 ? msg : getString(R.string.estate_fangpan_failed));
				}
			}

			@Override
			public void onFailure(Throwable e, String content) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Network or parse failures leave the form as it is, so the user can submit again.
				ToastUtil.show(FangPanActivity.this, getString(R.string.estate_request_failed));
			}
		});
	}
}
