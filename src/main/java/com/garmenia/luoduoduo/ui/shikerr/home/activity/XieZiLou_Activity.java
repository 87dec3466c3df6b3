/*
 * Shows a paged list of office listings, for rent or for sale depending on the boolean intent
 * extra "isZuLin", under a bar of four filter panels. Tapping a tab swaps that panel's fragment
 * into a shared container with slide animations. A static handler re-enables taps 400 ms later and
 * shows or hides the overlay and tab pointers. Each selection is stored in a field and triggers a
 * list refresh. A background Runnable sends every filter and the page number as a form POST and
 * posts the parsed JSON back to the main thread. Choosing the "附近" area first gets a location fix,
 * with a 10-second timeout.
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
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.order.AdapterViewHieghtMeasureUtil;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.XieZiLou_Item;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.xiezilou.PopFragment_Area;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.xiezilou.PopFragment_More;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.xiezilou.PopFragment_QuYu_BackUp;
import com.garmenia.luoduoduo.ui.shikerr.home.fragment.xiezilou.PopFragment_ZuJin;
import com.garmenia.luoduoduo.ui.yuesao.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.apache.http.util.EntityUtils;

/**
 * One instance handles all four panel callbacks, both pull-to-refresh directions and taps on list
 * rows, so each callback works on the same shared filter fields.
 */
