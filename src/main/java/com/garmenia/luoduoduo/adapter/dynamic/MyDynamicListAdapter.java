/*
 * Renders a list of DynamicBean posts, one row per bean, and handles the comment, praise and
 * delete buttons on each row. Each row view is inflated once by buildViewHoldler and its
 * ViewHoldler is kept in the view tag. Every getView call fills the row through initViewData and
 * then re-wires its clicks through bindViewListener. Praise and delete send signed requests built
 * from the stored uid and token plus device, time and sign values from NetTools.getmap. The bean
 * in the inherited list is changed only when the server answers with result 1. The inPraise flag
 * lets only one praise request run at a time.
 */
package com.garmenia.luoduoduo.adapter.dynamic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.dynamic.DynamicBean;
import com.garmenia.luoduoduo.bean.plaza.Pictrue;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.dynamic.DynamicCommentActivity;
import com.garmenia.luoduoduo.views.emojicon.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class MyDynamicListAdapter extends BaseListAdapter<DynamicBean> {

    /**
     * Used as the log tag when the delete response is logged.
     */
    protected String TAG = MyDynamicListAdapter.class.getSimpleName();
    protected Context context;
    /**
     * Comment screens are started through this fragment, so their result goes back to the
     * fragment's onActivityResult with request code 2.
     */
    protected Fragment fragment;
    /**
     * True while a praise request is running; praise clicks on any row are ignored until a
     * response or failure clears it.
     */
    private boolean inPraise = false;

    public MyDynamicListAdapter(Context context, Fragment fragment, ListView listview) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        // The list view calls recyclerListener whenever one of its rows moves to the scrap heap.
        listview.setRecyclerListener(recyclerListener);
    }

    protected AbsListView.RecyclerListener recyclerListener = new AbsListView.RecyclerListener() {
        @Override
        public void onMovedToScrapHeap(View view) {
            ViewHoldler holder = (ViewHoldler) view.getTag();
        }
    };

    /**
     * A recycled convertView already has its ViewHoldler in the tag, so only a null convertView
     * causes inflation and findViewById lookups.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHoldler viewHoldler;
        if (convertView == null) {
            viewHoldler = new ViewHoldler();
            convertView = buildViewHoldler(viewHoldler, position);
            convertView.setTag(viewHoldler);
        } else {
            viewHoldler = (ViewHoldler) convertView.getTag();
        }
        DynamicBean dynamicBean = list.get(position);
        initViewData(viewHoldler, dynamicBean);
        // Listeners are bound again on each call because a recycled row now shows a different
        // position and bean, and the closures capture both.
        bindViewListener(viewHoldler, position);
        return convertView;
    }

    /**
     * 绑定监听
     *
     * @param viewHoldler
     */
    protected void bindViewListener(final ViewHoldler viewHoldler, final int position) {
        // The bean and position are captured here, so later clicks and server callbacks on this
        // row act on this index in the list.
        final DynamicBean dynamicBean = list.get(position);
        // One listener serves all four buttons and branches on the clicked view's id; ids with no
        // case reach the default branch and do nothing.
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.commentImg:
                        intent.setClass(mContext, DynamicCommentActivity.class);
                        intent.putExtra("data", dynamicBean);
                        intent.putExtra("position", position);
                        // The bean and its position go along as extras; request code 2 lets the
                        // fragment tell this result apart from others.
                        fragment.startActivityForResult(intent, 2);
                        break;
                    case R.id.praiseImg:
                        // One praise request at a time across the whole adapter. The flag is
                        // cleared in onSuccess for both result branches and in onFailure.
                        if (!inPraise) {
                            inPraise = true;
                            // Sends the opposite of the stored flag, so a praised post (1) sends 0
                            // and any other value sends 1. The icon is switched at once, before
                            // the server answers.
                            int d;
                            if (list.get(position).getPraised() == 1) {
                                viewHoldler.praiseImg.setImageResource(R.drawable.praise_normal);
                                d = 0;
                            } else {
                                d = 1;
                                viewHoldler.praiseImg.setImageResource(R.drawable.praise_press);
                            }
                            final int praise = d;
                            // The uid and token come from the application's preference map;
                            // device, time and sign come from NetTools.getmap.
                            String uid = MyApplication.getInstance_2().getPerferceMap().get("uid");
                            RequestParams params = new RequestParams();
                            final Map<String, String> map_all = NetTools.getmap(mContext);
                            params.put("uid", uid);
                            params.put("pid", dynamicBean.getId());
                            params.put("praise", praise + "");
                            params.put("device", map_all.get("device"));
                            params.put("time", map_all.get("time"));
                            params.put("sign", map_all.get("sign"));
                            params.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
                            HttpRestClient.getHttpHuaShangha(mContext, "plazapraise.action", params, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    int result = response.optInt("result");
                                    // Only result 1 commits the change: the flag takes the sent
                                    // value and the count moves by one. For example, count 5 with
                                    // praise 1 becomes 6, and with praise 0 becomes 4.
                                    if (result == 1) {
                                        list.get(position).setPraised(praise);
                                        if (praise == 1) {
                                            list.get(position).setPraisecount(list.get(position).getPraisecount() + 1);
                                        } else {
                                            list.get(position).setPraisecount(list.get(position).getPraisecount() - 1);
                                        }
                                        notifyDataSetChanged();
                                    } else {
                                        // On any other result the stored flag and count stay as
                                        // they were.
                                        ToastUtil.toasts(mContext, "赞操作失败");
                                    }
                                    inPraise = false;
                                }

                                @Override
                                public void onFailure(Throwable e, String content) {
                                    inPraise = false;
                                    // Rebinds rows so the icon matches the stored praised flag.
                                    notifyDataSetChanged();
                                }
                            });
                        }

                        break;
                    // Asks for confirmation in a dialog; the post is deleted only after confirm is
                    // tapped and the server answers with result 1.
                    case R.id.myDeleteImg:
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View view = inflater.inflate(R.layout.dialog_confirm_layout, null);
                        final Dialog listDialog = new Dialog(context, R.style.loading_dialog);
                        listDialog.setCanceledOnTouchOutside(true);
                        listDialog.setCancelable(true);
                        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
                        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        // The dialog is 60% of the screen width, so a 1080-pixel-wide screen gives
                        // a 648-pixel dialog.
                        int width = (int) (dm.widthPixels * 0.6);
                        listDialog.setContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        listDialog.show();
                        btn_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String uid = MyApplication.getInstance_2().getPerferceMap().get("uid");
                                RequestParams params = new RequestParams();
                                final Map<String, String> map_all = NetTools.getmap(mContext);
                                params.put("uid", uid);
                                params.put("pid", dynamicBean.getId());
                                params.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
                                params.put("device", map_all.get("device"));
                                params.put("time", map_all.get("time"));
                                params.put("sign", map_all.get("sign"));
                                HttpRestClient.getHttpHuaShangha(mContext, "plazadelete.action", params, new JsonHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        super.onSuccess(response);
                                        Logger.i(TAG, response.toString());
                                        int result = response.optInt("result");
                                        // The dialog closes only on success. On any other result a
                                        // toast is shown and the dialog stays open, so the user
                                        // can retry or cancel.
                                        if (result == 1) {
                                            listDialog.dismiss();
                                            // Removes by the captured position, and
                                            // notifyDataSetChanged then rebinds the rows that
                                            // remain.
                                            list.remove(position);
                                            notifyDataSetChanged();
                                        } else {
                                            ToastUtil.toasts(mContext, "删除失败");
                                        }
                                    }
                                });
                            }
                        });

                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listDialog.dismiss();

                            }
                        });
                        break;
                    default:
                        break;
                }

            }
        };
        // contentLayout gets the same listener, but no case matches its id.
        viewHoldler.contentLayout.setOnClickListener(click);
        viewHoldler.commentBtn.setOnClickListener(click);
        viewHoldler.praiseImg.setOnClickListener(click);
        viewHoldler.myDeleteImg.setOnClickListener(click);
    }

    /**
     * 初始化动态数据
     *
     * @param viewHoldler
     * @param dynamicBean
     */
    protected void initViewData(ViewHoldler viewHoldler, DynamicBean dynamicBean) {
        // The date text comes from getPublishDate, which turns the stored timestamp into a
        // relative or calendar label.
        viewHoldler.timeTextView.setText(getPublishDate(dynamicBean.getDatetime()));
        viewHoldler.contentTextView.setText(dynamicBean.getContent());
        viewHoldler.ptaiseCountTextView.setText(dynamicBean.getPraisecount() + "");
        // TextUtils.isEmpty treats both null and "" as empty, so the location row is hidden in
        // either case.
        if (TextUtils.isEmpty(dynamicBean.getLocation())) {
            viewHoldler.locationText.setVisibility(View.GONE);
        } else {
            viewHoldler.locationText.setVisibility(View.VISIBLE);
            viewHoldler.locationText.setText(dynamicBean.getLocation());
        }
        // The icon is reset from the stored flag on every bind, so an optimistic change made in
        // the praise click is replaced by the stored state at the next rebind.
        if (dynamicBean.getPraised() == 1) {
            viewHoldler.praiseImg.setImageResource(R.drawable.praise_press);
        } else {
            viewHoldler.praiseImg.setImageResource(R.drawable.praise_normal);
        }
        ArrayList<Pictrue> picurls = dynamicBean.getPictrue();
        int count = 0;
        if (picurls != null) {
            count = picurls.size();
        }
        // The delete button appears only when the sender's uid equals the stored uid, with
        // surrounding whitespace ignored. Both uids must be non-null, since trim is called on
        // each.
        String name = dynamicBean.getSender().getUid().trim();
        String uid = (MyApplication.getInstance_2().getPerferceMap().get("uid")).trim();
        if (name.equals(uid)) {
            viewHoldler.myDeleteImg.setVisibility(View.VISIBLE);
        } else {
            viewHoldler.myDeleteImg.setVisibility(View.GONE);
        }
    }

    /**
     * 构建holderview
     *
     * @param viewHoldler
     * @param position
     */
    protected View buildViewHoldler(ViewHoldler viewHoldler, int position) {
        // The row is inflated with no parent, and each child view is found once here and kept in
        // the holder for reuse.
        View currentView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_my_list_item, null);
        viewHoldler.timeTextView = (TextView) currentView.findViewById(R.id.publishTime);
        viewHoldler.contentTextView = (EmojiconTextView) currentView.findViewById(R.id.content);
        viewHoldler.commentBtn = (Button) currentView.findViewById(R.id.commentImg);
        viewHoldler.praiseImg = (ImageView) currentView.findViewById(R.id.praiseImg);
        viewHoldler.myDeleteImg = (ImageView) currentView.findViewById(R.id.myDeleteImg);
        viewHoldler.ptaiseCountTextView = (TextView) currentView.findViewById(R.id.praiseNum);
        viewHoldler.locationText = (TextView) currentView.findViewById(R.id.location);
        viewHoldler.contentLayout = (LinearLayout) currentView.findViewById(R.id.contentview);
        return currentView;
    }

    /**
     * Holds the child views of one inflated row, so rebinding a recycled row needs no findViewById
     * calls.
     */
    protected class ViewHoldler {
        public TextView timeTextView;
        public ImageView praiseImg;
        public ImageView myDeleteImg;
        public TextView ptaiseCountTextView;
        public EmojiconTextView contentTextView;
        public Button commentBtn;
        public TextView locationText;
        public LinearLayout contentLayout;
    }


    protected void buildMultiPic(ArrayList<Pictrue> picUrls) {

    }

    /**
     * Takes a timestamp in milliseconds and returns "" for zero or negative input. Otherwise it
     * returns 今天 or 昨天 for recent posts and a month-day or year-month-day label for older ones.
     */
    @SuppressLint("SimpleDateFormat")
    private String getPublishDate(long timesamp) {
        String time = "";
        if (timesamp <= 0) {
            return time;
        }
        Date today = new Date(System.currentTimeMillis());
        Date otherDay = new Date(timesamp);
        int difference = 0;
        // Integer division gives whole elapsed days; for example, 30 hours ago gives 1 and 50
        // hours ago gives 2.
        difference = (int) ((today.getTime() - otherDay.getTime()) / (1000 * 60 * 60 * 24));
        // Two or more whole days pick a calendar label, and the year numbers decide whether the
        // year is shown.
        if (difference > 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            difference = Integer.parseInt(sdf.format(today)) - Integer.parseInt(sdf.format(otherDay));
            if (difference == 0) { // 今年
                // For the current year the month keeps its zero only after the first character is
                // checked: March 5 formats as "03月05" and then becomes "3月05".
                sdf.applyPattern("MM月dd");
                time = sdf.format(otherDay);
                if (time.startsWith("0")) {
                    time = time.substring(1);
                }
            } else
                // 不是今年
                time = new SimpleDateFormat("yyyy年MM月dd").format(otherDay);
        } else { // 今天或昨天
            // Zero or one whole day compares only the day-of-month numbers; equal days give 今天 and
            // any other difference gives 昨天.
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            difference = Integer.parseInt(sdf.format(today)) - Integer.parseInt(sdf.format(otherDay));

            if (difference == 0) {
                time = "今天";
            } else
                time = "昨天";

        }
        return time;
    }

}
