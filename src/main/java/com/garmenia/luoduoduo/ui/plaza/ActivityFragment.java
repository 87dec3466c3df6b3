/*
 * Shows a row of list tabs whose names come from the server. initView wires the back button and
 * title bar, then initData starts a background POST. Its reply is handed to the main thread, which
 * fills titles and calls initPagerData to build one ActivityListFragment per tab, a radio-button
 * strip with a sliding indicator, and the pager adapter. The strip and the pager keep each other
 * in step: a page change clicks the matching button, and a checked button slides the indicator,
 * scrolls the strip and selects the page. Results of screens started from here are passed on to
 * the first and last lists.
 */
package com.garmenia.luoduoduo.ui.plaza;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.and.base.util.Logger;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.order.NetTools;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment's own page callbacks are not used by the pager; paging is handled by the inner
 * listeners attached in setLinstener.
 */
public class ActivityFragment extends BaseViewPageFragment implements ViewPager.OnPageChangeListener {

    protected final String TAG = ActivityFragment.class.getSimpleName();

    protected ViewPager viewPager;

    protected MyViewPagerAdapter mViewPagerAdapter;

    protected TitleBarView titleBarView;

    /**
     * Tab names from the server reply, null until that reply arrives. Index i matches fragments
     * entry i, radio button id i and pager page i.
     */
    protected String[] titles;
    protected List<BaseViewPageFragment> fragments;

    /**
     * List for the first tab. It stays null until the tab list arrives, which onActivityResult
     * checks before forwarding city and send results.
     */
    protected ActivityListFragment newActivityFragment;

    /**
     * List for the last tab, also used as the loop variable in initPagerData. With a single tab it
     * is the same object as newActivityFragment.
     */
    protected ActivityListFragment oldActivityFragment;

    private ImageButton iv_edit_back;//返回

    private LayoutInflater mInflater;
    // 标题栏类别容器
    private HorizontalScrollView mHsvNavi;
    // 标题栏类别下面的指示器
    private ImageView mIvNaviIndicator;
    // 标题栏类别容器
    private RadioGroup mRgNavi;
    // 指示器水平偏移量
    private int mIndicatorWidthToLeft;
    // 指示器宽度
    private int mIndicatorWidth;

