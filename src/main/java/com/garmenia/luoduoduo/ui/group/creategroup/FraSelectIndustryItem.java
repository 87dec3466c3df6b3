package com.garmenia.luoduoduo.ui.group.creategroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.adapter.BaseTextAdapter;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.ui.base.BaseFragment;

/**
 * Step that picks an industry from a fixed list and stores the choice under the "industry"
 * preference.
 */
public class FraSelectIndustryItem extends BaseFragment{

	private ListView listview;
	private String [] data = new String []{"私募股权投资","典当/拍卖/担保",
			"小额贷款","银行/保险","证券期货","融资租凭","其它金融/投融资"};
	private BaseTextAdapter adapter;
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_selectindustryitem, container, false);
		listview = (ListView) view.findViewById(R.id.lv_industry);
		// on first creation there is no saved state; keep the default list then
		if (savedInstanceState != null && savedInstanceState.getStringArray("selectindustry") != null) {
			// Uses a saved array under "selectindustry" when present; nothing here saves one, so a
			// restored state without that key keeps the default list.
			data = savedInstanceState.getStringArray("selectindustry");
		}
		adapter = new BaseTextAdapter(getActivity(), data);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same array the adapter shows, so the two must stay in
				// step.
				SharePreferenceManager.getInstence().saveStringValue("industry", data[position]);
				// Moves on to the name step, replacing this fragment in the activity's container.
				FraSetName fraSetHead = new FraSetName();
				((ActCreateGroup)getActivity()).switchContent(FraSelectIndustryItem.this, fraSetHead);
			}
			
		});
		return view;
	}
	
}
