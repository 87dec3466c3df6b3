package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.FangDongCard;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shikerr.luoduoduo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Detail of one office or shop listing, whose id arrives as "id_loupan": loads it from
 * housedetail.action and shows its pictures (tap for the full-screen viewer), title, labels,
 * price, acreage, area, address, category, metro and description. The title bar collects or
 * uncollects it (collect.action) and shares it (share.action counts the share); the bottom bar
 * opens the listing's agents ("isFromOneDianpu" and "jingjirenId" narrow them to the shop it
 * came from) or its contacts (with the owner's card when the listing has one).
 */
public class LouPanDetailActivity extends Activity {
	private String id_loupan;
	private boolean isFromOneDianpu;
	private String jingjirenId;
	private String uid;

	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private ViewPager pic_pager;
	private TextView tv_pic_tag, tv_title, tv_price, tv_acreage, tv_area, tv_address, tv_category, tv_metro,
			tv_description;
	private LinearLayout layout_label, layout_description;
	private ImageView iv_collect;

	private ArrayList<String> pictureList = new ArrayList<String>();
	private String title = "";
	private String url = "";
	/** The owner's card; null for a listing that only agents offer. */
	private FangDongCard vcard;
	/**
	 * Mirrors the icon; changed only through setShouCang.
	 */
	private boolean isShouCang;
	/**
	 * True while a collect.action request is pending. It blocks a second tap until the reply.
	 */
	private boolean isShouCangLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estate_activity_loupan_detail);
		uid = PreferenceUtils.getInstance(this, "LoginPref").getString("uid", "");
		id_loupan = getIntent().getStringExtra("id_loupan");
		isFromOneDianpu = getIntent().getBooleanExtra("isFromOneDianpu", false);
		jingjirenId = getIntent().getStringExtra("jingjirenId");
		initView();
		initImgLoader();
		loadDetail();
	}

	private void initView() {
		pic_pager = (ViewPager) findViewById(R.id.pic_pager);
		tv_pic_tag = (TextView) findViewById(R.id.tv_pic_tag);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_acreage = (TextView) findViewById(R.id.tv_acreage);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_metro = (TextView) findViewById(R.id.tv_metro);
		tv_description = (TextView) findViewById(R.id.tv_description);
		layout_label = (LinearLayout) findViewById(R.id.layout_label);
		layout_description = (LinearLayout) findViewById(R.id.layout_description);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		// Collecting needs a logged-in user, so the icon is hidden without one.
		iv_collect.setVisibility(TextUtils.isEmpty(uid) ? View.GONE : View.VISIBLE);
		pic_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position counts from 0, so the first page shows as "1/n".
				tv_pic_tag.setText((position + 1) + "/" + pictureList.size());
			}
		});
	}

	private void initImgLoader() {
		mLoader = ImageLoader.getInstance();
		// The same placeholder covers loading, an empty address and a failure. RGB_565 uses half
		// the memory of ARGB_8888 and drops transparency.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_adv_pic)
				.showImageForEmptyUri(R.drawable.default_adv_pic)
				.showImageOnFail(R.drawable.default_adv_pic)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** The signed fields every call sends, with the user and the listing. */
	private RequestParams listingParams() {
		// The signed fields are fetched anew for each request rather than reused.
		Map<?, ?> map = NetTools.getmap(this);
		RequestParams params = new RequestParams();
		params.put("device", (String) map.get("device"));
		params.put("time", (String) map.get("time"));
		params.put("sign", (String) map.get("sign"));
		params.put("uid", uid);
		// id is null when the "id_loupan" extra is missing.
		params.put("id", id_loupan);
		return params;
	}

	private void loadDetail() {
		HttpRestClient.postHttpHuaShangha(this, "housedetail.action", listingParams(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(org.json.JSONObject response) {
				// The reply is reparsed with fastjson so vcard can be read straight into
				// FangDongCard.
				JSONObject json = JSON.parseObject(response.toString());
				JSONObject data = json.getJSONObject("data");
				// Only result "1" with a data object counts as loaded; anything else shows the
				// failure text.
				if ("1".equals(json.getString("result")) && data != null) {
					showDetail(data);
				} else {
					ToastUtil.show(LouPanDetailActivity.this, getString(R.string.estate_request_failed));
				}
			}

			@Override
			public void onFailure(Throwable e, String content) {
				ToastUtil.show(LouPanDetailActivity.this, getString(R.string.estate_request_failed));
			}
		});
	}

	private void showDetail(JSONObject data) {
		title = text(data, "title");
		url = text(data, "url");
		// Null when the reply has no "vcard"; onContactClick picks its screen from that.
		vcard = data.getObject("vcard", FangDongCard.class);
		tv_title.setText(title);

		pictureList.clear();
		// The "pictures" array wins when present. Otherwise a non-empty single "picture" is used.
		// With neither, the pager is empty and the counter is blank.
		JSONArray pictures = data.getJSONArray("pictures");
		if (pictures != null) {
			for (int i = 0; i < pictures.size(); i++) {
				pictureList.add(pictures.getString(i));
			}
		} else if (!TextUtils.isEmpty(data.getString("picture"))) {
			pictureList.add(data.getString("picture"));
		}
		// A new adapter starts the pager on the first page, matching the "1/n" set below.
		pic_pager.setAdapter(new PicAdapter());
		tv_pic_tag.setText(pictureList.isEmpty() ? "" : "1/" + pictureList.size());

		layout_label.removeAllViews();
		// Labels are comma-separated, and blank pieces are skipped: "a,,b" gives two chips and ""
		// gives none.
		for (String label : text(data, "label").split(",")) {
			if (label.trim().length() > 0) {
				FrameLayout chip = (FrameLayout) View.inflate(this, R.layout.shikerr_lablel_xiezilou, null);
				((TextView) chip.findViewById(R.id.tv_content)).setText(label.trim());
				layout_label.addView(chip);
			}
		}

		// Letting prices are per square metre and month, sale prices per square metre.
		String unit = getString("sale".equals(data.getString("type")) ? R.string.estate_unit_sale : R.string.estate_unit_rent);
		setRow(tv_price, R.string.estate_detail_price, text(data, "price"), unit);
		setRow(tv_acreage, R.string.estate_detail_acreage, text(data, "acreage"), null);
		setRow(tv_area, R.string.estate_detail_area, text(data, "area"), null);
		setRow(tv_address, R.string.estate_detail_address, text(data, "address"), null);
		setRow(tv_category, R.string.estate_detail_category, text(data, "category"), null);
		setRow(tv_metro, R.string.estate_detail_metro, text(data, "metro"), null);
		tv_description.setText(text(data, "description"));
		// The whole description block is hidden when there is no description.
		layout_description.setVisibility(tv_description.length() > 0 ? View.VISIBLE : View.GONE);
		// Only "1" counts as collected.
		setShouCang("1".equals(data.getString("collected")));
	}

	/**
	 * Never returns null, and trims the value; setRow relies on that for its empty check.
	 */
	private static String text(JSONObject data, String key) {
		String value = data.getString(key);
		return value == null ? "" : value.trim();
	}

	/** Shows the formatted value, or hides the row when the listing has no such value. */
	private void setRow(TextView row, int formatId, String value, String unit) {
		if (value.length() == 0) {
			row.setVisibility(View.GONE);
		} else {
			row.setVisibility(View.VISIBLE);
			// The format takes the value, plus the unit when one is given.
			row.setText(unit == null ? getString(formatId, value) : getString(formatId, value, unit));
		}
	}

	private void setShouCang(boolean collected) {
		isShouCang = collected;
		iv_collect.setImageResource(collected ? R.drawable.shikerr_icon_shoucang_duoduo_checked
				: R.drawable.shikerr_icon_shoucang_duoduo);
	}

	public void goBack(View view) {
		finish();
	}

	/** Collects the listing, or uncollects it when it is collected; one request at a time. */
	public void onShouCangClick(View view) {
		if (isShouCangLoading) {
			ToastUtil.show(this, getString(R.string.estate_collect_busy));
			return;
		}
		isShouCangLoading = true;
		// Captured at tap time so the reply flips the state the request was sent for, not a later
		// one.
		final boolean wasCollected = isShouCang;
		RequestParams params = listingParams();
		params.put("type", "house");
		// "1" removes the collection, "0" adds it.
		params.put("delete", wasCollected ? "1" : "0");
		HttpRestClient.postHttpHuaShangha(this, "collect.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(org.json.JSONObject response) {
				isShouCangLoading = false;
				if ("1".equals(response.optString("result"))) {
					// The icon changes only after the server confirms; a failure leaves it as it
					// was.
					setShouCang(!wasCollected);
					ToastUtil.show(LouPanDetailActivity.this,
							getString(wasCollected ? R.string.estate_uncollect_ok : R.string.estate_collect_ok));
				} else {
					failed();
				}
			}

			@Override
			public void onFailure(Throwable e, String content) {
				isShouCangLoading = false;
				failed();
			}

			private void failed() {
				ToastUtil.show(LouPanDetailActivity.this,
						getString(wasCollected ? R.string.estate_uncollect_failed : R.string.estate_collect_failed));
			}
		});
	}

	/**
	 * Offers the listing's title and link to the apps that share text, and counts the share on the
	 * server; the link carries the sharer's uid, as the app's other shared pages do.
	 */
	public void onShareClick(View view) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// With title T, url U and uid 42, the text is "T U/42". An empty uid leaves a trailing
		// slash. Before the detail loads, url is empty and only the title is sent.
		send.putExtra(Intent.EXTRA_TEXT, url.length() > 0 ? title + " " + url + "/" + uid : title);
		startActivity(Intent.createChooser(send, getString(R.string.estate_share_via)));
		// The share is counted as soon as the chooser opens, whether or not an app is picked. The
		// reply is ignored, and channel stays empty because this chooser reports no choice back.
		RequestParams params = listingParams();
		params.put("type", "house");
		params.put("channel", "");
		HttpRestClient.postHttpHuaShangha(this, "share.action", params, new JsonHttpResponseHandler());
	}

	/** The agents who offer this listing, or only the shop's agent when opened from a shop. */
	public void onAgentClick(View view) {
		Intent intent = new Intent(this, FangYuanJingJiRenActivity.class);
		intent.putExtra("id_loupan", id_loupan);
		intent.putExtra("isFromOneDianpu", isFromOneDianpu);
		// Passed on as received; may be null when the listing was not opened from a shop.
		intent.putExtra("jingjirenId", jingjirenId);
		startActivity(intent);
	}

	/** The listing's contacts; with the owner's card when the listing has an owner. */
	public void onContactClick(View view) {
		Intent intent;
		// The owner's card screen needs the card itself. Without one, the other contacts screen is
		// used.
		if (vcard != null) {
			intent = new Intent(this, FangYuanLianXiRenRenActivity.class);
			intent.putExtra("vcard", vcard);
		} else {
			intent = new Intent(this, FangYuanLianXiRenActivityNew.class);
		}
		intent.putExtra("id_loupan", id_loupan);
		startActivity(intent);
	}

	class PicAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pictureList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(LouPanDetailActivity.this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mLoader.displayImage(pictureList.get(position), imageView, mOptions);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LouPanDetailActivity.this, LouSeePicActivity.class);
					// The viewer gets the whole list and the index of the tapped page.
					intent.putExtra("imgUrlList", pictureList);
					intent.putExtra("currentPosition", position);
					startActivity(intent);
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
