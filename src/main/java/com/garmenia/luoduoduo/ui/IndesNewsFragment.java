/*
 * Paged list of entries of one type, read from the "type" argument, with an auto-scrolling advert
 * banner as the list header. onCreateView resets the paging state, requests page 1 and the
 * adverts, and wires the list's load-more to request the page held in num. Each list reply is
 * appended to groupList, which backs a single ChineseBookAdapter created on the first page and
 * refreshed afterwards. The advert reply fills list with one ImageView and rg with one dot per
 * advert, then feeds list to a PagerAdapter whose page changes update the title and the checked
 * dot. Both requests carry the same signed parameters built from NetTools and the stored uid and
 * token.
 */
package com.garmenia.luoduoduo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.ChineseBookAdapter;
import com.garmenia.luoduoduo.bean.ChineseBookBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.views.AutoScrollViewPager;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wst.webview.MainActivity;


public class IndesNewsFragment extends Fragment {
    LayoutInflater inflater1;
    XListView listview;
    View view, head_view;

    /**
     * Number of the next page that load-more will request. Page 1 is fetched directly in
     * onCreateView, so this starts at 2.
     */
    int num = 2;
    /**
     * Advert ImageViews in server order. It is both the pager's data and the index space for
     * Autolist and the dots.
     */
    ArrayList<View> list = new ArrayList<View>();
    AutoScrollViewPager viewPager;
    RadioGroup rg;
    ArrayList<ChineseBookBean> glist = null;
    /**
     * Every entry loaded so far across all pages. This is the list the adapter shows.
     */
    ArrayList<ChineseBookBean> groupList = null;
    ChineseBookAdapter adapter = null;
    String type;

    TextView title_tv;

    /**
     * Loads the advert pictures into the banner's ImageViews.
     */
    protected ImageLoader mImageLoader = new ImageLoader(getActivity());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated against the container without attaching; the fragment manager adds the view
        // itself.
        view = inflater.inflate(R.layout.project_guanli, container, false);
        inflater1 = inflater;
        // 获取传来的值
        Bundle bundle = this.getArguments(); //得到从Activity传来的数据
        if (bundle != null) {
            type = bundle.getString("type");
        }
        groupList = new ArrayList<ChineseBookBean>();
        // A new view starts again from the first page and the first advert.
        num = 2;
        list.clear();
        listview = (XListView) view.findViewById(R.id.xListView);


        listview.setPullLoadEnable(true);
        // Pull-to-refresh only closes its indicator and reloads nothing, while load-more fetches
        // the next page.
        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

