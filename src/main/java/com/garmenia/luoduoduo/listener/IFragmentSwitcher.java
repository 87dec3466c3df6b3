/*
 * Contract for replacing the shown fragment, optionally with an integer type and a fragment tag;
 * Null is a shared do-nothing implementation that callers can hold instead of null.
 */
package com.garmenia.luoduoduo.listener;

import com.garmenia.luoduoduo.ui.base.BaseFragment;

/**
 * fragment 切换
 */
public interface IFragmentSwitcher {

	IFragmentSwitcher Null = new IFragmentSwitcher() {

		@Override
		public void switchToFrag(BaseFragment frag) {
			
		}

		@Override
		public void swithToFrag(BaseFragment frag, int type) {
			
		}

		@Override
		public void swithToFrag(BaseFragment frag, int type, String fragmentTag) {
			
		}
	};
	
	public void switchToFrag(BaseFragment frag);
	public void swithToFrag(BaseFragment frag,int type);
	public void swithToFrag(BaseFragment frag,int type,String fragmentTag);
}
