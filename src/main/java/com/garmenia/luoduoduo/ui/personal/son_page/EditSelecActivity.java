/*
 * Lets the user pick an industry or a city from a selector shown in a sliding layer, and saves the
 * choice. The "select_sign" extra decides which selector is shown: 291 or a missing extra shows
 * industry, and any other value shows city. Tapping an item posts a one-field JSON object
 * ("atbusiness" or "city") with uid, token and base parameters to "setvcard.action" on a thread
 * pool, parsed by PersonageRedactParse. On success the name is returned under "select_key" with
 * result code 153 and the screen finishes. onError shows a toast and onFail only logs. Closing the
 * layer removes its views.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.PersonageRedactParse;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.plaza.PlazaOptionsView;
import com.garmenia.luoduoduo.ui.plaza.PlazaSelectCityAndTradeView;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.luoduoduo.views.slidinglayer.SlidingLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>修改地区行业</p>
 */
public class EditSelecActivity extends Activity {

	// 配置文件
	private PreferenceUtils preferences;

	

	// 关键字参数
	private String uid;
	private String token;

	// 开启网络访问
	private AsyncHttpPost httpPost;

	// 网络访问参数
	private List<RequestParameter> requestparam;

	// 标识
	private int sign;

	// SlidingLayer
	private SlidingLayer mSlidingLayer;

	// 选择器
	private View industryView;// 行业
	private View cityView;// 城市
	
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_select);

		// A missing extra falls back to 291, the industry selector.
		sign = getIntent().getIntExtra("select_sign", 291);

		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");

		initializeView();

		// Only one selector is built per launch.
		if (291 == sign) {
			entryIndustry();

		} else {
			entryArea();

		}
	}

	/**
	 * 选择地区
	 */
	private void entryArea() {
		// The selector is built first; then the layer is emptied, and the view is added and opened
		// only if the layer is closed. If the layer is already open, it is left empty.
		initCityView();

		mSlidingLayer.removeAllViews();

		if (!mSlidingLayer.isOpened()) {
			mSlidingLayer.addView(cityView);
			mSlidingLayer.openLayer(true);
		}
	}

	/**
	 * 选择行业
	 */
	private void entryIndustry() {
		// Same sequence as entryArea, but with the industry selector.
		initIndustryView();

		mSlidingLayer.removeAllViews();

		if (!mSlidingLayer.isOpened()) {
			mSlidingLayer.addView(industryView);
			mSlidingLayer.openLayer(true);
		}
	}

	/**
	 * 初始化控件并设置监听
	 */
	private void initializeView() {
		mSlidingLayer = (SlidingLayer) findViewById(R.id.sliding_layer);

		// The listener field is set by its initializer before onCreate runs, so it is non-null
		// here.
		mSlidingLayer.setOnInteractListener(onInteractListener);
	}

	/**
	 * 创建行业选择器
	 */
	private void initIndustryView() {
		PlazaSelectCityAndTradeView selectView = new PlazaSelectCityAndTradeView(this,
				PlazaSelectCityAndTradeView.TRADE);
		industryView = selectView.getView();

		selectView.setItemClickListener(new PlazaOptionsView.ItemClickListener() {
			@Override
			public void click(final String name) {
				// The name goes between quotes as it is, without escaping; for example, Finance
				// gives {atbusiness:"Finance"}.
				httpRequest(String.format("{atbusiness:\"%s\"}", name), name);// 发送请求
			}
		});
	}

	/**
	 * 创建城市选择器
	 */
	private void initCityView() {
		PlazaSelectCityAndTradeView selectView = new PlazaSelectCityAndTradeView(this,
				PlazaSelectCityAndTradeView.CITY);
		cityView = selectView.getView();

		selectView.setItemClickListener(new PlazaOptionsView.ItemClickListener() {
			@Override
			public void click(final String name) {
				// For example, Beijing gives {city:"Beijing"}.
				httpRequest(String.format("{city:\"%s\"}", name), name);// 发送请求
			}

		});
	}

	/**
	 * 发送网络请求：提交替换
	 */
	private void httpRequest(String key, final String value) {
		// A fresh list is built for every request, so parameters from an earlier tap are not
		// carried over.
		requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", uid));
		requestparam.add(new RequestParameter("token", token));
		requestparam.add(new RequestParameter("data", key));
		// The shared base parameters from NetTools are appended after uid, token and data.
		requestparam.addAll(NetTools.getRequestBaseParams(this));

		// 开启网络访问
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, new PersonageRedactParse(),
				NetTools.makeUrl("setvcard.action"), requestparam, new RequestResultCallback() {

					@Override
					public void onSuccess(Object t) {
						Dlog.i("info", "EditInputActivity success==" + t.toString());

						Intent intent = new Intent();
						intent.putExtra("select_key", value);
						// Result code 153 matches the one EditInputActivity uses for a successful
						// save.
						setResult(153, intent);
						finish();
					}

					@Override
					public void onError(Object t) {
						Dlog.i("info", "EditInputActivity error==" + t.toString());
						showToast("提交失败！");
					}

					@Override
					public void onFail(Exception e) {
						// A failed request is only logged; the layer stays open, so the user can
						// tap again.
						Dlog.i("info", "EditInputActivity fail==" + e.toString());
					}
				});

		// 执行请求
		DefaultThreadPool.getInstance().execute(httpPost);
	}
	
	/**
	 * 提示用户
	 * 
	 * @param content
	 */
	protected void showToast(final String content) {
		// Posts through a Handler on the calling thread's looper, reusing a single Toast so that a
		// new message replaces the old one.
		new Handler().post(new Runnable() {
			public void run() {

				if (mToast == null) {
					mToast = Toast.makeText(MyApplication.getInstance_2(), content, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});
	}

	/**
	 * 定义OnInteractListener接口，并添加一系列监听事件
	 */
	private SlidingLayer.OnInteractListener onInteractListener = new SlidingLayer.OnInteractListener() {

		@Override
		public void onOpened() {
		}

		@Override
		public void onOpen() {
		}

		@Override
		public void onClosed() {
			// Removing the views means a later entryArea or entryIndustry call starts with an
			// empty layer.
			mSlidingLayer.removeAllViews();
		}

		@Override
		public void onClose() {
		}
	};
}
