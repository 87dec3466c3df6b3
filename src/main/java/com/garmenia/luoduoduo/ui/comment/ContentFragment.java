/*
 * Loads one tab's comments from the server page by page and shows them in a pull-to-refresh list.
 * onCreateView inflates the view once and then starts the first fetch. Each fetch runs on a new
 * thread that POSTs uid, id, type and page, then hands the reply to the main thread. There the
 * reply is parsed into CommentItem objects and shown by the adapter. Pulling down reloads page 1
 * and replaces the list; pulling up asks for the next page and appends it. The fields page,
 * isRefreshing and isFirstRefresh are shared by the pull callbacks and the reply handlers, and the
 * handlers roll page back when a pull-up brings nothing.
 */
package com.garmenia.luoduoduo.ui.comment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.garmenia.luoduoduo.ui.order.AdapterViewHieghtMeasureUtil;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.luoduoduo.ui.yuesao.DisplayUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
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

public class ContentFragment extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * 界面列表对象
     */
    private PullToRefreshListView lvComment;

    /**
     * 界面适配器对象
     */
    private MyOrderAdapter adapter;

    /**
     * 列表数据
     */
    private List<CommentItem> commentItemList;

    /**
     * Root view kept across onCreateView calls so the list and its data survive the pager dropping
     * and rebuilding this page's view.
     */
    private View view;

    private ProgressDialog progDialog = null;

    //上一个界面传值的类型
    private String title;

    private DisplayImageOptions mOptions;
    private ImageLoader mLoader;
    private PreferenceUtils preferences;
    private String uid;
    private String ayi_id;

    /**
     * Starts at 1 and is reset to 1 on pull-down. A pull-up raises it, and a pull-up that fails or
     * returns an empty list lowers it again, so the next pull-up retries the same page.
     */
    private int page = 1;

    /**
     * True means the next reply replaces the list, false means it is appended. It starts true so
     * the first load replaces.
     */
    private boolean isRefreshing = true;
    /**
     * Hides the refresh-failure toast while still true; only the failure branches set it false, so
     * the first failed refresh stays silent however many loads succeeded before it.
     */
    private boolean isFirstRefresh = true;

    public static ContentFragment newFragment(String title, String ayi_id) {
        Bundle args = new Bundle();
        args.putString("title", title);
        ContentFragment fragment = new ContentFragment();
        // An argument, so a fragment the system recreates from saved state keeps it.
        args.putString("ayi_id", ayi_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newFragment; without them getArguments() returns null and
        // this line throws.
        title = this.getArguments().getString("title");
        ayi_id = this.getArguments().getString("ayi_id");
        Log.i("tag", "=========" + ayi_id);
        preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
        // An empty string when no uid is stored under LoginPref.
        uid = preferences.getString("uid", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_content_comment,
                    container, false);

            init(view);

            initImgLoader();

            // Fetching only on first inflate means coming back to a tab shows the list already
            // held, without a new request.
            getData();
        }

        return view;
    }

    private void initImgLoader() {
        mLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defelt) // 设置加载时的图片
                .showImageForEmptyUri(R.drawable.defelt) // 设置空url时的图片
                .showImageOnFail(R.drawable.defelt) // 设置出错时的图片
                .cacheInMemory(true) // 设置在内存中缓存
                .cacheOnDisk(true) // 设置在磁盘上缓存
                .build();
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    @SuppressLint("SimpleDateFormat")
    private void init(View view) {

        lvComment = (PullToRefreshListView) view.findViewById(R.id.lv_order);

        // Only pull-down at first; the reply handler switches on pull-up once the list is taller
        // than the view.
        lvComment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvComment.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        lvComment.getLoadingLayoutProxy().setLastUpdatedLabel(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        lvComment.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
        lvComment.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
        // The (false, true) proxy is the loading layout at the end of the list, the one shown when
        // pulling up.
        lvComment.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        lvComment.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
        lvComment.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");

        // 设置刷新事件监听器
        lvComment.setOnRefreshListener(this);

        // 实例化评论列表对象
        commentItemList = new ArrayList<CommentItem>();
        // 实例化列表适配器
        adapter = new MyOrderAdapter(getActivity());
        // 将适配器绑定到列表控件
        lvComment.setAdapter(adapter);

    }

    private void getData() {
        // Each call starts a separate thread, because the HTTP call below blocks; the results
        // reach the UI only through a main-looper Handler.
        new Thread(queryOrderListRunnable).start();
    }

    /**
     * 网络请求线程
     */
    Runnable queryOrderListRunnable = new Runnable() {

        @Override
        public void run() {

            try {

                // 构造HTTP请求
                String url = HttpUrls.BaseUrl + "collectlist.action";
                HttpPost httpRequest = new HttpPost(url);
                HttpParams httpParams = new BasicHttpParams();
                // 5000 ms, used both for connecting and for waiting on data.
                int timeout = 5 * 1000;
                HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
                HttpConnectionParams.setSoTimeout(httpParams, timeout);
                // 待提交的参数
                List<BasicNameValuePair> params = NetTools
                        .getBasicNameValuePair(getActivity());
                // A null uid or ayi_id makes trim throw, which the outer catch turns into the
                // usual failure toast and page rollback.
                params.add(new BasicNameValuePair("uid", uid.trim()));
                params.add(new BasicNameValuePair("id", ayi_id.trim()));
                // Maps the tab title to the same keys CommentActivity reads its counts from; an
                // unknown title sends an empty type.
                String type = "";
                if ("全部".equals(title)) {
                    type = "total";
                } else if ("有图".equals(title)) {
                    type = "picture";
                } else if ("好评".equals(title)) {
                    type = "good";
                } else if ("中评".equals(title)) {
                    type = "soso";
                } else if ("差评".equals(title)) {
                    type = "bad";
                }
                params.add(new BasicNameValuePair("type", type));
                params.add(new BasicNameValuePair("page", page + ""));

                // 设置请求参数
                httpRequest
                        .setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

                // Network errors and timeouts thrown here skip to the outer catch.
                HttpResponse response = httpClient.execute(httpRequest);
                // 取得返回的结果
                if (response.getStatusLine().getStatusCode() == 200) {
                    String HttpResult = EntityUtils.toString(
                            response.getEntity(), "UTF-8");
                    Log.i("tag", "pinglun列表：" + HttpResult);
                    // 返回主UI线程去刷新界面
                    final String str = HttpResult;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            // The screen may have been left while the reply was on its way.
                            if (getActivity() == null) {
                                return;
                            }
                            // Stops the pull spinner on every reply, good or bad, before the
                            // result is examined.
                            if (lvComment.isRefreshing())
                                lvComment.onRefreshComplete();
                            try {

                                JSONObject jsonObject = JSON.parseObject(str);
                                // Only a result of "1" counts as success. A missing result or data
                                // field throws, and the catch below shows 解析错误.
                                if ("1".equals(jsonObject.getString("result")
                                        .trim())) {
                                    JSONObject job = jsonObject
                                            .getJSONObject("data");
                                    JSONArray arr_list = job
                                            .getJSONArray("list");
                                    if (isRefreshing) {
                                        commentItemList.clear();
                                    }
                                    // Notifying right after the clear shows the emptied list even
                                    // when the reply holds no items.
                                    adapter.notifyDataSetChanged();
                                    if (arr_list != null && arr_list.size() > 0) {
                                        for (int i = 0; i < arr_list.size(); i++) {
                                            String json_order = arr_list
                                                    .getString(i);
                                            CommentItem order = JSON
                                                    .parseObject(json_order,
                                                            CommentItem.class);
                                            commentItemList.add(order);
                                        }
                                        adapter.notifyDataSetChanged();
                                        ListView lv = lvComment
                                                .getRefreshableView();
                                        int h_list = AdapterViewHieghtMeasureUtil
                                                .getListViewHeightBasedOnChildren(lv);
                                        int h_screen = lv.getHeight();
                                        Log.i("dsfds",
                                                h_list + "  " + h_screen + "");
                                        // For example, three rows totalling 600 px in a 1200 px
                                        // tall list give 600 < 1200, so pull-up stays off because
                                        // everything already fits.
                                        if (h_list < h_screen) {
                                            lvComment
                                                    .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        } else {
                                            lvComment.setMode(PullToRefreshBase.Mode.BOTH);
                                        }
                                    } else {
                                        // An empty page on a pull-up means no more data, and the
                                        // next pull-up asks for that page again; on a refresh the
                                        // list is just left empty.
                                        if (!isRefreshing) {
                                            Toast.makeText(getActivity(),
                                                    "已经没有更多评论了", Toast.LENGTH_SHORT)
                                                    .show();
                                            page--;
                                        }
                                    }
                                } else {
                                    // On a refresh page is already 1 and nothing is rolled back;
                                    // on a pull-up page goes back down so the same page is asked
                                    // for next time.
                                    if (isRefreshing) {
                                        if (!isFirstRefresh)
                                            Toast.makeText(getActivity(),
                                                    "刷新失败，请重试...", Toast.LENGTH_SHORT)
                                                    .show();
                                    } else {
                                        Toast.makeText(getActivity(), "请求失败，请重试...",
                                                Toast.LENGTH_SHORT).show();
                                        page--;
                                    }
                                    isFirstRefresh = false;
                                }
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "解析错误",
                                        Toast.LENGTH_SHORT).show();
                                // Only a pull-up moved page forward, so only a pull-up rolls it
                                // back after a bad reply.
                                if (!isRefreshing) {
                                    page--;
                                }
                            }

                        }
                    });

                } else {
                    // 访问失败
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            // Same handling as a reply whose result is not "1": stop the spinner,
                            // toast unless it is the first load, and roll page back after a
                            // pull-up.
                            if (getActivity() == null) {
                                return;
                            }
                            if (lvComment.isRefreshing())
                                lvComment.onRefreshComplete();
                            if (isRefreshing) {
                                if (!isFirstRefresh)
                                    Toast.makeText(getActivity(), "刷新失败，请重试...",
                                            Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "请求失败，请重试...",
                                        Toast.LENGTH_SHORT).show();
                                page--;
                            }
                            isFirstRefresh = false;
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Reached when building or sending the request throws, for example on a timeout or
                // with no connection; the UI reaction is the same as for a non-200 status.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if (lvComment.isRefreshing())
                            lvComment.onRefreshComplete();
                        if (isRefreshing) {
                            if (!isFirstRefresh)
                                Toast.makeText(getActivity(), "刷新失败，请重试...",
                                        Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "请求失败，请重试...",
                                    Toast.LENGTH_SHORT).show();
                            page--;
                        }
                        isFirstRefresh = false;
                    }
                });
            }

        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Starting over at page 1 with isRefreshing set makes the reply handler clear the list
        // before adding to it.
        page = 1;
        isRefreshing = true;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request, so a failure handler has to undo it.
        page++;
        isRefreshing = false;
        getData();
    }

    /**
     * 列表数据适配器
     *
     */
    class MyOrderAdapter extends BaseAdapter {
        private Context context;

        public MyOrderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the shared list directly, so any change to it must be followed by
            // notifyDataSetChanged on the main thread, as the reply handler does.
            return commentItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled: the child lookups run once per inflated row and are kept in a
            // ViewHolder stored as the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_comment_yuesao, parent, false);
                holder = new ViewHolder();
                holder.layout = (LinearLayout) convertView
                        .findViewById(R.id.layout);
                holder.layout_picture = (LinearLayout) convertView
                        .findViewById(R.id.layout_picture);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CommentItem commentItem = commentItemList.get(position);

            // 给条目添加点击事件
            holder.layout.setOnClickListener(ContentFragment.this);
            // The row's position is stored as text so onClick can find the matching item.
            holder.layout.setContentDescription(position + "");
            // Only the 有图 tab builds thumbnails; the other tabs show name, text and time only.
            if ("有图".equals(title)) {
                final ArrayList<MediaItem> media = commentItem.getMedia();
                // Only image entries, in their original order; every image thumbnail opens this
                // same list.
                final ArrayList<MediaItem> imgList = new ArrayList<MediaItem>();
                if (media != null && media.size() > 0) {
                    for (int i = 0; i < media.size(); i++) {
                        if (media.get(i).getType().trim().equals("image")) {
                            imgList.add(media.get(i));
                        }
                    }
                }
                if (media != null && media.size() > 0) {
                    holder.layout_picture.setVisibility(View.VISIBLE);
                    LinearLayout layout_content = (LinearLayout) holder.layout_picture
                            .findViewById(R.id.layout_content);
                    // A recycled row may still hold the previous item's thumbnails, so they are
                    // removed before new ones are added.
                    layout_content.removeAllViews();
                    for (int i = 0; i < media.size(); i++) {
                        final MediaItem item = media.get(i);
                        String picture = item.getPicture().trim()
                                .replace("\\", "");
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mLoader.displayImage(picture, imageView, mOptions);
                        // Each thumbnail is an 85 dp square with a 10 dp gap on its left.
                        int dp = DisplayUtil.dip2px(getActivity(), 85);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                dp, dp);
                        layoutParams.leftMargin = DisplayUtil.dip2px(
                                getActivity(), 10);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Image entries open SeePicActivity with the image list; video
                                // entries hand the video address to play_video; any other type
                                // does nothing.
                                if (item.getType().trim().equals("image")) {
                                    Intent intent = new Intent(getActivity(),
                                            SeePicActivity.class);
                                    intent.putExtra("img_media", imgList);
                                    startActivity(intent);
                                } else if (item.getType().trim()
                                        .equals("video")) {
                                    play_video(item.getVideo().trim()
                                            .replace("\\", ""));
                                }
                            }
                        });
                        layout_content.addView(imageView, layoutParams);
                    }
                }
            }
            holder.tv_name.setText(commentItem.getSender().trim());
            holder.tv_content.setText(commentItem.getContent().trim());
            holder.tv_time.setText(commentItem.getDatetime().trim());
            return convertView;
        }
    }

    class ViewHolder {

        public LinearLayout layout;
        public LinearLayout layout_picture;
        public TextView tv_name;
        public TextView tv_content;
        public TextView tv_time;
    }

    @Override
    public void onClick(View v) {
        // Reads back the position that getView stored in the row's content description.
        int index = Integer.parseInt(v.getContentDescription().toString()
                .trim());
        final CommentItem commentItem = commentItemList.get(index);
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * The dialog is created on the first call and reused on later ones, with its settings applied
     * again each time.
     */
    private void showProgressDialog() {
        if (progDialog == null) {
            progDialog = new ProgressDialog(getActivity());
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("请稍后...");
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.show();
    }

    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    // 播放在线视频
    private void play_video(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri videoUri = Uri.parse(url);
        intent.setDataAndType(videoUri, "video/*");
        startActivity(intent);
    }
}
