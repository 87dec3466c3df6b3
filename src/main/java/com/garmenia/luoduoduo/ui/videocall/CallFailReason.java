/*
 * Maps numeric call-failure codes to string resource ids for the message shown to the user. A
 * fixed table is filled once in a static block, and any code missing from it falls back to a
 * generic failure string.
 */
package com.garmenia.luoduoduo.ui.videocall;

import android.util.SparseIntArray;

import com.garmenia.luoduoduo.R;

public class CallFailReason {

    /**
     * Each key is a failure code and each value an R.string id; entries are set only in the static
     * block below.
     */
    private final static SparseIntArray sReasonsMap = new SparseIntArray();
    static {
        sReasonsMap.put(175603, R.string.ec_voip_calling_refuse);//对方拒绝
        sReasonsMap.put(175404, R.string.ec_voip_calling_notfound);//不在线
        sReasonsMap.put(175408, R.string.ec_voip_calling_timeout);//请求超时
        sReasonsMap.put(175409, R.string.ec_voip_calling_no_answer);//对方无应答
        sReasonsMap.put(175486, R.string.ec_voip_calling_busy);//对方忙
        sReasonsMap.put(175488, R.string.ec_voip_call_error);//呼叫错误
        sReasonsMap.put(175700, R.string.ec_voip_call_fail_connection_failed_auth);//连接超时
        sReasonsMap.put(175702, R.string.ec_voip_call_fail_not_find_appid);//APPID错误
        sReasonsMap.put(175704, R.string.ec_voip_call_fail_not_online_only_call);//不在线无法接听
        sReasonsMap.put(175705, R.string.ec_voip_call_auth_failed);//鉴权失败
        sReasonsMap.put(175707, R.string.ec_meeting_not_exist);//无法接听，会议不存在
        sReasonsMap.put(175708, R.string.ec_meeting_pass_error);//密码错误
        sReasonsMap.put(175710, R.string.ec_voip_call_fail_no_pay_account);//没有支付账号，不能进行国际呼叫
    }

    public static int getCallFailReason(int reason) {
        // Checks indexOfKey first because SparseIntArray.get returns 0 for a missing key, and 0 is
        // not a valid resource; for example, an unlisted code such as 175999 yields
        // ec_voip_call_fail.
        return sReasonsMap != null && sReasonsMap.indexOfKey(reason) >= 0 ? sReasonsMap.get(reason) : R.string.ec_voip_call_fail;
    }
}
