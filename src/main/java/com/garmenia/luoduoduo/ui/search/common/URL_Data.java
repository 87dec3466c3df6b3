package com.garmenia.luoduoduo.ui.search.common;

import com.garmenia.fundation.http.HttpUrls;

/**
 * 有关数据请求的URL
 */
public class URL_Data {

    // 热词&行业&地区请求接口
    public static final String URL_SEARCH_WORDS_DATA = HttpUrls.Base + ":18080/Dahai/options.action";

    /**
     * 用户验证码
     */
    public static final String URL_Verifycode = HttpUrls.Base + ":18080/Dahai/registverifycode.action";

    /**
     * 登陆时验证码
     */
    public static final String URL_Login_Verifycode = HttpUrls.BaseUrl + "registverifycode.action";

    /**
     * 注册
     */
    public static final String URL_Register = HttpUrls.BaseUrl + "userregist.action";
}
