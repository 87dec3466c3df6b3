// Stand-in for the umeng analytics SDK's com.umeng.analytics.MobclickAgent, which Maven Central
// does not serve. Nothing is collected or sent.
package com.umeng.analytics;

/**
 * Page statistics reporter. The app marks page starts and ends; with no analytics service these
 * reports are dropped.
 */
public class MobclickAgent {

	/** Marks the start of the named page. */
	public static void onPageStart(String pageName) {
	}

	/** Marks the end of the named page. */
	public static void onPageEnd(String pageName) {
	}
}
