/*
 * Shows a pull-to-refresh list of group activities loaded page by page from "activitylist.action",
 * using the datetime of the last loaded item as the cursor for the next page. setupView reads uid
 * and token from the "LoginPref" preferences, hands the shared list to the adapter and starts a
 * refresh. The refresh listener calls lastInitView, whose success callback changes the list and
 * then posts to the handler, which redraws the list and stops the spinner. Tapping a row opens the
 * detail screen with request code 10, and the "sign" value it returns decides between a toast, a
 * full reload or removing the row locally.
 */
package com.garmenia.luoduoduo.ui.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.actionParser.GroupActivityParser;
import com.garmenia.luoduoduo.adapter.GroupActivityAdapter;
import com.garmenia.luoduoduo.bean.GroupActivity;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.utils.IntentUtils;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class FraActivityDynamic extends BaseFragment {
    // 服务请求相关----------------------------
    private String token;
    private String uid;
    private AsyncHttpPost httpPost;

    // 组件类------------------------------------
    private PullToRefreshListView refreshListView;
    private GroupActivityAdapter adapter;
    /**
     * Paging cursor sent as "datetime". It is empty for the first page and set to the last list
     * item's datetime after each non-empty response.
     */
    private String mindatetimes = "";

    // 参数----------------------------
    private int pageNo = 1;
    /**
     * Given to the adapter in setupView and changed in place afterwards, with each change followed
     * by notifyDataSetChanged.
     */
    private List<GroupActivity> list;
    private Bundle resultExtras;
    /**
     * List index of the last tapped row, kept so a "sign" of "2" from the detail screen can remove
     * that row.
     */
    private int clickedIndex;

    private PreferenceUtils preferences;

    @Override
    public boolean XmppIsCallbackEnable() {
        return false;
    }

    @Override
    public String XmppGetItemName() {
        return "ActActivityDynamic";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_activity_dynamic, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
    }

    private void setupView(View v) {
        // Read once per view creation; if no login was saved, empty strings are sent as uid and
        // token.
        preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");

        list = new ArrayList<>();
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.listView);
        refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
        refreshListView.setOnRefreshListener(refreshListener);
        // BOTH enables pull-down (reload) and pull-up (next page) callbacks on the same listener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnScrollListener(pauseOnScrollListener);
        refreshListView.getRefreshableView().setDivider(null);
        refreshListView.getRefreshableView().setFooterDividersEnabled(true);
        adapter = new GroupActivityAdapter(getActivity());
        adapter.setList(list);
        refreshListView.setAdapter(adapter);
        // Sets the list to refreshing from code, which runs the refresh listener and so issues the
        // first request without a user gesture.
        refreshListView.setRefreshing();
        refreshListView.setOnItemClickListener(new MyItemClickListener());
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting both values makes the request ask for the newest items and makes the next
            // success clear the list instead of appending.
            pageNo = 1;
            mindatetimes = "";
            lastInitView();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Reuses the current cursor, so the request continues after the last loaded item.
            lastInitView();

        }
    };
    /**
     * Image loading keeps running during normal scrolling and pauses only during flings
     * (pauseOnScroll false, pauseOnFling true).
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
            true);

    /**
     * Sends uid, the datetime cursor, token and the shared base parameters; GroupActivityParser
     * turns the response into the object passed to onSuccess.
     */
    private void lastInitView() {
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("datetime", mindatetimes));
        requestparam.add(new RequestParameter("token", token));
        requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));

        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(),
                new GroupActivityParser(), NetTools.makeUrl("activitylist.action"), requestparam,
                new RequestResultCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        Dlog.i("info", "FraActivityDynamic onSuccess==" + o.toString());
                        // Relies on GroupActivityParser returning a List of GroupActivity.
                        List<GroupActivity> lts = (List<GroupActivity>) o;
                        // An empty page leaves the list, pageNo and cursor untouched, so another
                        // pull-up re-sends the same cursor; the message below is still sent so the
                        // spinner stops.
                        if (lts.size() > 0) {
                            // Example: a pull-down sets pageNo to 1, and 10 returned items replace
                            // the list, set pageNo to 2 and make the 10th item's datetime the
                            // cursor; a pull-up then appends the next batch and sets pageNo to 3.
                            if (pageNo == 1) {
                                list.clear();
                            }
                            list.addAll(lts);
                            pageNo++;
                            mindatetimes = list.get(list.size() - 1).getDatetime();
                        }
                        // The UI update goes through the handler instead of touching the adapter
                        // directly in this callback.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFail(Exception e) {
                        Dlog.i("info", "FraActivityDynamic onFail==" + e.toString());
                        // On failure only the spinner is stopped; the list, page and cursor keep
                        // their previous values.
                        refreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Object o) {
                        Dlog.i("info", "FraActivityDynamic onError==" + o.toString());
                        refreshListView.onRefreshComplete();
                    }
                });
        // The request runs on the shared thread pool and is also recorded in the inherited
        // requestList.
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }

    /**
     * Uses the no-argument constructor, so it is bound to the looper of the thread that builds the
     * fragment. The message content is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            refreshListView.onRefreshComplete();
        }
    };

    class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (MyApplication.getInstance_2().isLogined()) {
                // 获取当前活动点击tiem
                clickedIndex = position - 1;
                Intent intent = new Intent(getActivity(), ActGroupActivityParticulars.class);
                intent.putExtra("activityid", list.get(position - 1).getId().toString());
                intent.putExtra("smallpicture", list.get(position - 1).getSmallpicture().toString());
                // Request code 10 is the only code handled in onActivityResult.
                startActivityForResult(intent, 10);
            } else {
                // Users who are not logged in are sent to login instead of the detail screen.
                IntentUtils.gotoLogin(getActivity());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are processed only when the detail screen returns result code 1; other result
        // codes are ignored.
        if (resultCode == 1) {
            switch (requestCode) {
                case 10:
                    resultExtras = data.getExtras();
                    // "0", "1", "4", "5" and "6" show a toast and reload through setRefreshing,
                    // "2" removes the row locally, "3" only shows a toast, and any other value
                    // does nothing.
                    if (resultExtras.getString("sign").equals("0")) {
                        Toast.makeText(getActivity(), "发布成功!", Toast.LENGTH_SHORT).show();
                        refreshListView.setRefreshing();
                    } else if (resultExtras.getString("sign").equals("1")) {
                        Toast.makeText(getActivity(), "活动退出成功!", Toast.LENGTH_SHORT).show();
                        refreshListView.setRefreshing();
                    } else if (resultExtras.getString("sign").equals("2")) {
                        Toast.makeText(getActivity(), "活动删除成功!", Toast.LENGTH_SHORT).show();
                        // Removes by the index stored at click time without reloading, so pageNo
                        // and the cursor are left as they were.
                        list.remove(clickedIndex);
                        adapter.notifyDataSetChanged();
                    } else if (resultExtras.getString("sign").equals("3")) {
                        Toast.makeText(getActivity(), "活动参加成功!", Toast.LENGTH_SHORT).show();
                    } else if (resultExtras.getString("sign").equals("4")) {
                        Toast.makeText(getActivity(), "修改成功！", Toast.LENGTH_LONG).show();
                        refreshListView.setRefreshing();
                    } else if (resultExtras.getString("sign").equals("5")) {
                        Toast.makeText(getActivity(), "招商参加成功!", Toast.LENGTH_SHORT).show();
                        refreshListView.setRefreshing();
                    } else if (resultExtras.getString("sign").equals("6")) {
                        Toast.makeText(getActivity(), "退出招商成功！", Toast.LENGTH_LONG).show();
                        refreshListView.setRefreshing();
                    }
                    break;

            }
        }
    }
}
