/*
 * Searches locally stored messages as the user types and opens the matching conversation when a
 * result is tapped. Each text change sends the trimmed input to sqliteDBService.getSMessageByKey.
 * The result replaces search_sMessageList and gets a new SimpleMessageAdapter. The item click
 * handler reads from that same list, so the rows and the looked-up messages stay in step. Tapping
 * the root layout or the cancel button leaves the screen through onBackPressed.
 */
package com.garmenia.luoduoduo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.SimpleMessageAdapter;
import com.garmenia.luoduoduo.bean.SimpleMessage;
import com.garmenia.luoduoduo.bean.SimpleMessageType;
import com.garmenia.luoduoduo.ui.base.BaseActivity;
import com.garmenia.luoduoduo.ui.chat.ChartActivity;
import com.garmenia.luoduoduo.ui.groupchat.ActDiscussChat;
import com.garmenia.luoduoduo.ui.groupchat.ActGroupChat;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;

/**
 * 本地对话框搜索界面
 */
public class ActNativeMessage extends BaseActivity {
	private EditText et_search;
	private Button btn_cance;
	private ListView listview;
	private ArrayList<SimpleMessage> search_sMessageList;
	private SimpleMessageAdapter searchAdapter;
	private TitleBarView headerbar;
	RelativeLayout rela;

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "ActNativeMessage";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bykeywird);
		setupView();
	}

	private void setupView() {
		et_search = (EditText) findViewById(R.id.et_search);
		btn_cance = (Button) findViewById(R.id.btn_cance);
		listview = (ListView) findViewById(R.id.listview);
		// The root layout is clickable as a whole, so a tap outside the search controls dismisses
		// the screen in the same way as the cancel button.
		rela = (RelativeLayout) findViewById(R.id.root);
		rela.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			ActNativeMessage.this.onBackPressed();
				
			}
		});
		
		
		btn_cance.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			ActNativeMessage.this.onBackPressed();
				
			}
		});
		
		
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Input that trims to nothing, or to the literal text "null" in any case, hides
				// the list. For example "  " trims to "" and the list goes invisible.
				// search_sMessageList keeps its previous results.
				if (s != null && !s.toString().trim().equals("")
						&& !s.toString().trim().equalsIgnoreCase("null")) {
					// The key is the trimmed text, so "abc " and "abc" run the same query.
					ArrayList<SimpleMessage> result = sqliteDBService.getSMessageByKey(s
							.toString().trim());
					// A null result leaves the previous list, adapter and visibility as they were.
					if (result != null) {
						search_sMessageList = result;
						// A fresh adapter is built on each successful query over the list just
						// stored, which keeps adapter positions equal to indexes into
						// search_sMessageList.
						searchAdapter = new SimpleMessageAdapter(
								ActNativeMessage.this, search_sMessageList);
						listview.setAdapter(searchAdapter);
						listview.setVisibility(View.VISIBLE);
					}
				} else {
					listview.setVisibility(View.INVISIBLE);
				}
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position comes from the adapter built over search_sMessageList, so it
				// indexes the message that was shown in that row.
				SimpleMessage sMessage = search_sMessageList.get(position);
				// Each message type opens its own chat screen with its own extra. A one-to-one
				// chat passes getUserTo under "toChatUser". Group and discussion messages both
				// pass getGroup under "toGroup". Any other type does nothing.
				if (sMessage.getType() == SimpleMessageType.CHATMESSAGE) {
					Intent intent = new Intent(ActNativeMessage.this,
							ChartActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"toChatUser",
							sMessage.getUserTo());
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (sMessage.getType() == SimpleMessageType.GROUPMESSAGE) {
					Intent intent = new Intent(ActNativeMessage.this,
							ActGroupChat.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("toGroup",
							sMessage.getGroup());
					intent.putExtras(bundle);
					startActivity(intent);
				}else if (sMessage.getType() == SimpleMessageType.DISCUSSMESSAGE) {
					Intent intent = new Intent(ActNativeMessage.this,
							ActDiscussChat.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("toGroup",
							sMessage.getGroup());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
}
