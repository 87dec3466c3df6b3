/*
 * Shows a pull-to-refresh list of articles of one type, fetched page by page from the server, with
 * a header slideshow of advertisements above it. initView reads the type from the arguments,
 * builds the list and the header, and calls autoRefresh. The pull-down listener resets pageNo to
 * 1, runs initData (image options, then loadData) and reloads the slideshow through commentlist. A
 * pull-up calls loadData again for the next page. pageNo, list and viewlist are shared between
 * these callbacks. Row and slide clicks open BookDetailAcitvity with the chosen ActivityBean.
 */
package com.garmenia.luoduoduo.ui.plaza;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.and.base.util.Logger;
import com.and.base.util.NetUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.NewsTypeAdapter;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.sqlite.SQLiteActivityDBHelper;
import com.garmenia.luoduoduo.ui.order.AdapterViewHieghtMeasureUtil;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.AutoScrollViewPager;
import com.garmenia.views.AvatarImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wst.webview.BookDetailAcitvity;

public class ActivityListFragment extends BaseViewPageFragment {
    private final String TAG = ActivityListFragment.class.getSimpleName();
    private RelativeLayout emptyLayout;
    protected RelativeLayout msgLayout;
    protected TextView msgContenTextView;
    protected AvatarImageView avatarImageView;
    protected PullToRefreshListView refreshListView;
    public static final String TYPE="type";
    /**
     * Overwritten in initView from the TYPE argument, and sent as the "type" parameter to both the
     * list and the advertise requests.
     */
    protected String activityType = MERCHANTS_NEW; //list的type
    /**
     * The type values are sent to the server exactly as written, so changing one changes the
     * category that is requested.
     */
    public static final String MERCHANTS_NEW = "产前";
    public static final String MERCHANTS_YUYING = "育婴";
    public static final String MERCHANTS_YUER = "育儿";
    public static final String MERCHANTS_TUINA = "小儿推拿";
    public static final String MERCHANTS_OLD = "产后";
    public static final String MERCHANTS_CREATE = "create";
    public static final String MERCHANTS_JOIN = "join";
    public static final String MERCHANTS_PRAISE = "praise";
    /**
     * The adapter is built on this same list instance, so the code changes it in place and then
     * calls notifyDataSetChanged. It is never reassigned. Page 1 replaces its contents and later
     * pages are appended.
     */
    protected List<ActivityBean> list = new ArrayList<ActivityBean>();
    protected NewsTypeAdapter adapter;
    /**
     * Slide views for the header pager. They are rebuilt on every advertise response and read by
     * the pager adapter's getCount and instantiateItem.
     */
    ArrayList<View> viewlist = new ArrayList<View>();
    /**
     * Sent with every list request. A city result of "全国" from the picker is stored here as an
     * empty string.
     */
    private String city = "";
    protected SQLiteActivityDBHelper dbHelper;
    /**
     * One-based page to request next. It only advances after a non-empty page. For example, a
     * refresh loads page 1 and sets it to 2, so the next pull-up asks for page 2.
     */
    protected int pageNo = 1;

    public static final int REQUEST_CODE_SEND = 101;
    public static final int REQUEST_CODE_COMMENT = 102;
    public static final int REQUEST_CODE_DETAIL = 103;

    AutoScrollViewPager viewPager;
    private DisplayImageOptions mOptions;
    TextView title_tv;
    RadioGroup rg;

    private String uid;
    private PreferenceUtils preferences;
    View head_view;

