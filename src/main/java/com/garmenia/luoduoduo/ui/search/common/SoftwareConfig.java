/*
 * Holds the key names of the private SharedPreferences file "softConfig" and of its entries: login
 * data, the notification setting, profile fields and first-run and logged-in flags. TradeActivity
 * opens the file through SP_SOFTCONFIG.
 */
package com.garmenia.luoduoduo.ui.search.common;

/**
 * 这里存放软件的个性化设置项
 */
public class SoftwareConfig {

	//TAG标签
    public static final String TTTAG = "tttag";
	
	//获取软件偏好设置是的，文件键名
	public static final String SP_SOFTCONFIG = "softConfig";
	
	//软件偏好自动登录键
	public static final String CONTENT_LOGIN_AUTO = "loginAuto";
	
	//软件偏好登录手机号&注册
	public static final String CONTENT_LOGIN_PHONE = "loginPhone";
	/**
	 * Stored in the same file as the phone number and read with the same key scheme.
	 */
	public static final String CONTENT_LOGIN_PSD = "loginPsd";
	public static final String CONTENT_LOGIN_UID = "loginUID";
	public static final String CONTENT_LOGIN_TOKEN = "loginToken";
	
	//提醒设置
	public static final String SETTING_NOTI = "settingNotification";
	
	//登陆个人信息界面存储键
	public static final String CONTENT_NICKNAME = "nickName";
	public static final String CONTENT_SEX = "sex";
	public static final String CONTENT_AVATAR = "avatar";
	
	//标示是否是第一次登陆该软件
	public static final String CONTENT_IS_FIRST = "isFirst";

	//记录是否已经登陆过
	public static final String CONTENT_IS_LOGIN = "isLogined";
	
	//存放用户登陆失败的原因
	public static final String CONTENT_SEASON_NOT_LOGIN = "reason";
}
