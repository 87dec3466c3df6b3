/*
 * Collects a company name, branch name, region and four certificate photos, then files an
 * application through two server calls. For each photo, tapping an image view marks it as the
 * target, and the inherited popup supplies a camera or gallery file. That file is shrunk and
 * uploaded, and the upload callback goes through mHandler to show the thumbnail and store the
 * returned URL. onSubmitClick checks every field and all four URLs, packs them into a
 * ZhengJianItem and posts it on a worker thread; only a result of "1" starts the second, review
 * request.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.personal.son_page.SeleCityEditInputActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.ImgItem;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.ZhengJianItem;
import com.garmenia.luoduoduo.ui.shikerr.utils.photo.FileUtil;
import com.garmenia.luoduoduo.ui.shikerr.utils.photo.ImageUtil;
import com.garmenia.luoduoduo.ui.shikerr.utils.photo.OldActivityPhtotoPop;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.shikerr.luoduoduo.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 申请成为经纪人
 */
public class AskJingJiRenActivity extends OldActivityPhtotoPop implements View.OnClickListener {
	/**
	 * Result code this screen expects back from the region picker; any other code leaves the
	 * region unchanged.
	 */
	public static final int RESULT_CODE_SUCCESS = 0x99;
	private EditText et_company_name,et_subcompany_name;
	private PreferenceUtils preferences;
	private String uid;
	private TextView tv_personal_city;
	private RelativeLayout rl_edit_personal_city;
	/**
	 * Extra key under which the region picker returns the chosen text, read in onActivityResult.
	 */
	public static final String EDIT_INPUT_KEY = "input_key";// 返回参数
	public static final String EDIT_INPUT_SIGN = "input_sign";
	public static final String EDIT_INPUT_TITLE = "input_title";
	private ZhengJianItem item;
	private ImageView  iv_shenfenzheng,iv_mingpian,iv_gongzuozheng,iv_shanggangzheng;//四张照片
	/**
	 * Image view the next uploaded photo belongs to. It is set in onClick and read again when the
	 * upload finishes, so if another image is tapped before an upload completes, the URL and
	 * thumbnail land on the image tapped last.
	 */
	private ImageView currentImageView;
	/**
	 * Holds the second, smaller bitmap from a pick until its upload succeeds; cleared after
	 * success and replaced by the next pick.
	 */
	private ImgItem tempImgItem;//由tempImgItem中转图片
	/**
	 * Every thumbnail shown after a successful upload, kept so onDestroy can recycle them.
	 */
	private ArrayList<Bitmap> bitmapList;
	private Dialog progressDialog;
	/**
	 * Server URLs of the four uploaded photos, null until each upload succeeds; onSubmitClick
	 * requires each to be longer than four characters.
	 */
	private String hasShenFenZhengUpload,hasMinPianUpload,hasGongZuoZhengUpload,hasShangGangZhengUpload;
	/**
	 * Stores the returned URL in the field matching currentImageView; if currentImageView is null
	 * or matches none of the four views, nothing is stored.
	 */
	private void setTag(String netUrl) {
		if(currentImageView==iv_shenfenzheng) {
			hasShenFenZhengUpload = netUrl;
		} else if(currentImageView==iv_mingpian) {
			hasMinPianUpload = netUrl;
		} else if(currentImageView==iv_gongzuozheng) {
			hasGongZuoZhengUpload = netUrl;
		} else if(currentImageView==iv_shanggangzheng) {
			hasShangGangZhengUpload = netUrl;
		}
		
	}

