/*
 * Name-entry step of group creation. It accepts a non-empty group name, stores it under
 * "groupName" in shared preferences, and swaps in FraSetHead through the host's switchContent. The
 * left title button finishes the whole activity instead of stepping back.
 */
package com.garmenia.luoduoduo.ui.group.creategroup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.views.TitleBarView;

public class FraSetName extends BaseFragment{
	
	private TitleBarView titlebar;
	private EditText et_name;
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
		View view=inflater.inflate(R.layout.fra_setname, container,false);
		setupView(view);
		return view;
	}

	private void setupView(View view) {
		et_name = (EditText) view.findViewById(R.id.et_name);
		titlebar = (TitleBarView) view.findViewById(R.id.header);
		titlebar.getCenterTitle().setText("填写群名称");
		titlebar.getRightBtn().setText("下一步");
		titlebar.getRightBtn().setTextColor(getActivity().getResources().getColor(R.color.orangeee));
		titlebar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titlebar.getRightBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty rejects only a zero-length string. A name of spaces, such as "
				// ", passes and is saved as typed.
				if(TextUtils.isEmpty(et_name.getText().toString())){
					showToast("请填写群组名");
				}else{
					SharePreferenceManager.getInstence().saveStringValue("groupName", et_name.getText().toString());
					// The keyboard is dismissed before the fragment swap. Otherwise it stays open
					// over the next step.
					ruanpan(v);
					// The cast requires the host activity to be ActCreateGroup. Any other host
					// throws ClassCastException.
					FraSetHead fraSetHead = new FraSetHead();
					((ActCreateGroup)getActivity()).switchContent(FraSetName.this, fraSetHead);
				}
			}
		});
	}

	// hides the soft keyboard
	private void ruanpan(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
        		Context.INPUT_METHOD_SERVICE);
        // Any view in the window gives a usable token; here it is the clicked title button.
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
	}
	
}
