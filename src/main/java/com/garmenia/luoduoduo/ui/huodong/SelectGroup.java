/*
 * Lets the user pick one of their groups: the list comes from "minegroup.action" with status "1",
 * and the chosen group's name and gid go back to the caller as extras "select" and "gid" with
 * result code 1. onCreate binds the title bar and list first and then sends the request, whose
 * success handler parses the groups into lt and attaches an adapter over them.
 */
package com.garmenia.luoduoduo.ui.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.ChoiceGroupAdapter;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.utils.PreferenceUtils;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGroup extends BaseActivity {

    private TitleBarView header;
    private ListView listView;
    /**
     * Starts empty and is replaced by the parsed list on success; item clicks index into this same
     * list that the adapter shows.
     */
    private List<Group> lt = new ArrayList<Group>();

    private String uid;
    private String token;

    private PreferenceUtils preferences;


    @Override
    public boolean XmppIsCallbackEnable() {
        return false;
    }

    @Override
    public String XmppGetItemName() {
        return "SelectGroup";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_mygroup);

        setupView();
        // Runs after setupView because it needs the uid and token read there and the listView the
        // response fills.
        httpRequest();
    }

    private void setupView(){
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");

        header = (TitleBarView) findViewById(R.id.header);
        header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header.getCenterTitle().setText("群组选择");

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new MyItemClickListener());
    }

    private void httpRequest(){

        RequestParams requestParams = new RequestParams();
        // The device, time and sign values all come from one NetTools map, so they are taken
        // together from a single call.
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", uid);
        requestParams.put("token", token);
        requestParams.put("status","1");
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.getHttpHuaShangha(this, "minegroup.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Expects a "data" object whose "group" member holds a JSON array of groups,
                    // which fastjson maps to Group beans.
                    JSONObject data = response.getJSONObject("data");
                    lt = JSON.parseArray(data.getString("group"), Group.class);
                    listView.setAdapter(new ChoiceGroupAdapter(SelectGroup.this, lt));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reuses the launching intent as the result intent, so its original extras go back
            // together with "select" and "gid".
            Intent intent = getIntent();
            Bundle b = new Bundle();
            b.putString("select",lt.get(position).getName());
            b.putString("gid",lt.get(position).getGid());
            intent.putExtras(b);
            // Result code 1 is the value the caller checks before reading the extras.
            setResult(1, intent);
            finish();
        }
    }

}
