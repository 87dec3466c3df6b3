package com.garmenia.luoduoduo.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;
import com.garmenia.views.TitleBarView;

/**
 * The groups screen ("圈子"): a title bar over four tabs, the user's groups (FraMyGroupList), the
 * discussion groups (FraMyDiscussList), all groups (FraAllGroupList) and the group notifications
 * (FraGroupNotifyList). The checked tab's list fills the container, replacing the one shown
 * before; it opens on the user's groups.
 */
public class ActGroup extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	private FraMyGroupList myGroupList;
	private FraMyDiscussList myDiscussList;
	private FraAllGroupList allGroupList;
	private FraGroupNotifyList groupNotifyList;
	private BaseFragment current;

	@Override
	public int getFragContainerId() {
		return R.id.screensb_group_content;
	}

	@Override
	public BaseFragment getDefaultFragment() {
		myGroupList = new FraMyGroupList();
		// current has to name the shown list from the start, so the first tab change gives
		// switchContent the default list to replace.
		current = myGroupList;
		return myGroupList;
	}

	@Override
	public String getDefaultFragmentTag() {
		return "ActGroup";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base adds the default list in a transaction that runs after the layout is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensb_act_group);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.screensb_group_title_bar);
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBar.setTitleText(getString(R.string.screensb_group_title));
		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RadioGroup tabs = (RadioGroup) findViewById(R.id.screensb_group_tabs);
		// The tab is checked before the listener is set, so this first check does not call
		// onCheckedChanged and switch the default list onto itself.
		tabs.check(R.id.screensb_group_tab_mine);
		tabs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		BaseFragment next;
		switch (checkedId) {
		case R.id.screensb_group_tab_discuss:
			// Each list is created on its first selection and kept in its field, so returning to a
			// tab reuses the same instance.
			if (myDiscussList == null)
				myDiscussList = new FraMyDiscussList();
			next = myDiscussList;
			break;
		case R.id.screensb_group_tab_all:
			if (allGroupList == null)
				allGroupList = new FraAllGroupList();
			next = allGroupList;
			break;
		case R.id.screensb_group_tab_notify:
			if (groupNotifyList == null)
				groupNotifyList = new FraGroupNotifyList();
			next = groupNotifyList;
			break;
		// The user's-groups tab lands here, and so does any id not listed above.
		default:
			if (myGroupList == null)
				myGroupList = new FraMyGroupList();
			next = myGroupList;
			break;
		}
		switchContent(current, next);
		// current is updated only after the switch, so the next change replaces this list.
		current = next;
	}
}