                listview.stopRefresh();

            }

            @Override
            public void onLoadMore() {
                // num++ sends the current value and then moves it on; a failed request moves it
                // back.
                lastdata("" + (num++));
            }
        });
        lastdata("1");

        // The banner header is added before any list reply can arrive, because both requests are
        // asynchronous and their handlers run later.
        head_view = inflater.inflate(R.layout.head_view_noauto, null, false);
        rg = (RadioGroup) head_view.findViewById(R.id.ll_point);
        title_tv = (TextView) head_view.findViewById(R.id.title_tv);
        viewPager = (AutoScrollViewPager) head_view.findViewById(R.id.adv_pager);
        viewPager.startAutoScroll();
        // The interval is 3000 milliseconds between automatic page turns.
        viewPager.setInterval(3000);
        listview.addHeaderView(head_view);
        this.commentlist();
        return view;
    }

    // 按页获取列表数据
    private void lastdata(final String begainId) {
        // begainId is the page number as text; "1" marks the first page and the failure handler
        // tests for it.
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        requestParams.put("type", type);
        requestParams.put("page", begainId);
        HttpRestClient.getHttpHuaShangha(getActivity(), "paperlist.action", requestParams, new JsonHttpResponseHandler() {

            public void onSuccess(final org.json.JSONObject response) {

                super.onSuccess(response);
                // The screen may have been left while the reply was on its way.
                if (getActivity() == null) {
                    return;
                }

                try {
                    JSONObject data = response.getJSONObject("data");
                    glist = (ArrayList<ChineseBookBean>) JSON.parseArray(data.getString("list"), ChineseBookBean.class);
                    // New rows are appended whatever the page. Example: page 1 returns 10 rows, so
                    // groupList holds 10; load-more sends "2", num becomes 3, and 8 more rows make
                    // 18.
                    groupList.addAll(glist);
                    if (begainId.equals("1")) {
                        // Only first-page rows get the type set here. Dropping the adapter makes
                        // the code below build a new one over groupList.
                        for (int i = 0; i < glist.size(); i++) {
                            glist.get(i).setType(type);
                        }
                        adapter = null;
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                // Runs even after a parse error, so the list is still bound or refreshed and
                // onLoad always closes the loading indicators.
                if (adapter == null) {
                    adapter = new ChineseBookAdapter(groupList, getActivity());
                    listview.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                onLoad();
            }

            @Override
            public void onFailure(Throwable e, String content) {
                // Undoes the increment made in onLoadMore so the same page is requested again next
                // time. A failed page 1 never advanced num.
                if (!begainId.equals("1")) {
                    num--;
                }
                onLoad();
            }

        });

    }

    /**
     * Ends both the refresh and the load-more animation and sets the last-refresh label.
     */
    private void onLoad() {

        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    // 获取顶部轮播广告

    private void commentlist() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("type", type);
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        HttpRestClient.getHttpHuaShangha(getActivity(), "paperadvertise.action", requestParams, new JsonHttpResponseHandler() {

            public void onSuccess(final org.json.JSONObject response) {
                super.onSuccess(response);
                if (getActivity() == null) {
                    return;
                }
                try {


                    // Each advert from the reply gets a full-bleed ImageView in list and a dot in
                    // rg, added in the same order so one index selects both.
                    final ArrayList<ChineseBookBean> Autolist = (ArrayList<ChineseBookBean>) JSON.parseArray(response.getJSONObject("data").getString("list"), ChineseBookBean.class);


                    for (int i = 0; i < Autolist.size(); i++) {


                        final ChineseBookBean ad = Autolist.get(i);

                        ImageView img1 = new ImageView(
                                getActivity());

                        mImageLoader.DisplayImage(ad.getPicture(), img1, false);
                        img1.setScaleType(ImageView.ScaleType.FIT_XY);
                        list.add(img1);
                        img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(IndesNewsFragment.this.getActivity(), MainActivity.class);
                                Bundle b = new Bundle();
                                // The tapped advert itself is sent to the web view screen as the
                                // serializable "group" extra.
                                b.putSerializable("group", ad);
                                intent.putExtras(b);
                                startActivity(intent);

                            }
                        });

                        // 创建一个RadioButton,相当于之前的小圆点
                        RadioButton radio = new RadioButton(getActivity());
                        // 设置按钮不显示
                        radio.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                        radio.setBackgroundResource(R.drawable.color);
                        // Dot size and spacing are raw pixels: 14 by 14 with a 20-pixel left gap.
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(14, 14); // 设置RadioButton宽高需用RadioGroup中的LayoutParams
                        params.leftMargin = 20; // 设置RadioButton的间隔
                        radio.setLayoutParams(params);
                        rg.addView(radio); // 将按钮添加到RadioGroup中
                    }
                    // Checks the first dot and shows the first title only when at least one advert
                    // arrived. An empty reply leaves the pager with no pages.
                    if (list.size() > 0) {
                        ((RadioButton) rg.getChildAt(0)).setChecked(true); // default.

                        title_tv.setText(Autolist.get(0).getTitle());
                    }
                    // Each page object is the ImageView itself, so isViewFromObject compares by
                    // identity and destroyItem removes the same view again.
                    PagerAdapter adapter = new PagerAdapter() {

                        @Override
                        public Object instantiateItem(ViewGroup container, int position) {
                            container.addView(list.get(position));
                            return list.get(position);
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            container.removeView(list.get(position));

                        }

                        @Override
                        public boolean isViewFromObject(View view, Object object) {
                            return view == object;
                        }

                        @Override
                        public int getCount() {
                            return list.size();
                        }
                    };

                    viewPager.setAdapter(adapter);
                    // 当滑动时，设置ＲadioGroup对应按钮选中
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int position) { // 根据页数position设置对应的RadioButton选中
                            // The position comes straight from list. Autolist and the dots stay in
                            // line with it as commentlist runs once for each view.
                            title_tv.setText(Autolist.get(position).getTitle());
                            ((RadioButton) rg.getChildAt(position)).setChecked(true);
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {

                        }
                    });


                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

        });

    }

}