    /**
     * popupwindow
     */
    private PopupWindow popWindow;
    /**
     * Request code for the city picker, whose result sets the title bar's left button and is
     * passed to the lists.
     */
    public static final int REQUEST_CODE_CITY = 90;
    /**
     * Tab group sent with the server request and shown as the title text. It is read from the
     * arguments in onCreate.
     */
    private String type;
    /**
     * Keeps the type in the argument Bundle so that onCreate can read it back when the fragment is
     * created.
     */
    public static ActivityFragment newFragment(String type){
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        ActivityFragment activityFragment = new ActivityFragment();
        activityFragment.setArguments(bundle);
        return  activityFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no arguments were set, so this fragment has to be built
        // through newFragment.
        type =getArguments().getString("type");

    }
    @Override
    protected View setBaseView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_merchants, null);
    }

    /**
     * The request starts before fragments is assigned. Its reply is posted to the main looper, so
     * it is handled only after this main-thread call has returned, and the list exists by the time
     * initPagerData fills it.
     */
    @Override
    protected void initData() {
        new Thread(netDataRunnable).start();
        fragments = new ArrayList<BaseViewPageFragment>();

    }

    @Override
    protected void initView() {
        iv_edit_back = (ImageButton) baseView.findViewById(R.id.iv_edit_back);
        iv_edit_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBarView = (TitleBarView) baseView.findViewById(R.id.titleBar);
        titleBarView.setCommonTitle(0, 0, 0);
        titleBarView.setTitleText(type);
        viewPager = (ViewPager) baseView.findViewById(R.id.pager_activities);

        // Any failure while starting the load closes the hosting activity.
        try {
            initData();
        }catch (Exception e){
            getActivity().finish();
        }

    }
    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SelectCityActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CITY);
                break;
            case R.id.btn_right:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), PlazaSendActivity.class);
                // The post goes to the list that reloads on the result, the first tab's.
                intent1.putExtra(ActivityListFragment.TYPE, titles == null ? null : titles[0]);
                startActivityForResult(intent1, ActivityListFragment.REQUEST_CODE_SEND);
                break;
            default:
                break;

        }
    }
    /**
     * Runs only after a non-empty tab list has arrived. Order matters here: initIndicator must
     * compute mIndicatorWidth before initRadioGroup sizes the buttons with it. The first button is
     * also checked before the listeners are attached, so no slide or scroll runs at start.
     */
    private void initPagerData() {
        Bundle bundle;
        // One list fragment per server tab, each given its tab name as "type". newActivityFragment
        // holds the first one created and oldActivityFragment the last.
        for (int i=0;i<titles.length;i++){
            bundle = new Bundle();
            bundle.putString("type", titles[i]);
            oldActivityFragment = new ActivityListFragment();
            oldActivityFragment.setArguments(bundle);
            if (i == 0) newActivityFragment = oldActivityFragment;
            fragments.add(oldActivityFragment);
        }
        mHsvNavi = (HorizontalScrollView) baseView.findViewById(R.id.hsv_navi);
        mIvNaviIndicator = (ImageView) baseView.findViewById(R.id.iv_navi_indicator);
        mRgNavi = (RadioGroup) baseView.findViewById(R.id.rg_navi);

        initIndicator();
        initRadioGroup();
        setLinstener();
        // The adapter is set last, once fragments and titles hold every tab.
        viewPager.setAdapter(new MyViewPagerAdapter(getFragmentManager()));
    }

    /**
     * Toggles a drop-down under the title bar. The window is built on first use and reused
     * afterwards. The background drawable, together with the outside-touchable and focusable
     * flags, lets a tap outside the window close it.
     */
    private void showAreaPop() {
        if (popWindow == null) {
            View vPop = LayoutInflater.from(getActivity()).inflate(R.layout.select_area_pop, null);
            popWindow = new PopupWindow(vPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
        }
        if (popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            popWindow.showAsDropDown(titleBarView, 0, 0);
        }
    }

    /**
     * Runs on a worker thread. It posts the common request fields plus the type and waits at most
     * 5 seconds to connect and 5 to read. On HTTP 200 it hands the body to the main thread. Other
     * status codes and any exception are dropped or only printed, and the pager then stays empty.
     */
    Runnable netDataRunnable = new Runnable() {
        public void run() {
            try {
                HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
                        + "papertab.action");// 创建HttpPost对象
                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                HttpConnectionParams.setSoTimeout(httpParams, 5000);

                List<BasicNameValuePair> nameValues = NetTools
                        .getBasicNameValuePair(getActivity());
                // A null type is sent as an empty value.
                nameValues.add(new BasicNameValuePair("type",type == null ? "" : type));
                httpRequest
                        .setEntity(new UrlEncodedFormEntity(nameValues, "UTF-8"));
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                HttpResponse response = httpClient.execute(httpRequest);
                if (response.getStatusLine().getStatusCode() == 200) {
                    String strResult = EntityUtils.toString(
                            response.getEntity(), "UTF-8");

                    final String str = strResult;
                    Log.i("sdyfgsd",str);
                    // Fragments and views may only be changed on the main thread, so parsing and
                    // setup happen in this posted task.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            // The screen may have been left while the reply was on its way.
                            if (getActivity() == null) {
                                return;
                            }
                            JSONObject root;
                            try {
                                root = new JSONObject(str);
                                String result = root.getString("result");
                                // Only a result of "1", after trimming, counts as success. An
                                // empty list also leaves the pager unset.
                                if (result != null && "1".equals(result.trim())) {
                                    JSONObject data = root.getJSONObject("data");
                                    JSONArray dataArray = data.getJSONArray("list");
                                    if(dataArray!=null&&dataArray.length()>0){
                                        // For example, a list of two objects with tab "A" and tab
                                        // "B" gives titles {"A", "B"} and two pages.
                                        titles = new String[dataArray.length()];
                                        for (int i=0;i<dataArray.length();i++){
                                            JSONObject object  = dataArray.getJSONObject(i);
                                            String tab = object.getString("tab");
                                            titles[i] = tab;
                                        }
                                        // A failure while building the tabs closes the activity.
                                        try {
                                            initPagerData();
                                        } catch (Exception e) {
                                            getActivity().finish();
                                        }
                                    }

                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Forwards each known request code to the list fragments, then passes the result to the base
     * class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e(TAG, "onActivityResult==" + requestCode);
        switch (requestCode) {

            case REQUEST_CODE_CITY:
                if (data != null) {
                    // The picked city's name becomes the text of the title bar's left button.
                    titleBarView.setBtnLeft(R.drawable.left_setting,data.getStringExtra("city"));
                    // The lists exist only once the tab list has come.
                    if (newActivityFragment != null) {
                        newActivityFragment.onActivityResult(requestCode, resultCode, data);
                        oldActivityFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case ActivityListFragment.REQUEST_CODE_SEND:
                if (newActivityFragment != null) {
                    newActivityFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            // Only the first and last lists are candidates here. If neither is visible, the result
            // is not forwarded.
            case ActivityListFragment.REQUEST_CODE_COMMENT:
                // 交给当前显示的fragment处理
                if (newActivityFragment.isVisible()) {
                    newActivityFragment.onActivityResult(requestCode, resultCode, data);
                } else if (oldActivityFragment.isVisible()) {
                    oldActivityFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case ActivityListFragment.REQUEST_CODE_DETAIL:
                // 交给当前显示的fragment处理
                if (newActivityFragment.isVisible()) {
                    newActivityFragment.onActivityResult(requestCode, resultCode, data);
                } else if (oldActivityFragment.isVisible()) {
                    oldActivityFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves the fragments built in initPagerData by position. Page titles come from titles at the
     * same index.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        protected void freshUI(Fragment fragment){}

        protected String makeFragmentName(int position) {
            return  titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * The pager reports to MyPageChangeListener, set in setLinstener, so these callbacks on the
     * fragment itself do nothing.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    /**
     * Both listeners are attached only after the buttons exist and the first one is checked.
     */
    private void setLinstener() {
        //pager监听器
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        //RadioGroup监听器
        mRgNavi.setOnCheckedChangeListener(new MyCheckedChangeListener());
    }

    /**
     * Keeps the strip in step when the user swipes between pages.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Clicking the button at this index checks it, which runs MyCheckedChangeListener. Its
            // setCurrentItem then targets the page already shown, so the round trip stops there.
            mRgNavi.getChildAt(position).performClick();
        }

    }

    /**
     * Button ids equal their index, as set in initRadioGroup, so checkedId serves both as the
     * child index and as the page number.
     */
    class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Slides the indicator from the previously checked tab's left edge to the new tab's.
            // With fill-after set, the indicator stays where it lands.
            TranslateAnimation animation = new TranslateAnimation(mIndicatorWidthToLeft, mRgNavi.getChildAt(checkedId).getLeft(), 0f, 0f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(100);
            animation.setFillAfter(true);
            mIvNaviIndicator.startAnimation(animation);

            viewPager.setCurrentItem(checkedId);
            // Stored as the starting point of the next slide.
            mIndicatorWidthToLeft = mRgNavi.getChildAt(checkedId).getLeft();
            // Example with 216-pixel tabs: checking tab 4 (left 864) scrolls to 864 - 432 = 432,
            // which puts it where the third tab sits. Tabs 0 and 1 give a negative target, which
            // HorizontalScrollView clamps, so the strip returns to its start.
            int checkedTabLeft = 0;
            if (1 < checkedId) {
                checkedTabLeft = mRgNavi.getChildAt(checkedId).getLeft();
            } else {
                checkedTabLeft = 0;
            }
            int thirdTabLeft = 0;
            if (mRgNavi.getChildCount() > 2) {
                thirdTabLeft = mRgNavi.getChildAt(2).getLeft();
            }
            mHsvNavi.smoothScrollTo(checkedTabLeft - thirdTabLeft, 0);
        }

    }

    /**
     * Adds one button per title. Each button is as wide as the indicator, so the indicator covers
     * exactly one tab.
     */
    private void initRadioGroup() {
        ViewGroup.LayoutParams rb_layout_params = new ViewGroup.LayoutParams(mIndicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        mInflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < titles.length; i++) {
            RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            radioButton.setLayoutParams(rb_layout_params);
            radioButton.setText(titles[i]);
            // The id is set to the index because the check listener relies on it.
            radioButton.setId(i);
            if (i == 0) {
                radioButton.setChecked(true);
            }

            mRgNavi.addView(radioButton);
        }
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        ViewGroup.LayoutParams params = mIvNaviIndicator.getLayoutParams();

        // titles is never empty here, so the divisor is never zero. At most five tabs share the
        // screen width: on a 1080-pixel screen, 3 tabs are 360 pixels wide each, while 8 tabs are
        // 216 wide and the strip scrolls.
        int fkWidth = (titles.length < 5) ? titles.length : 5;
        params.width = mIndicatorWidth = metrics.widthPixels / fkWidth;
        mIvNaviIndicator.setLayoutParams(params);

    }
}
