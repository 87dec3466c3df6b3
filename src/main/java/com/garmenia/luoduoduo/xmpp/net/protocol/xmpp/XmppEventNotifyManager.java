/*
 * Routes XMPP events to registered UI listeners on the main thread. Producers call
 * notifyAllListener with a LocalData. The Handler bound to the application's main looper receives
 * it, and startNotifyUIListener switches on its XmppEvent type to one method of the inner
 * Notifymethod. That method loops over the shared listener list and calls the matching IXmppNotify
 * callback on each listener whose XmppIsCallbackEnable returns true. Chat messages are first saved
 * to the local SQLite store, after an HTTP lookup when the sender or group is unknown, and
 * connection events can start a delayed re-login or the kicked-offline path.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.luoduoduo.MyApplication;
import com.garmenia.luoduoduo.actionParser.GetCircleDataParser;
import com.garmenia.luoduoduo.bean.ChatMessage;
import com.garmenia.luoduoduo.bean.Group;
import com.garmenia.luoduoduo.bean.SimpleMessage;
import com.garmenia.luoduoduo.bean.UserBean;
import com.garmenia.luoduoduo.net.NetTools;
import com.garmenia.luoduoduo.sqlite.ISQLiteDBService;
import com.garmenia.luoduoduo.sqlite.SQLiteDBService;
import com.garmenia.luoduoduo.ui.base.IXmppNotify;
import com.garmenia.luoduoduo.utils.Dlog;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data.XmppEvent;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.luoduoduo.xmpp.pojo.LocalData;
import com.garmenia.luoduoduo.xmpp.utils.log.Mylog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose first getInstence call must come after MyApplication.getInstance_2() can return
 * the application. The mHandler field initializer reads its main looper, and the Notifymethod
 * constructor reads the stored uid from its preferences.
 */
public class XmppEventNotifyManager {
	/**
	 * 通知监听列表类
	 */
	private ArrayList<IXmppNotify> XmpplistenerList;

	/**
	 * 单例
	 */
	private static XmppEventNotifyManager instence;

	/**
	 * 单例中Handler消息的标识。
	 * 当收到后台推送过来的XMPP包后，会判断收到的是什么类型的包，比如是登陆成功的包，还是登陆失败的包等。并根据包的类型由Handler进行相应的UI操作和逻辑处理，
	 * 并判断是否需要通知到在前端显示的Activity.
	 */
	private final int NOTIFY_UI_XMPP_EVENT_OCCURED = 10086;

