/*
 * Shows the comment thread for the item whose id arrives as the "data" extra. It lets the user
 * post new comments through an input with an emoji panel, and delete their own comments with a
 * long press. Loading, posting and deleting each build signed params from NetTools.getmap plus the
 * stored uid and send one HttpRestClient request. Responses update the shared list field, which
 * CommentListAdapter renders. Paging state lives in pageNo, the soft keyboard and the emoji panel
 * are switched against each other, and backing out reports the loaded comment count to the caller.
 */
package com.garmenia.luoduoduo.ui.plaza;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.and.base.BaseActivity;
import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.plaza.CommentListAdapter;
import com.garmenia.luoduoduo.bean.plaza.Comment;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.utils.DialogUtil;
import com.garmenia.luoduoduo.views.emojicon.EmojiconEditText;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.face.FaceRelativeLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlazaCommentActivity extends BaseActivity {
    /**
     * Item id from the "data" extra; sent as "id" when listing and posting and as "activityid"
     * when deleting.
     */
    private String activityid;
    private TitleBarView titleBarView;
    private PullToRefreshListView refreshListView;
    /**
     * Backing list shared with the adapter by reference: initData replaces or appends to it,
     * deleteComment removes from it, and onBackPressed reports its size.
     */
    private List<Comment> list=new ArrayList<Comment>();
    private InputMethodManager imm;
    private EmojiconEditText inpuText;
    private ImageButton faceButton;
    private Button sendButton;
    private FaceRelativeLayout facerelative;
    private CommentListAdapter adapter;
    /**
     * Current user's id, read once in onCreate and compared with each comment's uid to decide
     * whether a long press offers deletion.
     */
    private String uid;
    /**
     * Next page to request; the value 1 means the next successful load replaces the list instead
     * of appending to it.
     */
    private int pageNo=1;
    private boolean commented=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list_activity);
        // Both fields are set before initView, whose setRefreshing call starts the first load that
        // sends activityid.
        activityid = getIntent().getStringExtra("data");
        uid = MyApplication.getInstance_2().getPerferceMap().get("uid");
        initTitleView();
        initView();
    }

    /*
    评论
     */
    private void commentRequest(String content){
        // Posts the stored uid, the text, the item id and the device, time and sign values taken
        // from NetTools.getmap.
        RequestParams params=new RequestParams();
        Map<String, String> param = NetTools.getmap(this);
        params.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        params.put("content", content);
        params.put("id", activityid);
        params.put("device", param.get("device"));
        params.put("time", param.get("time"));
        params.put("sign", param.get("sign"));
        HttpRestClient.postHttpHuaShangha(this,"papercomment.action",params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(final JSONObject response) {
                super.onSuccess(response);
                Logger.d(PlazaCommentActivity.this.TAG, response.toString());
                // Only result == 1 counts as success: the input is cleared and the list refresh is
                // restarted so the posted comment is fetched. Any other result, or a transport
                // failure in onFailure, only shows a toast.
                if(response.optInt("result")==1){
                    Toast.makeText(PlazaCommentActivity.this, "评论成功"  , Toast.LENGTH_SHORT).show();
                    clearInput();
                    //刷新数据
                    refreshListView.setRefreshing();

                }else {
                    ToastUtil.toasts(getApplicationContext(), "评论失败");
                }
            }

            @Override
            public void onFailure(final Throwable e, final JSONObject errorResponse) {
                super.onFailure(e,errorResponse);
                Toast.makeText(PlazaCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initView() {
        imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inpuText= (EmojiconEditText) findViewById(R.id.inputText);
        // Keeps the system keyboard from opening on its own when the input gets focus, so click()
        // decides between keyboard and emoji panel. Before API 10 this disables the input type;
        // later it calls EditText.setSoftInputShownOnFocus(false) by reflection, and a reflection
        // failure is only printed.
        if (Build.VERSION.SDK_INT < 10) {
            inpuText.setInputType(InputType.TYPE_NULL);
        } else {
            //先获得EditText的字节码文件对象
            Class<EditText> cls = EditText.class;
            try {
                Method setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(inpuText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        inpuText.requestFocus();
        faceButton= (ImageButton) findViewById(R.id.faceBtn);
        sendButton= (Button) findViewById(R.id.commentBtn);
        facerelative= (FaceRelativeLayout) findViewById(R.id.facerelative);
        // The edit text receives the faces picked in the emoji panel.
        facerelative.setOnFaceSelectedListener(inpuText);
        refreshListView= (PullToRefreshListView) findViewById(R.id.listView);
        refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
        refreshListView.setOnRefreshListener(refreshListener);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page, both routed to refreshListener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnScrollListener(pauseOnScrollListener);
        refreshListView.getRefreshableView().setOnItemLongClickListener(onItemLongClickListener);
        refreshListView.getRefreshableView().setFooterDividersEnabled(true);
        // The adapter holds the same list instance, so changing list and calling
        // notifyDataSetChanged is enough to redraw.
        adapter= new CommentListAdapter(this);
        adapter.setList(list);
        refreshListView.setAdapter(adapter);
        // Starts the first load right away, showing the refreshing state while page 1 is fetched.
        refreshListView.setRefreshing();
        sendButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        inpuText.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBarView.getCenterTitle().setText("评论");
        titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener=new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes initData clear the list before adding the result.
                pageNo=1;
                initData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Keeps pageNo as it is, so the page after the last non-empty one is requested.
                initData();
        }
    };

    /**
     * Fetches page pageNo and merges it into list: page 1 replaces the list, later pages are
     * appended, and pageNo only advances when the page has at least one comment. Example: after
     * pages 1 and 2 are loaded, pageNo is 3; an empty page 3 shows a toast and leaves pageNo at 3,
     * so the next pull-up asks for page 3 again.
     */
    private void initData(){
        RequestParams params=new RequestParams();
        Map<String, String> param = NetTools.getmap(this);
        params.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        params.put("device",param.get("device"));
        params.put("time",param.get("time"));
        params.put("sign", param.get("sign"));
        params.put("id",activityid);
        params.put("page", pageNo + "");
        HttpRestClient.getHttpHuaShangha(this,"papercommentlist.action", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(PlazaCommentActivity.this.TAG, response.toString());
                List<Comment> commentslist=new ArrayList<Comment>();
                try {
                    // Comments are read from data.comment; a missing field throws JSONException,
                    // which leaves list and pageNo unchanged.
                    commentslist = com.alibaba.fastjson.JSON.parseArray(response.getJSONObject("data").getString("comment"), Comment.class);
                    if(commentslist.size()>0){
                        if(pageNo==1){
                            list.clear();
                        }
                        list.addAll(commentslist);
                        adapter.notifyDataSetChanged();
                        pageNo++;
                    }else{
                        ToastUtil.toasts(getApplicationContext(), "没有更多数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every success path, parse errors included, so the pull indicator
                // stops; onFailure stops it the same way.
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(final Throwable e, final JSONObject errorResponse) {
                super.onFailure(e,errorResponse);
                refreshListView.onRefreshComplete();
            }
        });
    }
    /**
     * Deletes one comment on the server, signed like the other requests plus the stored token. The
     * comment is removed from list and the view redrawn only when result is 1.
     */
    private void deleteComment(final Comment comment){
        RequestParams params=new RequestParams();
        Map<String, String> param = NetTools.getmap(this);
        params.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        params.put("device", param.get("device"));
        params.put("time",param.get("time"));
        params.put("sign", param.get("sign"));
        params.put("token",MyApplication.getInstance_2().getPerferceMap().get("token"));
        params.put("activityid", activityid);
        params.put("commentid", comment.getCommentid());
        HttpRestClient.getHttpHuaShangha(this,"deleteactivitycomment.action", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(PlazaCommentActivity.this.TAG, response.toString());
                if(response!=null){
                try {
                    if(response.getInt("result")==1){
                        list.remove(comment);
                       adapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.toasts(getApplicationContext(), "评论删除失败");
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
                }
            }
        });
    }
    private AdapterView.OnItemLongClickListener onItemLongClickListener=new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // Adapter positions run one ahead of list indices here, so position 1 maps to
            // list.get(0). The delete dialog is offered only when the comment's uid equals the
            // current user's.
            final Comment comment=list.get(position-1);
            if(comment.getUid()!=null && comment.getUid().equals(uid)){
            DialogUtil.showDeleteDialog(PlazaCommentActivity.this,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteComment(comment);
                        }
                    }
            );
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };
    @Override
    protected void click(View view) {
        switch (view.getId()){
            case R.id.faceBtn:
                // The face button toggles the emoji panel. When opening it, an active keyboard is
                // hidden first and the thread waits 100 ms before the panel is shown.
                if(facerelative.getVisibility()==View.VISIBLE){
                //直接关闭
                facerelative.setVisibility(View.GONE);
            }else {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(inpuText.getWindowToken(), 0);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //显示表情
                facerelative.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.inputText:
                // Tapping the input closes a visible emoji panel, waits 100 ms, then asks for the
                // soft keyboard, which the setting made in initView otherwise keeps closed on
                // focus.
                if(facerelative.isShown()){
                    //如果表情键盘显示
                    facerelative.setVisibility(View.GONE);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //输入法可用
                imm.showSoftInput(inpuText,0);
                break;
            case R.id.commentBtn:
                // Empty text is rejected with a toast; getTextStr is read once for the check and
                // again for the text that is sent.
                if(TextUtils.isEmpty(getTextStr(inpuText))){
                    Toast.makeText(this,"请输入评论",Toast.LENGTH_SHORT).show();
                }else {
                    commentRequest(getTextStr(inpuText));
                }
                break;
        }

    }

    /**
     * Keeps ImageLoader loading during a normal touch scroll and pauses it only while the list is
     * flung.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
            ImageLoader.getInstance(), false, true);

    /**
     * Runs after a successful post: empties the input and closes whichever of the emoji panel and
     * keyboard is open.
     */
    private void clearInput(){
        inpuText.setText("");
        if(facerelative.getVisibility()== View.VISIBLE){
            facerelative.setVisibility(View.GONE);
        } if(imm.isActive()){
            imm.hideSoftInputFromWindow(inpuText.getWindowToken(),0);
        }
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel. Only the next back finishes, returning RESULT_OK
        // with the number of comments loaded so far under "comment"; for example, with 20 comments
        // loaded it returns 20 even when the server holds more.
        if(facerelative.getVisibility()==View.VISIBLE){
            facerelative.setVisibility(View.GONE);
        }else {
            Intent intent=getIntent();
            intent.putExtra("comment",list.size());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
