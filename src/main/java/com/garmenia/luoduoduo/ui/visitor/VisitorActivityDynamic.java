/*
 * Reuses the activity-dynamic fragment with its own inflated layout and a title bar set up for
 * visitors. The left button is hidden, and the right button ("发活动") opens the login flow instead
 * of posting.
 */
package com.garmenia.luoduoduo.ui.visitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.huodong.FraActivityDynamic;
import com.garmenia.luoduoduo.utils.IntentUtils;
import com.garmenia.views.TitleBarView;

public class VisitorActivityDynamic extends FraActivityDynamic {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without attaching (false) because the fragment manager adds the returned view
		// to the container itself.
		View view=inflater.inflate(R.layout.act_activity_dynamic,container,false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The superclass runs first, so the title settings below are applied last and win over any
		// it sets on the same header.
		super.onViewCreated(view, savedInstanceState);
		initTitle(view);
	}

	private void initTitle(View v){

		TitleBarView header=(TitleBarView)v.findViewById(R.id.header);
		header.setVisibility(View.VISIBLE);
		header.getRightBtn().setVisibility(View.VISIBLE);
		header.getRightBtn().setText("发活动");
		header.getCenterTitle().setText("全部活动");
		header.getLeftBtn().setVisibility(View.GONE);
		header.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the user to login instead of an event form.
				IntentUtils.gotoLogin(getActivity());
			}
		});
	}
}