	/**
	 * 单例的Handler
	 */
	private Handler mHandler = new Handler(
			MyApplication.getInstance_2().getMainLooper()) {
		// Runs on the main thread for every message posted by notifyAllListener, so every listener
		// callback below runs there too, in the order the events were posted.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_UI_XMPP_EVENT_OCCURED:
				LocalData data = (LocalData) msg.obj;
				// 通知已经注册的所有的
				startNotifyUIListener(data);
				break;
			// Messages with any other what value are ignored.
			default:
				break;
			}
		}
	};

	/**
	 * 单例的函数实现
	 */
	private Notifymethod notifymethod = null;

	/**
	 * 单例的私有构造方法
	 */
	private XmppEventNotifyManager() {
		// 创建监听列表
		XmpplistenerList = new ArrayList<IXmppNotify>();
		// 生成默认的实现接口
		notifymethod = new Notifymethod();
	}

	/**
	 * 单例的get方法
	 * 
	 * @return
	 */
	public static XmppEventNotifyManager getInstence() {
		// The instance is created on the first call, and every later call returns that same
		// object, so the listener list and the Notifymethod flags are shared by all callers.
		if (null == instence) {
			instence = new XmppEventNotifyManager();
		}
		return instence;
	}

	/**
	 * 注册通知监听，已经注册的则不会重复添加
	 * 
	 * @param item
	 *            注册的项目对象
	 */
	public void registerListener(IXmppNotify item) {
		// Duplicates are found through contains, which uses equals, so registering the same
		// listener twice keeps one entry and it is called once per event. The item must not be
		// null: contains(null) is false, and the log call would then throw NullPointerException.
		if (!XmpplistenerList.contains(item)) {
			Mylog.i("register Xmpp Event Listener for " + item.XmppGetItemName());
			XmpplistenerList.add(item);
		}
	}

	/**
	 * 取消注册项目监听
	 * 
	 * @param item
	 */
	public void unRegisterListener(IXmppNotify item) {
		// A null item is ignored, and so is an item that was never registered.
		if (null != item) {
			if (XmpplistenerList.contains(item)) {
				Mylog.i("unregister Xmpp Event Listener for "
						+ item.XmppGetItemName());
				XmpplistenerList.remove(item);
			}
		}
	}

	/**
	 * 通知所有监听
	 * 
	 * @param data
	 *            监听的类型
	 */
	public void notifyAllListener(LocalData data) {
		// sendMessage only queues the message, so this returns before any listener is called and
		// may be used from a background thread. The data reaches startNotifyUIListener later on
		// the main thread.
		Message msg = mHandler.obtainMessage(NOTIFY_UI_XMPP_EVENT_OCCURED);
		msg.obj = data;
		mHandler.sendMessage(msg);
	}

	/**
	 * 获取XMPP各个状态通知
	 * 
	 * @return
	 */
	public ArrayList<IXmppNotify> getIXmppEventListeners() {
		// Callers get null rather than an empty list when nobody is registered. Otherwise they get
		// the live list itself, so any change they make alters who is notified.
		if (XmpplistenerList.size() > 0) {
			return XmpplistenerList;
		}
		return null;
	}

	/**
	 * 通知监听
	 * 
	 * @param data
	 */
	private void startNotifyUIListener(LocalData data) {
		// data.getType() must not be null, because a switch on a null enum throws
		// NullPointerException. Connection, chat and create-group events pass the whole LocalData,
		// while the group-operation and NOTIFY events pass only data.getIq(). Event types not
		// listed here reach default and are dropped.
		XmppEvent code = data.getType();
		switch (code) {
		case XMPP_CONNECTION_STATE_CHANGED_EVENT:// 链接状态改变
			notifymethod.notifyConnectionStateChange(data);
			break;
		case XMPP_CONNECTION_ESTABLISHED_EVENT:// 链接连接成功
			notifymethod.notifyConnectionEstablished(data);
			break;
		case XMPP_CONNECTION_LOST_EVENT:// 链接丢失
			notifymethod.notifyConnectionLost(data);
			break;
		case XMPP_AUTH_FAILED_EVENT:// 验证失败
			notifymethod.notifyAuthFailed(data);
			break;
		case XMPP_LOGOUT_SUCCESS_EVENT:// 退出登录成功
			notifymethod.notifyLogoutEvent(data);
			break;
		case XMPP_MESSAGE_PACKAGE_RECEIVE_EVENT:// 收到单聊消息
			notifymethod.notifyReceiveNewMessage(data);
			break;
		case XMPP_MESSAGE_BACK_RECEIVE_EVENT:// 收到单聊消息回执
			notifymethod.notifyReceiveMessageBack(data);
			break;
		case XMPP_GROUPMESSAGE_RECEIVE_EVENT:// 收到群聊消息
			notifymethod.notifyGroupMessageRecive(data);
			break;
		case XMPP_GROUPMESSAGE_BACK_RECEIVE_EVENT:// 收到群聊消息回执
			notifymethod.notifyGroupMessageBackRecive(data);
			break;
		case XMPP_GROUPCREATED_BACK_RECEIVE_EVENT:// 创建群的回执
			notifymethod.notifyCreateGroup(data);
			break;
		case sendGroupAddMemberBack:// 群主添加成员成功回执(只针对1个成员)
			notifymethod.sendGroupAddMemberBack(data.getIq());
			break;
		case sendGroupDeleteMemberBack:// 群主踢人回执
			notifymethod.sendGroupDeleteMemberBack(data.getIq());
			break;
		case sendGroupQuietBack:// 成员禁言(or 取消禁言)回执(群主和管理的权限 )
			notifymethod.sendGroupQuietBack(data.getIq());
			break;
		case sendGroupLeveUpBack:// 成员 升级（降级）回执(群主的权限)
			notifymethod.sendGroupLeveUpBack(data.getIq());
			break;
		case sendGroupHarmastInvitedBack:// 群主邀请回执(只针对一个成员)(只能群主有权限)
			notifymethod.sendGroupHarmastInvitedBack(data.getIq());
			break;
		case sendGroupInvitedReBackBack:// 群成员被"邀请"，回执（是否接受邀请）,
											// 回执成功，互相加好友（sendGroupMakeFriend）
			notifymethod.sendGroupInvitedReBackBack(data.getIq());
			break;
		case sendGroupRequestAddBack:// (申请入群回执)
			notifymethod.sendGroupRequestAddBack(data.getIq());
			break;
		case sendGroupRequestDealWithBack:// (处理入群申请)(群主)
			notifymethod.sendGroupRequestDealWithBack(data.getIq());
			break;
		case sendGroupGetOfflinMessageBack:
			notifymethod.sendGroupGetOfflinMessageBack(data.getIq());
			break;
		case sendGroupMakeFriendBack:
			notifymethod.sendGroupMakeFriendBack(data.getIq());
			break;
		case sendGroupAgreeFriendBack:
			notifymethod.sendGroupAgreeFriendBack(data.getIq());
			break;
		case sendGroupDeleteFriendBack:
			notifymethod.sendGroupDeleteFriendBack(data.getIq());
			break;
		case NOTIFY_joinrequest:// 入群申请
			notifymethod.ReciverNOTIFY_joinrequest(data.getIq());
			break;
		case NOTIFY_requestprocess:// 入群申请回执 是否被答应
			notifymethod.ReciverNOTIFY_requestprocess(data.getIq());
			break;
		case NOTIFY_invite:// 群主邀请入群（发给受邀者时使用）
			notifymethod.ReciverNOTIFY_invite(data.getIq());
			break;
		case NOTIFY_inviteprocess:// 邀请入群的回执
			notifymethod.ReciverNOTIFY_inviteprocess(data.getIq());
			break;
		case NOTIFY_personalrequest:// 个人加好友请求（朋友圈）
			notifymethod.ReciverNOTIFY_personalrequest(data.getIq());
			break;
		case NOTIFY_personalrequestrefuse:// 个人好友加好友回执
			notifymethod.ReciverNOTIFY_personalrequestrefuse(data.getIq());
			break;
		case NOTIFY_personalrequestagree:// 个人好友加好友回执_同意
			notifymethod.ReciverNOTIFY_personalrequestagree(data.getIq());
			break;
		case NOTIFY_personalrequestdelete:// 个人好友删除回执
			notifymethod.ReciverNOTIFY_personalrequestdelete(data.getIq());
			break;
		case GROUPCHATNOTIFY:// 接收到来自于服务器的禁言广播
			notifymethod.ReciverGroupChatNotify(data.getIq());
			break;
		case getGroupOfflineMessageNumble:// 获取群离线消息的条数
			notifymethod.getGroupOfflineMessageNumbleBack(data.getIq());
			break;
		case getGroupOfflineMessage:// 获取群离线消息
			notifymethod.getGroupOfflineMessageBack(data.getIq());
			break;
		default:
			break;
		}

	}

	/**
	 * 临时处理类
	 */
	private class Notifymethod implements
			XmppEventNotifyManager.iNotifymethod {
		/**
		 * Set when a connection is lost with a conflict error. While it is true, the delayed
		 * re-login after an idle state is skipped, and nothing in this class resets it.
		 */
		boolean isbeiti = false;// 是否被踢了
		public List<BaseRequest> requestList = null;
		private AsyncHttpPost httpPost;

		/**
		 * Binds the database service to the uid stored in preferences at construction time.
		 * notifyReceiveNewMessage rebinds it for every single-chat message, and the group handlers
		 * use whatever binding is current.
		 */
		public Notifymethod() {
			Log.e("XmppEventNotifyManager本地数据库",
					MyApplication.getInstance_2().getPerferceMap()
							.get("uid"));
			SQLiteDBService.initLoginUserId(MyApplication
					.getInstance_2().getPerferceMap().get("uid"));
			dbService = SQLiteDBService.getInstence();
			requestList = new ArrayList<BaseRequest>();
		}

		public void notifyConnectionStateChange(LocalData data) {
			System.out.println("当前链接状态>>>>>>>>>>>>>>>>"
					+ data.getNewConnectionState().toString());
			// The test compares the state's toString, so it matches only a state whose string form
			// is exactly XMPP_STATE_IDLE.
			if (data.getNewConnectionState().toString()
					.equals("XMPP_STATE_IDLE")){
				// A new thread waits 1000 ms and then calls loginXmpp unless isbeiti is set, so
				// the main thread is never blocked and the listeners below are notified without
				// waiting for it. Each idle notification starts its own thread, so two idle states
				// within a second lead to two login attempts.
				new Thread() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							if (!isbeiti)
								MyApplication.getInstance_2().loginXmpp();

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}.start();
			}
			// Listeners receive both the new and the previous connection state, whatever the new
			// state is.
			if (null != XmpplistenerList) {
				for (IXmppNotify listener : XmpplistenerList) {

					if (listener.XmppIsCallbackEnable()) {
						listener.XmppConnectStateChangedEvent(
								data.getNewConnectionState(),
								data.getLastConnectionState());
					} else {
						Mylog.i("ignore notify "
								+ listener.XmppGetItemName());
					}
				}
			}
		}

		@Override
		public void notifyConnectionEstablished(LocalData data) {
			
			// Listeners get the full LocalData rather than selected fields.
			if (null != XmpplistenerList) {
				for (IXmppNotify listener : XmpplistenerList) {
					if (listener.XmppIsCallbackEnable()) {
						listener.XmppLoginedEvent(data);
					} else {
						Mylog.i("ignore notify "
								+ listener.XmppGetItemName());
					}
				}
			}
		}

		@Override
		public void notifyConnectionLost(LocalData data) {
			// Only a lost connection whose error message contains conflict is handled, and
			// getErrorMessage must be non-null here. Any other loss does nothing, and no listener
			// is told about a lost connection.
			if (data.getErrorMessage().contains("conflict")) {
				// The flag is set before beiti runs, so a later idle state change does not start
				// an automatic re-login.
				isbeiti = true;
				Mylog.i(" 被踢下线了 ");
				System.out.println("sfsd()()(");
				MyApplication.getInstance_2().beiti();
			}
		}

		/**
		 * 通知监听，监听有验证失败事件的发生
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		@Override
		public void notifyAuthFailed(LocalData data) {
			// Only the error message string from the packet is passed to listeners.
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.XmppAuthFailedEvent(data.getErrorMessage());
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/**
		 * 通知XMPP退出成功事件
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		@Override
		public void notifyLogoutEvent(LocalData data) {
			// XmppLogoutEvent takes no arguments, so listeners learn only that logout happened.
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.XmppLogoutEvent();
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/**
		 * Shared by every handler in this class and reassigned by notifyReceiveNewMessage. The
		 * asynchronous HTTP callbacks read it when their response arrives, so they use the binding
		 * that is current at that moment.
		 */
		private ISQLiteDBService dbService;

		/**
		 * 通知监听，处理有新消息到来时的事件。
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		@Override
		public void notifyReceiveNewMessage(LocalData data) {
			Log.e("XmppEventNotifyManager本地数据库",
					MyApplication.getInstance_2().getPerferceMap()
							.get("uid"));
			// Rebinds the database service to the uid now in preferences before the sender lookup
			// and the save below.
			SQLiteDBService.initLoginUserId(MyApplication
					.getInstance_2().getPerferceMap().get("uid"));
			dbService = SQLiteDBService.getInstence();

			com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.packact.Message msg = data.getMessage();
			// The packet's from, to, body, date, type and bob values go into the ChatMessage
			// constructor, and media URLs, duration and message id are copied separately below.
			ChatMessage cMsg = new ChatMessage(msg.getFrom(), msg.getTo(),
					msg.getBody(), msg.getDate(),msg.getType(), "",msg.getBob(), false,true);
			cMsg.setImageUrl(msg.getImageUrl());
			cMsg.setVoiceUrl(msg.getVoiceUrl());
			cMsg.setVideoUrl(msg.getVideoUrl());
			cMsg.setDuration(msg.getDuration());
			cMsg.setMessageId(msg.getMsgId());

			// When the sender is unknown, the save and the notifications move into the HTTP
			// callback of getUserBean, so this method returns before either one happens.
			final UserBean fromuser = dbService.getUserBeanByUserjId(cMsg
					.getFromuser());
			System.out.println("fromuser>>>>>>>>>>>>>>>>>>>>>>>>" + fromuser);
			System.out.println("getFromuser>>>>>>>>>>>>>>>>>>>>>>>>"
					+ cMsg.getFromuser());
			if (fromuser == null) {// fromuser==null （空指针异常数据问题）
				System.out.println("fromuser  null>>>>>>>>>>>>>>>>>>>>>>>>");
				getUserBean(data, cMsg.getFromuserUid(), cMsg);
			} else {
				// The message is saved before any listener is called, so listeners run only after
				// the store holds it.
				dbService.saveChatMessage(cMsg, fromuser);
				if (null != XmpplistenerList) {
					for (IXmppNotify b : XmpplistenerList) {
						System.out.println(b.toString()
								+ ">>>>>>>>>>>>>>>>>>>>>>>>");
						if (b.XmppIsCallbackEnable()) {
							System.out.println(b.toString()
									+ " is coming >>>>>>>>>>>>>");
							// tongzhi runs once per enabled listener. With three registered
							// listeners, two of them enabled, tongzhi and
							// XmppOnNewMessageArrivedEvent each run twice and one ignore line is
							// logged.
							MyApplication.getInstance_2().tongzhi(
									cMsg.getMessage(), cMsg.getFromuser());
							b.XmppOnNewMessageArrivedEvent(data.getMessage(),
									cMsg);
						} else {
							Mylog.i("ignore notify "
									+ b.XmppGetItemName());
						}
					}
				}
			}

		}

		/**
		 * isErro_user records whether the last sender lookup failed. When isErro_group is true,
		 * notifyGroupMessageRecive stops fetching unknown groups. Both flags are shared by all
		 * messages and are not kept per sender or per group.
		 */
		private boolean isErro_user = false;
		private boolean isErro_group = false;

		/**
		 * Fetches a short profile for uid from shortvcard.action, signed with the device, time and
		 * sign values from NetTools.getmap and the stored token. It then finishes the save and
		 * delivery that notifyReceiveNewMessage deferred.
		 */
		private void getUserBean(final LocalData ldata, String uid,
				final ChatMessage cMsg) {
			RequestParams requestParams = new RequestParams();
			Map<String, String> map_all = NetTools.getmap(MyApplication
					.getInstance_2());
			requestParams.put("uid", uid);

			requestParams.put("device", map_all.get("device"));

			requestParams.put("time", map_all.get("time"));

			requestParams.put("sign", map_all.get("sign"));

			requestParams.put(
					"token",
					MyApplication.getInstance_2().getPerferceMap()
							.get("token"));

			HttpRestClient.getHttpShortCard(MyApplication.getInstance_2(),
					"shortvcard.action", requestParams,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);

							try {
								UserBean fromUser = new UserBean();
								// The response must hold a data object with uid, smallavatar and
								// name strings. If any is missing, a JSONException is printed and
								// neither the user nor the message is saved or delivered.
								JSONObject obj = response
										.getJSONObject("data");
								String uid = obj.getString("uid");
								String smallavatar = obj
										.getString("smallavatar");
								String name = obj.getString("name");
								// The returned uid fills both the uid field and the userId field
								// of the new UserBean.
								fromUser.setUid(uid);
								fromUser.setUserId(uid);
								fromUser.setSmallAvatar(smallavatar);
								fromUser.setName(name);

								// The user is saved first, then the message with that user, and
								// only then are listeners called, in the same order as the
								// known-sender path.
								dbService.saveUserBean(fromUser);
								isErro_user = false;
								dbService.saveChatMessage(cMsg, fromUser);
								if (null != XmpplistenerList) {
									for (IXmppNotify b : XmpplistenerList) {
										System.out
												.println(b.toString()
														+ ">>>>>>>>>>>>>>>>>>>>>>>>");
										if (b.XmppIsCallbackEnable()) {
											System.out.println(b.toString()
													+ " is coming >>>>>>>>>>>>>");
											MyApplication.getInstance_2()
													.tongzhi(cMsg.getMessage(),
															cMsg.getFromuser());
											b.XmppOnNewMessageArrivedEvent(
													ldata.getMessage(), cMsg);
										} else {
											Mylog.i("ignore notify "
													+ b.XmppGetItemName());
										}
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							// On HTTP failure the message is neither saved nor delivered; only
							// this flag records that the lookup failed.
							isErro_user = true;
						}
					});

		}

		/**
		 * 监听是XMPP服务器接受了消息后。有回执给用户（网络质量不好时，容易丢失），这个事件就是处理这种事件的发生（还不是很完善）
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		@Override
		public void notifyReceiveMessageBack(LocalData data) {
			// Listeners get a bare receipt call that carries no data from the packet.
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.XmppOnMessageReceipt();
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/**
		 * 通知监听，处理收到群消息的cell
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		@Override
		public void notifyGroupMessageRecive(LocalData data) {
			Log.e("收到新群聊天消息后保存数据库 ", ">>>>>>>>收到新群聊天消息后保存数据库 ");
			GroupMessage gmsg = data.getGmsg();
			Log.e("收到新群聊天消gmsg ", gmsg.toString());

			// The group is looked up by the message's group id. An unknown group is fetched by
			// getGroupByGroupIdLiu, which saves and delivers the message when the response
			// arrives.
			Group group = dbService.getMyGroupBygroupId(gmsg.getGroupId());

			if (group == null) {
				// While isErro_group is true, a message for an unknown group is dropped here
				// without being saved or delivered.
				if (!isErro_group) {
					getGroupByGroupIdLiu(data, gmsg);
				}
			} else {
				// The message is saved before notifying. tongzhi gets the message text and the
				// gcb_newName value, once per enabled listener.
				dbService.saveGroupMessageByMsg(gmsg, group);
				if (null != XmpplistenerList) {
					for (IXmppNotify b : XmpplistenerList) {
						if (b.XmppIsCallbackEnable()) {
							MyApplication.getInstance_2().tongzhi(
									gmsg.getMsg_text(), gmsg.getGcb_newName());
							b.XmppOnNewGroupMessageArrivedEvent(data.getGmsg());
						} else {
							Mylog.i("ignore notify "
									+ b.XmppGetItemName());
						}
					}
				}
			}
		}

		private void getGroupByGroupIdHttp(final LocalData ldata,
				final GroupMessage gmsg) {
			List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
			requestparam
					.add(new RequestParameter("gid", gmsg.getGroupId()));
			requestparam.add(new RequestParameter("uid",MyApplication.getInstance_2().getPerferceMap()
							.get("uid")));
			requestparam.add(new RequestParameter("token",MyApplication.getInstance_2().getPerferceMap()
							.get("token")));
			requestparam.addAll(NetTools.getRequestBaseParams(MyApplication
					.getInstance_2()));
			httpPost = new AsyncHttpPost(
					ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
					MyApplication.getInstance_2(), new GetCircleDataParser(),
					NetTools.makeUrl("groupinfo.action"), requestparam,
					new RequestResultCallback() {

						@Override
						public void onSuccess(Object o) {
							final Group group = (Group) o;
							group.setGroupId(gmsg.getGroupId());
							if (group != null) {
								dbService.saveMyGroup(group);
								dbService.saveGroupMessageByMsg(gmsg, group);
								isErro_group = false;
							} else {
								return;
							}
							if (null != XmpplistenerList) {
								for (IXmppNotify b : XmpplistenerList) {
									if (b.XmppIsCallbackEnable()) {
										MyApplication
												.getInstance_2()
												.tongzhi(gmsg.getMsg_text(),
														gmsg.getGcb_newName());
										b.XmppOnNewGroupMessageArrivedEvent(ldata
												.getGmsg());
									} else {
										Mylog.i("ignore notify "
												+ b.XmppGetItemName());
									}
								}
							}
						}

						@Override
						public void onError(Object o) {
							Dlog.i("info",
									"FraSimplenessPersonal error=="
											+ o.toString());
							isErro_group = true;
						}

						@Override
						public void onFail(Exception e) {
							Dlog.i("info",
									"FraSimplenessPersonal fail=="
											+ e.toString());
							isErro_group = true;
						}
					});
			DefaultThreadPool.getInstance().execute(httpPost);
			requestList.add(httpPost);
		}

		/**
		 * Fetches group details from groupinfo.action with the group id, the stored uid and token,
		 * and the time, sign and device values from NetTools.getmap. It then builds a Group, saves
		 * it together with the message and notifies listeners.
		 */
		private void getGroupByGroupIdLiu(final LocalData ldata,
				final GroupMessage gmsg) {
			 
			RequestParams requestParams = new RequestParams();

			Map<String, String> map_all = NetTools.getmap(MyApplication
					.getInstance_2());
			requestParams.put("gid", gmsg.getGroupId());
			requestParams
					.put("uid",
							MyApplication.getInstance_2()
									.getPerferceMap()
									.get("uid"));
			requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
			requestParams.put("time", map_all.get("time"));

			requestParams.put("sign", map_all.get("sign"));

			requestParams.put("device", map_all.get("device"));

			HttpRestClient.getHttpShortCard(MyApplication.getInstance_2(),
					"groupinfo.action", requestParams,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Log.e("response>>>>>>>>>>", response.toString());
							try {
								// Every key read below must be present: picture.count, area,
								// status, groupmembercount, name, introduce, type, creater.id,
								// creater.name, smallavatar, largeavatar, push, private and
								// ingroup. A missing key throws JSONException, which is printed,
								// and nothing is saved.
								JSONObject jdata = response
										.getJSONObject("data");
								Group group = new Group();
								// The group id comes from the message, not from the response.
								group.setGroupId(gmsg.getGroupId());
								group.setPictureCount(jdata.getJSONObject(
										"picture").getString("count"));
								group.setArea(jdata.getString("area"));
								group.setState(jdata.getInt("status"));
								group.setGroupmemberCount(jdata
										.getString("groupmembercount"));
								group.setName(jdata.getString("name"));
								group.setIntroduction(jdata
										.getString("introduce"));
								group.setGroupType(jdata.getString("type"));
								UserBean ub = new UserBean();
								JSONObject JSONCreater = jdata
										.getJSONObject("creater");
								// Only the creator's id and name are filled into the UserBean that
								// is set as harmast.
								ub.setUserId(JSONCreater.getString("id"));
								ub.setName(JSONCreater.getString("name"));
								group.setHarmast(ub);
								group.setHeadsmallImageUrl(jdata
										.getString("smallavatar"));
								group.setHeadlargerImageUrl(jdata
										.getString("largeavatar"));
								// Each of these flags is true only for the value 1: push 1 gives
								// true, while 0 or 2 give false.
								group.setPush(jdata.getInt("push") == 1);
								group.setPrivates(jdata.getInt("private") == 1);
								group.setMyGroup(jdata.getInt("ingroup") == 1);
								Log.e(">><><><>>>>>>>>>>>group",
										group.getArea() + group.getHeadsmallImageUrl() + "getGroupId》》"
												+ group.getGroupId());
								if (group != null) {
									dbService.saveMyGroup(group);
									dbService.saveGroupMessageByMsg(gmsg, group);

									Log.e("message count >>>>>>>>>>>>", "message count:"
											+ dbService.getMessageCount());
									// A successful fetch clears the flag, so the next unknown
									// group is fetched again.
									isErro_group = false;
									if (null != XmpplistenerList) {
										for (IXmppNotify b : XmpplistenerList) {
											if (b.XmppIsCallbackEnable()) {
												MyApplication
														.getInstance_2()
														.tongzhi(
																gmsg.getMsg_text(),
																gmsg.getGcb_newName());
												b.XmppOnNewGroupMessageArrivedEvent(ldata
														.getGmsg());
												// grouplistflush runs once per listener, enabled or
												// not, and once more after the loop. With two
												// listeners it runs three times, and with none it
												// runs once.
												MyApplication.getInstance_2().grouplistflush();
											} else {
												Mylog.i("ignore notify "
														+ b.XmppGetItemName());
												MyApplication.getInstance_2().grouplistflush();
											}
										}
									}
									MyApplication.getInstance_2().grouplistflush();
								} else {
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							// On failure only the base handler runs: the message is not saved and
							// isErro_group is left unchanged.
							super.onFailure(e, errorResponse);
						}
					});
		}

		/**
		 * 群聊回执(其实是不知道要在聊天窗口中画一个什么来做一个弥补。前面接受消息那里都做一些提示，这个地方就空着吧那里需要在发一个协议，在这里做个回执;
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		@Override
		public void notifyGroupMessageBackRecive(LocalData data) {
			// Listeners get a bare group receipt call that carries no data from the packet.
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.XmppOnGroupMessageReceipt();
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/*-----------群的操作请求回执时间--------------*/

		/**
		 * 通知处理创建群事件
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		@Override
		public void notifyCreateGroup(LocalData data) {
			// Listeners get the IQ of the create-group reply.
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.XmppOnCreateGroupReceipt(data.getIq());
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/**
		 * 群主添加群成员回执
		 * 
		 * @param iq
		 *            事件时传递的数据包
		 */
		public void sendGroupAddMemberBack(IQ iq) {
			// This handler and the group-operation handlers after it pass the IQ unchanged to the
			// listener method of the same name on enabled listeners and only log for the rest.
			// They touch neither the store nor the application.
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupAddMemberBack(iq);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/**
		 * 群主踢人
		 * 
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupDeleteMemberBack(IQ mMessage) {
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupDeleteMemberBack(mMessage);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/**
		 * 成员禁言(or 取消禁言)回执
		 * 
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupQuietBack(IQ mMessage) {
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupQuietBack(mMessage);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/* 成员升级/降级回执*/
		public void sendGroupLeveUpBack(IQ mMessage) {
			// Same forwarding as the other group-operation replies, for the level-change reply.
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupLeveUpBack(mMessage);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}

		}

		/**
		 * 群主邀请回执(只针对一个成员)
		 * 
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupHarmastInvitedBack(IQ mMessage) {
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupHarmastInvitedBack(mMessage);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}

		}

		/**
		 * 成员被 邀 请 ，成员回执（接受 or 拒绝）
		 * 
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupInvitedReBackBack(IQ mMessage) {
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupInvitedReBackBack(mMessage);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/**
		 * 申请入群(群员，群主)
		 * 
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupRequestAddBack(IQ mMessage) {
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupRequestAddBack(mMessage);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/**
		 * (处理入群申请)(群主)
		 * 
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupRequestDealWithBack(IQ mMessage) {
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupRequestDealWithBack(mMessage);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/**
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupGetOfflinMessageBack(IQ mMessage) {
			// The offline-message reply is forwarded as is; the handler stores nothing and does
			// not read smList.
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupGetOfflinMessageBack(mMessage);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}

		}

		/**
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupMakeFriendBack(IQ mMessage) {
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupMakeFriendBack(mMessage);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/**
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupAgreeFriendBack(IQ mMessage) {
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupAgreeFriendBack(mMessage);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/**
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupDeleteFriendBack(IQ mMessage) {
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.sendGroupDeleteFriendBack(mMessage);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/**
		 * For each listener with callbacks disabled, noreadpreferencescicle and isnoreadquanzi run
		 * instead. Two disabled listeners run them twice, and with no listeners registered neither
		 * runs.
		 */
		@Override
		public void ReciverNOTIFY_joinrequest(IQ iq) {

			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_joinrequest(iq);
					} else {
						MyApplication.getInstance_2().noreadpreferencescicle();
						MyApplication.getInstance_2().isnoreadquanzi();
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}

		}

		/**
		 * Unlike the join request, disabled listeners only get a log line here and the application
		 * is not called.
		 */
		@Override
		public void ReciverNOTIFY_requestprocess(IQ iq) {

			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_requestprocess(iq);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}

		}

		/**
		 * Handled like the join request: for each disabled listener, noreadpreferencescicle and
		 * isnoreadquanzi run instead of the callback.
		 */
		@Override
		public void ReciverNOTIFY_invite(IQ iq) {

			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_invite(iq);
					} else {
						MyApplication.getInstance_2().noreadpreferencescicle();
						MyApplication.getInstance_2().isnoreadquanzi();
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}

		}

		/**
		 * Disabled listeners only get a log line and no application call.
		 */
		@Override
		public void ReciverNOTIFY_inviteprocess(IQ iq) {

			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_inviteprocess(iq);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}

		}

		/**
		 * For each disabled listener, noreadpreferencesfriend and isnoread run instead of the
		 * callback, once per such listener.
		 */
		@Override
		public void ReciverNOTIFY_personalrequest(IQ iq) {

			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_personalrequest(iq);
					} else {

						MyApplication.getInstance_2()
								.noreadpreferencesfriend();
						MyApplication.getInstance_2().isnoread();
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}

		}

		/**
		 * upcontactslist runs only for listeners with callbacks disabled, once each, and never
		 * when every listener is enabled.
		 */
		@Override
		public void ReciverNOTIFY_personalrequestagree(IQ iq) {

			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_personalrequestagree(iq);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
						MyApplication.getInstance_2().upcontactslist();

					}
				}
			}

		}

		/**
		 * Same rule as the agree case: upcontactslist runs once per disabled listener.
		 */
		@Override
		public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_personalrequestrefuse(iq);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
						MyApplication.getInstance_2().upcontactslist();

					}
				}
			}

		}

		/**
		 * For a disabled listener, the IQ's id, from, to and full text are printed before
		 * upcontactslist runs; enabled listeners get only the callback.
		 */
		@Override
		public void ReciverNOTIFY_personalrequestdelete(IQ iq) {
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverNOTIFY_personalrequestdelete(iq);
					} else {
						System.out
								.println("这里是别人把我删除了  我接到的回调；这个方法会通知我 我被别人删除了");
						System.out.println("这是getid>>>>>>>" + iq.getId());
						System.out.println("这是getFrom>>>>>>>" + iq.getFrom());
						System.out.println("这是getTo>>>>>>>" + iq.getTo());
						System.out.println("这是iq>>>>>>>" + iq.toString());

						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
						MyApplication.getInstance_2().upcontactslist();
					}
				}
			}

		}

		/**
		 * The broadcast IQ is forwarded unchanged, and nothing is stored here.
		 */
		@Override
		public void ReciverGroupChatNotify(IQ iq) {
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.ReciverGroupChatNotify(iq);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/**
		 * smList must not be null, and an empty list skips straight to the listeners. Each entry
		 * is marked in offlineGroup_map under its id with the string true, and its count is stored
		 * through setGroupOffLineNumble. A repeated id overwrites the same map key.
		 */
		@Override
		public void getGroupOfflineMessageNumbleBack(IQ iq) {
			ArrayList<SimpleMessage> smList = iq.getSmList();
			for (int i = 0; i < smList.size(); i++) {
				SimpleMessage sm = smList.get(i);
				MyApplication.getInstance_2().offlineGroup_map.put(sm.getId(),
						"true");
				
				dbService.setGroupOffLineNumble(sm);
			}
			// The loop above runs first, so the map and the store are updated before any listener
			// is called.
			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.getGroupOfflineMessageNumbleBack(iq);
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

		/**
		 * The IQ text is logged after each enabled listener has handled it, once per enabled
		 * listener.
		 */
		@Override
		public void getGroupOfflineMessageBack(IQ iq) {

			if (null != XmpplistenerList) {
				for (IXmppNotify b : XmpplistenerList) {
					if (b.XmppIsCallbackEnable()) {
						b.getGroupOfflineMessageBack(iq);
						Log.e("b.XmppGetItemName()>>>>>>>>>getGroupOfflineMessageBack(IQ iq)",iq.toString());
					} else {
						Mylog.i("ignore notify "
								+ b.XmppGetItemName());
					}
				}
			}
		}

	}

	/**
	 * 提供给外部调用的处理方法接口 如果函数体为空的话就说明我在这里没有做任何操作，因为这条消息可能由一些其他的操作来代替。
	 */
	public interface iNotifymethod {

		/**
		 * 通知监听，监听连接状态的改变
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		public void notifyConnectionStateChange(LocalData data);

		/**
		 * 通知监听，监听连接成功事件的发生
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		public void notifyConnectionEstablished(LocalData data);

		/**
		 * 通知监听，监听有连接丢失事件的发生
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		public void notifyConnectionLost(LocalData data);

		/**
		 * 通知监听，监听有验证失败事件的发生
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		public void notifyAuthFailed(LocalData data);

		/**
		 * 通知XMPP退出成功事件
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		public void notifyLogoutEvent(LocalData data);

		/**
		 * 通知监听，处理有新消息到来时的事件。
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		public void notifyReceiveNewMessage(LocalData data);

		/**
		 * 监听是XMPP服务器接受了消息后。有回执给用户（网络质量不好时，容易丢失），这个事件就是处理这种事件的发生（还不是很完善）
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		public void notifyReceiveMessageBack(LocalData data);

		/**
		 * 通知监听，处理收到群消息的cell
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		public void notifyGroupMessageRecive(LocalData data);

		/**
		 * 群聊回执(其实是不知道要在聊天窗口中画一个什么来做一个弥补。前面接受消息那里都做一些提示，这个地方就空着吧那里需要在发一个协议，在这里做个回执;
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		public void notifyGroupMessageBackRecive(LocalData data);

		/*-----------群的操作回执时间--------------*/

		/**
		 * 通知处理创建群事件
		 * 
		 * @param data
		 *            事件时传递的数据包
		 */
		public void notifyCreateGroup(LocalData data);

		/**
		 * 群主添加群成员
		 * 
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupAddMemberBack(IQ mMessage);

		/**
		 * 群主踢人
		 * 
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupDeleteMemberBack(IQ mMessage);

		/**
		 * 成员禁言(or 取消禁言
		 * 
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupQuietBack(IQ mMessage);

		/**
		 * 群主邀请
		 * 
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupHarmastInvitedBack(IQ mMessage);

		/**
		 * 邀 请 ，成员回执（接受 or 拒绝）
		 * 
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupInvitedReBackBack(IQ mMessage);

		/**
		 * 申请入群(群员，群主)
		 * 
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupRequestAddBack(IQ mMessage);

		/**
		 * (处理入群申请)(群主)
		 * 
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupRequestDealWithBack(IQ mMessage);

		/**
		 * 群主 升级（降级）
		 * 
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupLeveUpBack(IQ mMessage);

		/**
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupGetOfflinMessageBack(IQ mMessage);

		/**
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupMakeFriendBack(IQ mMessage);

		/**
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupAgreeFriendBack(IQ mMessage);

		/**
		 * @param mMessage
		 *            事件时传递的数据包
		 */
		public void sendGroupDeleteFriendBack(IQ mMessage);

		/**
		 * @param iq
		 *            事件时传递的数据包
		 */
		public void ReciverNOTIFY_joinrequest(IQ iq);

		/**
		 * @param iq
		 *            事件时传递的数据包
		 */
		public void ReciverNOTIFY_requestprocess(IQ iq);

		/**
		 * @param iq
		 *            事件时传递的数据包
		 */
		public void ReciverNOTIFY_invite(IQ iq);

		/**
		 * @param iq
		 *            事件时传递的数据包
		 */
		public void ReciverNOTIFY_inviteprocess(IQ iq);

		/**
		 * @param iq
		 *            事件时传递的数据包
		 */
		public void ReciverNOTIFY_personalrequest(IQ iq);

		/**
		 * @param iq
		 *            事件时传递的数据包
		 */
		public void ReciverNOTIFY_personalrequestrefuse(IQ iq);

		/**
		 * @param iq
		 *            事件时传递的数据包
		 */
		public void ReciverNOTIFY_personalrequestagree(IQ iq);

		/**
		 * @param iq
		 *            事件时传递的数据包
		 */
		public void ReciverNOTIFY_personalrequestdelete(IQ iq);

		/**
		 * 接收到来自于服务器的禁言广播
		 * 
		 * @param iq
		 *            事件时传递的数据包
		 */
		public void ReciverGroupChatNotify(IQ iq);

		/**
		 * 获取群离线消息的条数
		 * 
		 * @param iq
		 *            事件时传递的数据包
		 */
		public void getGroupOfflineMessageNumbleBack(IQ iq);

		/**
		 * 获取群离线消息
		 * 
		 * @param iq
		 *            事件时传递的数据包
		 */
		public void getGroupOfflineMessageBack(IQ iq);
	}
}
