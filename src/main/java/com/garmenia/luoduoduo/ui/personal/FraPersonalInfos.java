/*
 * Shows the business part of a user profile: skills, current business, company description, focus
 * business, and company phone and address. It reads the UserBean from the arguments under "user"
 * in onViewCreated and fills each TextView in setupView.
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

public class FraPersonalInfos extends BaseFragment {

	TextView tv_mygoodat,tv_atBusiness,tv_mycompanyDesc,tv_phone_site,tv_focusBusiness;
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
		View view= inflater.inflate(R.layout.fra_personalinfos, container, false);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A serializable UserBean must be present under "user", because setupView reads it without
		// a null check.
		user=(UserBean) getArguments().getSerializable("user");
		setupView(view);
		
	}

	private void setupView(View v) {
		// Writes the goodat value to stdout before it is displayed.
		System.out.println("FraPersonalInfos:"+user.getGoodat());
		tv_mygoodat=(TextView)v.findViewById(R.id.tv_mygoodat);
		tv_mygoodat.setText(user.getGoodat());
		tv_atBusiness=(TextView)v.findViewById(R.id.tv_atBusiness);
		tv_atBusiness.setText(user.getAtBusiness());
		tv_mycompanyDesc=(TextView)v.findViewById(R.id.tv_mycompanyDesc);
		tv_mycompanyDesc.setText(user.getCompanyDesc());
		tv_focusBusiness=(TextView)v.findViewById(R.id.tv_focusBusiness);
		tv_focusBusiness.setText(user.getFocusBusiness());
		tv_phone_site=(TextView)v.findViewById(R.id.tv_phone_site);
		// Phone and address share one TextView on separate lines; by Java string concatenation, a
		// null value appears as the text "null".
		tv_phone_site.setText(user.getCompanytel()+"\n"+user.getCompanyAddress());
		
	}
}
