/*
 * Shows the "about me" part of a user profile: self introduction, position, interests, city and
 * education. The UserBean is read from the fragment arguments once the view exists, and setupView
 * copies each field into its TextView.
 */
package com.garmenia.luoduoduo.ui.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.base.BaseFragment;

public class FraPersonalInfo extends BaseFragment {

	TextView tv_myselfinfo,tv_myposition,tv_myinterest,tv_mycity,tv_mystudy ;
	private UserBean user;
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
		View view= inflater.inflate(R.layout.fra_personalinfo, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The arguments must hold a serializable UserBean under "user"; if the bundle or the bean
		// is missing, setupView fails on its first use.
		user=(UserBean) getArguments().getSerializable("user");
		setupView(view);
	}

	private void setupView(View v) {
		// Prints the goodat value to stdout, although this fragment does not display it.
		System.out.println("FraPersonalInfo:"+user.getGoodat());
		tv_myselfinfo=(TextView)v.findViewById(R.id.tv_myselfinfo);
		tv_myselfinfo.setText(user.getSelfIntroduce());
		tv_myposition=(TextView)v.findViewById(R.id.tv_myposition);
		tv_myposition.setText(user.getPosition());
		tv_myinterest=(TextView)v.findViewById(R.id.tv_myinterest);
		tv_myinterest.setText(user.getInterests());
		tv_mycity=(TextView)v.findViewById(R.id.tv_mycity);
		tv_mycity.setText(user.getCity());
		tv_mystudy=(TextView)v.findViewById(R.id.tv_mystudy);
		tv_mystudy.setText(user.getEducation());
		
	}

	
}
