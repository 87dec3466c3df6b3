/*
 * Final step of group creation. It shows the chosen industry and the group name, which earlier
 * steps stored in shared preferences, and offers two ways on: finish the creation flow, or invite
 * friends. The Group object arrives in the fragment arguments under "group" and is passed on
 * unchanged to the friend list.
 */
package com.garmenia.luoduoduo.ui.group.creategroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.sqlite.SharePreferenceManager;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.group.ActFriendList;
import com.garmenia.views.TitleBarView;

public class FraCreateGroupSuccess extends BaseFragment implements View.OnClickListener{

	private TextView groupName;
	private TextView groupclass;
	private Group group;
	private RelativeLayout rl_invitedfriend;
	private RelativeLayout rl_modifygroupdata;
	private TitleBarView titlebar;
	private Button btn_sure;
	private Button btn_invitfriend;
	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "FraCreateGroupSuccess";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_creategroupsuccess, container,
				false);
		// The fragment must be created with arguments. If there is no "group" entry, group stays
		// null and the invite intent carries null.
		group = (Group) getArguments().getSerializable("group");
		setupView(view);
		return view;
	}

	private void setupView(View v) {
		titlebar = (TitleBarView) v.findViewById(R.id.header);
		titlebar.getCenterTitle().setText("创建成功");
		// INVISIBLE, not GONE, so the hidden left button still takes up its space in the title bar
		// layout.
		titlebar.getLeftBtn().setVisibility(View.INVISIBLE);
		groupclass = (TextView) v.findViewById(R.id.groupclass);
		// The "industry" value is written by FraSelectIndustryItem and "groupName" by FraSetName.
		// An unset key shows as an empty string.
		groupclass.setText(SharePreferenceManager.getInstence().getStringValue("industry", ""));
		groupName = (TextView) v.findViewById(R.id.groupName);
		groupName.setText(SharePreferenceManager.getInstence().getStringValue("groupName", ""));
		rl_modifygroupdata = (RelativeLayout) v.findViewById(R.id.rl_modifygroupdata);
		rl_modifygroupdata.setOnClickListener(this);
		rl_invitedfriend = (RelativeLayout) v.findViewById(R.id.rl_invitedfriend);
		rl_invitedfriend.setOnClickListener(this);
		btn_sure = (Button) v.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		btn_invitfriend = (Button) v.findViewById(R.id.btn_invitfriend);
		btn_invitfriend.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Clicks are matched by identity against the stored button fields. The two RelativeLayout
		// rows match neither branch.
		if(btn_sure == view){
			// Result code 10 goes to whoever started ActCreateGroup for a result. Then the whole
			// creation activity closes.
			getActivity().setResult(10);
			getActivity().finish();
		}
		
		else if(btn_invitfriend == view){
			Intent intent = new Intent(getActivity(), ActFriendList.class);
			intent.putExtra("fromActivity", "FraCreateGroupSuccess");
			intent.putExtra("group", group);
			// The call goes through the activity, not the fragment, so the result for request code
			// 15 arrives in the activity's onActivityResult.
			getActivity().startActivityForResult(intent, 15);
		}
	}
	
}
