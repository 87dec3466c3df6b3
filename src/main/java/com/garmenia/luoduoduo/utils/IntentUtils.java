package com.garmenia.luoduoduo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.ui.personal.PersonInfoActivity;
import com.garmenia.luoduoduo.ui.shikerr.home.activity.LoginActivity;

/**
 * Opens screens that many places lead to: a user's profile and the login screen.
 */
public class IntentUtils {

	/** Opens the profile of the user with id uid (PersonInfoActivity reads it from "user"). */
	public static void gotoPersonInfo(Context context, String uid) {
		// Only the id is set on the bean; all its other fields keep their defaults.
		UserBean user = new UserBean();
		user.setUserId(uid);
		Intent intent = new Intent(context, PersonInfoActivity.class);
		intent.putExtra("user", user);
		start(context, intent);
	}

	/** Opens the login screen. */
	public static void gotoLogin(Context context) {
		start(context, new Intent(context, LoginActivity.class));
	}

	/**
	 * Both goto methods go through here, so a call from the application context or a service still
	 * gets the new-task flag.
	 */
	private static void start(Context context, Intent intent) {
		// Started from a context that is not an activity, the screen needs a task of its own.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
