/*
 * Shows the signed-in user's own listings in a pull-to-refresh list. The checked tab (isZuLin)
 * picks the endpoint. A pull-down reloads page 1, a pull-up asks for the next page, and each reply
 * either replaces or extends itemList, which ListingAdapter draws. Changing tab empties the list
 * and asks for a refresh. Each request captures its tab, so a reply that arrives after the user
 * has switched tabs is dropped. A failed load-more steps the page counter back so the same page is
 * asked for again.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.XieZiLou_Item;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shikerr.luoduoduo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的房源: the logged-in user's own listings, letting and sale in two tabs, loaded page by page
 * from rent.action or sale.action with the user's uid as owner and no other filter. A row opens
 * the listing's detail.
 */
public class MyFangYuanActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		View.OnClickListener {
	/**
	 * Owner id read once, at creation, from the LoginPref store. When nobody is signed in it is
	 * empty, and it is sent as is.
	 */
	private String uid;
	/**
	 * True for the letting tab, false for sale. It picks the endpoint, the highlighted tab and the
	 * price unit shown in each row.
	 */
	private boolean isZuLin = true;
	/**
	 * Page to ask for. A pull-down sets it to 1, a pull-up increments it before the request, and
	 * failed() decrements it again after a failed load-more.
	 */
	private int page = 1;
	/**
	 * Tells a reload (replace the rows, refresh-failed toast) from a load-more (append the rows,
	 * end-of-list toast). It is read when a reply arrives, so it reflects the most recent pull.
	 */
	private boolean isRefreshing = true;
	/**
	 * Rows the adapter shows: replaced on a reload, extended on a load-more and cleared on a tab
	 * change.
	 */
	private List<XieZiLou_Item> itemList = new ArrayList<XieZiLou_Item>();
	private PullToRefreshListView listView;
	private ListingAdapter adapter;
	private RadioButton rb_rent, rb_sale;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estate_activity_my_fangyuan);
		uid = PreferenceUtils.getInstance(this, "LoginPref").getString("uid", "");
		mLoader = ImageLoader.getInstance();
		// Loading, empty-address and failed images all show the same default drawable. RGB_565
		// uses two bytes per pixel instead of four and has no alpha.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yuesao_head_img_def)
				.showImageForEmptyUri(R.drawable.yuesao_head_img_def)
				.showImageOnFail(R.drawable.yuesao_head_img_def)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		rb_rent = (RadioButton) findViewById(R.id.rb_rent);
		rb_sale = (RadioButton) findViewById(R.id.rb_sale);
		((RadioGroup) findViewById(R.id.rg_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The flag is set first so that showTabs and the next load follow the new tab. The
				// old rows are then cleared and drawn empty before a refresh is asked for. adapter
				// and listView are assigned further down, which works because this runs only on a
				// later check change.
				isZuLin = checkedId == R.id.rb_rent;
				showTabs();
				itemList.clear();
				adapter.notifyDataSetChanged();
				listView.autoRefresh();
			}
		});
		// Colours the tabs for the initial letting state.
		showTabs();
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pull-down is offered at first. onSuccess switches to BOTH once a page comes back
		// with rows, so load-more appears only after that.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The no-argument proxy sets the labels of both the header and the footer. The three calls
		// with (false, true) then overwrite the footer's labels with load-more wording.
		listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		listView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		listView.setOnRefreshListener(this);
		adapter = new ListingAdapter();
		listView.setAdapter(adapter);
		// Loads the first page by asking the list to refresh as if it had been pulled down.
		listView.autoRefresh();
	}

	private void showTabs() {
		// The selected tab is orange and the other is dark grey.
		rb_rent.setTextColor(Color.parseColor(isZuLin ? "#ff7f24" : "#333333"));
		rb_sale.setTextColor(Color.parseColor(isZuLin ? "#333333" : "#ff7f24"));
	}

	public void goBack(View view) {
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always restarts from page 1, and its reply replaces the rows.
		page = 1;
		isRefreshing = true;
		load();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request. If the page fails to load, failed() undoes the step.
		page++;
		isRefreshing = false;
		load();
	}

	private void load() {
		// The tab at call time, compared in the reply with the tab that is shown when the reply
		// arrives.
		final boolean zuLin = isZuLin;
		// The signing fields come from NetTools.getmap and are cast to String, so they must be
		// strings under these keys.
		Map<?, ?> map = NetTools.getmap(this);
		RequestParams params = new RequestParams();
		params.put("device", (String) map.get("device"));
		params.put("time", (String) map.get("time"));
		params.put("sign", (String) map.get("sign"));
		// As in an agent's shop, "uid" names the owner whose listings are listed.
		params.put("uid", uid);
		params.put("area", "不限");
		params.put("acreage", "不限");
		params.put("price", "不限");
		params.put("orderby", "默认排序");
		params.put("category", "不限");
		params.put("label", "不限");
		params.put("page", String.valueOf(page));
		HttpRestClient.postHttpHuaShangha(this, zuLin ? "rent.action" : "sale.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(org.json.JSONObject response) {
						// The refresh indicator is stopped before the tab check, so even a reply
						// that is then dropped ends the visible refresh.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						// A reply for the tab the user has just left is dropped.
						if (zuLin != isZuLin) {
							return;
						}
						// The org.json reply is re-parsed with fastjson to use its typed getters
						// and its bean mapping.
						JSONObject json = JSON.parseObject(response.toString());
						// A missing result field gives null, which also fails this test and is
						// handled as a failure.
						if (!"1".equals(json.getString("result"))) {
							failed();
							return;
						}
						JSONObject data = json.getJSONObject("data");
						// A missing data object or list counts as an empty page, not as an error.
						JSONArray list = data == null ? null : data.getJSONArray("list");
						// A reload clears only once its reply is in, so the old rows stay on
						// screen meanwhile. A reload that returns no rows leaves the list empty.
						if (isRefreshing) {
							itemList.clear();
						}
						// Example: a pull-up for page 3 that returns no rows adds nothing and
						// shows the end-of-list toast. failed() is not called, so page stays at 3
						// and the next pull-up asks for page 4.
						if (list != null && list.size() > 0) {
							// The array is re-serialised and parsed as XieZiLou_Item beans.
							itemList.addAll(JSON.parseArray(list.toJSONString(), XieZiLou_Item.class));
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						} else if (!isRefreshing) {
							ToastUtil.show(MyFangYuanActivity.this, getString(R.string.estate_list_end));
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable e, String content) {
						// There is no tab check here, so a failed request for the previous tab
						// still shows a toast.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						failed();
					}
				});
	}

	private void failed() {
		// Only a load-more past page 1 is rolled back. Example: a failed pull-up for page 4 sets
		// page back to 3, so the next pull-up asks for 4 again.
		if (!isRefreshing && page > 1) {
			page--;
		}
		ToastUtil.show(this, getString(isRefreshing ? R.string.estate_refresh_failed : R.string.estate_request_failed));
	}

	@Override
	public void onClick(View v) {
		// Row clicks arrive here because getView makes this activity each row's listener. The tag
		// holds the listing id, passed on as id_loupan.
		Intent intent = new Intent(this, LouPanDetailActivity.class);
		intent.putExtra("id_loupan", (String) v.getTag());
		startActivity(intent);
	}

	/** Rows as in the office and shop lists: picture, title, area, acreage, price and labels. */
	class ListingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position stands as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row carries its ViewHolder in its tag, so the findViewById lookups run
			// once per inflated row.
			if (convertView == null) {
				convertView = View.inflate(MyFangYuanActivity.this, R.layout.shikerr_item_xiezilou, null);
				holder = new ViewHolder();
				holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
				holder.layout_label = (LinearLayout) convertView.findViewById(R.id.layout_label);
				holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_acreage = (TextView) convertView.findViewById(R.id.tv_acreage);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			XieZiLou_Item item = itemList.get(position);
			// Tag and listener are set on every bind because a recycled row may have shown another
			// listing.
			holder.layout_item.setTag(item.getId());
			holder.layout_item.setOnClickListener(MyFangYuanActivity.this);
			// Chips are rebuilt on every bind. Removing the old ones first keeps a recycled row
			// from showing another listing's labels.
			holder.layout_label.removeAllViews();
			String labels = item.getLabel() == null ? "" : item.getLabel();
			// Labels come as one comma-separated string, and blank parts are skipped. For example,
			// "a, ,b," gives the chips "a" and "b".
			for (String label : labels.split(",")) {
				if (label.trim().length() > 0) {
					FrameLayout chip = (FrameLayout) View.inflate(MyFangYuanActivity.this,
							R.layout.shikerr_lablel_xiezilou, null);
					((TextView) chip.findViewById(R.id.tv_content)).setText(label.trim());
					holder.layout_label.addView(chip);
				}
			}
			// A null or empty picture address shows the default drawable set in mOptions.
			mLoader.displayImage(item.getPicture(), holder.iv_img, mOptions);
			holder.tv_title.setText(text(item.getTitle()));
			holder.tv_acreage.setText(text(item.getAcreage()) + "㎡");
			// The unit follows the tab shown now. This matches the rows, because a tab change
			// clears them.
			holder.tv_price.setText(text(item.getPrice()) + getString(isZuLin ? R.string.estate_unit_rent : R.string.estate_unit_sale));
			holder.tv_area.setText(text(item.getArea()));
			return convertView;
		}

		/**
		 * Null-safe trim used for every text field, so a missing value shows as empty text, or as
		 * the unit alone.
		 */
		private String text(String value) {
			return value == null ? "" : value.trim();
		}
	}

	/**
	 * The views of one row, kept in the row's tag.
	 */
	class ViewHolder {
		LinearLayout layout_item, layout_label;
		ImageView iv_img;
		TextView tv_title, tv_acreage, tv_price, tv_area;
	}
}
