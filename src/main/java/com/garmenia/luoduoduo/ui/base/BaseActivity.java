/*
 * Sets up shared per-screen plumbing in onCreate: a main-thread Handler, a request list, an
 * ImageLoader, and the current user's database service. It also registers the screen with the XMPP
 * event manager and the network listener list. onDestroy undoes the registrations and then calls
 * release, which drains the Handler and aborts the listed requests, after which post, postDelayed
 * and showToast do nothing. Every callback of the two listener interfaces has an empty body here,
 * so a subclass overrides only the ones it needs, and it must call super.onCreate before it uses
 * any of these fields.
 */
package com.garmenia.luoduoduo.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.global.UIThreadServer;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's plain screens: opens the current user's database service before the
 * subclass's onCreate code runs, registers the screen for XMPP events and network changes while
 * it lives, runs posted UI work only while the screen is alive and aborts its pending requests
 * when it is destroyed. Subclasses name themselves with XmppGetItemName and say with
 * XmppIsCallbackEnable whether they want the XMPP callbacks, overriding the ones they handle.
 */
public abstract class BaseActivity extends Activity implements UIThreadServer, IXmppNotify,
		ALNetworkChangedListener {

	/** Loads the images of the screen; its cache is cleared when the screen is destroyed. */
	protected ImageLoader mImageLoader = null;
	/** Requests aborted when the screen is destroyed. */
	public List<BaseRequest> requestList = null;
	/**
	 * Null until onCreate has run; it holds the service for the user whose id was set just before.
	 */
	public ISQLiteDBService sqliteDBService;
	/**
	 * Null before onCreate and after release; that null is what turns post, postDelayed and
	 * showToast into no-ops.
	 */
	private Handler _handler = null;
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the UI thread in onCreate, so all posted work runs on the main thread.
		_handler = new Handler();
		// Subclasses add their requests here so release can abort them when the screen goes away.
		requestList = new ArrayList<BaseRequest>();
		mImageLoader = new ImageLoader(getApplicationContext());
		// The database service is bound to the logged-in user, so the user id is set first.
		SQLiteDBService.initLoginUserId(MyApplication.getInstance_2().getPerferceMap()
				.get("uid"));
		// Taken only after initLoginUserId so it matches the logged-in user.
		sqliteDBService = SQLiteDBService.getInstence();
		XmppEventNotifyManager.getInstence().registerListener(this);
		// Both registrations are undone in onDestroy; each screen instance registers itself once
		// per creation.
		ALConnectionManager.AddNetworkChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering comes before release, so no new XMPP or network callbacks arrive while
		// pending work is dropped.
		XmppEventNotifyManager.getInstence().unRegisterListener(this);
		ALConnectionManager.removeNetworkChangedListener(this);
		release();
	}

	/**
	 * Drops every pending posted runnable, aborts the requests still running and clears the image
	 * cache.
	 */
	protected void release() {
		if (mImageLoader != null)
			mImageLoader.clearCache();
		if (_handler != null)
			_handler.removeCallbacksAndMessages(null);
		_handler = null;
		if (requestList != null) {
			for (BaseRequest req : requestList) {
				// Only requests that have started hold an inner request. An abort that throws
				// UnsupportedOperationException is ignored so the loop still reaches the others.
				if (req.getRequest() != null) {
					try {
						req.getRequest().abort();
					} catch (UnsupportedOperationException e) {
					}
				}
			}
			// Cleared so a second release does not abort the same requests again.
			requestList.clear();
		}
	}

	@Override
	public void post(final Runnable runnable) {
		if (_handler != null)
			_handler.post(new Runnable() {
				@Override
				public void run() {
					// isFinishing is checked when the runnable runs, not when it is posted, so
					// work queued just before finish() is skipped.
					if (!isFinishing())
						runnable.run();
				}
			});
	}

	@Override
	public void postDelayed(final Runnable runnable, long timeInMills) {
		if (_handler != null)
			_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing())
						runnable.run();
				}
			}, timeInMills);
	}

	/**
	 * Shows content in one reused short toast, so a new message replaces the one on screen; also
	 * when the screen finishes right after asking, as the toast outlives it.
	 */
	protected void showToast(final String content) {
		// This posts straight to the handler, so it skips the finishing check, but it still does
		// nothing after release. The application context keeps the toast from holding this screen.
		if (_handler != null)
			_handler.post(new Runnable() {
				@Override
				public void run() {
					// The first call creates the toast and later calls only swap its text, so one
					// toast is shown at a time.
					if (mToast == null)
						mToast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT);
					else
						mToast.setText(content);
					mToast.show();
				}
			});
	}

	/**
	 * Empty default for the network callbacks; subclasses override what they react to.
	 */
	@Override
	public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType type) {
	}

	@Override
	public void onDataConnectionLost() {
	}

	/**
	 * Empty defaults for every XMPP and group event below, so a screen that registered pays
	 * nothing for events it ignores.
	 */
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

	@Override
	public void XmppOnNewGroupMessageArrivedEvent(GroupMessage mGroupChatPackage) {
	}

	@Override
	public void XmppOnGroupMessageReceipt() {
	}

	@Override
	public void XmppOnCreateGroupReceipt(IQ iq) {
	}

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

	@Override
	public void getGroupOfflineMessageBack(IQ result) {
	}
}
