/*
 * Shows one person's shop page: a profile header loaded once from searchvcard.action, and a
 * pull-to-refresh list of listings filtered by four drop-down option panels. Each panel is a
 * fragment swapped into the shared layout_options container; tapping a tab opens it, and tapping
 * the same tab or the translucent overlay removes it. The static mHandler finishes each open or
 * close 400 ms later and sets isOperationEnd back to true. A selection callback stores the value,
 * closes its panel and calls autoRefresh. That leads to onPullDownToRefresh, which runs
 * queryOrderListRunnable on a new thread and posts the parsed rows back to the main looper.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.order.AdapterViewHieghtMeasureUtil;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.FKPerson;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.XieZiLou_Item;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.xiezilou.PopFragment_Area;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.xiezilou.PopFragment_Area.OnAreaOptionSelectedListener;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.xiezilou.PopFragment_More;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.xiezilou.PopFragment_More.OnMoreOptionSelectedListener;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.xiezilou.PopFragment_QuYu_BackUp;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.xiezilou.PopFragment_QuYu_BackUp.OnQuYuOptionSelectedListener;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.xiezilou.PopFragment_ZuJin_Dianpu;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.xiezilou.PopFragment_ZuJin_Dianpu.OnDianPuZuJinOptionSelectedListener;
import com.garmenia.luoduoduo.ui.yuesao.DisplayUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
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
 * Activity for one person's listings, named by the "searchperson" intent extra. It receives
 * selections from the four option fragments, refresh gestures from the list, and row clicks from
 * the adapter.
 */
