/*
 * Searches the user's groups through sqliteDBService and opens a group chat for the tapped result.
 * Each edit of the search box runs afterTextChanged, which queries getSearchMyGroupList, replaces
 * the list adapter and shows the list; blank input hides the list instead. Tapping a row sends
 * that group to ActGroupChat under the "toGroup" extra. Tapping the root layout or the cancel
 * button leaves through onBackPressed.
 */
package com.garmenia.luoduoduo.ui.group.circle_redact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.SearchMyGroupListAdapter;
import com.garmenia.luoduoduo.adapter.SimpleMessageAdapter;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.ui.groupchat.ActGroupChat;
import com.garmenia.views.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;

public class ActByGroupSelect extends BaseActivity {
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}
	@Override
	public String XmppGetItemName() {
		return "ActByGroupSelect";
	}
	private EditText et_search;
	private Button btn_cance;
	private TitleBarView headerbar;
	private ListView listview;
	private ArrayList<Group> groupList;
	private SimpleMessageAdapter searchAdapter;
	private ArrayList<Group> search_groupList;
	private SearchMyGroupListAdapter search_adapter;
	RelativeLayout rela;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bygroup);
		setupView();
	}
	
	private void setupView() {
		et_search = (EditText) findViewById(R.id.et_search);
		btn_cance = (Button) findViewById(R.id.btn_cance);
		listview = (ListView) findViewById(R.id.listview);
		rela=(RelativeLayout) findViewById(R.id.root);
		rela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_cance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});	
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Input that is empty after trimming, or that reads "null" in any letter case,
				// counts as no query. For example, "  " or "NULL" hides the list while
				// search_groupList keeps the last results. A real query passes the untrimmed text.
				if(arg0!=null && !arg0.toString().trim().equals("") && !arg0.toString().trim().equalsIgnoreCase("null")){
					search_groupList = sqliteDBService.getSearchMyGroupList(arg0.toString());
					search_adapter = new SearchMyGroupListAdapter(search_groupList,ActByGroupSelect.this);
					listview.setAdapter(search_adapter);
					listview.setVisibility(View.VISIBLE);
				}else{
					listview.setVisibility(View.INVISIBLE);
				}
			}
		});
		// arg2 indexes search_groupList, the list the current adapter was built from. Rows can
		// only be tapped while the list is visible, which means after a real query.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(ActByGroupSelect.this,ActGroupChat.class);
				Bundle b = new Bundle();
				b.putSerializable("toGroup", (Serializable) search_groupList.get(arg2));
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	
	}
}
