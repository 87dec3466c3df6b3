/*
 * Adds nothing to WXCallbackActivity, so all behavior comes from that base class.
 */
package com.garmenia.luoduoduo.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	
		
	
}