    @Override
    protected View setBaseView() {
        // uid is empty when nothing is stored under "uid"; in that case both requests leave out
        // the uid parameter.
        preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
        uid = preferences.getString("uid", "");
        return LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_merchants_list, null);
    }

    @Override
    protected void initData() {
        // initImgLoader runs before any request, so mOptions exists when commentlist later loads
        // the slide images.
        try {
            /**
             * 初始化图片下载器
             */
            initImgLoader();
            loadData();
        } catch (Exception e) {
            // Any exception while preparing or sending the first request closes the host activity
            // rather than leaving a half-built screen.
            getActivity().finish();
        }

    }

    /**
     * 从服务器加载当前页的列表数据
     */
    protected void loadData() {
        // Ending the refresh here matters, because otherwise the pull indicator would spin forever
        // while offline.
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            refreshListView.onRefreshComplete();
            ToastUtil.toasts(getActivity(), "无网络连接");
        } else {
            RequestParams requestParams = new RequestParams();
            // device, time and sign come from NetTools.getmap and are passed through unchanged.
            Map<String, String> map_all = NetTools.getmap(getActivity());
            if (!uid.isEmpty()) {
                requestParams.put("uid", uid);
            }
            requestParams.put("device", map_all.get("device"));
            requestParams.put("time", map_all.get("time"));
            requestParams.put("sign", map_all.get("sign"));
            requestParams.put("type", activityType);
            requestParams.put("page", String.valueOf(pageNo));
            requestParams.put("city", city);
            HttpRestClient.postHttpHuaShangha(getActivity(), "paperlist.action", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    Logger.d("sdfsdfgs",response.toString());
                    List<ActivityBean> beans = new ArrayList<>();
                    Log.i("dsfds","111111111111111");
                    try {
                        // Expects a response of the form data.list, an array parsed into
                        // ActivityBean objects.
                        beans = JSON.parseArray(response.getJSONObject("data").getJSONArray("list").toString(),
                                ActivityBean.class);
                        if (beans.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            // pageNo is still 1 at this point only for a refresh, so old rows are
                            // dropped just before the new page lands and not when the request
                            // starts.
                            if (pageNo == 1) {
                                list.clear();
                            }
                            list.addAll(beans);
                            adapter.notifyDataSetChanged();
                            //如果可见高度大于ListView实际高度，将Mode设置为pull_From_Start，防止出现可以无限上拉的问题
                            ListView lv = refreshListView.getRefreshableView();
                            int childHeight = AdapterViewHieghtMeasureUtil.getListViewHeightBasedOnChildren(lv);
                            int listHeight = lv.getHeight();

                            // Only allow pull-up when the rows overflow the list. For example,
                            // rows totalling 300 px in an 800 px list give PULL_FROM_START, so no
                            // empty "load more" gesture is offered.
                            if (childHeight < listHeight) {
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            pageNo++;
                        } else {
                            // An empty first page shows the empty layout, while an empty later
                            // page only shows a toast. pageNo is not advanced, so the next pull-up
                            // asks for the same page again.
                            if (pageNo == 1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.toasts(getActivity(), "没有更多数据");
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("dsfds","exception-0---");
                    }
                    // Reached both after a parse error and after a normal result. A malformed
                    // response therefore leaves the list unchanged but still stops the spinner.
                    refreshListView.onRefreshComplete();
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    // No retry is made; pageNo is unchanged, so the next pull requests the same
                    // page.
                    ToastUtil.toasts(getActivity(), "加载失败");
                    refreshListView.onRefreshComplete();
                    super.onFailure(e, errorResponse);
                }
            });


        }
    }

    @Override
    protected void initView() {
        // Precondition: the fragment must be created with an arguments bundle holding TYPE,
        // because getArguments() is used without a null check.
        activityType=getArguments().getString(TYPE);
        emptyLayout = (RelativeLayout) baseView.findViewById(R.id.emptyLayout);
        msgLayout = (RelativeLayout) baseView.findViewById(R.id.msgLayout);
        avatarImageView = (AvatarImageView) baseView.findViewById(R.id.avatar);
        msgContenTextView = (TextView) baseView.findViewById(R.id.msg);

        refreshListView = (PullToRefreshListView) baseView.findViewById(R.id.listView);
        // Starts with pull-down only; loadData switches to BOTH once a page fills the visible
        // height.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
        refreshListView.setOnRefreshListener(refreshListener);
        // With these flags, image loading is paused only during a fling, not during an ordinary
        // scroll.
        refreshListView.setOnScrollListener(pauseOnScrollListener);
        refreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.plaza_gray_bg));
        refreshListView.getRefreshableView().setDividerHeight(3);
        // Divider drawn from a color resource, 3 px high between rows.
        refreshListView.getRefreshableView().setFooterDividersEnabled(true);// 设置super.addFooterView时,分割线出现的位置,true即在footerView上面,false即在下面

        //初始化顶部选项
        head_view = LayoutInflater.from(getActivity())
                .inflate(R.layout.head_view_noauto, null, false);
        rg = (RadioGroup) head_view.findViewById(R.id.ll_point);
        title_tv = (TextView) head_view.findViewById(R.id.title_tv);
        viewPager = (AutoScrollViewPager) head_view.findViewById(R.id.adv_pager);
        // Auto-scroll starts before any slides exist; the pager has no adapter until the first
        // advertise response arrives.
        viewPager.startAutoScroll();
        viewPager.setInterval(3000);

        // The header is added before setAdapter, which ListView requires on older Android
        // versions. It is one of the two leading positions that itemClickListener subtracts.
        refreshListView.getRefreshableView().addHeaderView(head_view);

        adapter = new NewsTypeAdapter(list, getActivity());
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(itemClickListener);

        // autoRefresh fires onPullDownToRefresh through refreshListener. That is what performs
        // the first load of both the list and the slideshow, so the listener must be set before
        // this call.
        refreshListView.autoRefresh();

        msgLayout.setOnClickListener(this);


    }

    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
            ImageLoader.getInstance(), false, true);

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // 位置减去下拉刷新头和顶部幻灯片两个头部视图
            Intent intent = new Intent();
            intent.setClass(getActivity(), BookDetailAcitvity.class);
            Bundle b = new Bundle();
            // Example: a tap on position 2 opens list item 0. Positions 0 and 1 are headers, and
            // any position past the data, such as a footer, is ignored by the bounds check.
            int index = arg2 - 2;
            if (index < 0 || index >= list.size()) {
                return;
            }
            // Stored under the key "group", which is the same key the slideshow clicks use for
            // their ActivityBean.
            b.putSerializable("group", list.get(index));
            intent.putExtras(b);
            startActivity(intent);

        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
            // Reset before initData so that loadData asks for page 1, and its success handler
            // clears the old rows.
            pageNo = 1;
            initData();
            // The slideshow is refetched on every pull-down but never on pull-up.
            commentlist();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
            // Uses the current pageNo, which the previous successful non-empty load already
            // advanced.
            loadData();
        }

    };



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e(TAG, "onActivityResult====" + resultCode);
        switch (requestCode) {
            case ActivityFragment.REQUEST_CODE_CITY:
                if (data != null) {
                    // Clearing the list and resetting pageNo before setRefreshing means rows from
                    // the previous city disappear at once, and the next load starts from page 1.
                    city = "全国".equals(data.getStringExtra("city")) ? "" : data.getStringExtra("city");
                    pageNo = 1;
                    list.clear();
                    adapter.notifyDataSetChanged();
                    refreshListView.setRefreshing();
                }
                break;
            case REQUEST_CODE_SEND:
                // After a send result, page 1 is reloaded and the list jumps to the top at once,
                // before the response arrives. The slideshow is not refetched here.
                if(data!=null) {
                    pageNo = 1;
                    loadData();
                    refreshListView.getRefreshableView().setSelection(0);  //自动跳转到列该的头部
                }
                break;
        }

        // Called for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void click(View arg0) {
        // msgLayout is the only view registered with this fragment as click listener (in
        // initView); other ids fall through.
        switch (arg0.getId()) {
            case R.id.msgLayout:
                startActivity(new Intent().setClass(getActivity(), PlazaNotifyMsgActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * 幻灯片展示
     */

    private void commentlist() {
        // Signed the same way as loadData, but without page or city, and sent with GET instead of
        // POST.
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        if (!uid.isEmpty()) {
            requestParams.put("uid", uid);
        }
        requestParams.put("device", map_all.get("device"));
        requestParams.put("type", activityType);
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.getHttpHuaShangha(getActivity(), "advertise.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // data.advertise is read as a string and then parsed as a JSON array of
                    // ActivityBean.
                    final List<ActivityBean> Autolist = (ArrayList) JSON.parseArray(response.getJSONObject("data").getString("advertise"),
                            ActivityBean.class);

                    // Clearing both the slides and the indicator dots first keeps a repeated
                    // refresh from duplicating them. It also keeps slide i, dot i and Autolist
                    // item i at the same index, which onPageSelected relies on.
                    viewlist.clear();
                    rg.removeAllViews();
                    for (int i = 0; i < Autolist.size(); i++) {
                        final ActivityBean ad = Autolist.get(i);
                        ImageView slideImage = new ImageView(getActivity());
                        ImageLoader.getInstance().displayImage(ad.getPicture(), slideImage, mOptions);
                        slideImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        viewlist.add(slideImage);
                        // ad is a per-iteration final, so each slide opens its own advertisement
                        // and not the last one in the loop.
                        slideImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),
                                        BookDetailAcitvity.class);
                                Bundle b = new Bundle();
                                b.putSerializable("group", ad);
                                intent.putExtras(b);
                                startActivity(intent);

                            }
                        });
                        RadioButton radio = new RadioButton(getActivity());
                        radio.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                        radio.setBackgroundResource(R.drawable.color);
                        // RadioGroup.LayoutParams take pixel values: 14 by 14 px dots with a 20 px
                        // left margin each.
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(14, 14);
                        params.leftMargin = 20;
                        radio.setLayoutParams(params);
                        rg.addView(radio);
                    }
                    // The first dot and the title are set only when at least one slide was built;
                    // otherwise the dots stay empty and the title keeps its previous text.
                    if (viewlist.size() > 0) {
                        ((RadioButton) rg.getChildAt(0)).setChecked(true);
                        title_tv.setText(Autolist.get(0).getTitle());
                    }
                    // A new adapter is created per response; because getCount reads viewlist, the
                    // pager reflects the list as rebuilt above.
                    viewPager.setAdapter(new PagerAdapter() {
                        @Override
                        public int getCount() {
                            return viewlist.size();
                        }

                        @Override
                        public boolean isViewFromObject(View arg0, Object arg1) {
                            return arg0 == arg1;
                        }

                        @Override
                        public Object instantiateItem(ViewGroup container, int position) {
                            container.addView(viewlist.get(position));
                            return viewlist.get(position);
                        }

                        @Override
                        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
                            Log.i("dgds", "position:" + arg1 + "  size:" + viewlist.size());
                            // viewlist may already hold fewer slides when the pager destroys an
                            // old page. For example, after five slides are replaced by three,
                            // destroyItem(4) skips the removal instead of indexing past the end.
                            if (arg1 < viewlist.size())
                                arg0.removeView(viewlist.get(arg1));

                        }

                    });
                    // Autolist is captured by this listener, so page indices map to this
                    // response's titles even after a later response replaces viewlist.
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int arg0) {
                            title_tv.setText(Autolist.get(arg0).getTitle());
                            ((RadioButton) rg.getChildAt(arg0)).setChecked(true);
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void initImgLoader() {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inSampleSize = 4;
        // One default drawable covers loading, empty URI and failure. Images are cached in memory
        // and on disk and decoded as RGB_565, which uses two bytes per pixel.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_adv_pic)
                .showImageForEmptyUri(R.drawable.default_adv_pic).showImageOnFail(R.drawable.default_adv_pic)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(op).build();
    }

    /**
     * Pager adapter over viewlist. instantiateItem adds the stored view to the container and
     * returns that same view as the page key, which isViewFromObject compares by identity.
     */
    class MyPagerAdpter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewlist.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewlist.get(position));
            return viewlist.get(position);

        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            arg0.removeView(viewlist.get(arg1));

        }
    }
}