public class DianPu_XieZiLou_Activity extends FragmentActivity implements
		OnQuYuOptionSelectedListener, OnAreaOptionSelectedListener,
		OnDianPuZuJinOptionSelectedListener, OnMoreOptionSelectedListener,
		OnRefreshListener2<ListView>, OnClickListener {
	/**
	 * Codes for the open panel, kept in sele_current. A value of 0 means no panel is open.
	 */
	private static final int SELE_QUYU = 11;
	private static final int SELE_AREA = 22;
	private static final int SELE_ZUJIN = 33;
	private static final int SELE_MORE = 44;
	
	/**
	 * What mHandler does with each message: 0 hides the container after a close, and 1 shows the
	 * overlay after an open.
	 */
	private static final int MSG_HINT_FRAGMENT_LAYOUT = 0;
	private static final int MSG_FRAGMENT_OPRATION = 1;

	/**
	 * Values of more_flag. They choose which of the orderby, category or label request fields
	 * carries mMoreOptionValue.
	 */
	private static final int MORE_FLAG_ORDER = 1;
	private static final int MORE_FLAG_TYPE = 2;
	private static final int MORE_FLAG_LABEL = 3;

	private FragmentManager manager;
	private PopFragment_QuYu_BackUp fragment_QuYu;
	private PopFragment_Area fragment_Area;
	private PopFragment_ZuJin_Dianpu fragment_ZuJin;
	private PopFragment_More fragment_More;

	/**
	 * Filter values sent with every list request. "不限" and "默认排序" are the values used before the
	 * user picks anything.
	 */
	private String mQuYuOptionValue = "不限";
	private String mAreaOptionValue = "不限";
	private String mZuJinOptionValue = "不限";
	private String mMoreOptionValue = "默认排序";

	/**
	 * isOperationEnd blocks tab clicks while a panel transaction runs. It is set false in
	 * onClickOptions and onClickTheSameOptions and set true again by mHandler. mIsZuLin picks
	 * rent.action or sale.action and the price unit shown in each row. Both are static, so they
	 * keep their values across instances of this activity.
	 */
	private static boolean isOperationEnd = true;
	private static boolean mIsZuLin = true;

	/**
	 * These views are static so that the static mHandler and hintAllPoiter can reach them.
	 * initView reassigns them on every onCreate.
	 */
	private static FrameLayout layout_options;
	private static ImageView poiter_quyu;
	private static ImageView poiter_area;
	private static ImageView poiter_zujin;
	private static ImageView poiter_more;
	private static View view_trans;

	private int sele_current;
	private TextView tv_zujin_value;
	/**
	 * The handler is created without a Looper argument, so it binds to the thread that loads this
	 * class, which here is the main thread. Both cases set isOperationEnd to true again, so tab
	 * clicks are ignored until the delayed message arrives.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_HINT_FRAGMENT_LAYOUT:
				hintAllPoiter();
				layout_options.setVisibility(View.GONE);
				if (view_trans.getVisibility() == View.VISIBLE) {
					view_trans.setVisibility(View.GONE);
				}
				isOperationEnd = true;
				break;

			case MSG_FRAGMENT_OPRATION:
				if (view_trans.getVisibility() == View.GONE) {
					view_trans.setVisibility(View.VISIBLE);
				}
				isOperationEnd = true;
				break;

			default:
				break;
			}
		};
	};
	private TextView tv_quyu_value;
	private TextView tv_area_value;
	private TextView tv_more_value;
	private int more_flag = MORE_FLAG_ORDER;
	private PullToRefreshListView listView;
	private YueSisterListAdapter adapter;
	/**
	 * The page number is 1-based. Pull-down resets it to 1, and pull-up moves it forward.
	 */
	private int page = 1;
	private List<XieZiLou_Item> orderItemList;
	/**
	 * isRefreshing is true for a pull-down, which replaces the list, and false for a pull-up,
	 * which appends to it. isFirstRefresh keeps the failure toast from showing for the automatic
	 * first load.
	 */
	private boolean isRefreshing = true;
	private boolean isFirstRefresh = true;
	private PreferenceUtils preferences;
	private String uid;
	private DisplayImageOptions mOptions;
	private ImageLoader mLoader;
	/**
	 * Runs on a new worker thread for each refresh. It posts a form request with the current
	 * filters and page, with 5 s connect and read timeouts. The UI work for each outcome is posted
	 * back to the main looper. A non-200 status and a thrown exception both take the same failure
	 * path as a result other than "1".
	 */
	Runnable queryOrderListRunnable = new Runnable() {
		public void run() {
			try {
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
						+ (mIsZuLin ? "rent.action" : "sale.action"));
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 5000;
				HttpConnectionParams
						.setSoTimeout(httpParameters, timeoutSocket);

				List<BasicNameValuePair> basicParam = NetTools
						.getBasicNameValuePair(DianPu_XieZiLou_Activity.this);
				// The "uid" field carries searchperson, the owner of the shop being viewed, not
				// the logged-in user's uid.
				basicParam.add(new BasicNameValuePair("uid", searchperson));
				basicParam.add(new BasicNameValuePair("area", mQuYuOptionValue));
				// Coordinates are sent only for the "附近" district. They come from the application
				// object, which the location listener fills before it calls autoRefresh.
				if ("附近".equals(mQuYuOptionValue)) {
					basicParam.add(new BasicNameValuePair("lat", String
							.valueOf(MyApplication.getInstance_2().Lat)));
					basicParam.add(new BasicNameValuePair("lng", String
							.valueOf(MyApplication.getInstance_2().Lng)));
				}
				basicParam.add(new BasicNameValuePair("acreage",
						mAreaOptionValue));
				basicParam.add(new BasicNameValuePair("price", mZuJinOptionValue));
				// Only one of orderby, category or label carries the chosen "more" value, as
				// picked by more_flag. The other two get their defaults.
				basicParam
						.add(new BasicNameValuePair("orderby",
								more_flag == MORE_FLAG_ORDER ? mMoreOptionValue
										: "默认排序"));
				basicParam.add(new BasicNameValuePair("category",
						more_flag == MORE_FLAG_TYPE ? mMoreOptionValue : "不限"));
				basicParam.add(new BasicNameValuePair("label",
						more_flag == MORE_FLAG_LABEL ? mMoreOptionValue : "不限"));
				basicParam.add(new BasicNameValuePair("page", String
						.valueOf(page)));
				httpRequest.setEntity(new UrlEncodedFormEntity(basicParam,
						HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient(
						httpParameters);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					final String responseText = EntityUtils.toString(httpResponse.getEntity(),
							HTTP.UTF_8);
					Log.i("tagthb", responseText);
					// Views may only be touched on the main thread, so results are posted through
					// a handler on the main looper.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							// The refresh spinner is stopped before the response is looked at, so
							// every outcome ends the spinner.
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							JSONObject parseObject = JSON
									.parseObject(responseText);
							String result = parseObject.getString("result");
							if ("1".equals(result)) {
								JSONArray jArr = parseObject.getJSONObject("data").getJSONArray("list");
								// On a pull-down the old rows are dropped first. The first
								// notifyDataSetChanged shows the emptied list even when the new
								// page has no rows.
								if (isRefreshing) {
									orderItemList.clear();
								}
								adapter.notifyDataSetChanged();
								// An empty page leaves a pulled-down list empty with no message.
								// On a pull-up it shows a toast that the end has been reached.
								if (jArr == null || jArr.size() <= 0) {
									if (!isRefreshing) {
										Toast.makeText(DianPu_XieZiLou_Activity.this,
												"已经到底", Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									for (int i = 0; i < jArr.size(); i++) {
										String jsonStr = jArr.getString(i);
										XieZiLou_Item item = JSON.parseObject(jsonStr, XieZiLou_Item.class);
										orderItemList.add(item);
									}
									adapter.notifyDataSetChanged();
									// The total height of all rows is compared with the list's
									// visible height. For example, rows 600 px tall in an 800 px
									// list keep the mode at pull-down only.
									ListView mlistview = listView .getRefreshableView();
									int height = AdapterViewHieghtMeasureUtil
											.getListViewHeightBasedOnChildren(mlistview);
									int visibleHeight = mlistview.getHeight();
									Log.i("dsfds", height + "  " + visibleHeight);
									// Only allow pull-up loading when the items overflow the list
									if (height < visibleHeight) {
										listView.setMode(Mode.PULL_FROM_START);
									} else {
										listView.setMode(Mode.BOTH);
									}
								}
							} else {
								// On a failed pull-up, page is stepped back. For example, if page
								// 3 fails, page returns to 2, and the next pull-up asks for 3
								// again.
								if (isRefreshing) {
									if (!isFirstRefresh) {
										Toast.makeText(DianPu_XieZiLou_Activity.this,
												"刷新失败，请重试...",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(DianPu_XieZiLou_Activity.this,
											"请求失败，请重试...",
											Toast.LENGTH_SHORT).show();
									page -= 1;
								}
								isFirstRefresh = false;
							}
						}
					});

				} else {
					// A status other than 200 shows the same messages and rollback as a failed
					// result.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							if (isRefreshing) {
								if (!isFirstRefresh) {
									Toast.makeText(DianPu_XieZiLou_Activity.this,
											"刷新失败，请重试...", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(DianPu_XieZiLou_Activity.this,
										"请求失败，请重试...", Toast.LENGTH_SHORT)
										.show();
								page -= 1;
							}
							isFirstRefresh = false;
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
				// Timeouts and parse or I/O errors on the worker thread end up here and get the
				// same handling on the main thread.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						if (isRefreshing) {
							if (!isFirstRefresh) {
								Toast.makeText(DianPu_XieZiLou_Activity.this,
										"刷新失败，请重试...", Toast.LENGTH_SHORT)
										.show();
							}

						} else {
							Toast.makeText(DianPu_XieZiLou_Activity.this,
									"请求失败，请重试...", Toast.LENGTH_SHORT).show();
							page -= 1;
						}
						isFirstRefresh = false;
					}
				});
			}
		}

	};
	private String searchperson;
	private ImageView iv_avater;
	private TextView tv_name, tv_fffkkk, tv_phone, tv_personwords;
	private TextView tv_title_top;
	private UserBean userBean;
	/**
	 * Loads the profile of searchperson on a worker thread. It fills the header views and builds
	 * userBean, which onWeiLiaoClick needs to open a chat. When the status is not 200 or the
	 * request throws, nothing on screen changes.
	 */
	Runnable getZiliaoRunnable = new Runnable() {
		public void run() {
			try {
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
						+ "searchvcard.action");
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 5000;
				HttpConnectionParams
						.setSoTimeout(httpParameters, timeoutSocket);
				List<BasicNameValuePair> basicParam = NetTools
						.getBasicNameValuePair(DianPu_XieZiLou_Activity.this);
				basicParam.add(new BasicNameValuePair("searchperson",
						searchperson));
				httpRequest.setEntity(new UrlEncodedFormEntity(basicParam,
						HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient(
						httpParameters);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					final String responseText = EntityUtils.toString(httpResponse.getEntity(),
							HTTP.UTF_8);
					Log.i("bgbgbghu", responseText);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							JSONObject jObject = JSON
									.parseObject(responseText);
							String result = jObject.getString("result");
							// The result is trimmed before comparing. "1" fills the header, "0"
							// shows the server's error message, and any other value is ignored.
							if (result != null && "1".equals(result.trim())) {
								Object object = jObject.getObject("data",
										FKPerson.class);
								FKPerson tempFkPerson = (FKPerson) object;
								mLoader.displayImage(tempFkPerson.getSmallavatar(), iv_avater,
										mOptions);
								tv_name.setText(tempFkPerson.getName());
								tv_fffkkk.setText(tempFkPerson.getCompanyname());
								tv_phone.setText(tempFkPerson.getPhone());
								tv_personwords.setText(tempFkPerson.getSignature());
								tv_title_top.setText(tempFkPerson.getName()
										+ "的店铺");
								// userBean is only built after a successful response, so the chat
								// button does nothing until then.
								userBean = new UserBean();
								userBean.setUserId(searchperson);
								userBean.setName(tempFkPerson.getName());
								userBean.setSmallAvatar(tempFkPerson.getSmallavatar());
								userBean.setAvatar(tempFkPerson.getLargeavatar());
							} else if (result != null && "0".equals(result.trim())) {
								String msg = jObject.getJSONObject("error").getString("msg");
								ToastUtil.toasts(DianPu_XieZiLou_Activity.this, msg);
							}
						}
					});

				} else {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
					}
				});
			}
		}

	};
	private boolean isLocationSuccess;

	/**
	 * The order matters. initView sets the content view before anything calls findViewById.
	 * initTopView reads searchperson before initFk starts the first list request, which sends it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initTopView();
		initFk();
		initFragment();
	}

	/**
	 * Binds the filter bar views. The price tab starts with the label "价格" instead of the "不限"
	 * value it sends.
	 */
	private void initView() {
		setContentView(R.layout.shikerr_activity_dianpu_xiezilou);

		manager = getSupportFragmentManager();
		layout_options = (FrameLayout) findViewById(R.id.layout_options);
		poiter_quyu = (ImageView) findViewById(R.id.poiter_quyu);
		poiter_area = (ImageView) findViewById(R.id.poiter_area);
		poiter_zujin = (ImageView) findViewById(R.id.poiter_zujin);
		poiter_more = (ImageView) findViewById(R.id.poiter_more);
		tv_quyu_value = (TextView) findViewById(R.id.tv_quyu_value);
		tv_area_value = (TextView) findViewById(R.id.tv_area_value);
		tv_zujin_value = (TextView) findViewById(R.id.tv_zujin_value);
		tv_zujin_value.setText("价格");
		tv_more_value = (TextView) findViewById(R.id.tv_more_value);
		view_trans = findViewById(R.id.view_trans);
	}

	/**
	 * One instance of each panel is created and reused. Opening and closing replace or remove that
	 * same instance in layout_options.
	 */
	private void initFragment() {
		fragment_QuYu = new PopFragment_QuYu_BackUp();
		fragment_Area = new PopFragment_Area();
		fragment_ZuJin = new PopFragment_ZuJin_Dianpu();
		fragment_More = new PopFragment_More();

		fragment_QuYu.setOnQuYuOptionSelectedListener(this);
		fragment_Area.setOnAreaOptionSelectedListener(this);
		fragment_ZuJin.setOnDianPuZuJinOptionSelectedListener(this);
		fragment_More.setOnMoreOptionSelectedListener(this);
	}

	public void goBack(View view) {
		finish();
	}

	/**
	 * Tapping the overlay closes whichever panel is open. When sele_current is 0 it does nothing.
	 */
	public void onTransClick(View view) {
		switch (sele_current) {
		case SELE_QUYU:
			onClickTheSameOptions(fragment_QuYu);
			break;

		case SELE_AREA:
			onClickTheSameOptions(fragment_Area);
			break;

		case SELE_ZUJIN:
			onClickTheSameOptions(fragment_ZuJin);
			break;

		case SELE_MORE:
			onClickTheSameOptions(fragment_More);
			break;

		default:
			break;
		}
	}

	/**
	 * Ignored while a transaction is running. Tapping a different tab shows the container, moves
	 * the pointer and swaps in this panel. Tapping the open tab again closes it. The other three
	 * tab handlers follow the same pattern.
	 */
	public void onQuYuClick(View view) {
		if (isOperationEnd) {
			if (sele_current != SELE_QUYU) {
				setLayoutVisible();
				hintAllPoiter();
				poiter_quyu.setVisibility(View.VISIBLE);
				onClickOptions(fragment_QuYu);

				sele_current = SELE_QUYU;
			} else {
				onClickTheSameOptions(fragment_QuYu);
			}
		}
	}

	/**
	 * Same pattern as onQuYuClick, for the area panel.
	 */
	public void onAreaClick(View view) {
		if (isOperationEnd) {
			if (sele_current != SELE_AREA) {
				setLayoutVisible();
				hintAllPoiter();
				poiter_area.setVisibility(View.VISIBLE);
				onClickOptions(fragment_Area);

				sele_current = SELE_AREA;
			} else {
				onClickTheSameOptions(fragment_Area);
			}
		}
	}

	/**
	 * Same pattern as onQuYuClick, for the price panel.
	 */
	public void onZuJinClick(View view) {
		if (isOperationEnd) {
			if (sele_current != SELE_ZUJIN) {
				setLayoutVisible();
				hintAllPoiter();
				poiter_zujin.setVisibility(View.VISIBLE);
				onClickOptions(fragment_ZuJin);

				sele_current = SELE_ZUJIN;
			} else {
				onClickTheSameOptions(fragment_ZuJin);
			}
		}
	}

	/**
	 * Same pattern as onQuYuClick, for the "more" panel.
	 */
	public void onMoreClick(View view) {
		if (isOperationEnd) {
			if (sele_current != SELE_MORE) {
				setLayoutVisible();
				hintAllPoiter();
				poiter_more.setVisibility(View.VISIBLE);
				onClickOptions(fragment_More);

				sele_current = SELE_MORE;
			} else {
				onClickTheSameOptions(fragment_More);
			}
		}
	}

	/**
	 * replace swaps out any panel that is already open in the same transaction, so only one is
	 * ever attached. Clicks stay blocked until the message 400 ms later shows the overlay.
	 */
	private void onClickOptions(Fragment fragment) {
		isOperationEnd = false;
		mHandler.sendEmptyMessageDelayed(MSG_FRAGMENT_OPRATION, 400);

		FragmentTransaction fragmentTransaction = manager
				.beginTransaction();
		fragmentTransaction
				.setCustomAnimations(R.anim.slide_in_from_top,
						R.anim.slide_out_to_bottom,
						R.anim.slide_in_from_bottom,
						R.anim.slide_out_to_top);
		fragmentTransaction.replace(R.id.layout_options, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Removes the panel and clears sele_current right away. The container, pointers and overlay
	 * are hidden only 400 ms later by mHandler, so the slide-out animation stays visible.
	 */
	private void onClickTheSameOptions(Fragment fragment) {
		isOperationEnd = false;
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_bottom,
				R.anim.slide_out_to_top, R.anim.slide_in_from_top,
				R.anim.slide_out_to_bottom);
		fragmentTransaction.remove(fragment);
		fragmentTransaction.commit();

		sele_current = 0;

		mHandler.sendEmptyMessageDelayed(MSG_HINT_FRAGMENT_LAYOUT, 400);
	}

	private void setLayoutVisible() {
		if (layout_options.getVisibility() == View.GONE) {
			layout_options.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Static because mHandler, a static handler, calls it.
	 */
	private static void hintAllPoiter() {
		poiter_quyu.setVisibility(View.GONE);
		poiter_area.setVisibility(View.GONE);
		poiter_zujin.setVisibility(View.GONE);
		poiter_more.setVisibility(View.GONE);
	}

	/**
	 * The option is a dash-separated string, and only its third part is used. For example,
	 * "a-b-附近" gives split[2] = "附近", which starts location lookup. An option with fewer than
	 * three parts closes the panel and changes nothing else.
	 */
	@Override
	public void onQuYuOptionSelected(String option) {
		onClickTheSameOptions(fragment_QuYu);

		String[] split = option.split("-");
		if (split != null && split.length >= 3 && split[2] != null) {
			mQuYuOptionValue = split[2];
			tv_quyu_value.setText(mQuYuOptionValue);

			if ("附近".equals(split[2])) {
				// For "附近" the refresh waits until the location listener stores a fix and calls
				// autoRefresh itself.
				dingwei();
			} else {

				listView.autoRefresh();
			}
		}
	}

	/**
	 * The area option string is stored and sent as it is.
	 */
	@Override
	public void onAreaOptionSelected(String option) {
		onClickTheSameOptions(fragment_Area);

		tv_area_value.setText(mAreaOptionValue = option);
		listView.autoRefresh();
	}

	/**
	 * isZuLin switches the endpoint and the row price unit for the next refresh and after it.
	 */
	@Override
	public void onDianPuZuJinOptionSelected(boolean isZuLin, String option) {
		onClickTheSameOptions(fragment_ZuJin);

		tv_zujin_value.setText(mZuJinOptionValue = option);

		System.out.println("asdfasfas---" + isZuLin + "---" + mZuJinOptionValue);

		mIsZuLin = isZuLin;

		listView.autoRefresh();
	}

	/**
	 * "更多" only resets the label. Any other option has the form "group-value". A group of "类别"
	 * sets MORE_FLAG_TYPE and "特点" sets MORE_FLAG_LABEL; any other group means sort order. For
	 * example, "类别-X" sends "X" as category and the defaults for orderby and label.
	 */
	@Override
	public void onMoreOptionSelected(String option) {
		onClickTheSameOptions(fragment_More);

		if ("更多".equals(option)) {
			tv_more_value.setText("更多");
		} else {
			String[] split = option.split("-");
			if (split != null && split.length >= 2 && split[1] != null) {
				mMoreOptionValue = split[1];
				more_flag = "类别".equals(split[0]) ? MORE_FLAG_TYPE : "特点".equals(split[0]) ? MORE_FLAG_LABEL : MORE_FLAG_ORDER;
				tv_more_value.setText(mMoreOptionValue);
				listView.autoRefresh();
			}
		}
	}

	/**
	 * This resets the label and value to "更多", but not more_flag. The next request therefore sends
	 * "更多" in the field of the last chosen group until a new option is chosen.
	 */
	@Override
	public void onMoreResetClick() {
		mMoreOptionValue = "更多";
		tv_more_value.setText("更多");
	}

	/**
	 * uid is the logged-in user's id from "LoginPref", or empty if there is none. orderItemList
	 * must exist before initListView attaches the adapter, because getCount reads it. findView
	 * replaces the adapter created here, and that replacement is the one attached.
	 */
	private void initFk() {
		preferences = PreferenceUtils.getInstance(
				DianPu_XieZiLou_Activity.this, "LoginPref");
		uid = preferences.getString("uid", "");
		adapter = new YueSisterListAdapter(DianPu_XieZiLou_Activity.this);
		orderItemList = new ArrayList<XieZiLou_Item>();
		initImgLoader();
		findView();
		initListView();
		// Triggers onPullDownToRefresh for the first page. Because isFirstRefresh is still true, a
		// failure here shows no toast.
		listView.autoRefresh();

	}

	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);

		adapter = new YueSisterListAdapter(DianPu_XieZiLou_Activity.this);

	}

	/**
	 * Starts in pull-down-only mode. The response handler switches to BOTH once the rows fill the
	 * list. The proxies with (false, true) set the labels of the bottom, pull-up loader.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initListView() {

		listView.setMode(Mode.PULL_FROM_START);
		listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date()));
		listView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);

	}

	/**
	 * inSampleSize 4 decodes images at a quarter of their width and height. For example, an
	 * 800×800 picture becomes 200×200. RGB_565 uses 2 bytes per pixel. The default head image
	 * stands in while loading, for an empty URI and on failure.
	 */
	private void initImgLoader() {

		mLoader = ImageLoader.getInstance();
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inSampleSize = 4;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.yuesao_head_img_def)
				.showImageForEmptyUri(R.drawable.yuesao_head_img_def)
				.showImageOnFail(R.drawable.yuesao_head_img_def)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(op)
				.build();
	}

	/**
	 * A pull-down always reloads from page 1 and replaces the rows.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		isRefreshing = true;
		new Thread(queryOrderListRunnable).start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is incremented before the request and rolled back if the request fails, so a retry
		// asks for the same page.
		page++;
		isRefreshing = false;
		new Thread(queryOrderListRunnable).start();
	}

	/**
	 * Binds orderItemList to rows. The price unit reads mIsZuLin at bind time, so rows redrawn
	 * after a rent/sale switch show the new unit before the refresh replaces them.
	 */
	class YueSisterListAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		android.widget.LinearLayout.LayoutParams params;

		public YueSisterListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			int heiPx = DisplayUtil.dip2px(context, 18f);
			params = new LinearLayout.LayoutParams(heiPx, heiPx);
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

		/**
		 * Rows are reused through ViewHolder. The listing id is set as the tag on layout_item, and
		 * onClick reads it from there. Label chips are rebuilt on every bind, because a reused row
		 * may still hold another item's chips.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.shikerr_item_xiezilou, null);
				holder.layout_item = (LinearLayout) convertView
						.findViewById(R.id.layout_item);
				holder.layout_label = (LinearLayout) convertView
						.findViewById(R.id.layout_label);
				holder.iv_img = (ImageView) convertView
						.findViewById(R.id.iv_img);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_acreage = (TextView) convertView
						.findViewById(R.id.tv_acreage);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_area = (TextView) convertView
						.findViewById(R.id.tv_area);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final XieZiLou_Item item = orderItemList.get(position);
			holder.layout_item.setTag(item.getId());
			holder.layout_item.setOnClickListener(DianPu_XieZiLou_Activity.this);
			// Labels are comma-separated. An empty string splits into one empty element, which the
			// check after the split skips. For example, "a,b" gives two chips and "" gives none.
			String[] labelArr = item.getLabel().split(",");
			holder.layout_label.removeAllViews();
			if (labelArr.length > 0 && !"".equals(item.getLabel())) {
				for (String label : labelArr) {
					FrameLayout view = (FrameLayout) View.inflate(context, R.layout.shikerr_lablel_xiezilou, null);
					TextView textView = (TextView) view.findViewById(R.id.tv_content);
					textView.setText(label);
					holder.layout_label.addView(view);
				}
			}

			final ViewHolder h = holder;
			mLoader.displayImage(item.getPicture(), h.iv_img, mOptions);
			h.tv_title.setText(item.getTitle().trim());
			h.tv_acreage.setText(item.getAcreage().trim() + "㎡");
			h.tv_price.setText(item.getPrice().trim() + (mIsZuLin ? "元/㎡.月" : "元/㎡"));
			h.tv_area.setText(item.getArea().trim());
			return convertView;
		}

	}

	class ViewHolder {
		private LinearLayout layout_item;
		private LinearLayout layout_label;
		private ImageView iv_img;
		private TextView tv_title;
		private TextView tv_acreage;
		private TextView tv_price;
		private TextView tv_area;

	}

	/**
	 * With no logged-in uid, it opens the login screen. On the user's own shop, it shows a toast.
	 * Otherwise it opens a chat with userBean once the profile has loaded.
	 */
	public void onWeiLiaoClick(View view) {
		if (uid != null && !uid.equals("")) {
			if (uid.equals(searchperson)) {
				com.shikerr.luoduoduo.utils.ToastUtil.show(
						DianPu_XieZiLou_Activity.this, "这是你自己");
			} else {
				if (userBean != null) {
					Intent intent = new Intent(
							DianPu_XieZiLou_Activity.this,
							ChartActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("toChatUser", userBean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		} else {
			startActivity(new Intent(DianPu_XieZiLou_Activity.this,
					LoginActivity.class));
		}
	}

	public void onToolsClick(View view) {
		startActivity(new Intent(DianPu_XieZiLou_Activity.this,
				ToolsListActivity.class));
	}

	/**
	 * Handles row taps. The tag is the listing id set in getView, and the shop owner's id is
	 * passed along with it.
	 */
	@Override
	public void onClick(View v) {
		String loupan_id = (String) v.getTag();
		Intent intent = new Intent(DianPu_XieZiLou_Activity.this,
				LouPanDetailActivity.class);
		intent.putExtra("id_loupan", loupan_id);
		intent.putExtra("isFromOneDianpu", true);
		intent.putExtra("jingjirenId", searchperson);
		startActivity(intent);
	}

	/**
	 * searchperson must be read before the profile thread starts, because getZiliaoRunnable sends
	 * it.
	 */
	private void initTopView() {
		searchperson = getIntent().getStringExtra("searchperson");
		iv_avater = (ImageView) findViewById(R.id.iv_avater);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_fffkkk = (TextView) findViewById(R.id.tv_fffkkk);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_personwords = (TextView) findViewById(R.id.tv_personwords);
		tv_title_top = (TextView) findViewById(R.id.tv_title_top);
		// 获取个人资料
		new Thread(getZiliaoRunnable).start();
	}

	/**
	 * Requests network-only location updates at most every 10 s or 10 m. A 1112 message after 10 s
	 * stops the updates if no fix has arrived.
	 */
	private void dingwei() {
		// 初始化定位，只采用网络定位
		aMapLocManager = LocationManagerProxy
				.getInstance(DianPu_XieZiLou_Activity.this);
		aMapLocManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork,
				10000, 10f, myAMapLocationListener);
		// 发送超时消息
		myHandler.sendEmptyMessageDelayed(1112, 10000);
	}

	/**
	 * 销毁定位
	 */
	public void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(myAMapLocationListener);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	/**
	 * Message 1112 is the location timeout scheduled by dingwei.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1112:
				stopLocation();
				break;
			}
		}
	};
	private LocationManagerProxy aMapLocManager;
	private MyAMapLocationListener myAMapLocationListener = new MyAMapLocationListener();

	/**
	 * Only the AMapLocation callback does any work. The plain Location callbacks are empty.
	 */
	class MyAMapLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		/**
		 * Stores the fix in the application object for the next list request and refreshes the
		 * list. It then cancels the timeout and stops updates, so each dingwei call gives at most
		 * one refresh from here.
		 */
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// 定位成功回调信息，设置相关消息
			if (amapLocation != null) {
				Log.i("dhcvsdbvyhb", "===========================");
				Double Lat = amapLocation.getLatitude(); // 获取预估坐标系纬度
				Double Lng = amapLocation.getLongitude(); // 获取预估坐标系经度
				String desc = "";
				Bundle locBundle = amapLocation.getExtras();
				if (locBundle != null) {
					desc = locBundle.getString("desc");
				}
				String s = "定位成功 : " + desc;
				isLocationSuccess = true;
				Log.i("sfsdaf", "定位成功");
				MyApplication.getInstance_2().Lat = Lat;
				MyApplication.getInstance_2().Lng = Lng;
				listView.autoRefresh();
				Log.i("tag_lo", Lng + "    " + Lat);
				myHandler.removeMessages(1112);
				stopLocation();
			}
		}
	}
}
