/*
 * Base activity that hosts fragments in one container, owns a main-thread Handler, an image loader
 * and a list of network requests, and listens for XMPP and network events. onCreate builds these,
 * sets the database service's login user id, shows the default fragment, and then registers with
 * the XMPP notify manager and the connection manager. onDestroy unregisters from both, and release
 * then drops pending handler work and aborts the stored requests. Work posted through post or
 * postDelayed is dropped once release has run, and its body is skipped if the activity is
 * finishing. Every XMPP and network callback here is empty, returning false or null where a value
 * is needed, so subclasses override only the ones they use.
 */
package com.garmenia.luoduoduo.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.global.UIThreadServer;
import com.garmenia.luoduoduo.listener.IFragmentSwitcher;
import com.garmenia.luoduoduo.sqlite.ISQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.luoduoduo.xmpp.pojo.LocalData;
import com.garmenia.luoduoduo.xmpp.utils.android.net.ALConnectionManager;
import com.garmenia.luoduoduo.xmpp.utils.android.net.ALNetworkChangedListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply three things: the container view id, the default fragment and its tag. Every
 * other member has a working or empty default.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
        UIThreadServer, IFragmentSwitcher, IXmppNotify, ALNetworkChangedListener
{
    /**
     * 缓存图片
     */
    protected ImageLoader mImageLoader = null;
    /**
     * View id that every transaction in this class adds to or replaces in. All fragments share
     * this single container.
     */
    public abstract int getFragContainerId();

    /**
     * Created in onCreate on the main thread, so posted work runs there. release sets it to null,
     * after which post and postDelayed do nothing.
     */
    private Handler _handler = null;
    /**
     * One Toast is reused across showToast calls, so a new message replaces the shown text instead
     * of queuing another toast.
     */
    private Toast mToast;
    /**
     * Starts empty in onCreate. Requests kept here are aborted by cancelRequest when the activity
     * is destroyed.
     */
    public List<BaseRequest> requestList = null;
    public ISQLiteDBService sqliteDBService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _handler = new Handler();
        requestList = new ArrayList<BaseRequest>();
        mImageLoader = new ImageLoader(getApplicationContext());
        // The login user id is set ahead of the getInstence call below, and the two calls keep
        // this order.
        SQLiteDBService.initLoginUserId(MyApplication
                .getInstance_2().getPerferceMap().get("uid"));
        sqliteDBService = SQLiteDBService.getInstence();

        // On a fresh start, a non-null tag adds the default fragment under that tag; otherwise it
        // is added untagged. A restored activity keeps the fragments the manager restored.
        // Neither path puts it on the back stack, so Back from the first screen leaves the
        // activity.
        if (savedInstanceState != null) {
            // The container already holds the restored fragments; getDefaultFragment still runs,
            // as subclasses set their fields in it (ChartActivity's toChatUser).
            getDefaultFragment();
        } else if (getDefaultFragmentTag() != null)
            swithToFrag(getDefaultFragment(), 0, getDefaultFragmentTag());
        else
            switchToFrag(getDefaultFragment());
        // Both registrations are undone in onDestroy before release runs.
        XmppEventNotifyManager.getInstence().registerListener(this);
        ALConnectionManager.AddNetworkChangedListener(this);
    }


    /**
     * Passing a null token to removeCallbacksAndMessages clears every pending callback and
     * message. Nulling the handler then turns later posts into no-ops, and the stored requests are
     * aborted last.
     */
    protected void release() {

        if (_handler != null)
            _handler.removeCallbacksAndMessages(null);
        _handler = null;
        cancelRequest();
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Drops the image cache on every stop, so images are loaded again when the activity comes
        // back.
        mImageLoader.clearCache();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XmppEventNotifyManager.getInstence().unRegisterListener(this);
        ALConnectionManager.removeNetworkChangedListener(this);
        release();
    }

    /**
     * Wraps the runnable so its body is skipped if the activity is finishing when it runs. After
     * release has nulled the handler, the runnable is dropped without running.
     */
    @Override
    public void post(final Runnable runnable) {
        if (_handler != null)
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing())
                        runnable.run();
                }
            });
    }

    @Override
    public void postDelayed(final Runnable runnable, long timeInMills) {
        if (_handler != null) {
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing())
                        runnable.run();
                }
            }, timeInMills);
        }
    }

    /**
     * Loads through the activity's ImageLoader, whose cache onStop clears.
     */
    protected void displayImage(String url, ImageView imageView) {
        mImageLoader.DisplayImage(url, imageView, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each push and analytics call here is matched by a counterpart in onPause.
        JPushInterface.onResume(this);
        MobclickAgent.onPageStart("start");
    }

    @Override
    protected void onPause() {
        super.onPause();

        JPushInterface.onPause(this);
        MobclickAgent.onPageEnd("end");
    }


    /**
     * Goes through post, so nothing is shown after release or while the activity is finishing. The
     * toast is built with the application context rather than this activity.
     */
    protected void showToast(final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null)
                    mToast = Toast.makeText(MyApplication.getInstance_2(), content,
                            Toast.LENGTH_SHORT);
                else
                    mToast.setText(content);
                mToast.show();
            }
        });
    }

    /**
     * Resolves the string resource, then follows the String overload.
     */
    protected void showToast(final int resId) {
        this.showToast(this.getString(resId));
    }

    /**
     * Does nothing when the list is null or empty. Otherwise it aborts each request whose
     * getRequest() is non-null and logs its URI. An UnsupportedOperationException from that block
     * is caught and ignored.
     */
    private void cancelRequest() {
        if (requestList != null && requestList.size() > 0) {
            for (BaseRequest req : requestList) {
                if (req.getRequest() != null) {
                    try {
                        req.getRequest().abort();
                        requestList.remove(req.getRequest());
                        Log.d("netlib",
                                "netlib ,onDestroy request to  "
                                        + req.getRequest().getURI() + "  is removed");
                    } catch (UnsupportedOperationException e) {
                    }
                }
            }
        }
    }


    /**
     * Called from onCreate on every creation, including restores, where its result is not added.
     */
    public abstract BaseFragment getDefaultFragment();

    /**
     * A null tag makes onCreate add the default fragment without a tag. It is called up to twice
     * on a fresh start.
     */
    public abstract String getDefaultFragmentTag();

    @Override
    public void switchToFrag(BaseFragment frag) {
        if (frag != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(getFragContainerId(), frag);
            transaction.commit();
        }
    }

    @Override
    public void swithToFrag(BaseFragment frag, int type) {
        if (frag != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (!frag.isAdded()) {
                transaction.replace(getFragContainerId(), frag);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            } else {
                transaction.replace(getFragContainerId(), frag);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    @Override
    public void swithToFrag(BaseFragment frag, int type, String tag) {
        if (frag != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(getFragContainerId(), frag, tag);
            transaction.commit();
        }
    }

    /**
     * Does nothing when from and to are the same object; from is used only for that comparison.
     * Otherwise the container is replaced with to, without a back stack entry, so Back does not
     * return to from.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (from != to) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (!to.isAdded()) {
                transaction.replace(getFragContainerId(), to).commit();
            } else {
                transaction.replace(getFragContainerId(), to).commit();
            }
        }
    }

    /**
     * Empty default, as are the network and XMPP callbacks that follow. Subclasses override the
     * ones they need.
     */
    @Override
    public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType type) {
    }

    @Override
    public void onDataConnectionLost() {

    }

    @Override
    public void XmppConnectStateChangedEvent(XmppConnectionState newState,
                                             XmppConnectionState lastState) {

    }

    @Override
    public void XmppLoginedEvent(LocalData CurrentUser) {

    }

    @Override
    public void XmppLogoutEvent() {

    }

    @Override
    public void XmppConnectionLostEvent(String ExceptionMsg) {

    }

    @Override
    public void XmppAuthFailedEvent(String ErrorMsg) {

    }

    @Override
    public void XmppOnConflictEvent() {

    }

    @Override
    public void XmppOnNewMessageArrivedEvent(Message message, ChatMessage msg) {

    }

    @Override
    public void XmppOnMessageReceipt() {

    }

    /**
     * Defaults to false. A subclass overrides this and XmppGetItemName to give its own answers.
     */
    @Override
    public boolean XmppIsCallbackEnable() {
        return false;
    }

    @Override
    public String XmppGetItemName() {
        return null;
    }

    @Override
    public void XmppOnNewGroupMessageArrivedEvent(
            GroupMessage mGroupChatPackage) {

    }

    @Override
    public void XmppOnGroupMessageReceipt() {

    }

    @Override
    public void XmppOnCreateGroupReceipt(IQ iq) {

    }

    /**
     * The group and friend IQ replies from here on are empty too, so the IQ is ignored unless a
     * subclass overrides the method.
     */
    @Override
    public void sendGroupAddMemberBack(IQ mESMessage) {

    }

    @Override
    public void sendGroupDeleteMemberBack(IQ mESMessage) {

    }

    @Override
    public void sendGroupQuietBack(IQ mESMessage) {

    }

    @Override
    public void sendGroupLeveUpBack(IQ mESMessage) {

    }

    @Override
    public void sendGroupHarmastInvitedBack(IQ mESMessage) {

    }

    @Override
    public void sendGroupInvitedReBackBack(IQ mESMessage) {

    }

    @Override
    public void sendGroupRequestAddBack(IQ mESMessage) {

    }

    @Override
    public void sendGroupRequestDealWithBack(IQ mESMessage) {

    }

    @Override
    public void sendGroupGetOfflinMessageBack(IQ mESMessage) {

    }

    @Override
    public void sendGroupMakeFriendBack(IQ mESMessage) {

    }

    @Override
    public void sendGroupAgreeFriendBack(IQ mESMessage) {

    }

    @Override
    public void sendGroupDeleteFriendBack(IQ mESMessage) {

    }

    /**
     * Notification callbacks, empty by default like the rest.
     */
    @Override
    public void ReciverNOTIFY_joinrequest(IQ mMessage) {

    }

    @Override
    public void ReciverNOTIFY_requestprocess(IQ mMessage) {

    }

    @Override
    public void ReciverNOTIFY_invite(IQ mMessage) {

    }

    @Override
    public void ReciverNOTIFY_inviteprocess(IQ mMessage) {

    }

    @Override
    public void ReciverNOTIFY_personalrequest(IQ mMessage) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ mMessage) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestrefuse(IQ mMessage) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestdelete(IQ mMessage) {

    }

    @Override
    public void ReciverGroupChatNotify(IQ iq) {

    }

    @Override
    public void getGroupOfflineMessageNumbleBack(IQ mESMessage) {

    }

    /**
     * Last of the empty defaults: nothing happens here unless it is overridden.
     */
    @Override
    public void getGroupOfflineMessageBack(IQ result) {

    }

}
