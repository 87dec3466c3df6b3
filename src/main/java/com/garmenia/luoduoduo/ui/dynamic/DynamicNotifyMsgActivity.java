package com.garmenia.luoduoduo.ui.dynamic;

import com.garmenia.luoduoduo.ui.plaza.PlazaNotifyMsgActivity;

/**
 * The list of dynamic notifications (comments and praises on the user's dynamics). Dynamics are
 * plaza posts and their notifications are the plaza's ("action.reciver.dynamicnotify"), so this is
 * {@link PlazaNotifyMsgActivity}: getattention.action lists them, delattention.action clears them,
 * and a tap opens the post.
 */
public class DynamicNotifyMsgActivity extends PlazaNotifyMsgActivity {
}