public class XieZiLou_Activity extends FragmentActivity implements
		PopFragment_QuYu_BackUp.OnQuYuOptionSelectedListener, PopFragment_Area.OnAreaOptionSelectedListener,
		PopFragment_ZuJin.OnZuJinOptionSelectedListener, PopFragment_More.OnMoreOptionSelectedListener ,PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener{

	private FragmentManager manager;

	// 下拉选择面板-区域筛选
	private PopFragment_QuYu_BackUp fragment_QuYu;
	// 下拉选择面板-面积筛选
	private PopFragment_Area fragment_Area;
	// 下拉选择面板-租金筛选
	private PopFragment_ZuJin fragment_ZuJin;
	// 下拉选择面板-更多筛选
	private PopFragment_More fragment_More;

	/**
	 * Static so that the static mHandler and hintAllPoiter, which have no activity reference, can
	 * reach these views.
	 */
	private static ImageView poiter_quyu, poiter_area, poiter_zujin, poiter_more;
	private TextView tv_quyu_value, tv_area_value, tv_zujin_value, tv_more_value;

	//出租为true，出售为false
    private static boolean isZuLin;
    
	/**
	 * The four filter values sent with every request; the "more" value goes into only one of three
	 * parameters, chosen by more_flag.
	 */
	private String mQuYuOptionValue = "不限";
	private String mAreaOptionValue = "不限";
	private String mZuJinOptionValue = "不限";
	private String mMoreOptionValue = "默认排序";
	
	/**
	 * Codes stored in sele_current to record which panel is open; 0 matches none of them and means
	 * no panel is shown.
	 */
	private static final int SELE_QUYU = 11;
	private static final int SELE_AREA = 22;
	private static final int SELE_ZUJIN = 33; 
	private static final int SELE_MORE = 44;
	
	/**
	 * Picks which request parameter (orderby, category or label) gets mMoreOptionValue; it starts
	 * at ordering.
	 */
	private static final int MORE_FLAG_ORDER = 1;
	private static final int MORE_FLAG_TYPE = 2;
	private static final int MORE_FLAG_LABEL = 3;
	private int more_flag = MORE_FLAG_ORDER;
	
	//view渐变遮盖控件
	private static View view_trans;
	
	//下拉选择面板控件
	private static FrameLayout layout_options;//悬浮选择布局
	
	/**
	 * what-codes for mHandler: the first hides the container after a panel is removed, the second
	 * shows the overlay after a panel is opened.
	 */
	private static final int MSG_HINT_FRAGMENT_LAYOUT = 0;
	private static final int MSG_FRAGMENT_OPRATION = 1;
	//Fragment出现或隐藏操作是否完毕
	private static boolean isOperationEnd = true;
	//页面布局上一个选中项
	private int sele_current;
	
	
	
	
	
	
	private PullToRefreshListView listView;
	private YueSisterListAdapter adapter;
	private List<XieZiLou_Item> orderItemList;

	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Page sent to the server: reset to 1 on pull-down, advanced on pull-up.
	 */
	private int page = 1;

	/**
	 * true for a pull-down (results replace the list), false for a pull-up (results are appended);
	 * isFirstRefresh keeps the initial load's failure silent.
	 */
	private boolean isRefreshing = true;
	private boolean isFirstRefresh = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView and initFragment, because both the price-tab label and the price
		// option list depend on it.
		isZuLin = getIntent().getBooleanExtra("isZuLin", true);
		initView();
		initFk();
		initFragment();
	}

	private void initView() {
		setContentView(R.layout.shikerr_activity_xiezilou);
		manager = getSupportFragmentManager();
		
		layout_options = (FrameLayout)findViewById(R.id.layout_options);
		poiter_quyu = (ImageView)findViewById(R.id.poiter_quyu);
		poiter_area = (ImageView)findViewById(R.id.poiter_area);
		poiter_zujin = (ImageView)findViewById(R.id.poiter_zujin);
		poiter_more = (ImageView)findViewById(R.id.poiter_more);
		
		tv_quyu_value = (TextView)findViewById(R.id.tv_quyu_value);
		tv_area_value = (TextView)findViewById(R.id.tv_area_value);
		tv_zujin_value = (TextView)findViewById(R.id.tv_zujin_value);
		// Until a price option is picked, the tab shows the word for rent or for sale.
		tv_zujin_value.setText(isZuLin?"租金":"价格");
		tv_more_value = (TextView)findViewById(R.id.tv_more_value);
		view_trans = findViewById(R.id.view_trans);
	}
	//加载商务楼筛选面板
	private void initFragment(){
		fragment_QuYu = new PopFragment_QuYu_BackUp();
		fragment_Area = new PopFragment_Area();
		fragment_ZuJin = PopFragment_ZuJin.newFragment(initPriceData());
		fragment_More = new PopFragment_More();
		fragment_QuYu.setOnQuYuOptionSelectedListener(this);
		fragment_Area.setOnAreaOptionSelectedListener(this);
		fragment_ZuJin.setOnZuJinOptionSelectedListener(this);
		fragment_More.setOnMoreOptionSelectedListener(this);
	}
	//租金或价格筛选项，全局列表缺失时使用默认值
	private ArrayList<String> initPriceData(){
		ArrayList<String> priceList;
		// The shared lists are used only when both are non-null; if either is null, the built-in
		// list for the current mode is used instead.
		if (MyApplication.getInstance_2().mZujinList == null || MyApplication.getInstance_2().mMaimaiList==null) {
			priceList = new ArrayList<String>();
			if (isZuLin) {
				priceList.add("不限");	
				priceList.add("50元/平米.月以下");
				priceList.add("50-80元/平米.月");
				priceList.add("80-100元/平米.月");
				priceList.add("100-150元/平米.月");
				priceList.add("150-200元/平米.月");
				priceList.add("200元/平米.月以上");
			}else {
				priceList.add("不限");
				priceList.add("10000元/平米以下");
				priceList.add("10000-20000元/平米");
				priceList.add("20000-30000元/平米");
				priceList.add("30000-50000元/平米");
				priceList.add("50000元/平米以上");
			}
		}else{
			// Returns the application's list object itself, with no copy, so the price panel gets
			// the shared instance.
			priceList = isZuLin?MyApplication.getInstance_2().mZujinList:MyApplication.getInstance_2().mMaimaiList;
		}
		return priceList;
	}
	/**
	 * 
	 * 页面点击事件  
	 * 
	 */
	//回退
	public void goBack(View view){
		XieZiLou_Activity.this.finish();
	}
	/**
	 * Tapping the overlay closes whichever panel is open; with sele_current at 0 it does nothing.
	 * Unlike the tab handlers, it does not check isOperationEnd.
	 */
	public void onTransClick(View view){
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
	 * Same pattern for all four tabs: a tab other than the open one shows the container, moves the
	 * pointer and replaces the panel; the open tab closes it.
	 */
	public void onQuYuClick(View view){
		if (isOperationEnd) {
			if (sele_current != SELE_QUYU) {
				setLayoutVisible();
				hintAllPoiter();
				poiter_quyu.setVisibility(View.VISIBLE);
				onClickOptions(fragment_QuYu);
				sele_current = SELE_QUYU;
			}else{
				onClickTheSameOptions(fragment_QuYu);
			}
		}
	}
	public void onAreaClick(View view){
		if (isOperationEnd) {
			if (sele_current != SELE_AREA) {
				setLayoutVisible();
				hintAllPoiter();
				poiter_area.setVisibility(View.VISIBLE);
				onClickOptions(fragment_Area);
				sele_current = SELE_AREA;
			}else{
				onClickTheSameOptions(fragment_Area);
			}
		}
	}
	public void onZuJinClick(View view){
		if (isOperationEnd) {
			if (sele_current != SELE_ZUJIN) {
				setLayoutVisible();
				hintAllPoiter();
				poiter_zujin.setVisibility(View.VISIBLE);
				onClickOptions(fragment_ZuJin);
				sele_current = SELE_ZUJIN;
			}else{
				onClickTheSameOptions(fragment_ZuJin);
			}
		}
	}
	public void onMoreClick(View view){
		if (isOperationEnd) {
			if (sele_current != SELE_MORE) {
				setLayoutVisible();
				hintAllPoiter();
				poiter_more.setVisibility(View.VISIBLE);
				onClickOptions(fragment_More);
				sele_current = SELE_MORE;
			}else{
				onClickTheSameOptions(fragment_More);
			}
		}
	}

    /**
     * 
     * 页面操作动画和控件  
     * 
     */
	private void onClickOptions(Fragment fragment) {
		// replace swaps out whichever panel is already in the container, so moving between tabs
		// needs no separate remove; the delayed message shows the overlay and ends the guard.
		isOperationEnd = false;
		mHandler.sendEmptyMessageDelayed(MSG_FRAGMENT_OPRATION, 400);
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_from_top,R.anim.slide_out_to_bottom,R.anim.slide_in_from_bottom,R.anim.slide_out_to_top);
        transaction.replace(R.id.layout_options, fragment);
        transaction.commit();
	}
	private void onClickTheSameOptions(Fragment fragment){
		// The animation pairs are the reverse of onClickOptions, so a closing panel slides out the
		// way it came in.
		isOperationEnd = false;
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_from_bottom,R.anim.slide_out_to_top,R.anim.slide_in_from_top,R.anim.slide_out_to_bottom);
        transaction.remove(fragment);
        transaction.commit();
        // Cleared so that the next tap on any tab, including this one, opens a panel again.
        sele_current = 0;
        // The container, pointers and overlay are hidden only after the 400 ms removal animation.
        mHandler.sendEmptyMessageDelayed(MSG_HINT_FRAGMENT_LAYOUT, 400);
	}
	private void setLayoutVisible(){
		if (layout_options.getVisibility() == View.GONE) {
			layout_options.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * 页面操作控件回调  
	 * 
	 */
	@Override
	public void onQuYuOptionSelected(String option) {
		// Each selection callback closes its panel first, so the panel closes even when the option
		// cannot be parsed.
		onClickTheSameOptions(fragment_QuYu);
		// The area option needs at least three dash-separated parts, the third being the value;
		// e.g. "x-y-附近" gives "附近", which starts a location fix before the list refreshes.
		String[] values = option.split("-");
		if (values==null || values.length<3 || values[2] == null) {
			return;
		}
		mQuYuOptionValue = values[2];
		tv_quyu_value.setText(values[2]);
		if ("附近".equals(values[2])) {
			dingwei();
		}else{
			listView.autoRefresh();
		}
	}
	@Override
	public void onAreaOptionSelected(String option) {
		onClickTheSameOptions(fragment_Area);
		mAreaOptionValue = option;
		tv_area_value.setText(option);
		listView.autoRefresh();
	}
	@Override
	public void onZuJinOptionSelected(String option) {
		onClickTheSameOptions(fragment_ZuJin);
		mZuJinOptionValue = option;
		tv_zujin_value.setText(option);
		listView.autoRefresh();
	}
	@Override
	public void onMoreOptionSelected(String option) {
		onClickTheSameOptions(fragment_More);
		// This option only updates the label; the stored value, more_flag and the list all stay as
		// they were.
		if ("更多".equals(option)) {
			tv_more_value.setText(option);
			return;
		}
		String[] values = option.split("-");
		if (values==null || values.length<2 || values[1] == null) {
			return;
		}
		mMoreOptionValue = values[1];
		// The first part selects the parameter; e.g. "类别-A" sets MORE_FLAG_TYPE and value "A",
		// "特点-B" sets MORE_FLAG_LABEL, and any other prefix falls back to ordering.
		more_flag = "类别".equals(values[0]) ? MORE_FLAG_TYPE : "特点".equals(values[0]) ? MORE_FLAG_LABEL : MORE_FLAG_ORDER;
		tv_more_value.setText(values[1]);
		listView.autoRefresh();
	}
    @Override
    public void onMoreResetClick() {
        // Resets the value but keeps more_flag and does not refresh, so the next request sends
        // "更多" in whichever parameter more_flag selects.
        mMoreOptionValue = "更多";
        tv_more_value.setText(mMoreOptionValue);
    }
	/**
	 * Receives the delayed messages from the panel open and close paths; it only touches static
	 * fields.
	 */
	private static Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_HINT_FRAGMENT_LAYOUT:
				hintAllPoiter();
				// Hiding the container lets the list take touches again once no panel is shown.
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
	/**
	 * Static so the static handler can call it; only the pointer of the tab being opened is shown
	 * again.
	 */
	private static void hintAllPoiter(){
		poiter_quyu.setVisibility(View.GONE);
		poiter_area.setVisibility(View.GONE);
		poiter_zujin.setVisibility(View.GONE);
		poiter_more.setVisibility(View.GONE);
	}

	




	

	/**
	 * orderItemList must exist before initListView sets the adapter, because the adapter reads its
	 * size; the final autoRefresh loads the first page.
	 */
	private void initFk() {
		adapter = new YueSisterListAdapter(this);
		orderItemList = new ArrayList<XieZiLou_Item>();
		initImgLoader();
		findView();
		initListView();

	     listView.autoRefresh();
	}

	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new YueSisterListAdapter(this);
	}

	private void initListView() {

		// Starts with pull-down only; after each non-empty load, the success path switches to BOTH
		// only when the content fills the view.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String label = dateFormat.format(new Date());
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		listView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		
		//尾部布局的提示文字
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		
		listView.setOnRefreshListener(this);
		
		listView.setAdapter(adapter);
	}


	private void initImgLoader() {
		mLoader = ImageLoader.getInstance();
		BitmapFactory.Options op = new BitmapFactory.Options();
		// inSampleSize 4 decodes images at a quarter of their width and height, 1/16 of the
		// pixels, and RGB_565 uses 2 bytes per pixel; one placeholder covers loading, empty URI
		// and failure.
		op.inSampleSize = 4;
		mOptions = (new DisplayImageOptions.Builder())
							.showImageOnLoading(R.drawable.yuesao_head_img_def)
							.showImageForEmptyUri(R.drawable.yuesao_head_img_def)
							.showImageOnFail(R.drawable.yuesao_head_img_def)
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.decodingOptions(op).build();
	}

	/**
	 * Reads the activity's orderItemList directly; every change to that list happens on the main
	 * thread, before notifyDataSetChanged.
	 */
	class YueSisterListAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		LinearLayout.LayoutParams params;
		public YueSisterListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			int heiPx = DisplayUtil.dip2px(context, 18);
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
			// Positions serve as ids, so ids change whenever the list is refreshed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates once and keeps its child views in a ViewHolder tag; a recycled
			// row reuses the holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.shikerr_item_xiezilou, null);
				holder.layout_item = (LinearLayout)convertView.findViewById(R.id.layout_item);
				holder.layout_label = (LinearLayout) convertView.findViewById(R.id.layout_label);
				holder.iv_img = (ImageView)convertView.findViewById(R.id.iv_img);
				holder.tv_title =  (TextView)convertView.findViewById(R.id.tv_title);
				holder.tv_acreage = (TextView)convertView.findViewById(R.id.tv_acreage);
				holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
				holder.tv_area = (TextView)convertView.findViewById(R.id.tv_area);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			XieZiLou_Item item = orderItemList.get(position);

			// onClick casts this tag back to String to open the detail page, so the item id must
			// be a String.
			holder.layout_item.setTag(item.getId());
			holder.layout_item.setOnClickListener(XieZiLou_Activity.this);
			
			//创建label布局
			String labelStr = item.getLabel();
			// Labels are comma-separated; e.g. "a,b" gives two chips. An empty label splits into
			// one empty element, so the empty-string test below is what skips it.
			String[] labelArr = labelStr.split(",");
			// Recycled rows still hold the chips of their previous item, so they are cleared
			// before new ones are added.
			holder.layout_label.removeAllViews();
			System.out.println("asfasa--" + Arrays.toString(labelArr) + "  "+labelArr.length);
			if (labelArr.length >0 && !"".equals(item.getLabel())) {
				for (String str : labelArr) {
					FrameLayout layout = (FrameLayout) View.inflate(context, R.layout.shikerr_lablel_xiezilou,null);
					TextView tv = (TextView)layout.findViewById(R.id.tv_content);
					tv.setText(str);
					holder.layout_label.addView(layout);
				}
			}
			
			mLoader.displayImage(item.getPicture(), holder.iv_img,mOptions);
			holder.tv_title.setText(item.getTitle().trim());
			holder.tv_acreage.setText(item.getAcreage().trim()+"㎡");
			// The price unit follows the mode: per square metre per month for rent, per square
			// metre for sale.
			holder.tv_price.setText(item.getPrice().trim()+( isZuLin?"元/㎡.月":"元/㎡"));
			holder.tv_area.setText(item.getArea().trim());
			return convertView;
		}
	
	}
	
	/**
	 * 获取写字楼出租或出售列表
	 */
	Runnable queryOrderListRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on a new Thread for each pull; it reads the filter fields and page at run time
			// and posts all UI work to the main looper.
			try {
				// The endpoint is chosen by mode, rent.action or sale.action.
				final String url = HttpUrls.BaseUrl + (isZuLin ? "rent.action" : "sale.action");
				HttpPost httpRequest = new HttpPost(url);
				HttpParams httpParams = new BasicHttpParams();
				// Both the connect and read timeouts are 5 seconds; a timeout throws and ends in
				// the catch path below.
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);// 设置请求超时5秒
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				// Common parameters come from NetTools, and the filter fields are appended to
				// them.
				List<BasicNameValuePair> params = NetTools
						.getBasicNameValuePair(XieZiLou_Activity.this);
				
				params.add(new BasicNameValuePair("area",mQuYuOptionValue));
				
				// Coordinates are sent only for "附近"; they come from the application fields that
				// the location listener fills.
				if ("附近".equals(mQuYuOptionValue)) {
					params.add(new BasicNameValuePair("lat",String.valueOf(MyApplication.getInstance_2().Lat)));
					params.add(new BasicNameValuePair("lng",String.valueOf(MyApplication.getInstance_2().Lng)));
				}
				
				params.add(new BasicNameValuePair("acreage",mAreaOptionValue));
				params.add(new BasicNameValuePair("price",mZuJinOptionValue));
				// Only one of orderby, category and label carries the chosen "more" value, picked
				// by more_flag; the other two fall back to their defaults.
				params.add(new BasicNameValuePair("orderby", more_flag==MORE_FLAG_ORDER?mMoreOptionValue:"默认排序"));
				params.add(new BasicNameValuePair("category", more_flag==MORE_FLAG_TYPE?mMoreOptionValue:"不限"));
				params.add(new BasicNameValuePair("label", more_flag==MORE_FLAG_LABEL?mMoreOptionValue:"不限"));
				params.add(new BasicNameValuePair("page", page + ""));
				
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				// Only status 200 is parsed; any other status takes the failure path.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String str = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					final String s = str;
					Log.i("tagthb", s);
					Handler h = new Handler(Looper.getMainLooper());
					h.post(new Runnable() {
						@Override
						public void run() {
							// Each of the three result paths stops the refresh indicator first.
							if(listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							JSONObject object = null;
							try {
								object = JSON.parseObject(s);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A parse error leaves object null and routes to the failure branch;
							// success needs result "1" and "data" to be a JSON object.
							String result = object == null ? null : object.getString("result");
							if ("1".equals(result) && object.get("data") instanceof JSONObject) {
								JSONObject dataObject = object.getJSONObject("data");
								JSONArray listArray = dataObject.getJSONArray("list");

								// A pull-down clears the old rows before appending; a pull-up
								// keeps them.
								if (isRefreshing) {
									orderItemList.clear();
								}
								adapter.notifyDataSetChanged();
								if (listArray != null && listArray.size() > 0) {
									for (int i = 0; i < listArray.size(); i++) {
										String jsonStr = listArray.getString(i);
										XieZiLou_Item item = JSON.parseObject(
												jsonStr, XieZiLou_Item.class);
										orderItemList.add(item);
									}
									adapter.notifyDataSetChanged();

									ListView refreshableView = listView.getRefreshableView();
									// Compares the full content height with the visible height;
									// e.g. 600 px of rows in a 1000 px view keeps pull-down only,
									// so pull-up cannot start on a short list.
									int allHeight = AdapterViewHieghtMeasureUtil.getListViewHeightBasedOnChildren(refreshableView);
									int pullRefreshableHeight = refreshableView.getHeight();
									Log.i("dsfds", allHeight+"  "+pullRefreshableHeight);
									// 内容不足一屏时只允许下拉刷新
									if (allHeight < pullRefreshableHeight) {
										listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}else{
										listView.setMode(PullToRefreshBase.Mode.BOTH);
									}
								} else {
									// An empty page on pull-up shows the end-of-list toast; an
									// empty pull-down shows nothing.
									if (!isRefreshing) {
										Toast.makeText(XieZiLou_Activity.this,
												"已经到底", Toast.LENGTH_SHORT)
												.show();
									}
								}
							}else{
								// A failed pull-down stays silent while isFirstRefresh holds; a
								// failed pull-up shows a toast.
								if (isRefreshing) {
									if (!isFirstRefresh) {
										Toast.makeText(XieZiLou_Activity.this,
											"刷新失败，请重试...", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(XieZiLou_Activity.this,
											"请求失败，请重试...", Toast.LENGTH_SHORT)
											.show();
									page -= 1;
								}
								// isFirstRefresh is cleared only in the failure paths, so failed
								// refreshes stay silent until some request has failed once.
								isFirstRefresh = false;
							}

						}
					});

				} else {
					// A non-200 status is handled the same way as an unparseable or unsuccessful
					// body.
					Handler h = new Handler(Looper.getMainLooper());
					h.post(new Runnable() {
						@Override
						public void run() {
							if(listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							if (isRefreshing) {
								if (!isFirstRefresh) {
									Toast.makeText(XieZiLou_Activity.this,
										"刷新失败，请重试...", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(XieZiLou_Activity.this,
										"请求失败，请重试...", Toast.LENGTH_SHORT).show();
								page -= 1;
							}
							isFirstRefresh = false;
						}
					});

				}
			} catch (Exception e) {
				// Network, timeout and encoding errors all land here and get the same failure
				// handling on the main thread.
				e.printStackTrace();
				Handler h = new Handler(Looper.getMainLooper());
				h.post(new Runnable() {
					@Override
					public void run() {
						if(listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						if (isRefreshing) {
							if (!isFirstRefresh) {
								Toast.makeText(XieZiLou_Activity.this,
									"刷新失败，请重试...", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(XieZiLou_Activity.this,
									"请求失败，请重试...", Toast.LENGTH_SHORT).show();
							page -= 1;
						}
						isFirstRefresh = false;
					}
				});

			}
		}
	};
	/**
	 * One listener instance is kept so stopLocation can unregister the same object that dingwei
	 * registered.
	 */
	private MyAMapLocationListener myAMapLocationListener = new MyAMapLocationListener();

	/**
	 * Only the AMapLocation overload acts; the four Location-based callbacks are empty.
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

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null fix is ignored; the 10-second timeout still stops updates.
			if (location != null) {

				Log.i("dhcvsdbvyhb", "===========================");

				Double Lat = location.getLatitude();
				Double Lng = location.getLongitude();
				String address = "";
				Bundle locBundle = location.getExtras();
				if (locBundle != null) {
					address = locBundle.getString("desc");
				}

				String str = ("定位成功 : " + address);
				isLocationSuccess = true;
				/*设置经纬度*/
				MyApplication.getInstance_2().Lat = Lat;
				MyApplication.getInstance_2().Lng = Lng;

				listView.autoRefresh();

				Log.i("tag_lo",Lng+"    "+Lat);
				// The fix arrived, so the pending timeout is cancelled and updates stop, making
				// the first fix the one that triggers the refresh.
				myHandler.removeMessages(1112);
				stopLocation();

			}
		}
	}
	private boolean isLocationSuccess;
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		page = 1;
		isRefreshing = true;
		new Thread(queryOrderListRunnable).start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// page is advanced before the request and rolled back if it fails, so a retry asks for the
		// same page.
		page += 1;
		isRefreshing = false;
		new Thread(queryOrderListRunnable).start();
	}

	class ViewHolder {
		private ImageView iv_img;
		private LinearLayout layout_item,layout_label;
		private TextView tv_title,tv_acreage,tv_price,tv_area;
	}

	/**
	 * The click listener is set only on list rows, whose tag holds the listing id passed to the
	 * detail screen.
	 */
	@Override
	public void onClick(View v) {
		String id_loupan = (String)v.getTag();
		Intent intent = new Intent(this, LouPanDetailActivity.class);
		intent.putExtra("id_loupan",id_loupan);
		startActivity(intent);
	}
	
	/**
	 * The search screen gets the current rent-or-sale mode and isHome set to false.
	 */
	public void onSearch(View v){
		Intent intent = new Intent(this,XieZiLou_KeySearch_Activity.class);
		intent.putExtra("isHome",false);
		intent.putExtra("isZuLin",isZuLin);
		startActivity(intent);
	}
	private void dingwei() {
		// Requests updates from the "lbs" provider, with a minimum time of 10000 ms and a minimum
		// distance of 10 between updates.
		aMapLocManager = LocationManagerProxy.getInstance(this);
		aMapLocManager.requestLocationUpdates("lbs", 10000, 10, myAMapLocationListener);
		// 10秒后仍未定位成功则停止定位
		myHandler.sendEmptyMessageDelayed(1112,10000);
	}
	/**
	 * Can run from both the fix and the timeout; a second call finds the manager null and only
	 * sets the field to null again.
	 */
	public void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(myAMapLocationListener);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	private LocationManagerProxy aMapLocManager;
	/**
	 * An instance handler whose only job is to stop location when the 1112 timeout message fires.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1112:
				/*移除定位请求*/
				stopLocation();
				break;
			default:
				break;
			}
		}
	};
}
