/*
 * Exercise tab page of the group chat; XMPP callbacks enabled, item name "FraExercise".
 */
package com.garmenia.luoduoduo.ui.groupchat;

import com.garmenia.luoduoduo.ui.base.BaseFragment;

public class FraExercise extends BaseFragment{

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "FraExercise";
	}

	
}