	/**
	 * Results are forwarded to mHandler as messages rather than handled here: what 1 with the URL
	 * as obj on success, what 0 otherwise. Progress and init callbacks do nothing.
	 */
	private OnUploadListener onUploadListener = new OnUploadListener() {
		@Override
		public void onUploadProcess(int uploadSize) {
		}
		@Override
		public void onUploadDone(int responseCode, String message, String fileType) {
			Log.i("tag", "图片路径 : " + message);
			Log.i("tag", "响应码 :  " + responseCode);
			// A response code of 1 is treated as success, with message taken as the uploaded
			// file's URL; any other code counts as failure.
			if (responseCode == 1) {
				Message msg = mHandler.obtainMessage(1);
				msg.obj = message;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onUploadCancer(Object object) {
			// A cancelled upload is handled like a failure, so the progress dialog is still
			// closed.
			mHandler.sendEmptyMessage(0);
		}

		@Override
		public void initUpload(int fileNumer) {
		}

	};
	/**
	 * Created with no looper argument while the activity is constructed, so it is bound to the
	 * main thread and may update views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message, success or failure, first closes the dialog opened in upfile.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				//上传失败
				break;
			case 1:
				//在这里可以进行UI操作
				currentImageView.setImageBitmap(tempImgItem.getShowBitmap());
				setTag((String)msg.obj);
				// The bitmap is added to the list before tempImgItem drops its reference, so
				// onDestroy can still recycle it.
				bitmapList.add(tempImgItem.getShowBitmap());
				if (tempImgItem.getShowBitmap()!=null) {
					tempImgItem.setShowBitmap(null);
				}
				tempImgItem = null;
				break;
			}
		}
	};
	/**
	 * Called with the camera file: scales it with the value 500, writes it to the small-picture
	 * file, recycles that bitmap, then reloads the written file scaled with 300 as the thumbnail
	 * and uploads the written file rather than the original.
	 */
	@Override
	protected void onCaptureComplete(File file) {
		System.out.println("原图："+file.getAbsolutePath());   
		if(file!=null){
			Bitmap bmp = ImageUtil.getResizedImage(file.getAbsolutePath(), null,  500, true,0);

			File file_smallPic = FileUtil.getCaptureFile_smallPic(AskJingJiRenActivity.this);
			ImageUtil.saveBitmap(bmp, file_smallPic);//保存图片
			// The larger bitmap is only needed to write the file, so it is freed before the second
			// decode to limit memory use.
			if (bmp != null && !bmp.isRecycled()){      
				bmp.recycle();      
			}      
			System.gc();
			Bitmap smallestBitmap = ImageUtil.getResizedImage(file_smallPic.getAbsolutePath(), null,  300, true,0);//再次缩放图片保存在list中
			// The thumbnail must be in tempImgItem before upfile starts, since the handler reads
			// it when the upload finishes.
			tempImgItem = new ImgItem(file_smallPic.getAbsolutePath(),"",smallestBitmap);
			upfile(file_smallPic.getAbsolutePath());
		}
	}
	/**
	 * Same steps as onCaptureComplete, starting from a gallery path; a null path does nothing, so
	 * no dialog is shown.
	 */
	@Override
	protected void onGalleryComplete(String url) {
		System.out.println("原图："+url);  
		if(url!=null){
			Bitmap bmp = ImageUtil.getResizedImage(url, null,  500, true,0);

			File file_smallPic = FileUtil.getCaptureFile_smallPic(AskJingJiRenActivity.this);
			ImageUtil.saveBitmap(bmp, file_smallPic);//保存图片
			if (bmp != null && !bmp.isRecycled()){      
				bmp.recycle();      
			}
			System.gc();
			Bitmap smallestBitmap = ImageUtil.getResizedImage(file_smallPic.getAbsolutePath(), null,  300, true,0);//再次缩放图片保存在list中
			tempImgItem = new ImgItem(file_smallPic.getAbsolutePath(),"",smallestBitmap);
			upfile(file_smallPic.getAbsolutePath());
		}
	}
	/**
	 * Shows the progress dialog, which stays up until mHandler receives the upload result, and
	 * sends the file as type "image" with no extra form fields to the media server's file service.
	 */
	private void upfile(String filePath) {
		progressDialog.show();
		UploadTools
		.getInstance()
		.uploadFile(
				filePath,
				com.garmenia.luoduoduo.net.NetTools.BaseMediaUrl
				+ "/MediaServer/service/FileService",
				new HashMap<String, String>(), "image",
				onUploadListener);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception while building the layout or reading preferences closes the screen instead
		// of leaving it half set up.
		try {
			init();
		} catch (Exception e) {
			finish();
		}
	}

	private void init() {
		setContentView(R.layout.shikerr_activity_ask_jingjiren);
		preferences = PreferenceUtils.getInstance(this,
				"LoginPref");
		// User id from the login preferences, sent with both server requests; empty if none is
		// stored.
		uid = preferences.getString("uid", "");
		progressDialog = DialogUtil.getCenterProgressDialog(this, R.string.post_activity, true);
		bitmapList = new ArrayList<Bitmap>();
		et_company_name= (EditText) findViewById(R.id.et_company_name);
		et_subcompany_name= (EditText) findViewById(R.id.et_subcompany_name);
		rl_edit_personal_city = (RelativeLayout) findViewById(R.id.rl_edit_personal_city);
		tv_personal_city = (TextView) findViewById(R.id.tv_personal_city);
		iv_shenfenzheng = (ImageView) findViewById(R.id.iv_shenfenzheng);
		iv_mingpian = (ImageView) findViewById(R.id.iv_mingpian);
		iv_gongzuozheng = (ImageView) findViewById(R.id.iv_gongzuozheng);
		iv_shanggangzheng = (ImageView) findViewById(R.id.iv_shanggangzheng);
		iv_shenfenzheng.setOnClickListener(this);
		iv_mingpian.setOnClickListener(this);
		iv_gongzuozheng.setOnClickListener(this);
		iv_shanggangzheng.setOnClickListener(this);
		rl_edit_personal_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AskJingJiRenActivity.this,
						SeleCityEditInputActivity.class);
				// The same number is passed as the sign extra and as the request code, and
				// onActivityResult matches on it.
				intent.putExtra(EDIT_INPUT_SIGN, 0x5341);
				intent.putExtra(EDIT_INPUT_TITLE, "所在区域");
				String sectionName = tv_personal_city.getText().toString();
				if (sectionName != null && sectionName.length() > 0) {
					intent.putExtra("current_value", sectionName);
				}
				intent.putExtra("current_value", "");
				startActivityForResult(intent, 0x5341);
			}
		});
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker's success code updates the region; on that code data is read without a
		// null check, so the picker is expected to return an intent carrying EDIT_INPUT_KEY.
		if (RESULT_CODE_SUCCESS == resultCode) {
			switch (requestCode) {
			case 0x5341:
				String district = data.getStringExtra(EDIT_INPUT_KEY);
				tv_personal_city.setText(district);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shenfenzheng:
			currentImageView = iv_shenfenzheng;
			break;
		case R.id.iv_mingpian:
			currentImageView = iv_mingpian;
			break;
		case R.id.iv_gongzuozheng:
			currentImageView = iv_gongzuozheng;
			break;
		case R.id.iv_shanggangzheng:
			currentImageView = iv_shanggangzheng;
			break;
		default:
			break;
		}
		popup(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles every kept thumbnail, skipping null or already recycled entries.
		if (bitmapList!=null&&bitmapList.size()>0) {
			for (Bitmap bitmap : bitmapList) {
				if (bitmap!=null&&!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				System.gc();
			}
		}
	}
	public void goBack(View view) {
		this.finish();
	}

	public void onSubmitClick(View view) {
		String company_content = et_company_name.getText().toString();
		String subcompany_content = et_subcompany_name.getText().toString();
		String city = tv_personal_city.getText().toString();
		// Checks run in screen order and stop at the first gap, so only one toast is shown per
		// tap.
		if(company_content==null||company_content.length()<=0){
			ToastUtil.show(this, "请填写公司名称");
			return ;
		}
		if(subcompany_content==null||subcompany_content.length()<=0){   
			ToastUtil.show(this, "请填写分行名称");
			return ;
		}
		// The placeholder text "点击选择所在区" counts as no region chosen.
		if(city==null||city.length()<=0||"点击选择所在区".equals(city)){ 
			ToastUtil.show(this, "请选择地区");
			return ;
		}
		// A URL of four characters or fewer is treated as missing; for example "abcd" is rejected
		// while "abcde" passes.
		if (hasShenFenZhengUpload==null||hasShenFenZhengUpload.length()<=4) {
			ToastUtil.show(this,"请上传身份证...");
			return;
		}
		if (hasMinPianUpload==null||hasMinPianUpload.length()<=4) {
			ToastUtil.show(this,"请上传名片...");
			return;
		}
		if (hasGongZuoZhengUpload==null||hasGongZuoZhengUpload.length()<=4) {
			ToastUtil.show(this,"请上传工作证...");
			return;
		}
		if (hasShangGangZhengUpload==null||hasShangGangZhengUpload.length()<=4) {
			ToastUtil.show(this,"请上传上岗证...");
			return;
		}
		// Captures the form into item, which both worker runnables read.
		item = new ZhengJianItem(company_content, subcompany_content, city, hasShenFenZhengUpload, hasMinPianUpload, hasGongZuoZhengUpload, hasShangGangZhengUpload);
		submitAsk();
		System.out.println("abcdefg---"+hasShenFenZhengUpload+"     "+hasMinPianUpload+"     "+hasGongZuoZhengUpload+"     "+hasShangGangZhengUpload);
	}
	private void submitAsk() {
		//提交请求成为经纪人
		new Thread(queryOrderListRunnable).start();
		
	}
	/**
	 * Runs on a worker thread: posts the common parameters plus uid and item as JSON to
	 * setvcard.action, with 5-second connect and read timeouts. Every outcome is posted to the
	 * main looper; only an HTTP 200 whose JSON field result equals "1" moves on to askRunnable,
	 * without dismissing the progress dialog.
	 */
	Runnable queryOrderListRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				HttpPost httpRequest = new HttpPost(
						HttpUrls.BaseUrl + "setvcard.action");
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);// 设置请求超时5秒
				List<BasicNameValuePair> parameters = NetTools
						.getBasicNameValuePair(AskJingJiRenActivity.this);
				
				parameters.add(new BasicNameValuePair("uid",
						uid));
				parameters.add(new BasicNameValuePair("data", JSONObject.toJSONString(item)));
				System.out.println("aaaaa--"+JSONObject.toJSONString(item));
				httpRequest.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					final String result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					Log.i("aaddccdd", result);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							String verifyResult = null;
							try {
								// Unparsable JSON leaves verifyResult null, which falls into the
								// failure branch.
								JSONObject jsonObject = JSON.parseObject(result);
								verifyResult = jsonObject.getString("result");
							} catch (Exception e) {
								e.printStackTrace();
							}
							if ("1".equals(verifyResult)) {
								//进行提交复审
								new Thread(askRunnable).start();
							}else {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								ToastUtil.show(AskJingJiRenActivity.this,"提交失败，请重试");
							}
							
						}
					});
				}else {
					// A non-200 status and any thrown exception, such as a timeout, both end in
					// the same retry toast.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							ToastUtil.show(AskJingJiRenActivity.this,"请求失败，请重试");

						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ToastUtil.show(AskJingJiRenActivity.this,"请求失败，请重试");

					}
				});
			}

		}
	};
	
	/**
	 * 提交复审
	 */
	Runnable askRunnable = new Runnable() {
		// Second step, started only after setvcard.action succeeds: posts the common parameters
		// and uid to submitreview.action without the form data, and closes the dialog whatever the
		// outcome.
		@Override
		public void run() {
			
			try {
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl + "submitreview.action");
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);
				List<BasicNameValuePair> parameters = NetTools.getBasicNameValuePair(AskJingJiRenActivity.this);
				parameters.add(new BasicNameValuePair("uid", uid));
				System.out.println("aaaaa--"+JSONObject.toJSONString(item));
				httpRequest.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					final String result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					Log.i("hhjjnnhh", result);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							
							String verifyResult = null;
							try {
								JSONObject jsonObject = JSON.parseObject(result);
								verifyResult = jsonObject.getString("result");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// On "1" the caller gets RESULT_OK and the screen closes; any other
							// result keeps the form filled, so submitting again repeats both
							// requests.
							if ("1".equals(verifyResult)) {
								ToastUtil.show(AskJingJiRenActivity.this,"成功提交，请等待客服审核");
								// RESULT_OK tells the caller the application was submitted.
								setResult(RESULT_OK);
								finish();
							}else {
								ToastUtil.show(AskJingJiRenActivity.this,"提交失败，请重试");
							}
							
						}
					});
				}else {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							ToastUtil.show(AskJingJiRenActivity.this,"请求失败，请重试");

						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ToastUtil.show(AskJingJiRenActivity.this,"请求失败，请重试");

					}
				});
			}

		
		}
	};
	

}
