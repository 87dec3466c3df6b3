/*
 * Shows one article, taken from the ActivityBean passed in the intent under "group", in a WebView
 * with a bottom bar for commenting, collecting (favoriting) and sharing. onCreate registers the
 * share platforms, reads the uid from the "LoginPref" preferences, wires the views in initview and
 * sets the collect icon from the bean. A collect tap starts setCollectedRunnable on a new thread,
 * and a share that reports success starts shareRunnable the same way. Both post their results back
 * to the main looper. uid, group, isShouCang, isShouCangLoading and share_channel are shared
 * between the UI callbacks and those worker threads.
 */
package wst.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.ui.activity.CommentActivity;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.home.BadgeView;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LoginActivity;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.shikerr.luoduoduo.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.DoubanShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.socialize.yixin.controller.UMYXHandler;
import com.umeng.socialize.yixin.media.YiXinShareContent;

import java.util.List;
import java.util.Map;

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
import org.json.JSONException;
import org.json.JSONObject;

public class BookDetailAcitvity extends Activity{
	/**
	 * Assigned in initview, which onCreate calls before loading the page, so the loadUrl and
	 * settings calls in onCreate depend on initview running first.
	 */
	WebView book_webview;
	TextView num;
	Button btn_send;
	/**
	 * Article bean read from the intent in onCreate; every request, share target and badge text is
	 * built from it, so a missing "group" extra would fail on first use in onCreate.
	 */
	ActivityBean group;
    EditText et_content;
    /**
     * Layout holding the comment-count button; shown only while the comment box is empty, in turn
     * with btn_send.
     */
    LinearLayout num_layout;
    ImageButton num_but;
	LinearLayout  bottom_layout;
	/**
	 * Share controller assigned at the end of initShare; toShare calls it, so initShare must run
	 * before any share dialog opens.
	 */
	UMSocialService mController;
    /**
     * Logged-in user id, or the empty string when none is stored. It hides the collect icon,
     * routes the send button to LoginActivity, and is appended to every share target URL.
     */
    private String uid;
	private PreferenceUtils preferences;
    private ImageView text_detail_shoucang;
    /**
     * Mirrors the collect icon and is only changed through setShouCang. setCollectedRunnable reads
     * it to choose the "delete" flag, so the request always asks for the opposite of the shown
     * state.
     */
    private boolean isShouCang;
    /**
     * Busy flag for the collect request: set before the worker starts and cleared on the main
     * thread in every reply path, so a second tap meanwhile only shows a "please wait" toast.
     */
    private boolean isShouCangLoading;
    private ImageView iv_icon_share;
    /**
     * Channel code written in the share callback just before shareRunnable starts; that thread
     * reads it when building its form.
     */
    private String share_channel = "";
    private int mScreenWidth;
    /**
     * Lets getScreenWidth measure the display once and reuse mScreenWidth after that.
     */
    private boolean isFirstMeasure = true;

	
	/**
	 * Registers each platform handler with the share SDK: two WeChat handlers with the same
	 * credentials, the second switched to the moments (circle) target, plus QQ, QZone and YiXin
	 * (with its loading dialog off). It then fetches the controller and removes RENREN, DOUBAN and
	 * TENCENT from its config.
	 */
	private void initShare(){
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(BookDetailAcitvity.this,appId,appSecret);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(BookDetailAcitvity.this,appId,appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		//qq or qzone
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(BookDetailAcitvity.this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(BookDetailAcitvity.this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		//yixin
		UMYXHandler yixinHandler = new UMYXHandler(BookDetailAcitvity.this,"YOUR_YIXIN_APP_ID");
		yixinHandler.enableLoadingDialog(false);
		yixinHandler.addToSocialSDK();
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT);
	}
	
	/**
	 * Builds a new dialog on every call. Each platform row shares to its SHARE_MEDIA and then
	 * dismisses, and cancel only dismisses.
	 */
	private void initShareDialog() {
		final Dialog dialog = new Dialog(this, R.style.confirm_dialog);
		View view = View.inflate(this, R.layout.shikerr_layout_dialog_share, null);
		view.findViewById(R.id.layout_weixin).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toShare(SHARE_MEDIA.WEIXIN);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.layout_weixincircle).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toShare(SHARE_MEDIA.WEIXIN_CIRCLE);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.layout_qq).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toShare(SHARE_MEDIA.QQ);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.layout_qqzone).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toShare(SHARE_MEDIA.QZONE);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.layout_sina).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toShare(SHARE_MEDIA.SINA);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.layout_yixin).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toShare(SHARE_MEDIA.YIXIN);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.layout_douban).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toShare(SHARE_MEDIA.DOUBAN);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.setContentView(view);
		Window w = dialog.getWindow();
		w.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams layoutParams = w.getAttributes();
		// Must run before mScreenWidth is read below; until the first measure the field is still
		// 0.
		getScreenWidth();
		// The dialog takes 90% of the screen width: a 1080 px wide display gives (int)(1080 * 0.9)
		// = 972 px.
		layoutParams.width = (int) (mScreenWidth * 0.9);
		w.setAttributes(layoutParams);
		dialog.show();
	}
	
	/**
	 * 获取显示屏的宽度
	 */
	private void getScreenWidth(){
		// After the first call the cached width is returned as is, so later display changes are
		// not re-measured.
		if(isFirstMeasure){
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics displaymetrics=new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(displaymetrics);
			mScreenWidth = displaymetrics.widthPixels;
			isFirstMeasure = false;
		}
	}
	
	/**
	 * Fills the platform-specific share content for the chosen medium, then posts it through
	 * mController. Each branch uses the same title, picture and target URL; only the content class
	 * differs.
	 */
	private void toShare(SHARE_MEDIA midea){
		String content;
		// The share text prefers the second title and falls back to the main title when the second
		// title is null or empty.
		if(group.getSecondtitle() != null && group.getSecondtitle().length() > 0){
			content = group.getSecondtitle();
		}else{
			content = group.getTitle();
		}
		if(SHARE_MEDIA.WEIXIN == midea){
			WeiXinShareContent wxMedia = new WeiXinShareContent();
			wxMedia.setShareContent(content);
			wxMedia.setTitle(group.getTitle());
			System.out.println("sdfas----"+group);
			// The target is the article URL plus "/" plus uid: url value u with uid "345" gives
			// "u/345". With no login it ends in a bare "/".
			wxMedia.setTargetUrl(group.getUrl()+"/"+uid);
			wxMedia.setShareMedia(new UMImage(this, group.getPicture()));
			mController.setShareMedia(wxMedia);
		}else if(SHARE_MEDIA.WEIXIN_CIRCLE == midea){
			CircleShareContent wxCircleMeida = new CircleShareContent();
			wxCircleMeida.setShareContent(content);
			wxCircleMeida.setTitle(group.getTitle());
			wxCircleMeida.setShareMedia(new UMImage(this, group.getPicture()));
			wxCircleMeida.setTargetUrl(group.getUrl()+"/"+uid);
			mController.setShareMedia(wxCircleMeida);
		}else if(SHARE_MEDIA.QQ == midea){
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(content);
			qqShareContent.setTitle(group.getTitle());
			qqShareContent.setShareMedia(new UMImage(this,group.getPicture()));
			qqShareContent.setTargetUrl(group.getUrl()+"/"+uid);
			mController.setShareMedia(qqShareContent);
		}else if(SHARE_MEDIA.QZONE == midea){
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(content);
			qzone.setTitle(group.getTitle());
			qzone.setShareMedia(new UMImage(this,group.getPicture()));
			qzone.setTargetUrl(group.getUrl()+"/"+uid);
			mController.setShareMedia(qzone);
		}else if(SHARE_MEDIA.SINA == midea){
			SinaShareContent weiboContent = new SinaShareContent();
			//设置分享内容  
			weiboContent.setShareContent(content+","+group.getUrl()+"/"+uid);
			//设置标题  
			weiboContent.setTitle(group.getTitle());
			//设置分享图片  
			weiboContent.setShareMedia(new UMImage(this, group.getPicture()));
			//设置点击分享内容的跳转链接  
			weiboContent.setTargetUrl(group.getUrl()+"/"+uid);
			mController.setShareMedia(weiboContent);
		}else if(SHARE_MEDIA.YIXIN == midea){
			YiXinShareContent yixinContent = new YiXinShareContent();
			//设置分享内容
			yixinContent.setShareContent(content);
			//设置分享标题
			yixinContent.setTitle(group.getTitle());
			//设置分享图片
			yixinContent.setShareMedia(new UMImage(this, group.getPicture()));
			//设置点击消息的跳转URL
			yixinContent.setTargetUrl(group.getUrl()+"/"+uid);
			mController.setShareMedia(yixinContent);
		}else if(SHARE_MEDIA.DOUBAN == midea){
			DoubanShareContent doubanMedia = new DoubanShareContent();
			doubanMedia.setShareContent(content);
			doubanMedia.setTitle(group.getTitle());
			doubanMedia.setShareMedia(new UMImage(this, group.getPicture()));
			doubanMedia.setTargetUrl(group.getUrl()+"/"+uid);
			mController.setShareMedia(doubanMedia);
		}
		// postShare runs the SDK's share flow. The listener only reacts in onComplete, and only
		// when eCode is 200.
		mController.postShare(this, midea, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
				if(eCode == 200){
					// Maps the platform to the channel code the server receives: both WeChat
					// targets become "wx", QQ and QZONE become "qq", SINA "wb", YIXIN "yx", DOUBAN
					// "db". Any other platform keeps the previous value of share_channel.
					if(SHARE_MEDIA.WEIXIN == platform){
						share_channel = "wx";
					}else if(SHARE_MEDIA.WEIXIN_CIRCLE == platform){
						share_channel = "wx";
					}else if(SHARE_MEDIA.QQ == platform){
						share_channel = "qq";
					}else if(SHARE_MEDIA.QZONE == platform){
						share_channel = "qq";
					}else if(SHARE_MEDIA.SINA == platform){
						share_channel = "wb";
					}else if(SHARE_MEDIA.YIXIN == platform){
						share_channel = "yx";
					}else if(SHARE_MEDIA.DOUBAN == platform){
						share_channel = "db";
					}
					//统计分享
					new Thread(shareRunnable).start();
				}
			}
		});
	}
	
	/**
	 * Takes a View so it fits the click-handler shape; each tap builds and shows a new share
	 * dialog.
	 */
	public void onShareClick(View v){
		initShareDialog();
	}
	
	public void onShouCangClick(View v) {
		// Only one collect request runs at a time. The flag is set here on the main thread, before
		// the worker starts, so a quick double tap cannot start two requests.
		if (!isShouCangLoading) {
			isShouCangLoading = true;
			new Thread(setCollectedRunnable).start();
		}else{
			ToastUtil.show(this, "正在设置，请稍后...");
		}
	}
	
	/**
	 * The only place that changes isShouCang. It swaps the icon between the checked and unchecked
	 * drawable so the flag and the picture always match.
	 */
	private void setShouCang(boolean toDo) {
		Drawable drawable;
		if (toDo) {
			drawable = getResources().getDrawable(R.drawable.shikerr_icon_shoucang_duoduo_checked);
			isShouCang = true;
		}else{
			drawable = getResources().getDrawable(R.drawable.shikerr_icon_shoucang_duoduo);
			isShouCang = false;
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
		text_detail_shoucang.setImageDrawable(drawable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initview and the findViewById calls below can find their
		// views.
		setContentView(R.layout.book_detail);
		initShare();
		preferences = PreferenceUtils.getInstance(this,"LoginPref");
		uid = preferences.getString("uid", "");
		// group has to be set before initview, which reads its comment count and id.
		group  = (ActivityBean)getIntent().getSerializableExtra("group");
	
		initview();
		
		text_detail_shoucang = (ImageView) findViewById(R.id.text_detail_shoucang);
		iv_icon_share = (ImageView) findViewById(R.id.iv_icon_share);
		
		// The collect icon is hidden when no uid is stored, since the collect request sends this
		// uid.
		if (uid.isEmpty()) {
			text_detail_shoucang.setVisibility(View.GONE);
		}else{
			text_detail_shoucang.setVisibility(View.VISIBLE);
		}
		iv_icon_share.setVisibility(View.VISIBLE);
		Log.i("asdas", String.valueOf(group.getCollected()));
		// Only the string "1" counts as already collected; null or any other value shows the
		// unchecked icon.
		if ("1".equals(group.getCollected())) {
			Log.i("asdas", group.getCollected());
			setShouCang(true);
		}else{
			setShouCang(false);
		}
		
	 	// The page address is the article URL plus "/app". MyClient keeps links the page opens
	 	// inside this WebView.
	 	book_webview.loadUrl(group.getUrl()+"/app");
	 	book_webview.getSettings().setJavaScriptEnabled(true);
		book_webview.setWebViewClient(new MyClient());
	}
	
	/**
	 * Takes a View so it fits the click-handler shape; it closes this screen.
	 */
	public void goBack(View v){
		finish();
	}
	
	
	
	/**
	 * Binds the bottom bar. It shows the comment count in both the text view and a badge on
	 * num_but, opens CommentActivity with the same bean, and makes the send button post a comment
	 * or open LoginActivity when uid is null or empty.
	 */
	private void initview() {
		num = (TextView) findViewById(R.id.num);
		num.setText(group.getCommentcount());
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(uid!=null && !uid.equals("")){
					comment();
				}else{
					startActivity(new Intent(BookDetailAcitvity.this,LoginActivity.class));
				}
			}
		});
		num_but = (ImageButton) findViewById(R.id.num_but);
		// The badge is attached to num_but with the same comment count as the num text, so both
		// show one value.
		BadgeView badge = new BadgeView(this, num_but);
		badge.setText(group.getCommentcount());
		badge.setTextSize(8);
		badge.setBadgePosition(1);
		badge.show(); 
		
		num_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			     Intent intent = new Intent(BookDetailAcitvity.this,CommentActivity.class);
			     Bundle b = new Bundle();
			     // The bean is passed on under the same "group" key this screen reads in onCreate.
			     b.putSerializable("group", group);
			     intent.putExtras(b);
			     startActivity(intent);
				
			}
		});
		num_layout = (LinearLayout) findViewById(R.id.num_layout);
		
		et_content = (EditText)findViewById(R.id.et_content);
		book_webview = (WebView) findViewById(R.id.book_webview);
		et_content.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			// Swaps the bar on every edit: any text shows btn_send and hides num_layout, and an
			// empty box does the reverse. Clearing the box after a successful comment therefore
			// brings the count layout back.
			@Override
			public void afterTextChanged(Editable s) {
				
				if(!et_content.getText().toString().equals("")){			
					btn_send.setVisibility(View.VISIBLE);
					num_layout.setVisibility(View.GONE);
				}else{
					btn_send.setVisibility(View.GONE);
					num_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
		
	/**
	 * Loads every link the page follows in the same WebView; returning true tells the WebView the
	 * app has handled the URL.
	 */
	private class MyClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
	}
	/*
	 * 发送内容
	 */
	private void comment(){
		// Posts the typed comment to "papercomment.action" with the device, time and sign values
		// from getmap. The uid comes from the application's preference map rather than the uid
		// field.
		RequestParams requestParams = new  RequestParams();
		Map<String,String> map_all = com.garmenia.luoduoduo.net.NetTools.getmap(this);
		requestParams.put("uid",MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		requestParams.put("content", et_content.getText().toString());
		requestParams.put("id", group.getId());
		HttpRestClient.postHttpHuaShangha(BookDetailAcitvity.this, "papercomment.action", requestParams, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject response) {
				// Only a result of 1 counts as success; a missing or other result shows the
				// failure toast and keeps the typed text.
				if (response.optInt("result") != 1) {
					Toast.makeText(BookDetailAcitvity.this, "评论失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(BookDetailAcitvity.this, "评论成功!", Toast.LENGTH_SHORT).show();
				// Clearing the box fires the TextWatcher, which hides the send button and shows
				// the count layout again.
				et_content.setText("");
			}
		});
	}
	/*
	 * 获取评论列表
	 */
	private void commentlist(String page){
		// Fetches one page of comments by GET from "papercommentlist.action". It sends the same
		// signed fields as comment plus the token and the page argument.
		RequestParams requestParams = new  RequestParams();
		Map<String,String> map_all = com.garmenia.luoduoduo.net.NetTools.getmap(this);
		requestParams.put("uid",MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token",MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("page", page);
		requestParams.put("id", group.getId());
		HttpRestClient.getHttpHuaShangha(BookDetailAcitvity.this, "papercommentlist.action", requestParams, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject response) {
				Toast.makeText(BookDetailAcitvity.this, "评论成功!", Toast.LENGTH_SHORT).show();
			}
		});
		
		
	}
	
	/**
	 * Runs on a worker thread. It posts the share statistic to "share.action" with 5 s connect and
	 * read timeouts, using NetTools' base pairs plus uid, type "webview", the article id and
	 * share_channel. The body is read only on HTTP 200 and parsed on the main looper.
	 */
	Runnable shareRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				
				String httpUrl = HttpUrls.BaseUrl + "share.action";
				HttpPost httpRequest = new HttpPost(httpUrl);
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
				HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
				DefaultHttpClient httpClient = null;
				HttpResponse httpResponse = null;
				List<BasicNameValuePair> list = NetTools.getBasicNameValuePair(BookDetailAcitvity.this);
				if (uid.isEmpty()) {
					list.add(new BasicNameValuePair("uid", ""));
				}else{
					list.add(new BasicNameValuePair("uid", uid));
				}
				list.add(new BasicNameValuePair("type", "webview"));
				list.add(new BasicNameValuePair("id",group.getId()));
				list.add(new BasicNameValuePair("channel", share_channel));
				httpRequest.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				httpClient = new DefaultHttpClient(httpParams);
				httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					final String entity = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);
					Log.i("abcdef", entity);
					// JSON parsing is posted to the main thread through a Handler on the main
					// looper, the same path the collect request uses for UI work.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							try {
								JSONObject jObject = new JSONObject(entity);
								String result = jObject.getString("result");
								if ("1".equals(result)) {
									
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}else{
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
						}
					});
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
					}
				});
			}
		}
	};
	
	/**
	 * Runs on a worker thread to toggle the collected state on "collect.action". The form carries
	 * "delete" = "1" when the item is currently collected and "0" otherwise. Only a reply with
	 * result "1" flips the icon and shows a success toast.
	 */
	Runnable setCollectedRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				
				String httpUrl = HttpUrls.BaseUrl + "collect.action";
				HttpPost httpRequest = new HttpPost(httpUrl);
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
				HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
				DefaultHttpClient httpClient = null;
				HttpResponse httpResponse = null;
				List<BasicNameValuePair> list = NetTools.getBasicNameValuePair(BookDetailAcitvity.this);
				list.add(new BasicNameValuePair("uid", uid));
				list.add(new BasicNameValuePair("type", "webview"));
				list.add(new BasicNameValuePair("id",group.getId()));
				// isShouCang is read when the worker builds the form. Example: a collected item
				// sends delete=1, and on result "1" setShouCang(false) unchecks the icon.
				list.add(new BasicNameValuePair("delete", isShouCang?"1":"0"));
				httpRequest.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				httpClient = new DefaultHttpClient(httpParams);
				httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					final String entity = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);
					Log.i("bcdfgh", entity);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							// The busy flag is cleared before parsing, so a malformed body that
							// throws JSONException still unlocks the collect button.
							isShouCangLoading = false;
							try {
								JSONObject jObject = new JSONObject(entity);
								String result = jObject.getString("result");
								if ("1".equals(result)) {
									isShouCangLoading = false;
									if (isShouCang) {
										setShouCang(false);
										ToastUtil.show(BookDetailAcitvity.this, "取消收藏成功");
									}else{
										setShouCang(true);
										ToastUtil.show(BookDetailAcitvity.this, "收藏成功");
									}
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}else{
					// A non-200 status leaves the icon unchanged; the failure toast wording
					// follows the current state.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							isShouCangLoading = false;
							if (isShouCang) {
								ToastUtil.show(BookDetailAcitvity.this, "取消收藏失败，请重试...");
							}else{
								ToastUtil.show(BookDetailAcitvity.this, "收藏失败，请重试...");
							}
						}
					});
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Network or encoding failures end here; the flag is cleared on the main thread so
				// the user can tap again.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						isShouCangLoading = false;
						if (isShouCang) {
							ToastUtil.show(BookDetailAcitvity.this, "取消收藏失败，请重试...");
						}else{
							ToastUtil.show(BookDetailAcitvity.this, "收藏失败，请重试...");
						}
					}
				});
			}
		}
	};
}
