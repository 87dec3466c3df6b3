/*
 * Shows a pull-to-refresh list of agents that is fetched page by page from the server, with row
 * buttons to dial, text or chat with each agent. Launch extras choose the request: a search key
 * goes to searchagent.action, and otherwise a property id, plus one agent's id when asked, goes to
 * houseagent.action. Pull-down and pull-up set page and isRefreshing on the main thread, then run
 * queryOrderListRunnable on a new thread. That runnable posts its outcome back through a
 * main-looper Handler, and the list is changed there. The adapter tags each row's views with a
 * uid, a phone number or a UserBean, and onClick reads the tag to choose what to start.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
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
import com.garmenia.luoduoduo.ui.order.AdapterViewHieghtMeasureUtil;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.JingJiRenItemFenZuItem;
import com.garmenia.luoduoduo.ui.yuesao.DisplayUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shikerr.luoduoduo.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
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
 * The activity is both the click listener for every row control and the refresh listener of the
 * list, so row taps and pulls all come back here.
 */
public class FangYuanJingJiRenActivity extends Activity implements OnClickListener,OnRefreshListener2<ListView>{
	private PullToRefreshListView listView;
	private YueSisterListAdapter adapter;
    private List<JingJiRenItemFenZuItem> orderItemList;
    private ImageLoader mLoader;
    private DisplayImageOptions mOptions;
    private PreferenceUtils preferences;
    /**
     * Logged-in user's id from the LoginPref preferences. onClick treats an empty value as not
     * logged in, and compares it with a row's id to block chatting with oneself.
     */
    private String uid;
    private String id_loupan;//楼盘id
    private String key;//搜索内容
    private boolean isFromNaShaJBDiFang;//是否来自纳沙楼盘地方
    /**
     * When true and the launch is not a search, the request also sends jingjirenId as agentuid.
     */
    private boolean isFromOneDianpu;
    private String jingjirenId;//某个经纪人的id
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        uid = preferences.getString("uid", "");
        setContentView(R.layout.shikerr_activity_fangyuan_jingjiren);
        initFK();
    }
    private void initFK() {
        // Extras are read once. Missing booleans default to false, so a plain launch lists agents
        // for id_loupan through houseagent.action.
        id_loupan = getIntent().getStringExtra("id_loupan");//楼盘id
        isFromNaShaJBDiFang = getIntent().getBooleanExtra("isFromNaShaJBDiFang", false);
    	key = getIntent().getStringExtra("key");//搜索内容
    	isFromOneDianpu = getIntent().getBooleanExtra("isFromOneDianpu", false);
    	jingjirenId = getIntent().getStringExtra("jingjirenId");//经纪人id
    	adapter = new YueSisterListAdapter(this);
    	orderItemList = new ArrayList<JingJiRenItemFenZuItem>();
        initImgLoader();
        findView();
		initListView();
		// autoRefresh runs last, after the list view has its refresh listener and adapter.
		listView.autoRefresh();
	}
    private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.lv_jingjiren_search);
		adapter = new YueSisterListAdapter(this); 
	}
    @SuppressLint("SimpleDateFormat")
	private void initListView() {
		// The list starts with pull-down only. The result callback switches to BOTH once the
		// loaded rows are taller than the list, which turns on pull-up paging.
		listView.setMode(Mode.PULL_FROM_START);
    	listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// The last-updated label is stamped once here with the current time, and later refreshes
		// do not change it.
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		listView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		// The no-argument calls above set both header and footer labels. These calls target the
		// footer alone and replace its pull-up labels.
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
    }
	private void initImgLoader() {
        mLoader = ImageLoader.getInstance();
        BitmapFactory.Options op = new BitmapFactory.Options();
        // Avatars are decoded at a quarter of their width and height. For example, a 400x400 image
        // becomes 100x100.
        op.inSampleSize = 4;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yuesao_head_img_def)
                .showImageForEmptyUri(R.drawable.yuesao_head_img_def)
                .showImageOnFail(R.drawable.yuesao_head_img_def).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(op).build();
    }
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Going back to page 1 with isRefreshing set tells the callback to clear the list before
        // adding, so a refresh replaces the rows instead of appending.
        page = 1;
        isRefreshing = true;
        // Each pull starts a new thread that runs the shared runnable, and the runnable reads page
        // and isRefreshing when it runs.
        new Thread(queryOrderListRunnable).start();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number goes up before the request is sent; it is rolled back when the request
		// fails, but not when it returns an empty page.
		page++;
	    // With isRefreshing false the callback appends rows, and a failure takes the branch that
	    // rolls page back.
	    isRefreshing = false;
	    new Thread(queryOrderListRunnable).start();
	}
	 @Override
	    public void onClick(View v) {
	        Uri uri;
	        Intent dialIntent;
	        switch (v.getId()) {
	        case R.id.ib_phone_jb:
	            // The tag holds the phone number set in getView. ACTION_DIAL opens the dialer with
	            // the number filled in and does not place the call.
	            uri = Uri.parse("tel:" + v.getTag());
	            dialIntent = new Intent(Intent.ACTION_DIAL, uri);
	            startActivity(dialIntent);
	            break;
	        case R.id.ib_info_jb:
	            // smsto: opens a text message to the same phone number.
	            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + v.getTag()));
	            startActivity(sendIntent);
	            break;
	        case R.id.ib_sms_jb:
	            // The chat button needs a logged-in uid; without one, the login screen opens
	            // instead.
	            if (uid != null && !uid.equals("")) {
	                UserBean userBean = (UserBean) v.getTag();
	                // The row's UserBean carries the agent's uid. If it matches the user's own
	                // uid, a toast is shown and no chat opens.
	                if (uid.equals(userBean.getUserId())) {
	                    ToastUtil.show(this, "这是你自己");
	                    break;
	                }
	                if (userBean != null) {
	                    Intent intent = new Intent(this, ChartActivity.class);
	                    Bundle bundle = new Bundle();
	                    // ChartActivity receives the agent as a Serializable under toChatUser.
	                    bundle.putSerializable("toChatUser", userBean);
	                    intent.putExtras(bundle);
	                    startActivity(intent);
	                }
	            }else{
	            	 startActivity(new Intent(this, LoginActivity.class));
	            }
	            break;
	        case R.id.layout_content:
				// Tapping a row body opens DianPu_XieZiLou_Activity, passing the agent's uid from
				// the getView tag as searchperson.
				Intent intent = new Intent(FangYuanJingJiRenActivity.this,DianPu_XieZiLou_Activity.class);
				intent.putExtra("searchperson", (String)v.getTag());
				startActivity(intent);
	            break;
	        default:
	            break;
	        }
	    }
    /**
     * Binds orderItemList to agent rows. Each bind wires the row's controls back to the activity's
     * onClick and passes data through view tags.
     */
    class YueSisterListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        LinearLayout.LayoutParams params;

        public YueSisterListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            int size = DisplayUtil.dip2px(context, 18f);
            params = new LinearLayout.LayoutParams(size, size);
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
            // The view lookups run once per inflated row and are cached in the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.shikerr_item_jingjiren_search_layout, null);
                holder.tv_group = (TextView)convertView.findViewById(R.id.tv_group);
                holder.layout_content = (LinearLayout)convertView.findViewById(R.id.layout_content);
                holder.layout_more = (LinearLayout)convertView.findViewById(R.id.layout_more);
                holder.iv_avater_jb = (ImageView) convertView.findViewById(R.id.iv_avater_jb);
                holder.tv_name_jb = (TextView) convertView.findViewById(R.id.tv_name_jb);
                holder.tv_text_jb = (TextView) convertView.findViewById(R.id.tv_text_jb);
                holder.ib_sms_jb = (ImageButton) convertView.findViewById(R.id.ib_sms_jb);
                holder.ib_phone_jb = (ImageButton) convertView.findViewById(R.id.ib_phone_jb);
                holder.ib_info_jb = (ImageButton) convertView.findViewById(R.id.ib_info_jb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Everything below also runs for recycled rows, so each tag and visibility is reset to
            // this position's item instead of keeping an earlier one.
            JingJiRenItemFenZuItem item = orderItemList.get(position);
            mLoader.displayImage(item.getAvatar(), holder.iv_avater_jb,mOptions);
            holder.tv_name_jb.setText(item.getName().trim());
            holder.tv_text_jb.setText(item.getCompanyname().trim());
            holder.tv_group.setVisibility(View.GONE);//分组布局
            holder.layout_more.setVisibility(View.GONE);//隐藏更多布局
            holder.layout_content.setTag(item.getUid());//传递item的uid
            holder.layout_more.setTag(position);//传递item的position
            // A new UserBean is built on each bind for the chat button. It holds the item's uid
            // and name, and the avatar is used for both the small and the full avatar.
            UserBean userBean = new UserBean();
            userBean.setUserId(item.getUid());
            userBean.setName(item.getName());
            userBean.setSmallAvatar(item.getAvatar());
            userBean.setAvatar(item.getAvatar());
            holder.ib_sms_jb.setTag(userBean);
            // The phone and info buttons share the phone number, and onClick turns it into a tel:
            // or smsto: URI.
            holder.ib_phone_jb.setTag(item.getPhone());
            holder.ib_info_jb.setTag(item.getPhone());
            holder.layout_content.setOnClickListener(FangYuanJingJiRenActivity.this);
            holder.layout_more.setOnClickListener(FangYuanJingJiRenActivity.this);
            holder.ib_sms_jb.setOnClickListener(FangYuanJingJiRenActivity.this);
            holder.ib_phone_jb.setOnClickListener(FangYuanJingJiRenActivity.this);
            holder.ib_info_jb.setOnClickListener(FangYuanJingJiRenActivity.this);
            return convertView;
        }
    }
    class ViewHolder {
        TextView tv_group;
        LinearLayout layout_more;
        LinearLayout layout_content;
        ImageView iv_avater_jb;
        TextView tv_name_jb;
        TextView tv_text_jb;
        ImageButton ib_sms_jb;
        ImageButton ib_phone_jb;
        ImageButton ib_info_jb;
    }
    /**
     * Page to request. Pull-down sets it to 1 and pull-up raises it; a failed pull-up lowers it by
     * one. For example, from page 2 a pull-up sends page 3, and if that fails page returns to 2.
     */
    private int page=1;
	/*页数*/
    private boolean isRefreshing = true;
    /**
     * Refresh failures show no toast while this is true. Only the failure branches clear it, so
     * the first failed refresh is silent and later ones show a toast.
     */
    private boolean isFirstRefresh = true;
    /**
     * Path appended to HttpUrls.BaseUrl. When the activity came from a search, the first run
     * switches it to the search endpoint and it stays switched.
     */
    private String fkPath = "houseagent.action";
    /**
     * Does the blocking HTTP POST on the worker thread and hands each outcome to the main looper,
     * because views must be touched on the main thread and the list is changed there as well.
     */
    Runnable queryOrderListRunnable = new Runnable() {
        @Override
        public void run() {
        	try {
        		if(isFromNaShaJBDiFang){//网络接口,来自搜索
        			fkPath = "searchagent.action";
        		}
                HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl+fkPath);
                HttpParams httpParameters = new BasicHttpParams();
                // Connect and read timeouts are 5 seconds each. A timeout throws, and the catch
                // block below handles it.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 5 * 1000 );
                HttpConnectionParams.setSoTimeout(httpParameters, 5 * 1000 );
                // NetTools supplies the shared form pairs. The search key, or the property id with
                // an optional agentuid, is added after them, and the page number comes last.
                List<BasicNameValuePair> localArrayList = NetTools.getBasicNameValuePair(FangYuanJingJiRenActivity.this);
                if(isFromNaShaJBDiFang){//来自纳沙楼盘地方
                	localArrayList.add(new BasicNameValuePair("key",key));
                }else {//正常全部经济人
                	localArrayList.add(new BasicNameValuePair("id",id_loupan));
                	if(isFromOneDianpu){
                		localArrayList.add(new BasicNameValuePair("agentuid",jingjirenId));
                	}
                }
                localArrayList.add(new BasicNameValuePair("page",page+""));
                Log.i("bbddggff", "key:"+key+"  id_loupan:"+id_loupan+"   :"+fkPath);
                httpRequest.setEntity(new UrlEncodedFormEntity(localArrayList,"UTF-8"));
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                // Only HTTP 200 is parsed; any other status gets the same failure handling as an
                // exception.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    final String str = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);
                    Log.i("bbddggff",""+str);
                    final JSONObject jObj = JSON.parseObject(str);
                    final String code = jObj.getString("result");
                    // data.list is read only when result is "1". A "1" result without data throws
                    // here and ends in the catch block, and any other result takes the failure
                    // branch in the callback.
                    final JSONArray msgList = "1".equals(code) ? jObj.getJSONObject("data").getJSONArray("list") : null;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The pull-to-refresh indicator is closed first, so it stops even if
                            // a later step fails.
                            if (listView.isRefreshing()) {
                                listView.onRefreshComplete();
                            }
                            if("1".equals(code)){//有数据
                            // A pull-down clears the old rows before the new page is added, and a
                            // pull-up keeps them.
                            if(isRefreshing){
                            	orderItemList.clear();
                            }
                            adapter.notifyDataSetChanged();
                            if (msgList != null && msgList.size() > 0) {
                                for(int i = 0 ; i<msgList.size();i++){
                                    String subString = msgList.getString(i);
                                    JingJiRenItemFenZuItem item = JSON.parseObject(subString, JingJiRenItemFenZuItem.class);
                                    orderItemList.add(item);
                                }
                                adapter.notifyDataSetChanged();
                                // The measured height of all rows decides the mode. If it is less
                                // than the list view's own height, pull-up stays off; otherwise
                                // BOTH turns on paging. For example, rows totalling 600 px in a
                                // 1000 px list keep PULL_FROM_START.
                                final ListView lv = listView.getRefreshableView();
                                int listHeight = AdapterViewHieghtMeasureUtil.getListViewHeightBasedOnChildren(lv);
                                int listViewHeight = lv.getHeight();
                                Log.i("dsfds", listHeight+"  "+listViewHeight);
                                if(listHeight < listViewHeight){
                                	listView.setMode(Mode.PULL_FROM_START);
                                }else{
                                	listView.setMode(Mode.BOTH);
                                }
                            } else {
                                // An empty page on pull-up only shows a toast. An empty pull-down
                                // leaves the list cleared with no message.
                                if(!isRefreshing){
                                    Toast.makeText(FangYuanJingJiRenActivity.this, "已经到底", 0).show();
                                }
                            }}else{
                            	if(isRefreshing){
                            		if(!isFirstRefresh){
                                        Toast.makeText(FangYuanJingJiRenActivity.this, "刷新失败，请重试...", 0).show();
                            		}
                            	}else{
                            		Toast.makeText(FangYuanJingJiRenActivity.this, "请求失败，请重试...", 0).show();
                            		// Rolling page back makes the next pull-up ask again for the
                            		// page that just failed.
                            		page--;
                            	}
                            	isFirstRefresh = false;
                            }
                        }
                    });
                } else{//网络连接错误
                	// Any status other than 200 gets the same handling as a result that is not
                	// "1".
                	Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listView.isRefreshing()) {
                                listView.onRefreshComplete();
                            }
                        	if(isRefreshing){
                        		if(!isFirstRefresh){
                                    Toast.makeText(FangYuanJingJiRenActivity.this, "刷新失败，请重试...", 0).show();
                        		}
                        	}else{
                        		Toast.makeText(FangYuanJingJiRenActivity.this, "请求失败，请重试...", 0).show();
                        		page--;
                        	}
                        	isFirstRefresh = false;
                        }
                    });
                }
            } catch (Exception e) {
                // Network errors, timeouts and parse failures all arrive here and are reported the
                // same way as a failed result.
                e.printStackTrace();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                    	if(isRefreshing){
                    		if(!isFirstRefresh){
                                Toast.makeText(FangYuanJingJiRenActivity.this, "刷新失败，请重试...", 0).show();
                    		}
                    	}else{
                    		Toast.makeText(FangYuanJingJiRenActivity.this, "请求失败，请重试...", 0).show();
                    		page--;
                    	}
                    	isFirstRefresh = false;
                    }
                });
            }
        }
    };
    /**
     * The public method with a single View parameter has the form that an XML onClick attribute
     * needs; it closes the activity.
     */
    public void goBack(View v){
    	FangYuanJingJiRenActivity.this.finish();
    }
}
