/*
 * Shows group notifications read from the local database. Each onResume queries
 * getNotifyAllGroupType and, if it returns a list, builds a fresh GroupNotifyAdapter over it and
 * attaches it to the ListView. Tapping a row opens ActNotifyInfo with that Notify as a serialized
 * "notify" extra, but only when the row's state equals "同意".
 */
package com.garmenia.luoduoduo.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.GroupNotifyAdapter;
import com.garmenia.luoduoduo.bean.Notify;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.personal.ActNotifyInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class FraGroupNotifyList extends BaseFragment {

	private ListView lv_List;
	private GroupNotifyAdapter adapter;
	private AsyncHttpPost httpPost;
	private ArrayList<Notify> notifyList;

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "FraGroupNotifyList";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_groupnitify, container, false);
		setupView(view);
		return view;
	}
	
	private void setupView(View view){
		lv_List = (ListView) view.findViewById(R.id.lv_List);
		adapter = new GroupNotifyAdapter(notifyList, getActivity());
		lv_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position and is used as an index into notifyList, which holds
				// the list last loaded in onResume.
				if ("同意".equals(notifyList.get(arg2).getState())) {
					Intent intent = new Intent(getActivity(), ActNotifyInfo.class);
					intent.putExtra("notify", (Serializable)notifyList.get(arg2));
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ArrayList<Notify> list = sqliteDBService.getNotifyAllGroupType(); 
		// A null result keeps the previous notifyList and adapter unchanged.
		if (list != null) {
			notifyList = list;
			adapter = new GroupNotifyAdapter(notifyList, getActivity());
			lv_List.setAdapter(adapter);
		}
	}
}
