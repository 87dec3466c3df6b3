/*
 * Shows a paged feed of plaza posts from plazalist.action, published either by the signed-in user
 * or, when the "type" argument is "search", by the user in the "userid" argument. Pull-down resets
 * pageNo to 1 and reloads, while pull-up requests the current pageNo. Each non-empty response
 * appends to the shared list, clearing it first on page 1, and then advances pageNo. initView
 * binds the adapter to that list and puts the view into the refreshing state. onActivityResult
 * patches the list according to result codes sent back by child screens: it reloads after a send,
 * increments a comment count, or replaces an edited item.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.plaza.ActivityListAdapter;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.bean.plaza.Comment;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.plaza.BaseViewPageFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReleaseFragment extends BaseViewPageFragment{
    
    private final String TAG = MyReleaseFragment.class.getSimpleName();

    /**
     * These are matched against resultCode, not requestCode, in onActivityResult.
     */
    public static final int      RESULT_CODE_SEND    = 101;
    public static final int      RESULT_CODE_COMMENT = 102;
    public static final int      RESULT_CODE_DETAIL  = 103;
    private String               type                = "";
    private String               userid              = "";

    public static final String   TYPE                = "type";
    public static final String   USERID              = "userid";

    private ActivityListAdapter  adapter;
    private PullToRefreshListView refreshListView;
    /**
     * Handed to the adapter through setList and changed only in place, so the adapter keeps seeing
     * the same instance.
     */
    private List<ActivityBean>   list                = new ArrayList<ActivityBean>();

    /**
     * The next page to request. It advances only after a non-empty response, so after an empty
     * page the same number is requested again.
     */
    private int                                 pageNo          = 1;
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                                                    @Override
                                                                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
                                                                    {
                                                                        pageNo = 1;
                                                                        initData();
                                                                    }

                                                                    @Override
                                                                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
                                                                    {
                                                                        initData();
                                                                    }
                                                                };

    /**
     * Image loading keeps running during a normal scroll and pauses only during a fling.
     */
    private PauseOnScrollListener               pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
    
    @Override
    protected View setBaseView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_merchants_list, null);
    }
    
    @Override
    protected void initData() {
        
        // The arguments are read again on every load, so the fragment must be created with an
        // arguments Bundle.
        type = getArguments().getString(TYPE);
        userid = getArguments().getString(USERID);

        RequestParams requestParams = new RequestParams();
        Map<String,String> map_all = NetTools.getmap(getActivity());
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        // In search mode, searchperson is the userid argument; otherwise it is the signed-in uid,
        // which lists the user's own posts.
        if ("search".equals(type)) {
            requestParams.put("searchperson", userid);
        } else {
            requestParams.put("searchperson", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        }
        requestParams.put("device",map_all.get("device"));
        requestParams.put("time",map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        // 加入公共的参数
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));

        requestParams.put("type", "");

        requestParams.put("page", pageNo + "");
        Log.i("isme", requestParams.toString());
        HttpRestClient.getHttpHuaShangha(getActivity(),"plazalist.action",requestParams,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG, response.toString());
                Log.i("tag", response.toString());
                List<ActivityBean> merchantsBeans = new ArrayList<ActivityBean>();
                try {
                    merchantsBeans = com.alibaba.fastjson.JSON.parseArray(response.getJSONObject("data").getString("list"), ActivityBean.class);

                    if (merchantsBeans.size() > 0) {
                        // Example: with pageNo 1 and 20 items returned, the list is cleared,
                        // filled with those 20, and pageNo becomes 2. The next pull-up then
                        // requests page 2 and appends to the list.
                        if (pageNo == 1) {
                            list.clear();
                        }
                        list.addAll(merchantsBeans);
                        adapter.notifyDataSetChanged();
                        pageNo++;
                    } else {
                        // An empty page leaves the list and pageNo unchanged and only shows a
                        // toast.
                        ToastUtil.toasts(getActivity(), "没有更多数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The refresh indicator is completed here and also in onFailure, so it stops
                // whether the request succeeds, fails, or hits a JSONException.
                refreshListView.onRefreshComplete();
            };

            @Override
            public void onFailure(Throwable e, String content) {
                super.onFailure(e, content);
                ToastUtil.toasts(getActivity(), "加载失败");
                refreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void initView()
    {
        refreshListView = (PullToRefreshListView) baseView.findViewById(R.id.listView);
        refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
        refreshListView.setOnRefreshListener(refreshListener);
        // BOTH turns on pull-down and pull-up, which feed the two callbacks of refreshListener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnScrollListener(pauseOnScrollListener);
        adapter = new ActivityListAdapter(getActivity(), MyReleaseFragment.this, refreshListView.getRefreshableView());
        adapter.setList(list);
        refreshListView.setAdapter(adapter);
        refreshListView.setRefreshing();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.e(TAG, "onActivityResult====" + resultCode);
        switch (resultCode) {
            case RESULT_CODE_SEND:
                pageNo = 1;
                initData();
                // The scroll to the top happens as soon as the request is sent, before the new
                // page arrives.
                refreshListView.getRefreshableView().setSelection(0);
                break;
            case RESULT_CODE_COMMENT:
                if (data != null) {
                    Comment comment = (Comment) data.getExtras().getSerializable("comment");
                    // A missing extra gives -1, which the check below rejects. A count that does
                    // not parse as an integer is treated as 0, so "7" becomes "8" and non-numeric
                    // text becomes "1".
                    int position = data.getIntExtra("position", -1);
                    if (comment != null && position > -1) {
                        // Count up numerically rather than appending a digit to the text
                        int commentCount;
                        try {
                            commentCount = Integer.parseInt(String.valueOf(list.get(position).getCommentcount()));
                        } catch (NumberFormatException e) {
                            commentCount = 0;
                        }
                        list.get(position).setCommentcount(String.valueOf(commentCount + 1));
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case RESULT_CODE_DETAIL:
                if (data != null) {
                    // Replaces the row at the returned position with the "merchants" extra, so
                    // edits made on the detail screen appear without a reload.
                    int position = data.getIntExtra("position", -1);
                    if (position >= 0) {
                        list.set(position, (ActivityBean) data.getExtras().get("merchants"));
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
        // The base handling runs after the list has been updated, whichever code came back.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void click(View arg0)
    {
        
        
    }

}
