/*
 * Lists the contacts for one property, whose id arrives in the intent, by fetching them once from
 * the server and showing each contact's avatar, name and company. onCreate reads the logged-in
 * uid, and initFK then builds the empty list, sets up image loading, binds the list view and
 * starts a background thread that posts the request. That thread hands the response text to the
 * main looper, which parses the JSON, appends items to orderItemList and notifies the adapter, so
 * the list only changes on the UI thread where getView reads it. Each row stores its data in view
 * tags, and onClick reads those tags to open a shop page, an in-app chat, the dialer or an SMS
 * composer.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.JingJiRenItemFenZuItem;
import com.garmenia.luoduoduo.ui.yuesao.DisplayUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shikerr.luoduoduo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class FangYuanLianXiRenActivityNew extends Activity implements View.OnClickListener{
	private ListView listView;
	private YueSisterListAdapter adapter;
	private List<JingJiRenItemFenZuItem> orderItemList;

	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private PreferenceUtils preferences;
	private String uid;
	private int page = 1;
	/**
	 * Appended to HttpUrls.BaseUrl to form the request URL.
	 */
	private String fkPath = "contact.action";
	/**
	 * Sent to the server as the "id" form parameter.
	 */
	private String id_loupan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceUtils.getInstance(FangYuanLianXiRenActivityNew.this,"LoginPref");
		// Empty when nobody is logged in; onClick treats an empty uid as logged out.
		uid = preferences.getString("uid", "");
		setContentView(R.layout.shikerr_activity_fangyuan_lianxiren_new);
		initFK();
	}
	
	private void initFK() {
		id_loupan = getIntent().getStringExtra("id_loupan");
		adapter = new YueSisterListAdapter(FangYuanLianXiRenActivityNew.this);
		orderItemList = new ArrayList<JingJiRenItemFenZuItem>();
		// Must run before the list is bound, because getView uses mLoader and mOptions.
		initImgLoader();
		// Must run before initListView, which calls setAdapter on the listView found here.
		findView();
		initListView();
	}
	
	private void findView() {
		listView = (ListView) findViewById(R.id.lv_jingjiren_search);
		adapter = new YueSisterListAdapter(FangYuanLianXiRenActivityNew.this);
	}
	
	private void initListView() {
		listView.setAdapter(adapter);
		// One request per activity creation; the network call runs off the main thread.
		new Thread(queryOrderListRunnable).start();
	}
	
	Runnable queryOrderListRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl+ fkPath);
				HttpParams httpParameters = new BasicHttpParams();
				// A connect or read that exceeds 5000 ms throws, and the outer catch shows the
				// failure toast.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);
				// The shared NetTools parameters plus this property's id, form-encoded as UTF-8.
				List<BasicNameValuePair> params = NetTools.getBasicNameValuePair(FangYuanLianXiRenActivityNew.this);
				params.add(new BasicNameValuePair("id", id_loupan));
				HttpEntity httpentity = new UrlEncodedFormEntity(params,"UTF-8");
				httpRequest.setEntity(httpentity);

				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				// Only a 200 response is parsed; any other status shows "request failed, please
				// retry".
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					Log.i("bbddggff", strResult);
					final String strResult1=strResult;
					// Toasts, adapter notification and list changes must happen on the UI thread,
					// so parsing is posted to the main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							try {
							JSONObject json = JSON.parseObject(strResult1);
							String result = json.getString("result");
							// The expected shape is {result, data:{list:[...]}}, and result "1"
							// means success.
							if ("1".equals(result)) {
								JSONObject data = json.getJSONObject("data");
								JSONArray listArray = data.getJSONArray("list");
								// A missing or empty list shows "already at the bottom" instead of
								// changing the list.
								if (listArray != null && listArray.size() > 0) {
									for (int i = 0; i < listArray.size(); i ++) {
										// Each element is turned back into text and then parsed
										// into a JingJiRenItemFenZuItem.
										String str = listArray.getString(i);
										JingJiRenItemFenZuItem item = JSON.parseObject(str, JingJiRenItemFenZuItem.class);
										orderItemList.add(item);
									}
									adapter.notifyDataSetChanged();
								} else {
									Toast.makeText(FangYuanLianXiRenActivityNew.this, "已经到底", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(FangYuanLianXiRenActivityNew.this, "请求失败，请重试...", Toast.LENGTH_SHORT).show();
							}
							} catch (Exception e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
								Toast.makeText(FangYuanLianXiRenActivityNew.this, "请求失败，请重试...", Toast.LENGTH_SHORT).show();
							}
						}
					});

				} else {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(FangYuanLianXiRenActivityNew.this, "请求失败，请重试...", Toast.LENGTH_SHORT).show();
						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(FangYuanLianXiRenActivityNew.this, "请求失败，请重试...", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
	
	private void initImgLoader() {
		mLoader = ImageLoader.getInstance();
		BitmapFactory.Options op = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, so a 400x400 source becomes 100x100, a
		// sixteenth of the pixels.
		op.inSampleSize = 4;
		// The default head image covers loading, an empty URI and a failed load; RGB_565 uses 2
		// bytes per pixel, and images are cached in memory and on disk.
		this.mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yuesao_head_img_def)
				.showImageForEmptyUri(R.drawable.yuesao_head_img_def)
				.showImageOnFail(R.drawable.yuesao_head_img_def)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(op).build();

	}
	
	/**
	 * Reads orderItemList from the enclosing activity directly, so it shows whatever the response
	 * handler has appended.
	 */
	class YueSisterListAdapter extends BaseAdapter{
		Context context;
		LayoutInflater inflater;
		
		LinearLayout.LayoutParams params;

		public YueSisterListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			// Turns 18 dp into pixels for a square LayoutParams.
			int heiPx = DisplayUtil.dip2px(context, 18);
			params = new LinearLayout.LayoutParams(heiPx,
					heiPx);
		}

		@Override
		public int getCount() {
			return orderItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its child views are
			// looked up once and cached in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.shikerr_item_jingjiren_search_layout, null);


				holder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
				holder.layout_content = (LinearLayout) convertView
						.findViewById(R.id.layout_content);
				holder.layout_more = (LinearLayout) convertView
						.findViewById(R.id.layout_more);
				holder.iv_avater_jb = (ImageView) convertView.findViewById(R.id.iv_avater_jb);
				holder.tv_name_jb = (TextView) convertView.findViewById(R.id.tv_name_jb);
				holder.tv_text_jb = (TextView) convertView.findViewById(R.id.tv_text_jb);

				holder.ib_sms_jb = (ImageButton) convertView.findViewById(R.id.ib_sms_jb);
				holder.ib_phone_jb = (ImageButton) convertView.findViewById(R.id.ib_phone_jb);
				holder.ib_info_jb = (ImageButton) convertView.findViewById(R.id.ib_info_jb);
				
				
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
		
			JingJiRenItemFenZuItem item = orderItemList.get(position);
			
			mLoader.displayImage(item.getAvatar(), holder.iv_avater_jb, mOptions);
			holder.tv_name_jb.setText(item.getName().trim());
			holder.tv_text_jb.setText(item.getCompanyname().trim());
			
			
			// Hidden on every bind, so a recycled row never shows a header or more-panel left over
			// from its earlier use.
			holder.tv_group.setVisibility(View.GONE);

			holder.layout_more.setVisibility(View.GONE);
			// The tags carry each button's data: layout_content holds the contact uid, ib_sms_jb a
			// UserBean for chat, and both ib_phone_jb and ib_info_jb the phone number.
			holder.layout_content.setTag(item.getUid());
			holder.layout_more.setTag(position);
			
			UserBean userBean = new UserBean();
			userBean.setUserId(item.getUid());
			userBean.setName(item.getName());
			userBean.setSmallAvatar(item.getAvatar());
			userBean.setAvatar(item.getAvatar());
			
			holder.ib_sms_jb.setTag(userBean);
			holder.ib_phone_jb.setTag(item.getPhone());
			holder.ib_info_jb.setTag(item.getPhone());

			// Every row control routes to the activity's onClick, which dispatches on the view id.
			holder.layout_content.setOnClickListener(FangYuanLianXiRenActivityNew.this);
			holder.layout_more.setOnClickListener(FangYuanLianXiRenActivityNew.this);
			holder.ib_sms_jb.setOnClickListener(FangYuanLianXiRenActivityNew.this);
			holder.ib_phone_jb.setOnClickListener(FangYuanLianXiRenActivityNew.this);
			holder.ib_info_jb.setOnClickListener(FangYuanLianXiRenActivityNew.this);
			
			return convertView;
		}
		
	}
	
	/**
	 * Caches one row's child views so that rebinding skips findViewById.
	 */
	class ViewHolder {
		LinearLayout layout_content, layout_more;


		TextView tv_group,tv_name_jb,tv_text_jb;
		ImageView iv_avater_jb;

		ImageButton ib_sms_jb,ib_phone_jb,ib_info_jb;
	}

	@Override
	public void onClick(View v) {
		// layout_more has no case, so clicks on it do nothing.
		switch (v.getId()) {

		case R.id.layout_content:

			Intent dianpuIntent = new Intent(
					FangYuanLianXiRenActivityNew.this,
					DianPu_XieZiLou_Activity.class);
			// The uid from the row tag is passed on as "searchperson".
			dianpuIntent.putExtra("searchperson", (String) v.getTag());
			startActivity(dianpuIntent);
			
			break;
		case R.id.ib_sms_jb:
			// A logged-out user is sent to LoginActivity instead of the chat.
			if (null==uid ||uid.equals("")) {
				startActivity(new Intent(FangYuanLianXiRenActivityNew.this, LoginActivity.class));
			} else {
				UserBean userBean = (UserBean) v.getTag();
				// Chatting with yourself is blocked with a "this is you" toast.
				if(uid.equals(userBean.getUserId())){
					ToastUtil.show(FangYuanLianXiRenActivityNew.this, "这是你自己");
				}else{
					
					if (userBean != null) {
						Intent intent = new Intent(FangYuanLianXiRenActivityNew.this, ChartActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("toChatUser", userBean);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.ib_phone_jb:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Uri uri = Uri.parse("tel:" + (String) v.getTag());
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		case R.id.ib_info_jb:
			// Unlike ib_sms_jb, which opens the in-app chat, this button opens the system SMS
			// composer addressed to the contact's phone.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+(String) v.getTag()));
			startActivity(sendIntent);
			break;
		}
		
	}

	/**
	 * Closes this screen and returns to the previous one.
	 */
	public void goBack(View v){
		finish();
	}
	
}
