/*
 * Shows a pull-to-refresh list of recommended listings fetched page by page from a server, each
 * row showing a picture, name, area, size, price and a rent or sale marker, and opening a detail
 * screen when tapped. A pull down resets page to 1 and marks the request as a refresh so the reply
 * replaces the list, while a pull up advances page and marks the reply to be appended. Both pulls
 * start a new thread running queryOrderListRunnable, which sends a form-encoded POST and posts the
 * outcome to the main thread, where orderItemList, page, isRefreshing and isFirstRefresh are read
 * and updated. After each non-empty page, the measured height of all rows decides whether pull-up
 * loading is offered.
 */
package com.garmenia.luoduoduo.ui.shikerr.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.order.AdapterViewHieghtMeasureUtil;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LouPanDetailActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.entry.TeBieTuiJianItem;
import com.garmenia.luoduoduo.ui.yuesao.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import org.apache.http.util.EntityUtils;

public class TuiJianFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    /**
     * Wrapper around the real ListView; getRefreshableView() returns the inner list that is
     * measured after each page.
     */
    private PullToRefreshListView listView;
    /**
     * Read once from the display metrics and used by the adapter to make every row two thirds of
     * the screen width tall.
     */
    private int mScreenWidth;
    private DisplayImageOptions mOptions;
    private ImageLoader mLoader;
    private YueSisterListAdapter adapter;
    /**
     * One-based page number sent as the "page" form field; raised before a load-more and lowered
     * again when that request fails.
     */
    private int page = 1;
    /**
     * Backing data for the adapter; it is cleared and filled only inside runnables posted to the
     * main looper, so the adapter never sees it change off the UI thread.
     */
    private List<TeBieTuiJianItem> orderItemList;
    /**
     * True while the latest request came from a pull down (replace the list, keep page), false for
     * a pull up (append, roll page back on failure).
     */
    private boolean isRefreshing = true;
    /**
     * While true, a failed refresh shows no toast; it is set to false only at the end of the
     * failure paths.
     */
    private boolean isFirstRefresh = true;

    /**
     * The item list must exist before initListView attaches the adapter, because getCount reads
     * it; autoRefresh then starts the first load at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shikerr_fragment_tuijian, container, false);
        adapter = new YueSisterListAdapter(getActivity());
        orderItemList = new ArrayList<>();
        initImgLoader();
        findView(view);
        initListView();
        listView.autoRefresh();
        return view;
    }

    private void findView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_tuijian);
        adapter = new YueSisterListAdapter(getActivity());
        mScreenWidth = getScreenWidth();
    }

    /**
     * The list starts in PULL_FROM_START so only pull down works; the response handler switches to
     * BOTH once a page of rows fills the view.
     */
    @SuppressLint("SimpleDateFormat")
    private void initListView() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        // The last-updated label is formatted once here, at setup time, and is not changed by
        // later refreshes.
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        listView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
        listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");

        // The (false, true) proxy addresses the footer loading layout, so these labels apply to
        // the pull-up gesture while the ones above apply to the header.
        listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * inSampleSize 4 decodes images at a quarter of their width and height (a sixteenth of the
     * pixels), and RGB_565 uses two bytes per pixel, keeping list images small in memory; the same
     * default drawable covers loading, empty URI and failure.
     */
    private void initImgLoader() {
        mLoader = ImageLoader.getInstance();
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inSampleSize = 4;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yuesao_head_img_def)
                .showImageForEmptyUri(R.drawable.yuesao_head_img_def)
                .showImageOnFail(R.drawable.yuesao_head_img_def)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(op)
                .build();
    }

    /**
     * Resets to the first page so the handler clears the list before adding the reply.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        isRefreshing = true;
        new Thread(queryOrderListRunnable).start();
    }

    /**
     * Advances the page before the request; if it fails the handler decrements it, so the next
     * pull up asks for the same page again.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        isRefreshing = false;
        new Thread(queryOrderListRunnable).start();
    }

    /**
     * Needs the fragment to be attached, since it goes through getActivity() to reach the window
     * manager.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        return mScreenWidth;
    }

    /**
     * The tag is the listing id that getView stored on the row layout; it is passed on with a flag
     * saying the detail screen was opened from this list.
     */
    @Override
    public void onClick(View v) {
        String id_loupan = (String) v.getTag();
        Intent intent = new Intent(getActivity(), LouPanDetailActivity.class);
        intent.putExtra("isFromTuiJian", true);
        intent.putExtra("id_loupan", id_loupan);
        startActivity(intent);
    }

    /**
     * Reads the fragment's orderItemList directly, so every change to that list must be followed
     * by notifyDataSetChanged on the main thread.
     */
    class YueSisterListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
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
            return position;
        }

        /**
         * Recycles rows through a ViewHolder kept in the view tag, so findViewById runs only when
         * a new row is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.shikerr_item_tebietuijian, null);
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                holder.ib_img = (ImageView) convertView.findViewById(R.id.ib_img);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
                holder.tv_mianji = (TextView) convertView.findViewById(R.id.tv_mianji);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ViewGroup.LayoutParams layoutParams = holder.layout_item.getLayoutParams();
            // Division happens before multiplication in integers: a 1080 px wide screen gives 1080
            // / 3 = 360, then 720 px; 1081 px also gives 720.
            layoutParams.height = mScreenWidth / 3 * 2;
            holder.layout_item.setLayoutParams(layoutParams);
            TeBieTuiJianItem item = orderItemList.get(position);
            mLoader.displayImage(item.getPicture(), holder.ib_img, mOptions);
            holder.tv_name.setText(item.getName().trim());
            holder.tv_area.setText(item.getArea().trim());
            holder.tv_mianji.setText(item.getAcreage().trim());
            holder.tv_price.setText(item.getUnitprice().trim());

            // Only the values "rent" and "sale" set a marker text; any other type leaves the text
            // view unchanged.
            if ("rent".equals(item.getType())) {
                holder.tv_type.setText("租");
            } else if ("sale".equals(item.getType())) {
                holder.tv_type.setText("售");
            }
            // The row layout, not the whole convert view, carries the id and the click listener
            // that onClick reads.
            holder.layout_item.setTag(item.getId());
            holder.layout_item.setOnClickListener(TuiJianFragment.this);
            return convertView;
        }
    }

    class ViewHolder {
        private RelativeLayout layout_item;
        private TextView tv_name;
        private TextView tv_area;
        private TextView tv_mianji;
        private ImageView ib_img;
        private TextView tv_price;
        private TextView tv_type;
    }

    /**
     * Runs on a worker thread: it builds and sends the request there and hands every outcome,
     * success or failure, to the main looper, because the list view and adapter may only be
     * touched on the UI thread.
     */
    Runnable queryOrderListRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl + "recommend.action");
                HttpParams httpParameters = new BasicHttpParams();
                // The same 5000 ms applies to connecting and to waiting for data; running past
                // either limit throws and lands in the catch block below.
                int timeoutConnection = 5000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
                // The shared request fields from NetTools are extended with the page number read
                // at the moment the request is built.
                List<BasicNameValuePair> params = NetTools.getBasicNameValuePair(getActivity());
                params.add(new BasicNameValuePair("page", page + ""));
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String responseText = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    Log.i("tagthb", "推荐：" + responseText);
                    Handler handler = new Handler(Looper.getMainLooper());
                    final String finalResponseText1 = responseText;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops the header or footer spinner before parsing, so it ends even
                            // when the reply turns out to be invalid.
                            if (listView.isRefreshing()) {
                                listView.onRefreshComplete();
                            }
                            // Text that does not parse leaves jsonObject null, which makes result
                            // null and sends control to the failure branch.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = JSON.parseObject(finalResponseText1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String result = jsonObject == null ? null : jsonObject.getString("result");
                            if ("1".equals(result)) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray list = data == null ? null : data.getJSONArray("list");
                                // Only a pull down discards the current rows; notifying straight
                                // after the clear keeps the adapter's count in step with the
                                // emptied list.
                                if (isRefreshing) {
                                    orderItemList.clear();
                                }
                                adapter.notifyDataSetChanged();
                                // An empty or absent list on a pull up means no more pages and
                                // shows an end-of-list toast, with page left at the value that
                                // returned nothing.
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        String jsonStr = list.getString(i);
                                        TeBieTuiJianItem item = JSON.parseObject(jsonStr, TeBieTuiJianItem.class);
                                        orderItemList.add(item);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Compares the height of all rows with the visible list
                                    // height: rows of 1500 px in an 1800 px view fit, so pull up
                                    // is turned off; 2000 px rows would enable BOTH.
                                    ListView refreshableView = listView.getRefreshableView();
                                    int totalHeight = AdapterViewHieghtMeasureUtil.getListViewHeightBasedOnChildren(refreshableView);//所有条目的总高度
                                    int height = refreshableView.getHeight();
                                    Log.i("dsfds", totalHeight + "  " + height);
                                    if (totalHeight < height) {
                                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                } else {
                                    if (!isRefreshing && getActivity() != null) {
                                        Toast.makeText(getActivity(), "已经到底", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // Failure handling: a failed pull down only warns after the first
                                // load, while a failed pull up undoes its page increment, so page
                                // 3 failing drops back to 2 and the next pull up asks for 3 again.
                                if (isRefreshing) {
                                    if (!isFirstRefresh && getActivity() != null) {
                                        Toast.makeText(getActivity(), "刷新失败，请重试...", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    page--;
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "请求失败，请重试...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                isFirstRefresh = false;
                            }
                        }
                    });

                } else {
                    // A status other than 200 is treated like an invalid reply, with the same
                    // spinner stop, toast and page rollback.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listView.isRefreshing()) {
                                listView.onRefreshComplete();
                            }
                            if (isRefreshing) {
                                if (!isFirstRefresh && getActivity() != null) {
                                    Toast.makeText(getActivity(), "刷新失败，请重试...", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                page--;
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "请求失败，请重试...", Toast.LENGTH_SHORT).show();
                                }
                            }
                            isFirstRefresh = false;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions from building the request, connecting, timeouts or reading the body
                // all end here and get the same main-thread failure handling as a bad status.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                        if (isRefreshing) {
                            if (!isFirstRefresh && getActivity() != null) {
                                Toast.makeText(getActivity(), "刷新失败，请重试...", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            page--;
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "请求失败，请重试...", Toast.LENGTH_SHORT).show();
                            }
                        }
                        isFirstRefresh = false;
                    }
                });
            }
        }
    };
}
