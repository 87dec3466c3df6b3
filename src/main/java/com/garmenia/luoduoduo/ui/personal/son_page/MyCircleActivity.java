/*
 * Lists the groups of the signed-in user through minegroup.action. When the "isself" extra is not
 * 1, it lists the groups of the user named by the "username" extra instead. uid and token are read
 * once from the "LoginPref" preferences in getParam, so getParam must run before any request is
 * made. The adapter is bound once in initializeView to groupList, and each non-empty response
 * replaces that list's contents. Load-more and a return from group creation (request code 1) both
 * re-run the same request. The add button opens a drop-down popup that offers group creation and
 * group search.
 */
package com.garmenia.luoduoduo.ui.personal.son_page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.GroupListAdapter;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.SeachCicleActivity;
import com.garmenia.luoduoduo.ui.find.AddFriendActivity;
import com.garmenia.luoduoduo.ui.group.creategroup.ActCreateGroup;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MyCircleActivity
 * @Description: 我的圈子
 */
public class MyCircleActivity extends Activity implements XListView.IXListViewListener,
                                                          View.OnClickListener
{
    private GroupListAdapter adapter;
    private XListView        mListView;
    private ArrayList<Group> groupList = new ArrayList<Group>();
    private TextView         tvTitle;
    private ImageView        ivBack;
    /**
     * Defaults to 1, meaning the user's own groups; any other value changes the title and adds the
     * username parameter to the request.
     */
    private int              isSelf    = 1;
    private String           username;
    ImageButton              add_circle;
    private PopupWindow mPopupWindow;
    TextView            rb1;
    TextView            rb2;
    TextView            rb3;
    TextView            rb4;
    /**
     * Uid and token are cached here from the "LoginPref" store, so a change to that store shows up
     * only after the activity is recreated.
     */
    private PreferenceUtils preferences;
    private String          uid;
    private String          token;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_circle);
        // getParam must come first: initializeView reads isSelf, and lastdata sends uid, token and
        // username.
        getParam();
        initializeView();
        lastdata("0","10");
    }

    private void getParam()
    {
        isSelf = getIntent().getIntExtra("isself", 1);
        username = getIntent().getStringExtra("username");
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
    }

    private void initializeView()
    {
        mListView = (XListView) findViewById(R.id.xListView_my_circle);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        // Only load-more is enabled, which matches the empty onRefresh.
        mListView.setPullRefreshEnable(false);
        adapter = new GroupListAdapter(groupList, this);
        mListView.setAdapter(adapter);

        ivBack = (ImageView) findViewById(R.id.iv_circle_back);
        tvTitle = (TextView) findViewById(R.id.tv_circle_title);
        add_circle = (ImageButton) findViewById(R.id.add_circle);
        add_circle.setOnClickListener(this);
        if(1!=isSelf)
        {
            tvTitle.setText("他的圈子");
        }
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onLoadMore()
    {
        // Load-more sends the same request again. A non-empty response replaces groupList rather
        // than appending to it, so the row count follows the latest response.
        lastdata(null,null);
    }

    /**
     * Builds the signed common parameters plus token, uid and status "1", adds username when
     * viewing someone else, and fills groupList from data.group.
     */
    private void lastdata(String begainId, String limit)
    {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(MyCircleActivity.this);
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        // 获取公共的参数
        requestParams.put("token", token);
        requestParams.put("uid", uid);

        if(1!=isSelf)
        {
            requestParams.put("username", username);
        }
        requestParams.put("status", "1");
        Log.i("isme", requestParams.toString());
        HttpRestClient.getHttpHuaShangha(MyCircleActivity.this, "minegroup.action", requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject response)
            {
                super.onSuccess(response);

                try
                {
                    JSONObject data = response.getJSONObject("data");
                    JSONArray jsonArray= data.getJSONArray("group");
                    // Only a non-empty array replaces the list. An empty one keeps the current
                    // rows and shows a toast. For example, with 3 rows shown, an empty response
                    // leaves the 3 rows, and a 2-item response leaves 2.
                    if (jsonArray.length()>0)
                    {
                        groupList.clear();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Each group fills both the gid/name/avatar/type fields and their
                            // groupId/headsmallImageUrl/groupType counterparts from the same JSON
                            // keys, so both sets are populated.
                            Group group = new Group();
                            group.setGid(obj.getString("gid"));
                            group.setName(obj.getString("name"));
                            group.setAvatar(obj.getString("avatar"));
                            group.setType(obj.getString("type"));
                            group.setGroupId(obj.getString("gid"));
                            group.setName(obj.getString("name"));
                            group.setHeadsmallImageUrl(obj.getString("avatar"));
                            group.setGroupType(obj.getString("type"));
                            group.setState(1);
                            // Each row gets an empty UserBean, state 1 and the my-group flag,
                            // whoever the listed user is.
                            UserBean harmast = new UserBean();
                            group.setHarmast(harmast);
                            group.setMyGroup(true);
                            groupList.add(group);
                        }
                    }

                    else
                    {
                        showToast("没有更多数据");

                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so the load-more footer always stops and the
                // adapter sees whatever the list now holds.
                adapter.notifyDataSetChanged();
                mListView.stopLoadMore();
            }

        });
    
    }
    
    private void showToast(String content)
    {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v)
    {
        // One handler serves the back icon, the add button and the popup items. rb3 is hidden and
        // has no case here.
        switch (v.getId())
        {
            case R.id.iv_circle_back:
                finish();
                break;

            case R.id.add_circle:
                // The popup is created on the first click; on later clicks the existing one is
                // dismissed and then shown again just below, offset by 5 and 10 pixels.
                getPopupWindowInstance();
                mPopupWindow.showAsDropDown(v, 5, 10);

                break;
            case R.id.rb1:
                mPopupWindow.dismiss();
                Intent intent = new Intent(this, AddFriendActivity.class);
                startActivity(intent);
                break;

            case R.id.rb2:
                mPopupWindow.dismiss();
                Intent intent1 = new Intent(this, ActCreateGroup.class);
                // Request code 1 is what onActivityResult checks to reload the list after a group
                // is created.
                startActivityForResult(intent1, 1);
                break;
            case R.id.rb4:
                mPopupWindow.dismiss();
                Intent intent3 = new Intent(this, SeachCicleActivity.class);
                startActivity(intent3);
                break;

        }
    
    }

    private void getPopupWindowInstance()
    {
        if (mPopupWindow != null)
        {
            mPopupWindow.dismiss();
        }
        else
        {
            initPopuptWindow();
        }
    }

    private void initPopuptWindow()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupWindow = layoutInflater.inflate(R.layout.more_popup_window, null);

        mPopupWindow = new PopupWindow(popupWindow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Giving the popup a background drawable, together with outside-touchable and focusable,
        // lets a touch outside it or the back key close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setFocusable(true);
        rb1 = (TextView) popupWindow.findViewById(R.id.rb1);
        rb1.setOnClickListener(this);
        // Only rb2 (create group) and rb4 (search, relabelled) are visible; rb1 and rb3 are
        // hidden.
        rb1.setVisibility(View.GONE);
        rb2 = (TextView) popupWindow.findViewById(R.id.rb2);
        rb2.setOnClickListener(this);
        rb2.setVisibility(View.VISIBLE);
        rb3 = (TextView) popupWindow.findViewById(R.id.rb3);
        rb3.setOnClickListener(this);
        rb3.setVisibility(View.GONE);

        rb4 = (TextView) popupWindow.findViewById(R.id.rb4);
        rb4.setOnClickListener(this);
        rb4.setVisibility(View.VISIBLE);
        rb4.setText("搜索群");
    
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Reloads for request code 1 whatever the resultCode is, including a cancelled creation.
        if (requestCode == 1)
        {
            lastdata("0","10");
        }

    }
}
