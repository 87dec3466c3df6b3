package com.garmenia.luoduoduo.ui.chat;

import android.content.Intent;
import android.os.Bundle;

import com.garmenia.luoduoduo.ui.base.BaseFragment;

/**
 * The private chat shown by ChartActivity. The conversation itself runs in FragChartActivity, so
 * this opens it for the user in its arguments ("toChatUser") and closes its host behind it.
 */
public class FragChart extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent = new Intent(getActivity(), FragChartActivity.class);
			intent.putExtras(getArguments());
			startActivity(intent);
			getActivity().finish();
		}
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "FragChart";
	}
}
