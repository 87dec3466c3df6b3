/*
 * Fetches the item's details once on creation and fills the title, picture, description, time,
 * location and publisher views from the response. The response is parsed twice, into an
 * ActivityBean and a DynamicBean. The DynamicBean carries the comment and praise counts and the
 * praised flag, and it gates click(): until a load succeeds it is null and every tap is ignored.
 * Praise toggles go to the server and are mirrored locally only on result 1, while the other
 * tappable areas open screens keyed by the item id or a bean. On finish, results go back to the
 * caller in the launching intent.
 */
package com.garmenia.luoduoduo.ui.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.and.base.BaseActivity;
import com.and.base.util.ImageLoadUtil;
import com.and.base.util.TimeUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.dynamic.DynamicBean;
import com.garmenia.luoduoduo.bean.plaza.ActivityBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.dynamic.DynamicCommentActivity;
import com.garmenia.views.CircleImageView;
import com.garmenia.views.TitleBarView;

import org.json.JSONObject;

import java.util.Map;

/**
 * Detail screen for the plaza item passed as the "data" extra (an ActivityBean whose id is set):
 * loaded with plazadetail.action, praised with plazapraise.action, and leading to its comments,
 * praisers, joiners and photos.
 */
public class PlazaDetailActivity extends BaseActivity {
    /**
     * Starts as the bean from the intent and is replaced by the server copy after a successful
     * load; it is returned to the caller in finish.
     */
    private ActivityBean activityBean;
    /**
     * Null until loadDetail succeeds; click() returns early while it is null.
     */
    private DynamicBean dynamicBean;
    private String activityId;
    private TitleBarView titleBarView;
    private ImageView activityImg;
    private TextView titleTextView;
    private TextView timeTextView;
    private TextView locationTextView;
    private TextView joinedNumTextView;
    private TextView limitTextView;
    private TextView commentNum;
    private TextView praiseNum;
    private RelativeLayout praiseLayout;
    private ImageView praiseImg;
    private RelativeLayout commentLayout;
    private LinearLayout joinedLayout;
    private ImageView joinedImg1;
    private ImageView joinedImg2;
    private ImageView joinedImg3;
    private ImageView joinedImg4;
    private ImageView publisherImageView;
    private TextView publisherTextView;
    private TextView endTimeTextView;
    private TextView activityTimeTextView;
    private TextView addressTextView;
    private TextView moneyTextView;
    private TextView descriptionTextView;
    private LinearLayout photoLayout;
    private ImageView photo1;
    private ImageView photo2;
    private ImageView photo3;
    private ImageView photo4;
    private LinearLayout praiseImgLayout;
    private CircleImageView praiseImageView1;
    private CircleImageView praiseImageView2;
    private CircleImageView praiseImageView3;
    private CircleImageView praiseImageView4;
    private Button joinButton;
    private boolean inPraise=false;
    /**
     * Sent back as "delete" and "join" in finish; this class leaves them at 0 and -1.
     */
    private int delete=0;
    private int join=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plaza_detail);
        // The "data" extra must be a non-null ActivityBean because its id is read at once. Views
        // are bound before loadDetail so the response handler can fill them.
        activityBean=(ActivityBean) getIntent().getSerializableExtra("data");
        activityId=activityBean.getId();
        initTitleView();
        initView();
        loadDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initTitleView() {
        titleBarView= (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.getCenterTitle().setText("活动详情");
        titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initView() {
        activityImg = (ImageView) findViewById(R.id.activityImg);
        titleTextView = (TextView) findViewById(R.id.title);
        timeTextView = (TextView) findViewById(R.id.time);
        locationTextView = (TextView) findViewById(R.id.address);
        joinedNumTextView = (TextView) findViewById(R.id.joincount);
        limitTextView = (TextView) findViewById(R.id.limit);
        commentNum = (TextView) findViewById(R.id.commentCount);
        praiseNum = (TextView) findViewById(R.id.praiseCount);
        praiseLayout = (RelativeLayout) findViewById(R.id.praiseView);
        commentLayout = (RelativeLayout) findViewById(R.id.commentView);
        praiseImg = (ImageView) findViewById(R.id.praiseImg);
        joinedLayout = (LinearLayout) findViewById(R.id.joinedLayout);
        joinedImg1 = (ImageView) findViewById(R.id.joinedImg1);
        joinedImg2 = (ImageView) findViewById(R.id.joinedImg2);
        joinedImg3 = (ImageView) findViewById(R.id.joinedImg3);
        joinedImg4 = (ImageView) findViewById(R.id.joinedImg4);
        publisherImageView = (ImageView) findViewById(R.id.publisherImg);
        publisherTextView = (TextView) findViewById(R.id.publisherName);
        endTimeTextView = (TextView) findViewById(R.id.endTime);
        activityTimeTextView = (TextView) findViewById(R.id.activityTime);
        addressTextView = (TextView) findViewById(R.id.address2);
        moneyTextView = (TextView) findViewById(R.id.money);
        descriptionTextView = (TextView) findViewById(R.id.description);
        photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
        photo1 = (ImageView) findViewById(R.id.photo1);
        photo2 = (ImageView) findViewById(R.id.photo2);
        photo3 = (ImageView) findViewById(R.id.photo3);
        photo4 = (ImageView) findViewById(R.id.photo4);
        praiseImgLayout = (LinearLayout) findViewById(R.id.praiseLayout);
        praiseImageView1= (CircleImageView) findViewById(R.id.praiseImg1);
        praiseImageView2= (CircleImageView) findViewById(R.id.praiseImg2);
        praiseImageView3= (CircleImageView) findViewById(R.id.praiseImg3);
        praiseImageView4= (CircleImageView) findViewById(R.id.praiseImg4);
        joinButton= (Button) findViewById(R.id.joinBtn);
        // All these areas route to click(); an id not handled in its switch, such as the join
        // button's, does nothing there.
        praiseLayout.setOnClickListener(this);
        praiseImgLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        joinedLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        joinButton.setOnClickListener(this);


    }

    /**
     * Builds the common request params: the stored uid and token, device, time and sign from
     * NetTools.getmap, and the item id as "pid". Each call makes a new object, so the praise
     * request can add its own field without affecting later requests.
     */
    private RequestParams params() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        requestParams.put("pid", activityId);
        return requestParams;
    }

    private void loadDetail() {
        HttpRestClient.getHttpHuaShangha(this, "plazadetail.action", params(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONObject data = response.optJSONObject("data");
                // A result other than 1, or a missing data object, shows the server's msg and
                // returns, leaving dynamicBean null so clicks stay disabled.
                if (response.optInt("result") != 1 || data == null) {
                    ToastUtil.toasts(PlazaDetailActivity.this, response.optString("msg"));
                    return;
                }
                // The same data JSON is mapped onto both bean types. The title and picture are
                // read from the ActivityBean and the other fields from the DynamicBean.
                activityBean = JSON.parseObject(data.toString(), ActivityBean.class);
                dynamicBean = JSON.parseObject(data.toString(), DynamicBean.class);
                titleTextView.setText(activityBean.getTitle());
                ImageLoadUtil.getInstance().displayRoundImg(activityBean.getPicture(), activityImg, 0);
                descriptionTextView.setText(dynamicBean.getContent());
                timeTextView.setText(TimeUtil.getPublishTime(dynamicBean.getDatetime()));
                locationTextView.setText(dynamicBean.getLocation());
                // Publisher name and avatar are set only when a sender object is present.
                if (dynamicBean.getSender() != null) {
                    publisherTextView.setText(dynamicBean.getSender().getName());
                    ImageLoadUtil.getInstance().displayRoundImg(dynamicBean.getSender().getAvatar(), publisherImageView, 11);
                }
                showPraise();
            }
        });
    }

    /**
     * Renders the counts and praised state from dynamicBean; praised == 1 selects the pressed
     * icon.
     */
    private void showPraise() {
        commentNum.setText(dynamicBean.getCommentcount() + "");
        praiseNum.setText(dynamicBean.getPraisecount() + "");
        praiseImg.setImageResource(dynamicBean.getPraised() == 1 ? R.drawable.praise_press : R.drawable.praise_normal);
    }

    @Override
    protected void click(View view) {
        if (dynamicBean == null)
            return;
        Intent intent = new Intent();
        switch (view.getId()) {
        case R.id.praiseView:
            // Requests the opposite of the current state and updates locally only on result 1.
            // Example: with praised 0 and count 5 it sends praise=1, then sets praised to 1 and
            // count to 6; a second tap sends 0 and brings the count back to 5.
            final int isPraise = dynamicBean.getPraised() == 1 ? 0 : 1;
            RequestParams requestParams = params();
            requestParams.put("praise", isPraise + "");
            HttpRestClient.getHttpHuaShangha(this, "plazapraise.action", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    if (response.optInt("result") == 1) {
                        dynamicBean.setPraised(isPraise);
                        dynamicBean.setPraisecount(dynamicBean.getPraisecount() + (isPraise == 1 ? 1 : -1));
                        showPraise();
                    }
                }
            });
            // Returns so the startActivity shared by the other cases is skipped.
            return;
        case R.id.commentView:
            // Comments open DynamicCommentActivity with the DynamicBean, not just the id.
            intent.setClass(this, DynamicCommentActivity.class);
            intent.putExtra("data", dynamicBean);
            break;
        case R.id.praiseLayout:
            intent.setClass(this, PraisesActivity.class);
            intent.putExtra("data", activityId);
            break;
        case R.id.joinedLayout:
            intent.setClass(this, JoinersActivity.class);
            intent.putExtra("data", activityId);
            break;
        case R.id.photoLayout:
            intent.setClass(this, PhotoListActivity.class);
            intent.putExtra("data", activityBean);
            break;
        // Unlisted ids return without starting anything.
        default:
            return;
        }
        startActivity(intent);
    }

    @Override
    public void finish() {
        Intent intent = getIntent();
        intent.putExtra("delete",delete);
        intent.putExtra("data",activityBean);
        intent.putExtra("join",join);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
